/*
 * Content store of the portal stand-in (stands in for the portal's database): the portal's content,
 * loaded from the JSON data file that the start is given.
 */
package portal;

import com.liferay.asset.category.property.model.AssetCategoryProperty;
import com.liferay.asset.link.model.AssetLink;
import com.liferay.calendar.model.CalendarBooking;
import com.liferay.dynamic.data.mapping.model.DDMStructure;
import com.liferay.dynamic.data.mapping.model.DDMStructureLink;
import com.liferay.journal.model.JournalArticle;
import com.liferay.layout.seo.model.LayoutSEOEntry;
import com.liferay.portal.kernel.util.LocaleThreadLocal;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.model.impl.AddressImpl;
import com.liferay.portal.model.impl.CompanyImpl;
import com.liferay.portal.model.impl.EmailAddressImpl;
import com.liferay.portal.model.impl.GroupImpl;
import com.liferay.portal.model.impl.ImageImpl;
import com.liferay.portal.model.impl.LayoutImpl;
import com.liferay.portal.model.impl.LayoutSetImpl;
import com.liferay.portal.model.impl.ListTypeImpl;
import com.liferay.portal.model.impl.OrganizationImpl;
import com.liferay.portal.model.impl.PhoneImpl;
import com.liferay.portal.model.impl.PortletImpl;
import com.liferay.portal.model.impl.VirtualHostImpl;
import com.liferay.portal.model.impl.WebsiteImpl;
import com.liferay.portlet.asset.model.impl.AssetCategoryImpl;
import com.liferay.portlet.asset.model.impl.AssetEntryImpl;
import com.liferay.portlet.asset.model.impl.AssetTagImpl;
import com.liferay.portlet.asset.model.impl.AssetVocabularyImpl;
import com.liferay.portlet.documentlibrary.model.impl.DLFileEntryMetadataImpl;
import com.liferay.portlet.documentlibrary.model.impl.DLFileEntryTypeImpl;
import com.liferay.site.navigation.model.SiteNavigationMenu;
import com.liferay.site.navigation.model.SiteNavigationMenuItem;
import com.liferay.style.book.model.StyleBookEntry;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

import portal.model.DDMStructureStub;
import portal.model.JournalArticleStub;
import portal.service.ClassNameLocalServiceStub;
import portal.service.DLFileEntryLocalServiceStub;
import portal.service.PortletPreferencesLocalServiceStub;
import portal.service.ThemeLocalServiceStub;

/**
 * One array per kind of content, each object's keys named as the model's getters; a localized value
 * is an object by language id, a date "yyyy-MM-dd" or "yyyy-MM-ddTHH:mm:ss" (UTC), and "className"
 * a class name whose id the model's classNameId takes. A model class of
 * the portal's own is filled through its setters, so that its derived members run the portal's
 * code; a model whose class is not in the API jar is a Stub over its properties.
 */
public class Data {

	/**
	 * Order matters: load walks these kinds in this order, so company, groups and layouts exist
	 * before the kinds that refer to them are built.
	 */
	public static final Map<String, Function<JSONObject, Object>> KINDS = new LinkedHashMap<>();

