/*
 * Builds breadcrumb HTML as a ul of li links: an optional site item, the layout's ancestors from
 * the root down, then the layout itself. On an asset display page the current page follows, titled
 * with the article. Both public methods end in the long getBreadcrumb, and every item goes through
 * the string form of getBreadcrumbItem, which marks the first and last positions. URLs and titles
 * come from the optional LayoutTool reference. A PortalException is logged, and whatever markup
 * was built so far is returned.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.service.JournalArticleLocalServiceUtil;
import com.liferay.petra.string.StringPool;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.osgi.framework.Constants;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.osgi.service.component.annotations.ReferencePolicyOption;

@Component(
		property = { Constants.SERVICE_RANKING + ":Integer=100" },
		immediate = true,
		service = BreadcrumbTool.class
)
public class BreadcrumbToolImpl implements BreadcrumbTool {
	
	@Override
	@MethodInfo(params = "Layout layout, Layout currentLayout, AssetEntry assetEntry, String cssClass, String cssClassItem, String cssClassItemLink, boolean showSite, boolean showTitle, ThemeDisplay themeDisplay")
	public String getBreadcrumb(Layout subLayout, String cssClass, String cssClassItem, String cssClassItemLink, boolean showSite, boolean showTitle, ThemeDisplay themeDisplay) {
		
		StringBuffer breadcrumb = new StringBuffer();
		
		
		// The reference is read once into a local, so one call uses a single LayoutTool even if it
		// is rebound during the call.
		LayoutTool layoutTool = _layoutTool;
		
		Locale locale = themeDisplay.getLocale();
		
		try {
			
			breadcrumb.append("<ul class=\"" + cssClass + "\">");
			
			int count = 1;
			
			List<Layout> ancestors = subLayout.getAncestors();
			
			// The size counts the ancestors plus subLayout; for example, two ancestors give size
			// 3, so the items run from 1 to 3 with subLayout last.
			int size = ancestors.size() + 1;

			if(showSite) {
				
				Group group = themeDisplay.getScopeGroup();
				
				String layoutURL = group.getDisplayURL(themeDisplay);

				String title = group.getName(locale);
				
				String titleLink = LanguageUtil.format(locale, "go-to-x", title);
				
				// The site item takes count 1 and raises size first; with two ancestors the items
				// then run from 1 to 4 against size 4.
				breadcrumb.append(getBreadcrumbItem(layoutURL, title, titleLink, cssClassItem, cssClassItemLink, count++, ++size, themeDisplay));
			}
			
			// getAncestors lists the nearest parent first, so reversing the list puts the root
			// first.
			Collections.reverse(ancestors);
			
			for(Layout ancestor : ancestors) {
				
				String layoutURL = layoutTool.getLayoutURL(ancestor, themeDisplay);
				
				// The page title from LayoutTool is unescaped here because getBreadcrumbItem
				// escapes it again when writing the link.
				String title = showTitle ? HtmlUtil.unescape(layoutTool.getTitle(ancestor, locale)) : ancestor.getName(locale);
				
				String titleLink = LanguageUtil.format(locale, "go-to-x", title);
				
				breadcrumb.append(getBreadcrumbItem(layoutURL, title, titleLink, cssClassItem, cssClassItemLink, count++, size, themeDisplay));

			}
			
			Layout currentLayout = themeDisplay.getLayout();
			
			AssetEntry assetEntry  = (AssetEntry)themeDisplay.getRequest().getAttribute(WebKeys.LAYOUT_ASSET_ENTRY);
			
		    // On a display page that shows an asset, subLayout is followed by the current layout
		    // titled with the article. That extra item raises size, so only it gets the "last" class.
		    if (Validator.isNotNull(assetEntry) && !Objects.equals(subLayout, currentLayout)) {
		    		
		    	breadcrumb.append(getBreadcrumbItem(subLayout, cssClassItem, cssClassItemLink, showTitle, count++, ++size, themeDisplay));
		    		
				JournalArticle journalArticle = JournalArticleLocalServiceUtil
						.fetchLatestArticle(assetEntry.getClassPK());
				
				String layoutURL = layoutTool.getLayoutURL(currentLayout, themeDisplay);
				
				String title = currentLayout.getName(locale);
				
				String titleLink = LanguageUtil.format(locale, "go-to-x", title);
				
				if (Validator.isNotNull(journalArticle)) {
					
					title = journalArticle.getTitle(locale);
					
					titleLink = LanguageUtil.format(locale, "go-to-x", title);
				}				
				
				breadcrumb.append(getBreadcrumbItem(layoutURL, title, titleLink, cssClassItem, cssClassItemLink, count++, size, themeDisplay));
				
		    } else {
		    		// Without an asset, subLayout is the final item, and at this point count
		    		// equals size, so it gets the "last" class.
		    		breadcrumb.append(getBreadcrumbItem(subLayout, cssClassItem, cssClassItemLink, showTitle, count, size, themeDisplay));
		    }

			breadcrumb.append("</ul>");
		} catch (PortalException e) {
			_log.error(e);
		}

				
		return breadcrumb.toString();
	}
	
	@Override
	@MethodInfo(params = "Layout layout, String cssClass, String cssClassItem, boolean showSite, ThemeDisplay themeDisplay")
	public String getBreadcrumb(Layout subLayout, String cssClass, String cssClassItem, boolean showSite, ThemeDisplay themeDisplay) {
		
		// The short form has no link class and uses layout names instead of page titles.
		return getBreadcrumb(subLayout, cssClass, cssClassItem, StringPool.BLANK, showSite, false, themeDisplay);
	}
	
	// Resolves the URL and title of a layout the same way the ancestor loop does, then renders the
	// item through the string overload.
	private String getBreadcrumbItem(
			Layout layout, String cssClass, String cssClassItemLink,
			boolean showTitle, int count, int size, ThemeDisplay themeDisplay) {
		
		LayoutTool layoutTool = _layoutTool;
		
		Locale locale = themeDisplay.getLocale();
		
		String layoutURL = layoutTool.getLayoutURL(layout, themeDisplay);
		
		String title = showTitle ? HtmlUtil.unescape(layoutTool.getTitle(layout, locale)) : layout.getName(locale);
		
		String titleLink = LanguageUtil.format(locale, "go-to-x", title);
		
		return getBreadcrumbItem(layoutURL, title, titleLink, cssClass, cssClassItemLink, count, size, themeDisplay);
	}
	
	// Count 1 adds "first" and count equal to size adds "last"; a lone item gets both. For
	// example, with no ancestors and no site item, count 1 equals size 1.
	private String getBreadcrumbItem(String layoutURL, String title, String titleLink, String cssClass, String cssClassItemLink, int count, int size, ThemeDisplay themeDisplay) {
		StringBuffer breadcrumbItem = new StringBuffer();
		
		cssClass += (count == 1) ? " first" : "";

		cssClass += (count == size) ? " last" : "";
		
		breadcrumbItem.append("<li class=\"" + cssClass + "\">");
		
		// The title is escaped as element text and the "go to" label as an attribute value.
		breadcrumbItem.append("<a class=\"" + cssClassItemLink + "\" href=" + "\"" + layoutURL + "\"" + " title=\"" + HtmlUtil.escapeAttribute(titleLink) + "\">" + HtmlUtil.escape(title) + "</a>");
		
		breadcrumbItem.append("</li>");
		
		return breadcrumbItem.toString();
	}
	
	private static Log _log = LogFactoryUtil.getLog(BreadcrumbToolImpl.class);
	
	// The reference is optional, dynamic and greedy, so the field may change while the component
	// is running; it is volatile for that reason.
	@Reference(
			policy = ReferencePolicy.DYNAMIC,
			policyOption = ReferencePolicyOption.GREEDY,
			cardinality = ReferenceCardinality.OPTIONAL
	)
	private volatile LayoutTool _layoutTool;
		
}
