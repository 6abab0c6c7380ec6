package com.jalderia.specsys.servlet;

import com.jalderia.fabgui.pfm.data.PFMEventObject;
import com.jalderia.fabgui.servletx.servlet.ExtHttpServlet;
import com.jalderia.specsys.log.MonitorTool;
import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;
import com.jalderia.specsys.serializables.SpecRevContent;
import com.jalderia.specsys.xml.XMLSpecListToXML;
import com.jalderia.specsys.xml.XMLSpecToXML;
import com.jalderia.specsys.xml.XMLTransform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This servlet retrieves Specs from the SpecSystem and transforms them to any format
 * that may be possible by using stylesheets.<br>
 * <p/>
 * Retrieve a Spec from previewid: xyz?previewid=?<br>
 * Retrieve Specs by security key: xyz?specid=? (further keys as specid&lt;n&gt;=?)<br>
 * Retrieve Specs by spec id and rev: xyz?viewspecid=?&viewspecrev=?
 * (further ones as viewspecid&lt;n&gt;=?&viewspecrev&lt;n&gt;=?)<br>
 * Specifying the stylesheet:
 * <ul><li>stylesheet=xyz.xsl - a file in the directory defined by the init-parameter StyleSheetLocation<br></li>
 * <li>stylesheet=path - a directory inside the parent of StyleSheetLocation containing &lt;spectype&gt;.xsl<br></li>
 * <li>stylesheet=""<br></li>
 * <li>stylesheet="xml"</li></ul>
 * If you want to turn off the transformation pass the parameter stylesheet with a blank ("");
 * the spec is then delivered as text.<br>
 * To disable SubSpecContent output set subspecs to an empty value:
 * <ul><li>subspecs=""</li></ul>
 * MimeType to be set with:
 * <ul><li>mime=text/xml</li></ul>
 * <br>
 * As an additional value all parameters than can be passed to the stylesheet must be named
 * differently from all other keys previously mentioned!<br>
 * <br>
 * The stylesheets defined in the stylesheetlocation should have:<br>
 * - the same name as the spec type.<br>
 * - an extension of .xsl.
 */
public class SpecSystemXMLServlet extends ExtHttpServlet {

    private static Logger logger = LoggerFactory.getLogger(SpecSystemXMLServlet.class);

    private String m_sServerRegistry;
    private SpecSystemRMIServerInterface m_server = null;  // The server

    private String m_sStyleSheetLocation = null;
    XMLTransform m_xmlTransformer = new XMLTransform();

    private static String ERR_SPECNOTFOUND = "<html><head><title>SpecSystem reports error</title></head><body>Spec not found, please use a known specid and revision.</body></html>";
    private static String ERR_MISSINGPARAMETER = "<html><head><title>SpecSystem reports error</title></head><body>Missing parameters. Function cannot be performed.<br>Please use for loading spec with highest effective rev: servletname?SPECID=?<br>Please use for loading spec with rev: servletname?SPECID=?&SPECREV=?<br></body></html>";

    //PFM
    private static String PFM_CLASSNAME = "SpecSystemXMLServlet";

    /**
     * Reads all necessary parameters from web.xml
     */
    private void readParams(ServletConfig config) {
        logger.info("readParams");

        // Get the init parameter for the server registry.
        m_sServerRegistry = getInitParameter("SpecSystemRegistry");
        logger.debug("SpecSystemRegistry = " + m_sServerRegistry);
        if (m_sServerRegistry == null || m_sServerRegistry.length() == 0) {
            logger.error("The \"SpecSystemRegistry\" property must be set to a valid address");
        }

        m_sStyleSheetLocation = getInitParameter("StyleSheetLocation");
        logger.debug("StyleSheetLocation = " + m_sStyleSheetLocation);
        if (m_sStyleSheetLocation == null || m_sStyleSheetLocation.length() == 0) {
            logger.error("The \"StyleSheetLocation\" property must be set to a valid address");
        }

        getServer();
    }

    /**
     * Method to acquire a reference to the RMI server
     */
    private SpecSystemRMIServerInterface getServer() {
        if (m_server != null)
            return m_server;
        try {
            logger.info("getServer " + m_sServerRegistry);
            m_server = (SpecSystemRMIServerInterface) Naming.lookup(m_sServerRegistry);
        } catch (Exception e) {
            logger.error("getServer", e);
        }
        if (m_server != null)
            logger.debug("Successfully bound the server");
        return m_server;
    }

