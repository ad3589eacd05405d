/*
 * Reads an expando attribute as one string. A missing attribute gives "", a string array its first
 * element, a localized string the entry for the requested locale, and any other type the attribute
 * cast to String. Exceptions are logged and leave "".
 */
package as.asac.lportal.tools.api;

import com.liferay.expando.kernel.model.ExpandoBridge;
import com.liferay.expando.kernel.model.ExpandoColumnConstants;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.ArrayUtil;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.MapUtil;
import com.liferay.portal.kernel.util.UnicodeProperties;

import java.util.Locale;
import java.util.Map;

import org.osgi.service.component.annotations.Component;

/**
 * Ranking 100 makes OSGi prefer this ExpandoTool over lower-ranked implementations.
 */
@Component(immediate = true, property = { "service.ranking:Integer=100" }, service = ExpandoTool.class)
public class ExpandoToolImpl implements ExpandoTool {

	@Override
	public String getExpandoValue(ExpandoBridge expandoBridge, String expandoName, Locale locale) {

		if (_log.isDebugEnabled()) {
			_log.debug("expandoName: " + expandoName);
			_log.debug("locale: " + locale);
		}

		String value = "";

		try {

			if (expandoBridge.hasAttribute(expandoName)) {

				int type = expandoBridge.getAttributeType(expandoName);

				UnicodeProperties unicodeProperties = expandoBridge.getAttributeProperties(expandoName);

				String displayType = GetterUtil.getString(unicodeProperties.get("display-type"),
						"");

				switch (type) {
				case ExpandoColumnConstants.STRING_ARRAY:
					String[] values = (String[]) expandoBridge.getAttribute(expandoName);

					if (!ArrayUtil.isEmpty(values)) {
						// For ["a", "b"] the result is "a"; an empty or null array leaves "".
						value = values[0];
					}
					break;
				case ExpandoColumnConstants.STRING_LOCALIZED:
					Map<Locale, String> mapI18n = (Map<Locale, String>) expandoBridge
							.getAttribute(expandoName);

					if (!MapUtil.isEmpty(mapI18n)) {
						// A locale with no entry in the map returns null rather than "".
						value = mapI18n.get(locale);
					}

					break;

				default:
					// An attribute that is not a String throws ClassCastException here, which the
					// catch logs, leaving "".
					value = (String) expandoBridge.getAttribute(expandoName);
					break;
				}
			}
		} catch (Exception e) {
			_log.error(e);
		}

		return value;
	}

	private static Log _log = LogFactoryUtil.getLog(ExpandoToolImpl.class);

}
