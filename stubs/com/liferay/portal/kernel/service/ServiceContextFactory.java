/*
 * Stand-in for the kernel's ServiceContextFactory, ahead of the API jar's on the classpath (the jar's
 * own needs most of the portal: the signed-in user, page and canonical URLs, the portlet): the service
 * context of a request, with the company and site of its ThemeDisplay.
 */
package com.liferay.portal.kernel.service;

import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;

import javax.servlet.http.HttpServletRequest;

public class ServiceContextFactory {

	public static ServiceContext getInstance(HttpServletRequest httpServletRequest) {
		ThemeDisplay themeDisplay = (ThemeDisplay)httpServletRequest.getAttribute(WebKeys.THEME_DISPLAY);

		ServiceContext serviceContext = new ServiceContext();

		// No user or locale is set, unlike the portal's factory.
		serviceContext.setCompanyId(themeDisplay.getCompanyId());
		serviceContext.setScopeGroupId(themeDisplay.getScopeGroupId());
		serviceContext.setRequest(httpServletRequest);

		return serviceContext;
	}

}