    public void init(ServletConfig config) throws ServletException {
        logger.info("init");
        logger.debug("Starting SpecSystemXMLServlet servlet");
        logger.debug("Servlet Context = " + getServletInfo());

        super.init(config);
        readParams(config);
        if (m_sServerRegistry == null || m_sServerRegistry.length() == 0) {
            logger.error("The \"SpecSystemRegistry\" property must be set to a valid address");
        }
    }

    /**
     * Handles a request to return SpecContents as XML-file
     * The passed parameters are configured as described in remarks of class Javadoc.
     * @param request  HttpServletRequest
     * @param response HttpServletResponse
     * @throws ServletException
     * @throws IOException
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        logger.info("doGet");
        String previewid = null;
        String stylesheet = null;
        String subspecs = null;
        String mime = null;
        Vector seckeys = new Vector();
        Vector specids = new Vector();
        Vector specrevs = new Vector();
        Hashtable hshTransfParams = new Hashtable();

        Enumeration enu = request.getParameterNames();
        Vector vecParams = new Vector();
        while (enu.hasMoreElements())
            vecParams.add(enu.nextElement());
        Collections.sort(vecParams);
        Iterator it = vecParams.iterator();
        while (it.hasNext()) {
            String paramname = (String) it.next();
            String paramvalue = request.getParameter(paramname);
            if (paramname.equals("previewid"))
                previewid = paramvalue;
            else if (paramname.equals("specid"))
                seckeys.add(paramvalue);
            else if (paramname.equals("viewspecid")) {
                specids.add(paramvalue);
                specrevs.add(request.getParameter("viewspecrev"));
            } else if (paramname.equals("stylesheet"))
                stylesheet = paramvalue;
            else if (paramname.equals("subspecs"))
                subspecs = paramvalue;
            else if (paramname.equals("mime"))
                mime = paramvalue;
            else if (paramname.startsWith("specid"))   // may be passed multiple times
                seckeys.add(paramvalue);
            else if (paramname.startsWith("viewspecid")) {   // may be passed multiple times
                specids.add(paramvalue);
                String idx = paramname.substring("viewspecid".length());
                specrevs.add(request.getParameter("viewspecrev" + idx));
            } else
                hshTransfParams.put(paramname, paramvalue);
        }

        if (previewid != null) {
            if (!getSpecContent(previewid, stylesheet, subspecs, mime, hshTransfParams, response))
                printErrorServer(response, ERR_SPECNOTFOUND);
        } else if (seckeys.size() > 0) {
            try {
                if (!getSpecContentSecurityKey(seckeys, stylesheet, subspecs, mime, hshTransfParams, response))
                    printErrorServer(response, ERR_SPECNOTFOUND);
            } catch (Exception ex) {
                if (ex.getMessage() == null)
                    logger.warn("warning = null");
                else if (ex.getMessage().endsWith("java.net.SocketException: Broken pipe"))
                    logger.warn("warning " + ex.getMessage());
                else
                    printErrorServer(response, ex.getMessage());
            }
        } else if (specids.size() > 0) {
            if (!getSpecContent(specids, specrevs, stylesheet, subspecs, mime, hshTransfParams, response))
                printErrorServer(response, ERR_SPECNOTFOUND);
        } else
            printErrorMissingParameter(response);
    }

    /**
     * prints an error page with the given error text
     * @param response
     * @param error
     * @throws IOException
     */
    private void printErrorServer(HttpServletResponse response, String error)
            throws IOException {
        logger.debug("spec not found");
        response.setContentType("text/html");
        response.setHeader("pragma", "no-cache");
        PrintWriter out = new PrintWriter(response.getOutputStream());
        out.println(error);
        out.close();
    }

    /**
     * hanles situation if a parameter of request was missing
     * @param response
     * @throws IOException
     */
    private void printErrorMissingParameter(HttpServletResponse response)
            throws IOException {
        logger.debug("specid missing");
        response.setContentType("text/html");
        response.setHeader("pragma", "no-cache");
        PrintWriter out = new PrintWriter(response.getWriter());
        out.print(ERR_MISSINGPARAMETER);
        out.close();
    }

