/*
 * Renders a site navigation menu as nested HTML lists and provides lookups over Liferay layouts
 * (pages). It also builds their URLs, reads their type settings, expando values, SEO open graph
 * data and inherited style book CSS. The public getMenuNavigation overloads fill in defaults and
 * all funnel into the Map-based variant. That variant resolves top-level pages through getMenu,
 * writes the level-1 items itself, and hands each item's children to getLayoutNavigation, which
 * recurses down the page tree. DLTool and ExpandoTool are optional dynamic references that may be
 * absent, so image output checks _dlTool before use. Most lookups catch exceptions and return null
 * or an empty string instead of throwing.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.service.DLAppServiceUtil;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.document.library.util.DLURLHelperUtil;
import com.liferay.layout.seo.model.LayoutSEOEntry;
import com.liferay.layout.seo.service.LayoutSEOEntryLocalServiceUtil;
import com.liferay.portal.kernel.dao.orm.QueryUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.model.LayoutSet;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.service.LayoutLocalServiceUtil;
import com.liferay.portal.kernel.service.LayoutSetLocalServiceUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ArrayUtil;
import com.liferay.portal.kernel.util.FriendlyURLNormalizerUtil;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.MapUtil;
import com.liferay.portal.kernel.util.OrderByComparator;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.UnicodeProperties;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.site.navigation.model.SiteNavigationMenu;
import com.liferay.site.navigation.model.SiteNavigationMenuItem;
import com.liferay.site.navigation.service.SiteNavigationMenuItemLocalServiceUtil;
import com.liferay.site.navigation.service.SiteNavigationMenuLocalServiceUtil;
import com.liferay.site.navigation.util.comparator.SiteNavigationMenuItemOrderComparator;
import com.liferay.style.book.model.StyleBookEntry;
import com.liferay.style.book.service.StyleBookEntryLocalServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.osgi.service.component.annotations.ReferencePolicyOption;

/**
 * Registered as the LayoutTool service with service.ranking 100, so it outranks LayoutTool
 * services with a lower ranking when consumers bind a single instance; immediate activation starts
 * it without waiting for a consumer.
 */
@Component( immediate = true, property = { "service.ranking:Integer=100" }, service = LayoutTool.class)
public class LayoutToolImpl implements LayoutTool {
	
	// Optional, dynamic and greedy: the field can be null, can be rebound at runtime to a
	// higher-ranked DLTool, and is volatile so each reader sees the latest binding; every image
	// branch below tests it before calling it.
	@Reference(policy = ReferencePolicy.DYNAMIC, policyOption = ReferencePolicyOption.GREEDY, cardinality = ReferenceCardinality.OPTIONAL)
	private volatile DLTool _dlTool;
	
	// Same binding rules as _dlTool; getExpando copies it into a local and logs any failure
	// instead of throwing.
	@Reference(policy = ReferencePolicy.DYNAMIC, policyOption = ReferencePolicyOption.GREEDY, cardinality = ReferenceCardinality.OPTIONAL)
	private volatile ExpandoTool _expandoTool;

   // Shortest menu form: passes showIcon false, "fas fa-caret-down" as the expand icon and no
   // right icon. The next overload then turns showLayoutTitle on, so titles come from getTitle.
   @Override
   @MethodInfo( 
		params = "ThemeDisplay themeDisplay, String name, String listCssClass, String itemCssClass, boolean showChildren, boolean collapsible"
	)
   public String getMenuNavigation(ThemeDisplay themeDisplay, String name, String listCssClass, String itemCssClass, boolean showChildren, boolean collapsible) {
    	return getMenuNavigation(themeDisplay, name, listCssClass,itemCssClass, showChildren, collapsible,false,"fas fa-caret-down","");
    }
   // Adds icon settings and forces showLayoutTitle true, with images and background images off.
   @Override
   @MethodInfo( 
		params = "ThemeDisplay themeDisplay, String name, String listCssClass, String itemCssClass, boolean showChildren, boolean collapsible, boolean showIcon, String fontAwesomeClassDown, String fontAwesomeClassRight"
	)
   public String getMenuNavigation(ThemeDisplay themeDisplay, String name, String listCssClass, String itemCssClass, boolean showChildren, boolean collapsible, boolean showIcon, String fontAwesomeClassDown, String fontAwesomeClassRight) {
	   return getMenuNavigation(themeDisplay, name, listCssClass, itemCssClass, showChildren, collapsible, showIcon, fontAwesomeClassDown, fontAwesomeClassRight, true,false, false);
   }
   
   
   // Lets the caller choose showLayoutTitle; false makes items use the escaped page name instead
   // of the HTML title.
   @Override
   @MethodInfo( 
		params = "ThemeDisplay themeDisplay, String name, String listCssClass, String itemCssClass, boolean showChildren, boolean collapsible, boolean showIcon, String fontAwesomeClassDown, String fontAwesomeClassRight"
	)
   public String getMenuNavigation(ThemeDisplay themeDisplay, String name, String listCssClass, String itemCssClass, boolean showChildren, boolean collapsible, boolean showIcon, String fontAwesomeClassDown, String fontAwesomeClassRight, boolean showLayoutTitle) {
	   
	   return getMenuNavigation(themeDisplay, name, listCssClass, itemCssClass, showChildren, collapsible, showIcon, fontAwesomeClassDown, fontAwesomeClassRight, showLayoutTitle, false, false);
	   
   }
   // Adds image and background image switches and passes childrenLevel -1, which
   // getLayoutNavigation reads as no depth limit.
   @Override
   @MethodInfo( 
		params = "ThemeDisplay themeDisplay, String name, String listCssClass, String itemCssClass, boolean showChildren, boolean collapsible, boolean showIcon, String fontAwesomeClassDown, String fontAwesomeClassRight"
	)
   public String getMenuNavigation(ThemeDisplay themeDisplay, String name, String listCssClass, String itemCssClass, boolean showChildren, boolean collapsible, boolean showIcon, String fontAwesomeClassDown, String fontAwesomeClassRight, boolean showLayoutTitle, boolean showImage, boolean showImageBackground) {
	   
	   return getMenuNavigation(themeDisplay, name, listCssClass, itemCssClass, showChildren, collapsible, showIcon, fontAwesomeClassDown, fontAwesomeClassRight, showLayoutTitle, showImage, showImageBackground,-1);
	   
   }
   
