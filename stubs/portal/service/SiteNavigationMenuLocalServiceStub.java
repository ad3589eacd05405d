/*
 * Stand-in for the portal's SiteNavigationMenuLocalService and SiteNavigationMenuItemLocalService:
 * the data file's "siteNavigationMenus" (siteNavigationMenuId, groupId, name) and
 * "siteNavigationMenuItems" (siteNavigationMenuItemId, siteNavigationMenuId,
 * parentSiteNavigationMenuItemId, order, name, type, typeSettings).
 */
package portal.service;

import com.liferay.portal.kernel.util.OrderByComparator;
import com.liferay.site.navigation.model.SiteNavigationMenu;
import com.liferay.site.navigation.model.SiteNavigationMenuItem;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import portal.Data;

public class SiteNavigationMenuLocalServiceStub {

	public SiteNavigationMenu fetchSiteNavigationMenuByName(long groupId, String name) {
		return Data.stream(SiteNavigationMenu.class).filter(
			siteNavigationMenu -> (siteNavigationMenu.getGroupId() == groupId) &&
				siteNavigationMenu.getName().equals(name)
		).findFirst().orElse(null);
	}

	/**
	 * The menu items under a parent (0 for the menu's top level), in their order.
	 */
	public List<SiteNavigationMenuItem> getSiteNavigationMenuItems(
		long siteNavigationMenuId, long parentSiteNavigationMenuItemId) {

		return Data.stream(SiteNavigationMenuItem.class).filter(
			item -> (item.getSiteNavigationMenuId() == siteNavigationMenuId) &&
				(item.getParentSiteNavigationMenuItemId() == parentSiteNavigationMenuItemId)
		).sorted(
			Comparator.comparingInt(SiteNavigationMenuItem::getOrder)
		).collect(Collectors.toList());
	}

	/**
	 * The site's menus whose name holds the keywords (any case); start and end as the portal's
	 * ranges, -1 for all.
	 */
	public List<SiteNavigationMenu> getSiteNavigationMenus(
		long groupId, String keywords, int start, int end, OrderByComparator<SiteNavigationMenu> orderByComparator) {

		// The comparator is ignored, so results keep the data file's order; the portal sorts by
		// it.
		List<SiteNavigationMenu> siteNavigationMenus = Data.stream(SiteNavigationMenu.class).filter(
			siteNavigationMenu -> (siteNavigationMenu.getGroupId() == groupId) &&
				siteNavigationMenu.getName().toLowerCase().contains(keywords.toLowerCase())
		).collect(Collectors.toList());

		if (start == -1) {
			return siteNavigationMenus;
		}

		return siteNavigationMenus.subList(Math.min(start, siteNavigationMenus.size()), Math.min(end, siteNavigationMenus.size()));
	}

}
