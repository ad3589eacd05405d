/*
 * Implements TypeSettingsTool as an OSGi component ranked 100 by loading the string into a fresh
 * UnicodeProperties with fastLoad. The string overload of getTypeSettingsKey parses the text again
 * on every call. Callers reading several keys can instead parse once with getUnicodeProperties and
 * pass the result to the other overload.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.portal.kernel.util.UnicodeProperties;

import org.osgi.service.component.annotations.Component;

/**
 * @description Classe que implementa TypeSettings
 */
@Component(property = { "service.ranking:Integer=100" }, immediate = true, service = TypeSettingsTool.class)
public class TypeSettingsToolImpl implements TypeSettingsTool {

	@MethodInfo(params = "String typeSettings")
	@Override
	public UnicodeProperties getUnicodeProperties(String typeSettings) {
		UnicodeProperties unicodeProperties = new UnicodeProperties();

		// For example, "a=1\nb=2" loads key a with value 1 and key b with value 2.
		unicodeProperties.fastLoad(typeSettings);

		return unicodeProperties;
	}

	@MethodInfo(params = "String typeSettings, String key")
	@Override
	public String getTypeSettingsKey(String typeSettings, String key) {
		UnicodeProperties unicodeProperties = new UnicodeProperties();

		unicodeProperties.fastLoad(typeSettings);

		// An absent key yields null.
		return unicodeProperties.get(key);
	}

	@MethodInfo(params = "UnicodeProperties unicodeProperties, String key")
	@Override
	public String getTypeSettingsKey(
		UnicodeProperties unicodeProperties, String key) {

		// Reads from the properties passed in and leaves them unchanged, so one parsed instance
		// can serve many lookups.
		return unicodeProperties.get(key);
	}	
}
