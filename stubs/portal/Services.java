/*
 * Wiring of the portal stand-in: sets the stand-in services into the kernel's *Util classes and
 * registers them in the registry, as the portal's own start would.
 */
package portal;

import com.liferay.asset.category.property.service.AssetCategoryPropertyLocalService;
import com.liferay.asset.category.property.service.AssetCategoryPropertyLocalServiceUtil;
import com.liferay.asset.kernel.model.AssetRendererFactory;
import com.liferay.calendar.model.CalendarBooking;
import com.liferay.calendar.service.CalendarBookingLocalService;
import com.liferay.calendar.service.CalendarBookingLocalServiceUtil;
import com.liferay.asset.kernel.service.AssetCategoryLocalService;
import com.liferay.asset.kernel.service.AssetCategoryLocalServiceUtil;
import com.liferay.asset.kernel.service.AssetEntryLocalService;
import com.liferay.asset.kernel.service.AssetEntryLocalServiceUtil;
import com.liferay.asset.kernel.service.AssetEntryService;
import com.liferay.asset.kernel.service.AssetEntryServiceUtil;
import com.liferay.asset.kernel.service.AssetTagLocalService;
import com.liferay.asset.kernel.service.AssetTagLocalServiceUtil;
import com.liferay.asset.kernel.service.AssetVocabularyLocalService;
import com.liferay.asset.kernel.service.AssetVocabularyLocalServiceUtil;
import com.liferay.asset.link.service.AssetLinkLocalService;
import com.liferay.asset.link.service.AssetLinkLocalServiceUtil;
import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.processor.DLProcessorHelper;
import com.liferay.document.library.kernel.service.DLAppLocalService;
import com.liferay.document.library.kernel.service.DLAppLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLAppService;
import com.liferay.document.library.kernel.service.DLAppServiceUtil;
import com.liferay.document.library.kernel.service.DLFileEntryLocalService;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLFileEntryMetadataLocalService;
import com.liferay.document.library.kernel.service.DLFileEntryMetadataLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLFileEntryTypeLocalService;
import com.liferay.document.library.kernel.service.DLFileEntryTypeLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLFileVersionLocalService;
import com.liferay.document.library.kernel.service.DLFileVersionLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLFileVersionService;
import com.liferay.document.library.kernel.service.DLFileVersionServiceUtil;
import com.liferay.document.library.kernel.store.DLStore;
import com.liferay.document.library.kernel.store.DLStoreUtil;
import com.liferay.document.library.kernel.util.DLUtil;
import com.liferay.dynamic.data.mapping.kernel.DDMStructureLinkManager;
import com.liferay.dynamic.data.mapping.kernel.DDMStructureManager;
import com.liferay.dynamic.data.mapping.kernel.StorageEngineManager;
import com.liferay.dynamic.data.mapping.service.DDMStructureLinkLocalService;
import com.liferay.dynamic.data.mapping.service.DDMStructureLinkLocalServiceUtil;
import com.liferay.dynamic.data.mapping.service.DDMStructureLocalService;
import com.liferay.dynamic.data.mapping.service.DDMStructureLocalServiceUtil;
import com.liferay.dynamic.data.mapping.service.DDMTemplateLocalService;
import com.liferay.dynamic.data.mapping.service.DDMTemplateLocalServiceUtil;
import com.liferay.expando.kernel.util.ExpandoBridgeFactory;
import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.service.JournalArticleLocalService;
import com.liferay.journal.service.JournalArticleLocalServiceUtil;
import com.liferay.journal.service.JournalArticleService;
import com.liferay.journal.service.JournalArticleServiceUtil;
import com.liferay.layout.seo.service.LayoutSEOEntryLocalService;
import com.liferay.layout.seo.service.LayoutSEOEntryLocalServiceUtil;
import com.liferay.portal.bean.BeanPropertiesImpl;
import com.liferay.portal.kernel.bean.BeanPropertiesUtil;
import com.liferay.portal.kernel.cache.PortalCacheManager;
import com.liferay.portal.kernel.dao.orm.RestrictionsFactory;
import com.liferay.portal.kernel.dao.orm.RestrictionsFactoryUtil;
import com.liferay.portal.kernel.json.JSONFactory;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.language.Language;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.portlet.PortletPreferencesFactory;
import com.liferay.portal.kernel.portlet.PortletPreferencesFactoryUtil;
import com.liferay.portal.kernel.portlet.PortletURLFactory;
import com.liferay.portal.kernel.portlet.PortletURLFactoryUtil;
import com.liferay.portal.kernel.portletfilerepository.PortletFileRepository;
import com.liferay.portal.kernel.security.xml.SecureXMLFactoryProviderUtil;
import com.liferay.portal.kernel.service.AddressLocalService;
import com.liferay.portal.kernel.service.AddressLocalServiceUtil;
import com.liferay.portal.kernel.service.ClassNameLocalService;
import com.liferay.portal.kernel.service.ClassNameLocalServiceUtil;
import com.liferay.portal.kernel.service.CompanyLocalService;
import com.liferay.portal.kernel.service.CompanyLocalServiceUtil;
import com.liferay.portal.kernel.service.EmailAddressLocalService;
import com.liferay.portal.kernel.service.EmailAddressLocalServiceUtil;
import com.liferay.portal.kernel.service.GroupLocalService;
import com.liferay.portal.kernel.service.GroupLocalServiceUtil;
import com.liferay.portal.kernel.service.ImageLocalService;
import com.liferay.portal.kernel.service.ImageLocalServiceUtil;
import com.liferay.portal.kernel.service.LayoutFriendlyURLLocalService;
import com.liferay.portal.kernel.service.LayoutFriendlyURLLocalServiceUtil;
import com.liferay.portal.kernel.service.LayoutLocalService;
import com.liferay.portal.kernel.service.LayoutLocalServiceUtil;
import com.liferay.portal.kernel.service.LayoutSetLocalService;
import com.liferay.portal.kernel.service.LayoutSetLocalServiceUtil;
import com.liferay.portal.kernel.service.ListTypeService;
import com.liferay.portal.kernel.service.ListTypeServiceUtil;
import com.liferay.portal.kernel.service.OrganizationLocalService;
import com.liferay.portal.kernel.service.OrganizationLocalServiceUtil;
import com.liferay.portal.kernel.service.PhoneLocalService;
import com.liferay.portal.kernel.service.PhoneLocalServiceUtil;
import com.liferay.portal.kernel.service.PortletLocalService;
import com.liferay.portal.kernel.service.PortletLocalServiceUtil;
import com.liferay.portal.kernel.service.PortletPreferencesLocalService;
import com.liferay.portal.kernel.service.PortletPreferencesLocalServiceUtil;
import com.liferay.portal.kernel.service.ThemeLocalService;
import com.liferay.portal.kernel.service.ThemeLocalServiceUtil;
import com.liferay.portal.kernel.service.VirtualHostLocalService;
import com.liferay.portal.kernel.service.VirtualHostLocalServiceUtil;
import com.liferay.portal.kernel.service.WebsiteLocalService;
import com.liferay.portal.kernel.service.WebsiteLocalServiceUtil;
import com.liferay.portal.kernel.util.FastDateFormatFactoryUtil;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.FriendlyURLNormalizer;
import com.liferay.portal.kernel.util.HtmlParser;
import com.liferay.portal.kernel.util.Http;
import com.liferay.portal.kernel.util.LocalizationUtil;
import com.liferay.portal.kernel.util.MimeTypes;
import com.liferay.portal.kernel.util.Portal;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.portal.kernel.xml.SAXReaderUtil;
import com.liferay.portal.search.query.Queries;
import com.liferay.portal.search.searcher.SearchRequestBuilderFactory;
import com.liferay.portal.search.searcher.Searcher;
import com.liferay.portal.search.sort.Sorts;
import com.liferay.portal.security.xml.SecureXMLFactoryProviderImpl;
import com.liferay.portal.util.FastDateFormatFactoryImpl;
import com.liferay.portal.util.FileImpl;
import com.liferay.portal.util.LocalizationImpl;
import com.liferay.portal.util.PropsImpl;
import com.liferay.portal.xml.SAXReaderImpl;
import com.liferay.portlet.documentlibrary.util.DLImpl;
import com.liferay.site.navigation.service.SiteNavigationMenuItemLocalService;
import com.liferay.site.navigation.service.SiteNavigationMenuItemLocalServiceUtil;
import com.liferay.site.navigation.service.SiteNavigationMenuLocalService;
import com.liferay.site.navigation.service.SiteNavigationMenuLocalServiceUtil;
import com.liferay.style.book.service.StyleBookEntryLocalService;
import com.liferay.style.book.service.StyleBookEntryLocalServiceUtil;

