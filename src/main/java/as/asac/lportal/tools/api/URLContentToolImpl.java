/*
 * Fetches text over an HTTP GET and can run it through an XSLT stylesheet, returning the result as
 * a string. Every getContent overload fills in defaults and then calls the four-argument version.
 * That version opens the connection, reads the body line by line and returns an empty string on
 * failure. The getContentTransform overloads fetch first and then transform, either inline or
 * through getTransform. Every transformer is built by newTransformerFactory with secure processing
 * turned on. Caught fetch and transform errors are logged, and the method returns an empty string.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.petra.string.StringPool;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.osgi.service.component.annotations.Component;

/**
 * The service ranking of 100 makes OSGi prefer this implementation over any lower-ranked
 * URLContentTool service.
 */
@Component(immediate = true, property = "service.ranking:Integer=100", service = URLContentTool.class)
public class URLContentToolImpl implements URLContentTool{

	/**
	 * Sent as the Accept header when the caller gives no MIME type.
	 */
	private static final String defaultMimeType = "text/html";
	private static final String defaultEncoding = "UTF-8";
	
	/**
	 * Given in seconds. getContent multiplies it by 1000, so 5 becomes 5000 ms for both the
	 * connect timeout and the read timeout.
	 */
	private static final int defaultTimeout = 5;
	
	/**
	 * If path passes Validator.isUrl it is fetched with the given encoding. Otherwise path itself
	 * is used as the XML text. Returns the transformed output, or an empty string when there is no
	 * XML or the transform fails.
	 */
	@MethodInfo(params ="String path, String xsl, String encoding")
	public String getContentTransform(String path,String xsl, String encoding){
		
		String transform = "";
		
		//Un webservice se identifica por su URL
		
		String xml = Validator.isUrl(path)?getContent(path, encoding):path;
		
		if(log.isDebugEnabled()){
			
			log.debug("path: "+path);
			log.debug("xml: "+xml);
			log.debug("xsl: "+xsl);
			
		}
		
		// Skips the transform when the fetch failed, because getContent returns an empty string in
		// that case.
		if(Validator.isNotNull(xml)){
			
		//StreamSource representa la entrada XML del proceso de transformacion
		StreamSource xslSource = new StreamSource(new StringReader(xsl));
		
		//Xml de entrada
		StreamSource xmlInSource = new StreamSource(new StringReader(xml));
		log.debug("Strems OK");
		
		// TransformerConfigurationException from building the transformer is a
		// TransformerException, so a bad stylesheet is also caught here and the result stays
		// empty.
		try {
				
				//Se crea la transformación con el XSL			
				Transformer tf = newTransformerFactory().newTransformer(xslSource);
				log.debug("Transformer");
				
				//Se crea el write para escribir el resultado
				StringWriter xmlOutWriter = new StringWriter();
				
				log.debug("StringWritter");
				
				//Se crea un Result para el proceso de salida
				
				
				tf.transform(xmlInSource, new StreamResult(xmlOutWriter));
				
				log.debug("Transofmr");
				//Finalizamos la escritura del resultado			
				transform = xmlOutWriter.toString();
				
				log.debug("Writter");
			} catch (TransformerException e) {
				
				log.error(e);
			}		
		}
		return transform;
	}
	/**
	 * Always treats path as a URL and uses UTF-8, text/html and the 5-second timeout. Raw XML
	 * passed in path fails URL parsing, the fetch returns an empty string, and this method also
	 * returns an empty string.
	 */
	@MethodInfo(params ="String path, String xsl")
	public String getContentTransform(String path,String xsl){
		String transform = "";
		
		String xml = getContent(path);
		
		if(Validator.isNotNull(xml)){
			//StreamSource representa la entrada XML del proceso de transformacion
			StreamSource xslSource = new StreamSource(new StringReader(xsl));
			//Xml de entrada
			StreamSource xmlInSource = new StreamSource(new StringReader(xml));
			log.debug("Strems OK");
			
			try {
					//Se crea la transformación con el XSL			
					Transformer tf = newTransformerFactory().newTransformer(xslSource);
					log.debug("Transformer");
					//Se crea el write para escribir el resultado
					StringWriter xmlOutWriter = new StringWriter();
					log.debug("StringWritter");
					//Se crea un Result para el proceso de salida
					
					tf.transform(xmlInSource, new StreamResult(xmlOutWriter));
					
					log.debug("Transofmr");
					//Finalizamos la escritura del resultado			
					transform = xmlOutWriter.toString();
					log.debug("Writter");
				} catch (TransformerException e) {
					log.error(e);
				}
			
		}

		return transform;
	}
	

	/**
	 * The timeout is in seconds. Content is fetched with the default encoding and MIME type and
	 * then given to getTransform, which returns an empty string for an empty fetch.
	 */
	@MethodInfo(params ="String path, String xslt, int timeout")
	public String getContentTransform(String path, String xslt, int timeout){
		
		return getTransform(getContent(path, timeout), xslt);
	}	

