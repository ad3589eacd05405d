package as.asac.lportal.tools.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class GeoToolImplTest {

	@Test
	public void utmNorthToLatLng() {
		String[] latLng = new GeoToolImpl().utmNorthToLatLng("268000 4812000", 30).split(",");

		assertEquals(43.425, Double.parseDouble(latLng[0]), 0.001);
		assertEquals(-5.866, Double.parseDouble(latLng[1]), 0.001);
	}

}
