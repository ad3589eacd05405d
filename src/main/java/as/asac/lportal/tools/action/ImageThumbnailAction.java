/*
 * Serves a stored image over HTTP at /portal/image, either as is or shrunk to one of three
 * configured sizes. It first checks that the image is the small image of at least one web content
 * the current user may view. Resized copies are kept in a company-level portlet file repository
 * under "<imageId>-<size>", so later requests read the stored copy instead of resizing again.
 * Every branch ends with a temporary file that is written to the response and deleted in a finally
 * block.
 */
package as.asac.lportal.tools.action;

import com.liferay.document.library.kernel.store.DLStoreRequest;
import com.liferay.document.library.kernel.store.DLStoreUtil;
import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.service.JournalArticleLocalServiceUtil;
import com.liferay.petra.string.StringPool;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.Image;
import com.liferay.portal.kernel.model.Repository;
import com.liferay.portal.kernel.portletfilerepository.PortletFileRepositoryUtil;
import com.liferay.portal.kernel.security.auth.PrincipalException;
import com.liferay.portal.kernel.security.permission.ActionKeys;
import com.liferay.portal.kernel.service.ImageLocalServiceUtil;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.service.ServiceContextFactory;
import com.liferay.portal.kernel.struts.StrutsAction;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.MimeTypesUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portal.util.PropsUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.coobird.thumbnailator.Thumbnailator;

import org.osgi.service.component.annotations.Component;

@Component(immediate = true, property = {"path=/portal/image"}, service = StrutsAction.class)
public class ImageThumbnailAction implements StrutsAction {
	
