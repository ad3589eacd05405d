/*
 * Serves fixed bodies from a JDK HttpServer on the loopback address and renders the templates
 * under src/test/resources/url through one Start. Each template is prefixed with an assign of two
 * addresses: base, where that server listens, and closed, where nothing should listen.
 */
package portal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class URLContentTest {

	@BeforeAll
	public static void setUp() throws Exception {
		_start = Start.start(Path.of("src/test/resources/start/data.json"));

		Map<String, byte[]> bodies = Map.of(
			"/utf8", "<p>Árbol</p>\n<p>ñandú</p>".getBytes(StandardCharsets.UTF_8),
			"/latin1", "<p>Canción</p>".getBytes(StandardCharsets.ISO_8859_1),
			"/feed",
			("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss><channel><title>Noticias</title>\n" +
				"<item><title>Nieve</title></item>\n<item><title>Castañas</title></item></channel></rss>").getBytes(
					StandardCharsets.UTF_8));

		// Port 0 lets the system pick a free port, which is read back later through getAddress. A
		// backlog of 0 means the system default.
		_httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);

		_httpServer.createContext(
			"/",
			exchange -> {
				String path = exchange.getRequestURI().getPath();

				if (path.equals("/slow")) {
					try {
						// Waits 2 s before answering with the /utf8 body, so a fetch with a
						// shorter timeout gets nothing and a longer one gets the text.
						Thread.sleep(2000);
					}
					catch (InterruptedException interruptedException) {
						// HttpHandler.handle may throw only IOException, so the interrupt is
						// rethrown unchecked.
						throw new IllegalStateException(interruptedException);
					}

					path = "/utf8";
				}

				byte[] body = path.equals("/accept") ?
					exchange.getRequestHeaders().getFirst("Accept").getBytes(StandardCharsets.UTF_8) :
						bodies.get(path);

				if (body == null) {
					exchange.sendResponseHeaders(404, -1);
				}
				else {
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				}

				exchange.close();
			});
		// Without an executor, the server handles exchanges on its own single thread, where a
		// /slow sleep would hold up every other request.
		_httpServer.setExecutor(Executors.newCachedThreadPool());
		_httpServer.start();

		String host = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":";

		// Binds a free loopback port only to learn its number. The socket closes with the try, so
		// closed names a port that most likely has no listener.
		try (ServerSocket serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			_assigns = "<#assign base = \"" + host + _httpServer.getAddress().getPort() +
				"\" closed = \"" + host + serverSocket.getLocalPort() + "\">";
		}
	}

	@AfterAll
	public static void tearDown() throws Exception {
		_httpServer.stop(0);
		_start.stop();
	}

	@Test
	public void getContentFetchesTheBody() throws Exception {
		assertEquals(
			"<p>Árbol</p>\n<p>ñandú</p>\n<p>Árbol</p>\n<p>ñandú</p>\n<p>Canción</p>\n<p>Canción</p>\n" +
				"application/rss+xml\ntext/plain\n",
			_render("content.ftl"));
	}

	@Test
	public void transformsAFeedOrAnXMLString() throws Exception {
		String feed = "Noticias, Nieve, Castañas\n";

		assertEquals(feed + feed + feed + feed + "Texto, Uno\nSin red, Dos\n", _render("transform.ftl"));
	}

	@Test
	public void errorsAndTimeoutGiveEmpty() throws Exception {
		assertEquals("[]\n[]\n[]\n[]\n[<p>Árbol</p>\n<p>ñandú</p>]\n", _render("errors.ftl"));
	}

	private String _render(String template) throws Exception {
		return _start.render(
			_assigns + Files.readString(Path.of("src/test/resources/url", template)));
	}

	private static String _assigns;
	private static HttpServer _httpServer;
	private static Start _start;

}
