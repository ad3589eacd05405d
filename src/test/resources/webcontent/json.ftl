${journalTool.contentXMLtoJSONObject(journalTool.getJournalArticleByArticleId(20, "A1").getContent(), locale).toString()}
