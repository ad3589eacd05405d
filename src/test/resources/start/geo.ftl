${geoTool.utmNorthToLatLng("268000 4812000", 30)};${geoTool.utmToLatLng(268000, 4812000, 30, "gov.nasa.worldwind.avkey.North")}
