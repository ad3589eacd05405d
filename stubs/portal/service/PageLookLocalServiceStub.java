/*
 * Stand-in for the portal's StyleBookEntryLocalService and LayoutSEOEntryLocalService: the data
 * file's "styleBookEntries" (styleBookEntryId, frontendTokensValues as JSON text) and
 * "layoutSEOEntries" (groupId, privateLayout, layoutId, openGraphDescription by language id,
 * openGraphImageFileEntryId).
 */
package portal.service;

import com.liferay.layout.seo.model.LayoutSEOEntry;
import com.liferay.style.book.model.StyleBookEntry;

import portal.Data;

public class PageLookLocalServiceStub {

	public LayoutSEOEntry fetchLayoutSEOEntry(long groupId, boolean privateLayout, long layoutId) {
		return Data.stream(LayoutSEOEntry.class).filter(
			layoutSEOEntry -> (layoutSEOEntry.getGroupId() == groupId) &&
				(layoutSEOEntry.isPrivateLayout() == privateLayout) && (layoutSEOEntry.getLayoutId() == layoutId)
		).findFirst().orElse(null);
	}

	public StyleBookEntry fetchStyleBookEntry(long styleBookEntryId) {
		return Data.stream(StyleBookEntry.class).filter(
			styleBookEntry -> styleBookEntry.getStyleBookEntryId() == styleBookEntryId
		).findFirst().orElse(null);
	}

}
