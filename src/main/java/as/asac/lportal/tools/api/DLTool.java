package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.asset.kernel.model.AssetRenderer;
import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.repository.model.FileEntry;

import java.util.List;
import java.util.Locale;

/**
 * Document library helpers. Methods annotated with MethodInfo declare their parameter list as
 * text, so that text must be kept in step with the signature.
 */
public interface DLTool {

	public List<DLFileEntry> sortDLFileEntriesByFriendlyName(List<DLFileEntry> dlFileEntries);
	
	public List<DLFileEntry> sortDLFileEntriesByFriendlyName(List<DLFileEntry> dlFileEntries, String delimeter);
	
	public List<DLFileEntry> sortDLFileEntriesByFriendlyName(List<DLFileEntry> dlFileEntries, String delimeter, String property);
	
	@MethodInfo(params = "DLFileEntry dlFileEntry")
	public JSONObject getDimensionsByDLFileEntry(DLFileEntry dlFileEntry);
	
	@MethodInfo(params = "DLFileEntry dlFileEntry")
	public int getHeightByDLFileEntry(DLFileEntry dlFileEntry);
	
	@MethodInfo(params = "DLFileEntry dlFileEntry")
	public int getWidthByDLFileEntry(DLFileEntry dlFileEntry);
	
	public String getFriendlyName(DLFileEntry dlFileEntry);

	public DLFileEntry getDLFileEntryByPath(String path);

	public DLFileEntry getDLFileEntryByPath(String scope, String path);

	public DLFileEntry getDLFileEntryByUuid(String uuid, long groupId);

	public DLFileEntry getDLFileEntryByUuid(String uuid, long groupId, String checkSum);

	public FileEntry getFileEntryByJSON(String json);

	public int getPreviewFileEntryCount(FileEntry fileEntry);

	public String getThumbnail(String json, int previewFileIndex);

	public String getThumbnail(String json, String checkSum);

	public String getThumbnailByDLFileEntry(DLFileEntry dlFileEntry, String checkSum);

	public String getThumbnail(String json, String checkSum, String useCustomDocumentThumbnail);

	/**
	 * The MethodInfo text names the second parameter "custom" rather than its Java name.
	 */
	@MethodInfo(params = "String json, String custom")
	public String getThumbnailByJSON(String json, String useCustomDocumentThumbnail);

	public String getThumbnailByUuid(String uuid, long groupId, String checkSum);

	public String getThumbnailByUuid(String uuid, long groupId, String checkSum, String useCustomDocumentThumbnail);

	/**
	 * Formats a byte count as a human-readable size.
	 */
	public String getHumanFileSize(long size);

	public String getAccessibleTitleByDLFileEntry(DLFileEntry dlFileEntry);

	public String getExtensionPath(String extension);

	public String getPathByUuid(String uuid, long groupId);

	public String getPathByJSON(String json, long groupId);
	
	public String getPathByDLFileEntry(DLFileEntry dlFileEntry);

	public String getDDMFormFieldValue(AssetRenderer assetRenderer, String fieldName, Locale locale);

}
