package com.jalderia.specsys.client.bl;

import com.jalderia.specsys.client.gui.filediff.SpecDiffFrame;
import com.jalderia.specsys.util.Helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This service is for file-compare the different specs
 */
public class SpecDiffService {
    /** Reference to the for the logging mechanism */
    private static Logger logger = LoggerFactory.getLogger(SpecDiffService.class);
    
    /** Classname of this service */
    private static final String CLASSNAME = "SpecDiffService";

    /** Mode for comparing with the previous version */
    public final static int MODE_PREVIOUS_REVISION  = 1;
	/** Mode for comparing with a revision */
    public final static int MODE_OTHER_REVISION     = 2;
	/** Mode for comparing XMLs with a revision */
    public final static int MODE_OTHER_REVISION_XML = 3;

	/** Error-String */
    public final static String STR_COULDNOTLOAD     = "Could not load the spec ";
	/** Error-String */
    public final static String STR_SAMEVERSIONSEL   = "You have selected the same version to compare."+"\n"+"Please select an other valid version.";
	/** String for dialog title */
    private final static String STR_REVISION        = " revision ";
    /** String for Name delimiter */
    private final static String STR_NAMEDELIMITER   = "'"; 

    /**
     * Used only when the user.home system property is absent.
     */
    private final static String STR_TMPDIR			= "C:\\Temp\\";
	/** Directory for saving the temp files */
    private final static String TARGET_DIR          = 
            System.getProperty("user.home", STR_TMPDIR);  


    /**
     * get the previous version of the given version
     * @param rev given version
     * @return string with the previous version
     */
    private String getPreviousVersion(String rev) {
        // Null or empty input yields "", which callers read as "no previous revision".
        if (rev == null || rev.length() == 0) {
            return "";
        }
        String res = "";
        // "A" and "0" are the lowest revisions, so they have no predecessor.
        if (rev.equals("A")) {   // A,A+
            return res;
        }
        if (rev.equals("0")) {   // 0,0+  >> default
            return res;
        }
        // Counts down like an odometer, e.g. "C"->"B", "B1"->"B0", "B0"->"A9", "BA"->"AZ",
        // "AA"->"Z", "100"->"99".
        char[] chars = rev.toCharArray();
        int len = chars.length;
        char lastLetter = chars[len-1];
        // A trailing 'A' or '0' borrows from the characters to its left and rolls over to 'Z' or
        // '9'.
        if (lastLetter == 'A') {
            res = getPreviousVersion(rev.substring(0, len-1)) + 'Z';
        } else {
            if (lastLetter == '0') {
                res = getPreviousVersion(rev.substring(0, len-1)) + '9';
            } else {
                // Any other last character is stepped down by one character code, e.g. 'C' to 'B'
                // or '5' to '4'.
                lastLetter-- ;
                chars[len-1] = lastLetter;
                res = new String(chars);
            }
        }
        // Strips a zero left at the front. A lone "1" becomes "0" and then "", so "10" yields "9"
        // rather than "09".
        if (res.startsWith("0")) {
            res = res.substring(1, res.length());    
        }
        return res;
    }
    
    /**
     * call the show diff dialog with the previous version of the given revision
     * @param specManager
     * @param specid specid of spec
     * @param specrev_left revision of spec
     * @param styleSheetDiff
     * @return error message if no previous revision exists, otherwise an empty string
     * @throws Exception
     */
    public String showDiff(SpecMgr specManager, String specid, String specrev_left,String styleSheetDiff) 
        throws Exception {
        
    	String errStr = "";
        String specrev_right = getPreviousVersion(specrev_left);
        // A missing predecessor is reported through the returned text, not an exception. An empty
        // return means the diff was shown.
        if (specrev_right == null || specrev_right.length() == 0) {
            errStr = "No previous version exist to revision "+ specrev_left;
            return errStr;
        }
        showDiff(specManager, specid, specrev_left, specrev_right, MODE_PREVIOUS_REVISION,styleSheetDiff);
        return errStr;
    }

    public static enum xmlCompareResult{
    	NOTAVAILABLE,
    	EQUAL,
    	NOTEQUAL
    	
    };
    
    /**
     * call the show diff dialog with the 2 given revisions
     * @param specManager
     * @param specid specid of spec
     * @param specrev_left revision of leftside
     * @param specrev_right revision of rightside
     * @param mode MODE_PREVIOUS_REVISION or MODE_OTHER_REVISION
     * @param styleSheetDiff 	stylesheet used to render the specs
     * @throws Exception
     */
    public boolean showDiff(SpecMgr specManager, String specid, String specrev_left, String specrev_right, int mode, final String styleSheetDiff) 
        throws Exception {

        // Equal revisions are rejected before any temp file is written.
        if (specrev_left.equals(specrev_right)) {
            throw new Exception(STR_SAMEVERSIONSEL);
        }   

        String nameLeft     = buildName(specid, specrev_left);
        String nameRight    = buildName(specid, specrev_right);
        // Each file name carries the current milliseconds, so repeated diffs of the same revisions
        // get separate files.
        String fileleft     = buildFileName(specid, specrev_left);
        String fileright    = buildFileName(specid, specrev_right);
        // The right side is written first. If it fails, && skips writing the left side, and no
        // frame opens.
        if (writeSpecFile(specManager, specid, specrev_right, fileright,styleSheetDiff) &&
            writeSpecFile(specManager, specid, specrev_left, fileleft,styleSheetDiff)) {
        	// The frame is asked to remove both temp files after the diff.
        	final boolean deleteFilesAfterDiff = true;
    		// MODE_OTHER_REVISION_XML and unknown modes get a null icon.
    		String icon = determineIcon(mode);
            SpecDiffFrame sdf = 
                new SpecDiffFrame(fileleft, fileright, nameLeft, nameRight, deleteFilesAfterDiff, icon);
            sdf.runDiff();
            return true;
        }
        return false;
    
    }    
    

