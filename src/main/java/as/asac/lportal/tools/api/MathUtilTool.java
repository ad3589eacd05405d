/*
 * Service contract for one method that returns an int from min and max bounds.
 */
package as.asac.lportal.tools.api;

public interface MathUtilTool {
	public int random(int min, int max);
}
