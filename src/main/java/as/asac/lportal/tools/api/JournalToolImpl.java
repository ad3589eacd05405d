/*
 * Builds on the platform's web content (journal article) services to read article fields, look up
 * related asset data and turn both into HTML fragments and formatted strings for templates. Field
 * values come from the article's localized XML content, where the field reference is matched by
 * XPath. Asset entries, categories, tags, links, display pages and document library entries are
 * resolved through the local services. Many overloads fill in defaults and pass on to one
 * full-argument variant. Optional helper services held in volatile fields supply portlet
 * preferences, thumbnails, layout URLs, form values and expando values. Most failures are logged
 * and turned into an empty string, an empty list or null instead of being thrown.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.asset.kernel.model.AssetCategory;
import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.asset.kernel.model.AssetRenderer;
import com.liferay.asset.kernel.model.AssetTag;
import com.liferay.asset.kernel.model.AssetVocabulary;
import com.liferay.asset.kernel.service.AssetCategoryLocalServiceUtil;
import com.liferay.asset.kernel.service.AssetEntryLocalServiceUtil;
import com.liferay.asset.kernel.service.AssetTagLocalServiceUtil;
import com.liferay.asset.kernel.service.AssetVocabularyLocalServiceUtil;
import com.liferay.asset.link.model.AssetLink;
import com.liferay.asset.link.service.AssetLinkLocalServiceUtil;
import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.dynamic.data.mapping.kernel.DDMFormValues;
import com.liferay.dynamic.data.mapping.model.DDMFormField;
import com.liferay.dynamic.data.mapping.model.DDMFormFieldOptions;
import com.liferay.dynamic.data.mapping.model.DDMStructure;
import com.liferay.dynamic.data.mapping.model.LocalizedValue;
import com.liferay.dynamic.data.mapping.service.DDMStructureLocalServiceUtil;
import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.model.JournalArticleDisplay;
import com.liferay.journal.service.JournalArticleLocalServiceUtil;
import com.liferay.journal.service.JournalArticleServiceUtil;
import com.liferay.portal.kernel.exception.NoSuchLayoutException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.Company;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.model.LayoutSet;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletResponse;
import com.liferay.portal.kernel.service.CompanyLocalServiceUtil;
import com.liferay.portal.kernel.service.LayoutLocalServiceUtil;
import com.liferay.portal.kernel.templateparser.TemplateNode;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ArrayUtil;
import com.liferay.portal.kernel.util.DateFormatFactoryUtil;
import com.liferay.portal.kernel.util.DateUtil;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.HtmlParserUtil;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.MapUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.workflow.WorkflowConstants;
import com.liferay.portal.kernel.xml.Document;
import com.liferay.portal.kernel.xml.DocumentException;
import com.liferay.portal.kernel.xml.Node;
import com.liferay.portal.kernel.xml.SAXReaderUtil;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.osgi.service.component.annotations.ReferencePolicyOption;

/**
 * Registered at bundle start as the JournalTool service with ranking 100, so consumers that bind
 * the highest-ranked JournalTool get this one over lower-ranked registrations.
 */
@Component(
	immediate = true, 
	property = {"service.ranking:Integer=100"}, 
	service = JournalTool.class
	)
public class JournalToolImpl implements JournalTool {
	
	// Each helper reference is optional, dynamic and greedy: the field is null while no matching
	// service is registered, is swapped at runtime without reactivating this component, and
	// rebinds when a better-ranked service appears; volatile makes each swap visible to request
	// threads. This one supplies form values to getDDMFormFieldValue.
	@Reference(
			cardinality = ReferenceCardinality.OPTIONAL, 
			policy = ReferencePolicy.DYNAMIC, 
			policyOption = ReferencePolicyOption.GREEDY
			)
	private volatile DDMTool _ddmTool;
	// Supplies file paths, thumbnails, file-size text and path-to-entry lookups for
	// related-article cards, galleries and document lists.
	@Reference(
			cardinality = ReferenceCardinality.OPTIONAL, 
			policy = ReferencePolicy.DYNAMIC, 
			policyOption = ReferencePolicyOption.GREEDY
			)
	private volatile DLTool _dlTool;

	// Supplies the home layout and full layout URLs for the group-based getDisplayPage and for
	// internal links in getHTMLLinks.
	@Reference(
			cardinality = ReferenceCardinality.OPTIONAL, 
			policy = ReferencePolicy.DYNAMIC, 
			policyOption = ReferencePolicyOption.GREEDY
			)
	private volatile LayoutTool _layoutTool;
	
    // Supplies the view URL of each related asset in getHTMLRelatedJournalArticles; getDisplayPage
    // is the fallback when it yields nothing.
    @Reference(
    		cardinality = ReferenceCardinality.OPTIONAL, 
    		policy = ReferencePolicy.DYNAMIC, 
    		policyOption = ReferencePolicyOption.GREEDY
    		)
	private volatile AssetPublisherTool _assetPublisherTool;
	// Supplies the portlet id and the showAssetTitle preference that decide what getHTMLTitle
	// returns.
	@Reference(
			cardinality = ReferenceCardinality.OPTIONAL, 
			policy = ReferencePolicy.DYNAMIC, 
			policyOption = ReferencePolicyOption.GREEDY
			)
	private volatile PortletTool _portletTool;
	// Walks the parsed content XML into a JSON object for contentXMLtoJSONObject.
	@Reference(
			cardinality = ReferenceCardinality.OPTIONAL, 
			policy = ReferencePolicy.DYNAMIC, 
			policyOption = ReferencePolicyOption.GREEDY
			)
	private volatile JSONTool _jsonTool;
	// Reads expando values in getExpando once the attribute is known to exist.
	@Reference(
	        cardinality = ReferenceCardinality.OPTIONAL, 
	        policy = ReferencePolicy.DYNAMIC, 
	        policyOption = ReferencePolicyOption.GREEDY
	)
	private volatile ExpandoTool _expandoTool;
	
	/**
	 * 
	 * @param long groupId
	 * @param String articleId
	 * @return
	 * 
	 */
	@Override
	@MethodInfo(params = "long groupId, String articleId")
	public AssetEntry getAssetEntryByArticleId(long groupId, String articleId) {
		// Stays null when either the article or its asset entry is not found, so callers get null
		// rather than an exception.
		AssetEntry assetEntry = null;
		JournalArticle journalArticle = JournalArticleLocalServiceUtil.fetchArticle(groupId, articleId);
		if (Validator.isNotNull(journalArticle)) {
			// Asset entries for articles are keyed by class name and resource primary key, which
			// all versions of one article share, not by the article id string.
			assetEntry = AssetEntryLocalServiceUtil.fetchEntry(JournalArticle.class.getName(), journalArticle.getResourcePrimKey());
		}
		return assetEntry;
	}
	
	/**
	 * Retrieves the journal article content rendered through its display template.
	 * 
	 * @param long groupId
	 * @param String articleId
	 * @param String viewMode
	 * @param String languageId
	 * @param ThemeDisplay themeDisplay
	 * @return
	 * 
	 */
	@Override
	@MethodInfo(params = "long groupId, String articleId, String viewMode, String languageId, ThemeDisplay themeDisplay")
	public String getArticleDisplay(long groupId, String articleId, String viewMode, String languageId, ThemeDisplay themeDisplay) {
		// Empty string when getArticleDisplay throws a PortalException, for example when the
		// article cannot be found or rendered for that view mode and language.
		String content = "";
		try {
			JournalArticleDisplay journalArticleDisplay = JournalArticleLocalServiceUtil.getArticleDisplay(groupId, articleId, viewMode, languageId, themeDisplay);
			content = journalArticleDisplay.getContent();
		} catch (PortalException e) {
			_log.error(e);
		}
		return content;
	}
	
	@Override
	@MethodInfo(params = "AssetEntry assetEntry, String[] fieldsNames, boolean showDescription, String cssClassWrapper, String cssClassList, Locale locale")
	public String getHTMLDescription(AssetEntry assetEntry, String[] fieldsNames, boolean showDescription, String cssClassWrapper, String cssClassList, Locale locale, String dateFormat) {
		// Same output as the full variant with extractText set to true, so stored values are
		// stripped of markup and escaped before output.
		return this.getHTMLDescription(assetEntry, fieldsNames, showDescription, cssClassWrapper, cssClassList, locale, dateFormat, true);
	}
	
