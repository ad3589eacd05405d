/*
 * Stand-in for the portal's DLAppLocalService (and DLAppService): the documents of the data file as
 * the repository's FileEntry and FileVersion, the portal's own Liferay* wrappers of them.
 */
package portal.service;

import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLFileVersionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.FileVersion;
import com.liferay.portal.repository.liferayrepository.model.LiferayFileEntry;
import com.liferay.portal.repository.liferayrepository.model.LiferayFileVersion;

public class DLAppLocalServiceStub {

	public FileEntry getFileEntry(long fileEntryId) throws PortalException {
		return new LiferayFileEntry(DLFileEntryLocalServiceUtil.getFileEntry(fileEntryId));
	}

	public FileEntry getFileEntryByUuidAndGroupId(String uuid, long groupId) throws PortalException {
		return new LiferayFileEntry(DLFileEntryLocalServiceUtil.getFileEntryByUuidAndGroupId(uuid, groupId));
	}

	public FileVersion getFileVersion(long fileVersionId) throws PortalException {
		return new LiferayFileVersion(DLFileVersionLocalServiceUtil.getFileVersion(fileVersionId));
	}

}