    private boolean printText(String text, String mime, HttpServletResponse response)
            throws IOException {
        logger.info("printText");
        if (mime != null) {
            logger.debug("printText, mime=" + mime);
            response.setContentType(mime);
        }
        response.setHeader("pragma", "no-cache");
        PrintWriter out = new PrintWriter(response.getOutputStream());
        out.print(text);
        out.close();
        logger.debug("Document was printed as text.");
        return true;
    }

    /**
     * Return a String containing information about the servlet.
     *
     * @return String information about this servlet
     */
    public String getServletInfo() {
        return "com.jalderia.specsys.servlet.SpecSystemServlet Information";
    }

    /**
     * removes eventually attached SubSpecContents of SpecRevContent
     * according to the parameter subspecs.
     * @param sr
     * @param subspecs
     * @return SpecRevContent
     */
    private SpecRevContent replaceSubspecs(SpecRevContent sr, String subspecs) {
        if (subspecs == null || sr == null)
            return sr;
        if (subspecs.length() == 0) {
            sr.removeSubSpecContents();
        }
        return sr;
    }

    /**
     * Method to load the SpecRevContent needed from the server
     * according to the Specid and rev.<br>
     *
     * @param specid The spec id
     */
    protected SpecRevContent loadSpecContent(String specid, String specrev, String subspecs) {
        logger.info("loadSpecContent specid=" + specid + ", specrev=" + specrev + ", subspecs=" + subspecs);
        SpecRevContent sr = null;
        try {
            sr = getServer().loadSpecContent(specid, specrev);
            sr = replaceSubspecs(sr, subspecs);
        }
        catch (RemoteException e) {
            logger.error("loadSpecContent", e);
            m_server = null;
        }
        return sr;
    }

    /**
     * Method to load the SpecRevContent from the server
     * according to the security key.<br>
     *
     * @param securitykey The security key to identify a specdocument
     */
    protected SpecRevContent loadSpecContentSecurityKey(String securitykey, String subspecs)
            throws Exception {
        logger.info("loadSpecContentSecurityKey securitykey=" + securitykey + ", subspecs=" + subspecs);
        SpecRevContent sr = null;
        try {
            sr = getServer().loadSpecContentSecurityKey(securitykey);
            sr = replaceSubspecs(sr, subspecs);
        }
        catch (RemoteException e) {
            logger.error("loadSpecContent", e);
            m_server = null;
        }
        return sr;
    }

    /**
     * Method to load the spec version in the preview table.
     * @param previewid
     */
    protected SpecRevContent loadPreviewSpecContent(String previewid, String subspecs) {
        logger.info("loadPreviewSpecContent previewid=" + previewid +
                ", subspecs=" + subspecs);
        SpecRevContent sr = null;
        try {
            sr = getServer().loadSpecContent(previewid);
            sr = replaceSubspecs(sr, subspecs);
        }
        catch (RemoteException e) {
            logger.error("loadPreviewSpecContent", e);
            m_server = null;
        }
        if (sr != null)
            logger.debug("spec = " + sr);

        return sr;
    }

    private boolean sendXMLDocToResponse(Document doc, String mime
            , String stylesheet, Hashtable hshTransfParams, HttpServletResponse response)
            throws IOException {
        boolean success = false;
        logger.debug("Starting Transformation.");

        StreamResult out = new StreamResult();
        OutputStream outstream = response.getOutputStream();
        out.setOutputStream(outstream);

        if (stylesheet.equals("xml")) {
            success = XMLSpecToXML.transformToXml(doc, outstream);
            logger.debug("sendXMLDocToResponse stylesheet=" + stylesheet + " sending doc as it is to output");
        } else {
            success = transform(doc, stylesheet, out, response, mime, hshTransfParams);
        }
        if (success)
            outstream.close();
        if (success)
            logger.debug("Document was transformed.");
        return success;
    }

    private boolean sendSpecRevToResponse(SpecRevContent src
            , String stylesheet, String mime, Hashtable hshTransfParams, HttpServletResponse response)
            throws IOException {
        Vector v = new Vector();
        v.add(src);
        return sendSpecRevToResponse(v, stylesheet, mime, hshTransfParams, response);
    }

