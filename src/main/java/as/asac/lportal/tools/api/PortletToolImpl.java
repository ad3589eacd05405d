/*
 * Implements PortletTool as an OSGi component ranked 100, wrapping Liferay's static preference,
 * URL, layout and session services so templates can call them with plain arguments. Preference
 * reads funnel into the seven-argument getPreference, either directly or through the request
 * overload, which takes its keys from ThemeDisplay. The map overload builds the same page-scoped
 * key on its own from attribute strings. Several methods catch failures, log them, and return an
 * empty string or null instead of throwing, so callers must check results. The only field is the
 * logger.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.model.Portlet;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletResponse;
import com.liferay.portal.kernel.portlet.LiferayPortletURL;
import com.liferay.portal.kernel.portlet.LiferayWindowState;
import com.liferay.portal.kernel.portlet.PortletPreferencesFactoryUtil;
import com.liferay.portal.kernel.portlet.PortletURLFactoryUtil;
import com.liferay.portal.kernel.service.LayoutLocalServiceUtil;
import com.liferay.portal.kernel.service.PortletLocalServiceUtil;
import com.liferay.portal.kernel.service.PortletPreferencesLocalServiceUtil;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.PortletDisplay;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.LocalizationUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.PortletKeys;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.portlet.PortletPreferences;
import javax.servlet.http.HttpServletRequest;

import org.osgi.service.component.annotations.Component;

@Component(
	property = {
		"service.ranking:Integer=100"
	},
	immediate = true,
	service = PortletTool.class
)
public class PortletToolImpl implements PortletTool {
	
	@MethodInfo(params = "HashMap<String, HashMap<String, String>> request, String param")
	@Override
	public String getPreference(HashMap<String, HashMap<String, String>> request, String param) {
		// Stays null if the preferences lookup throws a SystemException. Otherwise a row without
		// param gives an empty string.
		String result = null;
		// Reads the "key": value pairs of the 7.4 string forms: the portlet id from RENDER_PORTLET,
		// and plid and companyId from LAYOUT. A missing entry throws NumberFormatException here.
		String renderPortlet = request.get("attributes").get("RENDER_PORTLET"),
			layout = request.get("attributes").get("LAYOUT");
		// For example, a RENDER_PORTLET string containing "portletId": "com_x_Portlet" gives
		// com_x_Portlet. A missing portletId key yields null here rather than an exception.
		String portletId = getAttributeValue(renderPortlet, "portletId");
		long plid = Long.parseLong(getAttributeValue(layout, "plid"));
		long companyId = Long.parseLong(getAttributeValue(layout, "companyId"));
		PortletPreferences portletPreference = null;

		if (_log.isDebugEnabled()) {
			_log.debug("renderPortlet " + renderPortlet);
			_log.debug("layout " + layout);		
			_log.debug("portletId " + portletId);		
			_log.debug("plid " + plid);		
			_log.debug("companyId " + companyId);						
		}

		try {
			// The default owner id with the layout owner type, the same pair
			// getPreference(HttpServletRequest, String) passes.
			portletPreference = PortletPreferencesLocalServiceUtil.getPreferences(companyId, PortletKeys.PREFS_OWNER_ID_DEFAULT, PortletKeys.PREFS_OWNER_TYPE_LAYOUT, plid, portletId);
			// getValue with a default of "" means an absent key reads as empty, never as null.
			result = portletPreference.getValue(param, "");
		} catch (SystemException e) {
			_log.error(e);
		}

		return result;
	}
	
	@MethodInfo(params = "HttpServletRequest request, String preference, String value, long companyId, long ownerId, int ownerType, long plid, String portletId")
	@Override
	public void storePreference(HttpServletRequest request, String preference, String value, long companyId, long userId, int ownerType, long plid, String portletId) {
		try {
			_log.debug("storePreference");
		
			// A fetch call returns null instead of throwing when no row exists for this owner,
			// plid and portlet, and that null picks the branch below.
			PortletPreferences portletPreferences = PortletPreferencesLocalServiceUtil.fetchPreferences(companyId, userId, ownerType, plid, portletId);
			
			if (Validator.isNotNull(portletPreferences)) {
				// Only this one key changes, and updatePreferences then writes the whole
				// preference set back under the same owner, owner type, plid and portlet.
				portletPreferences.setValue(preference, value);
				PortletPreferencesLocalServiceUtil.updatePreferences(userId, ownerType, plid, portletId, portletPreferences);
			} else {
				// With no stored row, the portlet's default preferences become the base, so the
				// new row carries the defaults plus this one value.
				portletPreferences = PortletPreferencesLocalServiceUtil.getDefaultPreferences(companyId, portletId);
				portletPreferences.setValue(preference, value);
				// addPortletPreferences takes the preferences as XML, which is why they are
				// serialized first.
				String xml = PortletPreferencesFactoryUtil.toXML(portletPreferences);
				Portlet portlet = PortletLocalServiceUtil.fetchPortletById(companyId, portletId);
				PortletPreferencesLocalServiceUtil.addPortletPreferences(companyId, userId, ownerType, plid, portletId, portlet, xml);
			}		
		} catch(Exception e) {
			// Any failure is only logged, so callers get no signal whether anything was stored.
			_log.error(e);
		}
	}
		
	@MethodInfo(params = "HttpServletRequest request, String param")
	@Override
	public String getPreference(HttpServletRequest request, String param) {
		// Stays empty when the request or its THEME_DISPLAY attribute is absent. Otherwise it is
		// whatever the seven-argument overload returns, which can be null.
		String value = "";

		if (Validator.isNotNull(request)) {
			ThemeDisplay themeDisplay =
				(ThemeDisplay)getField(request, WebKeys.THEME_DISPLAY);

			if (Validator.isNotNull(themeDisplay)) {
				// plid is the current page. Combined with the default owner id and the layout
				// owner type, the value read is the one stored for this portlet on this page,
				// shared by every user.
				long plid = themeDisplay.getPlid();
				long groupId = themeDisplay.getScopeGroupId();
				long companyId = themeDisplay.getCompanyId();
				// The id belongs to the portlet currently being rendered, taken from its
				// PortletDisplay.
				String portletId = themeDisplay.getPortletDisplay().getId();

				if (_log.isDebugEnabled()) {
					_log.debug("plid: " + plid);
					_log.debug("groupId: " + groupId);
					_log.debug("companyId: " + companyId);
					_log.debug("portletId: " + portletId);
				}

				// groupId is passed only for logging; the lookup key is companyId, the default
				// owner id, the layout owner type, plid and portletId.
				value = getPreference(
					param, companyId, groupId, PortletKeys.PREFS_OWNER_ID_DEFAULT, PortletKeys.PREFS_OWNER_TYPE_LAYOUT, plid, portletId);
			}
		}

		return value;
	}

	@MethodInfo(params = "String preferenceName, long companyId, long groupId, long ownerId, int ownerType, long plid, String portletId")
	@Override
	public String getPreference(String param, long companyId, long groupId, long userId, int ownerType, long plid, String portletId) {
		// null means either an exception or a missing preferences row, while an empty string means
		// the row exists without param.
		String result = null;

		try {
			if (_log.isDebugEnabled()) {
				_log.debug("DEBUG");
				_log.debug("portletId: " + portletId);
				_log.debug("plid: " + plid);
				_log.debug("companyId: " + companyId);
				_log.debug("groupId: " + groupId);
				_log.debug("param: " + param);
			}

			// A blank param switches to returning the full preferences XML; if no row exists,
			// toXML throws on null, which the catch turns into a null result.
			if (Validator.isNotNull(param)) {
				PortletPreferences portletPreference =
					PortletPreferencesLocalServiceUtil.fetchPreferences(
						companyId, userId, ownerType, plid, portletId);
				_log.debug("PREFS");
				if (Validator.isNotNull(portletPreference)) {
					// The "" default makes a missing key come back as an empty string, which
					// differs from the null of a missing row.
					result = portletPreference.getValue(param, "");
				}
			}
			else {
				result = PortletPreferencesFactoryUtil.toXML(
					PortletPreferencesLocalServiceUtil.fetchPreferences(
						companyId, userId, ownerType, plid, portletId));
			}
			_log.debug("result: " + result);
		} catch (Exception e) {
			// The stack trace goes to standard error rather than the class logger, and result
			// keeps whatever value it held before the failure.
			e.printStackTrace();
		}

		return result;
	}

	@MethodInfo(params = "HttpServletRequest httpServletRequest, String portletId, long plid, String lifecycle, Map<String, String> params")
	@Override
	public String createURL(HttpServletRequest httpServletRequest, String portletId, long plid, String lifecycle, Map<String, String> params) {		
		// A null state matches none of the names checked in the full overload, so the URL keeps
		// the window state PortletURLFactoryUtil gave it.
		return createURL(httpServletRequest, portletId, plid, lifecycle, null, params);		
	}

	@MethodInfo(params = "HttpServletRequest httpServletRequest, String portletId, long plid, String lifecycle, String liferayWindowState, Map<String, String> params")
	@Override
	public String createURL(HttpServletRequest httpServletRequest, String portletId, long plid, String lifecycle, String liferayWindowState, Map<String, String> params) {
		String url = "";

		if (_log.isDebugEnabled()) {
			_log.debug("portletId: " + portletId);
			_log.debug("plid: " + plid);
			_log.debug("lifecycle: " + lifecycle);
		}

		try {
			LiferayPortletURL portletURL =
				PortletURLFactoryUtil.create(
					httpServletRequest, portletId, plid, lifecycle);

			// Only these five exact lowercase names change the state, and any other value,
			// including null, is ignored. Objects.equals keeps a null state from throwing.
			if (Objects.equals(liferayWindowState, "pop_up")) {
				portletURL.setWindowState(LiferayWindowState.POP_UP);
			}

			if (Objects.equals(liferayWindowState, "normal")) {
				portletURL.setWindowState(LiferayWindowState.NORMAL);
			}

			if (Objects.equals(liferayWindowState, "maximized")) {
				portletURL.setWindowState(LiferayWindowState.MAXIMIZED);
			}

			if (Objects.equals(liferayWindowState, "minimized")) {
				portletURL.setWindowState(LiferayWindowState.MINIMIZED);
			}

			if (Objects.equals(liferayWindowState, "exclusive")) {
				portletURL.setWindowState(LiferayWindowState.EXCLUSIVE);
			}

			// Each entry is set as a single-valued URL parameter, and a null map adds none.
			if (Validator.isNotNull(params)) {
				for (Map.Entry<String, String> entry : params.entrySet())  {
					String key = entry.getKey();
					String value = entry.getValue();
					portletURL.setParameter(key, value);			
					if (_log.isDebugEnabled()) {
						_log.debug("key: " + key);
						_log.debug("value: " + value);
					}
				}
			}

			// On any failure url stays empty, so an empty string is the caller's only sign of an
			// error.
			url = portletURL.toString();
		} catch (Exception e) {
			_log.error(e);
		}

		_log.debug("url: " + url);

		return url;
	}

	@MethodInfo(params = "HttpServletRequest request")
	@Override
	public String getPortletId(HttpServletRequest request) {
		// Ends empty when THEME_DISPLAY is missing. A null request also ends here empty, because
		// getField logs the exception and returns null.
		String value = "";

		ThemeDisplay themeDisplay =
			(ThemeDisplay)getField(request, WebKeys.THEME_DISPLAY);

		if (Validator.isNotNull(themeDisplay)) {
			value = themeDisplay.getPortletDisplay().getId();
		}				

		return value;
	}

	@Override
	public boolean sessionMessagesContainsKey(
		HttpServletRequest httpServletRequest, String key) {

		// Looks in the session message store tied to this request's session, which
		// SessionMessages.add fills, typically during an action phase.
		return SessionMessages.contains(httpServletRequest, key);
	}	

	@Override
	public String getPortletTitle(
		PortletDisplay portletDisplay, ThemeDisplay themeDisplay) {

		_log.debug("portletDisplay:" + portletDisplay);

		try {
			boolean useCustomTitle = false;

			// The custom title applies only when the portlet setup stored
			// portletSetupUseCustomTitle as true. A null display or null preferences counts as
			// false, and the early return below then also keeps getTitle from being called on a
			// null display.
			if (Validator.isNotNull(portletDisplay) &&
				Validator.isNotNull(portletDisplay.getPortletPreferences())) {

				useCustomTitle = GetterUtil.getBoolean(
					portletDisplay.getPortletPreferences().getValue(
						"portletSetupUseCustomTitle", "false"));
			}

			if (!useCustomTitle) {
				return "";
			}

			return portletDisplay.getTitle();
		}
		catch (Exception e) {
			// Failures are logged and the method falls through to the empty string below.
			_log.error(e);
		}

		return "";
	}

	@Override
	public String getViewMoreLinkHTML(
			LiferayPortletRequest liferayPortletRequest,
			LiferayPortletResponse liferayPortletResponse)
		throws PortalException {

		// An empty cssClass leaves the span with just the view-more class followed by a trailing
		// space.
		return getViewMoreLinkHTML(
			liferayPortletRequest, liferayPortletResponse, "");		
	}

	@Override
	public String getViewMoreLinkHTML(
		LiferayPortletRequest liferayPortletRequest,
		LiferayPortletResponse liferayPortletResponse, String cssClass) 
	throws PortalException {

		HttpServletRequest httpServletRequest = PortalUtil.getHttpServletRequest(liferayPortletRequest);
		// LanguageUtil.format below runs against this unwrapped original request, not the
		// portlet's wrapper.
		HttpServletRequest originalServletRequest = PortalUtil.getOriginalServletRequest(httpServletRequest);
		ThemeDisplay themeDisplay =
		(ThemeDisplay)liferayPortletRequest.getAttribute(WebKeys.THEME_DISPLAY);		
		PortletPreferences portletPreferences = liferayPortletRequest.getPreferences();

		boolean showViewMore = GetterUtil.getBoolean(portletPreferences.getValue("showViewMore", "false"));
		String linkToLayoutUuid = portletPreferences.getValue("linkToLayoutUuid", "");
		// viewMoreTitle is the localization XML holding the value for every language. The value
		// for the current language is picked out only when the link text is built.
		String viewMoreTitle = LocalizationUtil.getLocalizationXmlFromPreferences(portletPreferences, liferayPortletRequest, "viewMoreTitle");

		if (showViewMore) {
			// The target page is looked up by UUID within the scope group and on the same private
			// or public side as the current page. A link to a page on the other side is therefore
			// not found, and no markup is produced.
			Layout linkToLayout = LayoutLocalServiceUtil.fetchLayout(linkToLayoutUuid, themeDisplay.getScopeGroupId(), themeDisplay.getLayout().isPrivateLayout());

			String linkToLayoutURL = "";

			if (Validator.isNotNull(linkToLayout)) {
				linkToLayoutURL = PortalUtil.getLayoutFullURL(linkToLayout, themeDisplay);

				// The markup has the shape div.view-more-wrapper containing span.view-more plus
				// cssClass containing a.btn.btn-light. The link title comes from the go-to-x
				// language key filled with the page name in the viewer's locale.
				StringBuffer sb = new StringBuffer();

				sb.append("<div class=\"view-more-wrapper\">");
				sb.append("<span class=\"view-more " + cssClass + "\">");

				sb.append(
					"<a class=\"btn btn-light\" href=\"" + linkToLayoutURL + "\" title=\"" +
						LanguageUtil.format(originalServletRequest, "go-to-x", linkToLayout.getName(themeDisplay.getLocale())) + "\">" +
							LocalizationUtil.getLocalization(viewMoreTitle, themeDisplay.getLanguageId()) +
								"</a>");

				sb.append("</span>");
				sb.append("</div>");
				return sb.toString();
			}
		}

		// Returned when showViewMore is off or when the UUID matches no layout in the group.
		return "";
	}

	// Reads a request attribute, but logs and returns null instead of throwing when the read
	// fails, for instance on a null request.
	private Object getField(HttpServletRequest request, String field) {
		Object object = null;

		try {
			object = request.getAttribute(field);
		} catch (Exception e) {
			_log.error(e);
		}

		return object;
	}

	// The value of a "key": value pair in a model's string form, without its quotes.
	private String getAttributeValue(String text, String key) {
		// For example, key plid on text containing "plid": 12345 captures 12345. For "portletId":
		// "abc_Portlet" the optional quote is skipped and the capture stops before the closing
		// quote. The pattern needs exactly one space after the colon, and a comma or closing brace
		// also ends the capture.
		Matcher matcher = Pattern.compile("\"" + key + "\": \"?([^\",}]*)").matcher(text);

		return matcher.find() ? matcher.group(1) : null;
	}

	private Log _log = LogFactoryUtil.getLog(PortletToolImpl.class);
}
