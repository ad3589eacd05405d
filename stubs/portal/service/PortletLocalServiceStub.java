/*
 * Stand-in for the portal's PortletLocalService and PortletPreferencesFactory: the data file's
 * "portlets" (portletId, companyId, displayName, defaultPreferences), an instance of a portlet
 * ("..._INSTANCE_...") as a copy of its portlet under the instance's id; preferences written as the portal's XML by the
 * portal's own PortletPreferencesImpl.
 */
package portal.service;

import com.liferay.portal.kernel.model.Portlet;
import com.liferay.portal.kernel.portlet.PortletIdCodec;
import com.liferay.portlet.PortletPreferencesImpl;

import java.lang.reflect.Method;

import javax.portlet.PortletPreferences;

import portal.Data;

public class PortletLocalServiceStub {

	public Portlet fetchPortletById(long companyId, String portletId) {
		String portletName = PortletIdCodec.decodePortletName(portletId);

		Portlet portlet = Data.stream(Portlet.class).filter(
			candidate -> (candidate.getCompanyId() == companyId) && candidate.getPortletId().equals(portletName)
		).findFirst().orElse(null);

		if ((portlet == null) || portletName.equals(portletId)) {
			return portlet;
		}

		Portlet instance = (Portlet)portlet.clone();

		instance.setPortletId(portletId);

		return instance;
	}

	public String toXML(PortletPreferences portletPreferences) throws ReflectiveOperationException {
		Method method = PortletPreferencesImpl.class.getDeclaredMethod("toXML");

		method.setAccessible(true);

		return (String)method.invoke(portletPreferences);
	}

}
