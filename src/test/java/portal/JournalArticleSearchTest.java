/*
 * Checks that JournalArticleSearch returns approved articles of the NOTICIA structure, narrowed by
 * keywords, folder and display date, and paged. Each result is reduced to article ids joined by
 * spaces plus " of " and the total hit count, so a single string shows both the page and the
 * total.
 */
package portal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import as.asac.lportal.tools.search.JournalArticleSearch;

import com.liferay.journal.model.JournalArticle;
import com.liferay.portal.kernel.search.BaseModelSearchResult;
import com.liferay.portal.kernel.workflow.WorkflowConstants;

import java.nio.file.Path;
import java.util.Date;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class JournalArticleSearchTest {

	@BeforeAll
	public static void setUp() throws Exception {
		_start = Start.start(Path.of("src/test/resources/search/data.json"));
		_journalArticleSearch = _start.service(JournalArticleSearch.class);
	}

	@AfterAll
	public static void tearDown() throws Exception {
		_start.stop();
	}

	@Test
	public void searchesApprovedArticlesOfAStructure() {
		// A1's approved 1.0 stays searchable while its draft 1.1 waits

		assertEquals("A1 A2 A3 of 3", _search("", 0, null, null, 0, 10));
		assertEquals("A1 of 1", _search("Concierto piano", 0, null, null, 0, 10));
		assertEquals("A2 of 1", _search("visual", 0, null, null, 0, 10));
	}

	@Test
	public void filtersByFolderAndDisplayDate() {
		// Folder 30 keeps A2 and A3. A folder id of 0 in the other calls applies no folder filter,
		// since all three articles match there.
		assertEquals("A2 A3 of 2", _search("", 30, null, null, 0, 10));
		assertEquals(
			"A2 of 1", _search("", 0, Data.date("2026-04-01"), Data.date("2026-05-20T10:00:00"), 0, 10));
	}

	@Test
	public void pagesAndCountsAllHits() {
		// Start 1 and end 2 return only the second hit, A2, while the length still counts all
		// three hits, not just the page.
		assertEquals("A2 of 3", _search("", 0, null, null, 1, 2));
	}

	private String _search(String keywords, long folderId, Date displayDateGT, Date displayDateLT, int start, int end) {
		BaseModelSearchResult<JournalArticle> result = _journalArticleSearch.searchJournalArticles(
			keywords, 1, 20, "NOTICIA", folderId, displayDateGT, displayDateLT, WorkflowConstants.STATUS_APPROVED,
			start, end, "displayDate");

		return result.getBaseModels().stream().map(JournalArticle::getArticleId).collect(Collectors.joining(" ")) +
			" of " + result.getLength();
	}

	private static JournalArticleSearch _journalArticleSearch;
	private static Start _start;

}