	static {
		KINDS.put("company", properties -> fill(new CompanyImpl(), properties));
		KINDS.put("groups", properties -> fill(new GroupImpl(), properties));
		KINDS.put("layoutSets", properties -> fill(new LayoutSetImpl(), properties));
		KINDS.put("layouts", properties -> fill(new LayoutImpl(), properties));
		KINDS.put("assetVocabularies", properties -> fill(new AssetVocabularyImpl(), properties));
		KINDS.put("assetCategories", properties -> fill(new AssetCategoryImpl(), properties));
		KINDS.put("assetCategoryProperties", properties -> Stub.model(AssetCategoryProperty.class, new Object(), properties));
		KINDS.put("assetTags", properties -> fill(new AssetTagImpl(), properties));
		KINDS.put("assetEntries", properties -> fill(new AssetEntryImpl(), properties));
		KINDS.put("calendarBookings", properties -> Stub.model(CalendarBooking.class, new Object(), properties));
		KINDS.put("assetLinks", properties -> Stub.model(AssetLink.class, new Object(), properties));
		KINDS.put("ddmStructures", properties -> Stub.model(DDMStructure.class, new DDMStructureStub(properties), properties));
		KINDS.put("articles", properties -> Stub.model(JournalArticle.class, new JournalArticleStub(properties), properties));
		KINDS.put("themes", ThemeLocalServiceStub::theme);
		KINDS.put("portletPreferences", PortletPreferencesLocalServiceStub::model);
		KINDS.put("organizations", properties -> fill(new OrganizationImpl(), properties));
		KINDS.put("listTypes", properties -> fill(new ListTypeImpl(), properties));
		KINDS.put("phones", properties -> fill(new PhoneImpl(), properties));
		KINDS.put("emailAddresses", properties -> fill(new EmailAddressImpl(), properties));
		KINDS.put("websites", properties -> fill(new WebsiteImpl(), properties));
		KINDS.put("addresses", properties -> fill(new AddressImpl(), properties));
		KINDS.put("virtualHosts", properties -> fill(new VirtualHostImpl(), properties));
		KINDS.put("portlets", properties -> fill(new PortletImpl(), properties));
		KINDS.put("siteNavigationMenus", properties -> Stub.model(SiteNavigationMenu.class, new Object(), properties));
		KINDS.put("siteNavigationMenuItems", properties -> Stub.model(SiteNavigationMenuItem.class, new Object(), properties));
		KINDS.put("styleBookEntries", properties -> Stub.model(StyleBookEntry.class, new Object(), properties));
		KINDS.put("layoutSEOEntries", properties -> Stub.model(LayoutSEOEntry.class, new Object(), properties));
		KINDS.put("dlFileEntries", DLFileEntryLocalServiceStub::load);
		KINDS.put("images", properties -> fill(new ImageImpl(), properties));
		KINDS.put("dlFileEntryTypes", properties -> fill(new DLFileEntryTypeImpl(), properties));
		KINDS.put("ddmStructureLinks", properties -> Stub.model(DDMStructureLink.class, new Object(), properties));
		KINDS.put("dlFileEntryMetadatas", properties -> fill(new DLFileEntryMetadataImpl(), properties));
	}

	public static JSONObject json = new JSONObject();

	public static <T> List<T> all(Class<T> type) {
		return stream(type).collect(Collectors.toList());
	}

	public static void add(Object model) {
		_models.add(model);
	}

	public static Object convert(Object value, Class<?> type, Type genericType) {
		if ((value == null) || (value == JSONObject.NULL)) {
			if (type == String.class) {
				return "";
			}
			else if (type == boolean.class) {
				return false;
			}
			else if (type.isPrimitive()) {
				return convert(0, type, type);
			}

			return null;
		}

		if ((type == long.class) || (type == Long.class)) {
			return ((Number)value).longValue();
		}
		else if ((type == int.class) || (type == Integer.class)) {
			return ((Number)value).intValue();
		}
		else if ((type == double.class) || (type == Double.class)) {
			return ((Number)value).doubleValue();
		}
		else if ((type == boolean.class) || (type == Boolean.class)) {
			return (Boolean)value;
		}
		else if (type == String.class) {
			return (value instanceof JSONObject) ? localize((JSONObject)value, null) : String.valueOf(value);
		}
		else if (type == Date.class) {
			return date(String.valueOf(value));
		}
		else if (type == Locale.class) {
			return locale(String.valueOf(value));
		}
		else if (Map.class.isAssignableFrom(type) && (value instanceof JSONObject)) {
			return localized((JSONObject)value);
		}
		else if (type == long[].class) {
			JSONArray jsonArray = (JSONArray)value;
			long[] array = new long[jsonArray.length()];

			for (int i = 0; i < array.length; i++) {
				array[i] = jsonArray.getLong(i);
			}

			return array;
		}
		else if (type == String[].class) {
			JSONArray jsonArray = (JSONArray)value;
			String[] array = new String[jsonArray.length()];

			for (int i = 0; i < array.length; i++) {
				array[i] = jsonArray.getString(i);
			}

			return array;
		}
		else if (List.class.isAssignableFrom(type) && (value instanceof JSONArray) &&
				 (genericType instanceof ParameterizedType)) {

			Type elementType = ((ParameterizedType)genericType).getActualTypeArguments()[0];

			return ((JSONArray)value).toList().stream().map(
				element -> convert(element, (Class<?>)elementType, elementType)).collect(Collectors.toList());
		}

		return value;
	}

	public static Date date(String value) {
		if (value.length() == 10) {
			return Date.from(LocalDate.parse(value).atStartOfDay().toInstant(ZoneOffset.UTC));
		}

		return Date.from(LocalDateTime.parse(value).toInstant(ZoneOffset.UTC));
	}

