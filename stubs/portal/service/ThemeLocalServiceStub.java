/*
 * Stand-in for the portal's ThemeLocalService: the themes of the data file's "themes" array, each
 * with "themeId", "name" and "settings" (by key: "value", "configurable", "type", "options").
 */
package portal.service;

import com.liferay.portal.kernel.model.Theme;
import com.liferay.portal.model.impl.ThemeImpl;

import org.json.JSONObject;

import portal.Data;

public class ThemeLocalServiceStub {

	public static Theme theme(JSONObject properties) {
		// Ignores companyId, which the portal uses to pick the company's themes.
		ThemeImpl theme = new ThemeImpl(properties.getString("themeId"), properties.optString("name"));

		JSONObject settings = properties.optJSONObject("settings", new JSONObject());

		for (String key : settings.keySet()) {
			JSONObject setting = settings.getJSONObject(key);

			theme.addSetting(
				key, setting.optString("value"), setting.optBoolean("configurable"), setting.optString("type"),
				(String[])Data.convert(setting.opt("options"), String[].class, null), null);
		}

		return theme;
	}

	public Theme getTheme(long companyId, String themeId) {
		return Data.stream(Theme.class).filter(
			theme -> theme.getThemeId().equals(themeId)
		).findFirst().orElse(null);
	}

}
