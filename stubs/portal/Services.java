/*
 * Wiring of the portal stand-in: sets the stand-in services into the kernel's *Util classes and
 * registers them in the registry, as the portal's own start would.
 */
package portal;

import com.liferay.asset.kernel.model.AssetRendererFactory;
import com.liferay.document.library.asset.DLFileEntryDDMFormValuesReader;
import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.processor.DLProcessorHelper;
import com.liferay.document.library.kernel.service.DLAppLocalService;
import com.liferay.document.library.kernel.store.DLStore;
import com.liferay.document.library.kernel.store.DLStoreUtil;
import com.liferay.document.library.kernel.service.DLAppLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLAppService;
import com.liferay.document.library.kernel.service.DLAppServiceUtil;
import com.liferay.document.library.kernel.service.DLFileEntryLocalService;
import com.liferay.document.library.kernel.service.DLFileEntryMetadataLocalService;
import com.liferay.document.library.kernel.service.DLFileEntryMetadataLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLFileEntryTypeLocalService;
import com.liferay.document.library.kernel.service.DLFileEntryTypeLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLFileVersionLocalService;
import com.liferay.document.library.kernel.service.DLFileVersionLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLFileVersionService;
import com.liferay.document.library.kernel.service.DLFileVersionServiceUtil;
import com.liferay.dynamic.data.mapping.kernel.DDMStructureLinkManager;
import com.liferay.dynamic.data.mapping.kernel.DDMStructureManager;
import com.liferay.dynamic.data.mapping.kernel.StorageEngineManager;
import com.liferay.dynamic.data.mapping.service.DDMStructureLinkLocalService;
import com.liferay.dynamic.data.mapping.service.DDMStructureLinkLocalServiceUtil;
import com.liferay.dynamic.data.mapping.service.DDMStructureLocalService;
import com.liferay.dynamic.data.mapping.service.DDMStructureLocalServiceUtil;
import com.liferay.portal.json.JSONObjectImpl;
import com.liferay.portal.kernel.json.JSONFactory;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.language.Language;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.service.ClassNameLocalService;
import com.liferay.portal.kernel.service.ClassNameLocalServiceUtil;
import com.liferay.portal.kernel.service.CompanyLocalService;
import com.liferay.portal.kernel.service.CompanyLocalServiceUtil;
import com.liferay.portal.kernel.portletfilerepository.PortletFileRepository;
import com.liferay.portal.kernel.service.GroupLocalService;
import com.liferay.portal.kernel.service.GroupLocalServiceUtil;
import com.liferay.portal.kernel.service.ImageLocalService;
import com.liferay.portal.kernel.service.ImageLocalServiceUtil;
import com.liferay.portal.kernel.service.LayoutLocalService;
import com.liferay.portal.kernel.service.LayoutLocalServiceUtil;
import com.liferay.portal.kernel.service.LayoutSetLocalService;
import com.liferay.portal.kernel.service.LayoutSetLocalServiceUtil;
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
import com.liferay.portal.repository.liferayrepository.model.LiferayFileEntry;
import com.liferay.portal.repository.liferayrepository.model.LiferayFileVersion;
import com.liferay.portal.kernel.xml.SAXReaderUtil;
import com.liferay.portal.util.FastDateFormatFactoryImpl;
import com.liferay.portal.util.FileImpl;
import com.liferay.portal.util.LocalizationImpl;
import com.liferay.portal.util.PropsImpl;
import com.liferay.portal.xml.SAXReaderImpl;

import java.util.function.Consumer;

import org.osgi.framework.BundleContext;

