/*
 * Renders weather templates through one Start built from src/test/resources/weather/data.json. It
 * then counts, in AemetServer.requests, how often each location code reached the AEMET server, and
 * the last test calls WebCachePoolUtil directly.
 */
package portal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.liferay.portal.kernel.webcache.WebCacheItem;
import com.liferay.portal.kernel.webcache.WebCachePoolUtil;

import java.nio.file.Path;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class WeatherTest {

	@BeforeAll
	public static void setUp() throws Exception {
		_start = Start.start(Path.of("src/test/resources/weather/data.json"));
	}

	@AfterAll
	public static void tearDown() throws Exception {
		_start.stop();
	}

	@Test
	public void getWeatherFetchesOnceWithinTheRefreshTime() throws Exception {
		assertEquals("Gijón Gijón Europe/Madrid\nfalse\n", _render("weather.ftl"));
		// AemetServer.requests is static and isn't cleared here, so this counts every request for
		// 33024 made so far in the run. A count of one means the second lookup came from the
		// cache.
		assertEquals(1, Collections.frequency(AemetServer.requests, "33024"));
	}

	@Test
	public void dayGettersReadTheDay() throws Exception {

		// The hourly value nearest to the hour now in the forecast's time zone

		int hour = Calendar.getInstance(TimeZone.getTimeZone("Europe/Madrid")).get(Calendar.HOUR_OF_DAY);

		// Picks the slot among 6, 12, 18 and 24 that is closest to the hour. Hour 14 is 8, 2, 4
		// and 10 away from them, so it picks 12, whose expected value in the map below is 12.
		int nearest = Stream.of(6, 12, 18, 24).min((a, b) -> Math.abs(a - hour) - Math.abs(b - hour)).get();

		String day0 = "15 " + Map.of(6, 7, 12, 12, 18, 11, 24, 8).get(nearest) +
			" 6 14 85 NO 20 10/03/2026 2026-03-10 00:00\n";
		String day1 = "12 16 5 16 10 S 10 11/03/2026 2026-03-11 00:00\n";

		assertEquals(day0 + day0 + day1 + day1, _render("days.ftl"));
	}

	@Test
	public void unknownLocationGivesNullAndIsNotCached() throws Exception {
		assertEquals("false false\n", _render("unknown.ftl"));
		// Two requests for 99999 means a null result isn't cached, so each lookup in the template
		// reached the server.
		assertEquals(2, Collections.frequency(AemetServer.requests, "99999"));
	}

	@Test
	public void cacheEntryLivesForTheRefreshTime() throws Exception {
		AtomicInteger converts = new AtomicInteger();

		WebCacheItem webCacheItem = new WebCacheItem() {

			@Override
			public Object convert(String key) {
				// Counts its own calls, so the value returned tells how often the pool converted
				// the key.
				return converts.incrementAndGet();
			}

			@Override
			public long getRefreshTime() {
				return 1000;
			}

		};

		assertEquals(1, WebCachePoolUtil.get("key", webCacheItem));
		assertEquals(1, WebCachePoolUtil.get("key", webCacheItem));

		// Waits past the 1000 ms refresh time, so the next get converts again and returns 2.
		Thread.sleep(1100);

		assertEquals(2, WebCachePoolUtil.get("key", webCacheItem));
	}

	private String _render(String template) throws Exception {
		return StartTest.render(_start, "weather/" + template);
	}

	private static Start _start;

}
