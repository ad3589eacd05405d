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

/**
 * Helpers for templates that look up web content articles, their asset metadata and their fields,
 * and render HTML fragments from them.
 */
public interface JournalTool {

	public AssetEntry getAssetEntryByArticleId(long groupId, String articleId);

	public String getCategoriesNames(long groupId, String articleId, Locale locale);

	/**
	 * vocabularyName restricts the categories to the named vocabularies.
	 */
	public String getCategoriesNames(long groupId, String articleId, Locale locale, String[] vocabularyName);

	public List<AssetCategory> getCategories(long groupId, String articleId);

	public List<AssetCategory> getCategories(long groupId, String articleId, String[] vocabularyName);

	public String[] getTagsNames(long groupId, String articleId);

	public List<AssetTag> getTags(long groupId, String articleId);

	public Date getDate(String value, Locale locale, TimeZone timeZone);

	public Date getDate(String value, String format, Locale locale, TimeZone timeZone);

	public String getDateFormat(String value, String pattern, Locale locale, TimeZone timeZone);

	/**
	 * input and output are the parsing and formatting patterns for the date value.
	 */
	public String getDateFormat(String value, String input, String output, Locale locale, TimeZone timeZone);

	public String getDateFormat(Date date, String outputPattern, boolean showDate, Locale locale, TimeZone timeZone);

	public String getHTMLDocuments(List<TemplateNode> templateNodes);

	public String getHTMLDocuments(List<TemplateNode> templateNodes, boolean linkTitle);

	public String getHTMLDocuments(List<TemplateNode> templateNodes, String className);

	public String getHTMLDocuments(List<TemplateNode> templateNodes, boolean linkTitle, String className);

	public String getHTMLDocuments(long groupId, long folderId);

	public String getHTMLDocuments(long groupId, long folderId, boolean linkTitle);

	public String getHTMLGallery(List<TemplateNode> templateNodes);

	public String getHTMLGallery(List<TemplateNode> templateNodes, int itemsPerRow);

	public String getHTMLGallery(List<TemplateNode> templateNodes, int itemsPerRow, String text);

	/**
	 * rowClass and colClass are CSS classes put on each row and each cell of the gallery grid.
	 */
	public String getHTMLGallery(List<TemplateNode> templateNodes, int itemsPerRow, String rowClass, String colClass);

	public String getHTMLGallery(long groupId, long folderId, int itemsPerRow, String text);

	public String getHTMLLinks(long groupId, Locale locale, List<TemplateNode> templateNodes, List<TemplateNode> selectedNodes);

	/**
	 * activeClassName marks links whose node appears in selectedNodes.
	 */
	public String getHTMLLinks(long groupId, Locale locale, List<TemplateNode> templateNodes, String className, List<TemplateNode> selectedNodes, String activeClassName);

	public String getHTMLTitle(HttpServletRequest request, String oldTitle, String baseURL, String layoutFriendlyURL);

	public String getDetailURL(HashMap<String, Object> jsonObj, String parameters);

	@MethodInfo(params = "JournalArticle journalArticle, ThemeDisplay themeDisplay")
	public String getDisplayPage(JournalArticle journalArticle, ThemeDisplay themeDisplay);

	public String getDisplayPage(JournalArticle journalArticle, ThemeDisplay themeDisplay, boolean isPrivate);

	public String getDisplayPage(long groupId, String articleId, boolean isPrivate, Locale locale);

	public String getHTMLDescription(AssetEntry assetEntry, String[] fields, boolean ignoreHtml, String elementCssClass, String labelCssClass, Locale locale);

	public String getHTMLDescription(AssetEntry assetEntry, String[] fields, boolean ignoreHtml, String elementCssClass, String labelCssClass, Locale locale, String textCssClass);

	/**
	 * The annotation's parameter list differs in names and count from this signature; the eighth
	 * parameter, showTitle, is not listed in it.
	 */
	@MethodInfo(params = "AssetEntry assetEntry, String[] fieldsNames, boolean showDescription, String cssClassWrapper, String cssClassList, Locale locale")
	public String getHTMLDescription(AssetEntry assetEntry, String[] fields, boolean ignoreHtml, String elementCssClass, String labelCssClass, Locale locale, String textCssClass, boolean showTitle);

	public String getJournalArticleField(long groupId, String articleId, String field);

	public String getJournalArticleField(long groupId, String articleId, String field, Locale locale);

	public List<String> getJournalArticleFields(long groupId, String articleId, String field);

	public List<String> getJournalArticleFields(long groupId, String articleId, String field, Locale locale);

	/**
	 * isMultipleLocaleAvailable governs how values are collected when the article has several
	 * locales.
	 */
	public List<String> getJournalArticleFields(long groupId, String articleId, String field, Locale locale, boolean isMultipleLocaleAvailable);

	public String getJournalArticleFieldValue(JournalArticle journalArticle, String field, Locale locale);

	public String getJournalArticleFieldFromAsset(AssetEntry assetEntry, String field);

	public String getJournalArticleFieldFromAsset(AssetEntry assetEntry, String field, Locale locale);

	public List<String> getJournalArticleFieldsFromAsset(AssetEntry assetEntry, String field);

	public List<String> getJournalArticleFieldsFromAsset(AssetEntry assetEntry, String field, Locale locale);

	public JournalArticle getJournalArticleByAssetEntry(AssetEntry assetEntry);

	@MethodInfo(params = "long resourcePrimKey")
	public JournalArticle getJournalArticleByResourcePrimKey(long resourcePrimKey);

	public JournalArticle getJournalArticleByArticleId(long groupId, String articleId);

	public String getArticleDisplay(long groupId, String articleId, String ddmTemplateKey, String viewMode, ThemeDisplay themeDisplay);

	/**
	 * groupId is a String here, unlike the long used by the other lookups.
	 */
	public String getExpando(String groupId, long articleId, String key);

	public String getExpando(JournalArticle journalArticle, String key);

	public JSONObject contentXMLtoJSONObject(String content, Locale locale);

	public String getLabelStructureFieldByArticleId(long groupId, String articleId, String key, Locale locale);

	public String getLabelStructureFieldByJournalArticle(JournalArticle article, String key, Locale locale);

	/**
	 * structureId is passed as a String here.
	 */
	public String getDDMStructureSelectKeyByArticleId(long groupId, String articleId, String key, String structureId, Locale locale);

	public String getDDMStructureSelectKeyByJournalArticle(JournalArticle article, String key, String structureId, Locale locale);

	public String getDDMFormFieldValue(AssetRenderer assetrenderer, String fieldName, Locale locale);

}
