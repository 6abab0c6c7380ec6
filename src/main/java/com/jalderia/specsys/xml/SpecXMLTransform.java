/*
 * Loads one spec revision's content, either through the RMI server interface (client mode) or
 * through the database manager, and builds a JDOM document from it. It keeps both that document
 * and its UTF-8 serialized bytes. changeSpecIdAndRev drives each reload: init stores the ids,
 * clears the output format and rebuilds document and bytes, then SPECID, SPECREV and an optional
 * URL1 are passed to setAttributes. checkCondition evaluates XPath against the stored bytes, while
 * the transform methods use m_doc, so setContentAsBytes changes only what conditions see.
 */
package com.jalderia.specsys.xml;

import com.jalderia.specsys.database.SqlDataMgr;
import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;
import com.jalderia.specsys.serializables.SpecRevContent;
import com.jalderia.specsys.util.Helper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

/**
 * 
 * Builds the XML document of a spec revision (loaded via RMI or database),
 * checks XPath conditions on it and transforms it
 *
 */
public class SpecXMLTransform extends XMLTransform {
	
	private Logger logger = LoggerFactory.getLogger(SpecXMLTransform.class);
	
	private String 			m_specid = null;
	private String 			m_specrev = null;
	private Document 		m_doc = null;
	/**
	 * Serialized form of m_doc; while it is null, checkCondition returns false without evaluating
	 * anything.
	 */
	private byte[]          m_contentAsBytes =null;
	
	private String          m_outputFormat = null;
	
	//-------
	private SqlDataMgr m_dataMgr = null;
	/**
	 * Set only by the RMI constructor; loadSpecContent uses it to choose between the RMI call and
	 * the database.
	 */
	private boolean    m_client = false;
	private SpecSystemRMIServerInterface rmi = null;
	
	//------------------------------------------------------
	//  constructor
	//------------------------------------------------------
	public SpecXMLTransform(SpecSystemRMIServerInterface rmi, String specid, String specrev) {
		this.rmi = rmi ;
		this.m_client = true;
		// The error string returned here is dropped, so a failed or skipped load shows only as
		// getDocument returning null.
		this.changeSpecIdAndRev(specid, specrev, null);
	}

	public SpecXMLTransform(SqlDataMgr dataMgr, String specid, String specrev) {
		this.m_dataMgr = dataMgr;
		this.changeSpecIdAndRev(specid, specrev, null);			
		logger.info("SpecXMLTransform: CREATED"); 
	}

	/**
	 * Loads nothing; changeSpecIdAndRev must be called before checkCondition or transform have
	 * content to work on.
	 */
	public SpecXMLTransform(SqlDataMgr dataMgr) {
		this.m_dataMgr = dataMgr;
	}
	
	/**
	 * In client mode this returns null when no RMI interface was given or the remote call fails;
	 * initDocument treats null as no data.
	 */
	private SpecRevContent loadSpecContent() {
		if(m_client){
			if(rmi == null){
				return null;
			}
			try{
				return rmi.loadSpecContent(m_specid, m_specrev);
			} catch(RemoteException e){
				logger.warn("loadSpecContent: " , e);
				return null;
			}
		}else{
			return m_dataMgr.getDBSpecContent().loadSpecContent(m_specid, m_specrev);
		}
	}
	
	/**
	 * Main content is added first, then each sub-spec in index order, and XMLSpecToXML combines
	 * them into one document.
	 */
	private Document getXMLSpec(SpecRevContent src) throws JDOMException{
		logger.info("getXMLSpec");
		//---
		XMLSpecToXML xmlSpec = new XMLSpecToXML();
		xmlSpec.setMainSpecContent(src.getValues(), src.getBytes());
		SpecRevContent sr;
		for(int i=0; i<src.getSubSpecContentCount(); i++){
			sr = src.getSubSpecContent(i);
			xmlSpec.addSubSpecContent(sr.getValues(), sr.getBytes());
		}
		//---
		return xmlSpec.getXML();
	}
	
	private void initSpecIdAndRev(String specid, String specrev) {
		this.m_specid = specid;
		this.m_specrev = specrev;
	}
	
	// returns error string (null by success)
	public String changeSpecIdAndRev(String specid, String specrev, String url) {
		String err = null;
		// Both ids are required: for example specid "A" with specrev "" returns the error message
		// and leaves the previous document in place.
		if(!Helper.isStrEmpty(specid) && !Helper.isStrEmpty(specrev)){
			try {
				// Reloading comes first so the attributes are set on the new m_doc rather than on
				// the previous revision's document.
				this.init(specid, specrev);
				Hashtable<String, String> addInfo = new Hashtable<String, String>(2);
				addInfo.put("SPECID", specid);
				addInfo.put("SPECREV", specrev);
				if (!Helper.isStrEmpty(url))
					addInfo.put("URL1", url);
				this.setAttributes(m_doc, addInfo);				
			} catch (JDOMException e) {
				err = e.getMessage();
				logger.error("changeSpecIdAndRev", e);
			}			
		}else{
			err = "Neither specid nor specrev must be null!";
		}
		return err;
	}
	
	private void init(String specid, String specrev) throws JDOMException {
		this.initSpecIdAndRev(specid, specrev);	
		// Reset on every revision change so a format chosen for the previous revision does not
		// carry over.
		m_outputFormat = null;				
		this.initDocument(specid);
	}
	