	@Override
	@MethodInfo(params = "AssetEntry assetEntry, String[] fieldsNames, boolean showDescription, String cssClassWrapper, String cssClassList, Locale locale")
	public String getHTMLDescription(AssetEntry assetEntry, String[] fieldsReferences, boolean showDescription, String cssClassWrapper, String cssClassList, Locale locale, String dateFormat, boolean extractText) {
		// Produces a div with an optional description paragraph and a ul holding one li per
		// requested field that has values; the order of fieldsReferences sets the order of the
		// items. When the asset's structure cannot be found the result is an empty string with no
		// wrapper at all.
		StringBuilder stringBuilder = new StringBuilder();
		// For journal assets the class type id is the structure id, which gives the field
		// definitions needed for labels, names and data types.
		DDMStructure ddmStructure = DDMStructureLocalServiceUtil.fetchDDMStructure(assetEntry.getClassTypeId());
		if (Validator.isNotNull(ddmStructure)) {
			// Keys are field references; passing true includes nested fields, so references inside
			// fieldsets resolve as well.
			Map<String, DDMFormField> ddmFormFieldsReferencesMap = ddmStructure.getDDMForm().getDDMFormFieldsReferencesMap(true);
			// Date fields are stored as yyyy-MM-dd text; this parser reads them back before they
			// are formatted for display.
			DateFormat structureDateFormat = DateFormatFactoryUtil.getSimpleDateFormat("yyyy-MM-dd");
			// A null or empty dateFormat gives the locale's MEDIUM date style; any other value is
			// used as a SimpleDateFormat pattern.
			DateFormat df = Validator.isNull(dateFormat) ? DateFormat.getDateInstance(DateFormat.MEDIUM, locale) : DateFormatFactoryUtil.getSimpleDateFormat(dateFormat);
			
			// Localized "go-to-x" text with the asset title, used as the title attribute of plain
			// web links.
			String goTo = LanguageUtil.format(locale, "go-to-x", assetEntry.getTitle(locale));
			
			String cssClassAttribute = "";
			if (Validator.isNotNull(cssClassWrapper)) {
				cssClassAttribute = "class=\"" + cssClassWrapper + "\"";
			}
			// The wrapper is written even without a class, producing "<div >"; the ul below
			// follows the same rule.
			stringBuilder.append("<div " + cssClassAttribute + ">");
			if (showDescription && Validator.isNotNull(assetEntry.getDescription(locale))) {
				stringBuilder.append("<p class=\"description\">" + assetEntry.getDescription(locale) + "</p>");
			}
			String cssClassListAttribute = "";
			if (Validator.isNotNull(cssClassList)) {
				cssClassListAttribute = "class=\"" + cssClassList + "\"";
			}
			stringBuilder.append("<ul " + cssClassListAttribute + ">");
			// Each reference is read from the latest article version in the given locale; a
			// reference with no stored values adds no markup.
			for (String fieldReference : fieldsReferences) {
				try {
					List<String> values = this.getJournalArticleFieldsFromAsset(assetEntry, fieldReference, locale);
					// Empty list means the field is absent or blank in this locale, so no label is
					// printed for it.
					if (values.size() > 0) {
						// The reference is mapped back to the field name, and the field definition
						// is then looked up by name to get its label and data type.
						String fieldName = ddmFormFieldsReferencesMap.get(fieldReference).getName();
						DDMFormField ddmFormField = ddmStructure.getDDMFormField(fieldName);
						
						// The item's CSS class is the trimmed, lowercased field name, so a field
						// named " Color " gives class "color".
						String name = StringUtil.lowerCase(StringUtil.trim(ddmFormField.getName()));
						String label = HtmlUtil.escape(ddmFormField.getLabel().getString(locale));
						String labelCssClass = "field important ";
						String cssClass = name;
						// Two or more values open a nested unstyled list under the label, each
						// value becoming its own li; a single value is written as a span right
						// after the label.
						if (values.size() > 1) {
							
							stringBuilder.append("<li class=\"" + cssClass + "\"><span class=\"" + labelCssClass + "\">" + label + ": </span> <ul class=\"list-unstyled\">");
						}
						else {
							stringBuilder.append("<li class=\"" + cssClass + "\"><span class=\"" + labelCssClass + "\">" + label + ": </span>");
						}

						for (String value : values) {
							// With extractText on, markup is stripped before any test below, so a
							// value holding only tags becomes empty and is skipped.
							value = extractText ? HtmlParserUtil.extractText(value) : value;
							
							_log.debug("value: " + value);
							
							String dataType = ddmFormField.getDataType();
							// Blank values write nothing, but the li opened above is still closed
							// after the loop.
							if (Validator.isNotNull(value)) {
								String html = null;
								// Document fields store a JSON object with groupId and uuid; text
								// that does not parse as JSON gives null here and skips this
								// branch.
								JSONObject jsonObject = _isJSON(value);
								if (Validator.isNotNull(jsonObject)) {
									long groupId = jsonObject.getLong("groupId");
									String uuid = jsonObject.getString("uuid");
									// The value becomes the /documents/{groupId}/{uuid} path even
									// when no file entry is found; it is then printed as plain
									// text by the fallback below.
									value = "/documents/" + jsonObject.getString("groupId") + "/" + uuid;
									
									DLFileEntry dlFileEntry = DLFileEntryLocalServiceUtil.fetchDLFileEntryByUuidAndGroupId(uuid, groupId);
									
									if (Validator.isNotNull(dlFileEntry)) {
										String fileName = StringUtils.substringBeforeLast(dlFileEntry.getTitle(), ".");
										// Link text is the title without its last extension plus
										// type and size, e.g. title "report.pdf", extension "pdf",
										// size 1572864 bytes gives "report (PDF, 1 MB)", since
										// byteCountToDisplaySize rounds down to whole units.
										String link = fileName + " (" + StringUtil.toUpperCase(dlFileEntry.getExtension()) + ", " + FileUtils.byteCountToDisplaySize(dlFileEntry.getSize()) + ")"; 
										String cssDocumentClass = "document document-" + StringUtil.toLowerCase(dlFileEntry.getExtension());
										html = "<a href='" + HtmlUtil.escapeHREF(value) + "' class='" + cssDocumentClass + "' title='" + HtmlUtil.escapeAttribute(LanguageUtil.format(locale, "go-to-x", fileName)) + "'>" + HtmlUtil.escape(link) + "</a>";
									}
									
								}
								
								// Values starting with http or www become links whose text is cut
								// to 45 characters; "www" values get a protocol-relative "//"
								// prefix so the browser uses the page's scheme. These checks run
								// one after another, so a later match replaces an earlier html
								// value.
								if (StringUtil.startsWith(value, "http") || StringUtil.startsWith(value, "https") || StringUtil.startsWith(value, "www")) {
									String title = StringUtil.shorten(value, 45);
									if (StringUtil.startsWith(value, "www")) {
										value = "//" + value;
									}
									html = "<a href='" + HtmlUtil.escapeHREF(value) + "' title='" + HtmlUtil.escapeAttribute(goTo) + "'>" + HtmlUtil.escape(title) + "</a>";
								}
								
								// An email address becomes a mailto link whose title is the
								// localized "email" key.
								if (Validator.isEmailAddress(value)) {
									html = "<a href=\"mailto:" + HtmlUtil.escapeAttribute(value) + "\" title='" + LanguageUtil.get(locale, "email") + "'>" + HtmlUtil.escape(value) + "</a>";
								}
								
								// Only for fields whose data type is date: the stored yyyy-MM-dd
								// text is reparsed and reformatted; on a parse error the value is
								// left unchanged and the error logged.
								if (dataType.equalsIgnoreCase("date")) {
									try {
										Date date = structureDateFormat.parse(value);
										value = df.format(date);
									} catch (ParseException e) {
										_log.error(e);
									}
								}
								
								// When no link was built, the value is escaped only with
								// extractText on; otherwise it is inserted as stored.
								if (Validator.isNull(html)) {
									html = extractText ? HtmlUtil.escape(value) : value;
								}
								
								String valueCssClass = "value";
								// Must match the nesting chosen above: li items inside the nested
								// ul, or one bare span.
								if (values.size() > 1) {
									stringBuilder.append("<li class=\"list-item\"><span class=\"" + valueCssClass + "\">" + html + "</span></li>");
								}
								else {
									stringBuilder.append("<span class=\"" + valueCssClass + "\">" + html + "</span>");
								}
							}
						}
						// Closes the nested ul and its li, or just the li, matching what was
						// opened for this field.
						if (values.size() > 1) {
							stringBuilder.append("</ul></li>");
						}
						else {
							stringBuilder.append("</li>");
						}
						
					}
					
				} catch (PortalException e) {
					// A PortalException from the structure lookup is raised before any markup for
					// this field is written, so logging it and moving to the next reference leaves
					// the HTML balanced.
					_log.error(e);
				}
			}
			// Closing tags are written only inside the structure branch, matching the opening tags
			// above.
			stringBuilder.append("</ul>");
			stringBuilder.append("</div>");
		}
		return stringBuilder.toString();
	}
	
	@Override
	@MethodInfo(params = "AssetEntry assetEntry, String[] fieldsNames, boolean showDescription, String cssClassWrapper, String cssClassList, Locale locale")
	public String getHTMLDescription(AssetEntry assetEntry, String[] fieldsNames, boolean showDescription, String cssClassWrapper, String cssClassList, Locale locale) {
		// Null dateFormat selects the locale's MEDIUM date style in the full variant.
		return this.getHTMLDescription(assetEntry, fieldsNames, showDescription, cssClassWrapper, cssClassList, locale, null);
	}

	
	@Override
	@MethodInfo(params = "HttpServletRequest request, String title, String cssClassWrapper, String cssClass")
	public String getHTMLTitle(HttpServletRequest request, String title, String cssClassWrapper, String cssClass) {
		// Returns the wrapped title, or an empty string when the portlet is the search portlet,
		// when the asset publisher already shows asset titles, or when no portlet id is found.
		StringBuilder stringBuilder = new StringBuilder();
		
		String portletId = _portletTool.getPortletId(request);
		// Drops the instance suffix so the switch can compare the portlet name, e.g.
		// "com_liferay_asset_publisher_web_portlet_AssetPublisherPortlet_INSTANCE_x1" becomes
		// "com_liferay_asset_publisher_web_portlet_AssetPublisherPortlet".
		portletId = StringUtil.extractFirst(portletId, "_INSTANCE_");
		
		if (_log.isDebugEnabled()) {
			_log.debug("portletId: " + portletId);
			_log.debug("title: " + title);
			_log.debug("cssClassWrapper: " + cssClassWrapper);
			_log.debug("cssClass: " + cssClass);
		}
		
		if (Validator.isNotNull(portletId)) {
			// Only the two named portlets get special handling; every other portlet goes to the
			// default branch and always gets the title.
			switch (portletId) {
				case "com_liferay_asset_publisher_web_portlet_AssetPublisherPortlet":
					// The asset publisher's showAssetTitle preference decides the outcome: the
					// title is written only when the preference is set and false, so an unset
					// preference gives an empty string.
					String showJournalTitle = _portletTool.getPreference(request, "showAssetTitle");
					_log.debug("showJournalTitle: " + showJournalTitle);
					
					if (Validator.isNotNull(showJournalTitle)) {
						// GetterUtil reads "false" as false, and text it does not read as true
						// also counts as false, so such a preference also leads to the title being
						// written.
						if (Objects.equals(Boolean.valueOf(GetterUtil.getBoolean(showJournalTitle)), false)) {
							stringBuilder = _buildTitle(title, cssClassWrapper, cssClass);
						}
					}
				break;
				// The search portlet never gets a title from this method.
				case "com_liferay_portal_search_web_portlet_SearchPortlet":
				break;
				default:
					// Any other portlet always gets the title wrapped by _buildTitle.
					stringBuilder = _buildTitle(title, cssClassWrapper, cssClass);
			};
		}
		_log.debug("Return: " + stringBuilder.toString());
		return stringBuilder.toString();
	}

	@MethodInfo(params = "ThemeDisplay themeDisplay, String articleId, String cssClassWrapper, String cssClass, LiferayPortletRequest renderRequest, LiferayPortletResponse renderResponse")
	public String getHTMLRelatedJournalArticles(ThemeDisplay themeDisplay, String articleId, String cssClassWrapper, String cssClass, LiferayPortletRequest renderRequest, LiferayPortletResponse renderResponse) throws PortalException {
		// An empty image class makes the full variant apply its aspect-ratio default.
		String cssClassImage = "";
		return getHTMLRelatedJournalArticles(themeDisplay, articleId, cssClassWrapper, cssClass, cssClassImage, renderRequest, renderResponse);
	}
	
