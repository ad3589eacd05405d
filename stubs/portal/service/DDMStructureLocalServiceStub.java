/*
 * Stand-in for the portal's DDMStructureLocalService: the DDM structures of the data file, each a
 * Stub.model over its properties whose form is built from its "fields" (see DDMForms).
 */
package portal.service;

import com.liferay.dynamic.data.mapping.model.DDMForm;
import com.liferay.dynamic.data.mapping.model.DDMStructure;

import org.json.JSONObject;

import portal.Data;
import portal.Stub;
import portal.model.DDMForms;

public class DDMStructureLocalServiceStub {

	public static DDMStructure load(JSONObject properties) {
		return Stub.model(
			DDMStructure.class,
			new Object() {

				public DDMForm getDDMForm() {
					return DDMForms.ddmForm(properties.getJSONArray("fields"));
				}

			},
			properties);
	}

	public DDMStructure fetchStructure(long structureId) {
		return Data.stream(DDMStructure.class).filter(
			ddmStructure -> ddmStructure.getStructureId() == structureId
		).findFirst().orElse(null);
	}

}
