<#list layoutTool.getMenu(themeDisplay, "Principal") as l>${l.getPlid()} </#list>${layoutTool.getMenu(themeDisplay, "Nada")?size}
${layoutTool.getMenuNavigation(themeDisplay, "Principal", "nav", "nav-item", true, true)}
${layoutTool.getMenuNavigation(themeDisplay, "Principal", "nav", "nav-item", false, false, true, "fa-down", "fa-right")}
${layoutTool.getMenuNavigation(themeDisplay, "Redes", {"listCssClass": "redes", "showIcon": "true"})}
${layoutTool.getMenuNavigation(themeDisplay, "Principal", "nav", "item", true, false, false, "", "", true, false, false, 1)}
${layoutTool.getLayoutNavigation(layoutTool.getLayoutByPlid(101), "fa-down", "fa-right", false, false, [1], false, [1], false, [1], 1, -1, false, "toggle", "collapse", "", "", "", "", "", themeDisplay)}