	public static <T> T fill(T model, JSONObject properties) {
		_properties.put(model, properties);

		for (String key : properties.keySet()) {
			Object value = properties.get(key);
			String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);

			Method method = _setter(model.getClass(), (value instanceof JSONObject) ? setter + "Map" : setter);

			// A localized object first tries the Map setter, for example setTitleMap for key
			// title; with none, the plain setter gets the default language's text through convert.
			if ((method == null) && (value instanceof JSONObject)) {
				method = _setter(model.getClass(), setter);
			}

			if (method == null) {
				// Keys that match no setter are skipped without error; their values stay reachable
				// only through properties().
				continue;
			}

			try {
				method.invoke(
					model,
					convert(value, method.getParameterTypes()[0], method.getGenericParameterTypes()[0]));
			}
			catch (ReflectiveOperationException reflectiveOperationException) {
				throw new IllegalStateException(
					"Unable to set " + key + " of " + model.getClass().getSimpleName(),
					reflectiveOperationException);
			}
		}

		return model;
	}

	public static void load(Path file) throws Exception {
		json = new JSONObject(Files.readString(file));
		_file = file;

		// As the portal does for the company a request is for, the company's default locale is the
		// default (LocaleUtil.getDefault) while the models are read and the templates rendered
		LocaleThreadLocal.setDefaultLocale(locale(json.getJSONObject("company").getString("defaultLanguageId")));

		_models.clear();
		_properties.clear();

		for (Map.Entry<String, Function<JSONObject, Object>> kind : KINDS.entrySet()) {
			Object value = json.opt(kind.getKey());

			// A single object, as company is, counts as a one-element array, and a missing key
			// gives no models.
			for (Object properties : (value instanceof JSONObject) ? new JSONArray().put(value) :
					(value instanceof JSONArray) ? (JSONArray)value : new JSONArray()) {

				JSONObject jsonObject = (JSONObject)properties;

				// The class name becomes a classNameId before the model is built, so every kind
				// gets the id that ClassNameLocalServiceStub hands out.
				if (jsonObject.has("className")) {
					jsonObject.put(
						"classNameId", ClassNameLocalServiceStub.getClassNameId(jsonObject.getString("className")));
				}

				Object model = kind.getValue().apply(jsonObject);

				// Recorded here as well as in fill, so properties() also answers for models that a
				// kind builds without fill.
				_properties.put(model, jsonObject);
				_models.add(model);
			}
		}
	}

	public static Locale locale(String languageId) {
		return LocaleUtil.fromLanguageId(languageId, false, false);
	}

	/**
	 * The value in the locale, or in the default language when the locale has none.
	 */
	public static String localize(JSONObject localized, Locale locale) {
		if (localized == null) {
			return "";
		}

		String value = (locale == null) ? "" : localized.optString(LocaleUtil.toLanguageId(locale));

		// For example, with locale fr_FR, {"en_US": "Home"} and default language en_US, the fr_FR
		// lookup gives "" and the fallback gives "Home"; a language missing from both gives "".
		if (value.isEmpty()) {
			value = localized.optString(json.getJSONObject("company").getString("defaultLanguageId"));
		}

		return value;
	}

	public static Map<Locale, String> localized(JSONObject localized) {
		Map<Locale, String> map = new HashMap<>();

		if (localized != null) {
			for (String languageId : localized.keySet()) {
				map.put(locale(languageId), localized.getString(languageId));
			}
		}

		return map;
	}

	/**
	 * A file that the data file names, by a path relative to the data file.
	 */
	public static Path path(String relativePath) {
		return _file.resolveSibling(relativePath);
	}

	/**
	 * The data file's object that a model was filled from, or an empty one.
	 */
	public static JSONObject properties(Object model) {
		// The map compares by identity, so a distinct but equal model gets an empty object.
		return _properties.getOrDefault(model, new JSONObject());
	}

	public static <T> Stream<T> stream(Class<T> type) {
		// Streams over a copy, so a model added while the stream is consumed causes no
		// ConcurrentModificationException.
		return new ArrayList<>(_models).stream().filter(type::isInstance).map(type::cast);
	}

	private static Method _setter(Class<?> type, String name) {
		for (Method method : type.getMethods()) {
			if (method.getName().equalsIgnoreCase(name) && (method.getParameterCount() == 1)) {
				return method;
			}
		}

		return null;
	}

	private static Path _file;
	private static final List<Object> _models = new ArrayList<>();
	private static final Map<Object, JSONObject> _properties = new IdentityHashMap<>();

}
