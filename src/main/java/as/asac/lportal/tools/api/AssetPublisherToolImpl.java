/*
 * Builds the link that opens an asset entry's detail view from a listing portlet, using the
 * portlet's preferences to decide where that view is shown. The public entry point first honours a
 * "show full content" preference. Next it tries the asset's own in-context page, then a linked
 * page's default asset publisher, and otherwise the current portlet. The overload and
 * getBaseAssetViewURL build the plain full-content URL, and the overload adds a redirect that
 * carries the listing's paging state. The "view more" link methods hand off to the injected
 * PortletTool.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.asset.kernel.model.AssetRenderer;
import com.liferay.asset.kernel.model.AssetRendererFactory;
import com.liferay.petra.string.StringBundler;
import com.liferay.petra.string.StringPool;
import com.liferay.portal.kernel.exception.NoSuchLayoutException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletResponse;
import com.liferay.portal.kernel.portlet.LiferayPortletURL;
import com.liferay.portal.kernel.service.LayoutLocalServiceUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.Http;
import com.liferay.portal.kernel.util.HttpComponentsUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.Portal;
import com.liferay.portal.kernel.util.UnicodeProperties;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.Objects;

import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletURL;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

/**
 * A service ranking of 100 makes OSGi prefer this component over lower-ranked AssetPublisherTool
 * services when several are registered.
 */
