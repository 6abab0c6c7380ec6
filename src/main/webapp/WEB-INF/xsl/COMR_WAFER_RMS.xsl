<?xml version="1.0" encoding="UTF-8"?>
<!-- Spec view (SpecSystemXMLServlet) of COMR_WAFER_RMS specs, the wafer allocation sub-specs of a
     common request: the wafers and their splits. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" media-type="text/html" encoding="UTF-8"/>

  <xsl:template match="/">
    <html><head><title>COMR_WAFER_RMS</title></head><body>
      <xsl:apply-templates select="//Spec[not(ancestor::Spec)]"/>
    </body></html>
  </xsl:template>

  <xsl:template match="Spec">
    <h1>Wafer allocation <xsl:value-of select="@SPECID"/> rev <xsl:value-of select="@SPECREV"/> of lot <xsl:value-of select="WaferAllocation/@lot"/></h1>
    <table border="1">
      <tr><th>Wafer</th><th>Split</th></tr>
      <xsl:for-each select="WaferAllocation/Wafer">
        <tr><td><xsl:value-of select="@nr"/></td><td><xsl:value-of select="@split"/></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