   // Converts the positional arguments into the string map read by the Map-based overload. Keys
   // not set here (link classes, children wrapper/container/list classes, dropdown class and
   // toggle, the *Levels lists) take that overload's defaults, so icons and images appear on level
   // 1 only.
   @Override
   @MethodInfo( 
		params = "ThemeDisplay themeDisplay, String name, String listCssClass, String itemCssClass, boolean showChildren, boolean collapsible, boolean showIcon, String fontAwesomeClassDown, String fontAwesomeClassRight"
	)
    public String getMenuNavigation(
    		
    		ThemeDisplay themeDisplay, 
    		String name, 
    		String listCssClass, 
    		String listItemCssClass, 
    		boolean showChildren,
    		boolean collapsible,
    		boolean showIcon,
    		String fontAwesomeClassDown,
    		String fontAwesomeClassRight,
    		boolean showLayoutTitle,boolean showImage, boolean showImageBackground, int childrenLevel) { 
    	
    	
    	// A fresh map per call; booleans and ints are stored as text and parsed back with
    	// GetterUtil on the other side.
    	Map<String, String> params = new HashMap<String, String>();
    	
    	
    	
    	
    	params.put("listCssClass", listCssClass);
    	params.put("listItemCssClass", listItemCssClass);
    	params.put("showChildren", String.valueOf(showChildren));
    	
    	params.put("collapsible", String.valueOf(collapsible));
    	params.put("showIcon", String.valueOf(showIcon));
    	params.put("fontAwesomeClassDown", fontAwesomeClassDown);
    	params.put("fontAwesomeClassRight", fontAwesomeClassRight);
    	
    	
    	params.put("showLayoutTitle", String.valueOf(showLayoutTitle));
    	params.put("showImage", String.valueOf(showImage));
    	params.put("showImageBackground", String.valueOf(showImageBackground));
    	params.put("childrenLevel", String.valueOf(childrenLevel));
    	
    	
    	return getMenuNavigation(themeDisplay, name, params);
    }
   // Core renderer: returns an empty string when the named menu yields no visible pages, otherwise
   // one ul with an li per page, each holding a link, optional icon/image spans and, when enabled,
   // a nested children block. Missing map keys fall back to the defaults below; a boolean key
   // counts as true only when GetterUtil parses it so, and is false when absent.
   @Override
   @MethodInfo( 
		params = "ThemeDisplay themeDisplay, String name, Map<String, String> params"
	)
    public String getMenuNavigation(
    		
    		ThemeDisplay themeDisplay, 
    		String name, 
    		Map<String, String> params) {
    	
    		// The current page drives the selected/open state of every item and, through getMenu,
    		// the choice of the private or public layout set.
    		Layout layout =themeDisplay.getLayout();
    		

        	Locale locale=themeDisplay.getLocale();

        	StringBuilder navigation = new StringBuilder();
			// Level number of the menu's own items; it is the default entry of each *Levels list
			// and the level handed to getLayoutNavigation for the first children block.
			int levelInit = 1;
			
			String listCssClass="";
        	String listItemCssClass="";
        	String listItemLinkCssClass="";
        	boolean showChildren=false;
        	String childrenWrapperCssClass="";
        	String childrenContainerCssClass="";
        	String childrenListCssClass="";
        	String childrenListItemCssClass="";
        	String childrenListItemLinkCssClass="";
        	int childrenLevel=-1;
        	
        	boolean collapsible=false;
        	String dropdownCssClass="";
        	String dropdownDataToggle="";
    		String fontAwesomeClassDown="";
    		String fontAwesomeClassRight="";
    		boolean showLayoutTitle=false;
        	boolean showIcon=false;
			// Placeholder; replaced below by the parsed showIconLevels value.
			int[] showIconLevels={levelInit};
        	
        	boolean showImage=false;
			int[] showImageLevels= {levelInit};

        	boolean showImageBackground=false;
			int[] showImageBackgroundLevels= {levelInit};
        	
        	
			
			listCssClass=params.getOrDefault("listCssClass","");
			listItemCssClass=params.getOrDefault("listItemCssClass","");
			listItemLinkCssClass=params.getOrDefault("listItemLinkCssClass","");
			showChildren=GetterUtil.getBoolean(params.get("showChildren"), false);
			childrenWrapperCssClass=params.getOrDefault("childrenWrapperCssClass","");
			childrenContainerCssClass=params.getOrDefault("childrenContainerCssClass","");
			childrenListCssClass=params.getOrDefault("childrenListCssClass","");
			childrenListItemCssClass=params.getOrDefault("childrenListItemCssClass","");
			childrenListItemLinkCssClass=params.getOrDefault("childrenListItemLinkCssClass","");
			
        	childrenLevel=GetterUtil.getInteger(params.get("childrenLevel"), -1);
			
			collapsible=GetterUtil.getBoolean(params.get("collapsible"), false);
			// Defaults for the collapse toggle anchor: its class and its data-toggle attribute.
			dropdownCssClass=params.getOrDefault("dropdownCssClass","icon-toggle");
			dropdownDataToggle=params.getOrDefault("dropdownDataToggle","collapse");
			
			fontAwesomeClassDown=params.getOrDefault("fontAwesomeClassDown","");
			fontAwesomeClassRight=params.getOrDefault("fontAwesomeClassRight","");
			showLayoutTitle=GetterUtil.getBoolean(params.get("showLayoutTitle"), false);
			showIcon=GetterUtil.getBoolean(params.get("showIcon"), false);
			// Level lists are comma-separated integers, e.g. "1,2" becomes {1,2} and shows icons
			// on the menu items and their direct children; when the key is absent the string "1"
			// gives {1}, limiting icons to the top level.
			showIconLevels=GetterUtil.getIntegerValues(StringUtil.split(params.getOrDefault("showIconLevels", String.valueOf(levelInit))));
			showImage=GetterUtil.getBoolean(params.get("showImage"), false);
			showImageLevels=GetterUtil.getIntegerValues(StringUtil.split(params.getOrDefault("showImageLevels", String.valueOf(levelInit))));
			showImageBackground=GetterUtil.getBoolean(params.get("showImageBackground"), false);
			showImageBackgroundLevels=GetterUtil.getIntegerValues(StringUtil.split(params.getOrDefault("showImageBackgroundLevels", String.valueOf(levelInit))));
			
			// Keeps only non-hidden pages from the resolved menu entries.
			List<Layout> layouts = getMenu( themeDisplay,  name).stream().filter(l-> !l.isHidden()).collect(Collectors.toList());

            // An empty result produces no markup at all rather than an empty ul.
            if (layouts.size() > 0) {
			    navigation.append("<ul class=\""+listCssClass+"\">");
				List<Layout> parentLayouts=null;
				try {
					// On a PortalException parentLayouts stays null and the ancestor search below
					// is skipped.
					parentLayouts = layout.getAncestors();
				}catch(PortalException e) {

				}
				Layout selectedLayout=null;
				
				// The item to mark "open" is the current page if it is itself a menu entry,
				// otherwise the first of its ancestors that is one; e.g. on page Team under About,
				// with About in the menu, About gets "open". If neither matches, no item is
				// marked.
				if(layouts.contains(layout)) {
					selectedLayout=layout;
				}
				else  if (Validator.isNotNull(parentLayouts)) {
				
					for (Layout parentLayout : parentLayouts) {
						
						if(layouts.contains(parentLayout)) {
							selectedLayout=parentLayout;
							break;
						}
					}
				}

								
		        for (Layout layoutItem : layouts) {
		            if(!layoutItem.isHidden()) {

	                    try {			                 	
								// Each item is built in its own try block: a PortalException is
								// logged and the loop carries on with the next page.
								String layoutItemURL = getLayoutURL(layoutItem, themeDisplay);
								// If the chosen title is empty in the request locale, the escaped
								// name in the default locale is used instead.
								String layoutItemTitle =(showLayoutTitle?getTitle(layoutItem, locale):HtmlUtil.escape(layoutItem.getName(locale)));
								
								String defaultTitle = HtmlUtil.escape(layoutItem.getName(LocaleUtil.getDefault()));

								if(Validator.isNull(layoutItemTitle)) {
									layoutItemTitle=defaultTitle;
								}
			                    
								String layoutItemDescription = getDescription(layoutItem, locale);
								
								// Per-page "cssClass" type setting, empty when unset.
								String layoutItemCssClass = getLayoutSetting(layoutItem,"cssClass");
			                    
			                    // Localized "go-to-x" message with the title substituted, used as
			                    // the link's title attribute.
			                    String layoutItemTitleHelp = LanguageUtil.format(locale,  "go-to-x", layoutItemTitle);

			                    String layoutItemTitleNormalize=FriendlyURLNormalizerUtil.normalize(layoutItemTitle);
								
								// E.g. list item class "item", title "About Us" normalized to
								// "about-us" and page class "highlight" give "item about-us
								// highlight"; empty parts leave extra spaces.
								String cssClass =listItemCssClass + " " + layoutItemTitleNormalize + " " + layoutItemCssClass;
								
								// open feeds aria-expanded on the toggle; it is true when the
								// current page sits under this item in the page tree.
								boolean open = layoutItem.isChildSelected( true, layout);
								boolean selected= Objects.equals(layoutItem, themeDisplay.getLayout());
								cssClass = (Objects.equals(layoutItem,selectedLayout) ? cssClass + " open" : cssClass);

			                   boolean hasChildren= layoutItem.hasChildren();
			                   
			                   // Top-level links always carry "level-1 level", then " selected"
			                   // for the current page, the optional link class and " has-children"
			                   // for pages with child pages, e.g. "level-1 level selected nav-link
			                   // has-children".
			                   String cssClassLink="level-1 level"+(selected ? " selected" : "")+(Validator.isNotNull(listItemLinkCssClass)?" "+listItemLinkCssClass:"");
			                   if(hasChildren) {
			                	   cssClassLink+=" has-children";
			                   }

			                    navigation.append("<li class=\""+cssClass+"\">");
			                    
			                    navigation.append("<a class=\""+cssClassLink+"\"  href=\"" +  layoutItemURL + "\" title=\""+layoutItemTitleHelp +"\">");

			                    // Icons are written only when showIcon is on and level 1 is listed
			                    // in showIconLevels.
			                    if(showIcon && ArrayUtil.contains(showIconLevels, levelInit)) {
			                    
				                    // With escape true this is the escaped layout icon image URL,
				                    // or the empty default when the page has no icon image.
				                    String layoutItemIcon = getLayoutIcon(layoutItem, "", true);
				                    String layoutItemFontAwesome=getLayoutSetting(layoutItem,"fontAwesome");
				                    if(Validator.isNotNull(layoutItemIcon) || Validator.isNotNull(layoutItemFontAwesome)) {
										navigation.append("<span class=\"icon-wrapper\">");
				                    	if(Validator.isNotNull(layoutItemIcon)) {												
											navigation.append("<img src=\""+layoutItemIcon+"\" alt=\"" + LanguageUtil.get(themeDisplay.getLocale(), "image") + " "+layoutItemTitle+"\" />");
				                    	}
				                    	if(Validator.isNotNull(layoutItemFontAwesome)) {
											navigation.append("<i class=\"icon "+layoutItemFontAwesome+"\"><!-- icon --></i>");
				                    	}
										navigation.append("</span>" );
				                    }
			                    }

			                    
			                    // The layout set's "banner" setting, when set, becomes a
			                    // "/documents/{groupId}/{banner}" path passed as the fallback
			                    // image to the thumbnail call; "2" and the fallback are passed
			                    // through as they are.
			                    if(showImage && Validator.isNotNull(_dlTool) && ArrayUtil.contains(showImageLevels, levelInit)) {
		                    	   String imageDefault="";
		                    	   if(Validator.isNotNull(themeDisplay.getLayoutSet().getSettingsProperty("banner"))){
		                    		   imageDefault="/documents/"+themeDisplay.getLayoutSet().getGroupId()+"/"+themeDisplay.getLayoutSet().getSettingsProperty("banner");
		                    	   }
			                	   
			            		   // The page's "image" type setting holds the document uuid of
			            		   // its menu image.
			            		   String layoutImageUuid = layoutItem.getTypeSettingsProperty("image");
			            		   String layoutImageThumbnail= _dlTool.getThumbnailByUuid(layoutImageUuid,themeDisplay.getScopeGroupId(),"2",imageDefault);
			        			   if(Validator.isNotNull(layoutImageThumbnail)) {
										navigation.append("<span class=\"image-wrapper\" style=\"background-image: url("+layoutImageThumbnail+")\">");
										navigation.append("<span class=\"sr-only\">" + LanguageUtil.get(locale, "image") + " "+layoutItemTitle+"</span>");
										navigation.append("</span>");
			        			   }
			                    }
			                    
			                    // Background images require a "background" type setting on the
			                    // page and use the three-argument thumbnail call, so no banner
			                    // fallback applies.
			                    if(showImageBackground && Validator.isNotNull(_dlTool) && ArrayUtil.contains(showImageBackgroundLevels, levelInit) && Validator.isNotNull(layoutItem.getTypeSettingsProperty("background"))) {
				                    String layoutImageBackgroundUuid = layoutItem.getTypeSettingsProperty("background");
				                    String layoutImageBackgroundThumbnail= _dlTool.getThumbnailByUuid(layoutImageBackgroundUuid,themeDisplay.getScopeGroupId(),"2");
				        			   if(Validator.isNotNull(layoutImageBackgroundThumbnail)) {
											navigation.append("<span class=\"image-wrapper image-bg\" style=\"background-image: url("+layoutImageBackgroundThumbnail+")\">");
											navigation.append("<span class=\"sr-only\">" + LanguageUtil.get(locale, "image") + " "+layoutItemTitle+"</span>");
											navigation.append("</span>");
				        			   }
			                    }
			
								// Only the top level writes a description, cut to 75 characters by
								// StringUtil.shorten.
								navigation.append("<span class=\"name\">"+layoutItemTitle+"</span>");
			                	if(Validator.isNotNull(layoutItemDescription)) {
									navigation.append("<span class=\"description\">"+StringUtil.shorten(layoutItemDescription, 75)+"</span>");
			                	}
							navigation.append("</a>");

			                    // The toggle's href and aria-controls "#item-{layoutId}" target
			                    // the id that getLayoutNavigation gives the ul it writes for this
			                    // page, so each toggle controls its own children list.
			                    if(showChildren && hasChildren) {
					               if(collapsible) {
										navigation.append("<a href=\"#item-" + layoutItem.getLayoutId() + "\" ");
										navigation.append("aria-controls=\"#item-" + layoutItem.getLayoutId() + "\" ");
										navigation.append("class=\""+dropdownCssClass+"\" ");
										navigation.append("data-toggle=\""+dropdownDataToggle+"\" ");
										navigation.append("aria-expanded=\""+(open?"true":"false")+"\">");
										navigation.append("<i class=\""+fontAwesomeClassDown+"\"><!-- icon --></i>");
										navigation.append("<span class=\"sr-only\">"+HtmlUtil.escape(layoutItem.getName(locale))+"</span>");
										navigation.append("</a>");
					               }
		                    	// Children start at level 1 here, so their block gets
		                    	// "children-level-1" classes and their links "level-2", and the
		                    	// caller's children CSS classes apply only to this first block.
		                    	navigation.append(getLayoutNavigation(layoutItem, fontAwesomeClassDown, fontAwesomeClassRight, showLayoutTitle, showIcon, showIconLevels, showImage, showImageLevels, showImageBackground, showImageBackgroundLevels, levelInit, childrenLevel, collapsible, dropdownCssClass, dropdownDataToggle, childrenWrapperCssClass, childrenContainerCssClass, childrenListCssClass, childrenListItemCssClass, childrenListItemLinkCssClass, themeDisplay));
			                        }
			                        else {
			                        	// Pages without rendered children may show the
			                        	// right-pointing icon instead of a toggle.
			                        	if(Validator.isNotNull(fontAwesomeClassRight)) {
											navigation.append("<span class=\"icon-toggle\" ><i class=\""+fontAwesomeClassRight+"\"><!-- icon --></i><span class=\"sr-only\">"+HtmlUtil.escape(layoutItem.getName(locale))+"</span></span>");
			                        	}
			                        }
								navigation.append("</li>");
		                    } catch (PortalException e) {
		                        _log.error(e);
					        }
		            }
				}
			    navigation.append("</ul>");
            }

			return navigation.toString();
   }

   
   
