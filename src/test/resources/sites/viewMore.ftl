[${portletTool.getViewMoreLinkHTML(renderRequest, renderResponse)}]|${portletTool.getPortletTitle(themeDisplay.getPortletDisplay(), themeDisplay)}
