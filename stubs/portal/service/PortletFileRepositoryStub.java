/*
 * Stand-in for the portal's PortletFileRepository: a portlet's repository in a site, added the first
 * time it is asked for, with the next free repository id.
 */
package portal.service;

import com.liferay.portal.kernel.model.Repository;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.model.impl.RepositoryImpl;

import java.util.Objects;

import portal.Data;

public class PortletFileRepositoryStub {

	public Repository addPortletRepository(long groupId, String portletId, ServiceContext serviceContext) {
		// Adds a new repository even when one exists; the portal returns the existing repository
		// of the group and portlet.
		Repository repository = new RepositoryImpl();

		repository.setRepositoryId(
			Data.stream(Repository.class).mapToLong(Repository::getRepositoryId).max().orElse(0) + 1);
		repository.setCompanyId(serviceContext.getCompanyId());
		repository.setGroupId(groupId);
		repository.setName(portletId);
		repository.setPortletId(portletId);

		Data.add(repository);

		return repository;
	}

	public Repository fetchPortletRepository(long groupId, String portletId) {
		return Data.stream(Repository.class).filter(
			repository -> (repository.getGroupId() == groupId) && Objects.equals(repository.getPortletId(), portletId)
		).findFirst().orElse(null);
	}

}
