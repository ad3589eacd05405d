/*
 * Contract for getting a weather forecast as a JSON object and then reading single-day values out
 * of that object. Each reader has one overload that names the weather service and one that does
 * not. Callers pass the JSON returned by getWeather back into the readers together with a day
 * index.
 */
package as.asac.lportal.tools.api;

import com.liferay.portal.kernel.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

public interface WeatherTool {
	

	/**
	 * The location code identifies the place whose forecast is returned.
	 */
	public JSONObject getWeather(HttpServletRequest request, String locationCode);
	
	public JSONObject getWeather(HttpServletRequest request, String locationCode, boolean refreshPreference);
	
	public JSONObject getWeather(HttpServletRequest request, String locationCode, boolean refreshPreference, String service);

	
	/**
	 * Reads one day's value from a forecast returned by getWeather. The overload with a service
	 * name picks which service's format is used to read the JSON.
	 */
	public String getDayTemperature(int day, JSONObject jsonWeather);
	
	public String getDayTemperature(int day, JSONObject jsonWeather, String service);
	
	public String getDayImage(int day, JSONObject jsonWeather);
	
	public String getDayImage(int day, JSONObject jsonWeather, String service);

	
	public String getDayTemperatureMin(int day, JSONObject jsonWeather);

	public String getDayTemperatureMin(int day, JSONObject jsonWeather, String service);

	public String getDayTemperatureMax(int day, JSONObject jsonWeather);

	public String getDayTemperatureMax(int day, JSONObject jsonWeather, String service);

	
	public String getDayRain(int day, JSONObject jsonWeather);

	public String getDayRain(int day, JSONObject jsonWeather, String service);
	
	
	public String getDayWind(int day, JSONObject jsonWeather);

	public String getDayWind(int day, JSONObject jsonWeather, String service);


	/**
	 * dateFormat describes how the day's date is written in the returned string.
	 */
	public String getDayDate(int day, String dateFormat, JSONObject jsonWeather);
	
	public String getDayDate(int day, String dateFormat, JSONObject jsonWeather, String service);
}
