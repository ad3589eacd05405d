<#assign entry = journalTool.getAssetEntryByArticleId(20, "A1")>
${journalTool.getHTMLDescription(entry, ["Titular", "Enlace", "Fecha", "Adjunto"], true, "wrap", "list", locale)}
${journalTool.getHTMLDescription(entry, ["Texto", "Autor"], false, "", "", locale, "dd/MM/yyyy")}
${journalTool.getHTMLDescription(entry, ["Texto"], false, "", "", locale, "", false)}
${journalTool.getHTMLTitle(themeDisplay.getRequest(), "Título", "w", "c")}
${journalTool.getHTMLLinks(20, locale, Enlace.getSiblings(), Pagina.getSiblings())}
${journalTool.getHTMLGallery(Imagen.getSiblings(), 1)?replace("gallery-wrapper-\\w+", "gallery-wrapper-X", "r")}
${journalTool.getHTMLDocuments(Documento.getSiblings())}
${journalTool.getHTMLDocuments(20, 50)}
${journalTool.getHTMLRelatedJournalArticles(themeDisplay, "A1", "rel", "card", renderRequest, renderResponse)}
${journalTool.getHTMLDocuments(Adjunto.getSiblings())}
${journalTool.getHTMLGallery(Foto.getSiblings(), 1)?replace("gallery-wrapper-\\w+", "gallery-wrapper-X", "r")}