import portal.service.AssetRendererFactoryStub;
import portal.service.ClassNameLocalServiceStub;
import portal.service.CompanyLocalServiceStub;
import portal.service.DDMStructureLinkLocalServiceStub;
import portal.service.DDMStructureLocalServiceStub;
import portal.service.DDMStructureManagerStub;
import portal.service.DLAppLocalServiceStub;
import portal.service.DLFileEntryLocalServiceStub;
import portal.service.DLFileEntryMetadataLocalServiceStub;
import portal.service.DLFileEntryTypeLocalServiceStub;
import portal.service.DLFileVersionLocalServiceStub;
import portal.service.DLStoreStub;
import portal.service.FriendlyURLNormalizerStub;
import portal.service.GroupLocalServiceStub;
import portal.service.HtmlParserStub;
import portal.service.ImageLocalServiceStub;
import portal.service.JSONFactoryStub;
import portal.service.LanguageStub;
import portal.service.LayoutLocalServiceStub;
import portal.service.LayoutSetLocalServiceStub;
import portal.service.MimeTypesStub;
import portal.service.PDFProcessorStub;
import portal.service.PortalStub;
import portal.service.PortletFileRepositoryStub;

public class Services {

	public static void install(BundleContext bundleContext) {
		PropsUtil.setProps(new PropsImpl());

		new SAXReaderUtil().setSAXReader(new SAXReaderImpl());
		new LocalizationUtil().setLocalization(new LocalizationImpl());
		new FileUtil().setFile(FileImpl.getInstance());
		new FastDateFormatFactoryUtil().setFastDateFormatFactory(new FastDateFormatFactoryImpl());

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
		_set(bundleContext, DLFileEntryLocalService.class, new DLFileEntryLocalServiceStub(), DLFileEntryLocalServiceUtil::setService);
		_set(bundleContext, DLFileVersionLocalService.class, new DLFileVersionLocalServiceStub(), DLFileVersionLocalServiceUtil::setService);
		_set(bundleContext, DLFileVersionService.class, new DLFileVersionLocalServiceStub(), DLFileVersionServiceUtil::setService);
		_set(bundleContext, DLAppLocalService.class, new DLAppLocalServiceStub(), DLAppLocalServiceUtil::setService);
		_set(bundleContext, DLAppService.class, new DLAppLocalServiceStub(), DLAppServiceUtil::setService);
		_set(bundleContext, DLFileEntryTypeLocalService.class, new DLFileEntryTypeLocalServiceStub(), DLFileEntryTypeLocalServiceUtil::setService);
		_set(bundleContext, DLProcessorHelper.class, new PDFProcessorStub(), null);
		_set(bundleContext, DDMStructureLocalService.class, new DDMStructureLocalServiceStub(), DDMStructureLocalServiceUtil::setService);
		_set(bundleContext, DDMStructureLinkLocalService.class, new DDMStructureLinkLocalServiceStub(), DDMStructureLinkLocalServiceUtil::setService);
		_set(bundleContext, DDMStructureManager.class, new DDMStructureManagerStub(), null);
		_set(bundleContext, DDMStructureLinkManager.class, new DDMStructureManagerStub(), null);
		_set(bundleContext, StorageEngineManager.class, new DDMStructureManagerStub(), null);
		_set(bundleContext, DLFileEntryMetadataLocalService.class, new DLFileEntryMetadataLocalServiceStub(), DLFileEntryMetadataLocalServiceUtil::setService);
		_set(bundleContext, DLStore.class, new DLStoreStub(), new DLStoreUtil()::setStore);
		_set(bundleContext, PortletFileRepository.class, new PortletFileRepositoryStub(), null);
		_set(bundleContext, ImageLocalService.class, new ImageLocalServiceStub(), ImageLocalServiceUtil::setService);
		_set(bundleContext, MimeTypes.class, new MimeTypesStub(), null);
		_set(
			bundleContext, AssetRendererFactory.class,
			new AssetRendererFactoryStub(
				DLFileEntry.class.getName(), DLFileEntryLocalServiceUtil::getFileEntry,
				dlFileEntry -> new DLFileEntryDDMFormValuesReader(
					new LiferayFileEntry((DLFileEntry)dlFileEntry),
					new LiferayFileVersion(((DLFileEntry)dlFileEntry).getFileVersion()))),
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
