/*
 * Resolves document library entries from several kinds of reference and turns them into download
 * paths, thumbnail URLs, image sizes, display titles and custom field values. A reference can be a
 * uuid with a group id, a JSON text holding "uuid" and "groupId", a /documents URL or an
 * /o/adaptive-media/ URL. Most lookups pass through getDLFileEntryByPath or getDLFileEntryByUuid,
 * and both return only entries that are approved and not in the trash. getThumbnailByDLFileEntry
 * then picks the URL form from the MIME type. Failures are logged and turned into an empty string,
 * 0, -1 or null instead of being thrown.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.comparators.DLFileEntryOrderByCreateDate;
import as.asac.lportal.tools.comparators.DLFileEntryOrderByModifiedDate;
import as.asac.lportal.tools.comparators.DLFileEntryOrderByTitle;
import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.asset.kernel.model.AssetRenderer;
import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.processor.PDFProcessorUtil;
import com.liferay.document.library.kernel.service.DLAppLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.document.library.util.DLFileEntryTypeUtil;
import com.liferay.dynamic.data.mapping.kernel.DDMFormFieldValue;
import com.liferay.dynamic.data.mapping.kernel.DDMFormValues;
import com.liferay.dynamic.data.mapping.model.DDMFormField;
import com.liferay.dynamic.data.mapping.model.DDMStructure;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.FileVersion;
import com.liferay.portal.kernel.util.ArrayUtil;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.HttpComponentsUtil;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.workflow.WorkflowConstants;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.osgi.service.component.annotations.ReferencePolicyOption;

/**
 * Registered as the DLTool OSGi service with service.ranking 100, so under standard OSGi rules it
 * is chosen over DLTool services with a lower ranking.
 */
@Component(immediate = true, property = { "service.ranking:Integer=100" }, service = { DLTool.class })
public class DLToolImpl implements DLTool {
	
	@Override
	public List<DLFileEntry> sortDLFileEntriesByFriendlyName(List<DLFileEntry> dlFileEntries)
	{
		// Defaults to sorting by title and, through the next overload, to descending order.
		return sortDLFileEntriesByFriendlyName(dlFileEntries, "title");
	}
	
	@Override
	public List<DLFileEntry> sortDLFileEntriesByFriendlyName(List<DLFileEntry> dlFileEntries, String orderByField)
	{
		return sortDLFileEntriesByFriendlyName(dlFileEntries, orderByField, "desc");
	}
	
	@Override
	public List<DLFileEntry> sortDLFileEntriesByFriendlyName(List<DLFileEntry> dlFileEntries, String orderByField, String orderByType)
	{
		// The three checks are independent and exact-match, so an unknown or null field leaves the
		// list unsorted while the order flag below still applies.
		if( Objects.equals(orderByField, "title") )
		{
			DLFileEntryOrderByTitle dlFileEntryOrderByTitle = new DLFileEntryOrderByTitle();
			dlFileEntries = ListUtil.sort(dlFileEntries, dlFileEntryOrderByTitle);
		}
		if( Objects.equals(orderByField, "createDate") )
		{
			DLFileEntryOrderByCreateDate dlFileEntryOrderByCreateDate = new DLFileEntryOrderByCreateDate();
			dlFileEntries = ListUtil.sort(dlFileEntries, dlFileEntryOrderByCreateDate);
		}
		if( Objects.equals(orderByField, "modifiedDate") )
		{
			DLFileEntryOrderByModifiedDate dlFileEntryOrderByModifiedDate = new DLFileEntryOrderByModifiedDate();
			dlFileEntries = ListUtil.sort(dlFileEntries, dlFileEntryOrderByModifiedDate);
		}
		
		// Descending order is made by reversing the sorted list in place, compared
		// case-insensitively, so "DESC" also reverses; any other value, null included, keeps the
		// comparator's order.
		if(Objects.equals(StringUtil.lowerCase(orderByType),"desc"))
			Collections.reverse(dlFileEntries);
		
		return dlFileEntries;
	}
	
