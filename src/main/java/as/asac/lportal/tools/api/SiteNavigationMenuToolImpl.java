/*
 * Renders site navigation menus as HTML strings for a theme. Each public method first calls
 * getSiteNavigationMenu to fetch the root items of a menu, found by name in the scope group. It
 * then walks those items. A "layout" item is resolved to its page from the layoutUuid, groupId and
 * privateLayout type settings; a "url" item is read straight from its properties.
 * getSiteNavigationMenuItemsHTML builds a configurable nested list and descends one level per call
 * through _getSiteNavigationMenuItemNavigation, handing pages with no menu-item children to
 * LayoutTool. getSiteNavigationMenuLink and getSiteNavigationMenuFA produce flat lists of links
 * and icons.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.layout.seo.model.LayoutSEOEntry;
import com.liferay.layout.seo.service.LayoutSEOEntryLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.service.LayoutLocalServiceUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ArrayUtil;
import com.liferay.portal.kernel.util.FriendlyURLNormalizerUtil;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.UnicodeProperties;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.site.navigation.model.SiteNavigationMenu;
import com.liferay.site.navigation.model.SiteNavigationMenuItem;
import com.liferay.site.navigation.service.SiteNavigationMenuItemLocalServiceUtil;
import com.liferay.site.navigation.service.SiteNavigationMenuLocalServiceUtil;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.osgi.service.component.annotations.ReferencePolicyOption;

/**
 * Published as SiteNavigationMenuTool with service.ranking 100, so a consumer that binds a single
 * SiteNavigationMenuTool prefers this component over lower-ranked ones. immediate = true activates
 * it as soon as its mandatory LayoutTool reference is satisfied.
 */
@Component(
	property = {
		"service.ranking:Integer=100"
	}, 
	immediate = true,
	service = SiteNavigationMenuTool.class
)
public class SiteNavigationMenuToolImpl implements SiteNavigationMenuTool{

	// Mandatory static reference, so the component cannot activate without a LayoutTool. It
	// supplies page icons and settings, plus the child-page navigation used when a page item has
	// no menu-item children.
	@Reference
	private LayoutTool _layoutTool;

	// Optional, dynamic and greedy, so this field may be null at any moment and is rebound when a
	// higher-ranked DLTool appears. That is why it is volatile and why both image branches test it
	// for null before calling it.
	@Reference(
		policy = ReferencePolicy.DYNAMIC, 
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL
	)
	private volatile DLTool _dlTool;