    private boolean sendSpecRevToResponse(Vector vecSpecRevContents
            , String stylesheet, String mime, Hashtable hshTransfParams, HttpServletResponse response)
            throws IOException {
        boolean success = false;
        logger.info("sendSpecRevToResponse vecSpecRevContents.size()=" + vecSpecRevContents.size() +
                ", stylesheet=" + stylesheet + ", mime=" + mime);
        stylesheet = resolveStylesheet(stylesheet, (SpecRevContent) vecSpecRevContents.get(0));
        if (stylesheet != null && stylesheet.length() != 0) {
            try {
                success = sendXMLDocToResponse(getXMLSpecList(vecSpecRevContents)
                        , mime, stylesheet, hshTransfParams, response);
            } catch (JDOMException e) {
                logger.debug("sendSpecRevToResponse: ", e);
                success = printText(getTextSpec(vecSpecRevContents), mime, response);

            }
        } else {
            success = printText(getTextSpec(vecSpecRevContents), mime, response);
        }
        return success;
    }

    /**
     * resolves a given stylesheet (name or path) to the absolute path
     * @param stylesheet
     * @param src
     * @return
     */
    private String resolveStylesheet(String stylesheet, SpecRevContent src) {
        if (stylesheet != null && stylesheet.length() == 0)    // stylesheet="" for spec without stylesheet
            logger.debug("sendSpecRevToResponse empty stylesheet-parameter, dont transform something");
        else {
            if (stylesheet != null && stylesheet.equals("xml"))
                stylesheet = "xml";
            else if (stylesheet != null && stylesheet.indexOf(".xsl") < 0)   // stylesheet is only a path
            {
                logger.info("resolveStylesheet: stylesheet is only a path");
                stylesheet = getStylesheetNameLoc(stylesheet, src.getSpecType());
            } else if (stylesheet != null && stylesheet.indexOf(".xsl") >= 0)
                stylesheet = getStylesheetFileInLocation(stylesheet);
            if (stylesheet == null) stylesheet = getStylesheetName(src.getSpecType());
        }
        logger.debug("sendSpecRevToResponse stylesheet=" + stylesheet);
        return stylesheet;
    }

    /**
     * returns the path of the given stylesheet file in the standard stylesheet location,
     * or null if the name leads outside of that directory
     * @param name file name of the stylesheet
     * @return
     */
    private String getStylesheetFileInLocation(String name) {
        String stylesheetname = m_sStyleSheetLocation + File.separator + name;
        try {
            if (isInFolder(stylesheetname, m_sStyleSheetLocation))
                return stylesheetname;
        } catch (IOException e) {
            logger.debug("getStylesheetFileInLocation: ", e);
        }
        logger.info("getStylesheetFileInLocation: stylesheet not in stylesheet location = " + name);
        return null;
    }

    /**
     * true if the path, resolved, lies inside the folder
     * @param path
     * @param folder
     * @return
     */
    private boolean isInFolder(String path, String folder) throws IOException {
        String basePath = new File(folder + File.separator).getCanonicalPath();
        if (!basePath.endsWith(File.separator))
            basePath = basePath + File.separator;
        return new File(path).getCanonicalPath().startsWith(basePath);
    }

    private Document getXMLSpec(SpecRevContent src) throws JDOMException {
        XMLSpecToXML doc = new XMLSpecToXML();
        doc.setMainSpecContent(src.getValues(), src.getBytes());
        for (int i = 0; i < src.getSubSpecContentCount(); i++) {
            SpecRevContent sr = src.getSubSpecContent(i);
            doc.addSubSpecContent(sr.getValues(), sr.getBytes());
        }
        return doc.getXML();
    }

    private Document getXMLSpecList(Vector vecSRC) throws JDOMException {
        XMLSpecListToXML doclist = new XMLSpecListToXML();
        for (int i = 0; i < vecSRC.size(); i++) {
            SpecRevContent src = (SpecRevContent) vecSRC.get(i);
            Document doc = getXMLSpec(src);
            doclist.addSpec(doc);
        }
        return doclist.getXML();
    }

    private String getTextSpec(SpecRevContent src) {
        StringBuffer sb = new StringBuffer(new String(src.getBytes()));
        for (int i = 0; i < src.getSubSpecContentCount(); i++) {
            sb.append(new String(src.getSubSpecContent(i).getBytes()));
        }
        return sb.toString();
    }

