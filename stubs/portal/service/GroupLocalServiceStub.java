/*
 * Stand-in for the portal's GroupLocalService: the sites of the data file.
 */
package portal.service;

import com.liferay.portal.kernel.exception.NoSuchGroupException;
import com.liferay.portal.kernel.model.Group;

import portal.Data;

public class GroupLocalServiceStub {

	/**
	 * The company's own site, which the data file's company names by its "groupId".
	 */
	public Group getCompanyGroup(long companyId) throws NoSuchGroupException {
		return getGroup(Data.json.getJSONObject("company").optLong("groupId"));
	}

	public Group fetchGroup(long groupId) {
		return Data.stream(Group.class).filter(group -> group.getGroupId() == groupId).findFirst().orElse(null);
	}

	public Group getGroup(long groupId) throws NoSuchGroupException {
		Group group = fetchGroup(groupId);

		if (group == null) {
			throw new NoSuchGroupException("No group " + groupId);
		}

		return group;
	}

}
