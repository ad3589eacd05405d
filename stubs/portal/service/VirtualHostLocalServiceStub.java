/*
 * Stand-in for the portal's VirtualHostLocalService and LayoutFriendlyURLLocalService: the data
 * file's "virtualHosts" (a page set's host names) and the pages' friendly URL per language (a
 * page's "friendlyURL" given as an object by language id).
 */
package portal.service;

import com.liferay.portal.kernel.exception.NoSuchLayoutFriendlyURLException;
import com.liferay.portal.kernel.model.LayoutFriendlyURL;
import com.liferay.portal.kernel.model.VirtualHost;
import com.liferay.portal.model.impl.LayoutFriendlyURLImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

import portal.Data;

public class VirtualHostLocalServiceStub {

	public LayoutFriendlyURL getLayoutFriendlyURL(long plid, String languageId)
		throws NoSuchLayoutFriendlyURLException {

		return getLayoutFriendlyURLs(plid).stream().filter(
			layoutFriendlyURL -> layoutFriendlyURL.getLanguageId().equals(languageId)
		).findFirst().orElseThrow(
			() -> new NoSuchLayoutFriendlyURLException("No friendly URL of page " + plid + " in " + languageId));
	}

	public List<LayoutFriendlyURL> getLayoutFriendlyURLs(long plid) {
		List<LayoutFriendlyURL> layoutFriendlyURLs = new ArrayList<>();

		for (Object layout : Data.json.optJSONArray("layouts", new JSONArray())) {
			JSONObject friendlyURLs = ((JSONObject)layout).optJSONObject("friendlyURL");

			if ((friendlyURLs == null) || (((JSONObject)layout).optLong("plid") != plid)) {
				continue;
			}

			for (String languageId : friendlyURLs.keySet()) {
				// Only the plid, language id and friendly URL are set in this stub, so the other
				// fields keep their defaults, unlike the portal, whose stored friendly URLs also
				// carry their own id, group and company.
				LayoutFriendlyURL layoutFriendlyURL = new LayoutFriendlyURLImpl();

				layoutFriendlyURL.setPlid(plid);
				layoutFriendlyURL.setLanguageId(languageId);
				layoutFriendlyURL.setFriendlyURL(friendlyURLs.getString(languageId));

				layoutFriendlyURLs.add(layoutFriendlyURL);
			}
		}

		return layoutFriendlyURLs;
	}

	public List<VirtualHost> getVirtualHosts(long companyId, long layoutSetId) {
		return Data.stream(VirtualHost.class).filter(
			virtualHost -> (virtualHost.getCompanyId() == companyId) && (virtualHost.getLayoutSetId() == layoutSetId)
		).collect(Collectors.toList());
	}

}