    private String getTextSpec(Vector vecSRC) {
        StringBuffer sb = new StringBuffer();
        Iterator it = vecSRC.iterator();
        while (it.hasNext()) {
            SpecRevContent src = (SpecRevContent) it.next();
            sb.append(getTextSpec(src));
        }
        return sb.toString();
    }

    /**
     * returns the path of the stylesheet file sSpectype + .xsl in stylesheetlocation,
     * or null if it does not exist
     * @param stylesheetlocation path to the stylesheet directory
     * @param sSpectype
     * @return
     */
    private String getStylesheetName(String stylesheetlocation, String sSpectype) {
        logger.info("!!!getStylesheetName: stylesheetlocation=" + stylesheetlocation +
                ", sSpectype=" + sSpectype);

        if (stylesheetlocation != null && stylesheetlocation.length() > 0) {
            // first try the location as given
            String stylesheetname = stylesheetlocation + File.separator + sSpectype + ".xsl";
            File f = new File(stylesheetname);
            if (f.exists()) {
                logger.info("getStylesheetName = " + stylesheetname);
                return stylesheetname;
            } else {
                logger.info("getStylesheetName for stylesheetname (absolute) failed = " + stylesheetname + "\n...try relative");
                // then try it relative to the parent of StyleSheetLocation

                stylesheetname = m_sStyleSheetLocation + File.separator + ".." +
                        File.separator + stylesheetlocation + File.separator +
                        sSpectype + ".xsl";
                f = new File(stylesheetname);
                if (f.exists()) {
                    logger.info("getStylesheetName = " + stylesheetname);
                    return stylesheetname;
                } else
                    logger.info("getStylesheetName for stylesheetname (relative) failed = " + stylesheetname);
            }
        }
        return null;
    }

    /**
     * returns complete path for stylesheet in standard dir (stylesheetlocation) with name = sSpectype + .xsl
     * @param sSpectype
     * @return
     */
    private String getStylesheetName(String sSpectype) {
        return getStylesheetName(m_sStyleSheetLocation, sSpectype);
    }

    /**
     * resolves a stylesheet directory given either absolute or relative to the
     * parent of the standard stylesheet location
     * @param relLoc
     * @param specType
     * @return the stylesheet, or null if it is missing or outside of the parent of the standard stylesheet location
     */
    private String getStylesheetNameLoc(String relLoc, String specType) {
        logger.info("getStylesheetNameLoc: ");
        if (relLoc.startsWith(File.separator)) {
            // leading separator: take the path as absolute, don't prepend the standard location
            return getStylesheetInLocation(getStylesheetName(relLoc, specType));
        } else {
            return getStylesheetInLocation(getStylesheetName(m_sStyleSheetLocation + File.separator + ".." + File.separator + relLoc, specType));
        }
    }

    /**
     * returns the given stylesheet path, or null if it is null or leads outside of the
     * parent of the standard stylesheet location
     * @param stylesheetname
     * @return
     */
    private String getStylesheetInLocation(String stylesheetname) {
        if (stylesheetname == null)
            return null;
        try {
            if (isInFolder(stylesheetname, m_sStyleSheetLocation + File.separator + ".."))
                return stylesheetname;
        } catch (IOException e) {
            logger.debug("getStylesheetInLocation: ", e);
        }
        logger.info("getStylesheetInLocation: stylesheet not below the stylesheet location's parent = " + stylesheetname);
        return null;
    }

    /**
     * delivers SpecDocument with a previewid in the specified format
     * @param previewid
     * @param stylesheet
     * @param subspecs
     * @param mime
     * @param response
     * @return
     * @throws IOException
     */
    private boolean getSpecContent(String previewid, String stylesheet, String subspecs,
                                   String mime, Hashtable hshTransfParams, HttpServletResponse response)
            throws IOException {
        logger.info("getSpecContent previewid=" + previewid + ", stylesheet=" + stylesheet);
        boolean success = false;
        PFMEventObject po = MonitorTool.beginMeasurement(PFM_CLASSNAME, "getSpecContent",
                "previewid=" + previewid + ", stylesheet=" + stylesheet);
        SpecRevContent sr = loadPreviewSpecContent(previewid, subspecs);
        if (sr != null)
            success = sendSpecRevToResponse(sr, stylesheet, mime, hshTransfParams, response);
        else {
            logger.debug("Spec not found.");
            success = false;
        }
        MonitorTool.endMeasurement(po);
        return success;
    }

