package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.asset.kernel.model.AssetRenderer;
import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.repository.model.FileEntry;

import java.util.List;
import java.util.Locale;

public interface DLTool {

	/**
	 * The three sort overloads add, in turn, an order field and then an order type.
	 */
	public List<DLFileEntry> sortDLFileEntriesByFriendlyName(List<DLFileEntry> dlFileEntries);
	
	public List<DLFileEntry> sortDLFileEntriesByFriendlyName(List<DLFileEntry> dlFileEntries, String orderByField);
	
	public List<DLFileEntry> sortDLFileEntriesByFriendlyName(List<DLFileEntry> dlFileEntries, String orderByField, String orderByType);
	
	/**
	 * Each MethodInfo params string repeats the declared parameter list of the method it
	 * annotates.
	 */
	@MethodInfo(params = "DLFileEntry dlFileEntry")
	public JSONObject getDimensionsByDLFileEntry(DLFileEntry dlFileEntry);
	
	@MethodInfo(params = "DLFileEntry dlFileEntry")
	public int getHeightByDLFileEntry(DLFileEntry dlFileEntry);
	
	@MethodInfo(params = "DLFileEntry dlFileEntry")
	public int getWidthByDLFileEntry(DLFileEntry dlFileEntry);
	
	public String getFriendlyName(DLFileEntry dlFileEntry);

	public DLFileEntry getDLFileEntryByPath(String path);

	public DLFileEntry getDLFileEntryByPath(String path, String info);

	public DLFileEntry getDLFileEntryByUuid(String uuid, long groupId);

	public DLFileEntry getDLFileEntryByUuid(String uuid, long groupId, String info);

	public FileEntry getFileEntryByJSON(String json);

	public int getPreviewFileEntryCount(FileEntry fileEntry);

	/**
	 * Thumbnail variants can be chosen by an int or a String custom value, and some overloads also
	 * take a defaultPath.
	 */
	public String getThumbnail(String path, int custom);

	public String getThumbnail(String path, String custom);

	public String getThumbnailByDLFileEntry(DLFileEntry dlFileEntry, String custom);

	public String getThumbnail(String path, String custom, String defaultPath);

	@MethodInfo(params = "String json, String custom")
	public String getThumbnailByJSON(String json, String custom);

	public String getThumbnailByUuid(String uuid, long groupId, String custom);

	public String getThumbnailByUuid(String uuid, long groupId, String custom, String defaultPath);

	public String getHumanFileSize(long size);

	public String getAccessibleTitleByDLFileEntry(DLFileEntry dlFileEntry);

	public String getExtensionPath(String path);

	public String getPathByUuid(String uuid, long groupId);

	public String getPathByJSON(String json, long groupId);
	
	public String getPathByDLFileEntry(DLFileEntry dlFileEntry);

	public String getDDMFormFieldValue(AssetRenderer assetRenderer, String fieldReference, Locale locale);

}