    // Writes the visible children of layoutItem as two wrapper spans around a ul with id
    // "item-{layoutId}", recursing into grandchildren; returns an empty string when there are
    // none. level is the level used for this block's CSS classes, and its links are tagged
    // level+1. A PortalException from reading ancestors propagates to the caller, while per-child
    // failures are logged and skipped.
    @Override
    public String getLayoutNavigation(
					        		
    		Layout layoutItem,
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
    		boolean collapsible,
    		String dropdownCssClass,
    		String dropdownDataToggle,
    		String childrenWrapperCssClass,
    		String childrenContainerCssClass,
    		String childrenListCssClass,
    		String childrenListItemCssClass,
    		String childrenListItemLinkCssClass,
    		
    		ThemeDisplay themeDisplay
    		) throws PortalException {
    	
        Layout layout =themeDisplay.getLayout();
        Locale locale=themeDisplay.getLocale();


        StringBuilder navigation = new StringBuilder();
        
        List<Layout> layouts =layoutItem.getChildren().stream().filter(l-> !l.isHidden()).collect(Collectors.toList());

		// The block is open when the current page is layoutItem itself or one of its descendants.
		boolean open = layout.getAncestors().contains(layoutItem) || Objects.equals(layoutItem, layout);

		// E.g. level 1 with childrenListCssClass "sub" and collapsible on an open branch gives
		// "children children-level-1 sub collapse show"; closed branches get just "collapse".
		String cssClass="children children-level-"+level+(Validator.isNotNull(childrenListCssClass)?" "+childrenListCssClass:"");
		if(collapsible) {
			cssClass+=(open?" collapse show":" collapse");
		}

        
        if (layouts.size() > 0) {    
        	String childrenWrapper="children-wrapper children-wrapper-level-"+level+(Validator.isNotNull(childrenWrapperCssClass)?" "+childrenWrapperCssClass:"");
            navigation.append("<span class=\""+childrenWrapper+"\">");
        	String childrenContainer="children-container children-container-level-"+level+(Validator.isNotNull(childrenContainerCssClass)?" "+childrenContainerCssClass:"");
            navigation.append("<span class=\""+childrenContainer+"\">");
            navigation.append("<ul id=\"item-" + layoutItem.getLayoutId() + "\" class=\""+cssClass+"\">");

            for (Layout child : layouts) {

                if(!child.isHidden() ) {
   
	                    try {			                       	                    	
		                    String layoutItemURL = getLayoutURL(child, themeDisplay);
							String layoutItemTitle = (showLayoutTitle?getTitle(child, locale):HtmlUtil.escape(child.getName(locale)));								
							String layoutItemTitleHelp = LanguageUtil.format(locale,  "go-to-x", layoutItemTitle);
	                        // childOpen adds "open" to the li when the current page is below this
	                        // child.
	                        boolean childOpen = child.isChildSelected(true, layout);
	                        boolean selected = Objects.equals(child, themeDisplay.getLayout());
	                        boolean children = child.hasChildren();
	                        
	                        String itemCssClass="child"+(Validator.isNotNull(childrenListItemCssClass)?" "+childrenListItemCssClass:"");
	                        itemCssClass = (childOpen ? itemCssClass + " open" : itemCssClass);
	                        
	                        // Absolute depth of the child (ancestor count + 1), passed as level to
	                        // the recursive call, whereas childLevelCSS is this block's level + 1.
	                        // For a menu of root pages both agree (a child of a root page gets 2
	                        // either way); for menu entries deeper in the tree they differ.
	                        int childLevel = child.getAncestors().size() + 1;
	                        int childLevelCSS=level+1;
	                        
	                        String cssClassLink="child-link level-"+childLevelCSS+" level"+(selected ? " selected" : "")+(Validator.isNotNull(childrenListItemLinkCssClass)?" "+childrenListItemLinkCssClass:"");
	                        
	                        navigation.append("<li class=\"" + itemCssClass + "\">");

		                    // Level lists are matched against childLevelCSS, so "1,2" enables
		                    // icons on the first children block.
		                    if(showIcon && ArrayUtil.contains(showIconLevels, childLevelCSS)) {
		                    
			                    String childItemIcon = getLayoutIcon(child, "", true);
			                    String childItemFontAwesome=getLayoutSetting(child,"fontAwesome");
			                    if(Validator.isNotNull(childItemIcon) || Validator.isNotNull(childItemFontAwesome)) {
									navigation.append("<span class=\"icon-wrapper\">");
			                    	if(Validator.isNotNull(childItemIcon)) {
										navigation.append("<img src=\""+childItemIcon+"\" alt=\"" + LanguageUtil.get(themeDisplay.getLocale(), "image") + " "+layoutItemTitle+"\" />");
			                    	}
			                    	if(Validator.isNotNull(childItemFontAwesome)) {
										navigation.append("<i class=\"icon "+childItemFontAwesome+"\"><!-- icon --></i>");
			                    	}
									navigation.append("</span>" );
			                    }
		                    }

		                    if(showImage && Validator.isNotNull(_dlTool) && ArrayUtil.contains(showImageLevels, childLevelCSS)) {
	                    	   String imageDefault="";
	                    	   if(Validator.isNotNull(themeDisplay.getLayoutSet().getSettingsProperty("banner"))){
	                    		   imageDefault="/documents/"+themeDisplay.getLayoutSet().getGroupId()+"/"+themeDisplay.getLayoutSet().getSettingsProperty("banner");
	                    	   }
		                	   
		            		   // An open graph image set on the child's SEO entry overrides the
		            		   // "image" type setting; its file entry uuid is passed to the
		            		   // thumbnail lookup instead.
		            		   String childImageUuid = child.getTypeSettingsProperty("image");
		            		   
		            		   LayoutSEOEntry childSEOEntry=LayoutSEOEntryLocalServiceUtil.fetchLayoutSEOEntry(child.getGroupId(), child.isPrivateLayout(), child.getLayoutId());
		                       if(Validator.isNotNull(childSEOEntry)) {
		                    		DLFileEntry openGraphImageFileEntry = DLFileEntryLocalServiceUtil.fetchDLFileEntry(childSEOEntry.getOpenGraphImageFileEntryId());
		                    		if(Validator.isNotNull(openGraphImageFileEntry)) {
		                    			childImageUuid=openGraphImageFileEntry.getUuid();
		                    		}
		            		   }
		            		   
		            		   String layoutImageThumbnail= _dlTool.getThumbnailByUuid(childImageUuid,themeDisplay.getScopeGroupId(),"2",imageDefault);
		        			   
		            		   if(Validator.isNotNull(layoutImageThumbnail)) {
		            		   
		            			   navigation.append("<span class=\"image-wrapper\" style=\"background-image: url("+layoutImageThumbnail+")\">");
		            			   navigation.append("<span class=\"sr-only\">" + LanguageUtil.get(locale, "image") + " "+layoutItemTitle+"</span>");
		            			   navigation.append("</span>");
		        			   }
		                    }
		                    
		                    if(showImageBackground && Validator.isNotNull(_dlTool) && ArrayUtil.contains(showImageBackgroundLevels, childLevelCSS) && Validator.isNotNull(child.getTypeSettingsProperty("background"))) {
			                    String childImageBackgroundUuid = child.getTypeSettingsProperty("background");
			                    String childImageBackgroundThumbnail= _dlTool.getThumbnailByUuid(childImageBackgroundUuid,themeDisplay.getScopeGroupId(),"2");
			                    if(Validator.isNotNull(childImageBackgroundThumbnail)) {
			                    	navigation.append("<span class=\"image-wrapper image-bg\" style=\"background-image: url("+childImageBackgroundThumbnail+")\">");
			                    	navigation.append("<span class=\"sr-only\">" + LanguageUtil.get(locale, "image") + " "+layoutItemTitle+"</span>");
			                    	navigation.append("</span>");
			                    }
		                    }

							// Unlike the top level, the icon and image spans are written before
							// and outside the link, and no description is shown.
							navigation.append("<a class='" + cssClassLink + "' href=\"" +  layoutItemURL + "\" title=\""+layoutItemTitleHelp +"\">"+layoutItemTitle+"</a>");

					               // Decides whether this child's own children are rendered. With
					               // childrenLevel set, recursion stops once the parent's depth
					               // reaches childrenLevel: with childrenLevel 2, a parent at
					               // depth 1 (1 > 1 false) still recurses and a parent at depth 2
					               // (2 > 1) does not.
					               boolean showLevel=true;
					               
					               if(childrenLevel !=-1) {
						               int layoutLevel = layoutItem.getAncestors().size() + 1;
						               
						               if(layoutLevel > (childrenLevel-1)) {
						            		  showLevel=false;
						            	  }
					               }
					             
					               if(children && showLevel) {

						               if(collapsible) {
							               // Same toggle as the top level, but without
							               // aria-expanded.
							               navigation.append("<a href=\"#item-" + child.getLayoutId() + "\" aria-controls=\"#item-" + child.getLayoutId() + "\" data-toggle=\""+dropdownDataToggle+"\" class=\""+dropdownCssClass+"\">");

			                        	   navigation.append("<i class=\""+fontAwesomeClassDown+"\"><!-- icon --></i><span class=\"sr-only\">"+HtmlUtil.escape(child.getName(locale))+"</span>");
			                        	   navigation.append("</a>");
				               	}
				               // Deeper levels get empty strings for every children CSS class, so
				               // those extra classes only appear in the first block.
				               navigation.append(getLayoutNavigation(child, fontAwesomeClassDown, fontAwesomeClassRight,showLayoutTitle,showIcon, showIconLevels, showImage, showImageLevels, showImageBackground, showImageBackgroundLevels, childLevel, childrenLevel, collapsible, dropdownCssClass, dropdownDataToggle, "","","","","",  themeDisplay));
	               
					               }
	               
	                        navigation.append("</li>");
	                    } catch (PortalException e) {
	                        _log.error(e);
				        }
                }

              }

              // Closes the ul and both wrapper spans opened above, only when there was at least
              // one child.
              navigation.append("</ul>");
              navigation.append("</span>");
              navigation.append("</span>");
        }

       return navigation.toString();
    }
   // Resolves the top-level pages of a navigation menu in the current scope group. Only "layout"
   // items directly under the menu root are read; each is looked up by its layoutUuid in the same
   // private or public set as the current page, and missing or hidden pages are skipped. Any
   // exception is logged and whatever was collected so far is returned.
   @Override
   @MethodInfo( 
		params = "ThemeDisplay themeDisplay, String name"
	)
   public List<Layout> getMenu(ThemeDisplay themeDisplay, String name){

       _log.debug("getMenu {themeDisplay:"+themeDisplay+", name: "+name+"}");
       
	   long groupId=themeDisplay.getScopeGroupId();
	   boolean privateLayout=themeDisplay.getLayout().isPrivateLayout();
	   List<Layout> layouts = new ArrayList<Layout>();
       try {

			// The service call matches by keywords, so the loop below keeps the first result whose
			// name equals name exactly.
			List<SiteNavigationMenu> siteNavigationMenus = SiteNavigationMenuLocalServiceUtil.getSiteNavigationMenus(groupId, name, QueryUtil.ALL_POS, QueryUtil.ALL_POS, null);
			
			SiteNavigationMenu siteNavigationMenu = null;
	        for (SiteNavigationMenu siteNav : siteNavigationMenus) {
		    	if(Objects.equals(siteNav.getName(), name)){
		    		siteNavigationMenu=siteNav;
		    		break;
		    	}
	        }
	        if(Validator.isNotNull(siteNavigationMenu)){
	        	               
                OrderByComparator snmiOrderByComparatorParent  = new SiteNavigationMenuItemOrderComparator();
                // Parent id 0 selects only the menu's root items; deeper structure comes from the
                // page tree in getLayoutNavigation.
                long parentSiteNavigationMenuItemId              = 0;
	            List<SiteNavigationMenuItem> siteNavigationMenuItems = SiteNavigationMenuItemLocalServiceUtil.getSiteNavigationMenuItems(
	                    siteNavigationMenu.getSiteNavigationMenuId(), parentSiteNavigationMenuItemId);
	            for (SiteNavigationMenuItem siteNavigationMenuItem : siteNavigationMenuItems) {
	                if (Objects.equals(siteNavigationMenuItem.getType(), "layout")) {
	                   
	                    UnicodeProperties typeSettings = new UnicodeProperties();
	                    
	                    // Menu item type settings are properties text; layoutUuid names the target
	                    // page.
	                    typeSettings.fastLoad(siteNavigationMenuItem.getTypeSettings());
	                    String layoutUuid = typeSettings.get("layoutUuid");
	                    if(_log.isDebugEnabled()) {
		                    _log.debug("layoutUuid: "+layoutUuid);
		                    _log.debug("groupId: "+groupId);
		                    _log.debug("privateLayout: "+privateLayout);
	                    }
	                   // Uses the current page's private flag, so a menu item pointing to a page
	                   // in the other layout set does not resolve and is dropped.
	                   Layout layout = LayoutLocalServiceUtil.fetchLayout(layoutUuid, groupId,  privateLayout);
	                   
	                   if(Validator.isNotNull(layout) && !layout.isHidden()){
	                	   layouts.add(layout);
	                   }
	                  
	                }

	            }

	    	}
      } catch (Exception e) {
          _log.error(e);
      }
	   return layouts;
   }
   
   
   // Returns the page with this friendly URL in the given set, or null when none exists or the
   // lookup fails.
   @Override
   @MethodInfo( 
		params = "long groupId, boolean privateLayout, String friendlyURL"
	)
   public Layout getLayoutByFriendlyURL(long groupId, boolean privateLayout, String friendlyURL) {
	   
       _log.debug(groupId+" "+privateLayout+" "+friendlyURL);
       
	   Layout layout=null;
	   try {
		   layout= LayoutLocalServiceUtil.fetchLayoutByFriendlyURL(groupId, privateLayout, friendlyURL);
	   }catch(Exception e) {
           _log.error(e);
	   }
	   
	   return layout;
   }
   
