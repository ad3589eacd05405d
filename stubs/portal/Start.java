/*
 * The start (stands in for the portal that loads the module): does the portal's part and no more.
 *
 *   stubs/run DATA.json TEMPLATE.ftl          renders the template, printing the result
 *   stubs/run DATA.json /c/portal/image?... OUT   sends the request to the StrutsAction with that path
 */
package portal;

import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.service.JournalArticleLocalServiceUtil;
import com.liferay.portal.kernel.model.Company;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.model.Portlet;
import com.liferay.portal.kernel.portlet.LiferayRenderRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletResponse;
import com.liferay.portal.kernel.security.permission.PermissionChecker;
import com.liferay.portal.kernel.service.CompanyLocalServiceUtil;
import com.liferay.portal.kernel.service.GroupLocalServiceUtil;
import com.liferay.portal.kernel.service.LayoutLocalServiceUtil;
import com.liferay.portal.kernel.service.PortletLocalServiceUtil;
import com.liferay.portal.kernel.service.PortletPreferencesLocalServiceUtil;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.template.TemplateContextContributor;
import com.liferay.portal.kernel.templateparser.TemplateNode;
import com.liferay.portal.kernel.theme.PortletDisplay;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.LocaleThreadLocal;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.PortletKeys;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portal.kernel.xml.Element;
import com.liferay.portal.kernel.xml.SAXReaderUtil;

import freemarker.ext.beans.MapModel;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import javax.portlet.PortletPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import portal.service.PermissionCheckerStub;

public class Start {

