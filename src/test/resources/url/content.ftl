${urlContentTool.getContent(base + "/utf8")}
${urlContentTool.getContent(base + "/utf8", 5)}
${urlContentTool.getContent(base + "/latin1", "ISO-8859-1")}
${urlContentTool.getContent(base + "/latin1", "ISO-8859-1", 5)}
${urlContentTool.getContent(base + "/accept", "UTF-8", "application/rss+xml")}
${urlContentTool.getContent(base + "/accept", "UTF-8", "text/plain", 5)}
