/*
 * Exposes the portal's URL and request helpers as an OSGi HttpTool service, so other components
 * reach them through an injected reference instead of a static class. The component activates as
 * soon as its bundle starts. Its service.ranking of 100 makes it win over any lower-ranked
 * HttpTool registration when a single reference is bound. No method keeps state or adds logic:
 * each is one call whose return value or exception reaches the caller unchanged.
 */
package as.asac.lportal.tools.api;

import com.liferay.portal.kernel.util.HttpComponentsUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.RenderRequest;
import javax.servlet.http.HttpServletRequest;

import org.osgi.service.component.annotations.Component;

/**
 * Hands each call on to the portal's HttpComponentsUtil, whose static members have the same names
 * and signatures.
 */
@Component(immediate = true, property = { "service.ranking:Integer=100" }, service = HttpTool.class)
public class HttpToolImpl implements HttpTool {

	// Each overload passes its value with its own static type, so Java binds the call to the
	// utility overload of that exact type. If a parameter type here were changed, the call could
	// silently rebind through widening, for example to the int overload.
	@Override
	public String addParameter(String url, String name, boolean value) {
		return HttpComponentsUtil.addParameter(url, name, value);
	}

	@Override
	public String addParameter(String url, String name, double value) {
		return HttpComponentsUtil.addParameter(url, name, value);
	}

	@Override
	public String addParameter(String url, String name, int value) {
		return HttpComponentsUtil.addParameter(url, name, value);
	}

	@Override
	public String addParameter(String url, String name, long value) {
		return HttpComponentsUtil.addParameter(url, name, value);
	}

	// A short value matches this overload exactly. Without it, a caller's short would widen and go
	// to the int overload instead.
	@Override
	public String addParameter(String url, String name, short value) {
		return HttpComponentsUtil.addParameter(url, name, value);
	}

	@Override
	public String addParameter(String url, String name, String value) {
		return HttpComponentsUtil.addParameter(url, name, value);
	}

	// The varargs array is passed on as the array itself, not wrapped in a new one-element array,
	// so the utility sees the same entries the caller gave. A null array reaches it as null.
	@Override
	public String addParameters(String url, Object... parameters) {
		return HttpComponentsUtil.addParameters(url, parameters);
	}

	@Override
	public String decodePath(String url) {
		return HttpComponentsUtil.decodePath(url);
	}

	@Override
	public String decodeURL(String url) {
		return HttpComponentsUtil.decodeURL(url);
	}

	@Override
	public String encodeParameters(String parameters) {
		return HttpComponentsUtil.encodeParameters(parameters);
	}

	@Override
	public String encodePath(String path) {
		return HttpComponentsUtil.encodePath(path);
	}

	@Override
	public String fixPath(String path) {
		return HttpComponentsUtil.fixPath(path);
	}

	// Both slash flags go through as given. The one-argument fixPath above leaves that choice to
	// the utility.
	@Override
	public String fixPath(String path, boolean isLeadingSlash, boolean isTrailingSlash) {
		return HttpComponentsUtil.fixPath(path, isLeadingSlash, isTrailingSlash);
	}

	@Override
	public String getCompleteURL(HttpServletRequest request) {
		return HttpComponentsUtil.getCompleteURL(request);
	}

	@Override
	public String getDomain(String url) {
		return HttpComponentsUtil.getDomain(url);
	}

	@Override
	public String getIpAddress(String individualIpAddress) {
		return HttpComponentsUtil.getIpAddress(individualIpAddress);
	}

	@Override
	public String getParameter(String url, String name) {
		return HttpComponentsUtil.getParameter(url, name);
	}

	// The escaped flag is forwarded as given, whereas the two-argument form leaves it to the
	// utility.
	@Override
	public String getParameter(String url, String name, boolean escaped) {
		return HttpComponentsUtil.getParameter(url, name, escaped);
	}

	@Override
	public Map<String, String[]> getParameterMap(String pathInfo) {
		return HttpComponentsUtil.getParameterMap(pathInfo);
	}

	@Override
	public String getPath(String url) {
		return HttpComponentsUtil.getPath(url);
	}

	// The getProtocol overloads differ only in what they read from: an action, servlet or render
	// request, a secure flag, or a URL string. The compile-time type of the argument chooses among
	// them.
	@Override
	public String getProtocol(ActionRequest request) {
		return HttpComponentsUtil.getProtocol(request);
	}

	@Override
	public String getProtocol(boolean secure) {
		return HttpComponentsUtil.getProtocol(secure);
	}

