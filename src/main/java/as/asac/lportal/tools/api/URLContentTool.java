package as.asac.lportal.tools.api;

/**
 * @description Interface de URLContent
 */
public interface URLContentTool {
	public String getContent(String path);

	/**
	 * Overloads without encoding, MIME type or timeout fall back to the implementation's own
	 * values.
	 */
	public String getContent(String path, int timeout);

	public String getContent(String path, String encoding);

	public String getContent(String path, String encoding, int timeout);

	public String getContent(String path, String encoding, String mimeType);

	public String getContent(
		String path, String encoding, String mimeType, int timeout);

	/**
	 * Fetches the content and applies the XSL stylesheet to it.
	 */
	public String getContentTransform(String path, String xsl);

	public String getContentTransform(
		String path, String xsl, int timeout);

	public String getContentTransform(
		String path, String xsl, String encoding);

	public String getContentTransform(
		String path, String xsl, String encoding, int timeout);

	/**
	 * Applies xsl to the given XML string without fetching anything.
	 */
	public String getTransform(String xml, String xsl);
}
