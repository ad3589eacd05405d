/*
 * Stand-in for the portal's DDMStructureLocalService: the data file's "ddmStructures".
 */
package portal.service;

import com.liferay.dynamic.data.mapping.model.DDMStructure;

import portal.Data;

public class DDMStructureLocalServiceStub {

	public DDMStructure fetchDDMStructure(long structureId) {
		return Data.stream(DDMStructure.class).filter(
			ddmStructure -> ddmStructure.getStructureId() == structureId
		).findFirst().orElse(null);
	}

}
