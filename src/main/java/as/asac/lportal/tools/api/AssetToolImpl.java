/*
 * Provides asset helpers for templates: category titles and markup, custom field values,
 * thumbnails, related entries and HTML cards for them. getDDMFormFieldValue picks JournalTool or
 * DLTool by the renderer's class name. getHTMLRelatedAssets asks getRelatedAssets for linked
 * entries. If none remain and the caller allows it, it queries same-group entries sharing a
 * category, then renders each through getRelatedAssetEntryMarkup. JournalTool and DLTool are
 * optional dynamic references, so every path that uses them tests for null and falls back to a
 * blank string.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.comparators.AssetCategoryOrderByPriority;
import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.asset.kernel.model.AssetCategory;
import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.asset.kernel.model.AssetRenderer;
import com.liferay.asset.kernel.model.AssetTag;
import com.liferay.asset.kernel.service.AssetEntryLocalServiceUtil;
import com.liferay.asset.kernel.service.AssetEntryServiceUtil;
import com.liferay.asset.kernel.service.AssetTagLocalServiceUtil;
import com.liferay.asset.kernel.service.persistence.AssetEntryQuery;
import com.liferay.asset.link.model.AssetLink;
import com.liferay.asset.link.service.AssetLinkLocalServiceUtil;
import com.liferay.calendar.model.CalendarBooking;
import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.service.JournalArticleLocalServiceUtil;
import com.liferay.petra.string.StringPool;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletResponse;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ArrayUtil;
import com.liferay.portal.kernel.util.DateFormatFactoryUtil;
import com.liferay.portal.kernel.util.HtmlParserUtil;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.osgi.framework.Constants;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.osgi.service.component.annotations.ReferencePolicyOption;

/**
 * The component is registered under the AssetTool interface with service ranking 100, so OSGi
 * prefers it over lower-ranked implementations. It is immediate, so it activates as soon as its
 * bundle starts.
 */
@Component(
		property = { Constants.SERVICE_RANKING + ":Integer=100" },
		immediate = true,
		service = AssetTool.class
)
public class AssetToolImpl implements AssetTool {

	/**
	 * Utilidad para las categorías
	 */
	@Override
	@MethodInfo(params = "List<AssetCategory> assetCategories")
	public List<AssetCategory> sortCategories(List<AssetCategory> assetCategories) {
		// Sorting a copy leaves the caller's list in its own order and lets a read-only input
		// still be sorted; the order comes from AssetCategoryOrderByPriority.
		assetCategories = new ArrayList<>(assetCategories);
		Collections.sort(assetCategories, new AssetCategoryOrderByPriority());
		return assetCategories;
	}

	@Override
	@MethodInfo(params = "AssetEntry assetEntry, String element, String cssClass, Locale locale")
	public String getCategoriesMarkup(AssetEntry assetEntry, String element, String cssClass, Locale locale) {
		// Each category title is escaped for HTML and wrapped in the given element with the given
		// class, and the pieces are joined with no separator. For example, element "span", class
		// "tag" and titles A and B give <span class="tag">A</span><span class="tag">B</span>. An
		// entry without categories yields an empty string.
		String[] categoryNames = new String[0];

		for(AssetCategory assetCategory : assetEntry.getCategories()) {
			String field = "<" + element + " class=\"" + cssClass + "\">" + HtmlUtil.escape(assetCategory.getTitle(locale)) + "</" + element + ">";
			categoryNames = ArrayUtil.append(categoryNames, field);
		}
		return StringUtil.merge(categoryNames, "");
	}

	@Override
	@MethodInfo(params = "AssetEntry assetEntry, Locale locale")
	public String[] getCategories(AssetEntry assetEntry, Locale locale) {
		// Titles are in the given locale and keep the order that getCategories returns;
		// ArrayUtil.append makes a new array for each category, and an entry without categories
		// gives an empty array.
		String[] categoryNames = new String[0];

		for(AssetCategory assetCategory : assetEntry.getCategories()) {
			categoryNames = ArrayUtil.append(categoryNames, assetCategory.getTitle(locale));
		}
		return categoryNames;
	}

