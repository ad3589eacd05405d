/*
 * Stand-in for the portal's search engine and its search API (Queries, Sorts,
 * SearchRequestBuilderFactory, Searcher): a small in-memory index of the stored web content articles
 * (of each, its latest approved version, or its latest when none is approved: a draft waits while the
 * approved version stays searchable) that applies the must clauses, the keywords, the sort and the
 * start/end window for real.
 */
package portal.service;

import com.liferay.journal.model.JournalArticle;
import com.liferay.portal.kernel.dao.orm.QueryUtil;
import com.liferay.portal.kernel.search.SearchContext;
import com.liferay.portal.kernel.util.ArrayUtil;
import com.liferay.portal.kernel.util.HtmlParserUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.xml.SAXReaderUtil;
import com.liferay.portal.search.document.Document;
import com.liferay.portal.search.hits.SearchHit;
import com.liferay.portal.search.hits.SearchHits;
import com.liferay.portal.search.query.BooleanQuery;
import com.liferay.portal.search.query.DateRangeTermQuery;
import com.liferay.portal.search.query.MatchQuery;
import com.liferay.portal.search.query.Query;
import com.liferay.portal.search.query.TermsQuery;
import com.liferay.portal.search.searcher.SearchRequest;
import com.liferay.portal.search.searcher.SearchRequestBuilder;
import com.liferay.portal.search.searcher.SearchResponse;
import com.liferay.portal.search.sort.FieldSort;
import com.liferay.portal.search.sort.Sort;
import com.liferay.portal.search.sort.SortOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import portal.Data;
import portal.Stub;

public class SearchStub {

	/**
	 * The indexed document of each article's version that the index holds, with the fields the module
	 * queries.
	 */
	public static List<Map<String, String>> index() throws Exception {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		List<Map<String, String>> documents = new ArrayList<>();

		for (JournalArticle article : Data.all(JournalArticle.class)) {
			if (new JournalArticleLocalServiceStub().fetchArticle(article.getGroupId(), article.getArticleId()) != article) {
				continue;
			}

			Map<String, String> document = new HashMap<>();

			document.put("uid", JournalArticle.class.getName() + "_PORTLET_" + article.getResourcePrimKey());
			document.put("entryClassName", JournalArticle.class.getName());
			document.put("entryClassPK", String.valueOf(article.getResourcePrimKey()));
			document.put("companyId", String.valueOf(article.getCompanyId()));
			document.put("groupId", String.valueOf(article.getGroupId()));
			document.put("status", String.valueOf(article.getStatus()));
			document.put("ddmStructureKey", article.getDDMStructureKey());
			document.put("folderId", String.valueOf(article.getFolderId()));
			document.put("articleId", article.getArticleId());
			document.put(
				"displayDate",
				(article.getDisplayDate() == null) ? null : simpleDateFormat.format(article.getDisplayDate()));
			document.put("title", String.join(" ", article.getTitleMap().values()));
			document.put(
				"content",
				HtmlParserUtil.extractText(SAXReaderUtil.read(article.getContent()).getRootElement().getStringValue()));

			documents.add(document);
		}

		return documents;
	}

	public static class Queries {

		public BooleanQuery booleanQuery() {
			Clause clause = new Clause(null, null);

			clause.must = new ArrayList<>();

			return Stub.of(BooleanQuery.class, clause);
		}

		public DateRangeTermQuery dateRangeTerm(
			String field, boolean includesLower, boolean includesUpper, String lowerBound, String upperBound) {

			return Stub.of(
				DateRangeTermQuery.class,
				new Clause(
					field,
					value -> (value != null) &&
						((lowerBound == null) || (value.compareTo(lowerBound) > (includesLower ? -1 : 0))) &&
						((upperBound == null) || (value.compareTo(upperBound) < (includesUpper ? 1 : 0)))));
		}

		public MatchQuery match(String field, Object value) {
			return Stub.of(MatchQuery.class, new Clause(field, String.valueOf(value)::equals));
		}

		public TermsQuery terms(String field) {
			Clause clause = new Clause(field, null);

			clause.test = value -> clause.values.contains(value);

			return Stub.of(TermsQuery.class, clause);
		}

	}

	public static class Searcher {

