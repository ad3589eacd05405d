/*
 * Renders FreeMarker templates from the sites folder against one portal started from the sites
 * data set. The checks cover the HTML or pipe-separated output for breadcrumbs, page lookup,
 * navigation and site menus, page and site settings, URLs, portlet preferences, contact data,
 * style and SEO. Multi-line output is split on newlines so each template line can be checked
 * alone. Long markup is often matched by prefix, suffix or substring. The portlet test writes
 * preferences itself, so its later viewMore renders depend on the calls made before them.
 */
package portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class SitesTest {

	@BeforeAll
	public static void setUp() throws Exception {
		_start = Start.start(Path.of("src/test/resources/sites/data.json"));
	}

	@AfterAll
	public static void tearDown() throws Exception {
		_start.stop();
	}

	@Test
	public void breadcrumbWithAndWithoutTheSite() throws Exception {
		String[] out = _render("breadcrumb.ftl").trim().split("\n");

		// The first breadcrumb starts at the site, Asturias. The second starts at its first page,
		// and its titles show that "&" is escaped as "&amp;".
		assertTrue(
			out[0].startsWith(
				"<ul class=\"breadcrumb\"><li class=\"item first\"><a class=\"\" href=\"http://localhost:8080/web/asturias\" title=\"Go to Asturias\">Asturias</a></li>"),
			out[0]);
		assertTrue(out[0].endsWith("servicios/salud/hospitales\" title=\"Go to Hospitales\">Hospitales</a></li></ul>"), out[0]);
		assertEquals(
			"<ul class=\"breadcrumb\"><li class=\"item first\"><a class=\"link\" href=\"http://localhost:8080/web/asturias/servicios\" title=\"Go to Servicios\">Servicios</a></li>" +
				"<li class=\"item\"><a class=\"link\" href=\"http://localhost:8080/web/asturias/servicios/salud\" title=\"Go to Salud\">Salud</a></li>" +
					"<li class=\"item last\"><a class=\"link\" href=\"http://localhost:8080/web/asturias/servicios/salud/hospitales\" " +
						"title=\"Go to Hospitales &amp; Centros\">Hospitales &amp; Centros</a></li></ul>",
			out[1]);
		// A one-item breadcrumb carries both the first and last classes on the same item.
		assertTrue(out[2].contains("<li class=\"item first last\">"), out[2]);
	}

	@Test
	public void findAPage() throws Exception {
		assertEquals("102 0 102 110 0\n102 110 0 0\n100 110 0\n103 0 105 0 103 0", _render("find.ftl").trim());
	}

	@Test
	public void menuNavigationLeavesHiddenPagesOutAndStopsAtTheDepth() throws Exception {
		String[] out = _render("navigation.ftl").trim().split("\n");

		assertEquals("101 0", out[0]);
		assertTrue(
			out[1].contains(
				"<ul id=\"item-2\" class=\"children children-level-1 collapse show\"><li class=\"child\"><a class='child-link level-2 level selected' " +
					"href=\"http://localhost:8080/web/asturias/servicios/salud\""),
			out[1]);
		assertTrue(out[1].contains("title=\"Go to Hospitales &amp; Centros\">Hospitales &amp; Centros</a>"), out[1]);
		// The hidden page must not appear at all, not even as a title or a screen-reader label.
		assertFalse(out[1].contains("Oculta"), out[1]);
		assertTrue(out[2].endsWith("<span class=\"icon-toggle\" ><i class=\"fa-right\"><!-- icon --></i><span class=\"sr-only\">Servicios</span></span></li></ul>"), out[2]);
		assertTrue(
			out[3].contains(
				"<span class=\"icon-wrapper\"><img src=\"/image/layout_icon?img_id=700\" alt=\"Image Inicio\" /><i class=\"icon fa-home\"><!-- icon --></i></span>"),
			out[3]);
		assertTrue(out[4].contains(">Salud</a></li></ul>"), out[4]);
		assertTrue(out[5].startsWith("<span class=\"children-wrapper children-wrapper-level-1\">") && out[5].contains(">Hospitales</a>"), out[5]);
	}

	@Test
	public void pageAndPageSetSettings() throws Exception {
		assertEquals(
			"destacado|fa-home|||uuid-banner|uuid-banner|||/documents/20/uuid-banner?t=1709251200000\n" +
				"Bienvenida|Welcome||Portada de Asturias|Health|La página de inicio||inicio|/image/layout_icon?img_id=700|fa-default",
			_render("settings.ftl").trim());
	}

	@Test
	public void pageURLsWithAndWithoutAVirtualHost() throws Exception {
		assertEquals(
			"/servicios/salud /services/health /services/health []\n" +
				"/web/asturias/servicios/salud /en/web/asturias/servicios/salud /group/asturias/intranet /portada /en/portada\n" +
					"/en/web/asturias/servicios/salud /web/asturias/servicios/salud /en/web/asturias/servicios/salud /en/portada []\n" +
						"/web/asturias/servicios/salud https://www.asturias.es/gobierno http://www.plano.es:8080/portada []\n" +
							"http://localhost:8080/web/asturias/servicios/salud https://www.asturias.es/gobierno http://www.plano.es:8080/portada " +
								"http://localhost:8080/group/asturias/intranet",
			_render("urls.ftl").trim());
	}

	@Test
	public void portletPreferencesAndURLs() throws Exception {
		String[] out = _render("portlet.ftl").trim().split("\n");

		// Fields that are not set print as empty or as "null", depending on the template
		// expression used.
		assertEquals("uuid-101||Ver más|null|null", out[0]);
		assertTrue(out[1].startsWith("<portlet-preferences>") && out[1].contains("<preference><name>showViewMore</name><value>true</value></preference>"), out[1]);
		assertEquals(
			"http://localhost:8080/web/asturias/servicios/salud?p_p_id=" + _PORTLET_ID + "&p_p_lifecycle=0&p_p_state=normal&p_p_mode=view&_" + _PORTLET_ID +
				"_mvcPath=%2Fview.jsp",
			out[2]);
		// These action URLs use lifecycle 1 on the servicios page, while the render URL above uses
		// lifecycle 0 on the salud page.
		assertEquals(
			_actionURL("pop_up") + " " + _actionURL("maximized") + " " + _actionURL("normal"), out[3].trim());
		assertEquals(_PORTLET_ID + "|Noticias de salud|true|false", out[4]);
		assertEquals(
			"<div class=\"view-more-wrapper\"><span class=\"view-more \"><a class=\"btn btn-light\" href=\"http://localhost:8080/web/asturias/servicios\" " +
				"title=\"Go to Servicios\">Ver más</a></span></div>",
			out[5]);
		// The seventh line must equal the sixth with the extra "destacado" class, followed by the
		// id of a second instance, def.
		assertEquals(
			out[5].replace("view-more ", "view-more destacado") + "|com_liferay_asset_publisher_web_portlet_AssetPublisherPortlet_INSTANCE_def|", out[6]);

		assertEquals(
			"uuid-101|<portlet-preferences><preference><name>delta</name><value>5</value></preference>" +
				"<preference><name>showViewMore</name><value>false</value></preference></portlet-preferences>",
			_render("store.ftl").trim());
		assertTrue(_render("viewMore.ftl").trim().endsWith("]|"));

		// After this call stores showViewMore as false for the portlet on page 102, viewMore
		// renders an empty list.
		_start.render(
			"<#assign pid = \"" + _PORTLET_ID + "\">${portletTool.storePreference(request, \"showViewMore\", \"false\", 1, 0, 3, 102, pid)}");

		assertEquals("[]|", _render("viewMore.ftl").trim());

		// Turning showViewMore back on while linkToLayoutUuid names a uuid no page has still gives
		// an empty list, so the link needs an existing page.
		_start.render(
			"<#assign pid = \"" + _PORTLET_ID + "\">${portletTool.storePreference(request, \"showViewMore\", \"true\", 1, 0, 3, 102, pid)}" +
				"${portletTool.storePreference(request, \"linkToLayoutUuid\", \"uuid-missing\", 1, 0, 3, 102, pid)}");

		assertEquals("[]|", _render("viewMore.ftl").trim());
	}

	@Test
	public void siteContactData() throws Exception {
		assertEquals(
			"(91) 985000000|985111111||985111111|info@asturias.es|https://www.asturias.es|Calle Trece Rosas 2, Oviedo\n|||||false",
			_render("contact.ftl").trim());
	}

	@Test
	public void siteCustomFieldURLAndStructureSettings() throws Exception {
		assertEquals(
			"Paraíso natural|verde||/web/asturias|/en/web/asturias|/group/asturias||azul|null|", _render("site.ftl").trim());
	}

	@Test
	public void siteNavigationMenus() throws Exception {
		String[] out = _render("menus.ftl").trim().split("\n");

		assertEquals("801 802 803 0", out[0]);
		assertTrue(
			out[1].contains(
				"<li class=\" gobierno\"><a class=\"level-1 level\" href=\"https://www.asturias.es\" title=\"Go to Gobierno\"><span class=\"name\">Gobierno</span></a></li>"),
			out[1]);
		assertTrue(
			out[1].contains(
				"<ul id=\"item-803\" class=\"children children-level-1 collapse\"><li class=\"child\"><a class=\"child-link level level-2\" " +
					"href=\"http://localhost:8080/web/asturias/inicio\" title=\"Go to Inicio\">Inicio</a></li>"),
			out[1]);
		assertTrue(out[1].contains(">Hospitales</a>"), out[1]);
		assertEquals(
			"<div class=\"Principal\"><ul class=\"links \"><li class=\"\"><a class=\"servicios\" href=\"http://localhost:8080/web/asturias/servicios\">Servicios</a></li>" +
				"<li class=\"\"><a onclick='this.target=\"_blank\"' href=\"https://www.asturias.es\">Gobierno</a></li><li class=\"\"></li></ul></div>",
			out[2]);
		assertTrue(out[3].startsWith("<div class=\"Redes\"><ul class=\"links enlaces\"><li class=\"enlace\">"), out[3]);
		assertTrue(
			out[4].contains(
				"title=\"Go to Portada de Asturias\"><span class=\"Portada de Asturias fa-home\"><span class=\"sr-only\">Portada de Asturias</span></span></a>"),
			out[4]);
		assertEquals("[]", out[5]);
	}

	@Test
	public void styleBookAndSEO() throws Exception {
		assertEquals(
			":root {--primary: #0055a4;--font-family-base: Roboto;}|||1|false|Todos los servicios|All services||" +
				"http://localhost:8080/documents/20/0/Banner.png/uuid-banner", _render("look.ftl").trim());
	}

	/**
	 * Only the window state varies between the expected action URLs. The page, portlet id,
	 * lifecycle and mode stay fixed.
	 */
	private String _actionURL(String windowState) {
		return "http://localhost:8080/web/asturias/servicios?p_p_id=" + _PORTLET_ID + "&p_p_lifecycle=1&p_p_state=" + windowState + "&p_p_mode=view";
	}

	/**
	 * The raw output is returned untrimmed. Callers trim it themselves before splitting or
	 * comparing.
	 */
	private String _render(String template) throws Exception {
		return StartTest.render(_start, "sites/" + template);
	}

	/**
	 * This is the instance that storePreference writes to, as opposed to the def instance seen in
	 * the seventh portlet line.
	 */
	private static final String _PORTLET_ID = "com_liferay_asset_publisher_web_portlet_AssetPublisherPortlet_INSTANCE_abc";

	private static Start _start;

}
