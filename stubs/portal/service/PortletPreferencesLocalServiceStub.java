/*
 * Stand-in for the portal's PortletPreferencesLocalService: the portlet preferences of the data
 * file's "portletPreferences" array, each with "companyId", "ownerId", "ownerType", "plid",
 * "portletId" and "preferences" (by name, a value or an array of values). The values are the
 * portal's own com.liferay.portlet.PortletPreferencesImpl, kept beside each row; a portlet's
 * defaults are its "defaultPreferences" (the portal's preferences XML).
 */
package portal.service;

import com.liferay.portal.kernel.model.Portlet;
import com.liferay.portal.kernel.model.PortletPreferences;
import com.liferay.portal.kernel.service.PortletLocalServiceUtil;
import com.liferay.portal.kernel.xml.DocumentException;
import com.liferay.portal.kernel.xml.Element;
import com.liferay.portal.kernel.xml.SAXReaderUtil;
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

	public PortletPreferences addPortletPreferences(
			long companyId, long ownerId, int ownerType, long plid, String portletId, Portlet portlet, String xml)
		throws DocumentException {

		PortletPreferences portletPreferences = new PortletPreferencesImpl();

		portletPreferences.setCompanyId(companyId);
		portletPreferences.setOwnerId(ownerId);
		portletPreferences.setOwnerType(ownerType);
		portletPreferences.setPlid(plid);
		portletPreferences.setPortletId(portletId);

		// The portlet argument is not read here, so a null xml gives a row with no values, where
		// the portal's service falls back to the portlet's default preferences.
		Data.add(_add(portletPreferences, _values(xml)));

		return portletPreferences;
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
	 * The portlet's "defaultPreferences", none for a portlet that the data file lacks.
	 */
	public javax.portlet.PortletPreferences getDefaultPreferences(long companyId, String portletId)
		throws DocumentException {

		Portlet portlet = PortletLocalServiceUtil.fetchPortletById(companyId, portletId);

		return _preferences(companyId, 0, 0, 0, portletId, _values((portlet == null) ? null : portlet.getDefaultPreferences()));
	}

	/**
	 * As the portal, a row that the data file lacks is added, with the portlet's defaults.
	 */
	public javax.portlet.PortletPreferences getPreferences(
			long companyId, long ownerId, int ownerType, long plid, String portletId)
		throws DocumentException {

		if (_fetch(ownerId, ownerType, plid, portletId) == null) {
			Portlet portlet = PortletLocalServiceUtil.fetchPortletById(companyId, portletId);

			addPortletPreferences(
				companyId, ownerId, ownerType, plid, portletId, portlet,
				(portlet == null) ? null : portlet.getDefaultPreferences());
		}

		return fetchPreferences(companyId, ownerId, ownerType, plid, portletId);
	}

	public PortletPreferences updatePreferences(
		long ownerId, int ownerType, long plid, String portletId, javax.portlet.PortletPreferences preferences) {

		PortletPreferences portletPreferences = _fetch(ownerId, ownerType, plid, portletId);

		_add(portletPreferences, preferences.getMap());

		return portletPreferences;
	}

	private static PortletPreferences _add(PortletPreferences portletPreferences, Map<String, String[]> values) {
		if (portletPreferences.getPortletPreferencesId() == 0) {
			portletPreferences.setPortletPreferencesId(
				Data.stream(PortletPreferences.class).mapToLong(PortletPreferences::getPortletPreferencesId).max().orElse(0) + 1);
		}

		_values.put(
			portletPreferences.getPortletPreferencesId(),
			_preferences(
				portletPreferences.getCompanyId(), portletPreferences.getOwnerId(), portletPreferences.getOwnerType(),
				portletPreferences.getPlid(), portletPreferences.getPortletId(), values));

		return portletPreferences;
	}

	private static com.liferay.portlet.PortletPreferencesImpl _preferences(
		long companyId, long ownerId, int ownerType, long plid, String portletId, Map<String, String[]> values) {

		Map<String, Preference> preferences = new HashMap<>();

		for (Map.Entry<String, String[]> entry : values.entrySet()) {
			preferences.put(entry.getKey(), new Preference(entry.getKey(), entry.getValue()));
		}

		return new com.liferay.portlet.PortletPreferencesImpl(
			companyId, ownerId, ownerType, plid, portletId, null, preferences);
	}

	/**
	 * The values of the portal's preferences XML: a "preference" element per name, with its
	 * "value" elements.
	 */
	private static Map<String, String[]> _values(String xml) throws DocumentException {
		Map<String, String[]> values = new HashMap<>();

		if ((xml == null) || xml.isEmpty()) {
			return values;
		}

		for (Element preference : SAXReaderUtil.read(xml).getRootElement().elements("preference")) {
			values.put(
				preference.elementText("name"),
				preference.elements("value").stream().map(Element::getText).toArray(String[]::new));
		}

		return values;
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
