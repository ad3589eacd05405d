/*
 * Stand-in for the portal's asset renderers of web content, documents and calendar bookings: the asset
 * object, its form values reader, and its view URL in context, which for an article with a display
 * page is that page's URL and the article's URL title after "/-/".
 */
package portal.model;

import com.liferay.asset.kernel.model.AssetRendererFactory;
import com.liferay.asset.kernel.model.DDMFormValuesReader;
import com.liferay.document.library.asset.DLFileEntryDDMFormValuesReader;
import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.journal.model.JournalArticle;
import com.liferay.portal.kernel.model.GroupedModel;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletResponse;
import com.liferay.portal.kernel.service.LayoutLocalServiceUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portal.repository.liferayrepository.model.LiferayFileEntry;
import com.liferay.portal.repository.liferayrepository.model.LiferayFileVersion;

import java.util.Locale;

import javax.portlet.PortletRequest;

import portal.Data;
import portal.Stub;

public class AssetRendererStub {

	public AssetRendererStub(Object assetObject, AssetRendererFactory<?> assetRendererFactory) {
		_assetObject = assetObject;
		_assetRendererFactory = assetRendererFactory;
	}

	public Object getAssetObject() {
		return _assetObject;
	}

	public AssetRendererFactory<?> getAssetRendererFactory() {
		return _assetRendererFactory;
	}

	public DDMFormValuesReader getDDMFormValuesReader() throws Exception {
		if (_assetObject instanceof DLFileEntry) {
			DLFileEntry dlFileEntry = (DLFileEntry)_assetObject;

			return new DLFileEntryDDMFormValuesReader(
				new LiferayFileEntry(dlFileEntry), new LiferayFileVersion(dlFileEntry.getFileVersion()));
		}

		JournalArticleStub journalArticleStub = (JournalArticleStub)Stub.standIn(_assetObject);

		return Stub.of(DDMFormValuesReader.class, new Object() {

			public com.liferay.dynamic.data.mapping.kernel.DDMFormValues getDDMFormValues() {
				return journalArticleStub.getDDMFormValues();
			}

		});
	}

	public long getGroupId() {
		return ((GroupedModel)_assetObject).getGroupId();
	}

	/**
	 * The thumbnail that the data file gives the asset object, if any.
	 */
	public String getThumbnailPath(PortletRequest portletRequest) {
		// Only the data file's thumbnailPath counts here, giving null when there is none. The
		// portal's renderers work a thumbnail out of the entry itself and fall back to a default
		// image.
		return Data.properties(_assetObject).optString("thumbnailPath", null);
	}

	public String getURLViewInContext(
			LiferayPortletRequest liferayPortletRequest, LiferayPortletResponse liferayPortletResponse,
			String noSuchEntryRedirect)
		throws Exception {

		if (!(_assetObject instanceof JournalArticle) ||
			Validator.isNull(((JournalArticle)_assetObject).getLayoutUuid())) {

			return noSuchEntryRedirect;
		}

		JournalArticle article = (JournalArticle)_assetObject;

		Layout layout = LayoutLocalServiceUtil.fetchLayout(
			article.getLayoutUuid(), article.getGroupId(), false);

		if (layout == null) {
			return noSuchEntryRedirect;
		}

		return PortalUtil.getLayoutFullURL(
			layout, (ThemeDisplay)liferayPortletRequest.getAttribute(WebKeys.THEME_DISPLAY)) + "/-/" +
				article.getUrlTitle();
	}

	/**
	 * The locale is ignored, and only a web content article has a URL title here. The portal's web
	 * content renderer gives the URL title in that locale.
	 */
	public String getUrlTitle(Locale locale) {
		return (_assetObject instanceof JournalArticle) ? ((JournalArticle)_assetObject).getUrlTitle() : null;
	}

	private final Object _assetObject;
	private final AssetRendererFactory<?> _assetRendererFactory;

}
