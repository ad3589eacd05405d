/*
 * Stand-in for the portal's DLURLHelperUtil, ahead of the API jar's on the classpath (the jar's own finds
 * its service through the OSGi bundle of its class, and a class outside a bundle has none): a
 * document's image preview URL, the portal's address and the document's path by site, folder, title
 * and uuid.
 */
package com.liferay.document.library.util;

import com.liferay.petra.string.StringPool;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.URLCodec;

public class DLURLHelperUtil {

	public static String getImagePreviewURL(FileEntry fileEntry, ThemeDisplay themeDisplay) {
		// Ends at the uuid, unlike the portal's, which adds imagePreview=1.
		return themeDisplay.getPortalURL() + "/documents/" + fileEntry.getGroupId() + StringPool.SLASH +
			fileEntry.getFolderId() + StringPool.SLASH + URLCodec.encodeURL(fileEntry.getTitle()) + StringPool.SLASH +
				fileEntry.getUuid();
	}

}