	@Override
	@MethodInfo(params = {"DLFileEntry dlFileEntry"})
	public JSONObject getDimensionsByDLFileEntry(DLFileEntry dlFileEntry) {
		JSONObject jsonObject = null;
		// A null entry gives null, not an empty object, so callers must check for both.
		if(Validator.isNotNull(dlFileEntry)){
			try{
				jsonObject = JSONFactoryUtil.createJSONObject();
				// The content stream is copied to a temporary file so ImageIO can read it; if the
				// content is not a readable image ImageIO.read returns null, the size calls then
				// throw, and the error is logged, leaving an empty JSON object.
				File file = FileUtil.createTempFile(dlFileEntry.getContentStream());
				BufferedImage bufferedImage = ImageIO.read(file);
				FileUtil.delete(file);
	            int width = bufferedImage.getWidth();
	            int height = bufferedImage.getHeight();
	            jsonObject.put("width", width);
	            jsonObject.put("height", height);
			}catch(Exception e){_log.error(e);}
		}
		return jsonObject;
	}

	@Override
	@MethodInfo(params = {"DLFileEntry dlFileEntry"})
	public int getHeightByDLFileEntry(DLFileEntry dlFileEntry)
	{
		// 0 stands for a null entry or content that could not be read as an image.
		int height = 0;
		if(Validator.isNotNull(dlFileEntry)){
			try{
				File file = FileUtil.createTempFile(dlFileEntry.getContentStream());
				BufferedImage bufferedImage = ImageIO.read(file);
				FileUtil.delete(file);
	            height = bufferedImage.getHeight();
			}catch(Exception e){_log.error(e);}
		}
		return height;
	}
	
	@Override
	@MethodInfo(params = {"DLFileEntry dlFileEntry"})
	public int getWidthByDLFileEntry(DLFileEntry dlFileEntry)
	{
		// As with the height, 0 is returned when the entry is null or its content is not an image.
		int width = 0;
		if(Validator.isNotNull(dlFileEntry)){
			try{
				File file = FileUtil.createTempFile(dlFileEntry.getContentStream());
				BufferedImage bufferedImage = ImageIO.read(file);
				FileUtil.delete(file);
	            width = bufferedImage.getWidth();
			}catch(Exception e){_log.error(e);}
		}
		return width;
	}
	
	/**
     * Generate a friendly name from the file title
     * 
     * @param dlFileEntry
     * @return DLFileEntry friendlyName
     */
    @Override
    public String getFriendlyName(DLFileEntry dlFileEntry) {
        String friendlyName = "";

        // The entry must not be null, since its title is read without a check.
        String title = dlFileEntry.getTitle();
        String extension = dlFileEntry.getExtension();

        // Underscores become spaces first, then ".extension" is removed wherever it appears; for
        // example, title "annual_report.pdf" with extension "pdf" gives "annual report".
        friendlyName = StringUtil.replace(title, "_", " ");
        friendlyName = StringUtil.replace(friendlyName, ("." + extension), "");

        return friendlyName;
    }
    
    @Override
    @MethodInfo(params = {"DLFileEntry dlFileEntry"})
    public String getPathByDLFileEntry(DLFileEntry dlFileEntry){
    	String resultPath = "";
		// Entries in the trash give an empty path, just as a null entry does.
		if(Validator.isNotNull(dlFileEntry) && !dlFileEntry.isInTrash()){
			try{
				long fileVersionId = dlFileEntry.getFileVersion().getFileVersionId();
				FileVersion fileVersion = DLAppLocalServiceUtil.getFileVersion(fileVersionId);
				// Gives /documents/{groupId}/{uuid}?t={modified time in millis}; the t value
				// changes whenever the file version is modified, so a changed file gets a
				// different URL.
				resultPath = "/documents/" + dlFileEntry.getGroupId() + "/" + dlFileEntry.getUuid() + "?t=" + fileVersion.getModifiedDate().getTime();
			}catch(Exception e){_log.error(e);}
		}
		return resultPath;
    }
    
    @Override
    @MethodInfo(params = {"String json, long groupId"})
    public String getPathByJSON(String json, long groupId) {
    	String resultPath = "";
    	if(_log.isDebugEnabled()){
    		_log.debug("json: " + json);
    		_log.debug("groupId: " + groupId);
    	}
    	// For a long, Validator.isNotNull is false for 0, so a zero group id gives an empty path.
    	if(Validator.isNotNull(json) && Validator.isNotNull(groupId)){
    		DLFileEntry dlFileEntry = getDLFileEntryByJSON(json, "");
    		if(Validator.isNotNull(dlFileEntry) && !dlFileEntry.isInTrash()){
				try{
					long fileVersionId = dlFileEntry.getFileVersion().getFileVersionId();
					FileVersion fileVersion = DLAppLocalServiceUtil.getFileVersion(fileVersionId);
					// The lookup uses the groupId inside the JSON, but the URL is built with the
					// groupId argument, so the two can differ.
					resultPath = "/documents/" + groupId + "/" + dlFileEntry.getUuid() + "?t=" + fileVersion.getModifiedDate().getTime();
				}catch(Exception e){_log.error(e);}
			}
    	}
		return resultPath;
    }
    
