/*
 * Publishes a fixed set of helper services into the variable map of templates that Liferay
 * renders, so template code can call them by name. OSGi injects each tool into its own volatile
 * field as an optional, dynamic, greedy reference, and prepare copies the current field values
 * into the map on each render under fixed keys. The only shared state is these fields: the OSGi
 * runtime writes them and prepare reads them on rendering threads.
 */
package as.asac.lportal.tools.context.contributor;

import as.asac.lportal.tools.api.AssetCategoryTool;
import as.asac.lportal.tools.api.AssetPublisherTool;
import as.asac.lportal.tools.api.AssetTool;
import as.asac.lportal.tools.api.BreadcrumbTool;
import as.asac.lportal.tools.api.DDMStructureTool;
import as.asac.lportal.tools.api.DDMTool;
import as.asac.lportal.tools.api.DLTool;
import as.asac.lportal.tools.api.ExpandoTool;
import as.asac.lportal.tools.api.FriendlyURLNormalizerTool;
import as.asac.lportal.tools.api.GeoTool;
import as.asac.lportal.tools.api.GroupTool;
import as.asac.lportal.tools.api.HtmlTool;
import as.asac.lportal.tools.api.HttpTool;
import as.asac.lportal.tools.api.JournalTool;
import as.asac.lportal.tools.api.LayoutTool;
import as.asac.lportal.tools.api.LocalizationTool;
import as.asac.lportal.tools.api.MathUtilTool;
import as.asac.lportal.tools.api.PortletTool;
import as.asac.lportal.tools.api.SiteNavigationMenuTool;
import as.asac.lportal.tools.api.ThemeTool;
import as.asac.lportal.tools.api.TypeSettingsTool;
import as.asac.lportal.tools.api.URLContentTool;
import as.asac.lportal.tools.api.URLDecoderTool;
import as.asac.lportal.tools.api.WeatherTool;

import com.liferay.portal.kernel.template.TemplateContextContributor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.osgi.service.component.annotations.ReferencePolicyOption;

/**
 * Registering as a TemplateContextContributor with type GLOBAL makes the template engine call
 * prepare for templates of every kind, not only theme templates. Immediate activation creates the
 * component as soon as its bundle starts rather than on first lookup.
 */
@Component(
	property = {"type=GLOBAL" },
	immediate = true,
	service = TemplateContextContributor.class
)
public class LportalToolsTemplateContextContributor implements TemplateContextContributor {

	// Called once per render with that render's variable map. The keys below are the names
	// templates use, so renaming one breaks every template that refers to it. Each field is read
	// once here, so a tool that is unbound or replaced during the call may leave some keys holding
	// the old service and others the new one. While no service of a tool's type is registered, its
	// field is null, and that null is what gets put under its key.
	public void prepare(Map<String, Object> contextObjects, HttpServletRequest request) {
		contextObjects.put("assetCategoryTool", _assetCategoryTool);
		contextObjects.put("assetPublisherTool", _assetPublisherTool);
		contextObjects.put("assetTool", _assetTool);
		contextObjects.put("breadcrumbTool", _breadcrumbTool);
		// The ddmStructureTool key and the ddmTool key further down are bound to separate
		// interfaces, so templates must pick the key whose service they need.
		contextObjects.put("ddmStructureTool", _ddmStructureTool);
		contextObjects.put("dlTool", _dlTool);
		contextObjects.put("friendlyURLNormalizerTool", _friendlyURLNormalizerTool);
		contextObjects.put("urlContentTool", _urlContentTool);
		contextObjects.put("groupTool", _groupTool);
		contextObjects.put("journalTool", _journalTool);
		contextObjects.put("layoutTool", _layoutTool);
		contextObjects.put("portletTool", _portletTool);
		contextObjects.put("themeTool", _themeTool);
		contextObjects.put("typeSettingsTool", _typeSettingsTool);
		contextObjects.put("urlDecoderTool", _urlDecoderTool);
		contextObjects.put("weatherTool", _weatherTool);
		contextObjects.put("geoTool", _geoTool);
		contextObjects.put("mathUtilTool", _mathUtilTool);
		contextObjects.put("localizationTool", _localizationTool);
		contextObjects.put("expandoTool", _expandoTool);
		contextObjects.put("ddmTool", _ddmTool);
		contextObjects.put("siteNavigationMenuTool", _siteNavigationMenuTool);
		contextObjects.put("htmlTool", _htmlTool);
		contextObjects.put("httpTool", _httpTool);
	}

	// Every tool field uses this same binding. OPTIONAL lets the component activate and keep
	// running with no matching service, leaving the field null. DYNAMIC lets the runtime set or
	// clear the field while the component stays active rather than restarting it, and volatile
	// makes rendering threads see the latest value. GREEDY makes it switch to a newly registered
	// service of higher ranking rather than keep the one it has.
	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile AssetCategoryTool _assetCategoryTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile AssetPublisherTool _assetPublisherTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile AssetTool _assetTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile BreadcrumbTool _breadcrumbTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile DDMStructureTool _ddmStructureTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile DLTool _dlTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile FriendlyURLNormalizerTool _friendlyURLNormalizerTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile URLContentTool _urlContentTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile GroupTool _groupTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile JournalTool _journalTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile LayoutTool _layoutTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile PortletTool _portletTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile ThemeTool _themeTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile TypeSettingsTool _typeSettingsTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile URLDecoderTool _urlDecoderTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile WeatherTool _weatherTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile GeoTool _geoTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile MathUtilTool _mathUtilTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile LocalizationTool _localizationTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile ExpandoTool _expandoTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile DDMTool _ddmTool;

	@Reference(
		policy = ReferencePolicy.DYNAMIC,
		policyOption = ReferencePolicyOption.GREEDY,
		cardinality = ReferenceCardinality.OPTIONAL)
	private volatile SiteNavigationMenuTool _siteNavigationMenuTool;

	// A new tool needs both a field bound like these and its own put in prepare. A field with no
	// matching put is injected but never reaches templates, and a put that names no field does not
	// compile.
	@Reference(
			policy = ReferencePolicy.DYNAMIC,
			policyOption = ReferencePolicyOption.GREEDY,
			cardinality = ReferenceCardinality.OPTIONAL)
		private volatile HtmlTool _htmlTool;

	// Neither the order of these fields nor the order of the puts in prepare carries any meaning,
	// since every key is distinct and the map ends up with the same entries either way.
	@Reference(
			policy = ReferencePolicy.DYNAMIC,
			policyOption = ReferencePolicyOption.GREEDY,
			cardinality = ReferenceCardinality.OPTIONAL)
		private volatile HttpTool _httpTool;

	}