	// Builds a ul of the menu's root items at level 1. Every option comes from params, and a
	// missing key falls back to an empty string, false, -1 or "1". Each li holds a link with
	// optional icon, image and background spans, the escaped name, and then either a nested
	// subtree or a right icon. Returns an empty string when the menu is missing or has no root
	// items. An item that throws is logged and the loop moves on to the next item.
	@Override
	public String getSiteNavigationMenuItemsHTML(String siteNavigationMenuName, Map<String, String> params, ThemeDisplay themeDisplay) {

		Layout layout = themeDisplay.getLayout();
		Locale locale = themeDisplay.getLocale();
		
		StringBuilder navigation = new StringBuilder();

		// Root items always sit at level 1. The show*Levels arrays are tested against this value,
		// and the recursion starts from it.
		int levelInit = 1;

		String listCssClass = params.getOrDefault("listCssClass", "");
		String listItemCssClass = params.getOrDefault("listItemCssClass", "");
		String listItemLinkCssClass = params.getOrDefault("listItemLinkCssClass", "");

		boolean showChildren = GetterUtil.getBoolean(params.get("showChildren"), false);
		String childrenWrapperCssClass = params.getOrDefault("childrenWrapperCssClass", "");
		String childrenContainerCssClass = params.getOrDefault("childrenContainerCssClass", "");
		String childrenListCssClass = params.getOrDefault("childrenListCssClass", "");
		String childrenListItemCssClass = params.getOrDefault("childrenListItemCssClass", "");
		String childrenListItemLinkCssClass = params.getOrDefault("childrenListItemLinkCssClass", "");
		// -1 means no depth limit. Any other value stops nested lists once the recursion's level
		// reaches it.
		int childrenLevel = GetterUtil.getInteger(params.get("childrenLevel"), -1);
		boolean collapsible = GetterUtil.getBoolean(params.get("collapsible"), false);
		String dropdownCssClass = params.getOrDefault("dropdownCssClass", "icon-toggle");
		String dropdownDataToggle = params.getOrDefault("dropdownDataToggle", "collapse");
		String fontAwesomeClassDown = params.getOrDefault("fontAwesomeClassDown", "");
		String fontAwesomeClassRight = params.getOrDefault("fontAwesomeClassRight", "");
		boolean showLayoutTitle = GetterUtil.getBoolean(params.get("showLayoutTitle"), false);
		boolean showIcon = GetterUtil.getBoolean(params.get("showIcon"), false);
		// Level lists are comma-separated numbers parsed into ints. The default "1" limits icons
		// to root items, while "1,2" would also allow them on the first child level, which
		// LayoutTool receives the arrays for.
		int[] showIconLevels = GetterUtil.getIntegerValues(StringUtil.split(params.getOrDefault("showIconLevels", String.valueOf(levelInit))));
		boolean showImage = GetterUtil.getBoolean(params.get("showImage"), false);
		int[] showImageLevels = GetterUtil.getIntegerValues(StringUtil.split(params.getOrDefault("showImageLevels", String.valueOf(levelInit))));
		boolean showImageBackground = GetterUtil.getBoolean(params.get("showImageBackground"), false);
		int[] showImageBackgroundLevels = GetterUtil.getIntegerValues(StringUtil.split(params.getOrDefault("showImageBackgroundLevels", String.valueOf(levelInit))));

		// Empty when no menu with this name exists in the scope group, in which case no ul is
		// written at all.
		List<SiteNavigationMenuItem> items = getSiteNavigationMenu(siteNavigationMenuName, themeDisplay);

		if (!items.isEmpty()) {

			navigation.append("<ul class=\"").append(listCssClass).append("\">");

			for (SiteNavigationMenuItem item : items) {
				
				try {
	
					long itemId = item.getSiteNavigationMenuItemId();
	
					UnicodeProperties unicodeProperties = new UnicodeProperties();
					// fastLoad parses the item's typeSettings text into the key/value properties
					// read below.
					unicodeProperties.fastLoad(item.getTypeSettings());
					
					Layout itemLayout = null;

					// Only "layout" items resolve to a page. For any other type itemLayout stays
					// null, which turns off open state, icons, images, backgrounds and the
					// page-based subtree fallback.
					if (item.getType().equalsIgnoreCase("layout")) {
						
						String layoutUuid = unicodeProperties.getProperty("layoutUuid");
						long layoutGroupId = GetterUtil.getLong(unicodeProperties.getProperty("groupId"));
						boolean privateLayout = GetterUtil.getBoolean(unicodeProperties.getProperty("privateLayout"));
						itemLayout = LayoutLocalServiceUtil.fetchLayout(layoutUuid, layoutGroupId, privateLayout);
					}
	
					// open drives the "open" class here and aria-expanded on the toggle. It comes
					// from the item page's isChildSelected check against the current page.
					boolean open = Validator.isNotNull(itemLayout)
						? itemLayout.isChildSelected(true, layout)
						: false;
	
					// Objects.equals lets a null itemLayout compare as unequal to the current page
					// without throwing.
					boolean selected = Objects.equals(itemLayout, themeDisplay.getLayout());
					
					String itemName = _getSiteNavigationMenuItemName(item, itemLayout, showLayoutTitle, locale);
					String itemTitleHelp = LanguageUtil.format(locale, "go-to-x", itemName);
					
					String itemURL = _getSiteNavigationMenuItemURL(item, itemLayout, themeDisplay);
					
					// Children are counted from either source. A page item with no sub-items in
					// the menu still gets a subtree when its page has child pages.
					boolean hasChildren = _hasSiteNavigationMenuItemChildren(item)
										|| (Validator.isNotNull(itemLayout)
											&& itemLayout.hasChildren());
					
					// The display name is escaped before this point, so entities such as &amp; go
					// through the normalizer.
					String normalizedName = FriendlyURLNormalizerUtil.normalize(itemName);

					// The normalized name becomes a CSS class. For example, a name of "About Us"
					// on an open item yields "<listItemCssClass> about-us open".
					String cssClass = listItemCssClass + " " + normalizedName + (open ? " open" : "");
					// For example, a selected item with listItemLinkCssClass "nav-link" and
					// children ends up with "level-1 level selected nav-link has-children".
					String cssClassLink = "level-1 level" + (selected ? " selected" : "") + (Validator.isNotNull(listItemLinkCssClass) ? " " + listItemLinkCssClass : "");
					
					if (hasChildren) {
						cssClassLink += " has-children";
					}
	
					navigation.append("<li class=\"").append(cssClass).append("\">");
						
					navigation.append("<a class=\"").append(cssClassLink).append("\" href=\"").append(itemURL).append("\" title=\"").append(itemTitleHelp).append("\">");
					
					// Requires the flag, level 1 in showIconLevels and a resolved page. The
					// icon-wrapper span is written only when the page has an icon image or a
					// fontAwesome setting, so no empty wrapper appears.
					if (showIcon 
						&& ArrayUtil.contains(showIconLevels, levelInit)
						&& Validator.isNotNull(itemLayout)
					) {
						String layoutItemIcon =  _layoutTool.getLayoutIcon(itemLayout, "", true);
						String layoutItemFontAwesome =  _layoutTool.getLayoutSetting(itemLayout, "fontAwesome");

						if (Validator.isNotNull(layoutItemIcon) || Validator.isNotNull(layoutItemFontAwesome)) {
							
							navigation.append("<span class=\"icon-wrapper\">");
								
							if (Validator.isNotNull(layoutItemIcon)) {
								navigation.append("<img src=\"" 
												+ layoutItemIcon 
												+ "\" alt=\"" 
												+ LanguageUtil.get(themeDisplay.getLocale(), "image")
												+ " " + itemName
												+ "\" />"
												);
							}
							
							if (Validator.isNotNull(layoutItemFontAwesome)) {
								navigation.append("<i class=\"icon " 
												+ HtmlUtil.escapeAttribute(layoutItemFontAwesome)
												+ "\"><!-- icon --></i>"
												);
							}
							
							navigation.append("</span>");
						}
					}
					
					// Besides the flag and level, this needs a resolved page and a bound DLTool,
					// because the thumbnail lookup goes through _dlTool.
					if (showImage
						&& ArrayUtil.contains(showImageLevels, levelInit)
						&& Validator.isNotNull(itemLayout)
						&& Validator.isNotNull(_dlTool)) {
							
						// The fallback image path is built from the layout set's "banner" setting
						// as /documents/<groupId>/<banner>. It is empty when no banner is set.
						String imageDefault = Validator.isNotNull(themeDisplay.getLayoutSet().getSettingsProperty("banner"))
													? "/documents/" + themeDisplay.getLayoutSet().getGroupId() + "/" + themeDisplay.getLayoutSet().getSettingsProperty("banner")
													: "";
							
						// The page's "image" type setting is the first choice. An Open Graph image
						// file set on the page's SEO entry replaces it when that file entry
						// exists.
						String childImageUuid = itemLayout.getTypeSettingsProperty("image");
							
						LayoutSEOEntry childSEOEntry = LayoutSEOEntryLocalServiceUtil.fetchLayoutSEOEntry(itemLayout.getGroupId(), itemLayout.isPrivateLayout(), itemLayout.getLayoutId());
							
						if(Validator.isNotNull(childSEOEntry)){
							DLFileEntry openGraphImageFileEntry = DLFileEntryLocalServiceUtil.fetchDLFileEntry(childSEOEntry.getOpenGraphImageFileEntryId());

							if (Validator.isNotNull(openGraphImageFileEntry)) {
								childImageUuid = openGraphImageFileEntry.getUuid();
							}
						}
							
						// The thumbnail is looked up by uuid in the scope group, with imageDefault
						// passed as the fallback. An empty result writes nothing.
						String layoutImageThumbnail =  _dlTool.getThumbnailByUuid(childImageUuid, themeDisplay.getScopeGroupId(), "2", imageDefault);
							
						if (Validator.isNotNull(layoutImageThumbnail)) {
								
							navigation.append("<span class=\"image-wrapper\" style=\"background-image: url(" 
											+ layoutImageThumbnail
											+ ")\">");
							
							// The visually hidden label gives screen readers text for a
							// background-only image.
							navigation.append("<span class=\"sr-only\">"
											+ LanguageUtil.get(locale, "image")
											+ " "
											+ itemName
											+ "</span>");
							
							navigation.append("</span>");	
						}
							
					}
					
					// The background needs its own "background" type setting on the page. Unlike
					// the image branch, no default is passed, so a page without one shows no
					// background span.
					if (showImageBackground
						&& ArrayUtil.contains(showImageBackgroundLevels, levelInit)
						&& Validator.isNotNull(itemLayout)
						&& Validator.isNotNull(_dlTool)
						&& Validator.isNotNull(itemLayout.getTypeSettingsProperty("background")))
					{

						String layoutImageBackgroundUuid = itemLayout.getTypeSettingsProperty("background");
									
						String layoutImageBackgroundThumbnail =  _dlTool.getThumbnailByUuid(
							layoutImageBackgroundUuid, themeDisplay.getScopeGroupId(), "2");
							
						if (Validator.isNotNull(layoutImageBackgroundThumbnail)) {
								
							navigation.append("<span class=\"image-wrapper image-wrapper-bg\" style=\"background-image: url(" 
											+ layoutImageBackgroundThumbnail
											+ ")\">");
							
							navigation.append("<span class=\"sr-only\">"
											+ LanguageUtil.get(locale, "image")
											+ " "
											+ itemName
											+ "</span>");
							
							navigation.append("</span>");
						}
							
					}
						
					navigation.append("<span class=\"name\">").append(itemName).append("</span>");
						
					navigation.append("</a>");
	
					// A subtree is written only when showChildren is on. With collapsible, a
					// toggle link comes first; it targets the nested ul by id.
					if (showChildren && hasChildren) {
						
						if(collapsible) {
	
							List<SiteNavigationMenuItem> children = _getSiteNavigationMenuItemChildren(item);
							
							// With no menu-item children, the subtree comes from LayoutTool's page
							// navigation. The toggle then targets "#item-" plus the page's
							// layoutId instead of the menu item id that the menu-based ul uses for
							// its id.
							boolean childrenLayoutsNavigation = children.isEmpty() && Validator.isNotNull(itemLayout);

							if (childrenLayoutsNavigation) {
								itemId = itemLayout.getLayoutId();
							}

							navigation.append("<a href=\"#item-" + itemId + "\" ");
							navigation.append("aria-controls=\"#item-" + itemId + "\" ");
							navigation.append("class=\"" + dropdownCssClass + "\" ");
							navigation.append("data-toggle=\"" + dropdownDataToggle + "\" ");
							navigation.append("aria-expanded=\"" + (open ? "true" : "false") + "\">");
							navigation.append("<i class=\"" + fontAwesomeClassDown + "\"><!-- icon --></i>");
							navigation.append("<span class=\"sr-only\">" + itemName + "</span>");
							navigation.append("</a>");
						}
	
						// The recursion starts at levelInit. The nested call labels its list
						// children-level-1 and its links level-2.
						navigation.append(_getSiteNavigationMenuItemNavigation(item, itemLayout, collapsible, fontAwesomeClassDown, fontAwesomeClassRight, showLayoutTitle, showIcon, showIconLevels, showImage, showImageLevels, showImageBackground, showImageBackgroundLevels, levelInit, childrenLevel, dropdownCssClass, dropdownDataToggle, childrenWrapperCssClass, childrenContainerCssClass, childrenListCssClass, childrenListItemCssClass, childrenListItemLinkCssClass, themeDisplay));
					} else {

						// Items that show no subtree, either because they have no children or
						// because showChildren is off, get a right-pointing icon span when
						// fontAwesomeClassRight is set.
						if (Validator.isNotNull(fontAwesomeClassRight)) {
							navigation.append(
								"<span class=\"icon-toggle\"><i class=\""
								+ fontAwesomeClassRight 
								+ "\"><!-- icon --></i><span class=\"sr-only\">"
								+ itemName
								+ "</span></span>"
							);
						}

					}
	
					navigation.append("</li>");

				} catch (Exception e) {
					// Only this item is abandoned; the remaining items are still rendered and the
					// outer ul is still closed.
					_log.error(e);
				}

			}
	
			navigation.append("</ul>");

		}
		return navigation.toString();
	}

