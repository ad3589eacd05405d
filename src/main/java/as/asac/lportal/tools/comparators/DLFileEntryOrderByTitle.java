/*
 * Orders document library file entries alphabetically by title, ignoring case, wherever the portal
 * takes an OrderByComparator. Both arguments must be DLFileEntry objects, or the casts fail.
 */
package as.asac.lportal.tools.comparators;

import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.portal.kernel.util.OrderByComparator;

public class DLFileEntryOrderByTitle extends OrderByComparator {

	@Override
	public int compare(Object o1, Object o2) {
		DLFileEntry entry1 = (DLFileEntry) o1;
		DLFileEntry entry2 = (DLFileEntry) o2;
		return entry1.getTitle().compareToIgnoreCase(entry2.getTitle());
	}
}
