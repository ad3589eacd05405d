/*
 * Declares the web content helpers that templates call, for finding articles and asset entries and
 * reading their categories, tags, structure fields, labels, select keys and expando values. It
 * also covers parsing and formatting dates, building HTML for documents, galleries, links, titles
 * and descriptions, and producing display page URLs. An article is reached by group id and article
 * id, by its resource primary key, or through an AssetEntry. Many reads exist in more than one of
 * these forms. Shorter overloads drop trailing parameters such as the locale, target flag or CSS
 * classes.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.asset.kernel.model.AssetCategory;
import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.asset.kernel.model.AssetRenderer;
import com.liferay.asset.kernel.model.AssetTag;
import com.liferay.journal.model.JournalArticle;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.templateparser.TemplateNode;
import com.liferay.portal.kernel.theme.ThemeDisplay;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public interface JournalTool {

	/**
	 * Group id plus article id is the key pair most lookups here use; the article id is a string,
	 * not a numeric primary key.
	 */
	public AssetEntry getAssetEntryByArticleId(long groupId, String articleId);

	public String getCategoriesNames(long groupId, String articleId, Locale locale);

	/**
	 * vocabularyNames restricts the categories to the named vocabularies.
	 */
	public String getCategoriesNames(long groupId, String articleId, Locale locale, String[] vocabularyNames);

	public List<AssetCategory> getCategories(long groupId, String articleId);

	public List<AssetCategory> getCategories(long groupId, String articleId, String[] vocabularyNames);

	/**
	 * Tag names come back as an array, whereas getTags returns the tag models in a list.
	 */
	public String[] getTagsNames(long groupId, String articleId);

	public List<AssetTag> getTags(long groupId, String articleId);

	/**
	 * Parses a date string with the given locale and time zone; the next overload adds an explicit
	 * format pattern.
	 */
	public Date getDate(String value, Locale locale, TimeZone timeZone);

	public Date getDate(String value, String format, Locale locale, TimeZone timeZone);

	public String getDateFormat(String value, String pattern, Locale locale, TimeZone timeZone);

	/**
	 * Takes separate input and output patterns, where the previous overload takes a single
	 * pattern.
	 */
	public String getDateFormat(String value, String input, String output, Locale locale, TimeZone timeZone);

	/**
	 * Formats an existing Date rather than a string, with a flag for showing the time.
	 */
	public String getDateFormat(Date date, String displayStyleFormat, boolean showTime, Locale locale, TimeZone timeZone);

	public String getHTMLDocuments(List<TemplateNode> templateNodes);

	public String getHTMLDocuments(List<TemplateNode> templateNodes, boolean target);

	public String getHTMLDocuments(List<TemplateNode> templateNodes, String childName);

	public String getHTMLDocuments(List<TemplateNode> templateNodes, boolean target, String childName);

	/**
	 * Builds the document HTML from a folder in a group instead of from template nodes.
	 */
	public String getHTMLDocuments(long groupId, long folderId);

	public String getHTMLDocuments(long groupId, long folderId, boolean target);

	public String getHTMLGallery(List<TemplateNode> templateNodes);

	public String getHTMLGallery(List<TemplateNode> templateNodes, int thumbnail);

	public String getHTMLGallery(List<TemplateNode> templateNodes, int thumbnail, String cssClass);

	/**
	 * thumbnail is the thumbnail configuration of each image; cssClass goes on the gallery and
	 * cssClassLink on each image's link.
	 */
	public String getHTMLGallery(List<TemplateNode> templateNodes, int thumbnail, String cssClass, String cssClassLink);

	/**
	 * Builds the gallery from a group's folder rather than from template nodes, and has no link
	 * class parameter.
	 */
	public String getHTMLGallery(long groupId, long folderId, int thumbnail, String cssClass);

	public String getHTMLLinks(long groupId, Locale locale, List<TemplateNode> externalLinks, List<TemplateNode> internalLinks);

	/**
	 * externalLinksName and internalLinksName name the child field whose value is a link's title.
	 */
	public String getHTMLLinks(long groupId, Locale locale, List<TemplateNode> externalLinks, String externalLinksName, List<TemplateNode> internalLinks, String internalLinksName);

	public String getHTMLTitle(HttpServletRequest request, String title, String cssClassWrapper, String cssClass);

	/**
	 * Takes the request as a map of named objects, not as a servlet request, together with the
	 * article's URL title.
	 */
	public String getDetailURL(HashMap<String, Object> request, String urlTitle);

	/**
	 * A display page is reached from an article and theme display, or from a group, URL title,
	 * private flag and locale.
	 */
	@MethodInfo(params = "JournalArticle journalArticle, ThemeDisplay themeDisplay")
	public String getDisplayPage(JournalArticle journalArticle, ThemeDisplay themeDisplay);

	public String getDisplayPage(JournalArticle journalArticle, ThemeDisplay themeDisplay, boolean showLayoutFullURL);

	public String getDisplayPage(long groupId, String urlTitle, boolean isPrivate, Locale locale);

	public String getHTMLDescription(AssetEntry assetEntry, String[] fieldsNames, boolean showDescription, String cssClassWrapper, String cssClassList, Locale locale);

	public String getHTMLDescription(AssetEntry assetEntry, String[] fieldsNames, boolean showDescription, String cssClassWrapper, String cssClassList, Locale locale, String dateFormat);

	/**
	 * The annotation's parameter list has only the first six parameters; dateFormat and extractText
	 * are not listed in it.
	 */
	@MethodInfo(params = "AssetEntry assetEntry, String[] fieldsNames, boolean showDescription, String cssClassWrapper, String cssClassList, Locale locale")
	public String getHTMLDescription(AssetEntry assetEntry, String[] fieldsReferences, boolean showDescription, String cssClassWrapper, String cssClassList, Locale locale, String dateFormat, boolean extractText);

	/**
	 * Field reads come in two forms: single-value forms return one String and list forms return a
	 * List of strings. In both forms the locale is optional.
	 */
	public String getJournalArticleField(long groupId, String articleId, String field);

	public String getJournalArticleField(long groupId, String articleId, String field, Locale locale);

	public List<String> getJournalArticleFields(long groupId, String articleId, String field);

	public List<String> getJournalArticleFields(long groupId, String articleId, String field, Locale locale);

	/**
	 * includeEmptyValues keeps an empty string for each value the field leaves empty.
	 */
	public List<String> getJournalArticleFields(long groupId, String articleId, String field, Locale locale, boolean includeEmptyValues);

	public String getJournalArticleFieldValue(JournalArticle journalArticle, String field, Locale locale);

	/**
	 * Same reads as above, reached through an AssetEntry instead of a group id and article id.
	 */
	public String getJournalArticleFieldFromAsset(AssetEntry assetEntry, String field);

	public String getJournalArticleFieldFromAsset(AssetEntry assetEntry, String field, Locale locale);

	public List<String> getJournalArticleFieldsFromAsset(AssetEntry assetEntry, String field);

	public List<String> getJournalArticleFieldsFromAsset(AssetEntry assetEntry, String field, Locale locale);

	public JournalArticle getJournalArticleByAssetEntry(AssetEntry assetEntry);

	/**
	 * Looks the article up by its numeric resource primary key, not by the article id string.
	 */
	@MethodInfo(params = "long resourcePrimKey")
	public JournalArticle getJournalArticleByResourcePrimKey(long resourcePrimKey);

	public JournalArticle getJournalArticleByArticleId(long groupId, String articleId);

	/**
	 * Takes the language as a languageId string rather than a Locale, along with a view mode and
	 * the theme display.
	 */
	public String getArticleDisplay(long groupId, String articleId, String viewMode, String languageId, ThemeDisplay themeDisplay);

	/**
	 * Here the article id comes first and the group id second, the reverse of the other lookups.
	 */
	public String getExpando(String articleId, long groupId, String expandoName);

	public String getExpando(JournalArticle journalArticle, String expandoName);

	/**
	 * Builds a JSONObject from the article content string for one locale.
	 */
	public JSONObject contentXMLtoJSONObject(String content, Locale locale);

	/**
	 * Label and select-key lookups each exist in two forms: by group id and article id, or by a
	 * loaded JournalArticle.
	 */
	public String getLabelStructureFieldByArticleId(long groupId, String articleId, String fieldName, Locale locale);

	public String getLabelStructureFieldByJournalArticle(JournalArticle article, String fieldName, Locale locale);

	public String getDDMStructureSelectKeyByArticleId(long groupId, String articleId, String fieldName, String fieldValue, Locale locale);

	public String getDDMStructureSelectKeyByJournalArticle(JournalArticle article, String fieldName, String fieldValue, Locale locale);

	/**
	 * Reads a form field through an AssetRenderer, by field reference rather than by field name.
	 */
	public String getDDMFormFieldValue(AssetRenderer assetRenderer, String fieldReference, Locale locale);

}
