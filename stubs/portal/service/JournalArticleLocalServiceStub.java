/*
 * Stand-in for the portal's JournalArticleLocalService and JournalArticleService: the web content
 * articles of the data file, each version an entry of "articles". An article by its id is its latest
 * approved version, or its latest when none is approved; by its resource, its latest of any status.
 * An article's "smallImageId" names its small image among the portal images.
 */
package portal.service;

import com.liferay.journal.exception.NoSuchArticleException;
import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.model.JournalArticleDisplay;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.workflow.WorkflowConstants;
import com.liferay.portal.kernel.xml.Element;
import com.liferay.portal.kernel.xml.Node;
import com.liferay.portal.kernel.xml.SAXReaderUtil;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import portal.Data;
import portal.Stub;

public class JournalArticleLocalServiceStub {

	public JournalArticle fetchArticle(long groupId, String articleId) {
		Predicate<JournalArticle> predicate =
			article -> (article.getGroupId() == groupId) && article.getArticleId().equals(articleId);

		JournalArticle article = _latest(predicate.and(JournalArticle::isApproved));

		return (article == null) ? _latest(predicate) : article;
	}

	public JournalArticle fetchLatestArticle(long resourcePrimKey) {
		return _latest(article -> article.getResourcePrimKey() == resourcePrimKey);
	}

	public JournalArticle fetchLatestArticle(long groupId, String articleId, int status) {
		return _latest(
			article -> (article.getGroupId() == groupId) && article.getArticleId().equals(articleId) &&
				((status == WorkflowConstants.STATUS_ANY) || (article.getStatus() == status)));
	}

	/**
	 * The portal renders the article with its DDM template; here the plainest rendering of its
	 * content in the language, one element a field, whatever the view mode.
	 */
	public JournalArticleDisplay getArticleDisplay(
			long groupId, String articleId, String viewMode, String languageId, ThemeDisplay themeDisplay)
		throws Exception {

		JournalArticle article = getArticle(groupId, articleId);

		StringBuilder sb = new StringBuilder("<div class=\"journal-content-article\">");

		for (Node node : SAXReaderUtil.read(article.getContentByLocale(languageId)).selectNodes("//dynamic-element")) {
			Element element = (Element)node;

			sb.append("<div data-field-name=\"" + element.attributeValue("name") + "\">");
			sb.append(element.elementText("dynamic-content"));
			sb.append("</div>");
		}

		sb.append("</div>");

		return Stub.of(JournalArticleDisplay.class, new Object() {

			public String getContent() {
				return sb.toString();
			}

		});
	}

	public JournalArticle getLatestArticle(long resourcePrimKey) throws NoSuchArticleException {
		JournalArticle article = fetchLatestArticle(resourcePrimKey);

		if (article == null) {
			throw new NoSuchArticleException("No article " + resourcePrimKey);
		}

		return article;
	}

	public JournalArticle getArticle(long groupId, String articleId) throws NoSuchArticleException {
		JournalArticle article = fetchArticle(groupId, articleId);

		if (article == null) {
			throw new NoSuchArticleException("No article " + articleId + " in group " + groupId);
		}

		return article;
	}

	public List<JournalArticle> getArticlesBySmallImageId(long smallImageId) {
		return Data.stream(JournalArticle.class).filter(
			article -> article.getSmallImageId() == smallImageId
		).collect(Collectors.toList());
	}

	private JournalArticle _latest(Predicate<JournalArticle> predicate) {
		return Data.stream(JournalArticle.class).filter(predicate).max(
			Comparator.comparingDouble(JournalArticle::getVersion)).orElse(null);
	}

}