@Component(
	property = {
		"service.ranking:Integer=100"
	},
	immediate = true,
	service = AssetPublisherTool.class
)
public class AssetPublisherToolImpl implements AssetPublisherTool {

	
	/**
	 * Return Detail Content URL linked to Asset Entry
	 * @param liferayPortletRequest
	 * @param liferayPortletResponse
	 * @param assetEntry
	 * @return Detail Content URL
	 */
	@Override
	@MethodInfo(params = {"LiferayPortletRequest liferayPortletRequest,"
						 +"LiferayPortletResponse liferayPortletResponse,"
						 +" AssetEntry assetEntry"})
	public String getAssetViewURL(
			LiferayPortletRequest liferayPortletRequest,
			LiferayPortletResponse liferayPortletResponse,
			AssetEntry assetEntry) {

		// The theme display supplies the scope group and the public or private flag used to look
		// up the linked layout.
		ThemeDisplay themeDisplay =
				(ThemeDisplay) liferayPortletRequest.getAttribute(WebKeys.THEME_DISPLAY);

		AssetRendererFactory<?> assetRendererFactory = assetEntry.getAssetRendererFactory();

		AssetRenderer<?> assetRenderer = assetEntry.getAssetRenderer();

		// Default target is a render URL of the current portlet; it is kept unless a linked layout
		// replaces it below.
		LiferayPortletURL viewURL = liferayPortletResponse.createLiferayPortletURL(
				PortletRequest.RENDER_PHASE);

		
		PortletPreferences portletPreferences = liferayPortletRequest.getPreferences();

		// The linkToLayoutUuid preference wins; when it is unset, portletSetupLinkToLayoutUuid is
		// used, and failing both the value is blank, which skips the linked-layout branch.
		String linkToLayoutUuid = portletPreferences.getValue("linkToLayoutUuid",portletPreferences.getValue("portletSetupLinkToLayoutUuid", ""));

		// GetterUtil turns the stored string into a boolean, so an unset preference gives false.
		boolean showDetailMaximized = GetterUtil.getBoolean(portletPreferences.getValue("showDetailMaximized", "false"));
		
		String assetLinkBehavior = portletPreferences.getValue("assetLinkBehavior",  "");


		if (_log.isDebugEnabled()) {
			_log.debug("linkToLayoutUuid: " + linkToLayoutUuid);
			_log.debug("assetLinkBehavior: " + assetLinkBehavior);
			_log.debug("showDetailMaximized: " + showDetailMaximized);
			_log.debug("viewURL: " + viewURL.toString());
			_log.debug("assetEntry layoutUuid: " + assetEntry.getLayoutUuid());
		}
		
		

		// In full-content mode the overload is called with viewInContext false, so the result is
		// always the base full-content URL plus a redirect.
		if(assetLinkBehavior.equalsIgnoreCase("showFullContent")){
			_log.debug("Mostrar detalle en el propio portlet");
				return getAssetViewURL(
						liferayPortletRequest, liferayPortletResponse,
						assetRenderer, assetEntry, false);
		}

		
		// Pagina desde la que se muestra el activo
		try {
			// The current viewURL is passed as the no-such-entry fallback; a returned string equal
			// to it means the renderer had no in-context page, so the code goes on to the other
			// strategies.
			if(Validator.isNotNull(assetEntry.getLayoutUuid())){
				_log.debug("Mostrar detalle en el propio portlet");
				String viewURLInContext = assetRenderer.getURLViewInContext(liferayPortletRequest,liferayPortletResponse, viewURL
							.toString());
				if(!viewURL.toString().equals(viewURLInContext)){
					return viewURLInContext;
				}

			}

		}catch(Exception e){
			// Si no se puede mostrar le activo en la pagina se muestra con el portlet que lo contiene
			_log.error(e);
		}
		// Buscar un portlet assetPublisher en la pagina enlazada

		if (Validator.isNotNull(linkToLayoutUuid)) {

			try {

				// The layout is looked up in the current scope group with the same privacy as the
				// current page; a missing layout leaves viewURL as the current portlet URL without
				// logging.
				Layout linkToLayout = LayoutLocalServiceUtil.
						getLayoutByUuidAndGroupId(
								linkToLayoutUuid,themeDisplay.getScopeGroupId(), themeDisplay.getLayout().isPrivateLayout());

				long linkLayoutPlid = linkToLayout.getPlid();
				String linkAssetPublisherPortletId = getDefaultAssetPublisherId(linkToLayout);

				// A blank default publisher id means the page has none configured, so a plain
				// render URL of the current portlet is used instead.
				if (Validator.isNotNull(linkAssetPublisherPortletId)) {
					// Generar detalle del activo como si fuera un portlet asset publisher

					viewURL = liferayPortletResponse.createLiferayPortletURL(
							linkLayoutPlid, linkAssetPublisherPortletId,
							PortletRequest.RENDER_PHASE, false);

				} else {
					// Generar detalle del activo estableciendo directamente los parametros mvcPath y assetEntryId

					viewURL = liferayPortletResponse.createLiferayPortletURL(
							PortletRequest.RENDER_PHASE);
				}

			} catch (NoSuchLayoutException nsle) {
			} catch (Exception e) {
				_log.error(e);
			}

		}

		try {
			PortletURL viewFullContentURL = getBaseAssetViewURL(
					liferayPortletRequest, liferayPortletResponse,
					assetRenderer, assetEntry);

			String noSuchEntryRedirect = viewFullContentURL.toString();

			assetRenderer.getURLViewInContext(
					liferayPortletRequest, liferayPortletResponse,
					noSuchEntryRedirect);
		}catch(Exception e){
			_log.error(e);
		}

		// These parameters select the content view and the entry on whichever portlet the URL now
		// targets.
		viewURL.setParameter("mvcPath", "/view_content.jsp");
		viewURL.setParameter("type", assetRendererFactory.getType());
		viewURL.setParameter("assetEntryId",String.valueOf(assetEntry.getEntryId()));

		if(showDetailMaximized){
			// Maximizing is requested twice: once as the p_p_state parameter and once as a path
			// suffix below.
			viewURL.setParameter("p_p_state", "maximized");
		}

		String assetViewURL = viewURL.toString();

		// The suffix ends the URL's path, before its query string
		if(showDetailMaximized){
			// For example "/web/site/page?x=1" becomes "/web/site/page/maximized?x=1", and
			// "/web/site/page" becomes "/web/site/page/maximized".
			assetViewURL = assetViewURL.replaceFirst("(\\?|$)", "/maximized$1");
		}

		_log.debug("viewURL: " + viewURL.toString());

		return assetViewURL;
	}

