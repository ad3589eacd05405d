/*
 * Declares reading a named custom attribute from an ExpandoBridge as a string for a locale.
 */
package as.asac.lportal.tools.api;

import com.liferay.expando.kernel.model.ExpandoBridge;

import java.util.Locale;

public interface ExpandoTool {

	public String getExpandoValue(ExpandoBridge expandoBridge, String expandoName, Locale locale);

}