	@Override
	public String execute(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
			throws Exception {
		
		_log.debug("ImageThumbnailAction");
		
		File file = null;
		InputStream fileInputStream = null;
		
		// A missing img_id gives a blank string. A missing or non-numeric imageThumbnail gives 0,
		// which takes the "serve original" branch below.
		String imageId = ParamUtil.getString(httpServletRequest, "img_id");
		int imageThumbnail = ParamUtil.getInteger(httpServletRequest, "imageThumbnail");
		
		ThemeDisplay themeDisplay = (ThemeDisplay) httpServletRequest.getAttribute(WebKeys.THEME_DISPLAY);

		// The image is served only as the small image of a web content that the user may view
		boolean viewable = false;

		// Checks every web content that uses this image id as its small image. Once one check
		// grants VIEW, the || short-circuit skips the remaining permission checks. If no article
		// uses the image, viewable stays false.
		for (JournalArticle journalArticle : JournalArticleLocalServiceUtil.getArticlesBySmallImageId(GetterUtil.getLong(imageId))) {
			viewable = viewable || themeDisplay.getPermissionChecker().hasPermission(
				journalArticle.getGroupId(), JournalArticle.class.getName(), journalArticle.getResourcePrimKey(), ActionKeys.VIEW);
		}

		if (!viewable) {
			// Stops before any repository or store access, so nothing is created or served for an
			// image the user cannot view.
			throw new PrincipalException("No permission to view image " + imageId);
		}

		// The repository is looked up in the company group, not the site, so all sites of a
		// company share one thumbnail store.
		Repository repository = PortletFileRepositoryUtil.fetchPortletRepository(themeDisplay.getCompanyGroupId(),
				portletId);

		if (Validator.isNull(repository)) {
			// Only the first request for a company reaches this branch; later requests find the
			// repository created here.
			ServiceContext serviceContext = ServiceContextFactory.getInstance(httpServletRequest);
			repository = PortletFileRepositoryUtil.addPortletRepository(themeDisplay.getCompanyGroupId(), portletId,
					serviceContext);
		}

		if (_log.isDebugEnabled()) {
			_log.debug("themeDisplay: " + themeDisplay.getCompanyId());
			_log.debug("imageId: " + imageId);
			_log.debug("imageThumbnail: " + imageThumbnail);
			_log.debug("repository: " + repository);
		}
		
		// The cache key combines id and size, e.g. img_id 1234 with imageThumbnail 2 gives
		// "1234-2".
		String fileName = imageId+"-"+imageThumbnail;
		
	    // A stored resized copy is reused when one exists. Only sizes 1 to 3 are ever written, so
	    // other sizes fall through to the original image.
	    if (DLStoreUtil.hasFile(themeDisplay.getCompanyId(), repository.getRepositoryId(), fileName, StringPool.BLANK)) {

	    	_log.debug("hasFile: " + fileName);

	    	fileInputStream = DLStoreUtil.getFileAsStream(
				themeDisplay.getCompanyId(), repository.getRepositoryId(), fileName,
				StringPool.BLANK);

		    // Copies the stored stream into a temp file so both branches hand the same kind of
		    // value to the response code below.
		    file = FileUtil.createTempFile(fileInputStream);
	    } else {
	    	
	    	Image image = ImageLocalServiceUtil.getImage(GetterUtil.getLong(imageId));

	    	// Only 1, 2 and 3 map to rows of customs. For example, 2 selects customs[1], the
	    	// custom1 limits, which default to 450 by 450.
	    	if ((imageThumbnail > 0) && (imageThumbnail <= 3)) {
	    		
				_log.debug("create imageThumbnail: " + imageThumbnail);
	    		
	    		// The temp file gets the image type as its extension; the content type is later
	    		// derived from this file.
	    		file = FileUtil.createTempFile(image.getType());
	    		
	    		File imageFile = FileUtil.createTempFile(image.getTextObj());

	    		// Each customs row is {maxHeight, maxWidth}, so index 1 is passed as the width and
	    		// index 0 as the height.
	    		Thumbnailator.createThumbnail(imageFile, file, customs[(imageThumbnail-1)][1], customs[(imageThumbnail-1)][0]);

	    		// Only the source copy is removed here; the resized file is still needed for
	    		// storing and for the response.
	    		FileUtil.delete(imageFile);

	    		DLStoreRequest dlStoreRequest = DLStoreRequest.builder(
	    				themeDisplay.getCompanyId(), repository.getRepositoryId(), fileName).build();

	    		// Saves the resized copy under fileName so the next request for the same id and
	    		// size takes the cached branch.
	    		DLStoreUtil.addFile(dlStoreRequest, file);
	    		
	    		_log.debug("addFile imageThumbnail");
				
			}else {
				_log.debug("imageThumbnail: " + imageThumbnail);
				
				// Sizes outside 1 to 3, including the default 0, serve the original bytes and
				// store nothing.
				file = FileUtil.createTempFile(image.getTextObj());
			}

	    }
	    
	    // The content type comes from the temp file, so it matches the stored copy, the resized
	    // output or the original.
	    httpServletResponse.setContentType(MimeTypesUtil.getContentType(file));

		try {
			OutputStream out = httpServletResponse.getOutputStream();
			
			out.write(FileUtil.getBytes(file));
		} finally {
			// The temp file is removed even when writing to the response fails.
			FileUtil.delete(file);
		}
		  
		// Returning null means the response has already been written by this action.
		return null;
	}
	
	// Portlet id under which the thumbnail repository is fetched or created in the company group.
	private static String portletId = "lportal-tools";

	/** Sizes of thumbnails {maxHeight, MaxWidth} **/
	private static int[][] customs = {
			{GetterUtil.getInteger(PropsUtil.get("dl.file.entry.thumbnail.max.height"), 100),
			 GetterUtil.getInteger(PropsUtil.get("dl.file.entry.thumbnail.max.width"), 100)},
			{GetterUtil.getInteger(PropsUtil.get("dl.file.entry.thumbnail.custom1.max.height"), 450),
			 GetterUtil.getInteger(PropsUtil.get("dl.file.entry.thumbnail.custom1.max.width"), 450)},
			{GetterUtil.getInteger(PropsUtil.get("dl.file.entry.thumbnail.custom2.max.height"), 1000),
			 GetterUtil.getInteger(PropsUtil.get("dl.file.entry.thumbnail.custom2.max.width"), 1000)}
        };

	// Debug-only logging of the request values and the cache hits and misses.
	private static final Log _log = LogFactoryUtil.getLog(ImageThumbnailAction.class);

	
}
