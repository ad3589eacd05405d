/*
 * Stand-in for the portal's PortletURLFactory: a portlet's URL on a page, the page's full URL with
 * the portlet's id, lifecycle (0 render, 1 action, 2 resource), window state and mode, and its
 * parameters under the portlet's namespace.
 */
package portal.service;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.portlet.LiferayPortletURL;
import com.liferay.portal.kernel.service.LayoutLocalServiceUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.HttpComponentsUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.PortletRequest;
import javax.portlet.WindowState;

import javax.servlet.http.HttpServletRequest;

import portal.Stub;

public class PortletURLFactoryStub {

	public LiferayPortletURL create(HttpServletRequest httpServletRequest, String portletId, long plid, String lifecycle)
		throws PortalException {

		String layoutURL = PortalUtil.getLayoutFullURL(
			LayoutLocalServiceUtil.getLayout(plid), (ThemeDisplay)httpServletRequest.getAttribute(WebKeys.THEME_DISPLAY));

		return Stub.of(LiferayPortletURL.class, new URL(layoutURL, portletId, lifecycle));
	}

	public static class URL {

		public void setParameter(String name, String value) {
			_parameters.put(name, value);
		}

		public void setWindowState(WindowState windowState) {
			_windowState = windowState;
		}

		@Override
		public String toString() {
			String url = HttpComponentsUtil.addParameter(_layoutURL, "p_p_id", _portletId);

			url = HttpComponentsUtil.addParameter(
				url, "p_p_lifecycle",
				Arrays.asList(PortletRequest.RENDER_PHASE, PortletRequest.ACTION_PHASE, PortletRequest.RESOURCE_PHASE).indexOf(_lifecycle));
			url = HttpComponentsUtil.addParameter(url, "p_p_state", _windowState.toString());
			// The mode is always view here, where the portal's portlet URL writes the mode that
			// was set on it.
			url = HttpComponentsUtil.addParameter(url, "p_p_mode", "view");

			for (Map.Entry<String, String> parameter : _parameters.entrySet()) {
				url = HttpComponentsUtil.addParameter(url, "_" + _portletId + "_" + parameter.getKey(), parameter.getValue());
			}

			return url;
		}

		private URL(String layoutURL, String portletId, String lifecycle) {
			_layoutURL = layoutURL;
			_portletId = portletId;
			_lifecycle = lifecycle;
		}

		private final String _layoutURL;
		private final String _lifecycle;
		private final Map<String, String> _parameters = new LinkedHashMap<>();
		private final String _portletId;
		private WindowState _windowState = WindowState.NORMAL;

	}

}
