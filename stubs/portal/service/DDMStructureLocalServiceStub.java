/*
 * Stand-in for the portal's DDMStructureLocalService and DDMTemplateLocalService: the DDM structures
 * of the data file, and the dynamic queries over them.
 */
package portal.service;

import com.liferay.dynamic.data.mapping.model.DDMStructure;
import com.liferay.portal.kernel.dao.orm.DynamicQuery;

import java.util.List;

import portal.Data;

public class DDMStructureLocalServiceStub {

	public DynamicQuery dynamicQuery() {
		return DynamicQueryStub.forClass(DDMStructure.class);
	}

	/**
	 * Runs the query over the models it was built for, whichever service it is handed to.
	 */
	public <T> List<T> dynamicQuery(DynamicQuery dynamicQuery) {
		return DynamicQueryStub.list(dynamicQuery);
	}

	public DDMStructure fetchDDMStructure(long structureId) {
		return Data.stream(DDMStructure.class).filter(
			ddmStructure -> ddmStructure.getStructureId() == structureId
		).findFirst().orElse(null);
	}

	public DDMStructure fetchStructure(long structureId) {
		return fetchDDMStructure(structureId);
	}

}