	// Returns the asset renderer's in-context URL when viewInContext is true and one exists,
	// otherwise the full-content URL built by getBaseAssetViewURL.
	public String getAssetViewURL(
			LiferayPortletRequest liferayPortletRequest,
			LiferayPortletResponse liferayPortletResponse,
			AssetRenderer<?> assetRenderer,
			AssetEntry assetEntry,
			boolean viewInContext) {

		PortletURL viewFullContentURL = getBaseAssetViewURL(
				liferayPortletRequest, liferayPortletResponse, assetRenderer,
				assetEntry);

		// Redirect URL

		PortletURL redirectURL = liferayPortletResponse.createRenderURL();

		// ParamUtil yields 0 or false when a parameter is absent or unparsable.
		int cur = ParamUtil.getInteger(liferayPortletRequest, "cur");
		int delta = ParamUtil.getInteger(liferayPortletRequest, "delta");
		boolean resetCur = ParamUtil.getBoolean(liferayPortletRequest, "resetCur");

		// cur is always copied, even as 0, while delta is copied only when positive, so an absent
		// delta is simply left off the redirect.
		redirectURL.setParameter("cur",String.valueOf(cur));

		if(delta > 0){
			redirectURL.setParameter("delta",String.valueOf(delta));
		}

		redirectURL.setParameter("resetCur", String.valueOf(resetCur));

		redirectURL.setParameter("assetEntryId",String.valueOf(assetEntry.getEntryId()));


		// The redirect is attached before toString, so the fallback string compared below already
		// contains it.
		viewFullContentURL.setParameter("redirect", redirectURL.toString());

		String viewURL = null;

		if (viewInContext) {
			try {
				String noSuchEntryRedirect = viewFullContentURL.toString();

				viewURL = assetRenderer.getURLViewInContext(
						liferayPortletRequest, liferayPortletResponse,
						noSuchEntryRedirect);

				// Only a real in-context URL gets its redirect replaced with the current page URL;
				// an empty result or one equal to the fallback is left as is.
				if (Validator.isNotNull(viewURL) &&
						!Objects.equals(viewURL, noSuchEntryRedirect)) {

					viewURL = HttpComponentsUtil.setParameter(
							viewURL, "redirect",
							_portal.getCurrentURL(liferayPortletRequest));
				}
			} catch (Exception e) {
			}
		}

		// A null or blank value falls back to the full-content URL.
		if (Validator.isNull(viewURL)) {
			viewURL = viewFullContentURL.toString();
		}

		return viewURL;
	}

