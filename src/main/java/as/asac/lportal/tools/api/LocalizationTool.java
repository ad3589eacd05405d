/*
 * Declares one read of a portlet preference field for a locale.
 */
package as.asac.lportal.tools.api;

import java.util.Locale;

import javax.portlet.PortletPreferences;

public interface LocalizationTool {

	public String getLocalizationPreference(PortletPreferences prefs, String field, Locale locale);

}
