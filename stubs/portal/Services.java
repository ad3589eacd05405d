/*
 * Wiring of the portal stand-in: sets the stand-in services into the kernel's *Util classes and
 * registers them in the registry, as the portal's own start would.
 */
package portal;

import com.liferay.expando.kernel.util.ExpandoBridgeFactory;
import com.liferay.portal.json.JSONObjectImpl;
import com.liferay.portal.kernel.json.JSONFactory;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.language.Language;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.service.ClassNameLocalService;
import com.liferay.portal.kernel.service.ClassNameLocalServiceUtil;
import com.liferay.portal.kernel.service.CompanyLocalService;
import com.liferay.portal.kernel.service.CompanyLocalServiceUtil;
import com.liferay.portal.kernel.service.GroupLocalService;
import com.liferay.portal.kernel.service.GroupLocalServiceUtil;
import com.liferay.portal.kernel.service.LayoutLocalService;
import com.liferay.portal.kernel.service.LayoutLocalServiceUtil;
import com.liferay.portal.kernel.service.LayoutSetLocalService;
import com.liferay.portal.kernel.service.LayoutSetLocalServiceUtil;
import com.liferay.portal.kernel.service.PortletPreferencesLocalService;
import com.liferay.portal.kernel.service.PortletPreferencesLocalServiceUtil;
import com.liferay.portal.kernel.service.ThemeLocalService;
import com.liferay.portal.kernel.service.ThemeLocalServiceUtil;
import com.liferay.portal.kernel.security.xml.SecureXMLFactoryProviderUtil;
import com.liferay.portal.kernel.util.FriendlyURLNormalizer;
import com.liferay.portal.kernel.util.HtmlParser;
import com.liferay.portal.kernel.util.Http;
import com.liferay.portal.kernel.util.LocalizationUtil;
import com.liferay.portal.kernel.util.Portal;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.portal.kernel.xml.SAXReaderUtil;
import com.liferay.portal.security.xml.SecureXMLFactoryProviderImpl;
import com.liferay.portal.util.LocalizationImpl;
import com.liferay.portal.util.PropsImpl;
import com.liferay.portal.xml.SAXReaderImpl;

import java.util.function.Consumer;

import org.osgi.framework.BundleContext;

import portal.service.ClassNameLocalServiceStub;
import portal.service.CompanyLocalServiceStub;
import portal.service.ExpandoBridgeFactoryStub;
import portal.service.FriendlyURLNormalizerStub;
import portal.service.GroupLocalServiceStub;
import portal.service.HtmlParserStub;
import portal.service.JSONFactoryStub;
import portal.service.LanguageStub;
import portal.service.LayoutLocalServiceStub;
import portal.service.LayoutSetLocalServiceStub;
import portal.service.PortalStub;
import portal.service.PortletPreferencesLocalServiceStub;
import portal.service.ThemeLocalServiceStub;

public class Services {

	public static void install(BundleContext bundleContext) {
		PropsUtil.setProps(new PropsImpl());

		new SAXReaderUtil().setSAXReader(new SAXReaderImpl());
		new LocalizationUtil().setLocalization(new LocalizationImpl());
		new SecureXMLFactoryProviderUtil().setSecureXMLFactoryProvider(new SecureXMLFactoryProviderImpl());

		_set(bundleContext, Language.class, new LanguageStub(), new LanguageUtil()::setLanguage);
		_set(bundleContext, JSONFactory.class, new JSONFactoryStub(), new com.liferay.portal.kernel.json.JSONFactoryUtil()::setJSONFactory);
		_set(bundleContext, Portal.class, new PortalStub(), new PortalUtil()::setPortal);
		// AssetPublisherToolImpl references Http, and calls none of its members
		_set(bundleContext, Http.class, new Object(), null);
		_set(bundleContext, HtmlParser.class, new HtmlParserStub(), null);
		_set(bundleContext, FriendlyURLNormalizer.class, new FriendlyURLNormalizerStub(), null);

		_set(bundleContext, ClassNameLocalService.class, new ClassNameLocalServiceStub(), ClassNameLocalServiceUtil::setService);
		_set(bundleContext, CompanyLocalService.class, new CompanyLocalServiceStub(), CompanyLocalServiceUtil::setService);
		_set(bundleContext, GroupLocalService.class, new GroupLocalServiceStub(), GroupLocalServiceUtil::setService);
		_set(bundleContext, LayoutLocalService.class, new LayoutLocalServiceStub(), LayoutLocalServiceUtil::setService);
		_set(bundleContext, LayoutSetLocalService.class, new LayoutSetLocalServiceStub(), LayoutSetLocalServiceUtil::setService);
		_set(bundleContext, ThemeLocalService.class, new ThemeLocalServiceStub(), ThemeLocalServiceUtil::setService);
		_set(bundleContext, PortletPreferencesLocalService.class, new PortletPreferencesLocalServiceStub(), PortletPreferencesLocalServiceUtil::setService);
		_set(bundleContext, ExpandoBridgeFactory.class, new ExpandoBridgeFactoryStub(), null);
	}

	/**
	 * Makes the stand-in the interface, hands it to the kernel utility's setter, if any, and
	 * registers it.
	 */
	private static <T> void _set(
		BundleContext bundleContext, Class<T> type, Object standIn, Consumer<T> setter) {

		T service = Stub.of(type, standIn);

		if (setter != null) {
			setter.accept(service);
		}

		bundleContext.registerService(type, service, null);
	}

}