	// Looks up the named menu in the scope group and returns only its root items, those with
	// parent id 0. Returns Collections.emptyList(), which is immutable, when no menu matches. Each
	// item is logged only when debug logging is enabled.
	@MethodInfo(
		params = "String siteNavigationMenuName, ThemeDisplay themeDisplay"
	)
	@Override
	public List<SiteNavigationMenuItem> getSiteNavigationMenu(String siteNavigationMenuName, ThemeDisplay themeDisplay) {

		_log.debug("getNavigationMenu {navigationMenuName:" + siteNavigationMenuName + ", themeDisplay: "+ themeDisplay +"}");
		
		long groupId = themeDisplay.getScopeGroupId();

		SiteNavigationMenu siteNavigationMenu = SiteNavigationMenuLocalServiceUtil.fetchSiteNavigationMenuByName(groupId, siteNavigationMenuName);
		
		if (Validator.isNotNull(siteNavigationMenu)) {
			
			long parentSiteNavigationMenuItemId = 0;
			
			List<SiteNavigationMenuItem> siteNavigationMenuItemList = SiteNavigationMenuItemLocalServiceUtil.getSiteNavigationMenuItems(siteNavigationMenu.getSiteNavigationMenuId(), parentSiteNavigationMenuItemId);
			
			if(_log.isDebugEnabled()){
				for(SiteNavigationMenuItem siteNavigationMenuItem : siteNavigationMenuItemList) {
					_log.debug(siteNavigationMenuItem.getClass().getName() + " : " + siteNavigationMenuItem);
				}
			}
			
			return siteNavigationMenuItemList;
			
		}

		return Collections.emptyList();
	}

