<#assign pid = "com_liferay_asset_publisher_web_portlet_AssetPublisherPortlet_INSTANCE_abc">
${portletTool.getPreference(request, "linkToLayoutUuid")}|${portletTool.getPreference(request, "nada")}|${portletTool.getPreference("viewMoreTitle_es_ES", 1, 20, 0, 3, 102, pid)}|${portletTool.getPreference("showViewMore", 1, 20, 0, 3, 100, pid)!"null"}|${portletTool.getPreference("", 1, 20, 0, 3, 100, pid)!"null"}
${portletTool.getPreference("", 1, 20, 0, 3, 102, pid)}
${portletTool.createURL(request, pid, 102, "RENDER_PHASE", {"mvcPath": "/view.jsp"})}
<#list ["pop_up", "maximized", "other"] as s>${portletTool.createURL(request, pid, 101, "ACTION_PHASE", s, {})} </#list>
${portletTool.getPortletId(request)}|${portletTool.getPortletTitle(themeDisplay.getPortletDisplay(), themeDisplay)}|${portletTool.sessionMessagesContainsKey(request, "requestProcessed")?c}|${portletTool.sessionMessagesContainsKey(request, "nada")?c}
${portletTool.getViewMoreLinkHTML(renderRequest, renderResponse)}
${assetPublisherTool.getViewMoreLinkHTML(renderRequest, renderResponse, "destacado")}|${assetPublisherTool.getDefaultAssetPublisherId(layoutTool.getLayoutByPlid(101))}|${assetPublisherTool.getDefaultAssetPublisherId(layoutTool.getLayoutByPlid(100))}