    @Override
    @MethodInfo(params = {"String uuid, long groupId"})
    public String getPathByUuid(String uuid, long groupId){
    	String resultPath = "";
    	// An empty uuid or a zero group id skips the lookup and returns "".
    	if(Validator.isNotNull(uuid) && Validator.isNotNull(groupId)){
    		DLFileEntry dlFileEntry = getDLFileEntryByUuid(uuid, groupId);
    		if(Validator.isNotNull(dlFileEntry) && !dlFileEntry.isInTrash()){
    			try{
    				long fileVersionId = dlFileEntry.getFileVersion().getFileVersionId();
    				FileVersion fileVersion = DLAppLocalServiceUtil.getFileVersion(fileVersionId);
    				// The URL uses the uuid argument directly; the lookup only confirms that a
    				// published entry exists.
    				resultPath = "/documents/" + groupId + "/" + uuid + "?t=" + fileVersion.getModifiedDate().getTime();
    			}catch(Exception e){_log.error(e);}
    		}
    	}
    	return resultPath;
    }
    
    /**
     * Return a thumbnail for a fileEntry if exists or an empty string in other case.
     * @param uuid
     * @param groupId
     * @param custom (if empty, a default thumbnail configuration is used)
     * @return String resultPath
     */
    @Override
    @MethodInfo(params = {"String uuid, long groupId, String custom"})
    public String getThumbnailByUuid(String uuid, long groupId, String custom){
		String resultPath = "";
		// getDLFileEntryByUuid already returns null for entries that are unapproved or trashed, so
		// the else branch also covers those cases.
		if(Validator.isNotNull(uuid) && Validator.isNotNull(groupId)){
			DLFileEntry dlFileEntry = getDLFileEntryByUuid(uuid, groupId);
			if(Validator.isNotNull(dlFileEntry) && !dlFileEntry.isInTrash()){
				resultPath = getThumbnailByDLFileEntry(dlFileEntry, custom);
			}else{
				_log.error("No se ha encontrado el fileEntry con uuid: " + uuid + " o esta en la papelera");
			}
		}
		return resultPath;
	}
    
    /**
     * Return a thumbnail for a fileEntry if exists or the defaultPath in other case (defaultPath can be null too).
     * @param uuid
     * @param groupId
     * @param custom (if empty, a default thumbnail configuration is used)
     * @param defaultPath
     * @return String resultPath
     */
    @Override
    @MethodInfo(params = {"String uuid, long groupId, String custom, String defaultPath"})
    public String getThumbnailByUuid(String uuid, long groupId, String custom, String defaultPath) {
    	String resultPath = getThumbnailByUuid(uuid, groupId, custom);
    	// The fallback is used both when no entry is found and when the entry gives no thumbnail,
    	// for example a non-PDF document.
    	return (Validator.isNull(resultPath)) ? defaultPath : resultPath;
    }
    
    
    /**
     * Return a thumbnail for the given path.
     * @param path (journal article image, /documents/ URL, JSON or /o/adaptive-media/ URL)
     * @param custom
     * @return resultPath
     */
    @Override
    @MethodInfo(params = {"String path, int custom"})
    public String getThumbnail(String path, int custom){
		// The numeric size is passed on as text, so 300 becomes the custom value "300".
		return getThumbnail(path, String.valueOf(custom));
	}
    
