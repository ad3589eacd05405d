/*
 * Serves weather forecasts as JSON and reads per-day values from them. All format-specific work
 * goes to a WeatherService looked up by name through WeatherServiceFactory. getWeather takes the
 * theme display from the request and wraps the chosen service and the user's time zone in a
 * WeatherWebCacheItem. It then asks Liferay's web cache pool for the entry stored under the
 * location code. Each reader without a service argument forwards to its overload with the default
 * service name, which looks up the service and passes the day and JSON straight through.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.cache.WeatherWebCacheItem;
import as.asac.lportal.tools.util.MethodInfo;
import as.asac.lportal.tools.util.weather.WeatherService;
import as.asac.lportal.tools.util.weather.WeatherServiceFactory;

import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portal.kernel.webcache.WebCacheItem;
import com.liferay.portal.kernel.webcache.WebCachePoolUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.osgi.service.component.annotations.Component;

@Component(property = "service.ranking:Integer=100", immediate = true, service = WeatherTool.class)
public class WeatherToolImpl implements WeatherTool {

	
	private static int refresh = 6;
	
	/**
	 * Passed as the refresh flag by the two-argument getWeather; no shown code changes it.
	 */
	private boolean refreshPreference = false;

	/**
	 * Service name used by every overload that takes no service argument. Because it is static,
	 * all instances share it.
	 */
	private static String defaultService = "aemet";

	
	@MethodInfo(params = "HttpServletRequest request, String locationCode")
	public JSONObject getWeather(HttpServletRequest request,String locationCode){
			
			return  getWeather(request,locationCode, refreshPreference, defaultService);
	}
	
	@MethodInfo(params = "HttpServletRequest request, String locationCode, boolean refreshPreference")
	public JSONObject getWeather(HttpServletRequest request,String locationCode, boolean refreshPreference){
			
			return  getWeather(request,locationCode, refreshPreference, defaultService);
	}
	
	/**
	 * Returns null when the request has no theme display attribute. The cache pool is keyed by the
	 * location code alone, so an entry cached for one service or time zone is returned for a later
	 * call with the same code while it stays in the pool.
	 */
	@MethodInfo(params = "HttpServletRequest request, String locationCode, boolean refreshPreference, String service")
	public JSONObject getWeather(HttpServletRequest request,String locationCode, boolean refreshPreference, String service){
		
		_log.debug("getWeather");
		
		JSONObject jsonWeather = null;
		
		// getField returns null both when the attribute is missing and when reading it throws.
		ThemeDisplay themeDisplay = (ThemeDisplay) getField(request,WebKeys.THEME_DISPLAY);
		
		if(Validator.isNotNull(themeDisplay)){
					
					
			WeatherService weatherService = WeatherServiceFactory.getWeatherService(service);
			
			WebCacheItem wci = new WeatherWebCacheItem(weatherService, themeDisplay.getTimeZone());
			
			// If the first lookup throws, the entry for this code is removed and fetched once
			// more. An exception from that retry goes to the caller.
			try {
				
				jsonWeather = (JSONObject) WebCachePoolUtil.get(locationCode, wci);		

			}catch(Exception e){
				
				WebCachePoolUtil.remove(locationCode);
				
				jsonWeather = (JSONObject) WebCachePoolUtil.get(locationCode, wci);		

			}			
			
			if (_log.isDebugEnabled()) {
				
				_log.debug(jsonWeather);
				
			}
		}
		
		return jsonWeather;
	}
	
	
	@MethodInfo(params = "int day, JSONObject jsonWeather")
	public String getDayImage(int day, JSONObject jsonWeather){

			return getDayImage(day,jsonWeather, defaultService);
			
	}

	/**
	 * Looks up the service on every call. The day index and the JSON are passed through unchanged,
	 * so what they mean is set by the chosen WeatherService.
	 */
	@MethodInfo(params = "int day, JSONObject jsonWeather, String service")
	public String getDayImage(int day, JSONObject jsonWeather, String service){

			WeatherService weatherService = WeatherServiceFactory.getWeatherService(service);
	
			return weatherService.getDayImage(day,jsonWeather);
			
	}
	
	@MethodInfo(params = "int day, JSONObject jsonWeather")
	
	public String getDayTemperature(int day, JSONObject jsonWeather){

			return getDayTemperature(day,jsonWeather, defaultService);
			
	}

	@MethodInfo(params = "int day, JSONObject jsonWeather, String service")
	public String getDayTemperature(int day, JSONObject jsonWeather, String service){
		
			WeatherService weatherService = WeatherServiceFactory.getWeatherService(service);
	
			return weatherService.getDayTemperature(day,jsonWeather);
	
	}
	
	@MethodInfo(params = "int day, JSONObject jsonWeather")
	public String getDayTemperatureMin(int day, JSONObject jsonWeather) {
		
			return getDayTemperatureMin(day,jsonWeather, defaultService);
	
	}
	
	@MethodInfo(params = "int day, JSONObject jsonWeather, String service")
	public String getDayTemperatureMin(int day, JSONObject jsonWeather, String service) {
		
			WeatherService weatherService = WeatherServiceFactory.getWeatherService(service);
	
			return weatherService.getDayTemperatureMin(day,jsonWeather);
	
}
	
	@MethodInfo(params = "int day, JSONObject jsonWeather")
	public String getDayTemperatureMax(int day, JSONObject jsonWeather) {
		
		return getDayTemperatureMax(day,jsonWeather, defaultService);
	
	}
	
	@MethodInfo(params = "int day, JSONObject jsonWeather, String service")
	public String getDayTemperatureMax(int day, JSONObject jsonWeather, String service) {
		
		WeatherService weatherService = WeatherServiceFactory.getWeatherService(service);
	
		return weatherService.getDayTemperatureMax(day,jsonWeather);
	
	}	
	@MethodInfo(params = "int day, JSONObject jsonWeather")
	public String getDayRain(int day, JSONObject jsonWeather) {
		
		return getDayRain(day,jsonWeather, defaultService);
	
	}
	
	@MethodInfo(params = "int day, JSONObject jsonWeather, String service")
	public String getDayRain(int day, JSONObject jsonWeather, String service) {
		
		WeatherService weatherService = WeatherServiceFactory.getWeatherService(service);
	
		return weatherService.getDayRain(day,jsonWeather);
	
	}	 	
	@MethodInfo(params = "int day, JSONObject jsonWeather")
	public String getDayWind(int day, JSONObject jsonWeather){
				
		return getDayWind(day, jsonWeather, defaultService);
	
	}

	@MethodInfo(params = "int day, JSONObject jsonWeather, String service")
	public String getDayWind(int day, JSONObject jsonWeather, String service){
				
		WeatherService weatherService = WeatherServiceFactory.getWeatherService(service);
	
		return weatherService.getDayWind(day,jsonWeather);
	
	}
	
	@MethodInfo(params = "int day, String dateFormat, JSONObject jsonWeather")	
	public String getDayDate(int day, String dateFormat, JSONObject jsonWeather){
		
		return getDayDate(day, dateFormat, jsonWeather, defaultService);
	
	}

	/**
	 * The date format string goes to the service unchanged, together with the day index and the
	 * JSON.
	 */
	@MethodInfo(params = "int day, String dateFormat, JSONObject jsonWeather, String service")	
	public String getDayDate(int day, String dateFormat, JSONObject jsonWeather, String service){
		
		WeatherService weatherService = WeatherServiceFactory.getWeatherService(service);
	
		return weatherService.getDayDate(day,dateFormat, jsonWeather); 
	
	}
	
	/**
	 * The millisecond difference is cast to int and then divided by 3,600,000. For example,
	 * 7,200,000 ms gives 2, and any part hour is dropped toward zero.
	 */
	private static int hoursDifference(Date date1, Date date2) {

	    final int MILLI_TO_HOUR = 1000 * 60 * 60;
	    return (int) (date1.getTime() - date2.getTime()) / MILLI_TO_HOUR;
	}
		
	/**
	 * Reads one request attribute. If reading it throws, the stack trace is printed and null is
	 * returned.
	 */
	private Object getField(HttpServletRequest request, String field){
		
		Object object = null;
		
		try{
				object = request.getAttribute(field);
				
		}catch(Exception e){
			
			e.printStackTrace();
			
		}
		
		return object;
	}
	
	
	
	 private static Log _log = LogFactoryUtil.getLog(WeatherToolImpl.class);

	

}
