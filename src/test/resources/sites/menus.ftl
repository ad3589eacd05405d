<#list siteNavigationMenuTool.getSiteNavigationMenu("Principal", themeDisplay) as i>${i.getSiteNavigationMenuItemId()} </#list>${siteNavigationMenuTool.getSiteNavigationMenu("Nada", themeDisplay)?size}
${siteNavigationMenuTool.getSiteNavigationMenuItemsHTML("Principal", {"listCssClass": "menu", "showChildren": "true", "collapsible": "true", "fontAwesomeClassDown": "fa-down"}, themeDisplay)}
${siteNavigationMenuTool.getSiteNavigationMenuLink("Principal", themeDisplay)}
${siteNavigationMenuTool.getSiteNavigationMenuLink("Redes", "enlaces", "enlace", themeDisplay)}
${siteNavigationMenuTool.getSiteNavigationMenuFA("Redes", themeDisplay)}
[${siteNavigationMenuTool.getSiteNavigationMenuItemsHTML("Nada", {}, themeDisplay)}${siteNavigationMenuTool.getSiteNavigationMenuLink("Nada", themeDisplay)}${siteNavigationMenuTool.getSiteNavigationMenuFA("Nada", themeDisplay)}]
