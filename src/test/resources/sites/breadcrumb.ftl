${breadcrumbTool.getBreadcrumb(layoutTool.getLayoutByPlid(103), "breadcrumb", "item", true, themeDisplay)}
${breadcrumbTool.getBreadcrumb(layoutTool.getLayoutByPlid(103), "breadcrumb", "item", "link", false, true, themeDisplay)}
${breadcrumbTool.getBreadcrumb(layoutTool.getLayoutByPlid(100), "breadcrumb", "item", "link", false, true, themeDisplay)}
