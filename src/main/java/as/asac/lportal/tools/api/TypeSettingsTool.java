/*
 * Declares helpers that parse a Liferay typeSettings string of key=value lines and read single
 * keys from it.
 */
package as.asac.lportal.tools.api;

import com.liferay.portal.kernel.util.UnicodeProperties;

/**
 * @description Interface de TypeSettings
 */
public interface TypeSettingsTool {
	public UnicodeProperties getUnicodeProperties(String typeSettings);

	public String getTypeSettingsKey(String typeSettings, String key);

	public String getTypeSettingsKey(UnicodeProperties unicodeProperties, String key);
}
