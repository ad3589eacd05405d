/*
 * Renders the templates under src/test/resources/tools through one Start, which is built from that
 * folder's data.json before the tests and stopped after them, and compares each output with fixed
 * text. Outputs listed per locale are sorted first, so their rendered order doesn't count.
 */
package portal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class SmallToolsTest {

	@BeforeAll
	public static void setUp() throws Exception {
		_start = Start.start(Path.of("src/test/resources/tools/data.json"));
	}

	@AfterAll
	public static void tearDown() throws Exception {
		_start.stop();
	}

	@Test
	public void httpToolHandsOnToTheKernel() throws Exception {
		assertEquals(
			String.join(
				"\n", "http://localhost:8080/web/sitio/inicio?a=1&b=2&c=3",
				"http://localhost:8080/web/sitio/inicio?b=2&a=x+y", "2",
				"http://localhost:8080/web/sitio/inicio?b=2", "localhost",
				"https://localhost:8080/web/sitio/inicio?a=1&b=2", "a/b", "x=1,3;y=2;", "http://localhost:8080",
				"http"),
			_render("http.ftl").trim());
	}

	@Test
	public void mathUtilToolDrawsFromMinToMaxIncluded() throws Exception {
		assertEquals("1..6", _render("random.ftl").trim());
	}

	@Test
	public void localizationPreferenceFallsBackToTheDefaultLocale() throws Exception {
		assertEquals("de_DE=Noticias;en_US=News;es_ES=Noticias;fr_FR=Noticias;", _sorted(_render("localization.ftl")));
	}

	@Test
	public void expandoValueByType() throws Exception {
		assertEquals(
			"de_DE=verde|primera|null|;en_US=verde|primera|Hello|;es_ES=verde|primera|Hola|;fr_FR=verde|primera|null|;",
			_sorted(_render("expando.ftl")));
	}

	@Test
	public void themeSettingIsThePageValueOfAConfigurableSetting() throws Exception {
		assertEquals("Asturias|rojo|azul|Asturias||azul,rojo,verde|false", _render("theme.ftl").trim());
	}

	@Test
	public void typeSettingsKeys() throws Exception {
		assertEquals("destacado|fa-home|destacado|null", _render("typeSettings.ftl").trim());
	}

	/**
	 * Splits on ';', sorts the pieces, then joins them with a ';' after each. Split drops the
	 * trailing empty piece, so "en_US=News;de_DE=Noticias;" gives "de_DE=Noticias;en_US=News;".
	 */
	private static String _sorted(String out) {
		String[] items = out.trim().split(";");

		Arrays.sort(items);

		return String.join(";", items) + ";";
	}

	private String _render(String template) throws Exception {
		// The path is relative to src/test/resources, which StartTest.render reads from.
		return StartTest.render(_start, "tools/" + template);
	}

	private static Start _start;

}
