/*
 * Stand-in for the portal's LayoutSetLocalService: the page sets of the data file. As in the portal,
 * every site has a public and a private page set; one the data file leaves out is made empty.
 */
package portal.service;

import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.model.LayoutSet;
import com.liferay.portal.kernel.service.GroupLocalServiceUtil;
import com.liferay.portal.model.impl.LayoutSetImpl;

import portal.Data;

public class LayoutSetLocalServiceStub {

	public LayoutSet fetchLayoutSet(long groupId, boolean privateLayout) {
		return Data.stream(LayoutSet.class).filter(
			layoutSet -> (layoutSet.getGroupId() == groupId) && (layoutSet.isPrivateLayout() == privateLayout)
		).findFirst().orElseGet(() -> _addLayoutSet(groupId, privateLayout));
	}

	public LayoutSet getLayoutSet(long groupId, boolean privateLayout) {
		// An unknown group gives null here, where the portal's getLayoutSet throws
		// NoSuchLayoutSetException.
		return fetchLayoutSet(groupId, privateLayout);
	}

	public int getPageCount(long groupId, boolean privateLayout) {
		return (int)Data.stream(Layout.class).filter(
			layout -> (layout.getGroupId() == groupId) && (layout.isPrivateLayout() == privateLayout)
		).count();
	}

	private LayoutSet _addLayoutSet(long groupId, boolean privateLayout) {
		Group group = GroupLocalServiceUtil.fetchGroup(groupId);

		if (group == null) {
			return null;
		}

		LayoutSet layoutSet = new LayoutSetImpl();

		layoutSet.setGroupId(groupId);
		layoutSet.setCompanyId(group.getCompanyId());
		layoutSet.setPrivateLayout(privateLayout);

		Data.add(layoutSet);

		return layoutSet;
	}

}
