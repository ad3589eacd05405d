/*
 * Stand-in for the portal's asset category, vocabulary, tag and category property services: the
 * "assetCategories", "assetVocabularies", "assetTags" and "assetCategoryProperties" of the data file,
 * an asset entry's categories and tags being the "categoryIds" and "tagNames" of its "assetEntries"
 * object.
 */
package portal.service;

import com.liferay.asset.category.property.exception.NoSuchCategoryPropertyException;
import com.liferay.asset.category.property.model.AssetCategoryProperty;
import com.liferay.asset.kernel.exception.NoSuchCategoryException;
import com.liferay.asset.kernel.model.AssetCategory;
import com.liferay.asset.kernel.model.AssetTag;
import com.liferay.asset.kernel.model.AssetVocabulary;
import com.liferay.portal.kernel.dao.orm.QueryUtil;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.OrderByComparator;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

import portal.Data;

/**
 * Answers category, vocabulary, tag and property lookups by filtering the data file's models, with
 * entry categories and tags taken from the entry's JSON. The order-by comparators passed to the
 * two vocabulary listings are ignored, so their results come in data-file order, not in the
 * comparator's order as in the portal.
 */
public class AssetCategoryLocalServiceStub {

	public AssetCategory fetchAssetCategory(long categoryId) {
		return Data.stream(AssetCategory.class).filter(
			category -> category.getCategoryId() == categoryId
		).findFirst().orElse(null);
	}

	public AssetCategory fetchCategory(long categoryId) {
		return fetchAssetCategory(categoryId);
	}

	public AssetVocabulary fetchGroupVocabulary(long groupId, String name) {
		return Data.stream(AssetVocabulary.class).filter(
			vocabulary -> (vocabulary.getGroupId() == groupId) && vocabulary.getName().equals(name)
		).findFirst().orElse(null);
	}

	public AssetTag fetchTag(long groupId, String name) {
		return Data.stream(AssetTag.class).filter(
			tag -> (tag.getGroupId() == groupId) && tag.getName().equals(name)
		).findFirst().orElse(null);
	}

	public AssetCategory getAssetCategory(long categoryId) throws NoSuchCategoryException {
		AssetCategory category = fetchAssetCategory(categoryId);

		if (category == null) {
			throw new NoSuchCategoryException("No category " + categoryId);
		}

		return category;
	}

	public List<AssetCategory> getCategories(String className, long classPK) {
		return getEntryCategories(_entry(className, classPK).optLong("entryId"));
	}

	public AssetCategoryProperty getCategoryProperty(long categoryId, String key)
		throws NoSuchCategoryPropertyException {

		return Data.stream(AssetCategoryProperty.class).filter(
			property -> (property.getCategoryId() == categoryId) && property.getKey().equals(key)
		).findFirst().orElseThrow(
			() -> new NoSuchCategoryPropertyException("No property " + key + " of category " + categoryId));
	}

	public List<AssetCategory> getEntryCategories(long entryId) {
		Set<Long> categoryIds = _entry(entryId).optJSONArray("categoryIds", new JSONArray()).toList().stream().map(
			categoryId -> ((Number)categoryId).longValue()
		).collect(Collectors.toSet());

		return _categories(category -> categoryIds.contains(category.getCategoryId()));
	}

	public List<AssetTag> getEntryTags(long entryId) {
		JSONArray tagNames = _entry(entryId).optJSONArray("tagNames", new JSONArray());

		return Data.stream(AssetTag.class).filter(
			tag -> tagNames.toList().contains(tag.getName())
		).collect(Collectors.toList());
	}

	public List<AssetTag> getTags(String className, long classPK) {
		return getEntryTags(_entry(className, classPK).optLong("entryId"));
	}

	public List<AssetCategory> getVocabularyCategories(
		long vocabularyId, int start, int end, OrderByComparator<AssetCategory> orderByComparator) {

		return _window(_categories(category -> category.getVocabularyId() == vocabularyId), start, end);
	}

	public List<AssetCategory> getVocabularyRootCategories(
		long vocabularyId, int start, int end, OrderByComparator<AssetCategory> orderByComparator) {

		return _window(
			_categories(category -> (category.getVocabularyId() == vocabularyId) && category.isRootCategory()),
			start, end);
	}

	private List<AssetCategory> _categories(Predicate<AssetCategory> predicate) {
		return Data.stream(AssetCategory.class).filter(predicate).collect(Collectors.toList());
	}

	private JSONObject _entry(long entryId) {
		return _entry(entry -> entry.optLong("entryId") == entryId);
	}

	private JSONObject _entry(Predicate<JSONObject> predicate) {
		for (Object entry : Data.json.optJSONArray("assetEntries", new JSONArray())) {
			if (predicate.test((JSONObject)entry)) {
				return (JSONObject)entry;
			}
		}

		return new JSONObject();
	}

	private JSONObject _entry(String className, long classPK) {
		return _entry(entry -> className.equals(entry.optString("className")) && (entry.optLong("classPK") == classPK));
	}

	private List<AssetCategory> _window(List<AssetCategory> categories, int start, int end) {
		if ((start == QueryUtil.ALL_POS) && (end == QueryUtil.ALL_POS)) {
			return categories;
		}

		return ListUtil.subList(categories, start, end);
	}

}
