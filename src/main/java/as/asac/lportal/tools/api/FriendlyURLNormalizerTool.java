/*
 * Declares normalizing a friendly URL string.
 */
package as.asac.lportal.tools.api;

public interface FriendlyURLNormalizerTool {

	public String normalize(String friendlyURL);

}
