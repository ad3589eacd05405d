/*
 * Integration tests for the document tools, run against one portal started from the documents data
 * set and stopped after all tests. Some tests render an FTL template from the documents folder and
 * compare its trimmed, usually pipe-joined output with the expected text. Others call the DLTool
 * and AssetTool services directly, or send image requests and inspect the response. Every test
 * shares the same started portal, so a file one test stores stays visible to the tests that run
 * after it.
 */
package portal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import as.asac.lportal.tools.api.AssetTool;
import as.asac.lportal.tools.api.DLTool;

import com.liferay.asset.kernel.AssetRendererFactoryRegistryUtil;
import com.liferay.asset.kernel.model.AssetRenderer;
import com.liferay.asset.kernel.model.AssetRendererFactory;
import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.document.library.kernel.store.DLStoreRequest;
import com.liferay.document.library.kernel.store.DLStoreUtil;
import com.liferay.portal.kernel.exception.NoSuchImageException;
import com.liferay.portal.kernel.portletfilerepository.PortletFileRepositoryUtil;
import com.liferay.portal.kernel.security.auth.PrincipalException;
import com.liferay.portal.kernel.util.SystemProperties;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.springframework.mock.web.MockHttpServletResponse;

import portal.service.DLStoreStub;

public class DocumentsTest {

	@BeforeAll
	public static void setUp() throws Exception {
		// The stub store's root directory is cleared before the portal starts, so the run begins
		// without files from a previous one.
		FileUtils.deleteDirectory(DLStoreStub.ROOT.toFile());

		_start = Start.start(Path.of("src/test/resources/documents/data.json"));
	}

	@AfterAll
	public static void tearDown() throws Exception {
		_start.stop();
	}

	@Test
	public void findsDocuments() throws Exception {
		assertEquals(
			"Informe anual 2026.pdf|Imagen Monte.jpg|Imagen Monte.jpg|Anexo.pdf|Foto_Playa.png|Foto_Playa.png|null|null",
			_render("find.ftl"));
	}

	@Test
	public void thumbnailURLs() throws Exception {
		assertEquals(
			"/o/adaptive-media/image/301/Thumbnail-300x300/u-png?t=1709287200000|" +
				"/o/adaptive-media/image/302/Preview-1000x0/u-jpg?t=1707955200000|" +
					"/documents/20/u-pdf?t=1711929600000&documentThumbnail=2|" +
						"/documents/20/u-pdf?t=1711929600000&documentThumbnail=1||/default.png|" +
							"/c/portal/image?img_id=501&imageThumbnail=3|https://example.org/a.png",
			_render("thumbnails.ftl"));
	}

	@Test
	public void documentPaths() throws Exception {
		assertEquals(
			"/documents/20/u-png?t=1709287200000|/documents/20/u-jpg?t=1707955200000|" +
				"/documents/20/u-pdf?t=1711929600000|",
			_render("paths.ftl"));
	}

	/**
	 * The temporary directory is pointed at a JUnit folder so the final check can see exactly what
	 * the image code leaves behind.
	 */
	@Test
	public void imageDimensionsAndThumbnailsLeaveNoTemporaryFile(@TempDir Path tempDir) throws Exception {
		String tmpDir = SystemProperties.get(SystemProperties.TMP_DIR);

		SystemProperties.set(SystemProperties.TMP_DIR, tempDir.toString());

		try {
			assertEquals("{\"width\":600,\"height\":400}|320x240|0x0", _render("dimensions.ftl"));

			// The thumbnail request is made inside the same window, so the emptiness check also
			// covers the image action, not only the template helpers.
			_start.request("/c/portal/image?img_id=501&imageThumbnail=3");
		}
		finally {
			// Restoring in finally keeps a failing assertion from leaving the global setting aimed
			// at a folder JUnit deletes afterwards.
			SystemProperties.set(SystemProperties.TMP_DIR, tmpDir);
		}

		// Comparing the listing with an empty list fails if any file is still there after both
		// calls.
		assertEquals(List.of(), Files.list(tempDir).collect(Collectors.toList()));
	}

