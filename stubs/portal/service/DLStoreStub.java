/*
 * Stand-in for the portal's document store (DLStoreUtil): files on disk under the build directory,
 * target/document_library/<companyId>/<repositoryId>/<fileName>/<version>, kept from run to run as the
 * portal's store keeps them. A blank version is the store's default one.
 */
package portal.service;

import com.liferay.document.library.kernel.exception.NoSuchFileException;
import com.liferay.document.library.kernel.store.DLStoreRequest;
import com.liferay.document.library.kernel.store.Store;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.util.Validator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class DLStoreStub {

	public static final Path ROOT = _buildDirectory().resolve("document_library");

	public void addFile(DLStoreRequest dlStoreRequest, File file) throws PortalException {
		Path path = _path(
			dlStoreRequest.getCompanyId(), dlStoreRequest.getRepositoryId(), dlStoreRequest.getFileName(),
			dlStoreRequest.getVersionLabel());

		try {
			Files.createDirectories(path.getParent());
			Files.copy(file.toPath(), path, StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException ioException) {
			throw new PortalException(ioException);
		}
	}

	public InputStream getFileAsStream(long companyId, long repositoryId, String fileName, String versionLabel)
		throws PortalException {

		Path path = _path(companyId, repositoryId, fileName, versionLabel);

		if (!Files.exists(path)) {
			throw new NoSuchFileException(path.toString());
		}

		try {
			return Files.newInputStream(path);
		}
		catch (IOException ioException) {
			throw new PortalException(ioException);
		}
	}

	public boolean hasFile(long companyId, long repositoryId, String fileName, String versionLabel) {
		return Files.exists(_path(companyId, repositoryId, fileName, versionLabel));
	}

	private static Path _buildDirectory() {
		try {
			return Path.of(DLStoreStub.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
		}
		catch (Exception exception) {
			throw new ExceptionInInitializerError(exception);
		}
	}

	private Path _path(long companyId, long repositoryId, String fileName, String versionLabel) {
		return ROOT.resolve(
			Path.of(
				String.valueOf(companyId), String.valueOf(repositoryId), fileName,
				Validator.isNull(versionLabel) ? Store.VERSION_DEFAULT : versionLabel));
	}

}
