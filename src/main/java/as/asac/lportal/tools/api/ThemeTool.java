/*
 * Declares theme lookups keyed by a page's plid: the page's theme, one theme setting's value, and
 * that setting's allowed options.
 */
package as.asac.lportal.tools.api;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.model.Theme;

public interface ThemeTool {
	public Theme getTheme(long plid) throws PortalException, SystemException;

	public String getSetting(long plid, String key);

	public String[] getSettingOptions(long plid, String key);
}