	// Shorthand that passes empty strings for both CSS class arguments.
	@Override
	public String getSiteNavigationMenuLink(String navigationMenuName, ThemeDisplay themeDisplay) {
		return getSiteNavigationMenuLink(navigationMenuName, "", "", themeDisplay);
	}

	// Writes a flat div and ul of root items with no nesting; the menu name becomes the div's
	// class. Every item gets an li, so an item whose page is missing or hidden, or whose type is
	// "node", leaves an empty li. Returns an empty string when the menu has no items.
	@Override
	public String getSiteNavigationMenuLink(String navigationMenuName, String cssClass, String entryCssClass, ThemeDisplay themeDisplay) {
		StringBuffer markup = new StringBuffer();

		_log.debug("getSiteNavigationMenuLink {navigationMenuName:" + navigationMenuName + ", themeDisplay: "+ themeDisplay +"}");

		List<SiteNavigationMenuItem> navigationMenuList = getSiteNavigationMenu(navigationMenuName, themeDisplay);
			
		if (navigationMenuList.size() > 0) {
			
			markup.append("<div class=\"" + navigationMenuName + "\"><ul class=\"links " + cssClass + "\">");
			
			for(SiteNavigationMenuItem siteNavigationMenuItem : navigationMenuList) {
				
				UnicodeProperties unicodeProperties = new UnicodeProperties();
				
				unicodeProperties.fastLoad(siteNavigationMenuItem.getTypeSettings());
				
				markup.append("<li class=\"" + entryCssClass + "\">");
				
				if (siteNavigationMenuItem.getType().equalsIgnoreCase("layout")) {
					
					String  defaultLanguageId = unicodeProperties.getProperty("defaultLanguageId");
					// The custom label is read from the name_ property for the item's default
					// language; for example, defaultLanguageId en_US reads name_en_US. When that
					// label is empty, the page title is used instead.
					String name = unicodeProperties.getProperty("name_"+defaultLanguageId);
					
					String layoutUuid = unicodeProperties.getProperty("layoutUuid");
					long layoutGroupId = GetterUtil.getLong(unicodeProperties.getProperty("groupId"));
					boolean privateLayout = GetterUtil.getBoolean(unicodeProperties.getProperty("privateLayout"));
					
					Layout layout = LayoutLocalServiceUtil.fetchLayout(layoutUuid, layoutGroupId, privateLayout);
					
					_log.debug("layout:" + layout);
					
					
					if(Validator.isNotNull(layout) && !layout.isHidden()) {
						// Uses the page title in the request locale, or the page name when no
						// title is set.
						String title = (Validator.isNotNull(layout.getTitle(themeDisplay.getLocale()))) ? layout.getTitle(themeDisplay.getLocale()) : layout.getName(themeDisplay.getLocale());
						String defaultTitle = layout.getName(LocaleUtil.getDefault());
						// The class comes from the page name in the portal's default locale, so it
						// stays the same whatever the request locale.
						String layoutCssClass = FriendlyURLNormalizerUtil.normalize(defaultTitle);
						if(Validator.isNull(name)) {
							name = title;
						}
						try {
							markup.append("<a class=\"" + layoutCssClass + "\" href=\"" + PortalUtil.getLayoutFullURL(layout, themeDisplay) + "\">" + HtmlUtil.escape(name) + "</a>");
						} catch (PortalException e) {
							_log.error(e);
						}
					}
				}
				
				if (siteNavigationMenuItem.getType().equalsIgnoreCase("url")) {
					
					String  defaultLanguageId = unicodeProperties.getProperty("defaultLanguageId");
					String name = unicodeProperties.getProperty("name_"+defaultLanguageId);
					String url = unicodeProperties.getProperty("url");
					// useNewTab defaults to false when absent. When true, the target is set from
					// an onclick handler instead of a target attribute.
					boolean useNewTab = GetterUtil.getBoolean(unicodeProperties.getProperty("useNewTab", "false"));
					
					markup.append("<a " + (useNewTab ? "onclick='this.target=\"_blank\"'" : "") + " href=\"" + HtmlUtil.escapeHREF(url) + "\">" + HtmlUtil.escape(name) + "</a>");
				}
				
				if (siteNavigationMenuItem.getType().equalsIgnoreCase("node")) {
				}
				markup.append("</li>");
			}
			
			markup.append("</ul></div>");
		}
	
		_log.debug(markup);
		
		return markup.toString();

	}