	@MethodInfo(params = "ThemeDisplay themeDisplay, String articleId, String cssClassWrapper, String cssClass, String cssClassImage, LiferayPortletRequest renderRequest, LiferayPortletResponse renderResponse")
	public String getHTMLRelatedJournalArticles(ThemeDisplay themeDisplay, String articleId, String cssClassWrapper, String cssClass, String cssClassImage, LiferayPortletRequest renderRequest, LiferayPortletResponse renderResponse) throws PortalException {
		// The article is looked up in the current scope group, so articleId must belong to the
		// site or scope being rendered.
		Long groupId = themeDisplay.getScopeGroupId();
		Locale locale = themeDisplay.getLocale();
		
		// A null entry means no article or asset, and the method returns an empty string.
		AssetEntry assetEntry = this.getAssetEntryByArticleId(groupId, articleId);
		
		StringBuffer relatedJournals = new StringBuffer();
		
		if (Validator.isNotNull(assetEntry)) { 
			// Asset links are returned whichever side this entry is on; a section is opened
			// whenever at least one link exists, even if no card ends up rendered inside it.
			List<AssetLink> assetLinks = AssetLinkLocalServiceUtil.getLinks(assetEntry.getEntryId());
			if (Validator.isNotNull(assetLinks) && assetLinks.size() > 0) {
				relatedJournals.append("<section class=\"" + cssClassWrapper + "\">");
				for (AssetLink assetLink : assetLinks) {
					// Picks the end of the link that is not the current entry, so links stored in
					// either direction lead to the related asset.
					AssetEntry assetEntryLink = AssetEntryLocalServiceUtil.fetchAssetEntry((assetLink.getEntryId2() == assetEntry.getEntryId()) ? assetLink.getEntryId1() : assetLink.getEntryId2());
					// Skips links whose other end cannot be fetched or points back to the same
					// entry.
					if (Validator.isNotNull(assetEntryLink) && assetEntryLink.getEntryId() != assetEntry.getEntryId()) {

						// For journal assets the classPK is the resource primary key; only
						// articles whose fetched latest version reports approved are shown.
						JournalArticle relatedJournalArticle = JournalArticleLocalServiceUtil.fetchLatestArticle(assetEntryLink.getClassPK());
						if (Validator.isNotNull(relatedJournalArticle) && relatedJournalArticle.isApproved()) {
							String title = relatedJournalArticle.getTitle(locale);
							String description = assetEntryLink.getDescription(locale);
							// The asset publisher's view URL is tried first; when it comes back
							// empty, the article's display page is used instead.
							String viewURL = _assetPublisherTool.getAssetViewURL(renderRequest, renderResponse, assetEntryLink);
							
							String thumbnailPath = relatedJournalArticle.getSmallImageURL();
							// The site's "banner" layout-set setting holds a file uuid that is
							// turned into a path and passed to the thumbnail helper as a fallback
							// image.
							String thumbnailBannerUuid = themeDisplay.getLayoutSet().getSettingsProperty("banner");
							String thumbnailBanner = "";
							
							// Setting the parameter here keeps the default for every later card in
							// this call.
							if (Validator.isNull(cssClassImage)) {
								cssClassImage = "aspect-ratio-bg-cover aspect-ratio-16-to-9";
							}
							
							if (Validator.isNotNull(thumbnailBannerUuid) && Validator.isNotNull(_dlTool)) {
								thumbnailBanner = _dlTool.getPathByUuid(thumbnailBannerUuid, groupId);
							}
							
							// Generate viewURL when AssetPublisher presentation is undefined
							if (Validator.isNull(viewURL)) {
								// Passing true asks for the full URL of the article's display
								// page; it is still empty when the article has no display page.
								viewURL = this.getDisplayPage(relatedJournalArticle, themeDisplay, true);
							}
							
							
							// Without the document library helper the thumbnail is empty and the
							// image URL and src stay blank.
							String thumbnail = Validator.isNull(_dlTool) ? "" : _dlTool.getThumbnail(thumbnailPath, "2", thumbnailBanner);
							// Alt text is the localized "image" word plus the title cut to 75
							// characters.
							String altImage = LanguageUtil.get(locale, "image") + " " + StringUtil.shorten(title, 75); 
							
							relatedJournals.append("<div class=\"" + cssClass + "\">");
							relatedJournals.append("<div class=\"card related-journal\">");
							relatedJournals.append("<a class=\"card-title-image\" href=\"" + HtmlUtil.escapeHREF(viewURL) + "\" title=\"" + HtmlUtil.escapeAttribute(title) + "\">");
							// The thumbnail is shown as a CSS background, and the hidden img below
							// carries the same src with alt text for assistive technology.
							relatedJournals.append("<span class=\"" + cssClassImage + " d-block\" style=\"background-image: url(" + thumbnail + ")\" >");
							relatedJournals.append("<img class=\"hide-accessible\" src=\"" + thumbnail + "\" alt=\"" + HtmlUtil.escapeAttribute(altImage) + "\" >");
							relatedJournals.append("<span class=\"hide-accessible\">" + HtmlUtil.escape(StringUtil.shorten(title, 75)) + "</span>");
							relatedJournals.append("</span>");
							relatedJournals.append("</a>");
							relatedJournals.append("<div class=\"card-body\">");
							relatedJournals.append("<a class=\"card-title\" href=\"" + HtmlUtil.escapeHREF(viewURL) + "\" title=\"" + HtmlUtil.escapeAttribute(title) + "\" >" + HtmlUtil.escape(title) + "</a>");
							
							if (Validator.isNotNull(description)) {
								// The description is reduced to plain text and escaped, and "..."
								// is always appended whatever its length.
								relatedJournals.append("<div class=\"card-text\">" + HtmlUtil.escape(HtmlParserUtil.extractText(description)) + "...</div>");
							}
							
							relatedJournals.append("</div>");
							relatedJournals.append("</div>");
							relatedJournals.append("</div>");
						}
					}
				}
				// Closed only inside the block that opened it, so no empty section appears when
				// there are no links.
				relatedJournals.append("</section>");
			}
		}
		
		return relatedJournals.toString();
	}
	
	/**
	 * 
	 * @param AssetEntry assetEntry
	 * @return
	 */
	@Override
	@MethodInfo(params = "AssetEntry assetEntry")
	public JournalArticle getJournalArticleByAssetEntry(AssetEntry assetEntry) {
		// Null when there is no article for the entry's classPK or when the lookup throws a
		// SystemException.
		JournalArticle journalArticle = null;
		try {
			journalArticle = JournalArticleLocalServiceUtil.fetchLatestArticle(assetEntry.getClassPK());
		} catch (SystemException e) {
			_log.error(e);
		}
		return journalArticle;
	}
	
	/**
	 * 
	 * @param long resourcePrimKey
	 * @return
	 */
	@Override
	@MethodInfo(params = "long resourcePrimKey")
	public JournalArticle getJournalArticleByResourcePrimKey(long resourcePrimKey) {
		return JournalArticleLocalServiceUtil.fetchLatestArticle(resourcePrimKey);
	}

	/**
	 * 
	 * @param groupId
	 * @param articleId
	 * @return
	 */
	@Override
	@MethodInfo(params = "(long groupId, String articleId")
	public JournalArticle getJournalArticleByArticleId(long groupId, String articleId) {
		// Prefers the latest approved version; if none exists, the latest version in any status is
		// returned, so a draft-only article still comes back.
		JournalArticle journalArticle = JournalArticleLocalServiceUtil.fetchLatestArticle(groupId, articleId, WorkflowConstants.STATUS_APPROVED);
		if (Validator.isNull(journalArticle)) {
			journalArticle = JournalArticleLocalServiceUtil.fetchLatestArticle(groupId, articleId, WorkflowConstants.STATUS_ANY);
		}
		return journalArticle;
	}
	
	/**
	 * @param AssetEntry assetEntry, String fieldName
	 * @return
	 */
	@Override
	@MethodInfo(params = "AssetEntry assetEntry, String fieldName")
	public String getJournalArticleFieldFromAsset(AssetEntry assetEntry, String fieldName) {
		// The entry's classPK is the article's resource primary key; an empty string means no
		// article was found for it.
		try {
			JournalArticle journalArticle = JournalArticleLocalServiceUtil.fetchLatestArticle(assetEntry.getClassPK());
			if (!Validator.isNotNull(journalArticle)) {
				return "";
			}
			// Delegates with the article's group and id, so the value is read in that site's
			// default locale.
			return getJournalArticleField(journalArticle.getGroupId(), journalArticle.getArticleId(), fieldName);
		} catch (SystemException e) {
			_log.error(e);
		}
		return "";
	}
	
	/**
	 * 
	 * @param assetEntry
	 * @param fieldName
	 * @return
	 */
	@Override
	@MethodInfo(params = "AssetEntry assetEntry, String fieldName")
	public List<String> getJournalArticleFieldsFromAsset(AssetEntry assetEntry, String fieldName) {
		// Returns an empty, modifiable list when no article exists or the lookup fails.
		try {
			JournalArticle journalArticle = JournalArticleLocalServiceUtil.fetchLatestArticle(assetEntry.getClassPK());
			if (Validator.isNotNull(journalArticle)) {
				return getJournalArticleFields(journalArticle.getGroupId(), journalArticle.getArticleId(), fieldName);
			}
		} catch (SystemException e) {
			_log.error(e);
		}
		return new ArrayList<String>();
	}
	
	/**
	 * 
	 * @param assetEntry
	 * @param fieldName
	 * @param locale
	 * @return
	 */
	@Override
	@MethodInfo(params = "AssetEntry assetEntry, String fieldName, Locale locale")
	public List<String> getJournalArticleFieldsFromAsset(AssetEntry assetEntry, String fieldName, Locale locale) {
		// Same as the previous variant but reads the content in the given locale.
		try {
			JournalArticle journalArticle = JournalArticleLocalServiceUtil.fetchLatestArticle(assetEntry.getClassPK());
			if (Validator.isNotNull(journalArticle)) {
				return getJournalArticleFields(journalArticle.getGroupId(), journalArticle.getArticleId(), fieldName, locale);
			}
		} catch (SystemException e) {
			_log.error(e);
		}
		return new ArrayList<String>();
	}
	
	/**
	 * @param AssetEntry assetEntry, String fieldName, Locale locale
	 * @return
	 */
	@Override
	@MethodInfo(params = "AssetEntry assetEntry, String fieldName")
	public String getJournalArticleFieldFromAsset(AssetEntry assetEntry, String fieldName, Locale locale) {
		// Same lookup as the two-argument variant but reads the value in the given locale.
		try {
			JournalArticle journalArticle = JournalArticleLocalServiceUtil.fetchLatestArticle(assetEntry.getClassPK());
			if (!Validator.isNotNull(journalArticle)) {
				return "";
			}
			return getJournalArticleField(journalArticle.getGroupId(), journalArticle.getArticleId(), fieldName, locale);
		} catch (SystemException e) {
			_log.error(e);
		}
		return "";
	}

	/**
	 * @param long groupId, String articleId, String fieldName
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, String articleId, String fieldName")
	public String getJournalArticleField(long groupId, String articleId, String fieldName) {
		// Starts with the portal default locale and replaces it with the site's default locale; if
		// that lookup fails, the portal default stays.
		Locale defaultLocale = LocaleUtil.getDefault();
		try {
			defaultLocale = PortalUtil.getSiteDefaultLocale(groupId);
		} catch (PortalException e) {
			_log.error(e);
		}
		return this.getJournalArticleField(groupId, articleId, fieldName, defaultLocale);
	}
	
	/**
	 * @param long groupId, String articleId, String fieldName
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, String articleId, String fieldName")
	public List<String> getJournalArticleFields(long groupId, String articleId, String fieldName) {
		// Same locale fallback as getJournalArticleField, returning all values instead of the
		// first.
		Locale defaultLocale = LocaleUtil.getDefault();
		try {
			defaultLocale = PortalUtil.getSiteDefaultLocale(groupId);
		} catch (PortalException e) {
			_log.error(e);
		}
		return this.getJournalArticleFields(groupId, articleId, fieldName, defaultLocale);
	}

	/**
	 * @param long groupId, String articleId, String fieldReference
	 * @param Locale locale
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, String articleId, String fieldName")
	public List<String> getJournalArticleFields(long groupId, String articleId, String fieldReference, Locale locale) {
		// Reads every instance of a repeatable field in the given locale, in document order, and
		// keeps only non-empty texts. Any error, such as a missing article or unreadable content,
		// is logged and yields the values gathered so far, usually an empty list.
		List<String> fields = new ArrayList<String>();
		try {
			JournalArticle journalArticle = JournalArticleLocalServiceUtil.getArticle(groupId, articleId);
			// The content XML for this language is parsed again on every call; nothing is cached.
			String content = journalArticle.getContentByLocale(LanguageUtil.getLanguageId(locale));
			
		    Document document = SAXReaderUtil.read(new StringReader(content));
		    // Matching starts at the root element, but the XPath in _getNodes searches the whole
		    // document, so fields nested in fieldsets are found too.
		    Node root = document.selectSingleNode("/root");
			List<Node> nodes = this._getNodes(root, fieldReference);
			for (Node node : nodes) {
				// Blank texts are dropped, so the list can be shorter than the number of field
				// instances.
				if (Validator.isNotNull(node) && Validator.isNotNull(node.getText()) && node.getText().length() >   0) {
					fields.add(node.getText());
				}
			}
		} catch (Exception e) {
			// Any failure, including parse errors, ends the loop early and returns what was
			// collected.
			_log.error(e);
		}
		return fields;
	}

	/**
	 * @param long groupId, String articleId, String fieldReference, Locale locale, boolean includeEmptyValues
	 * 
	 * @return
	 */
	@Override
	public List<String> getJournalArticleFields(long groupId, String articleId, String fieldReference, Locale locale, boolean includeEmptyValues) {
		// Same as the four-argument variant, except that includeEmptyValues keeps blank instances
		// as "" so positions line up with the field instances.
		List<String> fields = new ArrayList<String>();
		try {
			JournalArticle journalArticle = JournalArticleLocalServiceUtil.getArticle(groupId, articleId);
			String content = journalArticle.getContentByLocale(LanguageUtil.getLanguageId(locale));
			
		    Document document = SAXReaderUtil.read(new StringReader(content));
		    Node root = document.selectSingleNode("/root");
			List<Node> nodes = this._getNodes(root, fieldReference);
			for (Node node : nodes) {
				if (Validator.isNotNull(node)) {
					// For three instances "a", blank, "c" the result is ["a", "", "c"] with
					// includeEmptyValues and ["a", "c"] without it.
					if (Validator.isNotNull(node.getText()) && node.getText().length() > 0) {
						fields.add(node.getText());
					} else if (includeEmptyValues) {
						fields.add("");
					}
				}
			}
		} catch (Exception e) {
			_log.error(e);
		}
		return fields;
	}
	
