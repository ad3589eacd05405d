/*
 * Stand-in for AEMET's OpenData server (Spain's weather agency), which can't be had here: the JDK's
 * HttpServer on this machine, on a port of its own choosing, speaking the two steps of a daily
 * forecast for the forecasts the data file holds.
 */
package portal;

import com.liferay.portal.util.PropsUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * GET {url}/prediccion/especifica/municipio/diaria/{code} with the accepted key in the api_key header
 * answers {"estado":200,"datos":...} when "forecasts" holds the code; its datos address answers that
 * forecast, in ISO-8859-15 as AEMET's data answers are. Another key gets estado 401, another code
 * estado 404. The start writes the server's address into the portal property aemet.opendata.url.
 */
public class AemetServer {

	/**
	 * The location codes of the forecast requests the server has answered, in order.
	 */
	public static final List<String> requests = new CopyOnWriteArrayList<>();

	public static void start(JSONObject forecasts, String apiKey) throws IOException {
		_httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);

		String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" +
			_httpServer.getAddress().getPort();

		_httpServer.createContext(
			_FORECAST_PATH,
			exchange -> {
				String code = exchange.getRequestURI().getPath().substring(_FORECAST_PATH.length());

				JSONObject answer = new JSONObject();

				if (!apiKey.equals(exchange.getRequestHeaders().getFirst("api_key"))) {
					answer.put("estado", 401).put("descripcion", "API key invalido");
				}
				else if (!forecasts.has(code)) {
					answer.put("estado", 404).put("descripcion", "No hay datos que satisfagan esos criterios");
				}
				else {
					answer.put("estado", 200).put("descripcion", "exito").put("datos", url + _DATOS_PATH + code);
				}

				requests.add(code);

				System.err.println("AEMET stand-in: forecast " + code + " answered " + answer.getInt("estado"));

				_send(exchange, answer.getInt("estado"), answer.toString(), StandardCharsets.UTF_8);
			});
		_httpServer.createContext(
			_DATOS_PATH,
			exchange -> {
				Object forecast = forecasts.opt(exchange.getRequestURI().getPath().substring(_DATOS_PATH.length()));

				_send(
					exchange, (forecast == null) ? 404 : 200, String.valueOf(forecast),
					Charset.forName("ISO-8859-15"));
			});

		_httpServer.start();

		PropsUtil.set("aemet.opendata.url", url);
	}

	public static void stop() {
		if (_httpServer != null) {
			_httpServer.stop(0);
			_httpServer = null;
		}
	}

	private static void _send(HttpExchange exchange, int status, String body, Charset charset)
		throws IOException {

		byte[] bytes = body.getBytes(charset);

		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=" + charset.name());
		exchange.sendResponseHeaders(status, bytes.length);

		try (OutputStream outputStream = exchange.getResponseBody()) {
			outputStream.write(bytes);
		}
	}

	private static final String _DATOS_PATH = "/datos/";

	private static final String _FORECAST_PATH = "/prediccion/especifica/municipio/diaria/";

	private static HttpServer _httpServer;

}