	// Writes a centred inline list in which each link holds an icon span and a screen-reader label
	// instead of visible text. Layout items whose page is missing or hidden produce an empty li.
	// Returns an empty string when the menu has no items.
	@Override
	public String getSiteNavigationMenuFA(String navigationMenuName, ThemeDisplay themeDisplay) {

		StringBuffer markup = new StringBuffer();

		Locale locale = themeDisplay.getLocale();

		_log.debug("getNavigationMenuFA {navigationMenuName:" + navigationMenuName + ", themeDisplay: "+ themeDisplay +"}");

		List<SiteNavigationMenuItem> navigationMenuList = getSiteNavigationMenu(navigationMenuName, themeDisplay);
			
		if (navigationMenuList.size() > 0) {
			
			markup.append("<div class=\"" + navigationMenuName + "\"><ul class=\"list-inline font-awesome text-center\">");
			
			for(SiteNavigationMenuItem siteNavigationMenuItem : navigationMenuList) {
				
				markup.append("<li class=\"list-inline-item\">");
				
				UnicodeProperties unicodeProperties = new UnicodeProperties();
				unicodeProperties.fastLoad(siteNavigationMenuItem.getTypeSettings());
				
				if (siteNavigationMenuItem.getType().equalsIgnoreCase("layout")) {
					
					String layoutUuid = unicodeProperties.getProperty("layoutUuid");
					long layoutGroupId = GetterUtil.getLong(unicodeProperties.getProperty("groupId"));
					boolean privateLayout = GetterUtil.getBoolean(unicodeProperties.getProperty("privateLayout"));
					
					Layout layout = LayoutLocalServiceUtil.fetchLayout(layoutUuid, layoutGroupId, privateLayout);
					
					if(Validator.isNotNull(layout) && !layout.isHidden()) {	
						// GetterUtil.getString returns the page name when the localized title is
						// null. If the result is still empty, the default-locale name is used on
						// the next line.
						String title = GetterUtil.getString(layout.getTitle(themeDisplay.getLocale()), layout.getName(themeDisplay.getLocale()));
						String defaultTitle = layout.getName(LocaleUtil.getDefault());
						if(Validator.isNull(title)) {
							title = defaultTitle;
						}
						String defaultLanguageId = unicodeProperties.getProperty("defaultLanguageId");
						// The two-argument getProperty returns the title when no name_ property
						// exists for the default language.
						String name = unicodeProperties.getProperty("name_"+defaultLanguageId, title);
						String layoutCssClass = FriendlyURLNormalizerUtil.normalize(defaultTitle);
						// The page's fontAwesome type setting provides the icon class. When it is
						// unset, the name itself is used as the class.
						String fontAwesomeClass = layout.getTypeSettingsProperty("fontAwesome", name);
						String layoutItemTitleHelp = LanguageUtil.format(locale, "go-to-x", new String[] {HtmlUtil.escape(name)});
						
						String target = "";
						// Pages of URL type open in a new tab through an onclick handler.
						if (layout.isTypeURL()) {
							target = " onclick=\"this.target='_blank'\" ";
						}
						try {
							markup.append("<a class=\"" + layoutCssClass + "\" href=\"" + PortalUtil.getLayoutFullURL(layout, themeDisplay) + "\" title=\""+layoutItemTitleHelp+"\"" + target +"><span class=\"" + HtmlUtil.escapeAttribute(name) + " " + HtmlUtil.escapeAttribute(fontAwesomeClass) + "\"" + "><span class=\"sr-only\">" + HtmlUtil.escape(name) + "</span></span></a>");
						} catch (PortalException e) {
							_log.error(e);
						}
					}
				}
				
				// For url items the name serves as the span's class, and the screen-reader text is
				// the escaped URL rather than the name.
				if (siteNavigationMenuItem.getType().equalsIgnoreCase("url")) {
					
					String  defaultLanguageId = unicodeProperties.getProperty("defaultLanguageId");
					String name = unicodeProperties.getProperty("name_"+defaultLanguageId);
					String url = unicodeProperties.getProperty("url");
					boolean useNewTab = GetterUtil.getBoolean(unicodeProperties.getProperty("useNewTab", "false"));
					String layoutItemTitleHelp = LanguageUtil.format(locale, "go-to-x", new String[] {HtmlUtil.escape(name)});
					markup.append("<a " + (useNewTab ? "onclick='this.target=\"_blank\"'" : "") + " href=\"" + HtmlUtil.escapeHREF(url) + "\" "
											+ "title=\""+layoutItemTitleHelp+"\">"
											+ "<span class=\"" + HtmlUtil.escapeAttribute(name) + "\""
											+ "><span class=\"sr-only\">" + HtmlUtil.escape(url) + "</span></span></a>");
				}
				
				
				markup.append("</li>");
			}
			
			markup.append("</ul></div>");
		}
	
		_log.debug(markup);
		
		return markup.toString();
	}