	/**
	 * show delta-xml dialog.
	 * @param diffService 		Service for viewing XML-Diff
	 * @param urlSpecA 			Url for specA
	 * @param urlSpecB 			Url for specB
	 * @param specrev_left revision of leftside
     * @param specrev_right revision of rightside
     * @param mode MODE_PREVIOUS_REVISION or MODE_OTHER_REVISION
	 * @param stylesheetDir 	Directory where to find the stylesheets
	 * @param inFilterChain 	Filter for input
	 * @param outFilterChain 	Filter for outputt
	 * @param helpSystem 		Helpsystem
	 * @return 	boolean result
	 */
	public boolean showXMLDiff(final String diffService, final String urlSpecA, final String urlSpecB, 
			String specrev_left, String specrev_right, int mode, final String stylesheetDir, 
			final String[] inFilterChain, final String[] outFilterChain, 
			ISpecSystemEnvHelp helpSystem) throws Exception    
	{
		// Same rule as the file diff: comparing a revision with itself throws.
		if (specrev_left.equals(specrev_right)) {
			throw new Exception(STR_SAMEVERSIONSEL);
		}   
	
		//If special characters & are on there, they have to be replaced with their hex values.
		//If the same special characters are contained in the filename, they would be interpreted as multiple url-params
		String deltaXMLURL = createDeltaXMLParams(diffService, urlSpecA.replaceAll("&", "%26"), 
				urlSpecB.replaceAll("&", "%26"), stylesheetDir, inFilterChain, outFilterChain);

		helpSystem.showFile(deltaXMLURL);
		return true;
	}

	/**
	 * @param diffService
	 * @param urlSpecA
	 * @param urlSpecB
	 * @param stylesheetDir
	 * @param inFilterChain
	 * @param outFilterChain
	 * @throws Exception
	 */
	private String createDeltaXMLParams(final String diffService, 
			final String urlSpecA, 
			final String urlSpecB, final String stylesheetDir, final String[] inFilterChain,
			final String[] outFilterChain)
			throws Exception {
		String[] inFilter = null;
		// A null chain selects the default stylesheets. A non-null empty array selects none, so
		// the parameter is then left out of the URL.
		if (inFilterChain != null){
		    inFilter = new String[inFilterChain.length];
		    for (int i=0;i<inFilterChain.length;i++)
		    {
		    	// Names are plain-concatenated, so stylesheetDir must already end with a path
		    	// separator.
		    	inFilter[i] = stylesheetDir+inFilterChain[i];   
		    }	    
		}
		else{
			inFilter = new String[]{
					stylesheetDir+"ErfDeltaOrderless_SubSpecs.xsl",
					stylesheetDir+"ErfDeltaOrderlessSplits.xsl",};
		}
		String[] outFilter = null;
		if (outFilterChain != null){
			outFilter = new String[outFilterChain.length];
			for (int i=0;i<outFilterChain.length;i++)
			{
				outFilter[i] = stylesheetDir+outFilterChain[i];   
			}	    
		}
		else{
			outFilter = new String[]{
					stylesheetDir+"ExtractAttributes.xsl",
					stylesheetDir+"ERF.xsl", };
		}
		
	    logger.debug("showXMLDiff: url1=" + urlSpecA + " url2=" + urlSpecB);
	    
	    return build_DeltaXML_URL(diffService, urlSpecA, urlSpecB, inFilter, outFilter);
	}

	/**
	 * @param diffService
	 * @param url1
	 * @param url2
	 * @param inFilter
	 * @param outFilter
	 * @return URL of the diff service with all parameters
	 */
	private String build_DeltaXML_URL (String diffService, String url1, String url2, 
			   						   String[] inFilter, String[] outFilter)
	{	
	    // Only url1 and url2 are always present. Values are not URL-encoded here apart from the
	    // '&' replacement done by the caller.
	    String res =  diffService + "?url1=" + url1 + "&url2=" + url2 +
	   (inFilter.length > 0   ? "&inFilter=" + Helper.strArray2String(inFilter)   : ""  ) +
	   (outFilter.length > 0  ? "&outFilter=" + Helper.strArray2String(outFilter)  : ""  );
	    logger.debug("build_DeltaXML_URL: res=" + res);
	    return res;
	}

