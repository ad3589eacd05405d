/*
 * Renders the templates under src/test/resources/start through one shared Start and checks what
 * the tools they reach give back. The other test classes also use render, passing their own Start.
 */
package portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class StartTest {

	@BeforeAll
	public static void setUp() throws Exception {
		_start = Start.start(Path.of("src/test/resources/start/data.json"));
	}

	@AfterAll
	public static void tearDown() throws Exception {
		_start.stop();
	}

	@Test
	public void preparePutsEveryTool() throws Exception {
		String out = _render("tools.ftl");

		assertFalse(out.contains("=false"), out);
		// Counts "=true" as pieces minus one: "a=true;b=true;" splits into "a", ";b" and ";",
		// which gives 2.
		assertEquals(24, out.split("=true").length - 1, out);
	}

	@Test
	public void geoToolConvertsUTM() throws Exception {
		for (String latLng : _render("geo.ftl").trim().split(";")) {
			// Each ';'-separated entry is "lat,lng", and every entry must match to within 0.001
			// degrees.
			assertEquals(43.425, Double.parseDouble(latLng.split(",")[0]), 0.001);
			assertEquals(-5.866, Double.parseDouble(latLng.split(",")[1]), 0.001);
		}
	}

	@Test
	public void friendlyURLNormalizerToolNormalizes() throws Exception {
		assertEquals("arbol-de-navidad-2026", _render("normalize.ftl").trim());
	}

	@Test
	public void htmlToolExtractsText() throws Exception {
		assertEquals("Hola mundo", _render("html.ftl").trim());
	}

	@Test
	public void urlDecoderAndTypeSettings() throws Exception {
		assertEquals("Informe anual 2026.pdf|destacado|fa-home", _render("decode.ftl").trim());
	}

	static String render(Start start, String template) throws Exception {
		// Reads the template's text from src/test/resources and hands Start.render that text, not
		// a path.
		return start.render(Files.readString(Path.of("src/test/resources", template)));
	}

	private String _render(String template) throws Exception {
		return render(_start, "start/" + template);
	}

	private static Start _start;

}
