package as.asac.lportal.tools.api;

import com.liferay.dynamic.data.mapping.kernel.DDMFormFieldValue;
import com.liferay.dynamic.data.mapping.kernel.DDMFormValues;

import java.util.Locale;

/**
 * Reads DDM form values as display strings for a given locale.
 */
public interface DDMTool {

	public String getValue(DDMFormValues ddmFormValues, String fieldName, Locale locale);

	public String getValue(DDMFormFieldValue ddmFormFieldValue, Locale locale);

}
