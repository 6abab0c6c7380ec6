<?xml version="1.0" encoding="UTF-8"?>
<!-- Spec view (SpecSystemXMLServlet) of ERF_R specs, the recipe sub-specs of an ERF: the steps. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" media-type="text/html" encoding="UTF-8"/>

  <xsl:template match="/">
    <html><head><title>ERF_R</title></head><body>
      <xsl:apply-templates select="//Spec[not(ancestor::Spec)]"/>
    </body></html>
  </xsl:template>

  <xsl:template match="Spec">
    <h1>Recipe <xsl:value-of select="@SPECID"/> rev <xsl:value-of select="@SPECREV"/>: <xsl:value-of select="@NAME"/></h1>
    <p><xsl:value-of select="@DESCRIPTION"/> (<xsl:value-of select="@STATE"/>, <xsl:value-of select="@APPROVALSTATE"/>)</p>
    <table border="1">
      <tr><th>Step</th><th>Tool</th><th>Time (s)</th></tr>
      <xsl:for-each select="Recipe/Step">
        <tr><td><xsl:value-of select="@nr"/></td><td><xsl:value-of select="@tool"/></td><td><xsl:value-of select="@time"/></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
