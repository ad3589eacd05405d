/*
 * Finds approved journal articles in one company and group through the portal search engine and
 * turns the hits back into article models. doSearch builds a boolean query whose clauses must all
 * match. It sorts ascending on a caller-chosen field and runs the query with keywords and a
 * start/end window set on the search context. searchJournalArticles calls doSearch, loads the
 * latest article for each hit's entryClassPK and pairs those articles with the engine's total hit
 * count.
 */
package as.asac.lportal.tools.search;

import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.service.JournalArticleLocalService;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.search.BaseModelSearchResult;
import com.liferay.portal.kernel.search.Field;
import com.liferay.portal.kernel.util.ArrayUtil;
import com.liferay.portal.kernel.util.DateFormatFactoryUtil;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.workflow.WorkflowConstants;
import com.liferay.portal.search.document.Document;
import com.liferay.portal.search.hits.SearchHit;
import com.liferay.portal.search.hits.SearchHits;
import com.liferay.portal.search.query.BooleanQuery;
import com.liferay.portal.search.query.DateRangeTermQuery;
import com.liferay.portal.search.query.MatchQuery;
import com.liferay.portal.search.query.Queries;
import com.liferay.portal.search.query.Query;
import com.liferay.portal.search.query.TermsQuery;
import com.liferay.portal.search.searcher.SearchRequest;
import com.liferay.portal.search.searcher.SearchRequestBuilder;
import com.liferay.portal.search.searcher.SearchRequestBuilderFactory;
import com.liferay.portal.search.searcher.SearchResponse;
import com.liferay.portal.search.searcher.Searcher;
import com.liferay.portal.search.sort.FieldSort;
import com.liferay.portal.search.sort.Sort;
import com.liferay.portal.search.sort.SortOrder;
import com.liferay.portal.search.sort.Sorts;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component(
    immediate = true,
    service = JournalArticleSearch.class
)
public class JournalArticleSearch {
	/**
	 * Services injected by the OSGi container. The article service loads models, and the others
	 * build queries, sorts and requests and run the search.
	 */
	@Reference
	JournalArticleLocalService _journalArticleLocalService;

	@Reference
	Sorts _sorts;

	@Reference
	Queries _queries;

	@Reference
	Searcher _searcher;

	@Reference
	SearchRequestBuilderFactory _searchRequestBuilderFactory;

	/**
	 * Returns the articles of one page that can still be loaded, together with the total number of
	 * matching documents.
	 */
	public BaseModelSearchResult<JournalArticle> searchJournalArticles (
		String keywords, long companyId, long groupId, String ddmStructureKey,
		long folderId, Date displayDateGT, Date displayDateLT,
		long status, int start, int end, String orderField) {

		SearchResponse searchResponse = doSearch(
			keywords, companyId, groupId, ddmStructureKey, folderId,
			displayDateGT, displayDateLT, status, start, end, orderField);

		SearchHits searchHits = searchResponse.getSearchHits();

		List<SearchHit> searchHitsList = searchHits.getSearchHits();

		// The total counts every matching document, not just this page. It can exceed the size of
		// the returned list, and hits skipped below still count in it.
		int total = searchResponse.getTotalHits();

		
		_log.debug(
			"searchHitsList: " + searchHitsList.size() + ", total: " + total);

		List<JournalArticle> results = new ArrayList<>();
		for (SearchHit searchHit : searchHitsList) {
			Document doc = searchHit.getDocument();

			// The article's primary key is read from the hit document, and GetterUtil turns a
			// missing or unparsable value into 0.
			long classPK = GetterUtil.getLong(doc.getValue("entryClassPK"));
			JournalArticle journalArticle = 
				_journalArticleLocalService.fetchLatestArticle(classPK);

			// A hit whose article is gone from the database is skipped
			if (Validator.isNull(journalArticle)) {
				continue;
			}

			_log.debug(
				"journalArticle: (" + journalArticle.getArticleId() + ") " +
					journalArticle.getTitle(LocaleUtil.getDefault()));

			results.add(journalArticle);
		}

		return new BaseModelSearchResult<JournalArticle>(results, total);
	}

