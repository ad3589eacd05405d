package as.asac.lportal.tools.api;

import com.liferay.portal.kernel.model.Address;
import com.liferay.portal.kernel.model.Group;

import java.util.Locale;

/**
 * Contact, expando and URL helpers for a site group.
 */
public interface GroupTool {

	public String getPhone(Group group);

	/**
	 * The index argument selects which phone of the group is returned.
	 */
	public String getPhone(Group group, int index);

	public String getFax(Group group);

	public String getEmail(Group group);

	public String getWebsite(Group group);

	public Address getAddress(Group group);

	public String getExpando(Group group, String expandoName);

	public String getExpando(Group group, String expandoName, Locale locale);

	public String getGroupURL(long groupId, boolean privateLayout, Locale locale);

	public String getGroupStructureSettings(long structureId, String field);

	/**
	 * The overload taking groupId reads the setting from that group instead of the structure's own.
	 */
	public String getGroupStructureSettings(long groupId, long structureId, String field);

}
