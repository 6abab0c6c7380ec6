<?xml version="1.0" encoding="UTF-8"?>
<!-- Spec view (SpecSystemXMLServlet) of ERF specs, engineering request forms: each revision's
     header, its parameters and its recipe sub-specs (ERF_R). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" media-type="text/html" encoding="UTF-8"/>

  <xsl:template match="/">
    <html><head><title>ERF</title></head><body>
      <xsl:apply-templates select="//Spec[not(ancestor::Spec)]"/>
    </body></html>
  </xsl:template>

  <xsl:template match="Spec">
    <h1><xsl:value-of select="@SPECID"/> rev <xsl:value-of select="@SPECREV"/>: <xsl:value-of select="Title"/></h1>
    <p><xsl:value-of select="@DESCRIPTION"/> (<xsl:value-of select="@STATE"/>, <xsl:value-of select="@APPROVALSTATE"/>,
      priority <xsl:value-of select="@PRIORITY"/>, <xsl:value-of select="@FAC"/>, requestor <xsl:value-of select="@REQUESTORID"/>)</p>
    <table border="1">
      <tr><th>Parameter</th><th>Value</th><th>Unit</th></tr>
      <xsl:for-each select="Param">
        <tr><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="."/></td><td><xsl:value-of select="@unit"/></td></tr>
      </xsl:for-each>
    </table>
    <xsl:for-each select="ChildSpecs/Spec">
      <h2>Recipe <xsl:value-of select="@SPECID"/> rev <xsl:value-of select="@SPECREV"/>: <xsl:value-of select="@NAME"/></h2>
      <table border="1">
        <tr><th>Step</th><th>Tool</th><th>Time (s)</th></tr>
        <xsl:for-each select="Recipe/Step">
          <tr><td><xsl:value-of select="@nr"/></td><td><xsl:value-of select="@tool"/></td><td><xsl:value-of select="@time"/></td></tr>
        </xsl:for-each>
      </table>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
