/*
 * Builder of DDM form values from the data file (part of the stand-in, not the portal's code),
 * filling the API jar's own DDMFormValues, DDMFormFieldValue and LocalizedValue classes for the form
 * of a structure (see DDMStructureStub). One shape serves every kind of content with fields:
 *
 *   content's "values": [{"name": "Autor", "value": {"es_ES": "...", "en_US": "..."} or "...",
 *                         "nestedValues": [...]}, ...]  (a repeated field appears more than once)
 */
package portal.model;

import com.liferay.dynamic.data.mapping.kernel.DDMFormFieldValue;
import com.liferay.dynamic.data.mapping.kernel.DDMFormValues;
import com.liferay.dynamic.data.mapping.kernel.LocalizedValue;
import com.liferay.dynamic.data.mapping.kernel.UnlocalizedValue;
import com.liferay.dynamic.data.mapping.model.DDMForm;
import com.liferay.dynamic.data.mapping.model.DDMFormField;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import portal.Data;

public class DDMForms {

	/**
	 * The form values of content whose structure has the form, in the kernel's classes.
	 */
	public static DDMFormValues ddmFormValues(DDMForm ddmForm, JSONArray values) {
		com.liferay.dynamic.data.mapping.kernel.DDMForm kernelDDMForm =
			new com.liferay.dynamic.data.mapping.kernel.DDMForm();

		kernelDDMForm.setDefaultLocale(_defaultLocale());

		for (DDMFormField ddmFormField : ddmForm.getDDMFormFields()) {
			kernelDDMForm.addDDMFormField(_kernelDDMFormField(ddmFormField));
		}

		DDMFormValues ddmFormValues = new DDMFormValues(kernelDDMForm);

		ddmFormValues.setDefaultLocale(_defaultLocale());

		for (Object value : values) {
			ddmFormValues.addDDMFormFieldValue(_ddmFormFieldValue((JSONObject)value));
		}

		return ddmFormValues;
	}

	private static DDMFormFieldValue _ddmFormFieldValue(JSONObject value) {
		DDMFormFieldValue ddmFormFieldValue = new DDMFormFieldValue();

		ddmFormFieldValue.setName(value.getString("name"));

		if (value.opt("value") instanceof JSONObject) {
			LocalizedValue localizedValue = new LocalizedValue(_defaultLocale());

			Data.localized(value.getJSONObject("value")).forEach(localizedValue::addString);

			ddmFormFieldValue.setValue(localizedValue);
		}
		else if (value.has("value")) {
			ddmFormFieldValue.setValue(new UnlocalizedValue(value.getString("value")));
		}

		for (Object nestedValue : value.optJSONArray("nestedValues", new JSONArray())) {
			ddmFormFieldValue.addNestedDDMFormFieldValue(_ddmFormFieldValue((JSONObject)nestedValue));
		}

		return ddmFormFieldValue;
	}

	private static Locale _defaultLocale() {
		return Data.locale(Data.json.getJSONObject("company").getString("defaultLanguageId"));
	}

	private static com.liferay.dynamic.data.mapping.kernel.DDMFormField _kernelDDMFormField(DDMFormField ddmFormField) {
		com.liferay.dynamic.data.mapping.kernel.DDMFormField kernelDDMFormField =
			new com.liferay.dynamic.data.mapping.kernel.DDMFormField(ddmFormField.getName(), ddmFormField.getType());

		kernelDDMFormField.setFieldReference(ddmFormField.getFieldReference());

		for (DDMFormField nestedDDMFormField : ddmFormField.getNestedDDMFormFields()) {
			kernelDDMFormField.addNestedDDMFormField(_kernelDDMFormField(nestedDDMFormField));
		}

		return kernelDDMFormField;
	}

}
