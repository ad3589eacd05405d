package as.asac.lportal.tools.api;

import com.liferay.asset.kernel.model.AssetCategory;
import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.asset.kernel.model.AssetRenderer;
import com.liferay.journal.model.JournalArticle;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletResponse;

import java.util.List;
import java.util.Locale;

/**
 * This interface is the contract for asset helper operations. The implementations are bound by the
 * consumers.
 */
public interface AssetTool {

    /**
     * This is the fully qualified JournalArticle class name, evaluated once when the interface is
     * initialized.
     */
    public static final String JOURNAL_ARTICLE_CLASSNAME =
            JournalArticle.class.getName();

    /**
     * element and cssClass are passed through to the generated markup. The locale selects the
     * category names.
     */
    public String getCategoriesMarkup(
            AssetEntry assetEntry, String element,String cssClass, Locale locale);

    public String[] getCategories(
            AssetEntry assetEntry, Locale locale);


    public String getCategoriesNames(
            AssetEntry assetEntry, Locale locale);

    /**
     * This overload takes no locale. Use the three-argument form when a specific language is
     * needed.
     */
    public String getFieldValue(AssetRenderer assetRenderer, String fieldReference);


    public String getFieldValue(AssetRenderer assetRenderer, String fieldReference,
            Locale loc);


    /**
     * The method takes a list and returns a list. Whether the input is reordered in place depends
     * on the implementation.
     */
    public List<AssetCategory> sortCategories(List<AssetCategory> categories);


    public String getAssetThumbnailPath(AssetEntry assetEntry);


    /**
     * Obtiene las noticias relacionadas con la entrada assetEntry que estan aprobadas
     * @param assetEntry
     * @return
     * @throws PortalException
     */
    public List<JournalArticle> getRelatedJournalArticlesApproved(
            AssetEntry assetEntry) throws PortalException;


    /**
     * This may throw PortalException when related entries cannot be loaded.
     */
    public List<AssetEntry> getRelatedAssets(
            AssetEntry assetEntry)  throws PortalException;

    /**
     * Obtiene una cadena con los activos relacionados con la entrada assetEntry en forma de listado numerado. Cada elemento del listado tendrá un enlace al activo relacionado
     * @param assetEntry Activo que asociado al activo relacionados
     * @param cssClassWrapper CSS Class del listado
     * @param cssClass CSS Class de cada activo
     * @param cssClassImage CSS Class de la imagen
     * @param liferayPortletRequest
     * @param liferayPortletResponse
     * @return Listado con los activos relacionados
     * @throws PortalException
     */
    public String getHTMLRelatedAssets(
            AssetEntry assetEntry,String cssClassWrapper,String cssClass,String cssClassImage,
            LiferayPortletRequest liferayPortletRequest,
            LiferayPortletResponse liferayPortletResponse)
            throws PortalException ;


    /**
     * Obtiene una cadena con los activos relacionados con la entrada assetEntry en forma de listado numerado. Cada elemento del listado tendrá un enlace al activo relacionado
     * @param assetEntry Activo que asociado al activo relacionados
     * @param cssClassWrapper CSS Class del listado
     * @param cssClass CSS Class de cada activo
     * @param cssClassImage CSS Class de la imagen
     * @param liferayPortletRequest
     * @param liferayPortletResponse
     * @param showOthers Sin activos relacionados, busca otros con las mismas categorías
     * @param max Número máximo de esos otros activos
     * @return Listado con los activos relacionados
     * @throws PortalException
     */
    public String getHTMLRelatedAssets(AssetEntry assetEntry,
            String cssClassWrapper, String cssClass,String cssClassImage, LiferayPortletRequest liferayPortletRequest,
            LiferayPortletResponse liferayPortletResponse, boolean showOthers,int max)
            throws PortalException ;

}