	public SearchResponse doSearch(
		String keywords, long companyId, long groupId, String ddmStructureKey,
		long folderId, Date startDisplayDate, Date endDisplayDate,
		long status, int start, int end, String orderField) {
		
		if (_log.isDebugEnabled()) {
			_log.info("keywords: " + keywords);
			_log.info("companyId: " + companyId);
			_log.info("groupId: " + groupId);
			_log.info("ddmStructureKey: " + ddmStructureKey);
			_log.info("folderId: " + folderId);
			_log.info("displayDateGT: " + startDisplayDate);
			_log.info("displayDateLT: " + endDisplayDate);
			_log.info("status: " + status);
			_log.info("start: " + start);
			_log.info("end: " + end);
			_log.info("orderField: " + orderField);
		}

		// Every clause collected here becomes a must clause, so a document has to satisfy each
		// one.
		Query[] queryArray = new Query[] { };

		// Only documents indexed with the approved workflow status are returned.
		MatchQuery approvedQuery = _queries.match(Field.STATUS,
			String.valueOf(WorkflowConstants.STATUS_APPROVED));

		queryArray = ArrayUtil.append(queryArray, approvedQuery);

		// Restricts hits to documents indexed for the JournalArticle class.
		MatchQuery journalArticleQuery = _queries.match("entryClassName",
			JournalArticle.class.getName());

		queryArray = ArrayUtil.append(
			queryArray, journalArticleQuery);

		// Matches the structure key as an exact term, with the single value given.
		TermsQuery ddmStructureKeyQuery = _queries.terms("ddmStructureKey");
		ddmStructureKeyQuery.addValues(new Object[] { ddmStructureKey });

		queryArray = ArrayUtil.append(
			queryArray, ddmStructureKeyQuery);

		// Validator treats a folderId of 0 as null, so 0 adds no folder clause and searches all
		// folders.
		if (Validator.isNotNull(folderId)) {
			MatchQuery folderQuery = _queries.match("folderId",
				folderId);

			queryArray = ArrayUtil.append(queryArray, folderQuery);
		}

		// The date filter applies only when both bounds are given. If either is null, no date
		// clause is added.
		if (Validator.isNotNull(startDisplayDate) &&
		    Validator.isNotNull(endDisplayDate)) {

			// Both bounds are written as 14-digit year-to-second strings before they go into the
			// range term.
			DateFormat df = DateFormatFactoryUtil.getSimpleDateFormat(
				"yyyyMMddHHmmss");
			// The lower bound is inclusive and the upper bound is exclusive, so an article
			// displayed exactly at endDisplayDate is left out.
			DateRangeTermQuery fechaPublicacionRangeQuery =
				_queries.dateRangeTerm("displayDate", true, false,
				df.format(startDisplayDate), df.format(endDisplayDate));

			queryArray = ArrayUtil.append(
				queryArray, fechaPublicacionRangeQuery);
		}

		BooleanQuery booleanQuery = _queries.booleanQuery();

		booleanQuery.addMustQueryClauses(queryArray);

		Sort[] sortsArray = new Sort[] { };

		// Results are always sorted ascending on orderField.
		FieldSort fieldSort = _sorts.field(orderField);
		fieldSort.setSortOrder(SortOrder.ASC);

		sortsArray = ArrayUtil.append(sortsArray, fieldSort);

		SearchRequestBuilder searchRequestBuilder =
			_searchRequestBuilderFactory.builder();

		// Lets the search return hits even when keywords are empty, so the filters alone can
		// select articles.
		searchRequestBuilder.emptySearchEnabled(true);

		// Company, group, keywords and paging go on the search context, not in the boolean query.
		// For example, start 0 and end 20 ask for the first 20 hits.
		searchRequestBuilder.withSearchContext(searchContext -> {
			searchContext.setCompanyId(companyId);
			searchContext.setGroupIds(new long[] {groupId});
			searchContext.setKeywords(keywords);
			searchContext.setStart(start);
			searchContext.setEnd(end);
		});

		SearchRequest searchRequest =
			searchRequestBuilder.query(
				booleanQuery
			).sorts(
				sortsArray
			).build();

		return _searcher.search(searchRequest);
	}

	private static final Log _log = LogFactoryUtil.getLog(
		JournalArticleSearch.class);
}