	public static void main(String[] args) throws Exception {
		boolean request = (args.length > 1) && !Files.isRegularFile(Path.of(args[1]));

		if ((args.length < 2) || (request && (args.length < 3))) {
			System.err.println("Usage: stubs/run DATA.json TEMPLATE.ftl | stubs/run DATA.json /c/PATH?QUERY OUT");
			System.exit(2);
		}

		try {
			Start start = start(Path.of(args[0]));

			if (request) {
				MockHttpServletResponse response = start.request(args[1]);

				Files.write(Path.of(args[2]), response.getContentAsByteArray());

				System.out.println(
					response.getStatus() + " " + response.getContentType() + " " +
						response.getContentAsByteArray().length + " bytes written to " + args[2]);
			}
			else {
				OutputStream out = System.out;

				out.write(start.render(Files.readString(Path.of(args[1]))).getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		}
		finally {
			AemetServer.stop();
			FelixSystemBundleProvider.stop();
		}
	}

	/**
	 * Starts the registry, sets the stand-in services, loads the data file and starts the module's
	 * components.
	 */
	public static Start start(Path data) throws Exception {
		System.setProperty("configuration.impl.quiet", "true");
		System.setProperty("system.properties.quiet", "true");

		BundleContext bundleContext = FelixSystemBundleProvider.getFramework().getBundleContext();

		Services.install(bundleContext);

		Data.load(data);

		if (Data.json.has("forecasts")) {
			AemetServer.start(Data.json.getJSONObject("forecasts"), Data.json.getString("aemetApiKey"));
		}

		Components.start(bundleContext, new File(_projectDirectory(), "target/classes/OSGI-INF"));

		return new Start(bundleContext);
	}

	/**
	 * The request the portal would build for a guest, on the site, page and locale that the data
	 * file's "request" names.
	 */
	public MockHttpServletRequest newRequest() throws Exception {
		JSONObject requestJSONObject = Data.json.optJSONObject("request", new JSONObject());

		JSONObject companyJSONObject = Data.json.getJSONObject("company");

		Company company = CompanyLocalServiceUtil.getCompany(companyJSONObject.getLong("companyId"));

		// Without a portalURL in the data, the request falls back to a fixed local address on port
		// 8080, whereas the portal takes the scheme, host and port from the request that actually
		// arrives.
		URL portalURL = new URL(companyJSONObject.optString("portalURL", "http://localhost:8080"));

		MockHttpServletRequest request = new MockHttpServletRequest();

		request.setScheme(portalURL.getProtocol());
		request.setServerName(portalURL.getHost());
		request.setServerPort((portalURL.getPort() == -1) ? portalURL.getDefaultPort() : portalURL.getPort());
		request.setSecure(portalURL.getProtocol().equals("https"));

		Locale locale = Data.locale(
			requestJSONObject.optString("languageId", companyJSONObject.getString("defaultLanguageId")));
		TimeZone timeZone = TimeZone.getTimeZone(companyJSONObject.optString("timeZoneId", "UTC"));

		// This theme display holds far fewer fields than the one the portal builds for each
		// request. No user, theme or sign-in state is set, and every permission check goes through
		// PermissionCheckerStub.
		ThemeDisplay themeDisplay = new ThemeDisplay();

		themeDisplay.setCompany(company);
		themeDisplay.setLocale(locale);
		themeDisplay.setLanguageId(LocaleUtil.toLanguageId(locale));
		themeDisplay.setTimeZone(timeZone);
		themeDisplay.setServerName(request.getServerName());
		themeDisplay.setServerPort(request.getServerPort());
		themeDisplay.setSecure(request.isSecure());
		themeDisplay.setPortalURL(portalURL.getProtocol() + "://" + portalURL.getAuthority());
		themeDisplay.setRequest(request);
		themeDisplay.setPermissionChecker(Stub.of(PermissionChecker.class, new PermissionCheckerStub()));

		LocaleThreadLocal.setThemeDisplayLocale(locale);

		if (requestJSONObject.has("plid")) {
			Layout layout = LayoutLocalServiceUtil.getLayout(requestJSONObject.getLong("plid"));

			themeDisplay.setLayout(layout);
			themeDisplay.setPlid(layout.getPlid());
			themeDisplay.setScopeGroupId(layout.getGroupId());
			themeDisplay.setSiteGroupId(layout.getGroupId());
			themeDisplay.setLayoutSet(layout.getLayoutSet());

			request.setAttribute(WebKeys.LAYOUT, layout);
		}
		else if (requestJSONObject.has("groupId")) {
			long groupId = GroupLocalServiceUtil.getGroup(requestJSONObject.getLong("groupId")).getGroupId();

			themeDisplay.setScopeGroupId(groupId);
			themeDisplay.setSiteGroupId(groupId);
		}

		if (requestJSONObject.has("portletId")) {
			PortletDisplay portletDisplay = themeDisplay.getPortletDisplay();

			portletDisplay.setId(requestJSONObject.getString("portletId"));

			PortletPreferences portletPreferences = PortletPreferencesLocalServiceUtil.getPreferences(
				company.getCompanyId(), PortletKeys.PREFS_OWNER_ID_DEFAULT, PortletKeys.PREFS_OWNER_TYPE_LAYOUT,
				themeDisplay.getPlid(), portletDisplay.getId());

			portletDisplay.setPortletPreferences(portletPreferences);

			Portlet portlet = PortletLocalServiceUtil.fetchPortletById(company.getCompanyId(), portletDisplay.getId());

			// The portlet's title: its custom title in the request's language, or its name
			portletDisplay.setTitle(
				portletPreferences.getValue(
					"portletSetupTitle_" + themeDisplay.getLanguageId(),
					(portlet == null) ? portletDisplay.getId() : portlet.getDisplayName()));

			request.setAttribute(WebKeys.RENDER_PORTLET, portlet);
		}

		// Messages that an earlier action of the session left
		for (Object key : requestJSONObject.optJSONArray("sessionMessages", new JSONArray())) {
			SessionMessages.add(request, (String)key);
		}

		request.setAttribute(WebKeys.THEME_DISPLAY, themeDisplay);

		return request;
	}

	/**
	 * Renders the template text with FreeMarker over what the GLOBAL template context contributor
	 * puts, plus request, themeDisplay, locale and timeZone.
	 */
	public String render(String template) throws Exception {
		MockHttpServletRequest request = newRequest();

		ThemeDisplay themeDisplay = (ThemeDisplay)request.getAttribute(WebKeys.THEME_DISPLAY);

		Map<String, Object> contextObjects = new HashMap<>();

		contextObjects.put("request", request);
		contextObjects.put("themeDisplay", themeDisplay);
		contextObjects.put("locale", themeDisplay.getLocale());
		contextObjects.put("timeZone", themeDisplay.getTimeZone());

		// A portlet's display template gets the portlet's preferences, request and response
		if (Validator.isNotNull(themeDisplay.getPortletDisplay().getId())) {
			contextObjects.put("portletPreferences", themeDisplay.getPortletDisplay().getPortletPreferences());
			contextObjects.put(
				"renderRequest",
				Stub.of(
					LiferayRenderRequest.class,
					new PortletRequestStub(request, themeDisplay.getPortletDisplay().getPortletPreferences())));
			contextObjects.put("renderResponse", Stub.of(LiferayPortletResponse.class, new PortletResponseStub(request)));
		}

		JSONObject requestJSONObject = Data.json.optJSONObject("request", new JSONObject());

		// A web content template gets the request as a map: its attributes in their string forms
		if (requestJSONObject.optBoolean("webContent")) {
			HashMap<String, String> attributes = new HashMap<>();

			for (String name : Collections.list(request.getAttributeNames())) {
				attributes.put(name, String.valueOf(request.getAttribute(name)));
			}

			contextObjects.put("request", new HashMap<>(Map.of("attributes", attributes)));
		}

		// A web content template gets the article's fields, each under its field reference
		if (requestJSONObject.has("articleId")) {
			JournalArticle article = JournalArticleLocalServiceUtil.getArticle(
				themeDisplay.getScopeGroupId(), requestJSONObject.getString("articleId"));

			contextObjects.putAll(
				_templateNodes(
					themeDisplay,
					SAXReaderUtil.read(article.getContentByLocale(themeDisplay.getLanguageId())).getRootElement()));
		}

		// The template sees only the entries put above and what the GLOBAL contributor adds. The
		// portal's template manager puts in many more helper variables and its taglibs.
		TemplateContextContributor templateContextContributor = service(
			TemplateContextContributor.class, "(type=GLOBAL)");

		templateContextContributor.prepare(contextObjects, request);

		// FreeMarker is configured from scratch here, so its own defaults hold, among them the
		// unrestricted class resolver behind ?new. The portal's template engine sets up its own
		// restrictions on which classes a template may reach.
		Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);

		// As the portal's, a template reaches both the methods and the children of a field
		configuration.setObjectWrapper(
			new DefaultObjectWrapper(Configuration.VERSION_2_3_32) {

				@Override
				public TemplateModel wrap(Object object) throws TemplateModelException {
					if (object instanceof TemplateNode) {
						return new MapModel((TemplateNode)object, this);
					}

					return super.wrap(object);
				}

			});
		configuration.setLocale(themeDisplay.getLocale());
		configuration.setTimeZone(themeDisplay.getTimeZone());

		StringWriter stringWriter = new StringWriter();

		new Template("template", new StringReader(template), configuration).process(contextObjects, stringWriter);

		return stringWriter.toString();
	}

	/**
	 * Sends a request to the StrutsAction registered with its path (the portal strips "/c").
	 */
	public MockHttpServletResponse request(String pathAndQuery) throws Exception {
		MockHttpServletRequest request = newRequest();

		String path = pathAndQuery.startsWith("/c/") ? pathAndQuery.substring(2) : pathAndQuery;

		int index = path.indexOf('?');

		if (index != -1) {
			request.setQueryString(path.substring(index + 1));

			for (String parameter : path.substring(index + 1).split("&")) {
				String[] nameAndValue = parameter.split("=", 2);

				request.addParameter(
					java.net.URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8),
					(nameAndValue.length == 1) ? "" :
						java.net.URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8));
			}

			path = path.substring(0, index);
		}