	@Override
	@MethodInfo(params = "AssetEntry assetEntry, Locale locale")
	public String getCategoriesNames(AssetEntry assetEntry, Locale locale) {
		String[] categoryNames = new String[0];
		for(AssetCategory assetCategory : assetEntry.getCategories()) {
			categoryNames = ArrayUtil.append(categoryNames, assetCategory.getTitle(locale));
		}
		// Merge without a delimiter joins with commas, so titles A and B give "A,B"; the titles
		// are joined as they are, not escaped.
		return StringUtil.merge(categoryNames);
	}

	/**
	 * @deprecated
	 * Replaced by {@link #getDDMFormFieldValue(AssetRenderer, String)}
	 */
	@Override
	@Deprecated
	@MethodInfo(params = "AssetRenderer assetRenderer, String field")
	public String getFieldValue(AssetRenderer assetRenderer, String fieldReference) {
		// The field is read in the site default locale, not the locale of the current request.
		return getDDMFormFieldValue(assetRenderer, fieldReference, LocaleUtil.getSiteDefault());
	}

	/**
	 * @deprecated
	 * Replaced by {@link #getDDMFormFieldValue(AssetRenderer, String, Locale)}
	 */
	@Override
	@Deprecated
	@MethodInfo(params = "AssetRenderer assetRenderer, String fieldReference, Locale locale")
	public String getFieldValue(AssetRenderer assetRenderer, String fieldReference, Locale locale) {
		return getDDMFormFieldValue(assetRenderer, fieldReference, locale);
	}

	@MethodInfo(params = "AssetRenderer assetRenderer, String field")
	public String getDDMFormFieldValue(AssetRenderer assetRenderer, String fieldReference) {
		// Same as the three-argument form, read in the site default locale.
		return getDDMFormFieldValue(assetRenderer, fieldReference, LocaleUtil.getSiteDefault());
	}

	@MethodInfo(params = "AssetRenderer assetRenderer, String fieldReference, Locale locale")
	public String getDDMFormFieldValue(AssetRenderer assetRenderer, String fieldReference, Locale locale) {

		// The delegate is chosen by the class name of the renderer's factory, compared without
		// regard to case: web content goes to JournalTool and document library files go to DLTool.
		String className = assetRenderer.getAssetRendererFactory().getClassName();

		_log.debug("className: " + className);

		// Both tools are optional dynamic references and may be null when their service is absent;
		// the field then reads as an empty string.
		if(JournalArticle.class.getName().equalsIgnoreCase(className)) {
			return Validator.isNull(_journalTool) ? StringPool.BLANK : _journalTool.getDDMFormFieldValue(assetRenderer, fieldReference, locale);
		}
		if (DLFileEntry.class.getName().equalsIgnoreCase(className)) {

			return Validator.isNull(_dlTool) ? StringPool.BLANK : _dlTool.getDDMFormFieldValue(assetRenderer, fieldReference, locale);
		}
		// Any other asset type logs a warning and reads as an empty string, the same result as an
		// absent delegate.
		_log.warn("No se ha encontrado el tipo de Asset");

		return "";
	}

	@Override
	@MethodInfo(params = "AssetEntry assetEntry")
	public String getAssetThumbnailPath(AssetEntry assetEntry) {

		// Only web content can yield a path here; any other class name, or an article that cannot
		// be found, leaves the blank default.
		String thumbnailPath = StringPool.BLANK;

		if(JournalArticle.class.getName().equals(assetEntry.getClassName())){

			// The latest version of the article is looked up by the entry's classPK, and its small
			// image URL is returned.
			JournalArticle journalArticle = JournalArticleLocalServiceUtil.fetchLatestArticle(assetEntry.getClassPK());

			if(Validator.isNotNull(journalArticle)) {
				thumbnailPath = journalArticle.getSmallImageURL();
			}
		}
		return thumbnailPath;

	}