   // Reads tokens 1, 2 and 3 of the slash-split URL as scope, group friendly URL and layout id;
   // scope "group" selects the private set and any other value the public one. The page is then
   // fetched from the groupId argument by layout id, and any exception is logged with null
   // returned.
   @Override
   @MethodInfo( 
		params = "long groupId, String friendlyURL"
	)
   public Layout getLayoutByFriendlyURL(long groupId, String friendlyURL) {
	   _log.debug(friendlyURL);
	   Layout layout=null;
	   try {
		   String[] data = StringUtil.split(friendlyURL, "/");
		   
		   if(data.length < 3) {
			return null;  
		   }
		   String scope = data[1];
		   String groupFriendlyURL = data[2];
		   long layoutId = GetterUtil.getLong(data[3]); 
		   
		   boolean privateLayout = Objects.equals(scope, "group") ;
		   
		   layout= LayoutLocalServiceUtil.getLayout(groupId, privateLayout, layoutId);
	   }catch(Exception e) {
           _log.error(e);
	   }
	   
	   return layout;
   }
   

   // Parses "layoutId@layoutType@groupId", e.g. "12@private@20121" gives layout 12 in the private
   // set of group 20121. A type starting with "private" selects the private set, non-numeric ids
   // become 0 through GetterUtil, and fewer than three parts return null.
   @Override
   @MethodInfo( 
		params = "String data"
	)
   public Layout getLayoutByJournalData(String data) {
	   _log.debug(data);
       if(Validator.isNull(data)) {
		   return null;
	   }
	   String[] dataArray = data.split(String.valueOf('@'));
	   
	   // expected format: layoutId@layoutType@groupId
	   if(dataArray.length <3) {
		return null;  
	   }
	   String layoutIdStr = dataArray[0];
	   String groupIdStr = dataArray[2];
	   String layoutType = dataArray[1];
	   boolean privateLayout= layoutType.startsWith("private") ;
	   
	   long layoutId = GetterUtil.getLong(layoutIdStr);
	   long groupId = GetterUtil.getLong(groupIdStr);
	   
	   Layout layout=null;
	   try {
		   layout= LayoutLocalServiceUtil.getLayout(groupId, privateLayout, layoutId);
	   } catch (PortalException e) {
		    _log.error(e);
	   }
	    _log.debug(layout);
	   return layout;
   }
   // Returns the set's default page via its default plid; any failure, including a set with no
   // pages, yields null without logging.
   @Override
   @MethodInfo( 
		params = "long groupId, boolean privateLayout"
	)
   public Layout getHomeLayout(long groupId, boolean privateLayout) {
	   Layout layout =null;
	   try {
		   long defaultPlid = LayoutLocalServiceUtil.getDefaultPlid(groupId, privateLayout);
		   layout = LayoutLocalServiceUtil.getLayout(defaultPlid);
	   }catch(Exception e) {
		   
	   }
	   return layout;
   }
   
   
   // Page type setting by key, or "" when unset.
   @Override
   @MethodInfo( 
		params = "Layout layout, String name"
	)
   public String getLayoutSetting(Layout layout, String name) {
       return layout.getTypeSettingsProperty(name,"");
   }
   