		request.setRequestURI("/c" + path);

		MockHttpServletResponse response = new MockHttpServletResponse();

		service(com.liferay.portal.kernel.struts.StrutsAction.class, "(path=" + path + ")").execute(
			request, response);

		return response;
	}

	public <T> T service(Class<T> type) throws Exception {
		return service(type, null);
	}

	public <T> T service(Class<T> type, String filter) throws Exception {
		// getServiceReferences lists the matches in no set order and the first one is taken. Where
		// several services match, this need not be the highest-ranked one that
		// BundleContext.getServiceReference would choose.
		for (ServiceReference<T> serviceReference : _bundleContext.getServiceReferences(type, filter)) {
			return _bundleContext.getService(serviceReference);
		}

		throw new IllegalStateException("No " + type.getName() + " registered" + ((filter == null) ? "" : " with " + filter));
	}

	public void stop() throws Exception {
		AemetServer.stop();
		FelixSystemBundleProvider.stop();
	}

	/**
	 * The fields of a web content's XML element by name, each the first of its repetitions, which
	 * are its siblings, itself included. A 7.4 image field's JSON keys are its attributes.
	 */
	private static Map<String, TemplateNode> _templateNodes(ThemeDisplay themeDisplay, Element element) {
		Map<String, TemplateNode> templateNodes = new LinkedHashMap<>();

		for (Element dynamicElement : element.elements("dynamic-element")) {
			String name = dynamicElement.attributeValue("field-reference", dynamicElement.attributeValue("name"));

			String data = dynamicElement.elementText("dynamic-content");
			String type = dynamicElement.attributeValue("type");

			Map<String, String> attributes = new HashMap<>();

			if (Objects.equals(type, "image") && StringUtil.startsWith(StringUtil.trim(data), "{")) {
				JSONObject jsonObject = new JSONObject(data);

				for (String key : jsonObject.keySet()) {
					attributes.put(key, String.valueOf(jsonObject.get(key)));
				}
			}

			TemplateNode templateNode = new TemplateNode(themeDisplay, name, data, type, attributes);

			templateNode.appendChildren(new ArrayList<>(_templateNodes(themeDisplay, dynamicElement).values()));

			templateNodes.computeIfAbsent(name, key -> templateNode).appendSibling(templateNode);
		}

		return templateNodes;
	}

	private static File _projectDirectory() throws Exception {
		return new File(Start.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile().getParentFile();
	}

	private Start(BundleContext bundleContext) {
		_bundleContext = bundleContext;
	}

	private final BundleContext _bundleContext;

}
