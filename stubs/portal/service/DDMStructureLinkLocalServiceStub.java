/*
 * Stand-in for the portal's DDMStructureLinkLocalService: the data file's links from a model (its
 * className and classPK) to a DDM structure (structureId), such as a document type's metadata sets.
 */
package portal.service;

import com.liferay.dynamic.data.mapping.model.DDMStructureLink;

import java.util.List;
import java.util.stream.Collectors;

import portal.Data;

public class DDMStructureLinkLocalServiceStub {

	public List<DDMStructureLink> getStructureLinks(long classNameId, long classPK) {
		return Data.stream(DDMStructureLink.class).filter(
			ddmStructureLink ->
				(ClassNameLocalServiceStub.getClassNameId(ddmStructureLink.getClassName()) == classNameId) &&
				(ddmStructureLink.getClassPK() == classPK)
		).collect(Collectors.toList());
	}

}
