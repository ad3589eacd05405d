/*
 * Stand-in for the portal's render response of a portlet (LiferayPortletResponse), given to a
 * portlet's display template as renderResponse: URLs of the portlet, or of another portlet on another
 * page, made by the PortletURLFactory.
 */
package portal;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.portlet.LiferayPortletURL;
import com.liferay.portal.kernel.portlet.PortletURLFactoryUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;

import javax.portlet.PortletRequest;

import javax.servlet.http.HttpServletRequest;

public class PortletResponseStub {

	public LiferayPortletURL createLiferayPortletURL(
			long plid, String portletName, String lifecycle, boolean includeLinkToLayoutUuid)
		throws PortalException {

		// Ignores includeLinkToLayoutUuid, which the portal's response uses to follow a linked
		// page.
		return PortletURLFactoryUtil.create(_httpServletRequest, portletName, plid, lifecycle);
	}

	public LiferayPortletURL createLiferayPortletURL(String lifecycle) throws PortalException {
		ThemeDisplay themeDisplay = (ThemeDisplay)_httpServletRequest.getAttribute(WebKeys.THEME_DISPLAY);

		return createLiferayPortletURL(themeDisplay.getPlid(), themeDisplay.getPortletDisplay().getId(), lifecycle, true);
	}

	public LiferayPortletURL createRenderURL() throws PortalException {
		return createLiferayPortletURL(PortletRequest.RENDER_PHASE);
	}

	PortletResponseStub(HttpServletRequest httpServletRequest) {
		_httpServletRequest = httpServletRequest;
	}

	private final HttpServletRequest _httpServletRequest;

}
