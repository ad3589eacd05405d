/*
 * Stand-in for the portal's OrganizationLocalService and ListTypeService: the data file's
 * "organizations" and "listTypes" (the types of their phones, addresses, ...).
 */
package portal.service;

import com.liferay.portal.kernel.exception.NoSuchListTypeException;
import com.liferay.portal.kernel.exception.NoSuchOrganizationException;
import com.liferay.portal.kernel.model.ListType;
import com.liferay.portal.kernel.model.Organization;

import portal.Data;

public class OrganizationLocalServiceStub {

	public ListType getListType(long listTypeId) throws NoSuchListTypeException {
		return Data.stream(ListType.class).filter(
			listType -> listType.getListTypeId() == listTypeId
		).findFirst().orElseThrow(() -> new NoSuchListTypeException("No list type " + listTypeId));
	}

	public Organization getOrganization(long organizationId) throws NoSuchOrganizationException {
		return Data.stream(Organization.class).filter(
			organization -> organization.getOrganizationId() == organizationId
		).findFirst().orElseThrow(() -> new NoSuchOrganizationException("No organization " + organizationId));
	}

}
