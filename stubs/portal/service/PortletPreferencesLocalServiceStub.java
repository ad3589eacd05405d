/*
 * Stand-in for the portal's PortletPreferencesLocalService: the portlet preferences of the data
 * file's "portletPreferences" array, each with "companyId", "ownerId", "ownerType", "plid",
 * "portletId" and "preferences" (by name, a value or an array of values). The values are the
 * portal's own com.liferay.portlet.PortletPreferencesImpl, kept beside each row.
 */
package portal.service;

import com.liferay.portal.kernel.model.PortletPreferences;
import com.liferay.portal.model.impl.PortletPreferencesImpl;
import com.liferay.portlet.Preference;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import portal.Data;

public class PortletPreferencesLocalServiceStub {

	public static PortletPreferences model(JSONObject properties) {
		Map<String, String[]> values = new HashMap<>();

		JSONObject preferences = properties.optJSONObject("preferences", new JSONObject());

		for (String name : preferences.keySet()) {
			Object value = preferences.get(name);

			values.put(
				name,
				(value instanceof JSONArray) ? (String[])Data.convert(value, String[].class, null) :
					new String[] {String.valueOf(value)});
		}

		return _add(Data.fill(new PortletPreferencesImpl(), properties), values);
	}

	public javax.portlet.PortletPreferences fetchPreferences(
		long companyId, long ownerId, int ownerType, long plid, String portletId) {

		PortletPreferences portletPreferences = _fetch(ownerId, ownerType, plid, portletId);

		if ((portletPreferences == null) || (portletPreferences.getCompanyId() != companyId)) {
			return null;
		}

		return (javax.portlet.PortletPreferences)_values.get(portletPreferences.getPortletPreferencesId()).clone();
	}

	/**
	 * As the portal, a row that the data file lacks is added, with no values.
	 */
	public javax.portlet.PortletPreferences getPreferences(
		long companyId, long ownerId, int ownerType, long plid, String portletId) {

		if (_fetch(ownerId, ownerType, plid, portletId) == null) {
			PortletPreferences portletPreferences = new PortletPreferencesImpl();

			portletPreferences.setCompanyId(companyId);
			portletPreferences.setOwnerId(ownerId);
			portletPreferences.setOwnerType(ownerType);
			portletPreferences.setPlid(plid);
			portletPreferences.setPortletId(portletId);

			Data.add(_add(portletPreferences, new HashMap<>()));
		}

		return fetchPreferences(companyId, ownerId, ownerType, plid, portletId);
	}

	private static PortletPreferences _add(PortletPreferences portletPreferences, Map<String, String[]> values) {
		if (portletPreferences.getPortletPreferencesId() == 0) {
			portletPreferences.setPortletPreferencesId(
				Data.stream(PortletPreferences.class).mapToLong(PortletPreferences::getPortletPreferencesId).max().orElse(0) + 1);
		}

		Map<String, Preference> preferences = new HashMap<>();

		for (Map.Entry<String, String[]> entry : values.entrySet()) {
			preferences.put(entry.getKey(), new Preference(entry.getKey(), entry.getValue()));
		}

		_values.put(
			portletPreferences.getPortletPreferencesId(),
			new com.liferay.portlet.PortletPreferencesImpl(
				portletPreferences.getCompanyId(), portletPreferences.getOwnerId(), portletPreferences.getOwnerType(),
				portletPreferences.getPlid(), portletPreferences.getPortletId(), null, preferences));

		return portletPreferences;
	}

	private PortletPreferences _fetch(long ownerId, int ownerType, long plid, String portletId) {
		return Data.stream(PortletPreferences.class).filter(
			portletPreferences -> (portletPreferences.getOwnerId() == ownerId) &&
				(portletPreferences.getOwnerType() == ownerType) && (portletPreferences.getPlid() == plid) &&
				portletPreferences.getPortletId().equals(portletId)
		).findFirst().orElse(null);
	}

	private static final Map<Long, com.liferay.portlet.PortletPreferencesImpl> _values = new ConcurrentHashMap<>();

}
