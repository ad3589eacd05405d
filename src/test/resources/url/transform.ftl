<#assign xsl><xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"><xsl:output method="text"/><xsl:template match="/"><xsl:value-of select="rss/channel/title"/><xsl:for-each select="//item">, <xsl:value-of select="title"/></xsl:for-each></xsl:template></xsl:stylesheet></#assign>
${urlContentTool.getContentTransform(base + "/feed", xsl)}
${urlContentTool.getContentTransform(base + "/feed", xsl, 5)}
${urlContentTool.getContentTransform(base + "/feed", xsl, "UTF-8")}
${urlContentTool.getContentTransform(base + "/feed", xsl, "UTF-8", 5)}
${urlContentTool.getContentTransform("<rss><channel><title>Texto</title><item><title>Uno</title></item></channel></rss>", xsl, "UTF-8")}
${urlContentTool.getTransform("<rss><channel><title>Sin red</title><item><title>Dos</title></item></channel></rss>", xsl)}