    /**
     * Return a thumbnail for the given path. If no file entry is found and the path
     * starts with "http", the path itself is returned; otherwise an empty string.
     * @param path (journal article image, /documents/ URL, JSON or /o/adaptive-media/ URL)
     * @param custom (if empty, a default thumbnail configuration is used)
     * @return String resultPath
     */
    @Override
    @MethodInfo(params = {"String path, String custom"})
    public String getThumbnail(String path, String custom) {
		String resultPath = "";
		if( _log.isDebugEnabled() ) _log.debug("path: " + path);
		if(Validator.isNotNull(path)){

			// Journal article images skip the document library lookup; for example,
			// "/image/journal/article?img_id=123&t=456" with custom "300" becomes
			// "/c/portal/image?img_id=123&imageThumbnail=300".
			if ( StringUtil.startsWith(path,"/image/journal/article") ) {
				//"/image/journal/article?img_id=23632429&t=1481633171584"
				String imageId = StringUtils.substringBetween(path, "img_id=", "&");
				return "/c/portal/image?img_id=" + imageId + "&imageThumbnail=" + custom;
			}
			else if ( StringUtil.startsWith(path,"@cdn_host@@root_path@/image/journal/article") ){
				//"@cdn_host@@root_path@/image/journal/article?img_id=23632429&t=1481633171584"
				String imageId = StringUtils.substringBetween(path, "img_id=", "&");
				// The same rewrite for paths that still carry the CDN and root path placeholders
				// as a prefix.
				return "/c/portal/image?img_id=" + imageId + "&imageThumbnail=" + custom;			
			}
						
			// Dispatches on the form of the path; a path that matches no known form gives null and
			// goes to the else branch.
			DLFileEntry dlFileEntry = getDLFileEntryByPath(path);
			
			if(Validator.isNotNull(dlFileEntry) && !dlFileEntry.isInTrash()){
				resultPath = getThumbnailByDLFileEntry(dlFileEntry, custom);
				if(_log.isDebugEnabled()) _log.debug("resultPath: " + resultPath);
			}else{
				// External URLs that cannot be resolved are passed back unchanged, so callers can
				// show them as they are.
				if (StringUtil.startsWith(path,"http"))
					return path;
				
				_log.error("No se ha encontrado el DlFileEntry " + path + " o esta en la papelera");
			}
		}
		return resultPath;
	}
        
    
    /**
     * 
     * Return a thumbnail for the given path or the defaultPath in other case (defaultPath can be null too).
     * @param path (journal article image, /documents/ URL, JSON or /o/adaptive-media/ URL)
     * @param custom (if empty, a default thumbnail configuration is used)
     * @param defaultPath
     * @return
     */
    @Override
    @MethodInfo(params = {"String path, String custom, String defaultPath"})
    public String getThumbnail(String path, String custom, String defaultPath){
    	String resultPath = getThumbnail(path, custom);
    	// An empty result from the two-argument version, including for unknown non-http paths, is
    	// replaced by defaultPath.
    	return (Validator.isNull(resultPath)) ? defaultPath : resultPath;
    }
    
    @Override
    @MethodInfo(params = {"String json, String custom"})
    public String getThumbnailByJSON(String json, String custom){
		String resultPath = "";
		if(_log.isDebugEnabled()){
			_log.debug("json: " + json);
			_log.debug("custom: " + custom);
		}
		if(Validator.isNotNull(json)){
			// The info argument is empty here, so the lookup's log messages carry no extra
			// context.
			DLFileEntry dlFileEntry = getDLFileEntryByJSON(json, "");
			if(Validator.isNotNull(dlFileEntry) && !dlFileEntry.isInTrash()){
				resultPath = getThumbnailByDLFileEntry(dlFileEntry, custom);
			}else{
				_log.error("No se ha encontrado el fileEntry con json: " + json + " o esta en la papelera");
			}
		}
		return resultPath;
	}
	
	@Override
	@MethodInfo(params = {"String uuid, long groupId"})
	public DLFileEntry getDLFileEntryByUuid(String uuid, long groupId){
		// Delegates with empty diagnostic info, which only appears in the not-found warning.
		return getDLFileEntryByUuid(uuid, groupId, "");
	}
	
