/*
 * Picks a localized portlet preference value for a requested locale. It is registered as the
 * LocalizationTool OSGi service with ranking 100, so it outranks lower-ranked implementations of
 * the same interface. Each call reads the preference's per-locale map fresh and never caches it.
 */
package as.asac.lportal.tools.api;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.LocalizationUtil;
import com.liferay.portal.kernel.util.Validator;

import java.util.Locale;
import java.util.Map;

import javax.portlet.PortletPreferences;

import org.osgi.service.component.annotations.Component;

@Component(
	property = {
		"service.ranking:Integer=100"
	},
	immediate = true,
	service = LocalizationTool.class
)
public class LocalizationToolImpl implements LocalizationTool {
	@Override 
	public String getLocalizationPreference(
		PortletPreferences preferences, String preferenceName, Locale locale) {

		String value = "";

		// The map holds one entry per locale the preference was saved in, for example en_US mapped
		// to "Hello" and es_ES mapped to "Hola".
		Map<Locale, String> localizationMap =
			LocalizationUtil.getLocalizationMap(preferences, preferenceName);

		// Both checks are needed because a locale can be a key with a blank value, and that case
		// also falls back to the default locale.
		if (localizationMap.containsKey(locale) &&
			Validator.isNotNull(localizationMap.get(locale))) {

			value = localizationMap.get(locale);
		}
		else {
			// If the portal default locale has no entry either, Map.get yields null and null is
			// returned.
			value = localizationMap.get(LocaleUtil.getDefault());
		}

		_log.debug("value: " + value);

		return value;
	}

	private static Log _log = LogFactoryUtil.getLog(
		LocalizationToolImpl.class);	
}