	/**
	 * @param mode
	 * @return icon
	 */
	private String determineIcon(int mode) {
		String icon = null;
		switch (mode) {
		case MODE_PREVIOUS_REVISION :
			icon = "copy24.gif";
			break;
		case MODE_OTHER_REVISION:
			icon = "cascadeWindows24.gif";
			break;
		default :
			icon = null;
			break;
		}
		return icon;
	}

    /** 
     * write the spec-entry from specManager to the file filename
     * @param specManager
     * @param specid specid of spec
     * @param specrev revision of spec
     * @param filename filename to write the data
     * @param styleSheetDiff 
     * @return true if write operation is success otherwise false
     * @throws Exception
     */
    private boolean writeSpecFile(SpecMgr specManager,String specid, 
                                String specrev, String filename, String styleSheetDiff) 
    throws Exception {
        String url = null;
        try {
            url = specManager.viewSpec(specid, specrev,styleSheetDiff);
        } catch	(Exception e) {
			// Only SpecMgr's view error, matched by exact message text, becomes a user-facing
			// message naming the spec and revision. Other exceptions are rethrown as they are.
			if (e.getMessage().equals(SpecMgr.STR_ERR_VIEWSPEC)) {
				throw new Exception(STR_COULDNOTLOAD + specid +
										STR_REVISION + specrev +
										"\n" +
										"Please enter a valid version");
			}
            throw e;
        }
        // A read failure throws, so no empty or partial text is saved.
        String content = getDataFromURL(url);
        if (!Helper.save(content, filename) ) {
            return false;
        }
        return true;        
    }
    
    /**
     * build the name to show in the diff-frame
     * @param specid specid of spec
     * @param specrev revision of spec
     * @return filename
     */
    private String buildName(String specid, String specrev) {
		// Capacity covers the two delimiters plus slack, e.g. ("S1","B") gives "'S1 revision B'".
		int sbLen = specid.length() + specrev.length() + STR_REVISION.length() + 
                    3;
		StringBuffer res = new StringBuffer(sbLen); 
        res.append(STR_NAMEDELIMITER);
        res.append(specid);
        res.append(STR_REVISION);
        res.append(specrev);
        res.append(STR_NAMEDELIMITER);  
        return res.toString();
    }

	/**
	 * @param specid specid
	 * @param specrev revision
	 * @return Filename
	 */
    private String buildFileName(String specid, String specrev) {
        // Builds TARGET_DIR + separator + specid + specrev + milliseconds. The capacity leaves out
        // the directory, and the buffer grows as needed.
        String appendix = String.valueOf((new Date()).getTime()); 
		int sbLen = specid.length() + specrev.length() + appendix.length();
        StringBuffer res = new StringBuffer(sbLen); 
        res.append(TARGET_DIR); 
        res.append(File.separator);
        res.append(specid);
        res.append(specrev);
        res.append(appendix);
        return res.toString();
   }
    
    /** 
	 * reads the spec from URL u and store ist in a String
	 * @param sUrl URL to read from
	 * @return String with Data
	 */
	private String getDataFromURL(String sUrl) throws IOException {
		URL				url;
		// A large initial capacity avoids repeated regrowth for big spec documents.
		StringBuffer	res = new StringBuffer( 300000 );
		String LINEFEED = "\n";
		try {
			url = new URL(sUrl);
			BufferedReader in = new BufferedReader(
										new InputStreamReader(url.openStream() ) );
			String s;
			while ( (s = in.readLine()) != null) {
				// readLine drops line terminators, so every line is rejoined with "\n". CRLF input
				// becomes LF, and the text always ends with a newline.
				res.append( s ).append(LINEFEED);
			}
			in.close();
		} catch (MalformedURLException e) {
			logger.error("MalformedURLException: "+e,e);
			throw e;
		} catch (IOException e) {
			logger.error("IOException: "+e,e);
			throw e;
		}
		return res.toString();
	}
	
	
	/**
	 * Is the srvStr valid?
	 * @param srvStr
	 * @return true, if string is a valid service-string.
	 */
	private static boolean isXDiffServiceValid(String srvStr){
		// An empty value, or "NONE" in any letter case, switches the XML diff off.
		if(Helper.isStrEmpty(srvStr)){
			logger.warn("isXDiffServiceValid - String is Empty");
			return false;
		}
		
		if(srvStr.equalsIgnoreCase("NONE")){
			logger.warn("isXDiffServiceValid - explicit configured to None");
			return false;
		}
		return true;
	}
	
	
	/**
	 * Is the XML-Feature available?
	 * @param sss
	 * @return true, if XMLDiff is currently avail.
	 */
	public static boolean isXMLDiffAvail(final SpecSystemService sss){
		// The config manager must exist before the service string can be read from it.
		if(!SpecSystemService.isConfigServiceAvail(sss)){
			logger.warn("isXMLDiffAvail - Config not available");
			return false;
		}
		final String myXDiffService = sss.getConfigManager().getXDiffService();
		
		if(!isXDiffServiceValid(myXDiffService)){
			return false;
		}
		
		return true;
	}
	
}
