/*
 * Implements ThemeTool as an OSGi component ranked 100. Each method loads the layout for the plid
 * and then reads its theme. Lookup failures are logged rather than thrown. As a result, a plid
 * with no layout gives null from getTheme and getSettingOptions and an empty string from
 * getSetting, even though getTheme declares checked exceptions.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.model.Theme;
import com.liferay.portal.kernel.model.ThemeSetting;
import com.liferay.portal.kernel.service.LayoutLocalServiceUtil;

import java.util.Map;

import org.osgi.service.component.annotations.Component;

@Component(
	property = {
		"service.ranking:Integer=100"
	},
	immediate = true,
	service = ThemeTool.class
)
public class ThemeToolImpl implements ThemeTool {
	@MethodInfo(params = "long plid")
	@Override
	public Theme getTheme(long plid) throws PortalException, SystemException {
		Theme theme = null;

		try {
			Layout layout = LayoutLocalServiceUtil.getLayout(plid);
			theme = layout.getTheme();
		} catch (PortalException | SystemException e) {
			_log.error(e);
		}

		return theme;
	}

	@MethodInfo(params = "long plid, String key")
	@Override
	public String getSetting(long plid, String key) {
		String setting = "";

		try {
			Layout layout = LayoutLocalServiceUtil.getLayout(plid);

			Theme theme = layout.getTheme();

			Map<String, ThemeSetting> settings = theme.getSettings();

			// Keys not declared as settings of the theme give "".
			if (settings.containsKey(key)) {
				ThemeSetting themeSetting = settings.get(key);

				// Configurable settings can be overridden per layout, so the layout's own value
				// for the regular device is read. Fixed settings come straight from the theme's
				// declared value.
				if (themeSetting.isConfigurable()) {
					setting = layout.getThemeSetting(key, "regular");
				}
				else {
					setting = theme.getSetting(key);
				}
			}
		} catch (PortalException | SystemException e) {
			_log.error(e);
		}

		return setting;
	}

	@MethodInfo(params = "long plid, String key")
	@Override
	public String[] getSettingOptions(long plid, String key) {
		String[] settingOptions = null;

		try {
			Layout layout = LayoutLocalServiceUtil.getLayout(plid);

			Theme theme = layout.getTheme();

			// Stays null when the plid fails to load. Otherwise it holds whatever options the
			// theme defines for key.
			settingOptions = theme.getSettingOptions(key);
		} catch (PortalException | SystemException e) {
			_log.error(e);
		}

		return settingOptions;
	}

	private static Log _log = LogFactoryUtil.getLog(ThemeToolImpl.class);	
}