	private void initDocument(String specid) throws JDOMException {
		
		if(specid == null){
			m_doc = null;
			return ;
		}
		SpecRevContent specContent = loadSpecContent();
		// Both fields are cleared so checkCondition cannot evaluate bytes left over from an
		// earlier revision.
		if(specContent == null){ // no data
			m_doc = null;
			m_contentAsBytes = null;
			return;
		}
		m_doc = this.getXMLSpec(specContent);
		//---
		XMLOutputter out = new XMLOutputter();
		String res = out.outputString(m_doc);
		m_contentAsBytes = res.getBytes(StandardCharsets.UTF_8);
		
	}
	
	public Document getDocument() {
		return m_doc;
	}

	// with Xpath
	public boolean checkCondition(String[] conditions) throws XPathExpressionException {
		boolean res = false;
		if(Helper.isListEmpty(conditions)){
			logger.warn("checkCondition: conditions="+conditions
					+"\nNo conditions delivered - returns false");
			return res;
		}
		if (m_contentAsBytes==null){
			logger.debug("checkCondition: document is empty - returns false");
			return res;
		}
		// All conditions must hold: the loop stops at the first empty or non-true result. For
		// conditions {a, b}, where a yields "true" and b yields "false", the result is false.
		// parseBoolean ignores case, so a text value "TRUE" counts as true, while "5" counts as
		// false.
		for (int i = 0; i < conditions.length; i++) {		
			String xpathRes = getElemFromPath(conditions[i]);
			logger.debug("checkCondition: conditions["+i+"]="+conditions[i]);
			if (Helper.isStrEmpty(xpathRes)){
				logger.debug(" got no result from document.");
				res = false;
				break;
			}        	
			if(Boolean.parseBoolean(xpathRes) 
					|| Helper.isStrEmpty(xpathRes)){
				res = true;
			}
			else{
				logger.debug(" returned false.");
				res = false;
				break;
			}
		}
		return res;
	}
	
	/**
	 * A new factory and compiled expression are created on every call, and the bytes are parsed
	 * again each time.
	 */
	private String getElemFromPath(String path) throws XPathExpressionException{
	       
	     //create a XPathFactory

	  	 XPathFactory factory = XPathFactory.newInstance();

	     //create a XPath object

	  	 XPath xPath = factory.newXPath();

	     //compile the XPath expression
	  	 xPath.setNamespaceContext(new PersonalNamespaceContext());
		 XPathExpression xPathExpression = xPath.compile(path);

	     //evaluate against the serialized document content
	     InputSource inputSource= new InputSource(new ByteArrayInputStream(m_contentAsBytes));
	     // Returns the XPath string value, which is "" when a path matches no node; checkCondition
	     // treats that as failure.
	     return xPathExpression.evaluate(inputSource);
	}
	
	/**
	 * Null-aware comparison of both ids: two nulls match, so ("A", null) matches only if the
	 * stored revision is also null.
	 */
	public boolean equalsSpecIdAndRev(String specid, String specrev){
		if(specid == null){
			if(this.m_specid != null){
				return false;
			}
		} else if(this.m_specid == null){
			return false;
		} else if(!this.m_specid.equals(specid)){
			return false;
		}
		logger.debug("equalsSpecIdAndRev: specid is equal");
		if(specrev == null){
			if(this.m_specrev != null){
				return false;
			}
		} else if(this.m_specrev == null){
			return false;
		} else if(!this.m_specrev.equals(specrev)){
			return false;
		}
		logger.debug("equalsSpecrevAndRev: specrev is equal");
		return true;
	}
	
	/**
	 * Uses m_doc, so bytes set through setContentAsBytes have no effect on transforms.
	 */
	public void transform(InputStream transformTemplate, Result out) {
		super.transform(m_doc, transformTemplate, out);
	}

	public String transform(InputStream transformTemplate) {
		StreamResult out = new StreamResult();
		StringWriter myStrWriter = new StringWriter();
		out.setWriter(myStrWriter);
		this.transform(transformTemplate, out);
		return myStrWriter.getBuffer().toString();
	}
	
	public String transform(String stylesheetFilename) {
		StreamResult out = new StreamResult();
		StringWriter myStrWriter = new StringWriter();
		out.setWriter(myStrWriter);
		super.transform(m_doc, stylesheetFilename, out);
		return myStrWriter.getBuffer().toString();
	}	
	
	public String getOutputFormat(){
		return m_outputFormat;
	}
	
	public void setOutputFormat(String format){
		logger.debug("setOutputFormat: " + format);
		m_outputFormat = format;
	}

	/**
	 * Maps the prefix "iqs" to the spec schema namespace and "xml" to the standard XML namespace.
	 * Any other prefix gets "", which means no namespace.
	 */
	public class PersonalNamespaceContext implements NamespaceContext {

	    public String getNamespaceURI(String prefix) {
	        if(prefix == null) throw new NullPointerException("Null prefix");
	        if ("iqs".equals(prefix)) return "http://specsys.example/schemas/IQSysCommObjects.xsd";
	        else if ("xml".equals(prefix)) return XMLConstants.XML_NS_URI;

	        //if none of the above, return empty string
	        return "";

	    }

	    public String getPrefix(String uri) {
	        throw new UnsupportedOperationException();
	    }

		@Override
		public Iterator getPrefixes(String uri) {
			throw new UnsupportedOperationException();
		}

	}

	public byte[] getContentAsBytes() {
		return m_contentAsBytes;
	}
	
	public void setContentAsBytes(byte[] asBytes) {
		m_contentAsBytes = asBytes;
	}

}
