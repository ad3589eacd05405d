/*
 * Passes friendly URL normalization straight to FriendlyURLNormalizerUtil and is registered as the
 * FriendlyURLNormalizerTool service with ranking 100, so OSGi prefers it over lower-ranked ones.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.portal.kernel.util.FriendlyURLNormalizerUtil;

import org.osgi.service.component.annotations.Component;

@Component(
	immediate = true,
	property = {
		"service.ranking:Integer=100"
	},
	service = FriendlyURLNormalizerTool.class
)
public class FriendlyURLNormalizerToolImpl implements FriendlyURLNormalizerTool {

	@Override
	@MethodInfo(params = "String friendlyURL")
	public String normalize(String friendlyURL) {
		return FriendlyURLNormalizerUtil.normalize(friendlyURL);
	}

}