import java.util.function.Consumer;

import org.osgi.framework.BundleContext;

import portal.service.AssetCategoryLocalServiceStub;
import portal.service.AssetEntryLocalServiceStub;
import portal.service.AssetRendererFactoryStub;
import portal.service.CalendarBookingLocalServiceStub;
import portal.service.ClassNameLocalServiceStub;
import portal.service.CompanyLocalServiceStub;
import portal.service.ContactLocalServiceStub;
import portal.service.DDMStructureLinkLocalServiceStub;
import portal.service.DDMStructureLocalServiceStub;
import portal.service.DDMStructureManagerStub;
import portal.service.DLAppLocalServiceStub;
import portal.service.DLFileEntryLocalServiceStub;
import portal.service.DLFileEntryMetadataLocalServiceStub;
import portal.service.DLFileEntryTypeLocalServiceStub;
import portal.service.DLFileVersionLocalServiceStub;
import portal.service.DLStoreStub;
import portal.service.DynamicQueryStub;
import portal.service.ExpandoBridgeFactoryStub;
import portal.service.FriendlyURLNormalizerStub;
import portal.service.GroupLocalServiceStub;
import portal.service.HtmlParserStub;
import portal.service.ImageLocalServiceStub;
import portal.service.JSONFactoryStub;
import portal.service.JournalArticleLocalServiceStub;
import portal.service.LanguageStub;
import portal.service.LayoutLocalServiceStub;
import portal.service.LayoutSetLocalServiceStub;
import portal.service.MimeTypesStub;
import portal.service.OrganizationLocalServiceStub;
import portal.service.PDFProcessorStub;
import portal.service.PageLookLocalServiceStub;
import portal.service.PortalCacheManagerStub;
import portal.service.PortalStub;
import portal.service.PortletFileRepositoryStub;
import portal.service.PortletLocalServiceStub;
import portal.service.PortletPreferencesLocalServiceStub;
import portal.service.PortletURLFactoryStub;
import portal.service.SearchStub;
import portal.service.SiteNavigationMenuLocalServiceStub;
import portal.service.ThemeLocalServiceStub;
import portal.service.VirtualHostLocalServiceStub;

