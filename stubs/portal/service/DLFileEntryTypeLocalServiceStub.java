/*
 * Stand-in for the portal's DLFileEntryTypeLocalService: the document types of the data file.
 */
package portal.service;

import com.liferay.document.library.kernel.exception.NoSuchFileEntryTypeException;
import com.liferay.document.library.kernel.model.DLFileEntryType;

import portal.Data;

public class DLFileEntryTypeLocalServiceStub {

	public DLFileEntryType getDLFileEntryType(long fileEntryTypeId) throws NoSuchFileEntryTypeException {
		return getFileEntryType(fileEntryTypeId);
	}

	public DLFileEntryType getFileEntryType(long fileEntryTypeId) throws NoSuchFileEntryTypeException {
		return Data.stream(DLFileEntryType.class).filter(
			dlFileEntryType -> dlFileEntryType.getFileEntryTypeId() == fileEntryTypeId
		).findFirst().orElseThrow(() -> new NoSuchFileEntryTypeException("No document type " + fileEntryTypeId));
	}

}
