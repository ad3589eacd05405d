/*
 * Turns stored dynamic data mapping form values into display strings. The name-based getValue
 * finds the field's values in the form's field-value map, either at the top level or, for a
 * "parent.child" name, in each parent value's nested map. It passes each value to the per-value
 * getValue, which formats by field type: documents become a /documents path, page links a full
 * layout URL through the optional LayoutTool, and anything else the localized raw string. Errors
 * are logged and leave "" or the text built so far.
 */
package as.asac.lportal.tools.api;

import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.dynamic.data.mapping.form.field.type.constants.DDMFormFieldTypeConstants;
import com.liferay.dynamic.data.mapping.kernel.DDMFormFieldValue;
import com.liferay.dynamic.data.mapping.kernel.DDMFormValues;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.URLCodec;
import com.liferay.portal.kernel.util.Validator;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.osgi.service.component.annotations.ReferencePolicyOption;

/**
 * Ranking 100 makes OSGi prefer this DDMTool over lower-ranked implementations.
 */
@Component(immediate = true, property = { "service.ranking:Integer=100" }, service = DDMTool.class)
public class DDMToolImpl implements DDMTool {

	@Override
	public String getValue(DDMFormValues ddmFormValues, String fieldName, Locale locale) {

		String delimiter = ".";
		String parent = "";

		// A name like "parent.child" addresses a nested field
		if (fieldName.indexOf(delimiter) > 0) {
			parent = StringUtil.extractFirst(fieldName, delimiter);
			fieldName = StringUtil.extractLast(fieldName, delimiter);
		}

		if (_log.isDebugEnabled()) {
			_log.debug("getFieldValue: ");
			_log.debug("parent: " + parent);
			_log.debug("fieldName: " + fieldName);
			_log.debug("locale: " + locale);
		}

		String fieldValue = "";

		try {
			Map<String, List<DDMFormFieldValue>> ddmFormFieldValuesMap = ddmFormValues
					.getDDMFormFieldValuesMap();

			if (Validator.isNull(parent)) {
				List<DDMFormFieldValue> ddmFormFieldValues = ddmFormFieldValuesMap.get(fieldName);

				if (Validator.isNotNull(ddmFormFieldValues)) {

					for (DDMFormFieldValue ddmFormFieldValue : ddmFormFieldValues) {
						// Several values are joined with StringUtil.add, so "a" then "b" gives
						// "a,b,"; a single value is assigned as is, with no trailing comma.
						if (ddmFormFieldValues.size() > 1) {
							fieldValue = StringUtil.add(fieldValue, getValue(ddmFormFieldValue, locale));
						} else {
							fieldValue = getValue(ddmFormFieldValue, locale);
						}
					}

				}
			} else {

				List<DDMFormFieldValue> ddmFormFieldValues = ddmFormFieldValuesMap.get(parent);
				if (Validator.isNotNull(ddmFormFieldValues)) {
					for (DDMFormFieldValue ddmFormFieldValue : ddmFormFieldValues) {
						// Parent values whose getDDMFormValues() or its field list is null are
						// skipped before the nested map is read.
						if (Validator.isNotNull(ddmFormFieldValue.getDDMFormValues())
								&& Validator.isNotNull(ddmFormFieldValue.getDDMFormValues()
										.getDDMFormFieldValues())) {
							List<DDMFormFieldValue> childDDMFormFieldValues = ddmFormFieldValue
									.getNestedDDMFormFieldValuesMap().get(fieldName);

							if (Validator.isNotNull(childDDMFormFieldValues)) {

								for (DDMFormFieldValue childDDMFormFieldValue : childDDMFormFieldValues) {
									// Joining happens when either the child list or the parent
									// list repeats, so two parents with one child each still give
									// a joined list.
									if ((childDDMFormFieldValues.size() > 1) || (ddmFormFieldValues.size() > 1)) {
										fieldValue = StringUtil.add(fieldValue, getValue(childDDMFormFieldValue, locale));
									} else {
										fieldValue = getValue(childDDMFormFieldValue, locale);
									}
								}

							}
						}
					}
				}
			}

		} catch (Exception e) {
			// Any exception is logged, and the value built so far is returned.
			_log.error(e);
		}

		return fieldValue;
	}

	@Override
	public String getValue(DDMFormFieldValue ddmFormFieldValue, Locale locale) {

		String value = "";

		String type = ddmFormFieldValue.getType();

		// Each case pairs the older "ddm-" type name with the current constant, so fields of both
		// kinds are formatted the same way.
		switch (type) {
		case "ddm-documentlibrary":
		case DDMFormFieldTypeConstants.DOCUMENT_LIBRARY:
			// The document value is JSON carrying groupId and uuid. It is turned into a
			// /documents/groupId/folderId/title/uuid path with the title URL-encoded, and any failure
			// leaves "".
			String data = ddmFormFieldValue.getValue().getString(locale);
			// An empty stored value skips the lookup and returns "".
			if (Validator.isNotNull(data)) {
				try {
					JSONObject jsonObject = JSONFactoryUtil.createJSONObject(data);
					String groupId = jsonObject.getString("groupId");
					String uuid = jsonObject.getString("uuid");

					// If no entry matches the uuid and group, the exception is caught below and
					// the value stays "".
					DLFileEntry dlFileEntry = DLFileEntryLocalServiceUtil
							.getDLFileEntryByUuidAndGroupId(uuid, GetterUtil.getLong(groupId));

					value = "/documents/" + groupId + "/" + dlFileEntry.getFolderId() + "/" + URLCodec.encodeURL(dlFileEntry.getTitle())
							+ "/" + uuid;
				} catch (Exception e) {
					_log.error(e);
				}
			}

			break;
		case "ddm-link-to-page":
		case DDMFormFieldTypeConstants.LINK_TO_LAYOUT:
			// The raw JSON is kept in value, so if parsing or the URL lookup fails, including when
			// no LayoutTool is bound, that JSON is what gets returned.
			value = ddmFormFieldValue.getValue().getString(locale);

			try {
				JSONObject jsonObject = JSONFactoryUtil.createJSONObject(value);

				long groupId = jsonObject.getLong("groupId");
				boolean privateLayout = jsonObject.getBoolean("privateLayout");
				long layoutId = jsonObject.getLong("layoutId");

				// A missing layoutId reads as 0, and then the result is "".
				value = Validator.isNotNull(layoutId)
						? _layoutTool.getLayoutFullURLByLayoutId(groupId, privateLayout, layoutId, locale)
						: "";
			} catch (Exception e) {
				_log.debug(e);
			}

			break;
		case "ddm-text-html":
		case DDMFormFieldTypeConstants.RICH_TEXT:
			// Rich text is returned as stored HTML, unchanged, just as the default branch does.
			value = ddmFormFieldValue.getValue().getString(locale);
			break;
		default:
			value = ddmFormFieldValue.getValue().getString(locale);
			break;
		}

		_log.debug("value: " + value);

		return value;
	}

	// The optional dynamic reference may be unbound at any time, so the field is volatile and can
	// be null.
	@Reference(policy = ReferencePolicy.DYNAMIC, policyOption = ReferencePolicyOption.GREEDY, cardinality = ReferenceCardinality.OPTIONAL)
	private volatile LayoutTool _layoutTool;

	private static final Log _log = LogFactoryUtil.getLog(DDMToolImpl.class.getName());
}
