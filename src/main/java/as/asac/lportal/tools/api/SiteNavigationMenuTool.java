package as.asac.lportal.tools.api;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.site.navigation.model.SiteNavigationMenuItem;

import java.util.List;
import java.util.Map;

public interface SiteNavigationMenuTool {
	/**
	 * Builds menu markup for the named menu, styled by the options in params.
	 */
	public String getSiteNavigationMenuItemsHTML(
		String siteNavigationMenuName, Map<String, String> params,
		ThemeDisplay themeDisplay);

	public List<SiteNavigationMenuItem> getSiteNavigationMenu(
		String siteNavigationMenuName, ThemeDisplay themeDisplay);

	public String getSiteNavigationMenuFA(
			String navigationMenuName, ThemeDisplay themeDisplay)
		throws PortalException;

	public String getSiteNavigationMenuLink(
			String navigationMenuName, ThemeDisplay themeDisplay)
		throws PortalException;

	/**
	 * cssClass and entryCssClass are passed through into the generated link markup.
	 */
	public String getSiteNavigationMenuLink(
			String navigationMenuName, String cssClass, String entryCssClass,
			ThemeDisplay themeDisplay)
		throws PortalException;
}
