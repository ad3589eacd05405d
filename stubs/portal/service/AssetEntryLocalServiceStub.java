/*
 * Stand-in for the portal's AssetEntryLocalService, AssetEntryService and AssetLinkLocalService: the
 * "assetEntries" and "assetLinks" of the data file, and the entry queries the module builds.
 */
package portal.service;

import com.liferay.asset.kernel.model.AssetCategory;
import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.asset.kernel.service.persistence.AssetEntryQuery;
import com.liferay.asset.link.model.AssetLink;
import com.liferay.portal.kernel.dao.orm.QueryUtil;
import com.liferay.portal.kernel.util.ArrayUtil;
import com.liferay.portal.kernel.util.ListUtil;

import java.util.List;
import java.util.stream.Collectors;

import portal.Data;

public class AssetEntryLocalServiceStub {

	public AssetEntry fetchAssetEntry(long entryId) {
		return Data.stream(AssetEntry.class).filter(entry -> entry.getEntryId() == entryId).findFirst().orElse(null);
	}

	public AssetEntry fetchEntry(String className, long classPK) {
		return Data.stream(AssetEntry.class).filter(
			entry -> entry.getClassName().equals(className) && (entry.getClassPK() == classPK)
		).findFirst().orElse(null);
	}

	/**
	 * The entries of the query's groups, classes and class types that have any of its categories and
	 * its visibility, in the query's start/end window.
	 */
	public List<AssetEntry> getEntries(AssetEntryQuery assetEntryQuery) {
		// Only groups, class names, class types, any-category ids, visibility and start/end are
		// applied; the query's other criteria and its ordering are ignored, unlike the portal.
		List<AssetEntry> entries = Data.stream(AssetEntry.class).filter(
			entry -> ArrayUtil.isEmpty(assetEntryQuery.getGroupIds()) ||
				ArrayUtil.contains(assetEntryQuery.getGroupIds(), entry.getGroupId())
		).filter(
			entry -> ArrayUtil.isEmpty(assetEntryQuery.getClassNameIds()) ||
				ArrayUtil.contains(assetEntryQuery.getClassNameIds(), entry.getClassNameId())
		).filter(
			entry -> ArrayUtil.isEmpty(assetEntryQuery.getClassTypeIds()) ||
				ArrayUtil.contains(assetEntryQuery.getClassTypeIds(), entry.getClassTypeId())
		).filter(
			entry -> ArrayUtil.isEmpty(assetEntryQuery.getAnyCategoryIds()) ||
				entry.getCategories().stream().mapToLong(AssetCategory::getCategoryId).anyMatch(
					categoryId -> ArrayUtil.contains(assetEntryQuery.getAnyCategoryIds(), categoryId))
		).filter(
			entry -> (assetEntryQuery.isVisible() == null) || (entry.isVisible() == assetEntryQuery.isVisible())
		).collect(Collectors.toList());

		if ((assetEntryQuery.getStart() == QueryUtil.ALL_POS) && (assetEntryQuery.getEnd() == QueryUtil.ALL_POS)) {
			return entries;
		}

		return ListUtil.subList(entries, assetEntryQuery.getStart(), assetEntryQuery.getEnd());
	}

	/**
	 * The links of either end of which the entry is.
	 */
	public List<AssetLink> getLinks(long entryId) {
		return Data.stream(AssetLink.class).filter(
			link -> (link.getEntryId1() == entryId) || (link.getEntryId2() == entryId)
		).collect(Collectors.toList());
	}

}
