/*
 * Stand-in for the portal's Portal service (PortalUtil): the members the module, ThemeDisplay and
 * the models call, computed from the data file.
 */
package portal.service;

public class PortalStub {

	public String getClassName(long classNameId) {
		return ClassNameLocalServiceStub.getClassName(classNameId);
	}

	public long getClassNameId(Class<?> clazz) {
		return ClassNameLocalServiceStub.getClassNameId(clazz.getName());
	}

	public long getClassNameId(String className) {
		return ClassNameLocalServiceStub.getClassNameId(className);
	}

}
