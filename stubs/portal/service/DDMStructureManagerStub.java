/*
 * Stand-in for the kernel's DDMStructureManager, DDMStructureLinkManager and StorageEngineManager: the
 * data file's DDM structures and structure links as the kernel sees them, and the form values that a
 * storage id holds (the "values" of the document metadata with that DDMStorageId, see DDMForms).
 */
package portal.service;

import com.liferay.document.library.kernel.model.DLFileEntryMetadata;
import com.liferay.dynamic.data.mapping.kernel.DDMFormValues;
import com.liferay.dynamic.data.mapping.kernel.DDMStructure;
import com.liferay.dynamic.data.mapping.kernel.DDMStructureLink;
import com.liferay.dynamic.data.mapping.service.DDMStructureLinkLocalServiceUtil;
import com.liferay.dynamic.data.mapping.service.DDMStructureLocalServiceUtil;
import com.liferay.portal.kernel.exception.NoSuchModelException;

import java.util.List;
import java.util.stream.Collectors;

import portal.Data;
import portal.Stub;
import portal.model.DDMForms;

public class DDMStructureManagerStub {

	public DDMStructure fetchStructure(long structureId) {
		com.liferay.dynamic.data.mapping.model.DDMStructure ddmStructure =
			DDMStructureLocalServiceUtil.fetchStructure(structureId);

		return (ddmStructure == null) ? null : Stub.of(DDMStructure.class, ddmStructure);
	}

	public DDMFormValues getDDMFormValues(long storageId) throws NoSuchModelException {
		// Only document metadata holds storage ids here; the portal reads any stored DDM content.
		DLFileEntryMetadata dlFileEntryMetadata = Data.stream(DLFileEntryMetadata.class).filter(
			candidate -> candidate.getDDMStorageId() == storageId
		).findFirst().orElseThrow(() -> new NoSuchModelException("No storage " + storageId));

		return DDMForms.ddmFormValues(
			DDMStructureLocalServiceUtil.fetchStructure(dlFileEntryMetadata.getDDMStructureId()).getDDMForm(),
			Data.properties(dlFileEntryMetadata).getJSONArray("values"));
	}

	public List<DDMStructureLink> getStructureLinks(long classNameId, long classPK) {
		return DDMStructureLinkLocalServiceUtil.getStructureLinks(classNameId, classPK).stream().map(
			ddmStructureLink -> Stub.of(DDMStructureLink.class, ddmStructureLink)
		).collect(Collectors.toList());
	}

}