	@Override
	public String getProtocol(HttpServletRequest request) {
		return HttpComponentsUtil.getProtocol(request);
	}

	@Override
	public String getProtocol(RenderRequest request) {
		return HttpComponentsUtil.getProtocol(request);
	}

	@Override
	public String getProtocol(String url) {
		return HttpComponentsUtil.getProtocol(url);
	}

	@Override
	public String getQueryString(HttpServletRequest request) {
		return HttpComponentsUtil.getQueryString(request);
	}

	@Override
	public String getQueryString(String url) {
		return HttpComponentsUtil.getQueryString(url);
	}

	@Override
	public String getRequestURL(HttpServletRequest request) {
		return HttpComponentsUtil.getRequestURL(request);
	}

	// URISyntaxException from the utility is declared and left to the caller rather than caught
	// here.
	@Override
	public URI getURI(String url) throws URISyntaxException {
		return HttpComponentsUtil.getURI(url);
	}

	@Override
	public boolean hasDomain(String url) {
		return HttpComponentsUtil.hasDomain(url);
	}

	@Override
	public boolean hasProtocol(String url) {
		return HttpComponentsUtil.hasProtocol(url);
	}

	@Override
	public boolean isForwarded(HttpServletRequest request) {
		return HttpComponentsUtil.isForwarded(request);
	}

	@Override
	public boolean isSecure(String url) {
		return HttpComponentsUtil.isSecure(url);
	}

	@Override
	public String normalizePath(String path) {
		return HttpComponentsUtil.normalizePath(path);
	}

	@Override
	public Map<String, String[]> parameterMapFromString(String parameters) {
		return HttpComponentsUtil.parameterMapFromString(parameters);
	}

	@Override
	public String parameterMapToString(Map<String, String[]> parameterMap) {
		return HttpComponentsUtil.parameterMapToString(parameterMap);
	}

	// The escaped flag is forwarded unchanged, as in the two-argument getParameter.
	@Override
	public String parameterMapToString(Map<String, String[]> parameterMap, boolean escaped) {
		return HttpComponentsUtil.parameterMapToString(parameterMap, escaped);
	}

	// The protocolize overloads mirror the getProtocol ones, plus one that also takes a port. Each
	// hands url and its companion arguments on in the same order.
	@Override
	public String protocolize(String url, ActionRequest actionRequest) {
		return HttpComponentsUtil.protocolize(url, actionRequest);
	}

	@Override
	public String protocolize(String url, boolean secure) {
		return HttpComponentsUtil.protocolize(url, secure);
	}

	@Override
	public String protocolize(String url, HttpServletRequest request) {
		return HttpComponentsUtil.protocolize(url, request);
	}

	// The port comes before the secure flag, in the same order as the utility's signature.
	@Override
	public String protocolize(String url, int port, boolean secure) {
		return HttpComponentsUtil.protocolize(url, port, secure);
	}

	@Override
	public String protocolize(String url, RenderRequest renderRequest) {
		return HttpComponentsUtil.protocolize(url, renderRequest);
	}

	@Override
	public String removeDomain(String url) {
		return HttpComponentsUtil.removeDomain(url);
	}

	@Override
	public String removeParameter(String url, String name) {
		return HttpComponentsUtil.removeParameter(url, name);
	}

	@Override
	public String removePathParameters(String url) {
		return HttpComponentsUtil.removePathParameters(url);
	}

	@Override
	public String removeProtocol(String url) {
		return HttpComponentsUtil.removeProtocol(url);
	}

	@Override
	public String sanitizeHeader(String header) {
		return HttpComponentsUtil.sanitizeHeader(header);
	}

	// The setParameter overloads follow the same one-per-type pattern as addParameter, so the
	// remarks on overload binding apply here too.
	@Override
	public String setParameter(String url, String name, boolean value) {
		return HttpComponentsUtil.setParameter(url, name, value);
	}

	@Override
	public String setParameter(String url, String name, double value) {
		return HttpComponentsUtil.setParameter(url, name, value);
	}

	@Override
	public String setParameter(String url, String name, int value) {
		return HttpComponentsUtil.setParameter(url, name, value);
	}

	@Override
	public String setParameter(String url, String name, long value) {
		return HttpComponentsUtil.setParameter(url, name, value);
	}

	@Override
	public String setParameter(String url, String name, short value) {
		return HttpComponentsUtil.setParameter(url, name, value);
	}

	@Override
	public String setParameter(String url, String name, String value) {
		return HttpComponentsUtil.setParameter(url, name, value);
	}

	@Override
	public String shortenURL(String url) {
		return HttpComponentsUtil.shortenURL(url);
	}

}
