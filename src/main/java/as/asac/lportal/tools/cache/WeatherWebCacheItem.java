/*
 * Wraps a weather service as a Liferay web cache item: the cache key is used as a location code
 * and passed, with the time zone fixed at construction, to the service, which returns the weather
 * as a JSONObject. getRefreshTime tells the cache to fetch it again after 600000 ms, which is ten
 * minutes.
 */
package as.asac.lportal.tools.cache;

import as.asac.lportal.tools.util.weather.WeatherService;

import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.webcache.WebCacheException;
import com.liferay.portal.kernel.webcache.WebCacheItem;

import java.util.TimeZone;

public class WeatherWebCacheItem implements WebCacheItem {

	private static final long serialVersionUID = 956413227176173587L;

	/**
	 * Cache Refresh Time, in MS
	 * 600000
	 */
	private static final long CACHE_EXPIRY_IN_MS = 600000;

	private TimeZone timeZone;
	private WeatherService weatherService;

	public WeatherWebCacheItem(WeatherService weatherService, TimeZone timeZone) {

		this.weatherService = weatherService;
		this.timeZone = timeZone;
	}

	@Override
	public Object convert(String key) throws WebCacheException {
		return getWeather(key);
	}

	@Override
	public long getRefreshTime() {
		return CACHE_EXPIRY_IN_MS;
	}

	private JSONObject getWeather(String locationCode) {
		return weatherService.getWeather(locationCode, timeZone);
	}

}