	// Renders one nested level below parentItem and calls itself for deeper levels, adding one to
	// level each time. When the item has no menu-item children but has a page, the whole subtree
	// is delegated to LayoutTool. Otherwise it writes a wrapper span, a container span and a ul
	// with id item-<parentItemId>. Returns an empty string when there are neither menu children
	// nor a page.
	private String _getSiteNavigationMenuItemNavigation(
		SiteNavigationMenuItem parentItem,
		Layout parentItemLayout,
		boolean collapsible,
		String fontAwesomeClassDown,
		String fontAwesomeClassRight,
		boolean showLayoutTitle,
		boolean showIcon,
		int[] showIconLevels,
		boolean showImage,
		int[] showImageLevels,
		boolean showImageBackground,
		int[] showImageBackgroundLevels,
		int level,
		int childrenLevel,
		String dropdownCssClass, String dropdownDataToggle, String childrenWrapperCssClass, String childrenContainerCssClass, String childrenListCssClass, String childrenListItemCssClass, String childrenListItemLinkCssClass, ThemeDisplay themeDisplay
	) {

		Layout layout = themeDisplay.getLayout();
		Locale locale = themeDisplay.getLocale();
		
		StringBuilder navigation = new StringBuilder();

		List<SiteNavigationMenuItem> children = _getSiteNavigationMenuItemChildren(parentItem);
		
		if (children.isEmpty() && Validator.isNotNull(parentItemLayout)) {
		
			// No menu item children: fall back to the layout's own child pages.
			String navigationHTML = "";
			
			try {
				navigationHTML = _layoutTool.getLayoutNavigation(
					parentItemLayout,
					fontAwesomeClassDown,
					fontAwesomeClassRight,
					showLayoutTitle,
					showIcon,
					showIconLevels,
					showImage,
					showImageLevels,
					showImageBackground,
					showImageBackgroundLevels,
					level,
					childrenLevel,
					collapsible,
					dropdownCssClass, dropdownDataToggle, childrenWrapperCssClass, childrenContainerCssClass, childrenListCssClass, childrenListItemCssClass, childrenListItemLinkCssClass, themeDisplay
				);
			} catch (Exception e) {
				_log.error(e);
			} finally {
		
				// Returning from finally yields whatever navigationHTML holds. After a logged
				// exception that is the empty string, so the caller still gets a string.
				return navigationHTML;
			}
		}
		
		long parentItemId = parentItem.getSiteNavigationMenuItemId();

		// The child list starts expanded when the current page lies beneath the parent item's page,
		// as the parent's toggle reports.
		boolean open = false;

		try {
			open = Validator.isNotNull(parentItemLayout) && parentItemLayout.isChildSelected(true, layout);
		} catch (PortalException e) {
			_log.error(e);
		}

		// For example, at level 1 with childrenListCssClass "sub", collapsible on and the current
		// page beneath the parent, this becomes "children children-level-1 sub collapse show".
		String cssClass = "children children-level-" + level;
		
		if (!childrenListCssClass.isEmpty()) {
			cssClass += " " + childrenListCssClass;
		}

		if (collapsible) {
			cssClass += open ? " collapse show" : " collapse";
		}


		if (!children.isEmpty()) {
			
			navigation
				.append("<span class=\"children-wrapper ")
					.append("children-wrapper-level-").append(level).append(" ")
					.append(childrenWrapperCssClass)
				.append("\">");
			
			navigation
				.append("<span class=\"children-container ")
					.append("children-container-level-").append(level).append(" ")
					.append(childrenContainerCssClass)
				.append("\">");
			
			// The id must equal the "#item-<id>" href of the parent's toggle for the collapse to
			// find this list.
			navigation.append("<ul id=\"item-" + parentItemId + "\" class=\"").append(cssClass).append("\">");
	
			for (SiteNavigationMenuItem item : children) {
				
				try {
					long itemId = item.getSiteNavigationMenuItemId();
					
					UnicodeProperties unicodeProperties = new UnicodeProperties();
					unicodeProperties.fastLoad(item.getTypeSettings());
							
					Layout itemLayout = null;
	
					if (item.getType().equalsIgnoreCase("layout")) {
						
						String layoutUuid = unicodeProperties.getProperty("layoutUuid");
						long layoutGroupId = GetterUtil.getLong(unicodeProperties.getProperty("groupId"));
						boolean privateLayout = GetterUtil.getBoolean(unicodeProperties.getProperty("privateLayout"));
						itemLayout = LayoutLocalServiceUtil.fetchLayout(layoutUuid, layoutGroupId, privateLayout);
					}
	
					String itemName = _getSiteNavigationMenuItemName(item, itemLayout, showLayoutTitle, locale);
					String itemTitleHelp = LanguageUtil.format(locale, "go-to-x", itemName);
					
					String itemURL = _getSiteNavigationMenuItemURL(item, itemLayout, themeDisplay);
					
					// Links on this list are labelled one level deeper than the list itself; a
					// children-level-1 list holds level-2 links.
					int childLevel = level + 1;
					
					String itemCss = "child";
					
					if (!childrenListItemCssClass.isEmpty()) {
						itemCss += " " + childrenListItemCssClass;
					}
					
					String itemLinkCss = "child-link level level-"+childLevel;
					
					if (!childrenListItemLinkCssClass.isEmpty()) {
						itemLinkCss +=" " + childrenListItemLinkCssClass;
					}
					
					navigation
						.append("<li class=\"").append(itemCss).append("\">");
					
					navigation
						.append("<a class=\"" + itemLinkCss + "\" ").append("href=\"" + itemURL + "\" ")
						.append("title=\"" + itemTitleHelp + "\"")
						.append(">").append(itemName).append("</a>");
					
					boolean showLevel = true;
	
					// For example, with childrenLevel 2: at level 1 the items still get nested
					// lists, at level 2 nothing deeper is written. With -1 there is no limit.
					if (childrenLevel != -1 && level >= childrenLevel) {
						showLevel = false;
					}
					
					// && binds tighter than ||, giving the same grouping as the explicit
					// parentheses in the top-level method.
					boolean hasChildren = _hasSiteNavigationMenuItemChildren(item)
											|| Validator.isNotNull(itemLayout)
												&& itemLayout.hasChildren();
		
					if (hasChildren && showLevel) {
	
						if(collapsible) {
							List<SiteNavigationMenuItem> itemChildren = _getSiteNavigationMenuItemChildren(item);
							
							boolean childrenLayoutsNavigation = itemChildren.isEmpty() && Validator.isNotNull(itemLayout);
	
							if (childrenLayoutsNavigation) {
								itemId = itemLayout.getLayoutId();
							}
		
							// Same toggle as at the top level, with the target switched to the
							// page's layoutId when the subtree will come from LayoutTool.
							navigation
								.append("<a href=\"#item-" + itemId + "\" ")
								.append("class=\"" + dropdownCssClass + "\" ")
								.append("data-toggle=\"" + dropdownDataToggle + "\">")
								.append("<i class=\"" + fontAwesomeClassDown + "\"><!--icon--></i>")
								.append("<span class=\"sr-only\">" + itemName + "</span>")
								.append("</a>");
						}
		
		
						// Nested calls pass empty strings for the wrapper, container, list, item
						// and link class arguments. The caller-supplied children classes therefore
						// apply only to the first nested level.
						navigation.append(_getSiteNavigationMenuItemNavigation(
							item,
							itemLayout,
							collapsible,
							fontAwesomeClassDown,
							fontAwesomeClassRight,
							showLayoutTitle,
							showIcon,
							showIconLevels,
							showImage,
							showImageLevels,
							showImageBackground,
							showImageBackgroundLevels,
							childLevel,
							childrenLevel,
							dropdownCssClass, dropdownDataToggle, "", "", "", "", "", themeDisplay
						));
					}
	
					navigation.append("</li>");
	
				} catch (Exception e) {
					_log.error(e);
				}
			}
	
			navigation.append("</ul>");
			
			navigation.append("</span>"); // Children container.
			
			navigation.append("</span>"); // Children wrapper.
		}
	
		return navigation.toString();
	}

