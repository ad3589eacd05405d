/*
 * Stand-in for the portal's PermissionChecker of the request's user, here always a guest (signing in
 * is not stood in for): the Guest role holds on a web content the actions that its data file entry
 * lists as "guestPermissions", by default VIEW, as the portal's "Viewable by Anyone".
 */
package portal.service;

import com.liferay.journal.model.JournalArticle;
import com.liferay.portal.kernel.security.permission.ActionKeys;

import org.json.JSONArray;

import portal.Data;

public class PermissionCheckerStub {

	public boolean hasPermission(long groupId, String name, long primKey, String actionId) {
		// Every name other than JournalArticle's is denied here, whatever permissions the portal
		// would grant.
		return name.equals(JournalArticle.class.getName()) && Data.stream(JournalArticle.class).anyMatch(
			article -> (article.getGroupId() == groupId) && (article.getResourcePrimKey() == primKey) &&
				Data.properties(article).optJSONArray(
					"guestPermissions", new JSONArray().put(ActionKeys.VIEW)).toList().contains(actionId));
	}

}
