/*
 * Declares page (layout) helpers for building navigation menu HTML and finding layouts by friendly
 * URL, layout id, plid, uuid or as the home page. The helpers also read layout and layout set
 * settings, expando values, titles, icons and SEO data, and produce friendly and full URLs. A
 * layout is reached either as a Layout object or by ids: layout ids are scoped by group and a
 * private flag, while a plid stands alone. GroupToolImpl builds its group URL from getHomeLayout
 * and getLayoutFullURLByLayout.
 */
package as.asac.lportal.tools.api;

import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.layout.seo.model.LayoutSEOEntry;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.model.LayoutSet;
import com.liferay.portal.kernel.theme.ThemeDisplay;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface LayoutTool {

	/**
	 * Each menu overload appends options to the one before it: icons with two icon class names,
	 * then layout titles, then images and backgrounds, then a children depth. The last form takes
	 * its options as a string map instead, and the depth form names the item class
	 * listItemCssClass.
	 */
	public String getMenuNavigation(ThemeDisplay themeDisplay, String name, String listCssClass, String itemCssClass, boolean showChildren,
			boolean collapsible);

	public String getMenuNavigation(ThemeDisplay themeDisplay, String name, String listCssClass, String itemCssClass, boolean showChildren,
			boolean collapsible, boolean showIcon, String fontAwesomeClassDown, String fontAwesomeClassRight);

	public String getMenuNavigation(ThemeDisplay themeDisplay, String name, String listCssClass, String itemCssClass, boolean showChildren,
			boolean collapsible, boolean showIcon, String fontAwesomeClassDown, String fontAwesomeClassRight, boolean showLayoutTitle);

	public String getMenuNavigation(ThemeDisplay themeDisplay, String name, String listCssClass, String itemCssClass, boolean showChildren,
			boolean collapsible, boolean showIcon, String fontAwesomeClassDown, String fontAwesomeClassRight, boolean showLayoutTitle, boolean showImage,
			boolean showImageBackground);

	public String getMenuNavigation(ThemeDisplay themeDisplay, String name, String listCssClass, String listItemCssClass, boolean showChildren,
			boolean collapsible, boolean showIcon, String fontAwesomeClassDown, String fontAwesomeClassRight, boolean showLayoutTitle, boolean showImage,
			boolean showImageBackground, int childrenLevel);

	public String getMenuNavigation(ThemeDisplay themeDisplay, String name, Map<String, String> params);

	/**
	 * Returns the layouts for a menu name as a list rather than as HTML.
	 */
	public List<Layout> getMenu(ThemeDisplay themeDisplay, String name);

	/**
	 * The shorter form below has no private flag; this one chooses between public and private
	 * pages.
	 */
	public Layout getLayoutByFriendlyURL(long groupId, boolean isPrivate, String friendlyURL);

	public Layout getLayoutByFriendlyURL(long groupId, String friendlyURL);

	/**
	 * Finds a layout from a web content data string.
	 */
	public Layout getLayoutByJournalData(String data);

	public Layout getHomeLayout(long groupId, boolean isPrivate);

	/**
	 * Settings are read by key from a Layout, a LayoutSet or a plid; the plid form of
	 * getLayoutSetSetting also takes a plid, not a layout set id.
	 */
	public String getLayoutSetting(Layout layout, String key);

	public String getLayoutSetting(long plid, String key);

	public String getLayoutSetSetting(LayoutSet layoutSet, String key);

	public String getLayoutSetSetting(long plid, String key);

	/**
	 * Returns the banner path for a group's public or private layout set.
	 */
	public String getLayoutSetBannerPath(long groupId, boolean isPrivate);

	public Layout getLayoutByLayoutId(long groupId, boolean isPrivate, long layoutId);

	public Layout getLayoutByPlid(long plid);

	public Layout getLayoutByUuid(String uuid, long groupId, boolean isPrivate);

	/**
	 * Friendly URL lookups by layout id or by plid; the locale is optional only in the layout id
	 * form.
	 */
	public String getLayoutFriendlyURLByLayoutId(long groupId, boolean isPrivate, long layoutId);

	public String getLayoutFriendlyURLByLayoutId(long groupId, boolean isPrivate, long layoutId, Locale locale);

	public String getLayoutFriendlyURLByPlid(long plid, Locale locale);

	/**
	 * The full URL forms also accept a default locale. GroupToolImpl.getGroupURL relies on the
	 * home layout's friendly URL appearing inside this result.
	 */
	public String getLayoutFullURLByLayout(Layout layout, Locale locale);

	public String getLayoutFullURLByLayout(Layout layout, Locale locale, Locale defaultLocale);

	public String getLayoutFullURLByLayoutId(long groupId, boolean isPrivate, long layoutId, Locale locale);

	public String getLayoutFullURLByLayoutId(long groupId, boolean isPrivate, long layoutId, Locale locale, Locale defaultLocale);

	public String getLayoutFullURLByPlid(long plid, Locale locale);

	public String getLayoutFullURLByUuid(long groupId, String uuid, boolean isPrivate, Locale locale);

	/**
	 * Resolves a full URL from a path, using the given theme display.
	 */
	public String getLayoutFullURLByPath(final String path, final ThemeDisplay themeDisplay);

	public String getLayoutFullURLByPath(final String path, final ThemeDisplay themeDisplay, final Locale defaultLocale);

	public String getLayoutCssClass(Layout layout);

	public String getExpando(Layout layout, String key);

	public String getExpando(Layout layout, String key, Locale locale);

	public String getTitle(Layout layout, Locale locale);

	public String getDescription(Layout layout, Locale locale);

	public String getLayoutURL(Layout layout, ThemeDisplay themeDisplay);

	public String getLayoutIcon(Layout layout, String defaultIcon, boolean escape);

	public String getAncestorStyleBookEntry(Layout layout);

	/**
	 * SEO helpers. The Open Graph image methods declare throws Exception, so callers must catch
	 * it, as getLayoutNavigation also requires.
	 */
	public LayoutSEOEntry getLayoutSEOEntry(Layout layout);

	public String getOpenGraphDescription(Layout layout, Locale locale);

	public DLFileEntry getOpenGraphImageDLFileEntry(Layout layout) throws Exception;

	public String getOpenGraphImageURL(Layout layout, ThemeDisplay themeDisplay) throws Exception;

	/**
	 * The child list of a page, one level deeper than level; the level arrays choose the levels that
	 * show icons, images and backgrounds.
	 */
	public String getLayoutNavigation(Layout layoutItem, String fontAwesomeClassDown, String fontAwesomeClassRight, boolean showLayoutTitle, boolean showIcon, int[] showIconLevels, boolean showImage,
			int[] showImageLevels, boolean showImageBackground, int[] showImageBackgroundLevels, int level, int childrenLevel, boolean collapsible, String dropdownCssClass,
			String dropdownDataToggle, String childrenWrapperCssClass, String childrenContainerCssClass, String childrenListCssClass, String childrenListItemCssClass, String childrenListItemLinkCssClass,
			ThemeDisplay themeDisplay) throws Exception;

}
