/*
 * Declares the portlet helper service that templates call to read and store portlet preferences,
 * build portlet URLs, and produce the portlet id, the title, session-message checks and view-more
 * markup. The three getPreference overloads reach a preference row from different starting points:
 * a nested map of request attributes, a live servlet request, or explicit keys. Both createURL
 * overloads and both getViewMoreLinkHTML overloads differ only by their optional styling or
 * window-state argument.
 */
package as.asac.lportal.tools.api;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletResponse;
import com.liferay.portal.kernel.theme.PortletDisplay;
import com.liferay.portal.kernel.theme.ThemeDisplay;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface PortletTool {
	public String getPreference(HashMap<String, HashMap<String, String>> map, String param);
	
	public String getPreference(HttpServletRequest request, String param);
	
	/**
	 * userId is the preference owner id that goes with ownerType. groupId does not take part in
	 * the lookup in the implementation shown here.
	 */
	public String getPreference(String param, long companyId, long groupId, long userId, int ownerType, long plid,
			String portletId);
	
	public String createURL(HttpServletRequest httpServletRequest, String portletId, long plid, String lifecycle, Map<String, String> params);
	
	/**
	 * liferayWindowState is a lowercase state name such as pop_up or normal, and the shorter
	 * overload passes none.
	 */
	public String createURL(HttpServletRequest httpServletRequest, String portletId, long plid, String lifecycle, String liferayWindowState, Map<String, String> params);
	
	/**
	 * Writes a single preference key, creating the preferences row from the portlet defaults when
	 * the row does not exist yet.
	 */
	public void storePreference(HttpServletRequest request, String preference, String value, long companyId, long userId, int ownerType,
			long plid, String portletId);
	
	public String getPortletId(HttpServletRequest request);

	public String getPortletTitle(PortletDisplay portletDisplay, ThemeDisplay themeDisplay);
	
	public boolean sessionMessagesContainsKey(HttpServletRequest httpServletRequest, String key);

	public String getViewMoreLinkHTML(LiferayPortletRequest liferayPortletRequest, LiferayPortletResponse liferayPortletResponse) throws PortalException;
	
	public String getViewMoreLinkHTML(LiferayPortletRequest liferayPortletRequest, LiferayPortletResponse liferayPortletResponse, String cssClass) throws PortalException;
}
