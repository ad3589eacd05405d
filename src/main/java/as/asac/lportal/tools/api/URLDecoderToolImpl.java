/*
 * Decodes URL-encoded text with java.net.URLDecoder using UTF-8, and is registered as the
 * URLDecoderTool service.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.osgi.service.component.annotations.Component;

@Component(property = "service.ranking:Integer=100", immediate = true, service = URLDecoderTool.class)
public class URLDecoderToolImpl implements URLDecoderTool {
	
	/**
	 * Passed by name to URLDecoder.decode. The checked UnsupportedEncodingException is declared
	 * rather than caught.
	 */
	private static final String ENCODING_SCHEME = "UTF-8";
	
	/**
	 * A plus sign becomes a space and each %XX sequence is decoded as UTF-8 bytes, so "a%20b+c"
	 * returns "a b c". A malformed percent sequence makes URLDecoder throw
	 * IllegalArgumentException.
	 */
	@Override
	@MethodInfo(params = "String url")
	public String decodeURL(String url) throws UnsupportedEncodingException{
		
		_log.debug("Nombre del fichero transformado con UTF-8: " + url);

		String resultPath = URLDecoder.decode(url, ENCODING_SCHEME);
		_log.debug("Nombre del fichero obtenido: " + resultPath);

		return resultPath;

	}
	
	
	private static final Log _log = LogFactoryUtil.getLog(URLDecoderToolImpl.class);
	
}