	@Override
	@MethodInfo(params = {"String uuid, long groupId, String info"})
	public DLFileEntry getDLFileEntryByUuid(String uuid, long groupId, String info){
		DLFileEntry dlFileEntry = null;
		// The literal text "NULL" is treated as a missing uuid and yields null without a query.
		if( Validator.isNotNull(uuid) && !Objects.equals(uuid, "NULL") )
			try{
				// getFileEntryByUuidAndGroupId throws when nothing matches, so a missing file ends
				// in the catch with a warning and the method returns null.
				dlFileEntry = DLFileEntryLocalServiceUtil.getFileEntryByUuidAndGroupId(uuid, groupId);
				// An existing entry that is unapproved or in the trash is hidden by returning
				// null.
				if( this.isDLFileEntryPublished(dlFileEntry))
					return dlFileEntry;
				else
					return null;
			}catch(Exception e){
				_log.warn("Fichero no encontrado: {uuid: " + uuid + ", groupId:" + groupId + ", info:" + info + "}");
			}
		return dlFileEntry;
	}
	
	@Override
	@MethodInfo(params = {"String path"})
	public DLFileEntry getDLFileEntryByPath(String path){
		return getDLFileEntryByPath(path, "");
	}
	
	@Override
	@MethodInfo(params = {"String path, String info"})
	public DLFileEntry getDLFileEntryByPath(String path, String info){
		
		// Checks run in this order, so a JSON text or adaptive media URL that also contains
		// "/documents" is parsed as a documents URL.
		if( path.indexOf("/documents") > -1)
			return getDLFileEntryByURL(path, info);
		
		// Only text starting with "{" is treated as JSON.
		if( StringUtil.startsWith(path, "{") )
			return getDLFileEntryByJSON(path, info);
		
		if( path.indexOf("/o/adaptive-media/") > -1)
			return getDLFileEntryByAdaptative(path, info);
		
		return null;
	};
	
	// Uses the fetch variant, which returns null instead of throwing when nothing matches, so only
	// malformed JSON reaches the catch.
	private DLFileEntry getDLFileEntryByJSON(String json, String info){
		DLFileEntry dlFileEntry = null;
		try{
			JSONObject jsonObject = JSONFactoryUtil.createJSONObject(json);
			long groupId = jsonObject.getLong("groupId");
			String uuid = jsonObject.getString("uuid");
			dlFileEntry = DLFileEntryLocalServiceUtil.fetchDLFileEntryByUuidAndGroupId(uuid, groupId);
			
			// Applies the same publication rule as the other lookups, returning null for
			// unapproved or trashed entries.
			if(dlFileEntry != null && this.isDLFileEntryPublished(dlFileEntry))
				return dlFileEntry;
			else
				return null;
		}catch(JSONException e){
			_log.error(e);
		}
		return dlFileEntry;
	}
	
	// Unlike the JSON, uuid and /documents lookups, this one applies no publication check itself;
	// getThumbnail checks the trash flag afterwards.
	private DLFileEntry getDLFileEntryByAdaptative(String path, String info){
		DLFileEntry dlFileEntry = null;
		// Takes the segment after the image prefix; for example,
		// "/o/adaptive-media/image/456/Thumbnail-300x300/ab-12" gives file entry id 456.
		String fileEntryId = StringUtils.substringBetween(path, "/o/adaptive-media/image/", "/");
		if(Validator.isNotNull(fileEntryId)) {
			dlFileEntry = DLFileEntryLocalServiceUtil.fetchDLFileEntry(GetterUtil.getLong(fileEntryId));
		}
		return dlFileEntry;
	}
	
