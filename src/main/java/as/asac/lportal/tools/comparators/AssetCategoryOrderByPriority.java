/*
 * Orders asset categories in ascending order of the integer in each category's "priority"
 * property. The property is looked up through the category property service on every comparison,
 * so sorting n categories makes two lookups per comparison. A category without the property, or
 * whose value is not a number, counts as priority 0.
 */
package as.asac.lportal.tools.comparators;

import com.liferay.asset.category.property.model.AssetCategoryProperty;
import com.liferay.asset.category.property.service.AssetCategoryPropertyLocalServiceUtil;
import com.liferay.asset.kernel.model.AssetCategory;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.GetterUtil;

import java.util.Comparator;

public class AssetCategoryOrderByPriority implements Comparator<AssetCategory> {
	private Log _log = LogFactoryUtil.getLog(AssetCategoryOrderByPriority.class);

	@Override
	public int compare(AssetCategory assetCategory1, AssetCategory assetCategory2) {
		int priority1 = 0;
		int priority2 = 0;
		try {
			priority1 = GetterUtil.getInteger(getProperty(assetCategory1, "priority"));
			priority2 = GetterUtil.getInteger(getProperty(assetCategory2, "priority"));
		} catch (Exception e) {
			_log.error(e);
		}
		// Ascending order: priorities 3 and 10 give 3 - 10 = -7, so the first category sorts
		// before the second, and equal priorities give 0.
		return priority1 - priority2;
	}

	/**
	 * Returns the empty string when the lookup throws for any reason, such as the category having
	 * no property under that key; GetterUtil.getInteger then falls back to its default of 0.
	 */
	private String getProperty(AssetCategory assetCategory, String key) {
		String value = "";
		try {
			AssetCategoryProperty assetCategoryProperty =
				AssetCategoryPropertyLocalServiceUtil.getCategoryProperty(assetCategory.getCategoryId(), key);
			value = assetCategoryProperty.getValue();
		} catch (Exception e) {
		}
		return value;
	}
}
