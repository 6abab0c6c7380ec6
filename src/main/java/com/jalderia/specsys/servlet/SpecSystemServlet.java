/*
 * This servlet reads its init parameters once, binds an RMI server object under a configured
 * registry name, and answers each GET with an HTML page that embeds one of three applets in an
 * OBJECT tag. init must run before doGet, because readParams fills the fields that the three page
 * builders concatenate into PARAM tags. The TYPE request parameter picks the page. Only the main
 * page also carries per-request values, which pass through escapeHtml. destroy hands shutdown to
 * the RMI server that init created.
 */
package com.jalderia.specsys.servlet;

import com.jalderia.specsys.rmi.SpecSystemRmiServerImpl;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.Naming;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpecSystemServlet extends HttpServlet {
	
	private Logger logger = LoggerFactory.getLogger(SpecSystemServlet.class);

    /**
     * Used both as the Naming.rebind name and as the SpecSystemRegistry applet parameter. It stays
     * null when the init parameter is missing, since readParams applies no default here.
     */
    private String m_sSpecSystemRegistry;
    /**
     * This field and the next two also keep null when unset. String concatenation then writes the
     * literal text "null" into CODEBASE or ARCHIVE.
     */
    private String m_sArchive;
    private String m_sObjectHomepage;
    private String m_sLogArchive;

    /**
     * readParams replaces a missing value with "" for this and most later string fields, so the
     * pages show an empty attribute instead of "null".
     */
    private String m_sHelpfile;

    /**
     * The "" initializers here and below only hold until readParams overwrites them during init.
     */
    private String m_sStyleSheetDiff = "";

    private String m_sXDiffService = "";
    private String m_sXDiffFilterInSubmit = "";
    private String m_sXDiffSOAPService = "";

    private String m_sXDiffFilterLoc = "";

    private String m_sSpecContentServlet;
    private String m_sSpecSystemServlet;
    private String m_sSpecAssistantServlet;

    /**
     * May stay null; doGet uses it only when the request carries no SS.spectype.
     */
    private String m_sSpecType;

    private String m_sDBService;

    private String m_sMailServer = null;
    private String m_sMailSender = null;

    /**
     * Keeps 1000 ms unless NotifySleepingTimeInMilliSec parses as a long.
     */
    private long m_lNotifySleepingTimeInMilliSec = 1000L;

    /**
     * Null until init's constructor call succeeds; destroy checks for null because that call can
     * fail inside init's catch-all.
     */
    private SpecSystemRmiServerImpl m_RmiServerImpl = null;

    /**
     * The first four values come from config directly, the rest from the servlet's own
     * getInitParameter. That method reads through the config stored by super.init, so both routes
     * see the same parameters.
     */
    private void readParams(ServletConfig config) {
        m_sSpecSystemRegistry = config.getInitParameter("SpecSystemRegistry");
        logger.debug("SpecSystemRegistry = " + m_sSpecSystemRegistry);

        m_sArchive = config.getInitParameter("Archive");
        logger.debug("Archive = " + m_sArchive);

        m_sObjectHomepage = config.getInitParameter("ObjectHomepage");
        logger.debug("sObjectHomepage = " + m_sObjectHomepage);

        m_sLogArchive = config.getInitParameter("LOGArchive");
        logger.debug("sLogArchive = " + m_sLogArchive);

        m_sHelpfile = getInitParameter("HelpFile");
        if (m_sHelpfile == null) {
            m_sHelpfile = "";
        }
        logger.debug("HelpFile = " + m_sHelpfile);

        m_sStyleSheetDiff = getInitParameter("StyleSheetDiff");
        if (m_sStyleSheetDiff == null) {
            m_sStyleSheetDiff = "";
        }
        logger.debug("StyleSheetDiff = " + m_sStyleSheetDiff);

        m_sXDiffService = getInitParameter("XDiffService");
        if (m_sXDiffService == null) {
            m_sXDiffService = "";
        }
        logger.debug("XDiffService = " + m_sXDiffService);

        m_sXDiffFilterLoc = getInitParameter("XDiffFilterLoc");
        if (m_sXDiffFilterLoc == null) {
            m_sXDiffFilterLoc = "";
        }
        logger.debug("XDiffFilterLoc = " + m_sXDiffFilterLoc);

        m_sXDiffFilterInSubmit = getInitParameter("XDiffFilterInSubmit");
        if (m_sXDiffFilterInSubmit == null) {
            // The warning appends config's toString to the message before falling back to "".
            logger.warn("readParams: no value for 'XDiffFilterInSubmit'" + config);
            m_sXDiffFilterInSubmit = "";
        }
        logger.debug("XDiffFilterInSubmit = " + m_sXDiffFilterInSubmit);

        m_sXDiffSOAPService = getInitParameter("XDiffSOAPService");
        if (m_sXDiffSOAPService == null) {
            m_sXDiffSOAPService = "";
        }
        logger.debug("XDiffSOAPService = " + m_sXDiffSOAPService);

        m_sDBService = getInitParameter("DBService");
        if (m_sDBService == null) {
            m_sDBService = "";
        }
        logger.debug("DBService = " + m_sDBService);

        m_sSpecContentServlet = getInitParameter("SpecContentServlet");
        if (m_sSpecContentServlet == null) {
            m_sSpecContentServlet = "";
        }
        logger.debug("SpecContentServlet = " + m_sSpecContentServlet);

        m_sSpecSystemServlet = getInitParameter("SpecSystemServlet");
        if (m_sSpecSystemServlet == null) {
            m_sSpecSystemServlet = "";
        }
        logger.debug("SpecSystemServlet = " + m_sSpecSystemServlet);

        m_sSpecAssistantServlet = getInitParameter("SpecAssistantServlet");
        if (m_sSpecAssistantServlet == null) {
            m_sSpecAssistantServlet = "";
        }
        logger.debug("SpecAssistantServlet = " + m_sSpecAssistantServlet);

        m_sSpecType = getInitParameter("SpecType");
        logger.debug("SpecType = " + m_sSpecType);

        m_sMailServer = getInitParameter("MailServer");
        if (m_sMailServer == null) {
            m_sMailServer = "";
        }

        m_sMailSender = getInitParameter("MailSender");
        if (m_sMailSender == null) {
            m_sMailSender = "";
        }

        // Any string Long.parseLong accepts is taken, including negatives: "2500" gives 2500 ms.
        // "2.5s" throws NumberFormatException, which is logged, and the 1000 ms default remains.
        try {
            String s = getInitParameter("NotifySleepingTimeInMilliSec");
            if (s != null) {
                m_lNotifySleepingTimeInMilliSec = Long.parseLong(s);

                logger.debug("NotifySleepingTimeInMilliSec = " + m_lNotifySleepingTimeInMilliSec);
            }
        } catch (NumberFormatException ex) {
            logger.error("init ", ex);
        }
    }

    /**
     * super.init(config) has to come before readParams, or the servlet-level getInitParameter
     * calls would have no stored config to read from.
     */
    public void init(ServletConfig config) throws ServletException {
        logger.info("init");

        logger.debug("Starting SpecSystemServlet servlet");
        logger.debug("Servlet Context = " + getServletInfo());
        super.init(config);
        readParams(config);

        // These checks only log. init neither throws ServletException nor stops, so pages are
        // still served with empty or "null" values.
        if (m_sSpecSystemRegistry == null || m_sSpecSystemRegistry.length() == 0) {
            logger.error("The \"SpecSystemRegistry\" property must be set to a valid address");
        }
        if (m_sArchive == null || m_sArchive.length() == 0) {
            logger.error("The \"Archive\" property must be set to a valid file");
        }
        if (m_sLogArchive == null || m_sLogArchive.length() == 0) {
            logger.error("The \"LogArchive\" property must be set to a valid file");
        }
        if (m_sObjectHomepage == null || m_sObjectHomepage.length() == 0) {
            logger.error("The \"ObjectHomepage\" property must be set to a valid file");
        }

        try {
            // bind local RMI server
            m_RmiServerImpl = new SpecSystemRmiServerImpl();
            // rebind replaces any object already bound under this name, so a redeploy does not
            // fail on an existing binding.
            Naming.rebind(m_sSpecSystemRegistry, m_RmiServerImpl);
            logger.info("SpecSystemServlet.initRMI : Successfully bound the server");

            // The setters run only after a successful bind. If the constructor or rebind throws,
            // the catch below logs it, the setters are skipped, and init still completes normally.
            m_RmiServerImpl.setDBService(m_sDBService);
            m_RmiServerImpl.setSpecViewUrl(m_sSpecContentServlet);
        } catch (Exception ex) {
            logger.error("initRMI", ex);
        }
    }

    /**
     * Each request builds the whole page as one string, then writes it through a PrintWriter
     * wrapped around the response's byte stream.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logger.info("doGet");

        response.setContentType("text/html");
        PrintWriter out = new PrintWriter(response.getOutputStream());

        // Reading applet parameters
        String type = request.getParameter("TYPE");
        String user = request.getParameter("userid");
        String spectype = request.getParameter("SS.spectype");
        // Falls back to the configured SpecType. If that is also missing, the page simply leaves
        // out the SS.spectype parameter.
        if (spectype == null) {
            spectype = m_sSpecType;
        }

        // specid and specrev are forwarded untouched, so the main applet can open with a given
        // spec and revision selected.
        String selectid = request.getParameter("specid");
        String selectrev = request.getParameter("specrev");

        // Matching is exact and case-sensitive: "submit" or an absent TYPE falls through to the
        // main page. The submit and preview pages ignore userid, spectype, specid and specrev.
        if (type != null && type.equals("SUBMIT")) {
            out.println(createSubmitApplet());
        } else if (type != null && type.equals("PREVIEW")) {
            out.println(createPreviewApplet());
        } else {
            out.println(createMainApplet(user, spectype, selectid, selectrev));
        }

        // Closing flushes the writer's buffer; if it were dropped, part of the page could stay
        // unwritten.
        out.close();
    }

    // --------------- Servlet Info -------------------
    public String getServletInfo() {
        return "com.jalderia.specsys.servlet.SpecSystemServlet Information";
    }

    // --------------- Utils functions -------------------

    // escapes a value for use inside a double-quoted HTML attribute
    private static String escapeHtml(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Configured fields are inserted as-is, while the four request-derived arguments go through
     * escapeHtml. Each argument adds a PARAM only when it is non-null.
     */
    private String createMainApplet(String user, String spectype, String selectspecid, String selectspecrev) {
        logger.info("createMainApplet");
        String appletPage;
        // ARCHIVE lists both jars joined by ", ", e.g. "specsys.jar, log.jar". The three
        // diff-related parameters use an SS. prefix here, unlike the submit and preview pages.
        appletPage = "<html>" + "<head><title>SpecSystem</title></head>" + "<body LEFTMARGIN=0 TOPMARGIN=0><center>" + "<OBJECT classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\" "
                + "WIDTH=100% \nHEIGHT=100%  CODEBASE=\"" + m_sObjectHomepage + "\">"
                + // Homepage for ClassLoader
                " <PARAM NAME = CODE VALUE = \"com.jalderia.specsys.client.gui.applet.AppletSpecSystemMain.class\" >"
                + // Applet class
                " <PARAM NAME = ARCHIVE VALUE=\"" + m_sArchive + ", " + m_sLogArchive + "\">" + // applet jar file
                " <PARAM NAME=\"scriptable\" VALUE=\"false\">" + " <PARAM NAME = \"SpecSystemRegistry\" VALUE=\"" + m_sSpecSystemRegistry + "\">"
                + // RMI registry address
                " <PARAM NAME = \"HelpFile\" VALUE=\"" + m_sHelpfile + "\">" + // help filename		
                " <PARAM NAME = \"SS.StyleSheetDiff\" VALUE=\"" + m_sStyleSheetDiff + "\">" + // stylesheet name for XML-Diff
                " <PARAM NAME = \"SS.XDiffService\" VALUE=\"" + m_sXDiffService + "\">" + // XML-Diff service
                " <PARAM NAME = \"SS.XDiffFilterLocation\" VALUE=\"" + m_sXDiffFilterLoc + "\">"; // filterfile for XML-Diff

        // The userid from the request is passed on, escaped, so the applet can identify the
        // caller.
        if (user != null)
            appletPage += " <PARAM NAME = \"userid\" VALUE=\"" + escapeHtml(user) + "\">";

        if (spectype != null)
            appletPage += " <PARAM NAME = \"SS.spectype\" VALUE=\"" + escapeHtml(spectype) + "\">";

        if (selectspecid != null)
            appletPage += " <PARAM NAME = \"specid\" VALUE=\"" + escapeHtml(selectspecid) + "\">";

        if (selectspecrev != null)
            appletPage += " <PARAM NAME = \"specrev\" VALUE=\"" + escapeHtml(selectspecrev) + "\">";

        appletPage += " <PARAM NAME=\"type\" VALUE=\"application/x-java-applet;version=1.2\">" + // Sun only
                ">"; // IE
        appletPage += "</OBJECT></center></body></html>";
        // The whole generated page, including the escaped request values, is logged at debug
        // level.
        logger.debug("appletPage = " + appletPage);
        return appletPage;
    }

    /**
     * Same OBJECT layout as the main page but loads AppletSpecSubmit. It uses unprefixed names for
     * the diff parameters and has no per-request PARAMs.
     */
    private String createSubmitApplet() {
        logger.info("createSubmitApplet");
        String appletPage;
        appletPage = "<html>" + "<head><title>SpecSystem Submit</title></head>" + "<body LEFTMARGIN=0 TOPMARGIN=0><center>" + "<OBJECT classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\" "
                + "WIDTH=100% \nHEIGHT=100%  CODEBASE=\"" + m_sObjectHomepage + "\">" + " <PARAM NAME = CODE VALUE = \"com.jalderia.specsys.client.gui.applet.AppletSpecSubmit.class\" >"
                + " <PARAM NAME = ARCHIVE VALUE=\"" + m_sArchive + ", " + m_sLogArchive + "\">" + " <PARAM NAME=\"scriptable\" VALUE=\"false\">"
                + " <PARAM NAME = \"SpecSystemRegistry\" VALUE=\"" + m_sSpecSystemRegistry + "\">" + " <PARAM NAME = \"HelpFile\" VALUE=\"" + m_sHelpfile + "\">"
                + " <PARAM NAME = \"StyleSheetDiff\" VALUE=\"" + m_sStyleSheetDiff + "\">" + " <PARAM NAME = \"XDiffService\" VALUE=\"" + m_sXDiffService + "\">"
                + " <PARAM NAME = \"XDiffFilterLocation\" VALUE=\"" + m_sXDiffFilterLoc + "\">"
                + " <PARAM NAME=\"type\" VALUE=\"application/x-java-applet;version=1.2\">" + // Sun only
                ">" + // IE
                "</OBJECT></center></body></html>";
        logger.debug("appletPage = " + appletPage);
        return appletPage;
    }

    /**
     * Identical to createSubmitApplet apart from the title and the AppletSpecContentPreview class.
     */
    private String createPreviewApplet() {
        logger.info("createPreviewApplet");
        String appletPage;
        appletPage = "<html>" + "<head><title>SpecSystem Preview</title></head>" + "<body LEFTMARGIN=0 TOPMARGIN=0><center>" + "<OBJECT classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\" "
                + "WIDTH=100% \nHEIGHT=100%  CODEBASE=\"" + m_sObjectHomepage + "\">" + " <PARAM NAME = CODE VALUE = \"com.jalderia.specsys.client.gui.applet.AppletSpecContentPreview.class\" >"
                + " <PARAM NAME = ARCHIVE VALUE=\"" + m_sArchive + ", " + m_sLogArchive + "\">" + " <PARAM NAME=\"scriptable\" VALUE=\"false\">"
                + " <PARAM NAME = \"SpecSystemRegistry\" VALUE=\"" + m_sSpecSystemRegistry + "\">" + " <PARAM NAME = \"HelpFile\" VALUE=\"" + m_sHelpfile + "\">"
                + " <PARAM NAME = \"StyleSheetDiff\" VALUE=\"" + m_sStyleSheetDiff + "\">" + " <PARAM NAME = \"XDiffService\" VALUE=\"" + m_sXDiffService + "\">"
                + " <PARAM NAME = \"XDiffFilterLocation\" VALUE=\"" + m_sXDiffFilterLoc + "\">"
                + " <PARAM NAME=\"type\" VALUE=\"application/x-java-applet;version=1.2\">" + // Sun only
                ">" + // IE
                "</OBJECT></center></body></html>";
        // The whole generated preview page is logged at debug level.
        logger.debug("appletPage = " + appletPage);
        return appletPage;
    }

    /**
     * getSession(false) never creates a session, so a request that has none skips invalidation.
     * The same farewell text is returned in both cases.
     */
    public String handleExitRequest(HttpServletRequest request) {
        HttpSession session = request.getSession(false);

        // invalidate session and contents
        if (session != null) {
            session.invalidate();
        }
        return "Thank you for using SpecSystem";
    }

    /**
     * Only a server object that init managed to construct is shut down. A bind that failed after
     * construction still reaches this call.
     */
    public void destroy() {
        logger.info("destroy");
        if (m_RmiServerImpl != null) {
            m_RmiServerImpl.destroy();
        }
    }
}
