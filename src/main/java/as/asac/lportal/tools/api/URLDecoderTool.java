/*
 * Declares one operation that percent-decodes a URL-encoded string.
 */
package as.asac.lportal.tools.api;

import java.io.UnsupportedEncodingException;

public interface URLDecoderTool {
	
	 
    public String decodeURL(String uri) throws UnsupportedEncodingException;
    
}
