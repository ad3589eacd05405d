/*
 * Stand-in for the portal's DLFileVersionLocalService (and DLFileVersionService): the document versions
 * of the data file; a document's latest is the one with the highest version number.
 */
package portal.service;

import com.liferay.document.library.kernel.exception.NoSuchFileVersionException;
import com.liferay.document.library.kernel.model.DLFileVersion;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;

import portal.Data;

public class DLFileVersionLocalServiceStub {

	public DLFileVersion getFileVersion(long fileVersionId) throws NoSuchFileVersionException {
		return Data.stream(DLFileVersion.class).filter(
			dlFileVersion -> dlFileVersion.getFileVersionId() == fileVersionId
		).findFirst().orElseThrow(() -> new NoSuchFileVersionException("No document version " + fileVersionId));
	}

	public DLFileVersion getFileVersion(long fileEntryId, String version) throws NoSuchFileVersionException {
		return Data.stream(DLFileVersion.class).filter(
			dlFileVersion -> (dlFileVersion.getFileEntryId() == fileEntryId) &&
				Objects.equals(dlFileVersion.getVersion(), version)
		).findFirst().orElseThrow(
			() -> new NoSuchFileVersionException("No version " + version + " of document " + fileEntryId));
	}

	public DLFileVersion getLatestFileVersion(long fileEntryId) throws NoSuchFileVersionException {
		return Data.stream(DLFileVersion.class).filter(
			dlFileVersion -> dlFileVersion.getFileEntryId() == fileEntryId
		).max(
			Comparator.comparing(
				dlFileVersion -> Arrays.stream(dlFileVersion.getVersion().split("\\.")).mapToInt(Integer::parseInt).toArray(),
				Arrays::compare)
		).orElseThrow(() -> new NoSuchFileVersionException("No version of document " + fileEntryId));
	}

}