	@MethodInfo(params = "String path, String xslt, String encoding, int timeout" )
	public String getContentTransform(String path, String xslt, String encoding, int timeout){
		
		return getTransform(getContent(path, encoding, timeout), xslt);
	}
	/**
	 * The core fetch behind every other getContent overload. Any exception is logged and the
	 * result stays an empty string. This covers a malformed path, an encoding name Charset.forName
	 * does not know, an error status raised by getInputStream, and a timeout.
	 */
	@MethodInfo(params ="String path, String encoding, String mimeType, int timeOut")
	public String getContent(String path,String encoding, String mimeType, int timeOut){
		String content = "";
		HttpURLConnection conn = null;
		BufferedReader br = null;
		
		try{			
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			
			log.debug("path: "+path);
			log.debug("Connection timeOut: "+conn.getConnectTimeout());
			log.debug("Read timeOut: "+conn.getReadTimeout());
			
			// Seconds are turned into milliseconds. A negative value makes these setters throw
			// IllegalArgumentException, which the general catch turns into an empty result.
			conn.setConnectTimeout(timeOut * 1000);
			conn.setReadTimeout(timeOut * 1000);
			
			conn.setRequestMethod("GET");
			// Tells the server which content type the caller wants; the overloads default this to
			// text/html.
			conn.setRequestProperty("Accept", mimeType);
			
			br = new BufferedReader(new InputStreamReader((conn.getInputStream()),Charset.forName(encoding)));
			
			log.debug("Content length: "+conn.getContentLength());
			
			String line = "";
			String output = "";
			
			while((line = br.readLine())!=null){
				
				// readLine drops the line terminator, so the lines are joined with a line break.
				output += (output.isEmpty() ? "" : StringPool.NEW_LINE) + line;
				
			}
			
			content = output;
			
			br.close();
		
		}catch(SocketTimeoutException e){
			// Timeouts have their own branch, but they are handled the same way as every other
			// failure.
			log.error(e);
		}catch(Exception e){			
			log.error(e);
		}
		
		// Runs after both success and failure, so a connection that was opened is always released.
		if(Validator.isNotNull(conn))
			conn.disconnect();
		
		return content;
	}
	/**
	 * Uses UTF-8, text/html and a 5-second timeout.
	 */
	@MethodInfo(params ="String path")
	public String getContent(String path){		
		return getContent(path,defaultEncoding, defaultMimeType, defaultTimeout);
	}
	@MethodInfo(params ="String path, String encoding")
	public String getContent(String path, String encoding){		
		return getContent(path,encoding, defaultMimeType, defaultTimeout);
	}
	@MethodInfo(params ="String path, int timeout")
	public String getContent(String path, int timeout){		
		return getContent(path,defaultEncoding, defaultMimeType, timeout);
	}
	@MethodInfo(params ="String path, String encoding, int timeout")
	public String getContent(String path, String encoding, int timeout){		
		return getContent(path,encoding, defaultMimeType, timeout);
	}
	@MethodInfo(params ="String path, String encoding, String mimeType")
	public String getContent(String path,String encoding, String mimeType) {

		return getContent(path,encoding, mimeType, defaultTimeout);
	}
	/**
	 * Applies the stylesheet xsl to the XML string xml. Returns an empty string when Validator
	 * treats xml as null, for example the empty string a failed fetch gives, or when the transform
	 * throws.
	 */
	@Override
	public String getTransform(String xml, String xsl) {
		String transform = "";
		
		log.debug("xml: "+xml);
		log.debug("xsl: "+xsl);
		
		if(Validator.isNotNull(xml)){
			
		//StreamSource representa la entrada XML del proceso de transformacion
		StreamSource xslSource = new StreamSource(new StringReader(xsl));
		
		//Xml de entrada
		StreamSource xmlInSource = new StreamSource(new StringReader(xml));
		log.debug("Strems OK");
		
		// Also catches a failure to compile the stylesheet, since that exception is a subtype of
		// TransformerException.
		try {
				
				//Se crea la transformación con el XSL			
				Transformer tf = newTransformerFactory().newTransformer(xslSource);
				log.debug("Transformer");
				
				//Se crea el write para escribir el resultado
				StringWriter xmlOutWriter = new StringWriter();
				
				log.debug("StringWritter");
				
				//Se crea un Result para el proceso de salida
				
				
				tf.transform(xmlInSource, new StreamResult(xmlOutWriter));
				
				log.debug("Transofmr");
				//Finalizamos la escritura del resultado			
				transform = xmlOutWriter.toString();
				
				log.debug("Writter");
			} catch (TransformerException e) {
				
				log.error(e);
			}		
		}
		return transform;
	}
	/**
	 * Builds a new factory for each transform with secure processing turned on. The external-DTD
	 * attribute is set in its own try because a factory that does not recognise it throws
	 * IllegalArgumentException. That exception is logged at debug level and the factory is still
	 * returned.
	 */
	private TransformerFactory newTransformerFactory() throws TransformerConfigurationException {
		TransformerFactory factory = TransformerFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		try {
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		} catch (IllegalArgumentException e) {
			log.debug(e);
		}
		return factory;
	}
	/**
	 * Field initializers run during construction, so this logger is ready before any method can
	 * use it, even though it is declared last.
	 */
	private Log log = LogFactoryUtil.getLog(URLContentToolImpl.class.getName());
	 
	
	
}
