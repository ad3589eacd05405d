/*
 * Renders the templates under src/test/resources/webcontent through one Start built from that
 * folder's data.json. It checks articles and their fields, categories, dates, HTML lists, display
 * pages, JSON and asset URLs. Some checks call JournalTool directly, taken from the Start's
 * services, rather than going through a template.
 */
package portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import as.asac.lportal.tools.api.JournalTool;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;

import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class WebContentTest {

	@BeforeAll
	public static void setUp() throws Exception {
		_start = Start.start(Path.of("src/test/resources/webcontent/data.json"));
	}

	@AfterAll
	public static void tearDown() throws Exception {
		_start.stop();
	}

	@Test
	public void findsArticlesAndEntries() throws Exception {
		assertEquals("801|A1|A2|Exposición de pintura|false|false\n", _render("find.ftl"));
	}

	@Test
	public void readsFields() throws Exception {
		assertEquals(
			"Concierto de piano|https://www.auditorio.es,https://www.entradas.es|<p>Recital en el auditorio</p>|" +
				"Titular|Concierto||\n",
			_render("fields.ftl"));

		// Fetched from the Start's services so its methods can be called with Java arguments.
		JournalTool journalTool = _start.service(JournalTool.class);

		// Locale.US picks the English value of Titular, where the Spanish value is "Concierto de
		// piano".
		assertEquals("Piano concert", journalTool.getJournalArticleField(20, "A1", "Titular", Locale.US));

		// An empty value is left out unless asked for

		assertEquals(1, journalTool.getJournalArticleFields(20, "A1", "NombreEnlace", _es, false).size());
		// In Spanish, NombreEnlace therefore holds two values, one of them empty: the call gives 1
		// without the flag and 2 with it.
		assertEquals(2, journalTool.getJournalArticleFields(20, "A1", "NombreEnlace", _es, true).size());

		// A locale the article lacks falls back to the site's default

		assertEquals(
			"Concierto de piano",
			journalTool.getJournalArticleFieldValue(
				journalTool.getJournalArticleByArticleId(20, "A1"), "Titular", Locale.FRANCE));

		// An article approved at 1.0 with a draft 1.1 shows its approved version

		assertEquals("Exposición de pintura", journalTool.getJournalArticleField(20, "A4", "Titular", _es));
	}

	@Test
	public void categoriesTagsAndCustomField() throws Exception {
		assertEquals("Música Oviedo |Oviedo|Música|musica,piano|951 952 |sí|\n", _render("taxonomy.ftl"));
	}

	@Test
	public void dates() throws Exception {
		assertEquals("2026-03-01 10:00|1 marzo 2026|domingo 1|1 de marzo de 2026||2026-05-12 12:15\n", _render("dates.ftl"));
	}

	@Test
	public void htmlLists() throws Exception {
		String[] lists = _render("lists.ftl").split("\n");

		assertTrue(lists[0].startsWith("<div class=\"wrap\"><p class=\"description\"><p>Un recital</p></p>"), lists[0]);
		assertTrue(
			lists[0].contains(
				"<li class=\"adjunto\"><span class=\"field important \">Adjunto: </span><span class=\"value\">" +
					"<a href='/documents/20/u-pdf' class='document document-pdf' title='Go to Programa'>" +
						"Programa (PDF, 426 bytes)</a>"),
			lists[0]);
		assertTrue(lists[0].contains("<span class=\"value\">1 mar 2026</span>"), lists[0]);
		assertTrue(lists[1].contains("<span class=\"value\">Recital en el auditorio</span>"), lists[1]);
		// The & in the value comes out escaped as &amp;.
		assertTrue(lists[1].contains("<span class=\"value\">Ana &amp; Luis</span>"), lists[1]);
		// This is the same text with its <p> kept, unlike lists[1], which shows it as plain text.
		assertTrue(lists[2].contains("<span class=\"value\"><p>Recital en el auditorio</p></span>"), lists[2]);
		assertEquals("<div class=\"w\"><div class=\"c\">Título</div></div>", lists[3]);
		assertTrue(lists[4].contains("title='Go to Auditorio'><span class=\"title\">Auditorio</span>"), lists[4]);
		assertTrue(
			lists[4].contains("href='/web/asturias/noticias' title='Go to Noticias'><span class=\"title\">Noticias"),
			lists[4]);
		// Occurrences are pieces minus one: one marker with text on both sides gives two pieces,
		// which means exactly one image entry.
		assertEquals(1, lists[5].split("class='image-entry'").length - 1, lists[5]);
		assertTrue(
			lists[6].contains("<span class=\"title\">Programa</span>&nbsp;<span class=\"meta\">(pdf&nbsp;426 B)"),
			lists[6]);
		// Here the title span holds "Programa.pdf", with its extension, where lists[6] shows
		// "Programa".
		assertTrue(lists[7].contains("<span class=\"title\">Programa.pdf</span>"), lists[7]);
		assertTrue(lists[8].startsWith("<section class=\"rel\">"), lists[8]);
		assertTrue(lists[8].contains("assetEntryId=802"), lists[8]);

		// A 7.4 document_library field: its data is the document's preview URL

		assertTrue(
			lists[9].contains("<a href=\"http://localhost:8080/documents/20/50/Programa.pdf/u-pdf?t=1709251200000\""),
			lists[9]);

		// A 7.4 image field: the gallery shows its own alt text

		assertTrue(lists[10].contains("alt=\"Playa de San Lorenzo\" title=\"Playa de San Lorenzo\""), lists[10]);
	}

	@Test
	public void displayPages() throws Exception {
		assertEquals(
			"http://localhost:8080/web/asturias/-/concierto-de-piano|http://localhost:8080/web/asturias/noticias||" +
				"/web/asturias/-/concierto-de-piano|/-/mi-noticia|<div class=\"journal-content-article\">" +
					"<div data-field-name=\"Titular\">Exposición de pintura</div><div data-field-name=\"Texto\">" +
						"<p>Obras</p></div></div>|\n" +
							"<ul class=\"bc\"><li class=\"item first\"><a class=\"link\" href=\"http://localhost:8080/web/asturias/noticias\" " +
								"title=\"Go to Noticias\">Noticias</a></li><li class=\"item last\"><a class=\"link\" " +
									"href=\"http://localhost:8080/web/asturias/inicio\" title=\"Go to Concierto de piano\">Concierto de piano</a></li></ul>\n",
			_render("pages.ftl"));
	}

	@Test
	public void contentToJSON() throws Exception {
		// The template's output must be a single JSON object. A field that repeats, such as Enlace
		// or Documento, is an array, and a nested field sits inside its parent's entry.
		JSONObject jsonObject = JSONFactoryUtil.createJSONObject(_render("json.ftl"));

		assertEquals("Concierto de piano", jsonObject.getJSONObject("Titular").getString("value"));
		assertEquals(2, jsonObject.getJSONArray("Enlace").length());
		assertEquals(
			"Auditorio", jsonObject.getJSONArray("Enlace").getJSONObject(0).getJSONObject("NombreEnlace").getString("value"));
		assertEquals("/documents/20/u-png", jsonObject.getJSONArray("Documento").getJSONObject(1).getString("value"));
	}

	@Test
	public void assetTool() throws Exception {
		// Each line is one check: assets[0] holds the asset's own values, assets[1] its linked
		// entries and assets[2] the entries found by a shared category.
		String[] assets = _render("assets.ftl").split("\n");

		// A1 is the second end of its link with A2

		assertEquals(
			"<span class=\"cat\">Música</span><span class=\"cat\">Oviedo</span>|Música;Oviedo|Música,Oviedo|" +
				"Oviedo Música |Concierto de piano|opt1||/documents/20/u-png|802 803 |A2",
			assets[0]);

		// Linked entries, the invisible one left out; a booking's card shows its dates

		assertEquals(2, assets[1].split("class=\"card related-asset\"").length - 1, assets[1]);
		assertTrue(
			assets[1].contains("<span class=\"start-date\">01/06/2026</span><span class=\"end-date\">03/06/2026</span>"),
			assets[1]);

		// Without links, the entries of the same class sharing a category

		assertTrue(assets[2].contains("title=\"Exposición de pintura\""), assets[2]);
		assertFalse(assets[2].contains("Taller de arte"), assets[2]);
	}

	@Test
	public void assetCategoryTool() throws Exception {
		assertEquals(
			"azul|||Música Arte |900=2 901=1 |910,912|910,912,913|912|913,912\n", _render("categories.ftl"));
	}

	@Test
	public void assetViewURL() throws Exception {
		// split takes a regular expression, so the pipe is escaped. A bare "|" would match the
		// empty string and split between every character.
		String[] urls = _render("view.ftl").trim().split("\\|");

		// In context on the article's display page; else on the linked page's asset publisher, maximized

		assertEquals("http://localhost:8080/web/asturias/noticias/-/concierto-de-piano", urls[0]);
		// p_p_id names the det instance, and that portlet's own parameters carry its prefix,
		// _..._det_.
		assertTrue(
			urls[1].startsWith("http://localhost:8080/web/asturias/noticias/maximized?p_p_id=" + _ASSET_PUBLISHER + "det&"),
			urls[1]);
		assertTrue(
			urls[1].endsWith(
				"_" + _ASSET_PUBLISHER + "det_assetEntryId=802&_" + _ASSET_PUBLISHER + "det_p_p_state=maximized"),
			urls[1]);
		assertEquals("4", urls[2]);

		// A portlet with no linked page and no maximized detail shows the asset itself

		Data.json.getJSONObject("request").put("portletId", _ASSET_PUBLISHER + "plain");

		try {
			urls = _render("view.ftl").trim().split("\\|");
		}
		finally {
			Data.json.getJSONObject("request").put("portletId", _ASSET_PUBLISHER + "list");
		}

		// With the "plain" instance, the URL stays on the inicio page and ends at the assetEntryId
		// parameter, with no maximized state.
		assertTrue(
			urls[1].startsWith("http://localhost:8080/web/asturias/inicio?p_p_id=" + _ASSET_PUBLISHER + "plain&"),
			urls[1]);
		assertTrue(urls[1].endsWith("_" + _ASSET_PUBLISHER + "plain_assetEntryId=802"), urls[1]);
	}

	@Test
	public void ddmValues() throws Exception {
		assertEquals(
			"Concierto de piano|opt1|/documents/20/50/Programa.pdf/u-pdf|/web/asturias/noticias|" +
				"<p>Recital en el auditorio</p>|Programa,Cartel,|https://www.auditorio.es,https://www.entradas.es,||NOTICIA|" +
					"Titular|\n",
			_render("ddm.ftl"));
	}

	private String _render(String template) throws Exception {
		return StartTest.render(_start, "webcontent/" + template);
	}

	/**
	 * The asset publisher's portlet id up to the instance id; the tests append det, list or plain
	 * to it.
	 */
	private static final String _ASSET_PUBLISHER =
		"com_liferay_asset_publisher_web_portlet_AssetPublisherPortlet_INSTANCE_";

	/**
	 * Spanish as used in Spain, the locale the Spanish values are read in.
	 */
	private static final Locale _es = new Locale("es", "ES");

	private static Start _start;

}
