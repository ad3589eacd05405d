/*
 * Stand-in for the portal's DLFileEntryMetadataLocalService: the metadata of the data file's document
 * versions, one per version and structure, its form values under "values" (see DDMForms).
 */
package portal.service;

import com.liferay.document.library.kernel.model.DLFileEntryMetadata;

import portal.Data;

public class DLFileEntryMetadataLocalServiceStub {

	public DLFileEntryMetadata fetchFileEntryMetadata(long ddmStructureId, long fileVersionId) {
		return Data.stream(DLFileEntryMetadata.class).filter(
			dlFileEntryMetadata -> (dlFileEntryMetadata.getDDMStructureId() == ddmStructureId) &&
				(dlFileEntryMetadata.getFileVersionId() == fileVersionId)
		).findFirst().orElse(null);
	}

}