	@Override
	@Deprecated
	@MethodInfo(params = "AssetEntry assetEntry")
	public List<JournalArticle> getRelatedJournalArticlesApproved(AssetEntry assetEntry) throws PortalException {
		// Each link is followed to its other entry, which is checked, resolved to its latest
		// article and kept only if approved; with no links the result is an empty list.
		List<AssetLink> assetLinks = AssetLinkLocalServiceUtil.getLinks(assetEntry.getEntryId());

		List<JournalArticle> journalArticles = new ArrayList<>();

		if(Validator.isNotNull(assetLinks)) {

			for(AssetLink assetLink : assetLinks) {
				// The link's other end is used, whichever side of the link this entry is stored on.
				AssetEntry assetEntryLink =	AssetEntryLocalServiceUtil.fetchAssetEntry((assetLink.getEntryId2() == assetEntry.getEntryId()) ? assetLink.getEntryId1() : assetLink.getEntryId2());
				if(Validator.isNotNull(assetEntryLink)) {
					// A link that resolves back to this same entry is skipped, so the entry never
					// lists itself.
					if (assetEntryLink.getEntryId() != assetEntry.getEntryId()) {

						JournalArticle journalArticle = JournalArticleLocalServiceUtil
								.fetchLatestArticle(assetEntryLink.getClassPK());
						// Only articles whose latest version is approved are added, in the order
						// the links are returned.
						if (Validator.isNotNull(journalArticle) && journalArticle.isApproved()) {

							journalArticles.add(journalArticle);

						}
					}
				}
			}		
		}

		return journalArticles;

	}

	@Override
	@MethodInfo(params = "AssetEntry assetEntry")
	public List<AssetEntry> getRelatedAssets(AssetEntry assetEntry) throws PortalException {
		// This walks the links in the same way as getRelatedJournalArticlesApproved but keeps
		// linked entries of any type. It drops entries that are not found, the entry itself and
		// entries that are not visible.
		List<AssetLink> assetLinks = AssetLinkLocalServiceUtil.getLinks(assetEntry.getEntryId());

		List<AssetEntry> assetEntries = new ArrayList<>();

		if(Validator.isNotNull(assetLinks)) {

			for(AssetLink assetLink : assetLinks) {
				AssetEntry assetEntryLink =	AssetEntryLocalServiceUtil.fetchAssetEntry((assetLink.getEntryId2() == assetEntry.getEntryId()) ? assetLink.getEntryId1() : assetLink.getEntryId2());
				if( Validator.isNotNull(assetEntryLink) &&
					assetEntryLink.getEntryId() != assetEntry.getEntryId() &&
					assetEntryLink.isVisible()
				){
					assetEntries.add(assetEntryLink);
				}
			}		
		}

		return assetEntries;

	}

	/**
	 * Generar HTML para assets relacionados con el assetEntry
	 * Cuando no hay assets relacionados se genera HTML vacío.
	 * @param assetEntry
	 * @param cssClassWrapper
	 * @param cssClass
	 * @param cssClassImage
	 * @param liferayPortletRequest
	 * @param liferayPortletResponse
	 * @return String
	 * 
	 * @throws PortalException
	 */
	@Override
	public String getHTMLRelatedAssets(
		AssetEntry assetEntry,
		String cssClassWrapper,
		String cssClass,
		String cssClassImage,
		LiferayPortletRequest liferayPortletRequest,
		LiferayPortletResponse liferayPortletResponse
	) throws PortalException {
		// Passes showOthers as false, so the category fallback never runs and the max of 0 is not
		// used; with no visible linked entries the result is an empty string.
		return getHTMLRelatedAssets(assetEntry, cssClassWrapper, cssClass, cssClassImage,
				liferayPortletRequest, liferayPortletResponse, false, 0);
	}