   // Same as the Layout overload, loading the page by plid first; any failure returns "".
   @Override
   @MethodInfo( 
		params = "long plid, String name"
	)
   public String getLayoutSetting(long plid, String name) {
       String typeSettings="";
       try {
    	   Layout layout = LayoutLocalServiceUtil.getLayout(plid);
    	   typeSettings=layout.getTypeSettingsProperty(name,"");
       }catch(Exception e) {
       
       }
       return typeSettings;
   }
   // Layout set settings value; GetterUtil turns a missing key into "".
   @Override
   @MethodInfo( 
  		params = "LayoutSet layoutSet, String name"
  	)
   public String getLayoutSetSetting(LayoutSet layoutSet, String name) {
       UnicodeProperties layoutSetTypeSettings = layoutSet.getSettingsProperties();
       return GetterUtil.getString(layoutSetTypeSettings.getProperty(name));
   }
   
   
   // Reads the setting from the set that contains the page with this plid; any failure returns "".
   @Override
   @MethodInfo( 
		params = "long plid, String name"
	)
   public String getLayoutSetSetting(long plid, String name) {
       String typeSettings="";
       try {
    	   Layout layout = LayoutLocalServiceUtil.getLayout(plid);
    	   UnicodeProperties layoutSetTypeSettings = layout.getLayoutSet().getSettingsProperties();
     	   typeSettings=layoutSetTypeSettings.getProperty(name,"");
       }catch(Exception e) {
       
       }
       return typeSettings;
   }
   
