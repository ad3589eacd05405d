/*
 * Stand-in for the portal's ImageLocalService: the portal images of the data file (web content images),
 * each with its "type" and its bytes from the file that "content" names.
 */
package portal.service;

import com.liferay.portal.kernel.exception.NoSuchImageException;
import com.liferay.portal.kernel.model.Image;

import java.io.IOException;
import java.nio.file.Files;

import portal.Data;

public class ImageLocalServiceStub {

	public Image getImage(long imageId) throws IOException, NoSuchImageException {
		Image image = Data.stream(Image.class).filter(
			candidate -> candidate.getImageId() == imageId
		).findFirst().orElseThrow(() -> new NoSuchImageException("No image " + imageId));

		image.setTextObj(Files.readAllBytes(Data.path(Data.properties(image).getString("content"))));

		return image;
	}

}
