/*
 * Service type with no methods, under which the component below is published.
 */
package as.asac.lportal.tools.api;

public interface AssetListTool {
	
}