	private DLFileEntry getDLFileEntryByURL(String path, String info){
		DLFileEntry dlFileEntry = null;
		
		// Keeps only the part after "/documents"; that reduced path is what the catch logs.
		path = StringUtils.substringAfter(path, "/documents");
		
		try{
			// The leading slash gives an empty first token, so the group id is at index 1; for
			// example, "/20121/3456/report.pdf/ab-12?t=9" splits into "", "20121", "3456",
			// "report.pdf", "ab-12?t=9". A path too short for the indexes used throws, and the
			// catch turns that into a warning and null.
			String[] params = StringUtil.split(path, "/");
			long groupId = GetterUtil.getLong(params[1]);
			
			// A numeric third token means the folder-and-title form; anything else is taken to be
			// a uuid.
			if(Validator.isNumber(params[2])){ // /documents/{groupId}/{folderId}/{title}[/{uuid}]
				long folderId = GetterUtil.getLong(params[2]);
				String fileTitle = params[3];
				String uuid;
				if(params.length >= 5){
					uuid = params[4];
					// Query parameters such as ?t= are cut off so only the bare uuid is looked up;
					// in the example above "ab-12?t=9" becomes "ab-12".
					if(StringUtil.count(uuid, "?") > 0)
						uuid = StringUtil.extractFirst(uuid, "?");
					dlFileEntry = DLFileEntryLocalServiceUtil.getFileEntryByUuidAndGroupId(uuid, groupId);
					if(this.isDLFileEntryPublished(dlFileEntry)){
						return dlFileEntry;
					}else{
						return null;
					}
				}else{
					// Titles appear URL-encoded in links, so they are decoded before the title
					// lookup; this step needs the optional URLDecoderTool, and if none is bound
					// the call fails inside the try and the lookup yields null.
					fileTitle = _urlDecoderTool.decodeURL(fileTitle);
					if(StringUtil.count(fileTitle, "?") > 0)
						fileTitle = StringUtil.extractFirst(fileTitle, "?");
					// Looks the file up by group, folder and exact title; a miss throws and ends
					// in the warning below.
					dlFileEntry = DLFileEntryLocalServiceUtil.getFileEntry(groupId, folderId, fileTitle);
					
					if(this.isDLFileEntryPublished(dlFileEntry)){
						return dlFileEntry;
					}else{
						return null;
					}
				}
			}else{
				// Short form /documents/{groupId}/{uuid}, with any query string removed as above.
				String uuid = params[2];
				if(StringUtil.count(uuid, "?") > 0)
					uuid = StringUtil.extractFirst(uuid, "?");
				dlFileEntry = DLFileEntryLocalServiceUtil.getFileEntryByUuidAndGroupId(uuid, groupId);
				if(this.isDLFileEntryPublished(dlFileEntry)){
					return dlFileEntry;
				}else{
					return null;
				}
			}
		}catch(Exception e){_log.warn("Fichero no encontrado: {path: " + path + ", info: " + info + "}");}
		return dlFileEntry;
	}

	@Override
	public FileEntry getFileEntryByJSON(String json) {
		try {
			JSONObject jsonObject = JSONFactoryUtil.createJSONObject(json);
			long groupId = jsonObject.getLong("groupId");
			String uuid = jsonObject.getString("uuid");
			FileEntry fileEntry = DLAppLocalServiceUtil.getFileEntryByUuidAndGroupId(uuid, groupId);
			// An entry that exists but is not published is also returned as null.
			if(this.isFileEntryPublished(fileEntry))
				return fileEntry;
			else
				return null;
		} catch (JSONException e) {
			_log.error(e);
			return null;
		} catch (PortalException e) {
			_log.error(e);
			return null;
		}
	}
	
	
	@Override
	public int getPreviewFileEntryCount(FileEntry fileEntry) {
		_log.debug("FileEntry: " + fileEntry);
		
		// -1 is the result for any failure, which tells it apart from a real count of 0.
		int count = -1;
		try {
			// The count is taken for the latest version, which may be newer than the approved
			// version used for the thumbnails.
			FileVersion fileVersion = fileEntry.getLatestFileVersion();
			_log.debug("fileVersion: " + fileVersion);
			count = PDFProcessorUtil.getPreviewFileCount(fileVersion);
			_log.debug("count: " + count);
		} catch (PortalException e) {
			_log.error(e);
		} catch (Exception e) {
			_log.error(e);
		}
		return count;
	}
	
