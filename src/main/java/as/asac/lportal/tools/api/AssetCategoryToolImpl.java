/*
 * Helpers over asset categories: read a category property, group or de-duplicate categories
 * fetched by id, and find category ids inside named vocabularies of a group. The single-vocabulary
 * lookups run through layered overloads: the two-argument form passes an empty name array, and the
 * three-argument form adds childrenCategories=false before calling the four-argument form that
 * does the work. Ids with no category, vocabularies not found and properties that cannot be read
 * are skipped or turned into blank strings.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.asset.category.property.model.AssetCategoryProperty;
import com.liferay.asset.category.property.service.AssetCategoryPropertyLocalServiceUtil;
import com.liferay.asset.kernel.model.AssetCategory;
import com.liferay.asset.kernel.model.AssetVocabulary;
import com.liferay.asset.kernel.service.AssetCategoryLocalServiceUtil;
import com.liferay.asset.kernel.service.AssetVocabularyLocalServiceUtil;
import com.liferay.petra.string.StringPool;
import com.liferay.portal.kernel.dao.orm.QueryUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.osgi.service.component.annotations.Component;

/**
 * Asset Category Tool Service
 *
 */
@Component(immediate = true, property = {"service.ranking:Integer=100"}, service = AssetCategoryTool.class)
public class AssetCategoryToolImpl implements AssetCategoryTool {

	@Override
	@MethodInfo(params = "long categoryId, String key")
	public String getCategoryProperty(long categoryId, String key) {
		String value = StringPool.BLANK;
		// Any failure, such as no property with that key, is logged at debug level and leaves the
		// blank default.
		try {
			AssetCategoryProperty assetCategoryProperty = AssetCategoryPropertyLocalServiceUtil
					.getCategoryProperty(categoryId, key);
			value = assetCategoryProperty.getValue();
		} catch (Exception e) {
			_log.debug(e);
		}
		return value;
	}

	@Override
	@MethodInfo(params = "long categoryId, String key, String defaultValue")
	public String getCategoryProperty(long categoryId, String key, String defaultValue) {
		String value = StringPool.BLANK;
		try {
			AssetCategoryProperty assetCategoryProperty = AssetCategoryPropertyLocalServiceUtil
					.getCategoryProperty(categoryId, key);
			value = assetCategoryProperty.getValue();
			
			// A stored value equal to defaultValue is reported as blank, the same as a missing
			// property. For example, a stored "none" with default "none" gives "".
			if (Objects.equals(value, defaultValue)) {
				value = StringPool.BLANK;				
			}			
		} catch (Exception e) {
			_log.debug(e);
		}
		return value;
	}

	/**
	 * Builds categories into list according to the vocabulary
	 * @param categoryIds
	 * @return
	 */
	@Override
	@MethodInfo(params = "long[] categoryIds")
	public Map<String, Set<AssetCategory>> buildCategoriesToMapVocabularies(long[] categoryIds) {
        // Keys are vocabulary ids as strings. For example, ids {10, 11, 20}, where 10 and 11
        // belong to vocabulary 5 and 20 to vocabulary 7, give {"5": {10, 11}, "7": {20}}.
        Map<String, Set<AssetCategory>> groupCategories = new HashMap<String, Set<AssetCategory>>();

        for (long catId : categoryIds) {
        	AssetCategory currentCategory = AssetCategoryLocalServiceUtil.fetchAssetCategory(catId);
        	// Ids with no matching category are skipped.
        	if (Validator.isNotNull(currentCategory)) {
        		String vocabularyId =  String.valueOf(currentCategory.getVocabularyId());
        		// If exist the vocabulary in the group category
        		if (groupCategories.containsKey(vocabularyId)) {
        			Set<AssetCategory> categoryList = groupCategories.get(vocabularyId);
        			categoryList.add(currentCategory);
        			groupCategories.put(vocabularyId, categoryList);
        		} else {
        			Set<AssetCategory> categoryList = new HashSet<AssetCategory>();
        			categoryList.add(currentCategory);
        			groupCategories.put(vocabularyId, categoryList);
        		} 
        	}
        }
        return groupCategories;
	}

	
	/**
	 * Builds a list of arrayCategories
	 * @param categoryIds
	 * @return
	 */
	@Override
	@MethodInfo(params = "long[] categoryIds")
	public List<AssetCategory> buildCategoriesToList(String categoryIds) {
		// Splits a comma-separated string, e.g. "12,34" gives [12, 34], and then uses the long[]
		// overload.
		return buildCategoriesToList(GetterUtil.getLongValues(StringUtil.split(categoryIds)));
	}
	
	/**
	 * Builds a list of arrayCategories
	 * @param categoryIds
	 * @return
	 */
	@Override
	@MethodInfo(params = "long[] categoryIds")
	public List<AssetCategory> buildCategoriesToList(long[] categoryIds) {
        List<AssetCategory> listCategories = new ArrayList<AssetCategory>();

        for (long catId : categoryIds) {
        	AssetCategory currentCategory = AssetCategoryLocalServiceUtil.fetchAssetCategory(catId);
        	// contains() drops repeated ids while keeping the order in which each category first
        	// appears.
        	if (Validator.isNotNull(currentCategory) && (!listCategories.contains(currentCategory))) {
    			listCategories.add(currentCategory);
        	}
        }
        return listCategories;		
	}
	
