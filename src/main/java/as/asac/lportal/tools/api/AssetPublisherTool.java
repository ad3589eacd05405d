package as.asac.lportal.tools.api;

import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletResponse;

/**
 * Helpers for asset publisher output: the view URL of an entry, the first asset publisher id on a
 * layout, and view-more link markup, optionally with a CSS class.
 */
public interface AssetPublisherTool {

	/**
	 * Get route for Asset Entry display
	 * @param liferayPortletRequest
	 * @param liferayPortletResponse
	 * @param assetEntry
	 * @return
	 */
	public String getAssetViewURL(
		LiferayPortletRequest liferayPortletRequest, LiferayPortletResponse liferayPortletResponse,
		AssetEntry assetEntry);	
	
	/**
	 * Get the first id of type asset publisher.
	 * @param currentLayout
	 * @return
	 */	
	public String getDefaultAssetPublisherId(Layout currentLayout);
	
	/**
	 * Get link html alert Dismiss (View more)
	 * @param liferayPortletRequest
	 * @param liferayPortletResponse
	 * @return
	 * @throws PortalException
	 */
	public String getViewMoreLinkHTML(
	LiferayPortletRequest liferayPortletRequest, LiferayPortletResponse liferayPortletResponse)
	throws PortalException;

	/**
	 * Get link html alert Dismiss (View more)
	 * @param liferayPortletRequest
	 * @param liferayPortletResponse
	 * @param cssClass
	 * @return
	 * @throws PortalException
	 */
	public String getViewMoreLinkHTML(
	LiferayPortletRequest liferayPortletRequest, LiferayPortletResponse liferayPortletResponse, String cssClass)
	throws PortalException;
}