	/**
	 * @param long groupId, String articleId, String fieldReference
	 * @param Locale locale
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, String articleId, String fieldReference")
	public String getJournalArticleField(long groupId, String articleId, String fieldReference, Locale locale) {
		// Returns the text of the first matching field instance, or "" when it is absent, blank or
		// any step fails.
		String field = "";
		try {
			JournalArticle journalArticle = JournalArticleLocalServiceUtil.getArticle(groupId, articleId);
			String content = journalArticle.getContentByLocale(LanguageUtil.getLanguageId(locale));
			
		    Document document = SAXReaderUtil.read(new StringReader(content));
		    Node root = document.selectSingleNode("/root");
			Node node = this._getNode(root, fieldReference);
			if (Validator.isNotNull(node) && Validator.isNotNull(node.getText()) && node.getText().length() > 0) {
				field = node.getText();
			}
		} catch (Exception e) {
			_log.error(e);
		}
		return field;
	}
	
	/**
	 * @param JournalArticle journalArticle, String fieldReference
	 * @param Locale locale
	 * @return
	 */
	@Override
	@MethodInfo(params = "JournalArticle journalArticle, String fieldReference, Locale locale")
	public String getJournalArticleFieldValue(JournalArticle journalArticle, String fieldReference, Locale locale) {
		// Reads the first matching field from an already loaded article in the given locale, then
		// falls back to the site default locale when that gives nothing.
		String field = "";
		try {
			String content = journalArticle.getContentByLocale(LanguageUtil.getLanguageId(locale));
			
		    Document document = SAXReaderUtil.read(new StringReader(content));
		    Node root = document.selectSingleNode("/root");
			Node node = this._getNode(root, fieldReference);
			if (Validator.isNotNull(node) && Validator.isNotNull(node.getText()) && node.getText().length() > 0) {
				field = node.getText();
			}
			
			// The fallback runs only when the value is empty and the requested locale differs from
			// the site default, so it parses at most two documents.
			Locale defaultLocale = PortalUtil.getSiteDefaultLocale(journalArticle.getGroupId());
			if (Validator.isNull(field) && !Objects.equals(locale,  defaultLocale)) {
				String contentDefaultLocale = journalArticle.getContentByLocale(LanguageUtil.getLanguageId(defaultLocale));
				
				Document documentDefaultLocale = SAXReaderUtil.read(new StringReader(contentDefaultLocale));
				Node rootDefaultLocale = documentDefaultLocale.selectSingleNode("/root");
				Node nodeDefaultLocale = this._getNode(rootDefaultLocale, fieldReference);
				if (Validator.isNotNull(nodeDefaultLocale) && Validator.isNotNull(nodeDefaultLocale.getText()) && nodeDefaultLocale.getText().length() > 0) {
					field = nodeDefaultLocale.getText();
				}
				
			}
		} catch (Exception e) {
			_log.error(e);
		}
		return field;
	}
	
	
	/**
	 * 
	 * @param long groupId
	 * @param String urlTitle
	 * @return
	 * 
	 */
	@Override
	@MethodInfo(params = "long groupId, String urlTitle, boolean privateLayout, Locale locale")
	public String getDisplayPage(long groupId, String urlTitle, boolean privateLayout, Locale locale) {
		
		// Builds a friendly URL for an article: the home layout's full URL with the layout's own
		// friendly URL removed, plus "/-/" and urlTitle.
		LayoutTool layoutTool = _layoutTool;
		Layout layout = layoutTool.getHomeLayout(groupId, privateLayout);
		String layoutFullURL = layoutTool.getLayoutFullURLByLayout(layout, locale);
		
		// Example: full URL "/web/site/home" with friendly URL "/home" gives group URL "/web/site"
		// and result "/web/site/-/my-article". The full URL must contain the friendly URL for the
		// cut to work.
		int pos = layoutFullURL.lastIndexOf(layout.getFriendlyURL());
		String groupURL = layoutFullURL.substring(0, pos);
		
		return groupURL + "/-/" + urlTitle;
	}

	@Override
	@MethodInfo(params = "JournalArticle journalArticle, ThemeDisplay themeDisplay")
	public String getDisplayPage(JournalArticle journalArticle, ThemeDisplay themeDisplay) {
		return getDisplayPage(journalArticle, themeDisplay, false);
	}
		
	/**
	 * @param JournalArticle journalArticle
	 * @param ThemeDisplay themeDisplay
	 * @return
	 * 
	 */
	@Override
	@MethodInfo(params = "JournalArticle journalArticle, ThemeDisplay themeDisplay")
	public String getDisplayPage(JournalArticle journalArticle, ThemeDisplay themeDisplay, boolean showLayoutFullURL) {
		String viewURL = "";
        // The article's layout uuid names its display page; without one the result is an empty
        // string.
        String linkToLayoutUuid = journalArticle.getLayoutUuid();
        _log.debug("linkToLayoutUuid: " + linkToLayoutUuid);
        if ( Validator.isNotNull(linkToLayoutUuid)) {

        	AssetPublisherTool assetPublisherTool = _assetPublisherTool;
        	
        	try {
        		// The display page is looked up in the article's group and in the same public or
        		// private layout set as the page being rendered.
        		Layout linkToLayout = LayoutLocalServiceUtil.getLayoutByUuidAndGroupId(linkToLayoutUuid, journalArticle.getGroupId(), themeDisplay.getLayout().isPrivateLayout());
        		
        		LayoutSet layoutSet = linkToLayout.getLayoutSet();
        		_log.debug("layoutSet.getVirtualHostnames(): " + layoutSet.getVirtualHostnames());
        		// Three cases: the display page's own full URL when asked for; the portal URL plus
        		// "/-/" and urlTitle when the layout set has virtual hosts; otherwise the portal
        		// URL, "/web", the scope group's friendly URL, "/-/" and urlTitle.
        		if (showLayoutFullURL) {
            		viewURL = PortalUtil.getLayoutFullURL(linkToLayout, themeDisplay);
        		} else if (MapUtil.isNotEmpty(layoutSet.getVirtualHostnames())) {
            		viewURL = PortalUtil.getPortalURL(themeDisplay) + "/-/" + journalArticle.getUrlTitle();
        		} else {
            		viewURL = PortalUtil.getPortalURL(themeDisplay) + "/web" + themeDisplay.getScopeGroup().getFriendlyURL() + "/-/" + journalArticle.getUrlTitle();
        		}
        		
        	} catch (NoSuchLayoutException e) {
        		// Both a missing display page and any other failure are logged only at debug level
        		// and leave the URL empty.
        		_log.debug(e);
        	} catch (Exception e) {
        		_log.debug(e);
        	}
        }
		
		return viewURL;
	}