	/**
	 * Generar HTML para assets relacionados con el assetEntry
	 * Cuando no hay assets relacionados y showOthers está activo se buscan otros con las mismas categorías.
	 * @param assetEntry
	 * @param cssClassWrapper
	 * @param cssClass
	 * @param cssClassImage
	 * @param liferayPortletRequest
	 * @param liferayPortletResponse
	 * @param showOthers
	 * @param max
	 * @return String
	 * 
	 * @throws PortalException
	 */
	@Override
	public String getHTMLRelatedAssets(
		AssetEntry assetEntry,
		String cssClassWrapper,
		String cssClass,
		String cssClassImage,
		LiferayPortletRequest liferayPortletRequest,
		LiferayPortletResponse liferayPortletResponse,
		boolean showOthers,
		int max
	) throws PortalException {

		// The theme display supplies the locale for category titles here, and the scope group,
		// layout set and time zone for each card.
		ThemeDisplay themeDisplay = (ThemeDisplay)liferayPortletRequest.getAttribute(WebKeys.THEME_DISPLAY);

		List<AssetEntry> assetEntries = getRelatedAssets(assetEntry);

		// The fallback query runs only when no linked entry survived filtering and the caller
		// asked for other entries. It searches the entry's own group for entries of the same
		// class.
		if(assetEntries.isEmpty() && showOthers) {

			_log.debug("Buscando otros assets relacionados");

			AssetEntryQuery assetEntryQuery = new AssetEntryQuery();

			assetEntryQuery.setGroupIds(new long[] { assetEntry.getGroupId() });
			assetEntryQuery.setClassName(assetEntry.getClassName());

			if (JournalArticle.class.getName().equalsIgnoreCase(assetEntry.getClassName())) {

				// Narrowing to the same structure needs the entry's article; without it the query
				// is not narrowed.
				JournalArticle journalArticle = JournalArticleLocalServiceUtil
						.fetchLatestArticle(assetEntry.getClassPK());

				if (Validator.isNotNull(journalArticle)) {
					// Narrows the query to articles built on the same DDM structure as this
					// entry's latest article.
					long[] classTypeIds = { journalArticle.getDDMStructure().getStructureId() };

					assetEntryQuery.setClassTypeIds(classTypeIds);
				}
			}

			String[] keyWordsArray = new String[0];

			for (AssetCategory assetCategory : assetEntry.getCategories()) {
				keyWordsArray = ArrayUtil.append(keyWordsArray, assetCategory.getTitle(themeDisplay.getLocale()));
			}

			long[] tagIds = new long[0];

			for (String tagName : assetEntry.getTagNames()) {

				keyWordsArray = ArrayUtil.append(keyWordsArray, tagName);

				AssetTag assetTag = AssetTagLocalServiceUtil.fetchTag(assetEntry.getGroupId(), tagName);

				if (Validator.isNotNull(assetTag)) {
					tagIds = ArrayUtil.append(tagIds, assetTag.getTagId());
				}

			}

			// The range from 0 to max returns at most max entries; for example, max 5 returns
			// positions 0 to 4.
			assetEntryQuery.setStart(0);
			assetEntryQuery.setEnd(max);
			// An entry qualifies when it shares any one of this entry's categories.
			assetEntryQuery.setAnyCategoryIds(assetEntry.getCategoryIds());
			// Hidden entries are excluded, as visibility also filters linked entries in
			// getRelatedAssets.
			assetEntryQuery.setVisible(true);

			assetEntries = AssetEntryServiceUtil.getEntries(assetEntryQuery);

		}
		_log.debug("assetEntries: " + assetEntries);
		StringBuffer relatedAssets = new StringBuffer();
		// The wrapper section is written only when at least one entry exists. It can still come
		// out empty when every entry renders no card.
		if(Validator.isNotNull(assetEntries) && !assetEntries.isEmpty()) {

			relatedAssets.append("<section class=\"" + cssClassWrapper + "\">");

			for(AssetEntry assetEntryLink : assetEntries) {
				// The fallback query can return the entry itself, so it is excluded again here;
				// null entries are skipped too.
				if (Validator.isNotNull(assetEntryLink) && assetEntryLink.getEntryId() != assetEntry.getEntryId()) {
					relatedAssets.append(
							getRelatedAssetEntryMarkup(assetEntryLink, cssClass, cssClassImage,
									liferayPortletRequest, liferayPortletResponse, themeDisplay));
				}
			}
			relatedAssets.append("</section>");
		}

		return relatedAssets.toString();
	}