	// Returns "#" unless a URL can be built. A layout item uses the passed page, or fetches it
	// when null, and returns its full URL; a "url" item returns its escaped url property. "#"
	// remains for a null item, any other type, a missing page or a PortalException.
	private String _getSiteNavigationMenuItemURL(
			SiteNavigationMenuItem siteNavigationMenuItem,
			Layout layout,
			ThemeDisplay themeDisplay
	)
	{
		String url = "#";

		if(Validator.isNotNull(siteNavigationMenuItem)){
				
			UnicodeProperties unicodeProperties = new UnicodeProperties();
			unicodeProperties.fastLoad(siteNavigationMenuItem.getTypeSettings());
			
			if (siteNavigationMenuItem.getType().equalsIgnoreCase("layout")) {
				
				if (Validator.isNull(layout)) {
					String layoutUuid = unicodeProperties.getProperty("layoutUuid");
					long layoutGroupId = GetterUtil.getLong(unicodeProperties.getProperty("groupId"));
					boolean privateLayout = GetterUtil.getBoolean(unicodeProperties.getProperty("privateLayout"));
					layout = LayoutLocalServiceUtil.fetchLayout(layoutUuid, layoutGroupId, privateLayout);
				}
		
				if(Validator.isNotNull(layout)) {
					try {
						url = PortalUtil.getLayoutFullURL(layout, themeDisplay);
					} catch (PortalException e) {
						_log.error(e);
					}
				}
			}
			
			if (siteNavigationMenuItem.getType().equalsIgnoreCase("url")) {
				url = HtmlUtil.escapeHREF(unicodeProperties.get("url"));
			}

		}

		return url;
	}

