/*
 * Stand-in for the portal's MimeTypes: the content type of a file's bytes, as the JDK guesses it.
 */
package portal.service;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;

public class MimeTypesStub {

	public String getContentType(File file) throws IOException {
		try (InputStream inputStream = new BufferedInputStream(Files.newInputStream(file.toPath()))) {
			// The JDK knows few signatures, so a PDF, for one, comes back as
			// application/octet-stream here, unlike the portal's detection.
			String contentType = URLConnection.guessContentTypeFromStream(inputStream);

			return (contentType == null) ? "application/octet-stream" : contentType;
		}
	}

}
