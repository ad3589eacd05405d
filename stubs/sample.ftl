<#list ["assetCategoryTool", "assetPublisherTool", "assetTool", "breadcrumbTool", "ddmStructureTool", "ddmTool", "dlTool", "expandoTool", "friendlyURLNormalizerTool", "geoTool", "groupTool", "htmlTool", "httpTool", "journalTool", "layoutTool", "localizationTool", "mathUtilTool", "portletTool", "siteNavigationMenuTool", "themeTool", "typeSettingsTool", "urlContentTool", "urlDecoderTool", "weatherTool"] as name>
${name}: ${(.vars[name]?has_content)?then("ok", "missing")}
</#list>
geoTool.utmNorthToLatLng: ${geoTool.utmNorthToLatLng("268000 4812000", 30)}
geoTool.utmToLatLng: ${geoTool.utmToLatLng(268000, 4812000, 30, "gov.nasa.worldwind.avkey.North")}
friendlyURLNormalizerTool.normalize: ${friendlyURLNormalizerTool.normalize("Árbol de Navidad 2026!")}
htmlTool.extractText: ${htmlTool.extractText("<p>Hola <b>mundo</b></p>")}
urlDecoderTool.decodeURL: ${urlDecoderTool.decodeURL("Informe%20anual%202026.pdf")}
typeSettingsTool.getTypeSettingsKey: ${typeSettingsTool.getTypeSettingsKey("cssClass=destacado\nfontAwesome=fa-home", "fontAwesome")}
