${htmlTool.extractText("<p>Hola <b>mundo</b></p>")}