	@Test
	public void displayHelpers() throws Exception {
		assertEquals("Foto Playa| Monte|512 B|1.5 kB|5 MB|3 GB|/documents/20/50", _render("display.ftl"));
	}

	@Test
	public void sortsDocuments() throws Exception {
		// The same folder of group 20 is sorted three ways, each ascending, and each gives a
		// different order of the three entries.
		DLTool dlTool = _start.service(DLTool.class);

		assertEquals(
			"Anexo.pdf, Imagen Monte.jpg, Informe anual 2026.pdf",
			_titles(dlTool.sortDLFileEntriesByFriendlyName(_folder(), "title", "asc")));
		assertEquals(
			"Informe anual 2026.pdf, Imagen Monte.jpg, Anexo.pdf",
			_titles(dlTool.sortDLFileEntriesByFriendlyName(_folder(), "createDate", "asc")));
		assertEquals(
			"Imagen Monte.jpg, Informe anual 2026.pdf, Anexo.pdf",
			_titles(dlTool.sortDLFileEntriesByFriendlyName(_folder(), "modifiedDate", "asc")));
	}

	@Test
	public void sortDirection() throws Exception {
		// The one-argument form gives the same order as createDate ascending in sortsDocuments,
		// and "DESC" in capitals still reverses it.
		DLTool dlTool = _start.service(DLTool.class);

		assertEquals(
			"Informe anual 2026.pdf, Imagen Monte.jpg, Anexo.pdf",
			_titles(dlTool.sortDLFileEntriesByFriendlyName(_folder())));
		assertEquals(
			"Anexo.pdf, Imagen Monte.jpg, Informe anual 2026.pdf",
			_titles(dlTool.sortDLFileEntriesByFriendlyName(_folder(), "createDate", "DESC")));
		assertEquals(
			"Anexo.pdf, Informe anual 2026.pdf, Imagen Monte.jpg",
			_titles(dlTool.sortDLFileEntriesByFriendlyName(_folder(), "size", "desc")));
	}

	@Test
	public void previewCount() throws Exception {
		assertEquals("2|0|-1", _render("count.ftl"));
	}

	@Test
	public void metadataField() throws Exception {
		// Entry 301's renderer gives the Spanish value through DLTool and the US one through
		// AssetTool. A renderer without the field, a null renderer and an unknown field name all
		// yield an empty string rather than null or an exception.
		DLTool dlTool = _start.service(DLTool.class);
		AssetTool assetTool = _start.service(AssetTool.class);
		AssetRendererFactory<?> assetRendererFactory =
			AssetRendererFactoryRegistryUtil.getAssetRendererFactoryByClassName(DLFileEntry.class.getName());

		AssetRenderer<?> assetRenderer = assetRendererFactory.getAssetRenderer(301);

		assertEquals("Ana García", dlTool.getDDMFormFieldValue(assetRenderer, "Autor", _es));
		assertEquals("Anne Garcia", assetTool.getFieldValue(assetRenderer, "Autor", Locale.US));
		assertEquals("Playa al atardecer", assetTool.getFieldValue(assetRenderer, "Resumen", Locale.US));
		assertEquals("", assetTool.getFieldValue(assetRendererFactory.getAssetRenderer(302), "Autor", _es));
		assertEquals("", dlTool.getDDMFormFieldValue(null, "Autor", _es));
		assertEquals("", dlTool.getDDMFormFieldValue(assetRenderer, "Nada", _es));
	}

	@Test
	public void trashedAndUnpublishedDocuments() throws Exception {
		// Lookups by uuid and by path return null for these entries. Entry 305 gets an empty path,
		// while entry 306 still gets a path with its timestamp.
		DLTool dlTool = _start.service(DLTool.class);

		assertEquals(null, dlTool.getDLFileEntryByUuid("u-trash", 20));
		assertEquals(null, dlTool.getDLFileEntryByPath("/documents/20/u-draft"));
		assertEquals("", dlTool.getPathByDLFileEntry(DLFileEntryLocalServiceUtil.getFileEntry(305)));
		assertEquals(
			"/documents/20/u-draft?t=1704067200000",
			dlTool.getPathByDLFileEntry(DLFileEntryLocalServiceUtil.getFileEntry(306)));
		assertEquals("/default.png", dlTool.getThumbnailByUuid("u-trash", 20, "1", "/default.png"));
	}

