<#list themeDisplay.getLayout().getNameMap() as l, name>${l}=${localizationTool.getLocalizationPreference(portletPreferences, "title", l)};</#list>
