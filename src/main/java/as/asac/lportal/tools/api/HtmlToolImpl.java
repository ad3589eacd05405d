/*
 * Registers HtmlTool at ranking 100 and passes text extraction straight to the platform's
 * HtmlParserUtil, adding no handling of its own.
 */
package as.asac.lportal.tools.api;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.HtmlParserUtil;

import org.osgi.service.component.annotations.Component;

@Component(immediate = true, property = { "service.ranking:Integer=100" }, service = HtmlTool.class)
public class HtmlToolImpl implements HtmlTool {

	@Override
	public String extractText(final String html) {
		return HtmlParserUtil.extractText(html);
	}

	private static final Log _log = LogFactoryUtil.getLog(HtmlToolImpl.class);

}