	// Shares the same linked-layout choice as the public method, then adds window state, content
	// parameters and a cleaned urlTitle.
	PortletURL getBaseAssetViewURL(
			LiferayPortletRequest liferayPortletRequest,
			LiferayPortletResponse liferayPortletResponse,
			AssetRenderer<?> assetRenderer,
			AssetEntry assetEntry) {

		PortletURL viewFullContentURL = liferayPortletResponse.createRenderURL();


		PortletPreferences portletPreferences = liferayPortletRequest.getPreferences();


		String linkToLayoutUuid = portletPreferences.getValue("linkToLayoutUuid",portletPreferences.getValue("portletSetupLinkToLayoutUuid", ""));
		boolean showDetailMaximized = GetterUtil.getBoolean(portletPreferences.getValue("showDetailMaximized", "false"));

		if (Validator.isNotNull(linkToLayoutUuid)) {

			ThemeDisplay themeDisplay =
					(ThemeDisplay) liferayPortletRequest.getAttribute(WebKeys.THEME_DISPLAY);

			try {
				Layout linkToLayout = LayoutLocalServiceUtil.
						getLayoutByUuidAndGroupId(
								linkToLayoutUuid,   themeDisplay.getScopeGroupId(), themeDisplay.getLayout().isPrivateLayout());

				long linkLayoutPlid = linkToLayout.getPlid();
				String linkAssetPublisherPortletId = getDefaultAssetPublisherId(linkToLayout);
				if (Validator.isNotNull(linkAssetPublisherPortletId)) {
					// Generar detalle del activo como si fuera un portlet asset publisher

					viewFullContentURL = liferayPortletResponse.createLiferayPortletURL(
							linkLayoutPlid, linkAssetPublisherPortletId,
							PortletRequest.RENDER_PHASE, false);

				} else {
					// Generar detalle del activo estableciendo directamente los parametros mvcPath y assetEntryId

					viewFullContentURL = liferayPortletResponse.createLiferayPortletURL(
							PortletRequest.RENDER_PHASE);
				}
			} catch (NoSuchLayoutException nsle) {
			} catch (Exception e) {
				_log.error(e);
			}

		}

		try{
			if(showDetailMaximized){
				// A portal that refuses the maximized state throws WindowStateException; it is
				// logged and the URL keeps its normal state.
				viewFullContentURL.setWindowState(WindowState.MAXIMIZED);
			}
		}catch(WindowStateException e){
			_log.error(e);
		}

		viewFullContentURL.setParameter("mvcPath", "/view_content.jsp");
		viewFullContentURL.setParameter("assetEntryId", String.valueOf(assetEntry.getEntryId()));
		AssetRendererFactory<?> assetRendererFactory = assetRenderer.getAssetRendererFactory();
		viewFullContentURL.setParameter("type", assetRendererFactory.getType());


		String urlTitle = assetRenderer.getUrlTitle(
				liferayPortletRequest.getLocale());

		if (Validator.isNotNull(urlTitle)) {

			ThemeDisplay themeDisplay =
					(ThemeDisplay) liferayPortletRequest.getAttribute(WebKeys.THEME_DISPLAY);

			// groupId is added only for assets from another group than the current scope, so the
			// target can resolve the urlTitle there.
			if (assetRenderer.getGroupId() != themeDisplay.getScopeGroupId()) {
				viewFullContentURL.setParameter(
						"groupId", String.valueOf(assetRenderer.getGroupId()));
			}

			// Slashes are turned into dashes so the title cannot add path segments.
			urlTitle = urlTitle.replaceAll("/", StringPool.DASH);

			// The built regex is "--+", matching runs of two or more dashes.
			StringBundler sb = new StringBundler(3);

			sb.append(StringPool.DASH);
			sb.append(StringPool.DASH);
			sb.append(StringPool.PLUS);

			// For example "a//b" becomes "a--b" after the slash step and then "a-b" here.
			urlTitle = urlTitle.replaceAll(sb.toString(), StringPool.DASH);

			viewFullContentURL.setParameter("urlTitle", urlTitle);
		}

		return viewFullContentURL;
	}

	// Reads the default asset publisher id from the layout's type settings, returning blank when
	// unset so callers test it with Validator.isNotNull.
	@Override
	public String getDefaultAssetPublisherId(Layout layout){
		UnicodeProperties typeSettingsProperties =
				layout.getTypeSettingsProperties();

		return typeSettingsProperties.getProperty(
				"default-asset-publisher-portlet-id", StringPool.BLANK);

	}

	/**
	 * Return "View More"  linked URL HTML Code
	 * @param liferayPortletRequest
	 * @param liferayPortletResponse
	 * @return link HTML code
	 * @throws PortalException
	 */
	@Override
	public String getViewMoreLinkHTML(
			LiferayPortletRequest liferayPortletRequest,
			LiferayPortletResponse liferayPortletResponse)
			throws PortalException {


		// Delegates unchanged to the injected PortletTool.
		return _portletTool.getViewMoreLinkHTML(liferayPortletRequest, liferayPortletResponse);

	}


	/**
	 * Return "View More"  linked URL HTML Code
	 * @param liferayPortletRequest
	 * @param liferayPortletResponse
	 * @param cssClass CSS Class
	 * @return link HTML code
	 * @throws PortalException
	 */
	@Override
	public String getViewMoreLinkHTML(
			LiferayPortletRequest liferayPortletRequest,
			LiferayPortletResponse liferayPortletResponse,String cssClass)
			throws PortalException {


		// Same delegation as above, passing the CSS class through.
		return _portletTool.getViewMoreLinkHTML(liferayPortletRequest, liferayPortletResponse,cssClass);

	}

	@Reference
	private PortletTool _portletTool;

	@Reference
	private Http _http;

	// Supplies the current request URL used as the redirect on in-context links.
	@Reference
	private Portal _portal;

	private static Log _log = LogFactoryUtil.getLog(AssetPublisherToolImpl.class);
}
