/*
 * Stand-in for the portal's JournalArticleLocalService and JournalArticleService: the web content
 * articles of the data file, each version an entry of "articles".
 */
package portal.service;

import com.liferay.journal.exception.NoSuchArticleException;
import com.liferay.journal.model.JournalArticle;
import com.liferay.portal.kernel.workflow.WorkflowConstants;

import java.util.Comparator;
import java.util.function.Predicate;

import portal.Data;

public class JournalArticleLocalServiceStub {

	public JournalArticle fetchArticle(long groupId, String articleId) {
		return _latest(article -> (article.getGroupId() == groupId) && article.getArticleId().equals(articleId));
	}

	public JournalArticle fetchLatestArticle(long resourcePrimKey) {
		return _latest(article -> article.getResourcePrimKey() == resourcePrimKey);
	}

	public JournalArticle fetchLatestArticle(long groupId, String articleId, int status) {
		return _latest(
			article -> (article.getGroupId() == groupId) && article.getArticleId().equals(articleId) &&
				((status == WorkflowConstants.STATUS_ANY) || (article.getStatus() == status)));
	}

	public JournalArticle getArticle(long groupId, String articleId) throws NoSuchArticleException {
		JournalArticle article = fetchArticle(groupId, articleId);

		if (article == null) {
			throw new NoSuchArticleException("No article " + articleId + " in group " + groupId);
		}

		return article;
	}

	private JournalArticle _latest(Predicate<JournalArticle> predicate) {
		return Data.stream(JournalArticle.class).filter(predicate).max(
			Comparator.comparingDouble(JournalArticle::getVersion)).orElse(null);
	}

}