   // Looks up the set's "banner" document uuid and asks DLTool for its path; any failure leaves
   // the result "".
   @Override
   @MethodInfo( 
			params = "long groupId, boolean privatelayout"
		)
   public String getLayoutSetBannerPath(long groupId, boolean privateLayout) {
	   String bannerPath="";
	   
	   try {
		   LayoutSet layoutSet= LayoutSetLocalServiceUtil.fetchLayoutSet(groupId, privateLayout);
		   if(Validator.isNotNull(layoutSet)) {
		       UnicodeProperties layoutSetTypeSettings = layoutSet.getSettingsProperties();

			   String bannerUuid = layoutSetTypeSettings.getProperty("banner","");
			   DLTool dlTool=_dlTool;

			   bannerPath =dlTool.getPathByUuid(bannerUuid, groupId);
		   }
	   }catch(Exception e) {
		   
	   }
	   return bannerPath;
   }

   
   // Null when the page does not exist or the lookup fails.
   @Override
   @MethodInfo( 
		params = "long groupId, boolean privateLayout, long layoutId"
	)
   public Layout getLayoutByLayoutId(long groupId, boolean privateLayout, long layoutId) {
	   Layout layout=null;
	   try {
		   layout = LayoutLocalServiceUtil.getLayout(groupId,privateLayout,layoutId);
	   }catch(Exception e) {
	   
	   }
	   
	   return layout;
   }
   
   // fetchLayout returns null for an unknown plid; other failures also give null.
   @Override
   @MethodInfo( 
		params = "long plid"
	)
   public Layout getLayoutByPlid(long plid) {
	   Layout layout=null;
	   try {
		   layout = LayoutLocalServiceUtil.fetchLayout(plid);
	   }catch(Exception e) {
	   
	   }
	   
	   return layout;
   }
   
   
   // No exception handling here; a missing page gives null from fetchLayout.
   @Override
   @MethodInfo( 
		params = "String uuid, long groupId, boolean privateLayout"
	)
   public Layout getLayoutByUuid(String uuid, long groupId, boolean privateLayout) {
	   return LayoutLocalServiceUtil.fetchLayout(uuid, groupId, privateLayout);
   }
   
   // Page friendly URL without locale, or "" when the page cannot be loaded.
   @Override
   @MethodInfo( 
		params = "long groupId, boolean privateLayout, long layoutId"
	)
   public String getLayoutFriendlyURLByLayoutId(long groupId, boolean privateLayout, long layoutId) {
	   String friendlyURL="";
	   try {
		Layout layout = LayoutLocalServiceUtil.getLayout(groupId, privateLayout, layoutId);
	    return layout.getFriendlyURL();
	}catch(Exception e) {
		return friendlyURL;
	}
	   
   }
   
   // Localized friendly URL of the page, or "" on failure.
   @Override
   @MethodInfo( 
		params = "long groupId, boolean privateLayout, long layoutId, Locale locale"
	)
  public String getLayoutFriendlyURLByLayoutId(long groupId, boolean privateLayout, long layoutId, Locale locale) {
	   String friendlyURL="";
	   try {
		   Layout layout = LayoutLocalServiceUtil.getLayout(groupId, privateLayout, layoutId);
		
		   return layout.getFriendlyURL(locale);
		}catch(Exception e) {
			return friendlyURL;
		}
  }

   @Override
   @MethodInfo( 
		params = "long layoutId, Locale locale"
	)
  public String getLayoutFriendlyURLByPlid(long plid, Locale locale) {
	   String friendlyURL="";
	   try {
		   Layout layout = LayoutLocalServiceUtil.getLayout(plid);
		
		   return layout.getFriendlyURL(locale);
		}catch(Exception e) {
			return friendlyURL;
		}
  }
   

