package com.jalderia.specsys.bl;

import com.jalderia.fabgui.pfm.data.PFMEventObject;
import com.jalderia.specsys.SpecSystemConstants;
import com.jalderia.specsys.log.MonitorTool;
import com.jalderia.specsys.serializables.SpecRevContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds view URLs on m_sSpecViewUrl and copies view output into files. setSpecViewUrl must be
 * called first, or every URL starts with "null".
 */
public class SpecViewMgr 
{
	private static Logger logger = LoggerFactory.getLogger(SpecViewMgr.class);
	protected SpecRevContentCache m_Cache = new SpecRevContentCache();
	private String m_sSpecViewUrl;
	private static String PFM_CLASSNAME = "SpecViewMgr";
	private static final SecureRandom s_Random = new SecureRandom();
	
	/**
	 * previewSpec
	 * 
	 * Loads the content into the cache and returns an URL to display
	 * this content
	 * 
	 * @param src
	 *            specrevcontent
	 * @return url string
	 */
	public String previewSpec(SpecRevContent src, String stylesheet) 
	{
		logger.info("previewSpec src.getSpecType() = " + src.getSpecType());
		// The key can be negative. Autoboxing stores it as an Integer, which equals the
		// Integer.valueOf result in loadSpecContent, so the string id finds the entry again.
		int key = s_Random.nextInt();
		logger.debug("key = " + key);
		// Previews expire after 2 hours, but they are only removed on the cache's next sweep.
		m_Cache.put(key, src, 2);
		// Parameter values are appended without URL encoding, so callers must pass text that is
		// already valid in a query string.
		String url = m_sSpecViewUrl + "?" + SpecSystemConstants.INIT_PREVIEWID
				+ "=" + key;
		
		if ( stylesheet != null )
		{
			url += "&" + SpecSystemConstants.INIT_STYLESHEET + "=" + stylesheet;  
		}
		return url;
	}

	/**
	 * buildViewSpecUrl
	 * 
	 * Builds a URL to display a spec
	 * 
	 * @param specid
	 *            specid
	 * @param specrev
	 *            specrev
	 * @return url string
	 */
	public String buildViewSpecUrl(String specid, String specrev) 
	{
		String url = m_sSpecViewUrl + "?" + SpecSystemConstants.INIT_SELECTSPECID
				+ "=" + specid;
		
		if (specrev != null) 
		{
			url += "&" + SpecSystemConstants.INIT_SELECTSPECREV + "=" + specrev;
		}
		return url;
	}

	/**
	 * builds a SS URL
	 * 
	 *@param securitykey, stylesheet
	 * @return url string
	 */

	public String buildViewSpecSecurityKey(String securitykey, String stylesheet) 
	{
		String url = m_sSpecViewUrl + "?" + SpecSystemConstants.INIT_SECURITYKEY
		+ "=" + securitykey;
		if ( stylesheet != null)
		{
			url += "&" + SpecSystemConstants.INIT_STYLESHEET + "=" + stylesheet;  
		}
		return url;
	}
    public String buildViewSpecSecurityKey(Vector<String> vecSecuritykey, String stylesheet) 
    {
    	StringBuffer sb = new StringBuffer( m_sSpecViewUrl );
    	// i is kept after the loop: i == 0 means no keys were added, so the stylesheet parameter
    	// must open the query with '?'.
    	int i=0;
    	
    	// construct the args
    	for ( i=0; i<vecSecuritykey.size(); i++ )
    	{
    		String s = vecSecuritykey.get(i);
    		// first entry started with '?'
    		sb.append( (i==0) ? "?" : "&" );
    		// Keys are numbered from zero, e.g. two keys give "?specid0=a&specid1=b".
    		sb.append( SpecSystemConstants.INIT_SECURITYKEY + i + "=" + s );
    	}
    	// add the stylesheet
    	if ( stylesheet != null )
    	{
    		sb.append( (i==0) ? "?" : "&" );
    		sb.append( SpecSystemConstants.INIT_STYLESHEET + "=" + stylesheet ); 
    	}
    	return sb.toString();
    }
	/**
	 * getSpecViewUrl
	 * 
	 * Get the URL of the spec view
	 * 
	 * @return specviewurl string
	 */
	public String getSpecViewUrl() 
	{
		return m_sSpecViewUrl;
	}

	/**
	 * setSpecViewUrl
	 * 
	 * Set the URL of the spec view
	 * 
	 * @param specViewUrl
	 *            specviewurl
	 */
	public void setSpecViewUrl(String specViewUrl) 
	{
		logger.info("setSpecViewUrl =" + specViewUrl);
		m_sSpecViewUrl = specViewUrl;
	}

