/*
 * Declares the breadcrumb HTML builder: the short form takes list and item classes and a site
 * flag, and the long form adds a link class and a page-title switch.
 */
package as.asac.lportal.tools.api;

import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.theme.ThemeDisplay;

/**
 * Utilidad para la generación de breadcrumb
 */
public interface BreadcrumbTool {
	
	public String getBreadcrumb(Layout subLayout, String cssClass, String cssClassItem, boolean showSite, ThemeDisplay themeDisplay);
	
	public String getBreadcrumb(Layout subLayout, String cssClass, String cssClassItem, String cssClassItemLink, boolean showSite, boolean showTitle, ThemeDisplay themeDisplay);
	
}