   // Uses the portal's default locale as the locale that gets no prefix.
   @Override
   @MethodInfo( 
		params = "Layout layout, Locale locale"
	)
  public String getLayoutFullURLByLayout(Layout layout, Locale locale) {
	  return getLayoutFullURLByLayout(layout, locale,LocaleUtil.getDefault());
  }

   
   // Builds a relative URL: "/{language}" unless locale equals defaultLocale, then "/web" (public)
   // or "/group" (private) plus group and page friendly URLs, e.g. French with English default
   // gives "/fr/web/guest/about". When the set has virtual hostnames the group part is dropped,
   // giving "/fr/about". A null layout or any failure returns "".
   @Override
   @MethodInfo( 
		params = "Layout layout, Locale locale, Locale defaultLocale"
	)
  public String getLayoutFullURLByLayout(Layout layout, Locale locale, Locale defaultLocale) {
	   String friendlyURL="";
	   if(Validator.isNotNull(layout)) {
		   try {
			   LayoutSet layoutSet = layout.getLayoutSet();
			   Group group = layoutSet.getGroup();
			   boolean privateLayoutSet = layoutSet.getPrivateLayout(); 
			// no language prefix for the default locale
			   String localePath= (Objects.equals(locale, defaultLocale)?"":"/"+locale.getLanguage());
			// private or public layout set
			   String privateLayoutSetPath = ( privateLayoutSet ?"/group":"/web");
			   
			   //CHECK IF the site is mapped in a subdomain
			   
			   Map<String, String> virtualHosts = layoutSet.getVirtualHostnames();
			   if(MapUtil.isNotEmpty(virtualHosts)) {
				   // keep friendlyURL for subdomain sites
				   friendlyURL=localePath+layout.getFriendlyURL();
	    	   }else {
				   friendlyURL= localePath+privateLayoutSetPath + group.getFriendlyURL() + layout.getFriendlyURL();
	    	   }
			   _log.debug("friendlyURL: "+friendlyURL);
		   }catch(Exception portalException) {	
			   portalException.printStackTrace();
		   }	  
	   }   

	return friendlyURL;
  }
  

   @Override
   @MethodInfo( 
		params = "long groupId, boolean privateLayout, long layoutId, Locale locale"
	)
  public String getLayoutFullURLByLayoutId(long groupId, boolean privateLayout, long layoutId, Locale locale) {
	  return getLayoutFullURLByLayoutId(groupId, privateLayout, layoutId, locale, LocaleUtil.getDefault());
  }
 
   // Same URL rules as getLayoutFullURLByLayout, after loading the page by group, private flag and
   // layout id.
   @Override
   @MethodInfo( 
		params = "long groupId, boolean privateLayout, long layoutId, Locale locale, Locale defaultLocale"
	)
  public String getLayoutFullURLByLayoutId(long groupId, boolean privateLayout, long layoutId, Locale locale, Locale defaultLocale) {
	   String friendlyURL="";
	   try {
		   Layout layout = LayoutLocalServiceUtil.getLayout(groupId, privateLayout, layoutId);
		   LayoutSet layoutSet = layout.getLayoutSet();
		   Group group = layoutSet.getGroup();
		   boolean privateLayoutSet = layoutSet.getPrivateLayout(); 
		// no language prefix for the default locale
		   String localePath= (Objects.equals(locale, defaultLocale)?"":"/"+locale.getLanguage());
		// private or public layout set
		   String privateLayoutSetPath = ( privateLayoutSet ?"/group":"/web");
		   
		   //CHECK IF the site is mapped in a subdomain
		   
		   Map<String, String> virtualHosts = layoutSet.getVirtualHostnames();
		   if(MapUtil.isNotEmpty(virtualHosts)) {
			   // keep friendlyURL for subdomain sites
			   friendlyURL=localePath+layout.getFriendlyURL();
    	   }else {
			   friendlyURL= localePath+privateLayoutSetPath + group.getFriendlyURL() + layout.getFriendlyURL();
    	   }
		   _log.debug("friendlyURL: "+friendlyURL);
	   }catch(Exception portalException) {	
		   portalException.printStackTrace();
	   }
		
	return friendlyURL;
  }
  

   // Delegates with the portal default locale.
   @Override
   @MethodInfo( 
		params = "String path, Locale locale"
	)
  public String getLayoutFullURLByPath(String path, ThemeDisplay themeDisplay) {
	  return getLayoutFullURLByPath(path, themeDisplay, LocaleUtil.getDefault());
  }

   // path uses the "layoutId@type@groupId" format, but here only the exact type "private" selects
   // the private set. URL-type pages return their configured link, others their friendly URL from
   // PortalUtil; failures return "".
   @Override
   @MethodInfo( 
		params = "String path, ThemeDisplay themeDisplay, Locale defaultLocale"
	)
  public String getLayoutFullURLByPath(String path, ThemeDisplay themeDisplay, Locale defaultLocale) {
	   String friendlyURL="";
	   try {
		   Locale locale= themeDisplay.getLocale();
		   String[] params = StringUtil.split(path, "@");
		   Layout layout =LayoutLocalServiceUtil.getLayout(GetterUtil.getLong(params[2]), Objects.equals(params[1],"private"),GetterUtil.getLong( params[0])); 
		   
		   friendlyURL =( layout.isTypeURL() ? PortalUtil.getLayoutURL(layout, themeDisplay): PortalUtil.getLayoutFriendlyURL(layout,themeDisplay));
		   
		   _log.debug("friendlyURL: "+friendlyURL);
	   }catch(Exception e) {	
		   e.printStackTrace();
	   }
		
	return friendlyURL;
  }


   // Loads the page by plid and reuses the layout-id URL builder with the portal default locale;
   // failures return "".
   @Override
   @MethodInfo( 
		params = "long plid, Locale locale"
	)
  public String getLayoutFullURLByPlid(long plid,Locale locale) {
	   String friendlyURL="";
	   try {
		   Layout layout= LayoutLocalServiceUtil.getLayout(plid);
		   return getLayoutFullURLByLayoutId(layout.getGroupId(), layout.isPrivateLayout(), layout.getLayoutId(), locale,LocaleUtil.getDefault());
	   }catch(Exception e) {
		   return friendlyURL;
	   }	   
  }

   // Resolves the page by uuid within the group and set, then builds its URL as above; failures
   // return "".
   @Override
   @MethodInfo( 
		params = "long groupId, String uuid, boolean privateLayout, Locale locale"
	)
  public String getLayoutFullURLByUuid(long groupId, String uuid, boolean privateLayout, Locale locale) {
	   String friendlyURL="";
	   try {
		   Layout layout= LayoutLocalServiceUtil.getLayoutByUuidAndGroupId(uuid, groupId, privateLayout);
		   return getLayoutFullURLByLayoutId(layout.getGroupId(), layout.isPrivateLayout(), layout.getLayoutId(), locale,LocaleUtil.getDefault());
	   }catch(Exception e) {
		   return friendlyURL;
	   }	   
  }
   
   

   // Normalizes the page name in its current locale value into a CSS-friendly token, e.g. "About
   // Us" to "about-us".
   @Override
   @MethodInfo( 
		params = "Layout layout"
	)
   public String getLayoutCssClass(Layout layout) {
	   return FriendlyURLNormalizerUtil.normalize(layout.getNameCurrentValue());
   }
   

   // Expando value in the default locale; errors are logged and "" returned.
   @Override
   @MethodInfo( 
		params = "Layout layout, String expandoName"
	)
   public String getExpando(Layout layout, String expandoName) {
       String expando="";
       try {
    	   ExpandoTool expandoTool = _expandoTool;
    	   expando = expandoTool.getExpandoValue(layout.getExpandoBridge(),expandoName, LocaleUtil.getDefault());
       }catch(Exception e) {
    	   _log.error(e);
       }
       return expando;
   }
   
   // Same as above for the given locale.
   @Override
   @MethodInfo( 
		params = "Layout layout, String expandoName"
	)
   public String getExpando(Layout layout, String expandoName, Locale locale) {
       String expando="";
       try {
    	   ExpandoTool expandoTool = _expandoTool;
    	   expando = expandoTool.getExpandoValue(layout.getExpandoBridge(),expandoName, locale);
       }catch(Exception e) {
    	   _log.error(e);
       }
       return expando;
   }
   
