/*
 * Finds dynamic data mapping structures by class name, group and localized name, and reads a
 * field's label from a structure. The public name lookup resolves the class name to its id, logs
 * the inputs when debug is on, and hands off to a private static helper that builds the dynamic
 * query. Both public methods log failures and return a default, an empty list or "", instead of
 * throwing.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.dynamic.data.mapping.model.DDMFormField;
import com.liferay.dynamic.data.mapping.model.DDMStructure;
import com.liferay.dynamic.data.mapping.service.DDMStructureLocalServiceUtil;
import com.liferay.dynamic.data.mapping.service.DDMTemplateLocalServiceUtil;
import com.liferay.portal.kernel.dao.orm.Disjunction;
import com.liferay.portal.kernel.dao.orm.DynamicQuery;
import com.liferay.portal.kernel.dao.orm.RestrictionsFactoryUtil;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.service.ClassNameLocalServiceUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.osgi.service.component.annotations.Component;

/**
 * Ranking 100 makes OSGi prefer this implementation over lower-ranked DDMStructureTool services
 * when several are registered.
 */
@Component(immediate = true, property = { "service.ranking:Integer=100" }, service = DDMStructureTool.class)
public class DDMStructureToolImpl implements DDMStructureTool {

	@Override
	@MethodInfo(params = "long[] groupIds, String className, String[] names")
	public List<DDMStructure> getDDMStructuresByNames(long[] groupIds, String className,
			String[] names) {

		List<DDMStructure> ddmStructures = new ArrayList<>();

		// Structures keep the class name as a numeric id, so the name is resolved here once and
		// the helper filters on that id.
		long classNameId = ClassNameLocalServiceUtil.getClassNameId(className);

		if (_log.isDebugEnabled()) {
			_log.debug("groupIds: " + StringUtil.merge(groupIds));
			_log.debug("className: " + className);
			_log.debug("classNameId: " + classNameId);
			_log.debug("names: " + StringUtil.merge(names));
		}

		ddmStructures = getDDMStructuresByNames(groupIds, classNameId, names);

		_log.debug("ddmStructures: " + ddmStructures);

		return ddmStructures;
	}

	private static List<DDMStructure> getDDMStructuresByNames(long[] groupIds, long classNameId,
			String[] names) {

		List<DDMStructure> results = new ArrayList<>();

		try {
			DynamicQuery dynamicQuery = DDMStructureLocalServiceUtil.dynamicQuery();
			dynamicQuery.add(RestrictionsFactoryUtil.eq("classNameId", classNameId));

			// Each group id becomes an eq restriction inside one OR, so a structure in any listed
			// group matches; an empty array adds no group restriction at all.
			Disjunction groupIdDisjunction = RestrictionsFactoryUtil.disjunction();
			for (long groupId : groupIds) {
				groupIdDisjunction.add(RestrictionsFactoryUtil.eq("groupId", groupId));
				dynamicQuery.add(groupIdDisjunction);
			}

			// Structure names are stored as localized XML, so match the value between tags
			Disjunction nameDisjunction = RestrictionsFactoryUtil.disjunction();
			for (String name : names) {
				// For the name "Article" the pattern is "%>Article<%", which matches a tag whose
				// whole text is Article but not "Articles" or "My Article"; empty names add no
				// name restriction.
				nameDisjunction.add(RestrictionsFactoryUtil.like("name", "%>" + name + "<%"));
				dynamicQuery.add(nameDisjunction);
			}
			results = DDMTemplateLocalServiceUtil.dynamicQuery(dynamicQuery);
		} catch (SystemException e) {
			// A SystemException is only logged, and the caller then gets the empty list created
			// above.
			_log.error(e);
		}
		return results;
	}

	@Override
	@MethodInfo(params = "long structureId, String fieldName, Locale locale")
	public String getFieldLabel(long structureId, String fieldName, Locale locale) {
		String value = "";

		if (_log.isDebugEnabled()) {
			_log.debug("structureId: " + structureId);
			_log.debug("fieldName: " + fieldName);
			_log.debug("locale: " + locale);
		}

		try {
			final DDMStructure ddmStructure = DDMStructureLocalServiceUtil.fetchStructure(structureId);
			// fetchStructure gives null for an unknown id, so a missing structure or a field it
			// lacks leaves the label as "".
			if (Validator.isNotNull(ddmStructure) && ddmStructure.hasField(fieldName)) {
				DDMFormField ddmFormField = ddmStructure.getDDMFormField(fieldName);
				value = ddmFormField.getLabel().getString(locale);
			}
		} catch (Exception e) {
			_log.error(e);
		}

		return value;
	}

	private static Log _log = LogFactoryUtil.getLog(DDMStructureToolImpl.class);

}