		public SearchResponse search(SearchRequest searchRequest) throws Exception {
			Request request = (Request)Stub.standIn(searchRequest);

			SearchContext searchContext = new SearchContext();

			request.searchContextConsumer.accept(searchContext);

			String[] keywords = Validator.isBlank(searchContext.getKeywords()) ? new String[0] :
				searchContext.getKeywords().toLowerCase().split("\\s+");

			List<Map<String, String>> hits = index().stream().filter(
				document -> (searchContext.getCompanyId() == 0) ||
					String.valueOf(searchContext.getCompanyId()).equals(document.get("companyId"))
			).filter(
				document -> ArrayUtil.isEmpty(searchContext.getGroupIds()) ||
					ArrayUtil.contains(searchContext.getGroupIds(), Long.parseLong(document.get("groupId")))
			).filter(
				request.query::matches
			).filter(
				document -> Arrays.stream(keywords).allMatch(
					keyword -> (document.get("title") + " " + document.get("content")).toLowerCase().contains(keyword))
			).collect(Collectors.toList());

			if ((keywords.length == 0) && !request.emptySearchEnabled) {
				hits.clear();
			}

			for (Sort sort : request.sorts) {
				FieldSort fieldSort = (FieldSort)sort;
				Sorting sorting = (Sorting)Stub.standIn(fieldSort);

				Comparator<Map<String, String>> comparator = Comparator.comparing(
					document -> document.get(sorting.field), Comparator.nullsLast(Comparator.naturalOrder()));

				// Each sort re-sorts the whole list, and List.sort is stable, so the last sort
				// given decides the order and earlier ones only break its ties, the reverse of the
				// search engine, where the first sort leads: sorts(byTitle, byDate) orders by date
				// here.
				hits.sort((sorting.sortOrder == SortOrder.DESC) ? comparator.reversed() : comparator);
			}

			int total = hits.size();

			if ((searchContext.getStart() != QueryUtil.ALL_POS) && (searchContext.getEnd() != QueryUtil.ALL_POS)) {
				hits = hits.subList(Math.min(searchContext.getStart(), total), Math.min(searchContext.getEnd(), total));
			}

			List<SearchHit> searchHits = new ArrayList<>();

			for (Map<String, String> document : hits) {
				// The score counts the keywords found in the title, plus one, not the engine's
				// relevance score: with two keywords of which one is in the title, the score is
				// 2.0.
				float score = Arrays.stream(keywords).filter(
					keyword -> document.get("title").toLowerCase().contains(keyword)).count() + 1;

				searchHits.add(Stub.of(SearchHit.class, new Hit(Stub.of(Document.class, new Fields(document)), score)));
			}

			return Stub.of(SearchResponse.class, new Response(searchHits, total));
		}

	}

	public static class SearchRequestBuilderFactory {

		public SearchRequestBuilder builder() {
			Request request = new Request();

			request.builder = Stub.of(SearchRequestBuilder.class, request);

			return request.builder;
		}

	}

	public static class Sorts {

		public FieldSort field(String field) {
			Sorting sorting = new Sorting();

			sorting.field = field;

			return Stub.of(FieldSort.class, sorting);
		}

	}

	/**
	 * A query: a test of one field's value, or the must clauses of a boolean query.
	 */
	public static class Clause {

		public Clause(String field, Predicate<String> test) {
			this.field = field;
			this.test = test;
		}

		public BooleanQuery addMustQueryClauses(Query... queries) {
			must.addAll(Arrays.asList(queries));

			// Returns null here, where the search API's BooleanQuery returns the query itself so
			// that calls can be chained.
			return null;
		}

		public void addValues(Object... values) {
			for (Object value : values) {
				this.values.add(String.valueOf(value));
			}
		}

		public boolean matches(Map<String, String> document) {
			if (must != null) {
				return must.stream().allMatch(query -> ((Clause)Stub.standIn(query)).matches(document));
			}

			return test.test(document.get(field));
		}

		private final String field;
		private List<Query> must;
		private Predicate<String> test;
		private final List<String> values = new ArrayList<>();

	}

	public static class Fields {

		public Fields(Map<String, String> document) {
			_document = document;
		}

		public String getString(String name) {
			return _document.get(name);
		}

		public Object getValue(String name) {
			return _document.get(name);
		}

		private final Map<String, String> _document;

	}

	public static class Hit {

		public Hit(Document document, float score) {
			_document = document;
			_score = score;
		}

		public Document getDocument() {
			return _document;
		}

		public float getScore() {
			return _score;
		}

		private final Document _document;
		private final float _score;

	}

	public static class Request {

		public SearchRequest build() {
			return Stub.of(SearchRequest.class, this);
		}

		public SearchRequestBuilder emptySearchEnabled(boolean emptySearchEnabled) {
			this.emptySearchEnabled = emptySearchEnabled;

			return builder;
		}

		public SearchRequestBuilder query(Query query) {
			this.query = (Clause)Stub.standIn(query);

			return builder;
		}

		public SearchRequestBuilder sorts(Sort... sorts) {
			this.sorts = sorts;

			return builder;
		}

		public SearchRequestBuilder withSearchContext(Consumer<SearchContext> searchContextConsumer) {
			this.searchContextConsumer = searchContextConsumer;

			return builder;
		}

		private SearchRequestBuilder builder;
		private boolean emptySearchEnabled;
		private Clause query = new Clause(null, value -> true);
		private Consumer<SearchContext> searchContextConsumer = searchContext -> {
		};
		private Sort[] sorts = new Sort[0];

	}

	public static class Response {

		public Response(List<SearchHit> searchHits, int totalHits) {
			_searchHits = searchHits;
			_totalHits = totalHits;
		}

		public SearchHits getSearchHits() {
			return Stub.of(SearchHits.class, new Object() {

				public List<SearchHit> getSearchHits() {
					return _searchHits;
				}

			});
		}

		public int getTotalHits() {
			return _totalHits;
		}

		private final List<SearchHit> _searchHits;
		private final int _totalHits;

	}

	public static class Sorting {

		public void setSortOrder(SortOrder sortOrder) {
			this.sortOrder = sortOrder;
		}

		private String field;
		private SortOrder sortOrder = SortOrder.ASC;

	}

}
