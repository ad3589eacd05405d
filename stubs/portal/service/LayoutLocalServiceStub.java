/*
 * Stand-in for the portal's LayoutLocalService: the pages of the data file.
 */
package portal.service;

import com.liferay.portal.kernel.exception.NoSuchLayoutException;
import com.liferay.portal.kernel.model.Layout;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import portal.Data;

public class LayoutLocalServiceStub {

	public Layout fetchLayout(long plid) {
		return Data.stream(Layout.class).filter(layout -> layout.getPlid() == plid).findFirst().orElse(null);
	}

	public Layout fetchLayout(long groupId, boolean privateLayout, long layoutId) {
		return _fetch(groupId, privateLayout, layout -> layout.getLayoutId() == layoutId);
	}

	public Layout fetchLayout(String uuid, long groupId, boolean privateLayout) {
		return _fetch(groupId, privateLayout, layout -> Objects.equals(layout.getUuid(), uuid));
	}

	public Layout fetchLayoutByFriendlyURL(long groupId, boolean privateLayout, String friendlyURL) {
		return _fetch(groupId, privateLayout, layout -> Objects.equals(layout.getFriendlyURL(), friendlyURL));
	}

	/**
	 * The first root page of the page set, by priority, or 0 when it has none.
	 */
	public long getDefaultPlid(long groupId, boolean privateLayout) {
		List<Layout> layouts = getLayouts(groupId, privateLayout, 0);

		return layouts.isEmpty() ? 0 : layouts.get(0).getPlid();
	}

	public Layout getLayout(long plid) throws NoSuchLayoutException {
		Layout layout = fetchLayout(plid);

		if (layout == null) {
			throw new NoSuchLayoutException("No page " + plid);
		}

		return layout;
	}

	public Layout getLayout(long groupId, boolean privateLayout, long layoutId) throws NoSuchLayoutException {
		Layout layout = fetchLayout(groupId, privateLayout, layoutId);

		if (layout == null) {
			throw new NoSuchLayoutException(
				"No page " + layoutId + " in the " + (privateLayout ? "private" : "public") + " pages of " + groupId);
		}

		return layout;
	}

	public Layout getLayoutByUuidAndGroupId(String uuid, long groupId, boolean privateLayout)
		throws NoSuchLayoutException {

		Layout layout = fetchLayout(uuid, groupId, privateLayout);

		if (layout == null) {
			throw new NoSuchLayoutException("No page " + uuid + " in " + groupId);
		}

		return layout;
	}

	/**
	 * The children of a page (of the page set's root for 0), by priority.
	 */
	public List<Layout> getLayouts(long groupId, boolean privateLayout, long parentLayoutId) {
		return _layouts(groupId, privateLayout).filter(
			layout -> layout.getParentLayoutId() == parentLayoutId
		).sorted(
			Comparator.comparingInt(Layout::getPriority)
		).collect(Collectors.toList());
	}

	public boolean hasLayouts(long groupId, boolean privateLayout, long parentLayoutId) {
		return !getLayouts(groupId, privateLayout, parentLayoutId).isEmpty();
	}

	private Layout _fetch(long groupId, boolean privateLayout, Predicate<Layout> predicate) {
		return _layouts(groupId, privateLayout).filter(predicate).findFirst().orElse(null);
	}

	private Stream<Layout> _layouts(long groupId, boolean privateLayout) {
		return Data.stream(Layout.class).filter(
			layout -> (layout.getGroupId() == groupId) && (layout.isPrivateLayout() == privateLayout));
	}

}