	public SpecRevContent loadSpecContent(String previewid) 
	{
		logger.info("loadSpecContent previewid = " + previewid);
		// A previewid that is not an integer string throws NumberFormatException. Unknown or swept
		// ids return null.
		return m_Cache.get(Integer.valueOf(previewid));
	}

	/**
	 * delSpecFile
	 * 
	 * Delete given file in directory
	 * 
	 * @param targetfilename
	 *            targetfilename
	 * @param targetdirectory
	 *            targetdirectory
	 * @throws Exception
	 *             exception
	 */
	public void delSpecFile(String targetfilename, String targetdirectory) throws Exception 
	{
		logger.info("delSpecFile targetfilename=" + targetfilename + ", targetdirectory=" + targetdirectory);
		// The result of delete is only logged, so a missing file does not raise an error.
		boolean b = (new File(targetdirectory + File.separatorChar + targetfilename)).delete();
		logger.debug("delSpecFile result=" + b);
	}

	/**
	 * writeSpecFile
	 * 
	 * Write the contents of a spec into a file
	 * 
	 * @param specid
	 *            specid
	 * @param specrev
	 *            specrev
	 * @param targetfilename
	 *            targetfilename
	 * @param targetdirectory
	 *            targetdirectory
	 * @throws Exception
	 *             exception
	 */
	public void writeSpecFile(String specid, String specrev,
			String targetfilename, String targetdirectory) throws Exception 
	 {
		logger.info("writeSpecFile specid =" + specid + ", specrev=" + specrev
				+ ", targetfilename=" + targetfilename + ", targetdirectory="
				+ targetdirectory);
		
		PFMEventObject po = MonitorTool.beginMeasurement(PFM_CLASSNAME, "writeSpecFile", "specid =" + specid + ", specrev=" + specrev + ", targetfilename=" + targetfilename + ", targetdirectory="+ targetdirectory);
		// The file is fetched through the view URL, so the spec view service must be reachable
		// from this process.
		CopyUrlToFile c2f = new CopyUrlToFile(buildViewSpecUrl(specid, specrev), targetfilename, targetdirectory);
		c2f.doCopy();
		
		MonitorTool.endMeasurement( po );

	}

	public void writeSpecFile(String url, String targetfilename,
			String targetdirectory) throws Exception 
	 {
		logger.info("writeSpecFile url =" + url + ", targetfilename="
				+ targetfilename + ", targetdirectory=" + targetdirectory);
		
		PFMEventObject po = MonitorTool.beginMeasurement(PFM_CLASSNAME, "writeSpecFile", "url =" + url + ", targetfilename=" + targetfilename + ", targetdirectory="+ targetdirectory);
		CopyUrlToFile c2f = new CopyUrlToFile(url, targetfilename,
				targetdirectory);
		c2f.doCopy();
		
		MonitorTool.endMeasurement( po );

	}

	/**
	 * One copy job: the target path is the directory, the platform separator, then the file name.
	 */
	private static class CopyUrlToFile 
	{
		private String m_sUrl;
		private String m_sFileAndDir;

		protected CopyUrlToFile(String url, String filename,
				String directoryname) 
		{
			m_sUrl = url;
			m_sFileAndDir = directoryname + File.separatorChar + filename;
		}

		protected void doCopy() throws Exception 
		{
			// A malformed URL gets its own message. Any other failure, including I/O, is
			// rewrapped as a plain Exception that carries both the URL and the file path. Both
			// streams are closed on every path.
			try (InputStream is = new URL(m_sUrl).openStream();
					FileOutputStream fos = new FileOutputStream(m_sFileAndDir))
			{
				int oneChar, count = 0;
				// Reads and writes one byte at a time. count ends as the number of bytes written.
				while ((oneChar = is.read()) != -1) 
				{
					fos.write(oneChar);
					count++;
				}
				logger.info("doCopy copied byte(s) =" + count);
			} 
			catch (MalformedURLException e) 
			{
				logger.error("doCopy", e);
				throw new Exception(
						"An error occured during getting data from URL : "
								+ m_sUrl + ", error=" + e.toString());
			} 
			catch (Exception e) 
			{
				logger.error("doCopy", e);
				throw new Exception(
						"An error occured during copy data from URL : "
								+ m_sUrl + ", file=" + m_sFileAndDir
								+ ", error=" + e.toString());
			}
		}

	}
}