	/**
	 * @param long groupId, String articleId
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, String articleId")
	public List<AssetCategory> getCategories(long groupId, String articleId) {
		// An empty vocabulary array turns off vocabulary filtering.
		return this.getCategories(groupId, articleId, new String[0]);
	}


	/**
	 * @param long groupId, String articleId, String[] vocabularyNames
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, String articleId, String[] vocabularyNames")
	public List<AssetCategory> getCategories(long groupId, String articleId, String[] vocabularyNames) {
		if (_log.isDebugEnabled()) {
			_log.debug("getCategories: ");
			_log.debug("groupId: " + groupId);
			_log.debug("articleId: " + articleId);
			_log.debug("vocabularyNames: " + StringUtil.merge(vocabularyNames));
		}
		
		// Stays empty when the article is not found or any step throws.
		List<AssetCategory> assetCategories = new ArrayList<AssetCategory>();
		try {
			JournalArticle journalArticle = JournalArticleLocalServiceUtil.fetchArticle(groupId, articleId);
			if (Validator.isNotNull(journalArticle)) {
				Company company = CompanyLocalServiceUtil.fetchCompany(journalArticle.getCompanyId());
				long articlePrimKey = journalArticle.getResourcePrimKey();
				List<AssetCategory> categories = AssetCategoryLocalServiceUtil.getCategories(JournalArticle.class.getName(), articlePrimKey);
				// A null or empty array returns all of the article's categories; otherwise only
				// categories in the named vocabularies are kept.
				if (Validator.isNotNull(vocabularyNames) && vocabularyNames.length > 0) {
					long[] vocabularyIds = new long[0];
					for (String vocabularyName : vocabularyNames) {
						// Each name is looked up first in the site group, then in the company's
						// group, so global vocabularies can be named too.
						AssetVocabulary assetVocabulary = AssetVocabularyLocalServiceUtil.fetchGroupVocabulary(groupId, vocabularyName);
						// if not find in group...
						if (Validator.isNull(assetVocabulary)) {
							assetVocabulary = AssetVocabularyLocalServiceUtil.fetchGroupVocabulary(company.getGroupId(), vocabularyName);
						}
						if (Validator.isNotNull(assetVocabulary)) {
							// Names matching no vocabulary are ignored; if none match, the id list
							// stays empty and no category passes the filter.
							vocabularyIds = ArrayUtil.append(vocabularyIds, assetVocabulary.getVocabularyId());
						}
					}
					// Example: names ["Topics", "Unknown"] where only "Topics" exists keep just
					// the categories from the Topics vocabulary.
					for (AssetCategory category : categories) {
						if (ArrayUtil.contains(vocabularyIds, category.getVocabularyId())) {
							assetCategories.add(category);
						}
					}
				}
				else {
					// Without filtering, the list returned by the category service is handed back
					// as is.
					assetCategories = categories;
				}
				
			}
		} catch (Exception e) {
			// Errors are logged and the categories collected so far are returned.
			_log.error(e);
		}
		return assetCategories;
	}

	/**
	 * @param long groupId, String articleId, Locale locale, String[] vocabularyNames
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, String articleId, Locale locale, String[] vocabularyNames")
	public String getCategoriesNames(long groupId, String articleId, Locale locale, String[] vocabularyNames) {
		// Titles are localized and joined by StringUtil.merge with its default comma, e.g.
		// "News,Events"; an unknown article gives an empty string.
		List<AssetCategory> assetCategories =  this.getCategories(groupId, articleId, vocabularyNames);
		String[] assetCategoriesNames = new String[0];
		for (AssetCategory assetCategory : assetCategories) {
			assetCategoriesNames = ArrayUtil.append(assetCategoriesNames, assetCategory.getTitle(locale));
		}
		return StringUtil.merge(assetCategoriesNames);
	}
	
	/**
	 * @param long groupId, String articleId, Locale locale
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, String articleId, Locale locale")
	public String getCategoriesNames(long groupId, String articleId, Locale locale) {
		// Unfiltered: the titles of all the article's categories.
		List<AssetCategory> assetCategories =  getCategories(groupId, articleId, new String[0]);
		String[] assetCategoriesNames = new String[0];
		for (AssetCategory assetCategory : assetCategories) {
			assetCategoriesNames = ArrayUtil.append(assetCategoriesNames, assetCategory.getTitle(locale));
		}
		return StringUtil.merge(assetCategoriesNames);
	}

	/**
	 * @param long groupId, String articleId
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, String articleId")
	public List<AssetTag> getTags(long groupId, String articleId) {
		// getArticle throws when the article does not exist; the error is logged and an empty list
		// returned.
		List<AssetTag> assetTags = new ArrayList<AssetTag>();
		try {
			long articlePrimKey = JournalArticleLocalServiceUtil.getArticle(groupId, articleId).getResourcePrimKey();
			assetTags = AssetTagLocalServiceUtil.getTags(JournalArticle.class.getName(), articlePrimKey);
		} catch (Exception e) {
			_log.error(e);
		}
		return assetTags;
	}
	
	/**
	 * @param long groupId
	 * @param String articleId
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, String articleId")
	public String[] getTagsNames(long groupId, String articleId) {
		String[] names = new String[0];
		try {
			long articlePrimKey = JournalArticleLocalServiceUtil.getArticle(groupId, articleId).getResourcePrimKey();
			List<AssetTag> assetTags = AssetTagLocalServiceUtil.getTags(JournalArticle.class.getName(), articlePrimKey);
			// ListUtil joins the tag names with commas and split turns them back into an array; on
			// any failure the array is empty.
			names = StringUtil.split(ListUtil.toString(assetTags, "name"));
		} catch (Exception e) {
			_log.error(e);
		}
		return names;
	}
	

	
	/**
	 * @param HashMap<String, Object> request, String urlTitle
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "HashMap<String, Object> request, String urlTitle")
	public String getDetailURL(HashMap<String, Object> request, String urlTitle) {
		// Reads the nested "attributes" map of the request map; its portletDetailURL wins,
		// otherwise the relative "/-/" plus urlTitle path is returned.
		String detailURL = "";
		Map<String, Object> attributes = (HashMap<String, Object>) request.get("attributes");
		if (_log.isDebugEnabled()) {
			// With debug logging on, the whole request map is printed to standard output, not to
			// the log.
			MapUtils.debugPrint(System.out, "request", request);
		}
		
		// The key only has to be present; its value is cast to String and returned as is.
		if (attributes.containsKey("portletDetailURL")) {
			detailURL = (String) attributes.get("portletDetailURL");
		}
		else {
			detailURL = "/-/" + urlTitle;
		}
		return detailURL;
	}

	/**
	 * @param String dateString, Locale locale, TimeZone timeZone
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "String dateString, Locale locale, TimeZone timeZone")
	public Date getDate(String dateString, Locale locale, TimeZone timeZone) {
		Date date = null;
		// The default pattern is the RFC 822 style date-time used by this method; locale and time
		// zone are applied only when both are given.
		DateFormat indexFormat = DateFormatFactoryUtil.getSimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
		if (Validator.isNotNull(locale) && Validator.isNotNull(timeZone)) {
			indexFormat = DateFormatFactoryUtil.getSimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", locale, timeZone);
		}
		try {
			// A parse failure is swallowed and the method returns null.
			date = indexFormat.parse(dateString);
		} catch (ParseException e) {
		}
		if (_log.isDebugEnabled()) {
			_log.debug("Date: " + date);
		}
		return date;
	}
	
	/**
	 * @param String dateString, String dateFormat, Locale locale, TimeZone timeZone
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "String dateString, String dateFormat, Locale locale, TimeZone timeZone")
	public Date getDate(String dateString, String dateFormat, Locale locale, TimeZone timeZone) {
		Date date = null;
		// Same rule as the other getDate: locale and time zone apply only when both are non-null,
		// and a failure gives null.
		DateFormat indexFormat = DateFormatFactoryUtil.getSimpleDateFormat(dateFormat);
		if (Validator.isNotNull(locale) && Validator.isNotNull(timeZone)) {
			indexFormat = DateFormatFactoryUtil.getSimpleDateFormat(dateFormat, locale, timeZone);
		}
		try {
			date = indexFormat.parse(dateString);
		} catch (ParseException e) {
		}
		if (_log.isDebugEnabled()) {
			_log.debug("Date: " + date);
		}
		return date;
	}
	
	/**
	 * @param String dateString, String pattern, Locale locale, TimeZone timeZone
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "String dateString, String pattern, Locale locale, TimeZone timeZone")
	public String getDateFormat(String dateString, String pattern, Locale locale, TimeZone timeZone) {
		String dateFormat = "";
		try {
			// Parses with the fixed RFC 822 style pattern, without locale or time zone, then
			// formats with the given pattern, locale and time zone; any failure gives "".
			Date date = this.getDate(dateString, null, null);
			
			if (Validator.isNotNull(date)) {
				dateFormat = DateUtil.getDate(date, pattern, locale, timeZone);
			}
		} catch (Exception e) {
		}
		if (_log.isDebugEnabled()) {
			_log.debug("pattern: " + pattern);
			_log.debug("locale: " + locale);
			_log.debug("timeZone: " + timeZone);
			_log.debug("dateFormat: " + dateFormat);
		}
		return dateFormat;
	}
	
	@Override
	@MethodInfo(params = "String dateString, String patternFrom, String patternTo, Locale locale, TimeZone timeZone")
	public String getDateFormat(String dateString, String patternFrom, String patternTo, Locale locale, TimeZone timeZone) {
		String dateFormat = "";
		try {
			// The input is parsed with patternFrom in the given locale and time zone and
			// reformatted with patternTo; failures give "".
			Date date = this.getDate(dateString, patternFrom, locale, timeZone);
			
			if (Validator.isNotNull(date)) {
				dateFormat = DateUtil.getDate(date, patternTo, locale, timeZone);
			}
		} catch (Exception e) {
		}
		if (_log.isDebugEnabled()) {
			_log.debug("patternFrom: " + patternFrom);
			_log.debug("patternTo: " + patternTo);
			_log.debug("locale: " + locale);
			_log.debug("timeZone: " + timeZone);
			_log.debug("dateFormat: " + dateFormat);
		}
		return dateFormat;
	}
	
	/**
	 * @param Date date, String displayStyleFormat, boolean showTime, Locale locale, TimeZone timeZone
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "Date date, String displayStyleFormat, boolean showTime, Locale locale, TimeZone timeZone")
	public String getDateFormat(Date date, String displayStyleFormat, boolean showTime, Locale locale, TimeZone timeZone) {
		
		// Style names are matched case-insensitively; any unmatched name keeps the MEDIUM default.
		int displayStyle = DateFormat.MEDIUM;
		
		// For example "short" maps to DateFormat.SHORT.
		switch (StringUtil.upperCase(displayStyleFormat)) {
			case "SHORT":
				displayStyle = DateFormat.SHORT;
				break;
			case "LONG":
				displayStyle = DateFormat.LONG;
				break;
			case "FULL":
				displayStyle = DateFormat.FULL;
				break;
			case "MEDIUM":
				displayStyle = DateFormat.MEDIUM;
		}
		
		String result = "";
		try {
			// With showTime the same style applies to both the date and the time parts.
			DateFormat dateFormat = (showTime) ? DateFormat.getDateTimeInstance(displayStyle, displayStyle, locale) : DateFormat.getDateInstance(displayStyle, locale);
			// The time zone is applied before formatting so the shown values follow it; any
			// exception leaves the result empty.
			dateFormat.setTimeZone(timeZone);
			
			result = dateFormat.format(date);
				
		} catch (Exception e) {
		}
		

		if (_log.isDebugEnabled()) {
			_log.debug("date: " + date);
			_log.debug("displayStyle: " + displayStyle);
			_log.debug("locale: " + locale);
			_log.debug("timeZone: " + timeZone);
			_log.debug("result: " + result);
		}
					
		return result;
	}
	
	/**
	 * @param long groupId, Locale locale, List<TemplateNode> externalLinks, List<TemplateNode> internalLinks
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, Locale locale, List<TemplateNode> externalLinks, List<TemplateNode> internalLinks")
	public String getHTMLLinks(long groupId, Locale locale, List<TemplateNode> externalLinks, List<TemplateNode> internalLinks) {
		// Empty name children mean link titles come only from the URL, the layout name or the
		// "Nombre" children.
		return this.getHTMLLinks(groupId, locale, externalLinks, "", internalLinks, "");
	}
	
	
	/**
	 * @param long groupId, Locale locale, List<TemplateNode> externalLinks, String externalLinksName, List<TemplateNode> internalLinks, String internalLinksName
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, Locale locale, List<TemplateNode> externalLinks, String externalLinksName, List<TemplateNode> internalLinks, String internalLinksName")
	public String getHTMLLinks(long groupId, Locale locale, List<TemplateNode> externalLinks, String externalLinksName, List<TemplateNode> internalLinks, String internalLinksName) {
		// Renders external links from URL nodes and internal links from layout selector nodes into
		// one list; if no entry is written the method returns "" even though the wrapper was
		// started.
		StringBuffer links = new StringBuffer();
		LayoutTool layoutTool = _layoutTool;
			
		boolean isEmpty = true;
	
		// Only the first node of each list is checked: it must have data or be a fieldset for that
		// list to be rendered.
		if ((Validator.isNotNull(externalLinks) && !externalLinks.isEmpty() && (Validator.isNotNull(externalLinks.get(0).getData()) || Objects.equals(externalLinks.get(0).getType(), "fieldset")) || (Validator.isNotNull(internalLinks) && !internalLinks.isEmpty() && (Validator.isNotNull(internalLinks.get(0).getData()) || Objects.equals(internalLinks.get(0).getType(), "fieldset"))) ) ){
			links.append("<div class='links-wrapper'>");
			links.append("<ul class='links list-unstyled'>");
			
			if (Validator.isNotNull(externalLinks) && !externalLinks.isEmpty() && (Validator.isNotNull(externalLinks.get(0).getData()) || Objects.equals(externalLinks.get(0).getType(), "fieldset"))) {
				
				for (TemplateNode templateNode : externalLinks) {
					TemplateNode templateNodeParent = null;
					
					// A fieldset node is replaced by its child named after the fieldset without
					// the "Fieldset" part; "FieldsetLink" yields child "Link" through extractLast,
					// "LinkFieldset" yields "Link" through extractFirst. The fieldset itself is
					// kept as the parent for title lookups.
					if (Objects.equals(templateNode.getType(), "fieldset")) {
						TemplateNode templateNodeCurrent = templateNode.getChild(StringUtil.extractLast(templateNode.getName(), "Fieldset"));
						if (Validator.isNotNull(templateNodeCurrent)) {
							templateNodeParent = templateNode;
							templateNode = templateNodeCurrent;
						}
						if (Validator.isNull(templateNodeCurrent)) {
							templateNodeCurrent = templateNode.getChild(StringUtil.extractFirst(templateNode.getName(), "Fieldset"));
							if (Validator.isNotNull(templateNodeCurrent)) {
								templateNodeParent = templateNode;
								templateNode = templateNodeCurrent;
							}
						}
					}
					
					// The link text defaults to the URL itself; nodes with no data are skipped.
					String url = templateNode.getData();
					String name = url;
					if (Validator.isNotNull(url)) {
						// Title sources are tried in order, each later match replacing the earlier
						// one: "Nombre"+name on the node, then on the parent, then name+"Nombre"
						// on the node and parent, then the custom name child on the node and
						// parent.
						String fieldTitleFilePrefix = "Nombre" + templateNode.getName();
						if (Validator.isNotNull(templateNode.getChild(fieldTitleFilePrefix)) && Validator.isNotNull(templateNode.getChild(fieldTitleFilePrefix).getData())) {
							name = templateNode.getChild(fieldTitleFilePrefix).getData();
						}
						if (Validator.isNotNull(templateNodeParent) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFilePrefix)) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFilePrefix).getData())) {
							name = templateNodeParent.getChild(fieldTitleFilePrefix).getData();
						}
						String fieldTitleFileSufix = templateNode.getName() + "Nombre";
						if (Validator.isNotNull(templateNode.getChild(fieldTitleFileSufix)) && Validator.isNotNull(templateNode.getChild(fieldTitleFileSufix).getData())) {
							name = templateNode.getChild(fieldTitleFileSufix).getData();
						}
						if (Validator.isNotNull(templateNodeParent) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFileSufix)) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFileSufix).getData())) {
							name = templateNodeParent.getChild(fieldTitleFileSufix).getData();
						}
						
						// The custom child name is checked last, so it wins over the "Nombre"
						// children when both exist.
						if (Validator.isNotNull(externalLinksName)) {
							if (Validator.isNotNull(templateNode.getChild(externalLinksName)) && Validator.isNotNull(templateNode.getChild(externalLinksName).getData())) {
								name = templateNode.getChild(externalLinksName).getData();
							}
							if (Validator.isNotNull(templateNodeParent) && Validator.isNotNull(templateNodeParent.getChild(externalLinksName)) && Validator.isNotNull(templateNodeParent.getChild(externalLinksName).getData())) {
								name = templateNodeParent.getChild(externalLinksName).getData();
							}
						}
						
						links.append("<li class='link-entry'>");
						// The title attribute uses the localized "go-to-x" text with the escaped
						// name.
						links.append("<a class=\"link external-link\" href='" + HtmlUtil.escapeHREF(url) + "' title='" + LanguageUtil.format(locale, "go-to-x", HtmlUtil.escape(name)) + "'>");
						links.append("<span class=\"title\">" + HtmlUtil.escape(name) + "</span>");
						links.append("</a>");
						links.append("</li>");
						
						// One written item is enough for the wrapper to be returned.
						isEmpty = false;
					}
				}
			}
	
			// Checked separately from external links so either list can be rendered alone.
			if (Validator.isNotNull(internalLinks) && !internalLinks.isEmpty() && (Validator.isNotNull(internalLinks.get(0).getData()) || Objects.equals(internalLinks.get(0).getType(), "fieldset")) ) {
				for (TemplateNode templateNode : internalLinks) {
					TemplateNode templateNodeParent = null;
					if (Objects.equals(templateNode.getType(), "fieldset")) {
						TemplateNode templateNodeCurrent = templateNode.getChild(StringUtil.extractLast(templateNode.getName(), "Fieldset"));
						if (Validator.isNotNull(templateNodeCurrent)) {
							templateNodeParent = templateNode;
							templateNode = templateNodeCurrent;
						}
						if (Validator.isNull(templateNodeCurrent)) {
							templateNodeCurrent = templateNode.getChild(StringUtil.extractFirst(templateNode.getName(), "Fieldset"));
							if (Validator.isNotNull(templateNodeCurrent)) {
								templateNodeParent = templateNode;
								templateNode = templateNodeCurrent;
							}
						}
					}
					// Stays null when the node data is not JSON or no layout matches, and the node
					// is skipped.
					Layout layout = null;
					try {
						// Layout selector data is JSON carrying a layoutId; the layout is fetched
						// among the group's public layouts, since the private flag is false.
						JSONObject jsonObject = JSONFactoryUtil.createJSONObject(templateNode.getData());
						long layoutId = jsonObject.getLong("layoutId");
						
						layout = LayoutLocalServiceUtil.fetchLayout(groupId, false, layoutId);
					} catch (JSONException e) {
					}			
					
					if (Validator.isNotNull(layout)) {
						// The layout's localized name is the default link text, overridden by the
						// same child lookups as external links.
						String name = layout.getName(locale);
						
						String fieldTitleFilePrefix = "Nombre" + templateNode.getName();
						if (Validator.isNotNull(templateNode.getChild(fieldTitleFilePrefix)) && Validator.isNotNull(templateNode.getChild(fieldTitleFilePrefix).getData())) {
							name = templateNode.getChild(fieldTitleFilePrefix).getData();
						}
						if (Validator.isNotNull(templateNodeParent) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFilePrefix)) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFilePrefix).getData())) {
							name = templateNodeParent.getChild(fieldTitleFilePrefix).getData();
						}
						String fieldTitleFileSufix = templateNode.getName() + "Nombre";
						if (Validator.isNotNull(templateNode.getChild(fieldTitleFileSufix)) && Validator.isNotNull(templateNode.getChild(fieldTitleFileSufix).getData())) {
							name = templateNode.getChild(fieldTitleFileSufix).getData();
						}
						if (Validator.isNotNull(templateNodeParent) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFileSufix)) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFileSufix).getData())) {
							name = templateNodeParent.getChild(fieldTitleFileSufix).getData();
						}
						
						if (Validator.isNotNull(internalLinksName)) {
							if (Validator.isNotNull(templateNode.getChild(internalLinksName)) && Validator.isNotNull(templateNode.getChild(internalLinksName).getData())) {
								name = templateNode.getChild(internalLinksName).getData();
							}
							if (Validator.isNotNull(templateNodeParent) && Validator.isNotNull(templateNodeParent.getChild(internalLinksName)) && Validator.isNotNull(templateNodeParent.getChild(internalLinksName).getData())) {
								name = templateNodeParent.getChild(internalLinksName).getData();
							}
						}
						
						links.append("<li class='link-entry'>");
						// The href is the layout's full URL in the given locale, built by the
						// layout helper.
						links.append("<a class=\"link internal-link\" href='" + HtmlUtil.escapeHREF(layoutTool.getLayoutFullURLByLayout(layout, locale)) + "' title='" + LanguageUtil.format(locale, "go-to-x", HtmlUtil.escape(name)) + "'>");
						links.append("<span class=\"title\">" + HtmlUtil.escape(name) + "</span>");
						links.append("</a>");
						links.append("</li>");
	
						isEmpty = false;
					}
				}
			}
			links.append("</ul>");
			links.append("</div>");
		}
		
		// A wrapper with no entries is discarded so callers get an empty string.
		if (isEmpty) {
			return "";
		}
		return links.toString();
	}
	
	/**
	 * @param List<TemplateNode> templateNodes
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "List<TemplateNode> templateNodes")
	public String getHTMLGallery(List<TemplateNode> templateNodes) {
		// Thumbnail size code 2 is the default.
		return this.getHTMLGallery(templateNodes, 2);
	}
	
	/**
	 * @param List<TemplateNode> templateNodes, int thumbnail
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "List<TemplateNode> templateNodes, int thumbnail")
	public String getHTMLGallery(List<TemplateNode> templateNodes, int thumbnail) {
		// An empty extra CSS class for the wrapper.
		return this.getHTMLGallery(templateNodes, thumbnail, "");
	}
	
	/**
	 * @param List<TemplateNode> templateNodes
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "List<TemplateNode> templateNodes, int thumbnail, String cssClass")
	public String getHTMLGallery(List<TemplateNode> templateNodes, int thumbnail, String cssClass) {
		// Links get the "image-wrapper lightbox" classes unless a caller picks others.
		return this.getHTMLGallery(templateNodes, thumbnail, cssClass, "image-wrapper lightbox");
	}
	
	/**
	 * @param List<TemplateNode> templateNodes
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "List<TemplateNode> templateNodes, int thumbnail, String cssClass")
	public String getHTMLGallery(List<TemplateNode> templateNodes, int thumbnail, String cssClass, String cssClassLink) {
		// Renders image nodes as a linked thumbnail list; nodes that do not resolve to a document
		// library entry are skipped, and no resolved entry means "".
		StringBuffer gallery = new StringBuffer();
		DLTool dlTool = _dlTool;
			
		boolean isEmpty = true;
	
		// As in getHTMLLinks, only the first node decides whether the gallery is rendered at all.
		if (Validator.isNotNull(templateNodes) && !templateNodes.isEmpty() && (Validator.isNotNull(templateNodes.get(0).getData()) || Objects.equals(templateNodes.get(0).getType(), "fieldset"))){
			// A random id keeps wrapper ids distinct when several galleries appear on one page.
			gallery.append("<div id='gallery-wrapper-" + StringUtil.randomId() + "' class='gallery-wrapper-tool gallery-wrapper " + cssClass + "'>");
			gallery.append("<ul class='images list-unstyled list-inline'>");
			
			for (TemplateNode templateNode : templateNodes) {
				TemplateNode templateNodeParent = null;
				if (Objects.equals(templateNode.getType(), "fieldset")) {
					TemplateNode templateNodeCurrent = templateNode.getChild(StringUtil.extractLast(templateNode.getName(), "Fieldset"));
					if (Validator.isNotNull(templateNodeCurrent)) {
						templateNodeParent = templateNode;
						templateNode = templateNodeCurrent;
					}
					if (Validator.isNull(templateNodeCurrent)) {
						templateNodeCurrent = templateNode.getChild(StringUtil.extractFirst(templateNode.getName(), "Fieldset"));
						if (Validator.isNotNull(templateNodeCurrent)) {
							templateNodeParent = templateNode;
							templateNode = templateNodeCurrent;
						}
					}
				}
				String imagePath = templateNode.getData();
				
				// Image nodes carrying groupId and uuid attributes are resolved through the
				// /documents/{groupId}/{uuid} path; other nodes use their data as the path.
				if (templateNode.getType().equalsIgnoreCase("image")) {
					String groupId = templateNode.getAttribute("groupId");
					String uuid = templateNode.getAttribute("uuid");
					if (Validator.isNotNull(groupId) && Validator.isNotNull(uuid)) {
						imagePath = "/documents/" + groupId + "/" + uuid;
					}
					
				}
				// The path-to-entry lookup decides whether the image appears at all.
				DLFileEntry dlFileEntry = dlTool.getDLFileEntryByPath(imagePath);
				
				if (Validator.isNotNull(dlFileEntry)) {
					String title = dlFileEntry.getTitle();
					// Alt text is the title without its extension when the extension appears after
					// the start, e.g. "photo.jpg" with extension "jpg" gives "photo".
					String alt = (StringUtils.indexOf(title, dlFileEntry.getExtension()) > 0) ? StringUtil.extractFirst(title, "." + dlFileEntry.getExtension()) : title;
					// An alt attribute on the node replaces both alt and title.
					if (Validator.isNotNull(templateNode.getAttribute("alt"))) {
						alt = templateNode.getAttribute("alt");
						title = templateNode.getAttribute("alt");
					}
					
					// Search for Title when exist
					// nombreImagen
					String fieldTitleFilePrefix = "Nombre" + templateNode.getName();
					// Name children override only the title, not the alt text, in the same order
					// as in getHTMLLinks: prefix form, then suffix form, node before parent.
					if (Validator.isNotNull(templateNode.getChild(fieldTitleFilePrefix)) && Validator.isNotNull(templateNode.getChild(fieldTitleFilePrefix).getData())) {
						title = templateNode.getChild(fieldTitleFilePrefix).getData();
					}
					if (Validator.isNotNull(templateNodeParent) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFilePrefix)) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFilePrefix).getData())) {
						title = templateNodeParent.getChild(fieldTitleFilePrefix).getData();
					}
					
					// imagenNombre
					String fieldTitleFileSufix = templateNode.getName() + "Nombre";
					if (Validator.isNotNull(templateNode.getChild(fieldTitleFileSufix)) && Validator.isNotNull(templateNode.getChild(fieldTitleFileSufix).getData())) {
						title = templateNode.getChild(fieldTitleFileSufix).getData();
					}
					if (Validator.isNotNull(templateNodeParent) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFileSufix)) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFileSufix).getData())) {
						title = templateNodeParent.getChild(fieldTitleFileSufix).getData();
					}
					
					// The thumbnail at the requested size code is the visible image; size code "3"
					// is used as the link target, and both are HTML-escaped.
					String imageSrc = HtmlUtil.escape(dlTool.getThumbnailByDLFileEntry(dlFileEntry, String.valueOf(thumbnail)));
					String imageHref = HtmlUtil.escape(dlTool.getThumbnailByDLFileEntry(dlFileEntry, "3"));
					
					gallery.append("<li class='image-entry'>");
					gallery.append("<a href=\"" + imageHref + "\" class=\"" + cssClassLink + "\" title=\"" + HtmlUtil.escapeAttribute(title) + "\" style=\"background-image: url(" + imageSrc + ")\">");
					gallery.append("<img class=\"image sr-only\" src=\"" + imageSrc + "\" alt=\"" + HtmlUtil.escapeAttribute(alt) + "\" title=\"" + HtmlUtil.escapeAttribute(title) + "\">");
					gallery.append("</a>");
					gallery.append("</li>");
	
					// At least one image keeps the gallery from being discarded.
					isEmpty = false;
				}
			}
			gallery.append("</ul>");
			gallery.append("</div>");
		}
		
		// Empty galleries give "" instead of an empty wrapper.
		if (isEmpty) {
			return "";
		}
		return gallery.toString();
	}

	
	/**
	 * @param long groupId, long folderId
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, long folderId, int thumbnail, String cssClass")
	public String getHTMLGallery(long groupId, long folderId, int thumbnail, String cssClass) {
		// Lists every file entry of one folder as an image thumbnail, whatever the file type.
		StringBuffer gallery = new StringBuffer();
		boolean isEmpty = true;
	
		// Zero group or folder ids give an empty string, so a folder id of 0 never produces a
		// gallery.
		if (Validator.isNotNull(groupId) && Validator.isNotNull(folderId)) {
			List<DLFileEntry> dlFileEntries = DLFileEntryLocalServiceUtil.getFileEntries(groupId, folderId);
			DLTool dlTool = _dlTool;
			if (Validator.isNotNull(dlFileEntries) && dlFileEntries.size() > 0) {
				gallery.append("<div id='gallery-wrapper-" + StringUtil.randomId() + "' class='gallery-wrapper-tool gallery-wrapper " + cssClass + "'>");
				gallery.append("<ul class='images list-unstyled list-inline'>");
				// Entries keep the order returned by the file entry service.
				for (DLFileEntry dlFileEntry : dlFileEntries) {
					if (Validator.isNotNull(dlFileEntry)) {
	
						String alt = dlFileEntry.getTitle();
					    // Same extension-stripping rule as the template-node gallery.
					    alt = (StringUtils.indexOf(alt, dlFileEntry.getExtension()) > 0) ? StringUtil.extractFirst(alt, "." + dlFileEntry.getExtension()) : alt;
	
						String imageSrc = HtmlUtil.escape(dlTool.getThumbnailByDLFileEntry(dlFileEntry, String.valueOf(thumbnail)));
						String imageHref = HtmlUtil.escape(dlTool.getThumbnailByDLFileEntry(dlFileEntry, "3"));
						
						gallery.append("<li class='image-entry'>");
						// The title attribute keeps the full file title, while alt and the img
						// title use the stripped form.
						gallery.append("<a href=\"" + imageHref + "\" class=\"image-wrapper lightbox\" title=\"" + HtmlUtil.escapeAttribute(dlFileEntry.getTitle()) + "\" style=\"background-image: url(" + imageSrc + ")\">");
						gallery.append("<img class=\"image sr-only\" src=\"" + imageSrc + "\" alt=\"" + HtmlUtil.escapeAttribute(alt) + "\" title=\"" + HtmlUtil.escapeAttribute(alt) + "\">");
						gallery.append("</a>");
						gallery.append("</li>");
	
						isEmpty = false;
					}
				}
				gallery.append("</ul>");
				gallery.append("</div>");
			}
		}
		
		if (isEmpty) {
			return "";
		}
		return gallery.toString();
	}
	
	
	/**
	 * @param List<TemplateNode> templateNodes
	 * @return
	 */
	@Override
	@MethodInfo(params = "List<TemplateNode> templateNodes")
	public String getHTMLDocuments(List<TemplateNode> templateNodes) {
		boolean target = false;
		String childName = "";
		return this.getHTMLDocuments(templateNodes, target, childName);
	}
	
