<#function count uuid><#return dlTool.getPreviewFileEntryCount(dlTool.getFileEntryByJSON("{\"groupId\": 20, \"uuid\": \"" + uuid + "\"}"))></#function>
${count("u-pdf")}|${count("u-pdf2")}|${count("nope")}
