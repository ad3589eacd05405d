/*
 * Stand-in for the portal's HtmlParser: the text of an HTML fragment, through jsoup.
 */
package portal.service;

import org.jsoup.Jsoup;

public class HtmlParserStub {

	public String extractText(String html) {
		return Jsoup.parse(html).text();
	}

}
