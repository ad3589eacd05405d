/*
 * Stand-in for the portal's DLFileEntryLocalService: the documents of the data file (each in its
 * site's repository, its file name its title, unless the data file says otherwise), found by id, by
 * uuid and site, by site, folder and title, and listed by folder; their content from the files that
 * the data file names ("content", a path relative to the data file).
 */
package portal.service;

import com.liferay.document.library.kernel.exception.NoSuchFileEntryException;
import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.portlet.documentlibrary.model.impl.DLFileEntryImpl;
import com.liferay.portlet.documentlibrary.model.impl.DLFileVersionImpl;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

import portal.Data;

public class DLFileEntryLocalServiceStub {

	/**
	 * A document of the data file and its "versions", each version filled from the document's
	 * properties and then its own (its fileVersionId, version, status, modifiedDate, ...). As the
	 * portal stores a site's documents, one is in the site's repository and its file name is its
	 * title, unless the data file says otherwise.
	 */
	public static DLFileEntry load(JSONObject properties) {
		properties.put("repositoryId", properties.optLong("repositoryId", properties.getLong("groupId")));
		properties.put("fileName", properties.optString("fileName", properties.getString("title")));

		for (Object version : properties.optJSONArray("versions", new JSONArray())) {
			JSONObject versionProperties = new JSONObject(properties.toMap());

			((JSONObject)version).toMap().forEach(versionProperties::put);

			Data.add(Data.fill(new DLFileVersionImpl(), versionProperties));
		}

		return Data.fill(new DLFileEntryImpl(), properties);
	}

	public DLFileEntry fetchDLFileEntry(long fileEntryId) {
		return _fetch(dlFileEntry -> dlFileEntry.getFileEntryId() == fileEntryId);
	}

	public DLFileEntry fetchDLFileEntryByUuidAndGroupId(String uuid, long groupId) {
		return _fetch(dlFileEntry -> Objects.equals(dlFileEntry.getUuid(), uuid) && (dlFileEntry.getGroupId() == groupId));
	}

	public DLFileEntry getDLFileEntryByUuidAndGroupId(String uuid, long groupId) throws NoSuchFileEntryException {
		return _get(fetchDLFileEntryByUuidAndGroupId(uuid, groupId), "uuid " + uuid + " in group " + groupId);
	}

	/**
	 * The content of the document's version: the file that the data file's document names.
	 */
	public InputStream getFileAsStream(long fileEntryId, String version) throws Exception {
		// The version is ignored: every version reads the document's one "content" file, where the
		// portal reads the file stored for that version.
		DLFileEntry dlFileEntry = getFileEntry(fileEntryId);

		return Files.newInputStream(Data.path(Data.properties(dlFileEntry).getString("content")));
	}

	public List<DLFileEntry> getFileEntries(long groupId, long folderId) {
		return Data.stream(DLFileEntry.class).filter(
			dlFileEntry -> (dlFileEntry.getGroupId() == groupId) && (dlFileEntry.getFolderId() == folderId)
		).collect(Collectors.toList());
	}

	public DLFileEntry getFileEntry(long fileEntryId) throws NoSuchFileEntryException {
		return _get(fetchDLFileEntry(fileEntryId), "id " + fileEntryId);
	}

	public DLFileEntry getFileEntry(long groupId, long folderId, String title) throws NoSuchFileEntryException {
		return _get(
			_fetch(
				dlFileEntry -> (dlFileEntry.getGroupId() == groupId) && (dlFileEntry.getFolderId() == folderId) &&
					Objects.equals(dlFileEntry.getTitle(), title)),
			"title " + title + " in folder " + folderId + " of group " + groupId);
	}

	public DLFileEntry getFileEntryByUuidAndGroupId(String uuid, long groupId) throws NoSuchFileEntryException {
		return getDLFileEntryByUuidAndGroupId(uuid, groupId);
	}

	private DLFileEntry _fetch(Predicate<DLFileEntry> predicate) {
		return Data.stream(DLFileEntry.class).filter(predicate).findFirst().orElse(null);
	}

	private DLFileEntry _get(DLFileEntry dlFileEntry, String key) throws NoSuchFileEntryException {
		if (dlFileEntry == null) {
			throw new NoSuchFileEntryException("No document with " + key);
		}

		return dlFileEntry;
	}

}