	/**
	 * @param List<TemplateNode> templateNodes
	 * @param String childName
	 * @return
	 */
	@Override
	@MethodInfo(params = "List<TemplateNode> templateNodes")
	public String getHTMLDocuments(List<TemplateNode> templateNodes, String childName) {
		boolean target = false;
		return this.getHTMLDocuments(templateNodes, target, childName);
	}
	
	/**
	 * @param List<TemplateNode> templateNodes
	 * @param boolean target open target on blank window
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "List<TemplateNode> templateNodes, boolean target")
	public String getHTMLDocuments(List<TemplateNode> templateNodes, boolean target) {
		String childName = "";
		return this.getHTMLDocuments(templateNodes, target, childName);
	}
	
	/**
	 * @param List<TemplateNode> templateNodes
	 * @param boolean target open target on blank window
	 * @param String childName
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "List<TemplateNode> templateNodes, boolean target, String childName")
	public String getHTMLDocuments(List<TemplateNode> templateNodes, boolean target, String childName) {
		// Default classes and wrap set to true give a title span followed by a type and size span.
		return this.getHTMLDocuments(templateNodes, target, childName, "documents-wrapper", "documents list-unstyled", "document-entry", "document", true);
	}
	
	/**
	 * @param List<TemplateNode> templateNodes
	 * @param boolean target open target on blank window
	 * @param String childName
	 * @param String cssClassWrapper
	 * @param String cssClassList
	 * @param String cssClassListItem
	 * @param String cssClassListLink
	 * @param boolean wrap
	 * 
	 * @return
	 */
	@MethodInfo(params = "List<TemplateNode> templateNodes, boolean target, String childName, String cssClassWrapper, String cssClassList, String cssClassListItem, String cssClassListLink, boolean wrap")
	public String getHTMLDocuments(List<TemplateNode> templateNodes, boolean target, String childName, String cssClassWrapper, String cssClassList, String cssClassListItem, String cssClassListLink, boolean wrap) {
		// Renders template file nodes as a document link list; nodes whose path does not resolve
		// to a file entry are skipped, and no resolved entry means "".
		StringBuffer documents = new StringBuffer();
		
		DLTool dlTool = _dlTool;
		// The portal default locale, not the request's, selects the localized title from the
		// expando attribute.
		Locale locale = LocaleUtil.getDefault();
		
		boolean isEmpty = true;
	
		if (Validator.isNotNull(templateNodes) && !templateNodes.isEmpty()) {
			
			// Check whether any node has data or is a fieldset
			boolean hasContent = false;
			// Unlike the gallery, every node is scanned, so the list is rendered if any node has
			// data or is a fieldset.
			for (TemplateNode templateNode : templateNodes) {
				String value = templateNode.getData();
				if (Validator.isNotNull(value) || Objects.equals(templateNode.getType(), "fieldset") ) {
					hasContent = true;
					break;
				}
			}
			
			if (hasContent) {
	
				documents.append("<div" + (Validator.isNotNull(cssClassWrapper) ? " class=\"" + cssClassWrapper + "\"" : "") + ">");
				documents.append("<ul" + (Validator.isNotNull(cssClassList) ? " class=\"" + cssClassList + "\"" : "") + ">");
				
				// Fieldsets are unwrapped as in getHTMLLinks.
				for (TemplateNode templateNode : templateNodes) {
					TemplateNode templateNodeParent = null;
					if (Objects.equals(templateNode.getType(), "fieldset")) {
						TemplateNode templateNodeCurrent = templateNode.getChild(StringUtil.extractLast(templateNode.getName(), "Fieldset"));
						if (Validator.isNotNull(templateNodeCurrent)) {
							templateNodeParent = templateNode;
							templateNode = templateNodeCurrent;
						}
						if (Validator.isNull(templateNodeCurrent)) {
							templateNodeCurrent = templateNode.getChild(StringUtil.extractFirst(templateNode.getName(), "Fieldset"));
							if (Validator.isNotNull(templateNodeCurrent)) {
								templateNodeParent = templateNode;
								templateNode = templateNodeCurrent;
							}
						}
					}
					// The node's data is used both to find the entry and as the href.
					String filePath = templateNode.getData();
					DLFileEntry dlFileEntry = dlTool.getDLFileEntryByPath(filePath);
					
					if (Validator.isNotNull(dlFileEntry)) {
						String ext = dlFileEntry.getExtension();
						String tam = dlTool.getHumanFileSize(dlFileEntry.getSize());
						String title = dlFileEntry.getTitle();
	
						// Get title localized
						if (dlFileEntry.getExpandoBridge().hasAttribute("title")) {
							
							// A "title" expando attribute holding a locale-to-text map can replace
							// the file title for the default locale.
							HashMap<Locale, String> titleLocalized = (HashMap<Locale, String>) dlFileEntry.getExpandoBridge().getAttribute("title");
							
							if (Validator.isNotNull(titleLocalized) && titleLocalized.containsKey(locale)) {
								title = titleLocalized.get(locale);
							}
						}
						String cssClassLink = "";
						// A given childName is the only title child consulted; otherwise the
						// suffix form, the prefix form and a plain "Nombre" child are tried, each
						// later match winning.
						if (Validator.isNotNull(childName)) {
							if (Validator.isNotNull(templateNode.getChild(childName)) && Validator.isNotNull(templateNode.getChild(childName).getData())) {
								title = templateNode.getChild(childName).getData();
							}
							if (Validator.isNotNull(templateNodeParent) && Validator.isNotNull(templateNodeParent.getChild(childName)) && Validator.isNotNull(templateNodeParent.getChild(childName).getData())) {
								title = templateNodeParent.getChild(childName).getData();
							}
							
						}
						else {
							// Search for Title when exist
							// archivoNombre
							String fieldTitleFileSufix = templateNode.getName() + "Nombre";
							if (Validator.isNotNull(templateNode.getChild(fieldTitleFileSufix)) && Validator.isNotNull(templateNode.getChild(fieldTitleFileSufix).getData())) {
								title = templateNode.getChild(fieldTitleFileSufix).getData();
							}
							if (Validator.isNotNull(templateNodeParent) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFileSufix)) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFileSufix).getData())) {
								title = templateNodeParent.getChild(fieldTitleFileSufix).getData();
							}
	
							// nombreArchivo
							String fieldTitleFilePrefix = "Nombre" + templateNode.getName();
							if (Validator.isNotNull(templateNode.getChild(fieldTitleFilePrefix)) && Validator.isNotNull(templateNode.getChild(fieldTitleFilePrefix).getData())) {
								title = templateNode.getChild(fieldTitleFilePrefix).getData();
							}
							if (Validator.isNotNull(templateNodeParent) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFilePrefix)) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFilePrefix).getData())) {
								title = templateNodeParent.getChild(fieldTitleFilePrefix).getData();
							}
							
							
							// The plain "Nombre" child is checked last, so it beats both the
							// suffix and prefix forms.
							String fieldTitleFile = "Nombre";
							if (Validator.isNotNull(templateNode.getChild(fieldTitleFile)) && Validator.isNotNull(templateNode.getChild(fieldTitleFile).getData())) {
								title = templateNode.getChild(fieldTitleFile).getData();
							}
							if (Validator.isNotNull(templateNodeParent) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFile)) && Validator.isNotNull(templateNodeParent.getChild(fieldTitleFile).getData())) {
								title = templateNodeParent.getChild(fieldTitleFile).getData();
							}
	
						}
						
						// Link class combines the base class with a type variant, e.g. "document"
						// and "pdf" give "document document-pdf".
						if (Validator.isNotNull(cssClassListLink)) {
							cssClassLink = cssClassListLink + " " + cssClassListLink + "-" + ext;
						}
	
						documents.append("<li" + (Validator.isNotNull(cssClassListItem) ? " class=\"" + cssClassListItem + "\"" : "") + ">");
						// The data-type and data-size attributes carry the extension and
						// human-readable size; target adds an onclick that opens the link in a new
						// window.
						documents.append("<a href=\"" + HtmlUtil.escapeHREF(filePath) + "\"" + (Validator.isNotNull(cssClassLink) ? " class=\"" + cssClassLink + "\"" : "") + " data-type=\"" + ext + "\" data-size=\"" + tam + "\"" + (target ? " onclick='this.target=\"_blank\"'" : "") + ">");
						
						// With wrap the title is followed by a "(ext size)" span; without it only
						// the escaped title is written.
						if (wrap) {
							documents.append("<span class=\"title\">");
							documents.append(HtmlUtil.escape(title));
							documents.append("</span>&nbsp;");
							documents.append("<span class=\"meta\">(");
							documents.append(ext + "&nbsp;");
							documents.append(tam);
							documents.append(")</span>");
						}
						else {
							documents.append(HtmlUtil.escape(title));
						}
						
						documents.append("</a>");
						documents.append("</li>");
						isEmpty = false;
					}
				}
				
				documents.append("</ul>");
				documents.append("</div>");
			}
			
			
		}
		
		// Discards the wrapper when no node resolved to a file entry.
		if (isEmpty) {
			return "";
		}
		return documents.toString();
	}
	
	/**
	 * @param long groupId, long folderId
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, long folderId")
	public String getHTMLDocuments(long groupId, long folderId) {
		// Links open in the same window by default.
		boolean target = false;
		return this.getHTMLDocuments(groupId, folderId, target);
	}
	
	/**
	 * @param long groupId, long folderId, boolean target
	 * 
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, long folderId, boolean target")
	public String getHTMLDocuments(long groupId, long folderId, boolean target) {
		// Lists a folder's files as document links using fixed classes and
		// /documents/{groupId}/{uuid} paths; target only adds a "target" CSS class here, without
		// any onclick.
		_log.debug("getHTMLDocuments");
		StringBuffer documents = new StringBuffer();
		DLTool dlTool = _dlTool;
		
		boolean isEmpty = true;
	
		// Zero group or folder ids give an empty string.
		if (Validator.isNotNull(groupId) && Validator.isNotNull(folderId)) {
			List<DLFileEntry> dlFileEntries = DLFileEntryLocalServiceUtil.getFileEntries(groupId, folderId);
			
			// The wrapper is opened for any non-zero ids, but is dropped at the end when no entry
			// was written.
			documents.append("<div class=\"documents-wrapper\">");
			documents.append("<ul class=\"documents list-unstyled\">");
			for (DLFileEntry dlFileEntry : dlFileEntries) {
				
				_log.debug("dlFileEntry {fileName: " + dlFileEntry.getFileName() + "}");
				if (StringUtil.startsWith(dlFileEntry.getFileName(), "/")) {
					// Skip entries whose file name starts with a slash
					continue;
				}
				
				String title = dlFileEntry.getTitle();
				// The path is built from the entry's group and uuid rather than its file name.
				String filePath = "/documents/" + dlFileEntry.getGroupId() + "/" + dlFileEntry.getUuid();
				if (Validator.isNotNull(dlFileEntry)) {
					String ext = dlFileEntry.getExtension();
					String tam = dlTool.getHumanFileSize(dlFileEntry.getSize());
					// Class combines "document", "document-" plus the extension, and " target"
					// when requested.
					String cssClass = "document document-" + ext + ( (target) ? " target" : "");
	
					title = dlFileEntry.getTitle();
					
					documents.append("<li class=\"document-entry\">");
					documents.append("<a href=\"" + filePath + "\" class=\"" + cssClass + "\">");
					documents.append("<span class=\"title\">");
					documents.append(HtmlUtil.escape(title));
					documents.append("</span>&nbsp;");
					documents.append("<span class=\"meta\">(");
					documents.append(ext + "&nbsp;");
					documents.append(tam);
					documents.append(")</span>");
					documents.append("</a>");
					documents.append("</li>");
					isEmpty = false;
				}
			}
			documents.append("</ul>");
			documents.append("</div>");
		}
		
		if (isEmpty) {
			return "";
		}
		return documents.toString();
	}
	
	// Wraps the title in up to two divs, wrapper outside and class inside, each only when its
	// class is given; ("T", "w", "c") gives <div class="w"><div class="c">T</div></div>. The title
	// is inserted as given.
	private StringBuilder _buildTitle(String title, String cssClassWrapper, String cssClass) {
		StringBuilder stringBuilder = new StringBuilder();
		if (Validator.isNotNull(cssClassWrapper)) {
			stringBuilder.append("<div class=\"" + cssClassWrapper + "\">");
		}
		
		if (Validator.isNotNull(cssClass))  {
			stringBuilder.append("<div class=\"" + cssClass + "\">");
		}
		
		stringBuilder.append(title);

		if (Validator.isNotNull(cssClass))  {
			stringBuilder.append("</div>");
		}
		
		if (Validator.isNotNull(cssClassWrapper)) {
			stringBuilder.append("</div>");
		}
		return stringBuilder;
	}

	// Returns the parsed object or null when the text is not a JSON object; the parse error is
	// logged only at debug level because plain text is expected here.
	public JSONObject _isJSON(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = JSONFactoryUtil.createJSONObject(json);
		} catch (JSONException e) {
			_log.debug(e);
		}
		return jsonObject;
	}
	
	@Override
	@MethodInfo(params = "long articleId, long groupId, String expandoName")
	public String getExpando(String articleId, long groupId, String expandoName) {
		// Null after a failed lookup is passed on, and the overload below then returns "".
		JournalArticle journalArticle = null;
		try {
			journalArticle = JournalArticleServiceUtil.fetchArticle(groupId, articleId);
		} catch (PortalException e) {
			_log.error(e);
		}
		
		return getExpando(journalArticle, expandoName);
	}

	@Override
	@MethodInfo(params = "JournalArticle journalArticle, String expandoName")
	public String getExpando(JournalArticle journalArticle, String expandoName) {
		String expando = "";
		// Only reads the value when the article exists and its expando bridge has the attribute,
		// always in the portal default locale.
		if (Validator.isNotNull(journalArticle) && journalArticle.getExpandoBridge().hasAttribute(expandoName)) {
			ExpandoTool expandoTool = _expandoTool;
			expando = expandoTool.getExpandoValue(journalArticle.getExpandoBridge(), expandoName, LocaleUtil.getDefault());
		}
		return expando;
	}
	
	@Override
	public JSONObject contentXMLtoJSONObject(String contentXML, Locale locale) {
		// The content XML is parsed and the JSON helper walks it from the root element, reading
		// values in the given language.
		String languageId = LanguageUtil.getLanguageId(locale);
		JSONObject jsonObject = JSONFactoryUtil.createJSONObject();
		try {
			Document doc = SAXReaderUtil.read(contentXML);
			Node root = doc.getRootElement();
			_jsonTool.fetchNode(jsonObject, root, languageId);
		} catch (DocumentException e) {
			// On a parse failure the object holds a single "Content" message instead of field
			// data.
			jsonObject.put("Content", "There are no matching contents.");
		}
		return jsonObject;
	}

	@Override
	public String getLabelStructureFieldByArticleId(long groupId, String articleId, String fieldName, Locale locale) {
		String label = "";
		try {
			JournalArticle journalArticle = JournalArticleServiceUtil.fetchArticle(groupId, articleId);
			if (Validator.isNotNull(journalArticle)) {
				label = getLabelStructureFieldByJournalArticle(journalArticle, fieldName, locale);
			}
		} catch (PortalException e) {
			_log.error(e);
		}
		
		return label;
	}

	@Override
	public String getLabelStructureFieldByJournalArticle(JournalArticle journalArticle, String fieldName, Locale locale) {
    	// The field is found by name, not by reference; an article without a structure or the
    	// field gives "".
    	String label = "";
		if (Validator.isNotNull(journalArticle) && Validator.isNotNull(journalArticle.getDDMStructure())) {
			try {
				DDMFormField ddmFormField = journalArticle.getDDMStructure().getDDMFormField(fieldName);
				if (Validator.isNotNull(ddmFormField)) {
					label = ddmFormField.getLabel().getString(locale);
				}
			} catch (PortalException e) {
				_log.error(e);
			}
		}
		
		return label;
	}

	@Override
	public String getDDMStructureSelectKeyByArticleId(long groupId, String articleId, String fieldName, String fieldValue,
			Locale locale) {
		// Empty string when the article is not found or the lookup throws.
		String key = "";
		try {
			JournalArticle journalArticle = JournalArticleServiceUtil.fetchArticle(groupId, articleId);
			if (Validator.isNotNull(journalArticle)) {
				key = getDDMStructureSelectKeyByJournalArticle(journalArticle, fieldName, fieldValue, locale);
			}
		} catch (PortalException e) {
			_log.error(e);
		}
		
		return key;
	}

	@Override
	public String getDDMStructureSelectKeyByJournalArticle(JournalArticle journalArticle, String fieldName,
			String fieldValue, Locale locale) {
		// Returns the localized label of the select option whose stored value equals fieldValue,
		// looked up in the article structure's field by name; any missing step leaves "".
		String key = "";
		if (Validator.isNotNull(journalArticle)) {
			DDMStructure currentStructure = journalArticle.getDDMStructure();
			if (Validator.isNotNull(currentStructure)) {
				try {
					DDMFormField currentField = currentStructure.getDDMFormField(fieldName);
					if (Validator.isNotNull(currentField)) {
						DDMFormFieldOptions  currentOptions = currentField.getDDMFormFieldOptions();
						if (Validator.isNotNull(currentOptions)) {
							LocalizedValue currentValue = currentOptions.getOptionLabels(fieldValue);
							if (Validator.isNotNull(currentValue)) {
								key = currentValue.getString(locale);
							}
						}
					}
				} catch (PortalException e) {
					_log.error(e);
				}
			}
		}
		
		return key;
	}

	@Override
	public String getDDMFormFieldValue(AssetRenderer assetRenderer, String fieldReference, Locale locale) {
		// The asset object must be a journal article, since it is cast to one to reach its
		// structure.
		String value = "";
		if (Validator.isNotNull(assetRenderer) && Validator.isNotNull(assetRenderer.getDDMFormValuesReader())) {
			JournalArticle journalArticle = (JournalArticle)assetRenderer.getAssetObject();
			// The reference is mapped to a field name through the structure, including nested
			// fields; an unknown reference returns "".
			Map<String, DDMFormField> ddmFormFieldsReferencesMap = journalArticle.getDDMStructure().getDDMForm().getDDMFormFieldsReferencesMap(true);
			DDMFormField ddmFormField = ddmFormFieldsReferencesMap.get(fieldReference);
			if (Validator.isNull(ddmFormField)) {
				return value;
			}
			String fieldName = ddmFormField.getName();

			try {
				DDMFormValues ddmFormValues = assetRenderer.getDDMFormValuesReader().getDDMFormValues();
				// The value itself comes from the renderer's form values through the form helper,
				// in the given locale.
				value = _ddmTool.getValue(ddmFormValues, fieldName, locale);
			} catch (PortalException e) {
				_log.error(e);
			}
		} else {
			_log.debug("assetRenderer null o assetRenderer.getDDMFormValuesReader()");
		}
		return value;
	}
	
	// Returns the first dynamic-content element of a dynamic-element whose field-reference
	// attribute matches; the leading "//" searches the whole document, so nested fields match too.
	// The reference is placed inside single quotes, so it must not contain one.
	private Node _getNode(Node root, String fieldReference) {
		return root.selectSingleNode("//*/dynamic-element[@field-reference='" + fieldReference + "']/dynamic-content");
	}

	// Returns every matching dynamic-content in document order, one per field instance, which is
	// how repeatable fields produce several values.
	private List<Node> _getNodes(Node root, String fieldReference) {
		return root.selectNodes("//dynamic-element[@field-reference='" + fieldReference + "']/dynamic-content");
	}


	// Shared logger; most caught exceptions end up here instead of reaching callers.
	private Log _log = LogFactoryUtil.getLog(JournalToolImpl.class);
}