    /**
     * delivers a couple of SpecDocuments given by specids in the specified format
     * @param specids
     * @param specrevs
     * @param stylesheet
     * @param subspecs
     * @param mime
     * @param response
     * @return
     * @throws IOException
     */
    private boolean getSpecContent(Vector specids, Vector specrevs, String stylesheet
            , String subspecs, String mime, Hashtable hshTransfParams, HttpServletResponse response)
            throws IOException {
        logger.info("getSpecContent specids=" + specids + ", specrevs=" + specrevs
                + ", stylesheet=" + stylesheet);
        boolean success = false;
        PFMEventObject po = MonitorTool.beginMeasurement(PFM_CLASSNAME, "getSpecContent",
                "specids=" + specids + ", specrevs=" + specrevs + ", stylesheet=" + stylesheet);

        Vector vecSr = new Vector(specids.size());
        Iterator it1 = specids.iterator();
        Iterator it2 = specrevs.iterator();
        while (it1.hasNext() && it2.hasNext()) {
            String specid = (String) it1.next();
            String specrev = (String) it2.next();
            SpecRevContent sr = loadSpecContent(specid, specrev, subspecs);
            if (sr != null)
                vecSr.add(sr);
        }
        if (vecSr.size() > 0)
            success = sendSpecRevToResponse(vecSr, stylesheet, mime, hshTransfParams, response);
        else {
            logger.debug("Spec not found.");
            success = false;
        }
        MonitorTool.endMeasurement(po);
        return success;
    }

    /**
     * delivers a couple of SpecDocuments given by security keys in the specified format
     * @param vecSecKeys
     * @param stylesheet
     * @param subspecs
     * @param mime
     * @param response
     * @return
     * @throws IOException
     */
    private boolean getSpecContentSecurityKey(Vector vecSecKeys, String stylesheet
            , String subspecs, String mime, Hashtable hshTransfParams, HttpServletResponse response)
            throws IOException, Exception {
        logger.info("getSpecContentSecurityKey vecSecKeys=" + vecSecKeys + ", stylesheet=" + stylesheet);
        boolean success = false;
        PFMEventObject po = MonitorTool.beginMeasurement(PFM_CLASSNAME, "getSpecContentSecurityKey",
                "vecSecKeys=" + vecSecKeys + ", stylesheet=" + stylesheet);

        Vector vecSr = new Vector(vecSecKeys.size());
        Iterator it = vecSecKeys.iterator();
        while (it.hasNext()) {
            String securitykey = (String) it.next();
            SpecRevContent sr = loadSpecContentSecurityKey(securitykey, subspecs);
            if (sr != null)
                vecSr.add(sr);
        }
        if (vecSr.size() > 0)
            success = sendSpecRevToResponse(vecSr, stylesheet, mime, hshTransfParams, response);
        else {
            logger.debug("Spec not found.");
            success = false;
        }
        MonitorTool.endMeasurement(po);
        return success;
    }

    /**
     *
     * @param doc
     * @param stylesheet
     * @param out
     * @param response
     * @param mimetype
     * @param hshTransfParams
     * @return
     * @throws IOException
     */
    private boolean transform(Document doc, String stylesheet, Result out
            , HttpServletResponse response, String mimetype, Hashtable hshTransfParams)
            throws IOException {
        logger.info("transform stylesheet = " + stylesheet);
        return m_xmlTransformer.transform(doc, stylesheet, out, response, mimetype
                , hshTransfParams);
    }

    /**
     * Invalidates the current session and returns a farewell text
     * @param request Here HttpServletRequest is used to get out the session
     * @return
     */
    public String handleExitRequest(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        if (session != null)
            session.invalidate();

        return "Thank you for using SpecSystem";
    }

    /**
     * Method for doing any cleanup and close down processes when the
     * servlet is marked for unloading
     */
    public void destroy() {
        logger.info("destroy");
    }

