/*
 * Stand-in for the portal's render request of a portlet (LiferayRenderRequest: a LiferayPortletRequest
 * and a javax.portlet.RenderRequest), given to a portlet's display template as renderRequest: the page
 * request's attributes, parameters, locale and security, and the portlet's preferences.
 */
package portal;

import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.Locale;

import javax.portlet.PortletPreferences;

import javax.servlet.http.HttpServletRequest;

public class PortletRequestStub {

	public Object getAttribute(String name) {
		return _httpServletRequest.getAttribute(name);
	}

	public Locale getLocale() {
		return ((ThemeDisplay)_httpServletRequest.getAttribute(WebKeys.THEME_DISPLAY)).getLocale();
	}

	public HttpServletRequest getHttpServletRequest() {
		return _httpServletRequest;
	}

	public String getParameter(String name) {
		return _httpServletRequest.getParameter(name);
	}

	public PortletPreferences getPreferences() {
		return _portletPreferences;
	}

	public boolean isSecure() {
		return _httpServletRequest.isSecure();
	}

	PortletRequestStub(HttpServletRequest httpServletRequest, PortletPreferences portletPreferences) {
		_httpServletRequest = httpServletRequest;
		_portletPreferences = portletPreferences;
	}

	private final HttpServletRequest _httpServletRequest;
	private final PortletPreferences _portletPreferences;

}
