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

	/**
	 * The URL before its anchor, and the anchor from the separator on ("" when there is none).
	 */
	public String[] stripURLAnchor(String url, String separator) {
		int index = url.indexOf(separator);

		if (index == -1) {
			return new String[] {url, ""};
		}

		return new String[] {url.substring(0, index), url.substring(index)};
	}

}
