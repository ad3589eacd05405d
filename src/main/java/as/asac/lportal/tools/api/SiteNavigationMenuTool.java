package as.asac.lportal.tools.api;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.site.navigation.model.SiteNavigationMenuItem;

import java.util.List;
import java.util.Map;

public interface SiteNavigationMenuTool {
	/**
	 * Builds menu markup for the named menu, skipping layouts named in mapExcludedLayouts.
	 */
	public String getSiteNavigationMenuItemsHTML(
		String menuTitle, Map<String, String> mapExcludedLayouts,
		ThemeDisplay themeDisplay);

	public List<SiteNavigationMenuItem> getSiteNavigationMenu(
		String menuTitle, ThemeDisplay themeDisplay);

	public String getSiteNavigationMenuFA(
			String menuTitle, ThemeDisplay themeDisplay)
		throws PortalException;

	public String getSiteNavigationMenuLink(
			String menuTitle, ThemeDisplay themeDisplay)
		throws PortalException;

	/**
	 * navMenuCss and fa are passed through into the generated link markup.
	 */
	public String getSiteNavigationMenuLink(
			String menuTitle, String navMenuCss, String fa,
			ThemeDisplay themeDisplay)
		throws PortalException;
}
