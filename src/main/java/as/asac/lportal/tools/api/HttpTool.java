/*
 * Declares URL and request helpers for query parameters: adding, setting, reading and removing
 * them. It also covers encoding and decoding paths and URLs, converting parameter maps to and from
 * strings, and finding or applying the protocol and domain of a URL or request. Most operations
 * take and return plain strings. Many come in overloads that differ only in the value type or in
 * the kind of request passed.
 */
package as.asac.lportal.tools.api;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.RenderRequest;
import javax.servlet.http.HttpServletRequest;

public interface HttpTool {

	/**
	 * There is one overload per primitive type plus String, so callers pass typed values without
	 * converting them first; setParameter repeats the same set.
	 */
	public String addParameter(String url, String name, boolean value);

	public String addParameter(String url, String name, double value);

	public String addParameter(String url, String name, int value);

	public String addParameter(String url, String name, long value);

	public String addParameter(String url, String name, short value);

	public String addParameter(String url, String name, String value);

	public String addParameters(String url, Object... parameters);

	public String decodePath(String url);

	public String decodeURL(String url);

	public String encodeParameters(String parameters);

	public String encodePath(String path);

	public String fixPath(String path);

	public String fixPath(String path, boolean isLeadingSlash, boolean isTrailingSlash);

	public String getCompleteURL(HttpServletRequest request);

	public String getDomain(String url);

	public String getIpAddress(String individualIpAddress);

	public String getParameter(String url, String name);

	public String getParameter(String url, String name, boolean escaped);

	public Map<String, String[]> getParameterMap(String pathInfo);

	public String getPath(String url);

	/**
	 * getProtocol accepts a portlet action or render request, a servlet request, a secure flag or
	 * a URL string.
	 */
	public String getProtocol(ActionRequest request);

	public String getProtocol(boolean secure);

	public String getProtocol(HttpServletRequest request);

	public String getProtocol(RenderRequest request);

	public String getProtocol(String url);

	public String getQueryString(HttpServletRequest request);

	public String getQueryString(String url);

	public String getRequestURL(HttpServletRequest request);

	/**
	 * This is the only method that declares a checked exception, so callers must handle
	 * URISyntaxException.
	 */
	public URI getURI(String url) throws URISyntaxException;

	public boolean hasDomain(String url);

	public boolean hasProtocol(String url);

	public boolean isForwarded(HttpServletRequest request);

	public boolean isSecure(String url);

	public String normalizePath(String path);

	/**
	 * Parameter maps hold String arrays, so one name can carry several values.
	 * parameterMapToString has a second overload with an escaped flag, as getParameter does.
	 */
	public Map<String, String[]> parameterMapFromString(String parameters);

	public String parameterMapToString(Map<String, String[]> parameterMap);

	public String parameterMapToString(Map<String, String[]> parameterMap, boolean escaped);

	/**
	 * protocolize takes its input from a portlet or servlet request, from a secure flag, or from a
	 * secure flag together with an explicit port.
	 */
	public String protocolize(String url, ActionRequest actionRequest);

	public String protocolize(String url, boolean secure);

	public String protocolize(String url, HttpServletRequest request);

	public String protocolize(String url, int port, boolean secure);

	public String protocolize(String url, RenderRequest renderRequest);

	public String removeDomain(String url);

	public String removeParameter(String url, String name);

	public String removePathParameters(String url);

	public String removeProtocol(String url);

	public String sanitizeHeader(String header);

	public String setParameter(String url, String name, boolean value);

	public String setParameter(String url, String name, double value);

	public String setParameter(String url, String name, int value);

	public String setParameter(String url, String name, long value);

	public String setParameter(String url, String name, short value);

	public String setParameter(String url, String name, String value);

	public String shortenURL(String url);

}