public class Services {

	public static void install(BundleContext bundleContext) {
		PropsUtil.setProps(new PropsImpl());

		new BeanPropertiesUtil().setBeanProperties(new BeanPropertiesImpl());
		new SAXReaderUtil().setSAXReader(new SAXReaderImpl());
		new LocalizationUtil().setLocalization(new LocalizationImpl());
		new SecureXMLFactoryProviderUtil().setSecureXMLFactoryProvider(new SecureXMLFactoryProviderImpl());
		new FileUtil().setFile(FileImpl.getInstance());
		new FastDateFormatFactoryUtil().setFastDateFormatFactory(new FastDateFormatFactoryImpl());
		// The portal's own DL: TemplateNode builds a 7.4 document or image field's URL with DLUtil
		new DLUtil().setDL(new DLImpl());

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

		_set(bundleContext, JournalArticleLocalService.class, new JournalArticleLocalServiceStub(), JournalArticleLocalServiceUtil::setService);
		_set(bundleContext, JournalArticleService.class, new JournalArticleLocalServiceStub(), JournalArticleServiceUtil::setService);
		_set(bundleContext, RestrictionsFactory.class, new DynamicQueryStub.RestrictionsFactory(), new RestrictionsFactoryUtil()::setRestrictionsFactory);
		_set(bundleContext, DDMStructureLocalService.class, new DDMStructureLocalServiceStub(), DDMStructureLocalServiceUtil::setService);
		_set(bundleContext, DDMTemplateLocalService.class, new DDMStructureLocalServiceStub(), DDMTemplateLocalServiceUtil::setService);
		_set(bundleContext, CalendarBookingLocalService.class, new CalendarBookingLocalServiceStub(), CalendarBookingLocalServiceUtil::setService);
		_set(bundleContext, AssetEntryLocalService.class, new AssetEntryLocalServiceStub(), AssetEntryLocalServiceUtil::setService);
		_set(bundleContext, AssetEntryService.class, new AssetEntryLocalServiceStub(), AssetEntryServiceUtil::setService);
		_set(bundleContext, AssetLinkLocalService.class, new AssetEntryLocalServiceStub(), AssetLinkLocalServiceUtil::setService);
		_set(bundleContext, AssetCategoryLocalService.class, new AssetCategoryLocalServiceStub(), AssetCategoryLocalServiceUtil::setService);
		_set(bundleContext, AssetCategoryPropertyLocalService.class, new AssetCategoryLocalServiceStub(), AssetCategoryPropertyLocalServiceUtil::setService);
		_set(bundleContext, AssetTagLocalService.class, new AssetCategoryLocalServiceStub(), AssetTagLocalServiceUtil::setService);
		_set(bundleContext, AssetVocabularyLocalService.class, new AssetCategoryLocalServiceStub(), AssetVocabularyLocalServiceUtil::setService);
		_set(bundleContext, Queries.class, new SearchStub.Queries(), null);
		_set(bundleContext, Searcher.class, new SearchStub.Searcher(), null);
		_set(bundleContext, SearchRequestBuilderFactory.class, new SearchStub.SearchRequestBuilderFactory(), null);
		_set(bundleContext, Sorts.class, new SearchStub.Sorts(), null);
		_set(bundleContext, PortalCacheManager.class, new PortalCacheManagerStub(), null);
		_set(bundleContext, ThemeLocalService.class, new ThemeLocalServiceStub(), ThemeLocalServiceUtil::setService);
		_set(bundleContext, PortletPreferencesLocalService.class, new PortletPreferencesLocalServiceStub(), PortletPreferencesLocalServiceUtil::setService);
		_set(bundleContext, ExpandoBridgeFactory.class, new ExpandoBridgeFactoryStub(), null);
		_set(bundleContext, OrganizationLocalService.class, new OrganizationLocalServiceStub(), OrganizationLocalServiceUtil::setService);
		_set(bundleContext, ListTypeService.class, new OrganizationLocalServiceStub(), ListTypeServiceUtil::setService);
		_set(bundleContext, PhoneLocalService.class, new ContactLocalServiceStub(), PhoneLocalServiceUtil::setService);
		_set(bundleContext, EmailAddressLocalService.class, new ContactLocalServiceStub(), EmailAddressLocalServiceUtil::setService);
		_set(bundleContext, WebsiteLocalService.class, new ContactLocalServiceStub(), WebsiteLocalServiceUtil::setService);
		_set(bundleContext, AddressLocalService.class, new ContactLocalServiceStub(), AddressLocalServiceUtil::setService);
		_set(bundleContext, VirtualHostLocalService.class, new VirtualHostLocalServiceStub(), VirtualHostLocalServiceUtil::setService);
		_set(bundleContext, LayoutFriendlyURLLocalService.class, new VirtualHostLocalServiceStub(), LayoutFriendlyURLLocalServiceUtil::setService);
		_set(bundleContext, SiteNavigationMenuLocalService.class, new SiteNavigationMenuLocalServiceStub(), SiteNavigationMenuLocalServiceUtil::setService);
		_set(bundleContext, SiteNavigationMenuItemLocalService.class, new SiteNavigationMenuLocalServiceStub(), SiteNavigationMenuItemLocalServiceUtil::setService);
		_set(bundleContext, StyleBookEntryLocalService.class, new PageLookLocalServiceStub(), StyleBookEntryLocalServiceUtil::setService);
		_set(bundleContext, LayoutSEOEntryLocalService.class, new PageLookLocalServiceStub(), LayoutSEOEntryLocalServiceUtil::setService);
		_set(bundleContext, PortletLocalService.class, new PortletLocalServiceStub(), PortletLocalServiceUtil::setService);
		_set(bundleContext, PortletPreferencesFactory.class, new PortletLocalServiceStub(), new PortletPreferencesFactoryUtil()::setPortletPreferencesFactory);
		_set(bundleContext, PortletURLFactory.class, new PortletURLFactoryStub(), new PortletURLFactoryUtil()::setPortletURLFactory);
		_set(bundleContext, DLFileEntryLocalService.class, new DLFileEntryLocalServiceStub(), DLFileEntryLocalServiceUtil::setService);
		_set(bundleContext, DLFileVersionLocalService.class, new DLFileVersionLocalServiceStub(), DLFileVersionLocalServiceUtil::setService);
		_set(bundleContext, DLFileVersionService.class, new DLFileVersionLocalServiceStub(), DLFileVersionServiceUtil::setService);
		_set(bundleContext, DLAppLocalService.class, new DLAppLocalServiceStub(), DLAppLocalServiceUtil::setService);
		_set(bundleContext, DLAppService.class, new DLAppLocalServiceStub(), DLAppServiceUtil::setService);
		_set(bundleContext, DLFileEntryTypeLocalService.class, new DLFileEntryTypeLocalServiceStub(), DLFileEntryTypeLocalServiceUtil::setService);
		_set(bundleContext, DLProcessorHelper.class, new PDFProcessorStub(), null);
		_set(bundleContext, DDMStructureLinkLocalService.class, new DDMStructureLinkLocalServiceStub(), DDMStructureLinkLocalServiceUtil::setService);
		_set(bundleContext, DDMStructureManager.class, new DDMStructureManagerStub(), null);
		_set(bundleContext, DDMStructureLinkManager.class, new DDMStructureManagerStub(), null);
		_set(bundleContext, StorageEngineManager.class, new DDMStructureManagerStub(), null);
		_set(bundleContext, DLFileEntryMetadataLocalService.class, new DLFileEntryMetadataLocalServiceStub(), DLFileEntryMetadataLocalServiceUtil::setService);
		_set(bundleContext, DLStore.class, new DLStoreStub(), new DLStoreUtil()::setStore);
		_set(bundleContext, PortletFileRepository.class, new PortletFileRepositoryStub(), null);
		_set(bundleContext, ImageLocalService.class, new ImageLocalServiceStub(), ImageLocalServiceUtil::setService);
		_set(bundleContext, MimeTypes.class, new MimeTypesStub(), null);
		// Only documents, web content and calendar bookings get an asset renderer factory here.
		// The portal registers one for the asset type of each installed app, so assets of other
		// class names find no factory.
		_set(
			bundleContext, AssetRendererFactory.class,
			new AssetRendererFactoryStub(
				DLFileEntry.class.getName(), "document", DLFileEntryLocalServiceUtil::getFileEntry),
			null);
		_set(
			bundleContext, AssetRendererFactory.class,
			new AssetRendererFactoryStub(
				JournalArticle.class.getName(), "content", JournalArticleLocalServiceUtil::getLatestArticle),
			null);
		_set(
			bundleContext, AssetRendererFactory.class,
			new AssetRendererFactoryStub(
				CalendarBooking.class.getName(), "calendar", CalendarBookingLocalServiceUtil::getCalendarBooking),
			null);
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
