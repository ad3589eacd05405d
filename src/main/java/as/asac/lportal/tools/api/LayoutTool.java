package as.asac.lportal.tools.api;

import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.layout.seo.model.LayoutSEOEntry;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.model.LayoutSet;
import com.liferay.portal.kernel.theme.ThemeDisplay;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Layout, navigation and SEO helpers; implementations are injected optionally into other tools, so
 * callers must tolerate the service being absent.
 */
public interface LayoutTool {

	public String getMenuNavigation(ThemeDisplay themeDisplay, String navigationTypes, String cssClassList, String cssClassLink, boolean showRootLayout,
			boolean useChildren);

	public String getMenuNavigation(ThemeDisplay themeDisplay, String navigationTypes, String cssClassList, String cssClassLink, boolean showRootLayout,
			boolean useChildren, boolean includeSelected, String cssClassListSelected, String cssClassLinkSelected);

	public String getMenuNavigation(ThemeDisplay themeDisplay, String navigationTypes, String cssClassList, String cssClassLink, boolean showRootName,
			boolean useChildren, boolean includeSelected, String cssClassListSelected, String cssClassLinkSelected, boolean excludeHiddenLayout);

	public String getMenuNavigation(ThemeDisplay themeDisplay, String navigationTypes, String cssClassList, String cssClassLink, boolean showRootName,
			boolean useChildren, boolean includeSelected, String cssClassListSelected, String cssClassLinkSelected, boolean excludeHiddenLayout, boolean showDescription,
			boolean excludeIcon);

	public String getMenuNavigation(ThemeDisplay themeDisplay, String navigationTypes, String cssClassList, String cssClassLink, boolean showRootName,
			boolean useChildren, boolean includeSelected, String cssClassListSelected, String cssClassLinkSelected, boolean excludeHiddenLayout, boolean showDescription,
			boolean excludeIcon, int depth);

	public String getMenuNavigation(ThemeDisplay themeDisplay, String orderBy, Map<String, String> options);

	public List<Layout> getMenu(ThemeDisplay themeDisplay, String id);

	public Layout getLayoutByFriendlyURL(long groupId, boolean isPrivate, String friendlyURL);

	public Layout getLayoutByFriendlyURL(long companyId, String friendlyURL);

	public Layout getLayoutByJournalData(String data);

	/**
	 * GroupToolImpl relies on the returned layout being non-null and having a friendly URL
	 * contained in its full URL.
	 */
	public Layout getHomeLayout(long groupId, boolean isPrivate);

	public String getLayoutSetting(Layout layout, String key);

	public String getLayoutSetting(long plid, String key);

	public String getLayoutSetSetting(LayoutSet layoutSet, String key);

	public String getLayoutSetSetting(long groupId, String key);

	public String getLayoutSetBannerPath(long groupId, boolean isPrivate);

	/**
	 * Despite the parameter name, the id given is the layoutId to look up within the group.
	 */
	public Layout getLayoutByLayoutId(long groupId, boolean isPrivate, long parentLayoutId);

	public Layout getLayoutByPlid(long plid);

	public Layout getLayoutByUuid(String uuid, long plid, boolean isPrivate);

	public String getLayoutFriendlyURLByLayoutId(long companyId, boolean isPrivate, long layoutId);

	public String getLayoutFriendlyURLByLayoutId(long companyId, boolean isPrivate, long layoutId, Locale locale);

	public String getLayoutFriendlyURLByPlid(long plid, Locale locale);

	/**
	 * The result must end with the layout's friendly URL for GroupToolImpl.getGroupURL to derive a
	 * site base URL from it.
	 */
	public String getLayoutFullURLByLayout(Layout layout, Locale locale);

	public String getLayoutFullURLByLayout(Layout layout, Locale locale, Locale defaultLocale);

	public String getLayoutFullURLByLayoutId(long companyId, boolean isPrivate, long parentLayoutId, Locale locale);

	public String getLayoutFullURLByLayoutId(long companyId, boolean isPrivate, long parentLayoutId, Locale locale, Locale defaultLocale);

	public String getLayoutFullURLByPlid(long plid, Locale locale);

	public String getLayoutFullURLByUuid(long companyId, String uuid, boolean isPrivate, Locale locale);

	public String getLayoutFullURLByPath(final String path, final ThemeDisplay themeDisplay);

	public String getLayoutFullURLByPath(final String path, final ThemeDisplay themeDisplay, final Locale locale);

	public String getLayoutCssClass(Layout layout);

	public String getExpando(Layout layout, String key);

	public String getExpando(Layout layout, String key, Locale locale);

	public String getTitle(Layout layout, Locale locale);

	public String getDescription(Layout layout, Locale locale);

	public String getLayoutURL(Layout layout, ThemeDisplay themeDisplay);

	public String getLayoutIcon(Layout layout, String cssClass, boolean useDiv);

	public String getAncestorStyleBookEntry(Layout layout);

	public LayoutSEOEntry getLayoutSEOEntry(Layout layout);

	public String getOpenGraphDescription(Layout layout, Locale locale);

	public DLFileEntry getOpenGraphImageDLFileEntry(Layout layout) throws Exception;

	public String getOpenGraphImageURL(Layout layout, ThemeDisplay themeDisplay) throws Exception;

	/**
	 * Fully parameterized navigation builder; the arrays choose which tree levels are included for
	 * children, parents and ancestors.
	 */
	public String getLayoutNavigation(Layout layout, String orderBy, String navigationType, boolean showRootName, boolean useChildren, int[] childLevels, boolean includeSelected,
			int[] parentLevels, boolean includeParents, int[] ancestorLevels, int depth, int rootLayoutType, boolean showDescription, String parentCssClass,
			String parentCssSelectedClass, String cssClass, String cssSelectedClass, String idPrefix, String rootAttributes, String childAttributes,
			ThemeDisplay themeDisplay) throws Exception;

}
