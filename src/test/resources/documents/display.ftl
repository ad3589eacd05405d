<#assign png = dlTool.getDLFileEntryByUuid("u-png", 20) jpg = dlTool.getDLFileEntryByUuid("u-jpg", 20)>
${dlTool.getFriendlyName(png)}|${dlTool.getAccessibleTitleByDLFileEntry(jpg)}|${dlTool.getHumanFileSize(512)}|${dlTool.getHumanFileSize(1536)}|${dlTool.getHumanFileSize(5242880)}|${dlTool.getHumanFileSize(3221225472)}|${dlTool.getExtensionPath("/documents/20/50/a.jpg")}