	/**
	 * Generar HTML de un asset relacionado
	 * @param assetEntry
	 * @param cssClass
	 * @param cssClassImage
	 * @param liferayPortletRequest
	 * @param liferayPortletResponse
	 * @param themeDisplay
	 * @return StringBuffer
	 */
	private StringBuffer getRelatedAssetEntryMarkup(
			AssetEntry assetEntry,
			String cssClass,
			String cssClassImage,
			LiferayPortletRequest liferayPortletRequest,
			LiferayPortletResponse liferayPortletResponse,
			ThemeDisplay themeDisplay
	) { 

		// The method returns an empty buffer for a null or hidden entry and for a web content
		// entry whose article is gone. Otherwise it builds one card: an optional image link, a
		// title link, booking dates and a text excerpt.
		StringBuffer relatedAssets = new StringBuffer();

		Locale locale = themeDisplay.getLocale();
		long groupId = themeDisplay.getScopeGroupId();

		if(Validator.isNotNull(assetEntry) && assetEntry.isVisible()){

			String title = assetEntry.getTitle(locale);
			String description = assetEntry.getDescription(locale);
			String viewURL = StringPool.BLANK;

			// If the renderer or its URL fails, the error is logged and the card keeps a blank
			// href instead of being dropped.
			try {
				viewURL = assetEntry.getAssetRenderer().getURLViewInContext(
						liferayPortletRequest,
						liferayPortletResponse, StringPool.BLANK);
			} catch (Exception e) {
				_log.error(e);
			}
			String thumbnail = StringPool.BLANK;

			// The layout set's "banner" setting holds a file UUID. DLTool resolves it to a path
			// that serves as a fallback image.
			String thumbnailBannerUuid = themeDisplay.getLayoutSet().getSettingsProperty("banner");

			String thumbnailBanner = StringPool.BLANK;

			if(Validator.isNotNull(thumbnailBannerUuid) && Validator.isNotNull(_dlTool)) {
				thumbnailBanner = _dlTool.getPathByUuid(thumbnailBannerUuid, groupId);
			}



			if(JournalArticle.class.getName().equalsIgnoreCase(assetEntry.getClassName())){

				// An entry whose latest article no longer exists gets no card.
				JournalArticle relatedJournalArticle =	JournalArticleLocalServiceUtil.fetchLatestArticle(assetEntry.getClassPK());

				if (Validator.isNull(relatedJournalArticle)) {
					return relatedAssets;
				}

				String thumbnailPath = relatedJournalArticle.getSmallImageURL();

				// Passes the article's small image URL, "2" and the banner path to DLTool; without
				// DLTool the card has no image.
				thumbnail = Validator.isNull(_dlTool) ? StringPool.BLANK : _dlTool.getThumbnail(thumbnailPath, "2", thumbnailBanner);
			}

			if( CalendarBooking.class.getName().equalsIgnoreCase(assetEntry.getClassName()) ) {
				try {
					// For calendar bookings the renderer's own thumbnail comes first, and a blank
					// one falls back to the banner through DLTool. An exception is logged and
					// leaves the thumbnail blank.
					thumbnail = assetEntry.getAssetRenderer().getThumbnailPath(liferayPortletRequest);

					if (Validator.isNull(thumbnail) && Validator.isNotNull(_dlTool)) {
						thumbnail = _dlTool.getThumbnail(thumbnailBanner, "2", StringPool.BLANK);
					}
				} catch (Exception e) {
					_log.error(e);
				}
			}

			// A blank image class falls back to the 16:9 cover classes.
			if (Validator.isNull(cssClassImage)) {
				cssClassImage = "aspect-ratio-bg-cover aspect-ratio-16-to-9";
			}

			// The alt text is the localized word for image followed by the title shortened to 75
			// characters by StringUtil.shorten.
			String altImage = LanguageUtil.get(locale, "image") + " " + StringUtil.shorten(title, 75);

			relatedAssets.append("<div class=\"" + cssClass + "\">");
			relatedAssets.append("<div class=\"card related-asset\">");
			// The image link, with its visually hidden img and span, is written only when a
			// thumbnail path was found.
			if(Validator.isNotNull(thumbnail)) {
				relatedAssets.append("<a class=\"card-title-image\" href=\"" + viewURL + "\" title=\"" + HtmlUtil.escapeAttribute(title) + "\">");
				relatedAssets.append("<span class=\"" + cssClassImage + " d-block\" style=\"background-image: url("
						+ thumbnail + ")\" >");
				relatedAssets.append("<img class=\"hide-accessible\" src=\"" + thumbnail + "\" alt=\"" + HtmlUtil.escapeAttribute(altImage) + "\" >");
				relatedAssets.append("<span class=\"hide-accessible\">" + HtmlUtil.escape(StringUtil.shorten(title, 75)) + "</span>");
				relatedAssets.append("</span>");
				relatedAssets.append("</a>");	
			}
			relatedAssets.append("<div class=\"card-body\">");
			relatedAssets.append("<a class=\"card-title\" href=\"" + viewURL + "\" title=\"" + HtmlUtil.escapeAttribute(title) + "\" >" + HtmlUtil.escape(title) + "</a>");

			if( CalendarBooking.class.getName().equalsIgnoreCase(assetEntry.getClassName()) ) {
				// The asset object is cast to a booking. Its start and end times are epoch
				// milliseconds, formatted as dd/MM/yyyy in the user's locale and time zone.
				CalendarBooking calendarBooking = (CalendarBooking)assetEntry.getAssetRenderer().getAssetObject();
				long startTime = calendarBooking.getStartTime();
				long endTime = calendarBooking.getEndTime();

				DateFormat df =  DateFormatFactoryUtil.getSimpleDateFormat("dd/MM/yyyy", locale, themeDisplay.getTimeZone());

				relatedAssets.append("<div class=\"card-date\"><span class=\"start-date\">" + df.format(new Date(startTime)) + "</span><span class=\"end-date\">" + df.format(new Date(endTime)) + "</span></div>");
			}

			// The description's HTML is reduced to plain text and then escaped; "..." is appended
			// whether or not the text was cut.
			if(Validator.isNotNull(description)) {
				relatedAssets.append(
					"<div class=\"card-text\">" +
					HtmlUtil.escape(HtmlParserUtil.extractText(description)) +
					"..." +
					"</div>"
				);
			}
			// Closes the card-body, card and outer wrapper divs in that order.
			relatedAssets.append("</div>");
			relatedAssets.append("</div>");
			relatedAssets.append("</div>");
		}

		return relatedAssets;

	}

	// Logger shared by every instance of this class.
	private static Log _log = LogFactoryUtil.getLog(AssetToolImpl.class);

	// The reference is optional, dynamic and greedy: the component starts without JournalTool and
	// can be rebound to a newly registered higher-ranked service at runtime. The field can
	// therefore be null, and it is volatile so that request threads see each change.
	@Reference(
			policy = ReferencePolicy.DYNAMIC,
			policyOption = ReferencePolicyOption.GREEDY,
			cardinality = ReferenceCardinality.OPTIONAL
	)
	private volatile JournalTool _journalTool;

	// Bound the same way as _journalTool; every use in this class tests it for null first.
	@Reference(
			policy = ReferencePolicy.DYNAMIC,
			policyOption = ReferencePolicyOption.GREEDY,
			cardinality = ReferenceCardinality.OPTIONAL
	)
	private volatile DLTool _dlTool;

	@Reference(
			policy = ReferencePolicy.DYNAMIC,
			policyOption = ReferencePolicyOption.GREEDY,
			cardinality = ReferenceCardinality.OPTIONAL
	)
	private volatile LayoutTool _layoutTool;

}