	/**
	 * Bring the list of categories (ids) matching a vocabulary
	 * @param groupId
	 * @param vocabularyName
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, String vocabularyName")
	public List<Long> getCategoriesByVocabularyName(long groupId, String vocabularyName ) {
		// An empty name array means no name filter, so every root category id is returned.
		String[] categoriesNames = new String[0];
		return getCategoriesByVocabularyName(groupId, vocabularyName, categoriesNames);
	}
	
	/**
	 * Bring the list of categories (ids) matching a vocabulary
	 * @param groupId
	 * @param vocabularyName
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, String vocabularyName, String[] categoriesNames")
	public List<Long> getCategoriesByVocabularyName(long groupId, String vocabularyName, String[] categoriesNames) {

		List<Long> resultsAssetCategoryIds = new ArrayList<>();

		// A blank vocabulary name returns an empty list without any lookup.
		if (Validator.isNotNull(vocabularyName)) {
			resultsAssetCategoryIds =  getCategoriesByVocabularyName(groupId, vocabularyName, false, categoriesNames);
		}

		return resultsAssetCategoryIds;
	}

	/**
	 * Bring the list of categories (ids) matching a vocabulary
	 * @param groupId
	 * @param vocabularyName
	 * @param childrenCategories
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, String vocabularyName, String[] categoriesNames")
	public List<Long> getCategoriesByVocabularyName(long groupId, String vocabularyName, boolean childrenCategories, String[] categoriesNames) {

		List<Long> resultsAssetCategoryIds = new ArrayList<>();
		List<AssetCategory> resultsAssetCategory = null;

		if (Validator.isNotNull(vocabularyName)) {
			
			AssetVocabulary assetVocabulary = AssetVocabularyLocalServiceUtil.fetchGroupVocabulary(groupId, vocabularyName);
			
			if (Validator.isNotNull(assetVocabulary)) {

				// true takes the vocabulary's whole getCategories list; false keeps only its root
				// categories.
				if (childrenCategories) {
					resultsAssetCategory = assetVocabulary.getCategories();
				} else {
					resultsAssetCategory =  AssetCategoryLocalServiceUtil.getVocabularyRootCategories(assetVocabulary.getVocabularyId(), QueryUtil.ALL_POS, QueryUtil.ALL_POS, null);			
				}
							
				if (Validator.isNotNull(resultsAssetCategory)) {
					
					// Results follow the order of categoriesNames. Matching is case-sensitive and
					// takes the first hit per name, and names not found add nothing. For example,
					// names ["B", "A"] give [id of B, id of A].
					if (categoriesNames.length>0) {
						for (String categoryName : categoriesNames) {
							for (AssetCategory resultAssetCategory : resultsAssetCategory) {
								if (categoryName.equals(resultAssetCategory.getName())) {
									resultsAssetCategoryIds.add(resultAssetCategory.getCategoryId());
									break;
								}
							}
						}
					} else {
						// With no names given, every fetched category id is returned in service
						// order.
						for (AssetCategory resultAssetCategory : resultsAssetCategory) {
							resultsAssetCategoryIds.add(resultAssetCategory.getCategoryId());
						}						
					}
				}		
			}
		}
		return resultsAssetCategoryIds;
	}
	
	/**
	 * Bring the list of categories (ids) matching a list of vocabularies
	 * @param groupId
	 * @param vocabularyNames
	 * @param categoriesNames
	 * @return
	 */
	@Override
	@MethodInfo(params = "long groupId, String vocabularyName, String[] categoriesNames")
	public List<Long> getCategoriesByVocabularyNames(long groupId, String[] vocabularyNames, String[] categoriesNames) {

		List<Long> resultsAssetCategoryIds = new ArrayList<>();
		List<AssetCategory> allCategories = new ArrayList<>();

		// A null vocabularyNames array returns an empty list.
		if (Validator.isNotNull(vocabularyNames)) {
			for (String vocabularyName : vocabularyNames) {
				AssetVocabulary assetVocabulary = AssetVocabularyLocalServiceUtil.fetchGroupVocabulary(groupId, vocabularyName); 
				if (Validator.isNotNull(assetVocabulary)) {
					// Pools the categories of all named vocabularies that exist in the group, in
					// the order the names are given.
					for (AssetCategory assetCategory: assetVocabulary.getCategories()) {
						allCategories.add(assetCategory);
					}
				}
			}
			
			// Unlike the single-vocabulary lookup, no category names means no ids are returned.
			// Matching here ignores case, and if two vocabularies share a name, the category from
			// the earlier vocabulary wins.
			if( Validator.isNotNull(categoriesNames) && Validator.isNotNull(allCategories)) {
				for (String categoryName:categoriesNames) {
					for (AssetCategory assetCategory: allCategories) {
						if (categoryName.equalsIgnoreCase(assetCategory.getName())) {
							resultsAssetCategoryIds.add(assetCategory.getCategoryId());
							break;
						}
					}
				}
			}
		}

		return resultsAssetCategoryIds;

	}
	

	private static final Log _log = LogFactoryUtil.getLog(AssetCategoryToolImpl.class);
	
}
