<?xml version="1.0" encoding="UTF-8"?>
<!-- Spec view (SpecSystemXMLServlet) of COMR specs, common requests: each revision's header, the
     lot and its split, and the wafer allocation sub-specs (COMR_WAFER_RMS). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" media-type="text/html" encoding="UTF-8"/>

  <xsl:template match="/">
    <html><head><title>COMR</title></head><body>
      <xsl:apply-templates select="//Spec[not(ancestor::Spec)]"/>
    </body></html>
  </xsl:template>

  <xsl:template match="Spec">
    <h1><xsl:value-of select="@SPECID"/> rev <xsl:value-of select="@SPECREV"/>: <xsl:value-of select="@NAME"/></h1>
    <p><xsl:value-of select="@DESCRIPTION"/> (<xsl:value-of select="@STATE"/>, <xsl:value-of select="@APPROVALSTATE"/>,
      priority <xsl:value-of select="@PRIORITY"/>, <xsl:value-of select="@FAC"/>, requestor <xsl:value-of select="@REQUESTORID"/>)</p>
    <p>Lot <xsl:value-of select="Lot/@id"/>, split wafers <xsl:value-of select="Split/@wafers"/></p>
    <xsl:for-each select="ChildSpecs/Spec">
      <h2>Wafer allocation <xsl:value-of select="@SPECID"/> rev <xsl:value-of select="@SPECREV"/> of lot <xsl:value-of select="WaferAllocation/@lot"/></h2>
      <table border="1">
        <tr><th>Wafer</th><th>Split</th></tr>
        <xsl:for-each select="WaferAllocation/Wafer">
          <tr><td><xsl:value-of select="@nr"/></td><td><xsl:value-of select="@split"/></td></tr>
        </xsl:for-each>
      </table>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
