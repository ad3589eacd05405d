/*
 * Converts UTM coordinates to a "latitude,longitude" string with NASA WorldWind. The string
 * overloads split "easting northing" on a space, parse both parts as doubles and pass them on to
 * the numeric overload. utmNorthToLatLng fixes the hemisphere to AVKey.NORTH.
 */
package as.asac.lportal.tools.api;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.StringUtil;

import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.coords.UTMCoord;

import org.osgi.service.component.annotations.Component;

@Component(immediate = true, property = { "service.ranking:Integer=100" }, service = GeoTool.class)
public class GeoToolImpl implements GeoTool {

	@Override
	public String utmNorthToLatLng(String utmCoor, int zone) {
		return utmToLatLng(utmCoor, zone, AVKey.NORTH);
	}

	@Override
	public String utmToLatLng(String utmCoor, int zone, String hemisphere) {
		// For "500000 4649776" the easting is 500000 and the northing 4649776; the text must put
		// the easting first and separate the two with a space.
		double[] eastingNorthingArray = GetterUtil.getDoubleValues(StringUtil.split(utmCoor, " "));

		return utmToLatLng(eastingNorthingArray[0], eastingNorthingArray[1], zone, hemisphere);
	}

	@Override
	public String utmToLatLng(double easting, double northing, int zone, String hemisphere) {

		_log.debug("easting: " + easting + ", northing: " + northing + ", zone: " + zone + ", hemisphere: " + hemisphere);

		LatLon latLng = UTMCoord.locationFromUTMCoord(zone, hemisphere, easting, northing, null);

		_log.debug(latLng);

		// Degrees are joined by a bare comma with no space, in the form "lat,lng".
		return latLng.getLatitude().getDegrees() + "," + latLng.getLongitude().getDegrees();
	}

	private static final Log _log = LogFactoryUtil.getLog(GeoToolImpl.class);
}
