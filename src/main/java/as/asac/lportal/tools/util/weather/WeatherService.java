/*
 * Contract for getting a city's weather as JSON for a time zone and then reading per-day values
 * from it. Each getDay method takes a day index and the object returned by getWeather, and
 * getDayDate also takes a date format.
 */
package as.asac.lportal.tools.util.weather;

import com.liferay.portal.kernel.json.JSONObject;

import java.util.TimeZone;

public interface WeatherService {

	JSONObject getWeather(String city, TimeZone timeZone);

	String getDayImage(int day, JSONObject weather);

	String getDayTemperature(int day, JSONObject weather);

	String getDayTemperatureMin(int day, JSONObject weather);

	String getDayTemperatureMax(int day, JSONObject weather);

	String getDayRain(int day, JSONObject weather);

	String getDayWind(int day, JSONObject weather);

	String getDayDate(int day, String format, JSONObject weather);

}
