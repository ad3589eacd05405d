/*
 * Runtime-visible annotation that carries an array of strings named params.
 */
package as.asac.lportal.tools.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MethodInfo {
	String[] params();
}
