/*
 * Stand-in for the portal's PDF preview processor: a PDF document whose previews the data file declares
 * generated ("previews": true) has one preview image per page, counted with PDFBox.
 */
package portal.service;

import com.liferay.document.library.kernel.processor.DLProcessor;
import com.liferay.document.library.kernel.processor.PDFProcessor;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.portal.kernel.repository.model.FileVersion;

import java.io.InputStream;
import java.util.Objects;

import org.apache.pdfbox.pdmodel.PDDocument;

import portal.Data;
import portal.Stub;

public class PDFProcessorStub {

	/**
	 * The DLProcessorHelper's processor of the type: PDFProcessorUtil asks for "PDFProcessor".
	 */
	public DLProcessor getDLProcessor(String type) {
		if (!type.equals("PDFProcessor")) {
			return null;
		}

		return (DLProcessor)Stub.of(this, PDFProcessor.class, DLProcessor.class);
	}

	public int getPreviewFileCount(FileVersion fileVersion) {
		if (!hasImages(fileVersion)) {
			return 0;
		}

		try (InputStream inputStream = DLFileEntryLocalServiceUtil.getFileAsStream(
				fileVersion.getFileEntryId(), fileVersion.getVersion());
			PDDocument pdDocument = PDDocument.load(inputStream)) {

			return pdDocument.getNumberOfPages();
		}
		catch (Exception exception) {
			throw new IllegalStateException(exception);
		}
	}

	public boolean hasImages(FileVersion fileVersion) {
		return Objects.equals(fileVersion.getMimeType(), "application/pdf") &&
			Data.properties(
				DLFileEntryLocalServiceUtil.fetchDLFileEntry(fileVersion.getFileEntryId())
			).optBoolean("previews");
	}

}
