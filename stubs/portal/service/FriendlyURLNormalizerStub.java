/*
 * Stand-in for the portal's FriendlyURLNormalizer: lower case, accents folded, and each run of
 * other characters than letters, digits and "/" made one dash, as the portal's friendly URLs look.
 */
package portal.service;

import java.text.Normalizer;

public class FriendlyURLNormalizerStub {

	public String normalize(String friendlyURL) {
		if (friendlyURL == null) {
			return null;
		}

		String normalized = Normalizer.normalize(friendlyURL.toLowerCase(), Normalizer.Form.NFD);

		normalized = normalized.replaceAll("\\p{M}", "").replaceAll("[^a-z0-9/]+", "-");

		return normalized.replaceAll("^-+|-+$", "");
	}

}
