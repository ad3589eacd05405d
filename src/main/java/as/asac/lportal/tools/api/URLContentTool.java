package as.asac.lportal.tools.api;

/**
 * @description Interface de URLContent
 */
public interface URLContentTool {
	public String getContent(String query);

	/**
	 * Overloads without encoding, user agent or timeout fall back to the implementation's own
	 * values.
	 */
	public String getContent(String query, int timeout);

	public String getContent(String query, String encoding);

	public String getContent(String query, String encoding, int timeout);

	public String getContent(String query, String encoding, String userAgent);

	public String getContent(
		String query, String encoding, String userAgent, int timeout);

	/**
	 * Fetches the content and applies the named transform file to it.
	 */
	public String getContentTransform(String query, String transformFile);

	public String getContentTransform(
		String query, String transformFile, int timeout);

	public String getContentTransform(
		String query, String transformFile, String encoding);

	public String getContentTransform(
		String query, String transformFile, String encoding, int timeout);

	/**
	 * Applies transformFile to the given XML string without fetching anything.
	 */
	public String getTransform(String xml, String transformFile);
}
