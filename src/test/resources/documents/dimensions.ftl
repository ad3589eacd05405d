<#assign png = dlTool.getDLFileEntryByUuid("u-png", 20) pdf = dlTool.getDLFileEntryByUuid("u-pdf", 20)>
${dlTool.getDimensionsByDLFileEntry(png)}|${dlTool.getWidthByDLFileEntry(dlTool.getDLFileEntryByUuid("u-jpg", 20))}x${dlTool.getHeightByDLFileEntry(dlTool.getDLFileEntryByUuid("u-jpg", 20))}|${dlTool.getWidthByDLFileEntry(pdf)}x${dlTool.getHeightByDLFileEntry(pdf)}
