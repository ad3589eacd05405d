/*
 * Stand-in for the portal's DDM structure model (DDMStructure), whose class is not in the API jar: its
 * plain getters answer from the data file's "ddmStructures" (Stub.model); this builds its form, with
 * the portal's own DDMForm classes, from the structure's "fields" (name, fieldReference, type,
 * dataType, label and options by language id, nestedFields).
 */
package portal.model;

import com.liferay.dynamic.data.mapping.exception.StructureFieldException;
import com.liferay.dynamic.data.mapping.model.DDMForm;
import com.liferay.dynamic.data.mapping.model.DDMFormField;
import com.liferay.dynamic.data.mapping.model.DDMFormFieldOptions;
import com.liferay.dynamic.data.mapping.model.LocalizedValue;
import com.liferay.portal.kernel.util.LocalizationUtil;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import portal.Data;

/**
 * Builds a new portal DDMForm from the structure's JSON "fields" on each call, with the company's
 * default language as its default locale and the languages of the structure's name as its
 * available locales. Field lookups and hasField search that form, nested fields included. A field
 * with no dataType is given "string", and one with no fieldReference gets its name.
 */
public class DDMStructureStub {

	public DDMStructureStub(JSONObject properties) {
		_properties = properties;
	}

	public DDMForm getDDMForm() {
		DDMForm ddmForm = new DDMForm();

		Locale defaultLocale = Data.locale(Data.json.getJSONObject("company").getString("defaultLanguageId"));

		ddmForm.setDefaultLocale(defaultLocale);
		ddmForm.setAvailableLocales(Data.localized(_properties.optJSONObject("name")).keySet());

		for (Object field : _properties.optJSONArray("fields", new JSONArray())) {
			ddmForm.addDDMFormField(_field((JSONObject)field, defaultLocale));
		}

		return ddmForm;
	}

	public DDMFormField getDDMFormField(String fieldName) throws StructureFieldException {
		DDMFormField ddmFormField = getDDMForm().getDDMFormFieldsMap(true).get(fieldName);

		if (ddmFormField == null) {
			throw new StructureFieldException("No field " + fieldName);
		}

		return ddmFormField;
	}

	/**
	 * The name as the portal stores it, localized XML.
	 */
	public String getName() {
		return LocalizationUtil.updateLocalization(
			Data.localized(_properties.optJSONObject("name")), "", "Name",
			Data.json.getJSONObject("company").getString("defaultLanguageId"));
	}

	public boolean hasField(String fieldName) {
		return getDDMForm().getDDMFormFieldsMap(true).containsKey(fieldName);
	}

	private DDMFormField _field(JSONObject properties, Locale defaultLocale) {
		DDMFormField ddmFormField = new DDMFormField(properties.getString("name"), properties.getString("type"));

		ddmFormField.setFieldReference(properties.optString("fieldReference", properties.getString("name")));
		ddmFormField.setDataType(properties.optString("dataType", "string"));
		ddmFormField.setLabel(_localizedValue(properties.optJSONObject("label"), defaultLocale));

		DDMFormFieldOptions ddmFormFieldOptions = new DDMFormFieldOptions(defaultLocale);

		JSONObject options = properties.optJSONObject("options", new JSONObject());

		for (String value : options.keySet()) {
			for (Map.Entry<Locale, String> label : Data.localized(options.getJSONObject(value)).entrySet()) {
				ddmFormFieldOptions.addOptionLabel(value, label.getKey(), label.getValue());
			}
		}

		ddmFormField.setDDMFormFieldOptions(ddmFormFieldOptions);

		for (Object nestedField : properties.optJSONArray("nestedFields", new JSONArray())) {
			ddmFormField.addNestedDDMFormField(_field((JSONObject)nestedField, defaultLocale));
		}

		return ddmFormField;
	}

	private LocalizedValue _localizedValue(JSONObject localized, Locale defaultLocale) {
		LocalizedValue localizedValue = new LocalizedValue(defaultLocale);

		for (Map.Entry<Locale, String> entry : Data.localized(localized).entrySet()) {
			localizedValue.addString(entry.getKey(), entry.getValue());
		}

		return localizedValue;
	}

	private final JSONObject _properties;

}
