package as.asac.lportal.tools.api;

import com.liferay.asset.kernel.model.AssetCategory;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lookups of category properties and of category ids by vocabulary and name within a group.
 */
public interface AssetCategoryTool {

	/**
	 * Returns the property value, or blank when the category has no property with that key. Lookup
	 * errors also yield blank.
	 */
	public String getCategoryProperty(long categoryId, String key);
	
	/**
	 * Get Property, returning blank if its value equals the default value.
	 * @param categoryId
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public String getCategoryProperty(long categoryId, String key, String defaultValue);
	
	/**
	 * Builds categories into lists according to vocabularies
	 * @param categoryIds
	 * @return
	 */
	public Map<String, Set<AssetCategory>> buildCategoriesToMapVocabularies(long[] categoryIds);

	/**
	 * Builds a list of arrayCategories
	 * @param categoryIds
	 * @return
	 */
	public List<AssetCategory> buildCategoriesToList(String categoryIds);
	
	/**
	 * Builds a list of arrayCategories
	 * @param categoryIds
	 * @return
	 */
	public List<AssetCategory> buildCategoriesToList(long[] categoryIds);

	/**
	 * Bring the list of categories (ids) matching a vocabulary
	 * @param vocabularyName
	 * @return
	 */
	public List<Long> getCategoriesByVocabularyName(long groupId, String vocabularyName);
	
	/**
	 * Bring the list of categories (ids) matching a vocabulary
	 * @param vocabularyName
	 * @return
	 */
	public List<Long> getCategoriesByVocabularyName(long groupId, String vocabularyName, String[] categoryNames);

	/**
	 * Bring the list of categories (ids) matching a vocabulary
	 * @param groupId
	 * @param vocabularyName
	 * @param childrenCategories
	 * @return
	 */	
	public List<Long> getCategoriesByVocabularyName(long groupId, String vocabularyName, boolean childrenCategories, String[] categoryNames);

	/**
	 * Bring the list of categories (ids) matching a list of vocabularies
	 * @param groupId
	 * @param vocabularyNames
	 * @param categoryNames
	 * @return
	 */		
	public List<Long> getCategoriesByVocabularyNames(long groupId, String[] vocabularyNames, String[] categoryNames);
}
