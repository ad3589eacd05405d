/*
 * Stand-in for the portal's Language service: a key's text from the stand-in's Language.properties,
 * format filling {0}, {1}, ..., and the available locales that the data file names.
 */
package portal.service;

import com.liferay.portal.kernel.util.LocaleUtil;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import portal.Data;

public class LanguageStub {

	/**
	 * Also takes the calls with an array of arguments that the stand-in mechanism brings here.
	 */
	public String format(Locale locale, String pattern, Object argument) {
		return format(locale, pattern, new Object[] {argument});
	}

	public String format(Locale locale, String pattern, Object[] arguments) {
		return MessageFormat.format(get(locale, pattern).replace("'", "''"), arguments);
	}

	public String format(HttpServletRequest request, String pattern, Object argument) {
		return format(LocaleUtil.getDefault(), pattern, argument);
	}

	public String get(HttpServletRequest request, String key) {
		return get(LocaleUtil.getDefault(), key);
	}

	public String get(Locale locale, String key) {
		// The locale is ignored: every locale and request reads the one Language.properties, where
		// the portal looks up the locale's own bundle.
		return _properties.getProperty(key, key);
	}

	/**
	 * The company's available locales, "availableLanguageIds" of the data file's company, or its
	 * default language alone.
	 */
	public Set<Locale> getAvailableLocales() {
		Set<Locale> locales = new LinkedHashSet<>();

		org.json.JSONObject company = Data.json.getJSONObject("company");

		for (Object languageId : company.optJSONArray("availableLanguageIds") == null ?
				new org.json.JSONArray().put(company.getString("defaultLanguageId")) :
				company.getJSONArray("availableLanguageIds")) {

			locales.add(Data.locale((String)languageId));
		}

		return locales;
	}

	public Set<Locale> getAvailableLocales(long groupId) {
		return getAvailableLocales();
	}

	public String getLanguageId(Locale locale) {
		return LocaleUtil.toLanguageId(locale);
	}

	public boolean isAvailableLocale(Locale locale) {
		return getAvailableLocales().contains(locale);
	}

	public boolean isAvailableLocale(long groupId, Locale locale) {
		return isAvailableLocale(locale);
	}

	/**
	 * Whether two available locales share the language code (as "pt" for pt_BR and pt_PT).
	 */
	public boolean isDuplicateLanguageCode(String languageCode) {
		return getAvailableLocales().stream().filter(locale -> locale.getLanguage().equals(languageCode)).count() > 1;
	}

	private static final Properties _properties = new Properties();

	static {
		try (InputStreamReader reader = new InputStreamReader(
				LanguageStub.class.getResourceAsStream("/Language.properties"), StandardCharsets.UTF_8)) {

			_properties.load(reader);
		}
		catch (Exception exception) {
			throw new ExceptionInInitializerError(exception);
		}
	}

}
