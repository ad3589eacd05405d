package as.asac.lportal.tools.util.weather;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Client of AEMET's OpenData API (Spain's weather agency). The base address and the key are the
 * portal properties aemet.opendata.url and aemet.opendata.api.key.
 *
 * getWeather returns the first object of the daily forecast, whose prediccion.dia array holds one
 * entry a day, plus the time zone it was asked for under "timeZone".
 */
public class AemetWeatherService implements WeatherService {

	@Override
	public JSONObject getWeather(String city, TimeZone timeZone) {
		try {
			JSONObject answer = JSONFactoryUtil.createJSONObject(
				_get(PropsUtil.get("aemet.opendata.url") + "/prediccion/especifica/municipio/diaria/" + city));

			// The first answer is only an envelope: estado carries the status and datos the
			// address of the forecast, which the second request below fetches.
			if (answer.getInt("estado") != 200) {
				_log.warn("AEMET answered " + answer.getInt("estado") + " for " + city + ": " + answer.getString("descripcion"));

				return null;
			}

			JSONObject weather = JSONFactoryUtil.createJSONArray(_get(answer.getString("datos"))).getJSONObject(0);

			// Stored so that getDayTemperature can take the current hour in this zone. A null
			// timeZone throws here and ends in the catch below.
			weather.put("timeZone", timeZone.getID());

			return weather;
		}
		catch (Exception e) {
			// Every failure, from network to parsing, gives null, so callers must check for it.
			_log.error("Unable to get the AEMET forecast for " + city, e);

			return null;
		}
	}

	/**
	 * The sky-state code of the day, which names its image.
	 */
	@Override
	public String getDayImage(int day, JSONObject weather) {
		return _getForDay(_getDay(day, weather).getJSONArray("estadoCielo"), "value");
	}

	/**
	 * The hourly temperature nearest to the current hour in the forecast's time zone, or the maximum
	 * when the day has no hourly values.
	 */
	@Override
	public String getDayTemperature(int day, JSONObject weather) {
		JSONObject temperature = _getDay(day, weather).getJSONObject("temperatura");

		JSONArray dato = temperature.getJSONArray("dato");

		if ((dato == null) || (dato.length() == 0)) {
			return temperature.getString("maxima");
		}

		// Falls back to UTC for a weather object without "timeZone".
		int hour = Calendar.getInstance(TimeZone.getTimeZone(weather.getString("timeZone", "UTC"))).get(Calendar.HOUR_OF_DAY);

		JSONObject nearest = dato.getJSONObject(0);

		for (int i = 1; i < dato.length(); i++) {
			// The strict < keeps the earlier entry on a tie. With hours 6, 12 and 18 at 10
			// o'clock, 12 wins (2 against 4). At 9 o'clock, 6 and 12 tie at 3 and 6 stays.
			if (Math.abs(dato.getJSONObject(i).getInt("hora") - hour) < Math.abs(nearest.getInt("hora") - hour)) {
				nearest = dato.getJSONObject(i);
			}
		}

		return nearest.getString("value");
	}

	@Override
	public String getDayTemperatureMin(int day, JSONObject weather) {
		return _getDay(day, weather).getJSONObject("temperatura").getString("minima");
	}

	@Override
	public String getDayTemperatureMax(int day, JSONObject weather) {
		return _getDay(day, weather).getJSONObject("temperatura").getString("maxima");
	}

	/**
	 * The probability of rain of the whole day, in percent.
	 */
	@Override
	public String getDayRain(int day, JSONObject weather) {
		return _getForDay(_getDay(day, weather).getJSONArray("probPrecipitacion"), "value");
	}

	/**
	 * The wind of the whole day as its direction and speed in km/h, such as "NE 15".
	 */
	@Override
	public String getDayWind(int day, JSONObject weather) {
		JSONArray viento = _getDay(day, weather).getJSONArray("viento");

		// Trimming drops the joining space when one part is empty: no direction gives "15", and
		// neither part gives "".
		return StringUtil.trim(_getForDay(viento, "direccion") + " " + _getForDay(viento, "velocidad"));
	}

	@Override
	public String getDayDate(int day, String format, JSONObject weather) {
		try {
			// Both formatters use the JVM's default time zone, so the time of day is not shifted
			// between parse and format. Any parse or pattern error gives "".
			Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(_getDay(day, weather).getString("fecha"));

			return new SimpleDateFormat(format).format(date);
		}
		catch (Exception e) {
			_log.error(e);

			return "";
		}
	}

	private String _get(String address) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();

		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Request headers must be set before getContentType, which opens the connection;
			// setting them afterwards throws IllegalStateException.
			conn.setRequestProperty("api_key", PropsUtil.get("aemet.opendata.api.key"));

			// AEMET names the charset of its answers in their content type.
			String charset = "UTF-8";
			String contentType = conn.getContentType();

			if ((contentType != null) && contentType.contains("charset=")) {
				// "application/json;charset=ISO-8859-15" gives "ISO-8859-15"; 8 is the length of
				// "charset=".
				charset = contentType.substring(contentType.indexOf("charset=") + 8).trim();
			}

			// For a status of 400 and up the error stream is read, so the body is still returned
			// and parsed.
			InputStream inputStream = (conn.getResponseCode() < 400) ? conn.getInputStream() : conn.getErrorStream();

			return new String(inputStream.readAllBytes(), Charset.forName(charset));
		}
		finally {
			conn.disconnect();
		}
	}

	private JSONObject _getDay(int day, JSONObject weather) {
		return weather.getJSONObject("prediccion").getJSONArray("dia").getJSONObject(day);
	}

	/**
	 * The value of the whole-day period ("00-24") when the day has one, else of its first entry.
	 */
	private String _getForDay(JSONArray periods, String field) {
		if ((periods == null) || (periods.length() == 0)) {
			return "";
		}

		JSONObject period = periods.getJSONObject(0);

		for (int i = 0; i < periods.length(); i++) {
			if ("00-24".equals(periods.getJSONObject(i).getString("periodo"))) {
				period = periods.getJSONObject(i);
			}
		}

		String value = period.getString(field);

		return Validator.isNull(value) ? "" : value;
	}

	private static final Log _log = LogFactoryUtil.getLog(AemetWeatherService.class);

}
