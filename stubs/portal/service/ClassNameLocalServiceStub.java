/*
 * Stand-in for the portal's ClassNameLocalService: a class name's id, given out the first time the name
 * is asked for, and the name back from the id.
 */
package portal.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClassNameLocalServiceStub {

	public static String getClassName(long classNameId) {
		return _classNameIds.entrySet().stream().filter(
			entry -> entry.getValue() == classNameId
		).map(Map.Entry::getKey).findFirst().orElse(null);
	}

	public static long getClassNameId(String className) {
		// Ids run from 10001 in the order names are first asked for.
		return _classNameIds.computeIfAbsent(className, name -> 10000L + _classNameIds.size() + 1);
	}

	public long getClassNameId(Class<?> clazz) {
		return getClassNameId(clazz.getName());
	}

	private static final Map<String, Long> _classNameIds = new ConcurrentHashMap<>();

}