	@Test
	public void humanFileSizeRounding() throws Exception {
		// The cases step just around each unit boundary. 1023 stays in bytes. 1048575 is 1023.999
		// kB, which rounds to "1,024 kB" instead of moving up to MB, and only 1048576 becomes "1
		// MB". A negative size prints "0".
		DLTool dlTool = _start.service(DLTool.class);

		assertEquals("0", dlTool.getHumanFileSize(-1));
		assertEquals("1,023 B", dlTool.getHumanFileSize(1023));
		assertEquals("1 kB", dlTool.getHumanFileSize(1024));
		assertEquals("1,024 kB", dlTool.getHumanFileSize(1048575));
		assertEquals("1 MB", dlTool.getHumanFileSize(1048576));
	}

	@Test
	public void thumbnailAction() throws Exception {
		MockHttpServletResponse response = _start.request("/c/portal/image?img_id=501&imageThumbnail=1");

		BufferedImage bufferedImage = ImageIO.read(new ByteArrayInputStream(response.getContentAsByteArray()));

		assertEquals("image/png", response.getContentType());
		assertEquals("300x200", bufferedImage.getWidth() + "x" + bufferedImage.getHeight());

		// The second size is at most 400 wide and 200 high

		bufferedImage = ImageIO.read(
			new ByteArrayInputStream(
				_start.request("/c/portal/image?img_id=501&imageThumbnail=2").getContentAsByteArray()));

		assertEquals("300x200", bufferedImage.getWidth() + "x" + bufferedImage.getHeight());
		// Without imageThumbnail, the stored image comes back byte for byte as the source PNG
		// file.
		assertArrayEquals(
			Files.readAllBytes(Path.of("src/test/resources/documents/files/photo.png")),
			_start.request("/c/portal/image?img_id=501").getContentAsByteArray());
		// An image id with no record raises NoSuchImageException out of the request instead of
		// producing an error response.
		assertThrows(NoSuchImageException.class, () -> _start.request("/c/portal/image?img_id=999&imageThumbnail=1"));

		// The small image of a web content that a guest may not view

		assertThrows(PrincipalException.class, () -> _start.request("/c/portal/image?img_id=502&imageThumbnail=1"));
	}

	@Test
	public void thumbnailServedFromStore() throws Exception {
		// This request runs before the lookup below. The repository is only fetched and then
		// dereferenced at once, so it must exist by then.
		_start.request("/c/portal/image?img_id=501&imageThumbnail=2");

		File file = new File("src/test/resources/documents/files/photo.jpg");

		// The JPEG is stored under the key "999-2" for image id 999, which has no image record.
		// The response below matches it byte for byte with type image/jpeg, so size 2 is answered
		// from the store.
		DLStoreUtil.addFile(
			DLStoreRequest.builder(
				1, PortletFileRepositoryUtil.fetchPortletRepository(10, "lportal-tools").getRepositoryId(), "999-2"
			).build(),
			file);

		MockHttpServletResponse response = _start.request("/c/portal/image?img_id=999&imageThumbnail=2");

		assertEquals("image/jpeg", response.getContentType());
		assertArrayEquals(Files.readAllBytes(file.toPath()), response.getContentAsByteArray());
	}

	/**
	 * A new list is built for each call, so a sort that reorders its argument in place cannot leak
	 * into the next assertion.
	 */
	private List<DLFileEntry> _folder() {
		return new ArrayList<>(DLFileEntryLocalServiceUtil.getFileEntries(20L, 50L));
	}

	/**
	 * Trimming drops the whitespace the template leaves around its output.
	 */
	private String _render(String template) throws Exception {
		return StartTest.render(_start, "documents/" + template).trim();
	}

	private String _titles(List<DLFileEntry> dlFileEntries) {
		return dlFileEntries.stream().map(DLFileEntry::getTitle).collect(Collectors.joining(", "));
	}

	private static final Locale _es = Locale.forLanguageTag("es-ES");

	private static Start _start;

}