    public static void main(String args[]) {

        String stylesheet = null;
        String specid = null;
        String specrev = null;
        String targetfilename = null;
        String sourcefilename = null;
        if (args.length < 3) {
            logger.info("transform a special spec to xml-file          : rmiserver securitykey stylesheet targetfilename");
            logger.info("transform a special spec to xml-file          : rmiserver specid specrev stylesheet targetfilename");
            logger.info("transform a special spec to xml-file          : rmiserver specid specrev NULL targetfilename");
            logger.info("transform a special spec to xml-file          : sourcefilename stylesheet targetfilename");
        } else if (args.length == 3) {
            SpecSystemXMLServlet me = new SpecSystemXMLServlet();
            sourcefilename = args[0];
            stylesheet = args[1];
            targetfilename = args[2];

            StreamResult out = new StreamResult();
            try {
                out.setOutputStream(new FileOutputStream(targetfilename));
                FileInputStream f1 = new FileInputStream(sourcefilename);
                SAXBuilder builder = new SAXBuilder(false);
                Document doc = builder.build(f1);
                if (me.transform(doc, stylesheet, out, null, null, null)) {
                    logger.debug("Document was transformed to " + targetfilename);
                }
            } catch (Exception e) {
                logger.error("transform", e);
            }
        } else if (args.length == 4) {
            SpecSystemXMLServlet me = new SpecSystemXMLServlet();
            me.m_sServerRegistry = args[0];
            String securitykey = args[1];
            stylesheet = args[2];
            targetfilename = args[3];

            try {

                SpecRevContent sr = me.loadSpecContentSecurityKey(securitykey, null);
                if (sr == null)
                    System.exit(1);

                StreamResult out = new StreamResult();
                if (stylesheet == null || stylesheet.equals("NULL")) {
                    PrintWriter pw = new PrintWriter(new FileOutputStream(targetfilename));
                    pw.println(me.getTextSpec(sr));
                    pw.close();
                    logger.debug("Document was printed as text.");
                } else if (stylesheet.equals("xml")) {
                    try {
                        Document doc = me.getXMLSpec(sr);
                        XMLSpecToXML.transformToXml(doc, new FileOutputStream(targetfilename));
                        logger.debug("Document was printed as xml.");
                    } catch (JDOMException e) {
                        logger.debug("main: ", e);
                    }
                } else {
                    out.setOutputStream(new FileOutputStream(targetfilename));
                    Document doc = me.getXMLSpec(sr);
                    if (me.transform(doc, stylesheet, out, null, null, null)) {
                        logger.debug("Document was transformed to " + targetfilename);
                    }
                }
            } catch (Exception e) {
                logger.error("main", e);
            }
        } else {
            SpecSystemXMLServlet me = new SpecSystemXMLServlet();
            me.m_sServerRegistry = args[0];
            specid = args[1];
            specrev = args[2];
            stylesheet = args[3];
            targetfilename = args[4];

            Vector vecSR = new Vector(1);
            SpecRevContent sr = null;
            if (specrev.equals("NULL"))
                sr = me.loadSpecContent(specid, null, null);
            else
                sr = me.loadSpecContent(specid, specrev, null);
            if (sr == null)
                System.exit(1);
            vecSR.add(sr);

            StreamResult out = new StreamResult();
            try {
                if (stylesheet == null || stylesheet.equals("NULL")) {
                    PrintWriter pw = new PrintWriter(new FileOutputStream(targetfilename));
                    pw.println(me.getTextSpec(sr));
                    pw.close();
                    logger.debug("Document was printed as text.");
                } else if (stylesheet.equals("xml")) {
                    try {
                        Document doc = me.getXMLSpecList(vecSR);
                        XMLSpecToXML.transformToXml(doc, new FileOutputStream(targetfilename));
                        logger.debug("Document was printed as xml.");
                    } catch (JDOMException e) {
                        logger.debug("main: ", e);
                    }
                } else {
                    out.setOutputStream(new FileOutputStream(targetfilename));
                    try {
                        Document doc = me.getXMLSpecList(vecSR);
                        me.transform(doc, stylesheet, out, null, null, null);
                        logger.debug("Document was transformed to " + targetfilename);
                    } catch (JDOMException e) {
                        logger.debug("main: ", e);
                    }
                }
            } catch (IOException e) {
                logger.error("main", e);
            }
        }
    }

}