	// Starts from the item's getName(). For a resolved page it switches to the page's name, or its
	// title when showLayoutTitle is set, and lets useCustomName decide whether the menu label
	// overrides it. For other types, or an unresolved page, the menu label always applies. The
	// result is HTML-escaped, so callers append it without further escaping.
	private String _getSiteNavigationMenuItemName(
			SiteNavigationMenuItem siteNavigationMenuItem,
			Layout layout,
			boolean showLayoutTitle,
			Locale locale
	)
	{
		String name = "";

		if(Validator.isNotNull(siteNavigationMenuItem)){

			name = siteNavigationMenuItem.getName();

			boolean useCustomName = true;
	
			UnicodeProperties unicodeProperties = new UnicodeProperties();
			unicodeProperties.fastLoad(siteNavigationMenuItem.getTypeSettings());
			
			if (siteNavigationMenuItem.getType().equalsIgnoreCase("layout")) {
				
				if (Validator.isNull(layout)) {
					String layoutUuid = unicodeProperties.getProperty("layoutUuid");
					long layoutGroupId = GetterUtil.getLong(unicodeProperties.getProperty("groupId"));
					boolean privateLayout = GetterUtil.getBoolean(unicodeProperties.getProperty("privateLayout"));
					layout = LayoutLocalServiceUtil.fetchLayout(layoutUuid, layoutGroupId, privateLayout);
				}
		
				if(Validator.isNotNull(layout)){

					name = layout.getName(locale);
	
					if (showLayoutTitle) {
						name = layout.getTitle(locale);
					}
	
					// GetterUtil.getBoolean gives false when useCustomName is absent, so the
					// page's own name or title is kept by default.
					useCustomName = GetterUtil.getBoolean(unicodeProperties.get("useCustomName"));
				}
			}
	
			if (useCustomName) {
				String siteNavigationMenuItemDefaultLanguageId = unicodeProperties.get("defaultLanguageId");
				String siteNavigationMenuItemName = unicodeProperties.get("name_" + siteNavigationMenuItemDefaultLanguageId);
				// A label for the request locale wins. For example, locale es_ES reads name_es_ES,
				// and when that is empty the name_ label for the item's default language is used.
				String siteNavigationMenuItemNameLocale = unicodeProperties.get("name_" + locale.toString());
				
				if (Validator.isNotNull(siteNavigationMenuItemNameLocale)) {
					name = siteNavigationMenuItemNameLocale;
				}
				else {
					name = siteNavigationMenuItemName;
				}
				
				
			}
			
			name = HtmlUtil.escape(name);

		}

		return name;
	}

	// Fetches the full child list just to test its size, so each call costs a service query.
	private boolean _hasSiteNavigationMenuItemChildren(SiteNavigationMenuItem item) {
		int count = _getSiteNavigationMenuItemChildren(item).size();

		return count > 0;
	}	
	// Children are the items of the same menu whose parent is this item's id, in the order the
	// service returns them.
	private List<SiteNavigationMenuItem> _getSiteNavigationMenuItemChildren(SiteNavigationMenuItem parent) {
		
		return SiteNavigationMenuItemLocalServiceUtil.getSiteNavigationMenuItems(
				parent.getSiteNavigationMenuId(), parent.getSiteNavigationMenuItemId());
	}	


	
	// Shared by every method for error and debug output.
	private static final Log _log = LogFactoryUtil.getLog(SiteNavigationMenuToolImpl.class);
}
