/*
 * Stand-in for the portal's LayoutLocalService: the pages of the data file.
 */
package portal.service;

import com.liferay.portal.kernel.exception.NoSuchLayoutException;
import com.liferay.portal.kernel.model.Layout;

import portal.Data;

public class LayoutLocalServiceStub {

	public Layout fetchLayout(long plid) {
		return Data.stream(Layout.class).filter(layout -> layout.getPlid() == plid).findFirst().orElse(null);
	}

	public Layout getLayout(long plid) throws NoSuchLayoutException {
		Layout layout = fetchLayout(plid);

		if (layout == null) {
			throw new NoSuchLayoutException("No page " + plid);
		}

		return layout;
	}

}