   // Uses the HTML title when it is non-empty in this locale, otherwise the name; the result is
   // always HTML-escaped.
   @Override
   @MethodInfo( 
		params = "Layout layout, Locale locale"
	)
   public String getTitle(Layout layout, Locale locale) {
	   String title =layout.getName(locale);
	   if(Validator.isNotNull(layout.getTitle(locale))){
		   title=layout.getTitle(locale);   			   
	   }
	   title= HtmlUtil.escape(title);
	   return title;
   }
   
   // A "description" type setting, when present, is written into the passed layout object as its
   // description and then read back for the locale, so it overrides the stored description for
   // this object. The result is HTML-escaped.
   @Override
   @MethodInfo( 
		params = "Layout layout, Locale locale"
	)
   public String getDescription(Layout layout, Locale locale) {
	   String description =layout.getDescription(locale);
       String descriptionXML=layout.getTypeSettingsProperty("description");

		if( Validator.isNotNull(descriptionXML)) {
			layout.setDescription(descriptionXML);
			description = layout.getDescription(locale);
		}
		
	   description= HtmlUtil.escape(description);
	   
	   return description;
   }
   
   
   // URL-type pages use PortalUtil.getLayoutURL; all others use the full URL from
   // PortalUtil.getLayoutFullURL. Errors are logged and "" returned.
   @Override
   @MethodInfo( 
		params = "Layout layout, ThemeDisplay themeDisplay"
	)
   public String getLayoutURL(Layout layout, ThemeDisplay themeDisplay) {
	   String layoutURL="";
	   try {
			if(layout.isTypeURL()) {
				  layoutURL=PortalUtil.getLayoutURL(layout,themeDisplay);
		   }else {
			   layoutURL=PortalUtil.getLayoutFullURL(layout,themeDisplay);
		   }
       } catch (PortalException e) {
           _log.error(e);
       }
	   return layoutURL;
   }
   
   // Returns the portal layout icon URL "/image/layout_icon?img_id={id}" when the page has an icon
   // image, otherwise defaultIcon; escape applies HREF escaping to either.
   @Override
   @MethodInfo( 
		params = "Layout layout, String defaultIcon, boolean escape"
	)
   public String getLayoutIcon(Layout layout,String defaultIcon, boolean escape) {
	   String layoutIcon =defaultIcon;
	   
	   if (layout.isIconImage()) {
		   layoutIcon= "/image/layout_icon?img_id=" + layout.getIconImageId();
		}
	   
	   if(escape) {
		   layoutIcon=HtmlUtil.escapeHREF(layoutIcon);
	   }
	   return layoutIcon;
   }

   // Only for pages with no style book of their own (id 0): walks the ancestors and takes the
   // first one whose style book entry id is set and whose entry exists. Its frontend token values
   // are then turned into CSS custom properties, e.g.
   // {"t":{"cssVariableMapping":"primary","value":"#fff"}} gives ":root {--primary: #fff;}". Pages
   // with their own style book, or with no matching ancestor, get "".
   @Override
   public String getAncestorStyleBookEntry(Layout layout) {
	   	String styleBookCSS="";
	   
	   	if(Validator.isNull(layout.getStyleBookEntryId())) {
	   		try {
			    List<Layout> ancestors = layout.getAncestors();
			    StyleBookEntry styleBookEntry=null;
			    for (Layout ancestor : ancestors) {
			    	_log.debug("Ancestor: "+ancestor.getName(LocaleUtil.getDefault()));
			    	if(Validator.isNotNull(ancestor.getStyleBookEntryId())) {
						styleBookEntry =StyleBookEntryLocalServiceUtil.fetchStyleBookEntry(ancestor.getStyleBookEntryId());
						
			    		if(Validator.isNotNull(styleBookEntry)) {
			    			_log.debug("styleBookEntry: "+styleBookEntry);
			    			break;
			    		}
			    	}
					
				}
			    if(Validator.isNotNull(styleBookEntry)) {
			    	styleBookCSS=":root {";
			    	
			    	String frontendTokensValues = styleBookEntry.getFrontendTokensValues();
			    	_log.debug("frontendTokensValues: "+frontendTokensValues);
			    	
			    	JSONObject jsonObject = JSONFactoryUtil.createJSONObject(frontendTokensValues);
			    	_log.debug("jsonObject: "+jsonObject);
			    	// Each top-level JSON key is expected to map to an object with
			    	// cssVariableMapping and value.
			    	for (String key : jsonObject.keySet()) {
			    		
			    		JSONObject keyObject =jsonObject.getJSONObject(key);
			    		String variable=keyObject.getString("cssVariableMapping");
			    		String value=keyObject.getString("value");
			    		String style = "--"+variable+": "+value+";"; 
			    		styleBookCSS+=style;
			    	}
			    	styleBookCSS+="}";
			    }
				
	   		}catch(PortalException e) {
	   			_log.error(e);
	   		}
	   	}
	    _log.debug(styleBookCSS);
		return styleBookCSS;
   }
   
	// SEO entry keyed by group, private flag and layout id; null when the page has none.
	@Override
	public LayoutSEOEntry getLayoutSEOEntry(Layout layout) {
		return LayoutSEOEntryLocalServiceUtil.fetchLayoutSEOEntry(
				layout.getGroupId(), layout.isPrivateLayout(), layout.getLayoutId());			
	}

	// Localized open graph description, or "" when no SEO entry exists.
	@Override
	public String getOpenGraphDescription(Layout layout, Locale locale) {
		LayoutSEOEntry layoutSEOEntry = getLayoutSEOEntry(layout);

		if(Validator.isNotNull(layoutSEOEntry)) {	
			return layoutSEOEntry.getOpenGraphDescription(locale);
		}

		return "";
	}

	// With no SEO entry the id is 0 and fetchDLFileEntry returns null.
	@Override
	public DLFileEntry getOpenGraphImageDLFileEntry(Layout layout) throws Exception {
		long fileEntryId = getOpenGraphImageFileEntryId(layout);

		DLFileEntry dlFileEntry = DLFileEntryLocalServiceUtil.fetchDLFileEntry(fileEntryId);

		return dlFileEntry;
	}

	// Returns "" when no open graph image is set, when the file is in the trash, or when loading
	// it fails; otherwise the image preview URL.
	@Override
	public String getOpenGraphImageURL(Layout layout,
			ThemeDisplay themeDisplay)
	throws Exception {

		long openGraphImageFileEntryId = getOpenGraphImageFileEntryId(layout);
		_log.debug(layout.getFriendlyURL(LocaleUtil.getDefault())+" openGraphImageFileEntryId:"+openGraphImageFileEntryId);

		if (openGraphImageFileEntryId == 0) {
			return "";
		}

		try {
			FileEntry fileEntry = DLAppServiceUtil.getFileEntry(openGraphImageFileEntryId);

			if (fileEntry.isInTrash()) {
				return "";
			}

	    	return DLURLHelperUtil.getImagePreviewURL(fileEntry, themeDisplay);
		}
		catch (PortalException portalException) {
			_log.error(portalException);

			return "";
		}
	}

	// 0 stands for no image, both when the SEO entry is missing and when it holds no file.
	private long getOpenGraphImageFileEntryId(Layout layout) {

		LayoutSEOEntry layoutSeoEntry = getLayoutSEOEntry(layout);

		if (layoutSeoEntry != null) {
			return layoutSeoEntry.getOpenGraphImageFileEntryId();
		}

		return 0;
	}

   // One logger shared by all instances of the class.
   private static Log _log = LogFactoryUtil.getLog(LayoutToolImpl.class);
  

}