	@MethodInfo(params = {"long size"})
	@Override
    public String getHumanFileSize(long size) {
        // Zero and negative sizes give "0" without a unit.
        if (size <= 0) return "0";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        // The power of 1024 is picked from the logarithm; for example, 1536 gives
        // log10(1536)/log10(1024) ≈ 1.06, so 1 group, 1536/1024 = 1.5 and the result "1.5 kB",
        // while 1000 stays in bytes as "1,000 B".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        // The pattern prints at most one decimal digit and groups thousands, with the symbols of
        // the default locale.
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
	
	@MethodInfo(params = {"DLFileEntry dlFileEntry"})
	@Override
	public String getAccessibleTitleByDLFileEntry(DLFileEntry dlFileEntry) {
		
		String fileEntryExtension = dlFileEntry.getExtension();
		// The entry must not be null; only the exact ".extension" text is removed.
		String accessibleTitle = dlFileEntry.getTitle().replace(("."+fileEntryExtension), "");
		
		// Only these four exact spellings are removed, wherever they appear, and any spaces or
		// underscores next to them stay; for example, "Imagen_portada.jpg" gives "_portada".
		final String[] forbiddenAccessibleWords = new String[] { "Imagen", "Picture" , "imagen", "picture" };
		
		for (String st : forbiddenAccessibleWords) {
			accessibleTitle = accessibleTitle.replace(st, "");
		}
		return accessibleTitle;	
	}
	
	@MethodInfo(params = {"String path"})
	@Override
	public String getExtensionPath(String path) {
		// Removes the last "/" and what follows it; for example, "/a/b/c.png" gives "/a/b", and a
		// path without "/" comes back unchanged.
		return StringUtils.substringBeforeLast(path, "/");
	}
	

	@Override
	@MethodInfo(params = {"DLFileEntry dlFileEntry, String custom"})
	public String getThumbnailByDLFileEntry(DLFileEntry dlFileEntry, String custom) {
		String resultPath = "";
		String path;
		try{	
			long fileVersionId = dlFileEntry.getFileVersion().getFileVersionId();
			FileVersion fileVersion = DLAppLocalServiceUtil.getFileVersion(fileVersionId);
			// The image MIME types come from the portal property, so changing that property
			// decides which files get adaptive media URLs.
			String mimeTypesWebImages = PropsUtil.get("mime.types.web.images");
			String[] mimeTypesWebImagesArray = StringUtil.split(mimeTypesWebImages);
			
			if(ArrayUtil.contains(mimeTypesWebImagesArray, dlFileEntry.getMimeType())){
				if(Validator.isNull(custom)){
					// An empty custom value falls back to the adaptive media setting
					// "Thumbnail-300x300".
					custom = _customImageThumbnail;
				}
				// Gives /o/adaptive-media/image/{fileEntryId}/{custom}/{uuid}?t={millis}, which
				// getDLFileEntryByAdaptative can read back.
				resultPath = "/o/adaptive-media/image/" + dlFileEntry.getFileEntryId() + "/" + custom + "/" + dlFileEntry.getUuid() + "?t=" + fileVersion.getModifiedDate().getTime();
			}else{
				
				if(Validator.isNull(custom)){
					// For documents the default custom value is "1", sent as the documentThumbnail
					// parameter.
					custom = _customDocumentThumbnail;
				}
				path = "/documents/" + dlFileEntry.getGroupId() + "/" + dlFileEntry.getUuid() + "?t=" + fileVersion.getModifiedDate().getTime();
				// if parameters, then they have & before custom
				path += ( StringUtils.contains(path, "?") ) ? "&" : "?";

				// Only with PDF type primary preview file
				if(  Objects.equals(dlFileEntry.getExtension(), "pdf") && PDFProcessorUtil.hasImages(fileVersion) ){
					resultPath = HttpComponentsUtil.addParameter(path, "documentThumbnail", custom);
				}
				
			}
		}catch(SystemException e){_log.error(e);
		}catch(PortalException e){_log.error(e);
		}catch(Exception e){_log.error(e);}
		return resultPath;
	}
	
	public boolean isDLFileEntryPublished(DLFileEntry dlFileEntry)
	{
		// An entry counts as published only when it is approved and not in the trash; it must not
		// be null.
		if(!dlFileEntry.isInTrash() && (dlFileEntry.getStatus() == WorkflowConstants.STATUS_APPROVED))
			return true;
		else
			return false;
	}
	
	public boolean isFileEntryPublished(FileEntry fileEntry)
	{
		try {
			// The status is read from the current file version; any PortalException is logged and
			// treated as unpublished.
			if(!fileEntry.isInTrash() && (fileEntry.getFileVersion().getStatus() == WorkflowConstants.STATUS_APPROVED))
				return true;
			else
				return false;
		} catch (PortalException e) {
			_log.error(e);
			return false;
		}
		
	}
	
	@MethodInfo(params = {"AssetRenderer assetRenderer, String fieldReference, Locale locale"})
	@Override
	public String getDDMFormFieldValue(AssetRenderer assetRenderer, String fieldReference, Locale locale) {
		
		String value = "";
		
		// Works only for renderers that provide a DDM form values reader; otherwise the result is
		// "".
		if (Validator.isNotNull(assetRenderer) && Validator.isNotNull(assetRenderer.getDDMFormValuesReader())) {
			// The renderer's asset is assumed to be a document library file entry.
			DLFileEntry dlFileEntry = (DLFileEntry)assetRenderer.getAssetObject();
			List<DDMStructure> ddmStructures = Collections.emptyList();
			
			try {
				// If the structures of the file entry type cannot be loaded, the list stays empty
				// and the method returns "".
				ddmStructures = DLFileEntryTypeUtil.getDDMStructures(dlFileEntry.getFileVersion().getDLFileEntryType());
				
			} catch (PortalException e) {
				_log.error(e);
			}
			
			// Only the first structure is used
			for(DDMStructure ddmStructure: ddmStructures){
				// Maps field references to fields, so the caller's reference is turned into the
				// internal field name that the stored values are keyed by.
				Map<String, DDMFormField> ddmFormFieldsReferencesMap = ddmStructure.getDDMForm().getDDMFormFieldsReferencesMap(true);
				DDMFormField ddmFormField = ddmFormFieldsReferencesMap.get(fieldReference);
				// An unknown reference in the first structure ends the search with "".
				if(Validator.isNull(ddmFormField))
					return value;
				String fieldName = ddmFormField.getName(); 
				return getDDMFormFieldValue(dlFileEntry, fieldName, locale);			
			}
		} else {
			_log.debug("assetRenderer null o assetRenderer.getDDMFormValuesReader()");
		}
		
	    return "";
	}
	
	private String getDDMFormFieldValue(DLFileEntry dlFileEntry, String fieldName, Locale locale) {
		String fieldValue = "";
		try {
			Map<String, DDMFormValues> ddmFormValuesMap = dlFileEntry.getDDMFormValuesMap(dlFileEntry.getFileVersion().getFileVersionId());
			// Every form values set of the version is scanned; when the field holds several values
			// or appears in several sets, the value read last is the one returned.
			for (Map.Entry<String, DDMFormValues> entry : ddmFormValuesMap.entrySet()) {
				_log.debug(entry.getKey());
				DDMFormValues ddmFormValues = entry.getValue();
				Map<String, List<DDMFormFieldValue>> ddmFormFieldValuesMap = ddmFormValues.getDDMFormFieldValuesMap();
	
				List<DDMFormFieldValue> ddmFormFieldValues = ddmFormFieldValuesMap.get(fieldName);
				
				_log.debug("ddmFormFieldValues:"+ddmFormFieldValues);
				if (Validator.isNotNull(ddmFormFieldValues)) {
					for (DDMFormFieldValue ddmFormFieldValue : ddmFormFieldValues){
						// Values are turned into locale text by the optional DDMTool.
						fieldValue = _ddmTool.getValue(ddmFormFieldValue, locale);
						if(_log.isDebugEnabled()){
							_log.debug("ddmFormFieldValueName: " + ddmFormFieldValue.getName());
							_log.debug("ddmFormFieldValueValue: " + ddmFormFieldValue.getValue().getString(locale));
							_log.debug("ddmFormFieldValueValue: " + _ddmTool.getValue(ddmFormFieldValue, locale));
						}
					}
				}
			}
		} catch (PortalException e) {
			_log.error(e);
		}
		// "" is returned when no values exist for the field or loading the map fails.
		_log.debug("fieldValue: " + fieldValue);
		
		return fieldValue;
	}


	// Optional dynamic reference, so it may be unbound or swapped at runtime; volatile makes a new
	// binding visible to other threads.
	@Reference(policy = ReferencePolicy.DYNAMIC, policyOption = ReferencePolicyOption.GREEDY, cardinality = ReferenceCardinality.OPTIONAL)
	private volatile URLDecoderTool _urlDecoderTool;
	
	// Also optional and dynamic; it is read only while extracting form field values.
	@Reference(policy = ReferencePolicy.DYNAMIC, policyOption = ReferencePolicyOption.GREEDY, cardinality = ReferenceCardinality.OPTIONAL)
	private volatile DDMTool _ddmTool;
	
	private static Log _log = LogFactoryUtil.getLog(DLToolImpl.class);

	// Default adaptive media setting for image thumbnails when no custom value is given.
	private static String _customImageThumbnail = "Thumbnail-300x300";
	
	// Default documentThumbnail value for PDF thumbnails when no custom value is given.
	private static String _customDocumentThumbnail = "1";
	
}
