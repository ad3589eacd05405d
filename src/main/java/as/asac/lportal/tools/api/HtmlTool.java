/*
 * Declares one operation that reduces an HTML string to text.
 */
package as.asac.lportal.tools.api;

public interface HtmlTool {

	public String extractText(String html);
}
