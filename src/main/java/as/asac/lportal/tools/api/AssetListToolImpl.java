/*
 * Publishes an immediate OSGi component under the AssetListTool service with ranking 100. It holds
 * injected references to the asset list entry local service and the asset list asset entry
 * provider. Under the default Declarative Services rules, the component stays inactive until both
 * services are available.
 */
package as.asac.lportal.tools.api;

import com.liferay.asset.list.asset.entry.provider.AssetListAssetEntryProvider;
import com.liferay.asset.list.service.AssetListEntryLocalService;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component(immediate = true, property = {"service.ranking:Integer=100"}, service = AssetListTool.class)
public class AssetListToolImpl implements AssetListTool {

	@Reference
	private AssetListEntryLocalService _assetListEntryLocalService;
	@Reference
	private AssetListAssetEntryProvider _assetListAssetEntryProvider;
	
	private static final Log _log = LogFactoryUtil.getLog(AssetListToolImpl.class);
}
