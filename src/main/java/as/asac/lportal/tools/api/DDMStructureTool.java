package as.asac.lportal.tools.api;

import com.liferay.dynamic.data.mapping.model.DDMStructure;

import java.util.List;
import java.util.Locale;

/**
 * Herramientas para estructuras de datos
 */
public interface DDMStructureTool {
	
	/**
	 * Método para obtener el titulo de un campo de una estructura.
	 * @param ddmStructureId
	 * @param fieldName
	 * @param locale
	 */
	public String getFieldLabel(long ddmStructureId, String fieldName, Locale locale);
	
	/**
	 * Looks up structures in the given groups for one class name that match any of the names.
	 */
	public List<DDMStructure> getDDMStructuresByNames(long[] groupIds, String className, String[] names);
	
}
