package as.asac.lportal.tools.util.weather;

/**
 * Gives the WeatherService that a service name asks for; null for a name no service answers to.
 */
public class WeatherServiceFactory {

	public static WeatherService getWeatherService(String service) {
		// The name is matched case-sensitively, so "AEMET" gets null.
		if ("aemet".equals(service)) {
			return _aemetWeatherService;
		}

		return null;
	}

	/**
	 * One instance serves every caller; AemetWeatherService keeps no fields beyond its logger.
	 */
	private static final WeatherService _aemetWeatherService = new AemetWeatherService();

}
