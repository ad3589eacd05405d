/*
 * Stand-in for the portal's ExpandoBridgeFactory: each model's custom fields (expando attributes),
 * from the data file's "expando" array, one object per attribute value: "className" (the model's
 * interface), "classPK", "name", "type" (the name of an ExpandoColumnConstants type, such as
 * "STRING", "STRING_ARRAY", "STRING_LOCALIZED" or "INTEGER"), "value" (a localized string as an
 * object by language id, an array as an array) and optional "properties" (as typeSettings text).
 */
package portal.service;

import com.liferay.expando.kernel.model.ExpandoBridge;
import com.liferay.expando.kernel.model.ExpandoColumnConstants;
import com.liferay.portal.kernel.util.UnicodeProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

import portal.Data;
import portal.Stub;

public class ExpandoBridgeFactoryStub {

	public ExpandoBridge getExpandoBridge(long companyId, String className, long classPK) {
		return Stub.of(ExpandoBridge.class, new Bridge(className, classPK));
	}

	/**
	 * A model's attributes: those that the data file gives any model of its class (the table's
	 * columns), with this model's values.
	 */
	public static class Bridge {

		public Serializable getAttribute(String name) {
			JSONObject attribute = _attributes(name).filter(
				json -> json.optLong("classPK") == _classPK
			).findFirst().orElse(null);

			if (attribute == null) {

				// A model without a value of its class's attribute has the type's empty value

				if (getAttributeType(name) == ExpandoColumnConstants.STRING_LOCALIZED) {
					return new HashMap<Locale, String>();
				}

				return ExpandoColumnConstants.getSerializable(getAttributeType(name), "");
			}

			Object value = attribute.get("value");

			if (value instanceof JSONObject) {
				return (Serializable)Data.localized((JSONObject)value);
			}
			else if (value instanceof JSONArray) {
				// Every array value comes back as String[] here, whatever its type, where the
				// portal gives typed arrays, such as int[] for INTEGER_ARRAY.
				return (Serializable)Data.convert(value, String[].class, null);
			}

			return ExpandoColumnConstants.getSerializable(getAttributeType(name), String.valueOf(value));
		}

		public UnicodeProperties getAttributeProperties(String name) {
			UnicodeProperties unicodeProperties = new UnicodeProperties(true);

			_attributes(name).findFirst().ifPresent(
				attribute -> unicodeProperties.fastLoad(attribute.optString("properties")));

			return unicodeProperties;
		}

		public int getAttributeType(String name) {
			try {
				return ExpandoColumnConstants.class.getField(
					_attributes(name).findFirst().get().getString("type")).getInt(null);
			}
			catch (ReflectiveOperationException reflectiveOperationException) {
				throw new IllegalArgumentException(reflectiveOperationException);
			}
		}

		public boolean hasAttribute(String name) {
			return _attributes(name).findFirst().isPresent();
		}

		private Bridge(String className, long classPK) {
			_className = className;
			_classPK = classPK;
		}

		private Stream<JSONObject> _attributes(String name) {
			JSONArray jsonArray = Data.json.optJSONArray("expando");

			if (jsonArray == null) {
				return Stream.empty();
			}

			return IntStream.range(0, jsonArray.length()).mapToObj(jsonArray::getJSONObject).filter(
				attribute -> _className.equals(attribute.optString("className")) &&
					name.equals(attribute.optString("name"))
			);
		}

		private final String _className;
		private final long _classPK;

	}

}
