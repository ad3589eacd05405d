/*
 * Stand-in for the portal's Portal service (PortalUtil): the members the module, ThemeDisplay, the
 * models, the portal's own DLImpl and the kernel's HttpComponentsUtil call, computed from the data file.
 */
package portal.service;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.model.LayoutSet;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.service.GroupLocalServiceUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.Validator;

import java.util.Locale;
import java.util.TreeMap;

import javax.portlet.PortletRequest;

import javax.servlet.http.HttpServletRequest;

public class PortalStub {

	/**
	 * As the portal, the request's preserved parameters (doAsUserId and the like) on the URL: the
	 * start's requests carry none.
	 */
	public String addPreservedParameters(ThemeDisplay themeDisplay, String url) {
		return url;
	}

	public String getClassName(long classNameId) {
		return ClassNameLocalServiceStub.getClassName(classNameId);
	}

	public long getClassNameId(Class<?> clazz) {
		return ClassNameLocalServiceStub.getClassNameId(clazz.getName());
	}

	public long getClassNameId(String className) {
		return ClassNameLocalServiceStub.getClassNameId(className);
	}

	public String getGroupFriendlyURL(
			LayoutSet layoutSet, ThemeDisplay themeDisplay, boolean canonicalURL, boolean controlPanel)
		throws PortalException {

		// canonicalURL and controlPanel are ignored here; the portal's own method takes both into
		// account when building the URL.
		return _fullURL(_sitePath(layoutSet, themeDisplay), themeDisplay);
	}

	public HttpServletRequest getHttpServletRequest(PortletRequest portletRequest) {
		return ((LiferayPortletRequest)portletRequest).getHttpServletRequest();
	}

	public String getLayoutFriendlyURL(Layout layout, ThemeDisplay themeDisplay) throws PortalException {
		return _sitePath(layout.getLayoutSet(), themeDisplay) + layout.getFriendlyURL(themeDisplay.getLocale());
	}

	public String getLayoutFullURL(Layout layout, ThemeDisplay themeDisplay) throws PortalException {
		return _fullURL(getLayoutFriendlyURL(layout, themeDisplay), themeDisplay);
	}

	/**
	 * A link page's target, or the page's friendly URL.
	 */
	public String getLayoutURL(Layout layout, ThemeDisplay themeDisplay) throws PortalException {
		if (layout.isTypeURL()) {
			return layout.getTypeSettingsProperty("url");
		}

		return getLayoutFriendlyURL(layout, themeDisplay);
	}

	/**
	 * The start's requests are the portal's own, not wrapped.
	 */
	public HttpServletRequest getOriginalServletRequest(HttpServletRequest httpServletRequest) {
		return httpServletRequest;
	}

	/**
	 * The portal's context path: "" for the portal at the server's root, as the start's is.
	 */
	public String getPathContext() {
		return "";
	}

	/**
	 * The path before the portal's behind a proxy: "", as with no proxy path set.
	 */
	public String getPathProxy() {
		return "";
	}

	public String getPortalURL(ThemeDisplay themeDisplay) {
		return themeDisplay.getPortalURL();
	}

	public String getPortalURL(String serverName, int serverPort, boolean secure) {
		int defaultPort = secure ? 443 : 80;

		return (secure ? "https://" : "http://") + serverName + ((serverPort == defaultPort) ? "" : ":" + serverPort);
	}

	/**
	 * The site's own default language ("languageId" of a site that does not inherit the company's
	 * locales), or the company's.
	 */
	public Locale getSiteDefaultLocale(long groupId) {
		Group group = GroupLocalServiceUtil.fetchGroup(groupId);

		if ((group == null) || Validator.isNull(group.getTypeSettingsProperty("languageId"))) {
			return LocaleUtil.getDefault();
		}

		return LocaleUtil.fromLanguageId(group.getTypeSettingsProperty("languageId"));
	}

	/**
	 * The URL before its anchor, and the anchor from the separator on ("" when there is none).
	 */
	public String[] stripURLAnchor(String url, String separator) {
		int index = url.indexOf(separator);

		if (index == -1) {
			return new String[] {url, ""};
		}

		return new String[] {url.substring(0, index), url.substring(index)};
	}

	private String _fullURL(String path, ThemeDisplay themeDisplay) {
		return path.startsWith("http") ? path : themeDisplay.getPortalURL() + path;
	}

	/**
	 * A site's path: "/web/SITE" (public pages) or "/group/SITE" (private), led by the request's
	 * language when it is not the site's default. A page set with a virtual host has no site part:
	 * on that host the language alone, on another the full URL on the virtual host.
	 */
	private String _sitePath(LayoutSet layoutSet, ThemeDisplay themeDisplay) throws PortalException {
		String host = "";
		String sitePath = "";

		TreeMap<String, String> virtualHostnames = layoutSet.getVirtualHostnames();

		if (virtualHostnames.isEmpty()) {
			sitePath = (layoutSet.isPrivateLayout() ? "/group" : "/web") + layoutSet.getGroup().getFriendlyURL();
		}
		else if (!virtualHostnames.containsKey(themeDisplay.getServerName())) {
			host = getPortalURL(virtualHostnames.firstKey(), themeDisplay.getServerPort(), themeDisplay.isSecure());
		}

		Locale locale = themeDisplay.getLocale();

		String localePath = locale.equals(getSiteDefaultLocale(layoutSet.getGroupId())) ? "" : "/" + locale.getLanguage();

		return host + localePath + sitePath;
	}

}
