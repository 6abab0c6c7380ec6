package com.jalderia.specsys.xml;

import com.jalderia.specsys.util.Helper;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.XMLReader;

public class XMLTransform {

	private Logger logger = LoggerFactory.getLogger(XMLTransform.class);

	/**
	 * Helper class to log Transformer and TransformerFactory errors.
	 * 
	 */
	private class TransformationErrorListener implements ErrorListener {

		private String name;

		public TransformationErrorListener(String name) {
			this.name = name;
		}

		@Override
		public void warning(TransformerException exception) throws TransformerException {
			logger.warn(name + ": " + exception.getMessage(), exception);
		}

		@Override
		public void error(TransformerException exception) throws TransformerException {
			logger.error(name + ": " + exception.getMessage(), exception);
		}

		@Override
		public void fatalError(TransformerException exception) throws TransformerException {
			logger.error(name + ": " + exception.getMessage(), exception);
		}
	}

	/**
	 * One builder is shared by every parse done through this instance.
	 */
	SAXBuilder m_builder = new SAXBuilder(false);// Disables DTD validation

	public XMLTransform() {
		// Schema validation is switched off along with DTD validation.
		m_builder.setFeature("http://apache.org/xml/features/validation/schema",false);
		// do not resolve external entities or external DTDs
		m_builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		m_builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		m_builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	private boolean transform(Document doc, StreamSource transformation, Result out) {
		return transform(doc, transformation, out, null, null, null);
	}

	/**
	 * Returns true only when the transformation ran to the end; every exception is logged and
	 * reported as false.
	 */
	private boolean transform(Document doc, StreamSource transformation, Result out, HttpServletResponse response, String mimetype, Hashtable hshTransfParams) {
		boolean success = false;

		if (doc == null) {
			logger.warn("transform: parameter doc is null, but should have a valid value.");
			return false;
		}
		try {
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			transformerFactory.setErrorListener(new TransformationErrorListener("TransformerFactory"));

			Transformer transformer = transformerFactory.newTransformer(transformation);
			transformer.setErrorListener(new TransformationErrorListener("Transformer"));

			String xslmimetype = transformer.getOutputProperties().getProperty("media-type");
			// An explicit mimetype wins over the stylesheet's media-type. With neither, the
			// content type is left unchanged.
			if (response!=null) {
				if (mimetype!=null && mimetype.length()>0) {
					logger.debug("transform setContentType="+mimetype);
					response.setContentType(mimetype);
				} else if (xslmimetype!=null && xslmimetype.length()>0) {
					logger.debug("transform setContentType="+xslmimetype);
					response.setContentType(xslmimetype);
				}
			}

			// From here on, transformer errors go to this listener instead of the one set above.
			ErrorListener errorHandler = new TransfErrorListener();
			transformer.setErrorListener(errorHandler);
			// Use a JDOMSource instead of a pure DOMSource
			JDOMSource jds = new JDOMSource(doc);

			// get the reader and change its ErrorHandler to our own handler
			XMLReader reader = jds.getXMLReader();
			reader.setErrorHandler(new ReaderErrorHandler());
			
			if (hshTransfParams!=null) {
				Enumeration enu = hshTransfParams.keys();
				while(enu.hasMoreElements()) {
					String key = (String)enu.nextElement();
					// Every parameter value must be a String; any other type ends the
					// transformation with false.
					String value = (String)hshTransfParams.get(key);
					logger.debug("transform transformer.setParameter key="+key+", value="+value );
					transformer.setParameter(key, value);
				}
			}

			transformer.transform(jds, out);
			success = true;
		} catch (TransformerException e) {
			logger.error("transform", e);
		} catch (TransformerFactoryConfigurationError e) {
			logger.error("transform", e.getException());
		} catch (Exception e) {
			logger.error("transform", e);
		}

		return success;
	}

	/**
	 * converts a String into a JDOM Document
	 * 
	 * @param xmlTxt XML text to parse
	 * 
	 */
	public Document getDocumentFromTxt(String xmlTxt) {
		// Empty input gives a Document without a root element, while a parse failure gives null,
		// so callers can tell the two apart.
		if (Helper.isStrEmpty(xmlTxt))
			return new Document();

		Document doc = null;
		try {
			// The text is turned into UTF-8 bytes, the encoding the spec XML declares.
			doc = m_builder.build(new ByteArrayInputStream(xmlTxt.getBytes(StandardCharsets.UTF_8)));
		} catch (JDOMException e) {
			logger.warn("getDocument", e);
		} catch (IOException e) {
			logger.warn("getDocument",  e);
		}	
		return doc;
	}

	public Document getDocumentFromByteArr(byte[] barr) {
		// A null array gives an empty Document; an empty array fails to parse and gives null.
		if (barr == null)
			return new Document();

		Document doc = null;
		try {
			doc = m_builder.build(new ByteArrayInputStream(barr));
		} catch (JDOMException e) {
			logger.warn("getDocumentFromByteArr", e);
		} catch (IOException e) {
			logger.warn("getDocumentFromByteArr",  e);
		}	
		return doc;
	}

	/**
	 * converts an XML-File into a JDOM Document
	 * 
	 * @param filename - Filename
	 * @return the parsed Document, or null if parsing failed
	 * @throws FileNotFoundException
	 */
	public Document getDocumentFromFile(String filename) throws FileNotFoundException {
		if (Helper.isStrEmpty(filename))
			return new Document();

		Document doc = null;
		try {
			// A missing file also ends here, since FileNotFoundException is an IOException, so
			// null is returned rather than the exception thrown.
			doc = m_builder.build(new FileReader(filename, StandardCharsets.UTF_8));
		} catch (JDOMException e) {
			logger.warn("getDocument", e);

		} catch (IOException e) {
			logger.warn("getDocument",  e);
		}
		
		return doc;
	}


	/**
	 * executes transformation of an XML String.
	 * 
	 * @param source XML text that should be transformed
	 * @param stylesheet XSLT stylesheet that should do the transformation
	 * 
	 * @return transformed Document
	 */
	public Document transform(String source, InputStream stylesheet) {
		// Returns null when the source does not parse, the transformation fails, or the result has
		// no root element.
		if (source == null)
			return null;

		Document doc =  getDocumentFromTxt(source);
		if (doc == null)
			return null;

		final JDOMResult out = new JDOMResult();
		if (transform(doc, new StreamSource(stylesheet), out))
			if (out.getDocument().hasRootElement()) {
				return out.getDocument();
			}
		return null;
	}

	/**
	 * executes transformation of an byte[].
	 * 
	 * @param source XML content that should be transformed
	 * @param stylesheet XSLT stylesheet that should do the transformation
	 * 
	 * @return transformed Document
	 */
	public Document transform(byte[] source, InputStream stylesheet) {
		if (source == null)
			return null;

		Document doc =  getDocumentFromByteArr(source);
		if (doc == null)
			return null;

		final JDOMResult out = new JDOMResult();
		if (transform(doc, new StreamSource(stylesheet), out))
			if (out.getDocument().hasRootElement()) {
				return out.getDocument();
			}
		return null;
	}


	/**
	 * executes transformation of a JDOM Document
	 * 
	 * @param doc JDOM Document, which should be transformed
	 * @param stylesheet XSLT File that should do the transformation
	 * 
	 * @return true if transformation was successfull, false otherwise
	 */
	public boolean transform(Document doc, String stylesheet, Result out) {
		if (Helper.isStrEmpty(stylesheet)) {
			logger.warn("transform: parameter stylesheet is nullbut should have a valid value!");
			return false;
		}
		
		// The stylesheet string is taken as a system ID, that is, a file name or URI.
		StreamSource mySSrc = new StreamSource(stylesheet);
		return transform(doc, mySSrc, out);
	}

	public boolean transform(Document doc, String stylesheet, Result out, HttpServletResponse response, String mimetype, Hashtable hshTransfParams) {
		if (Helper.isStrEmpty(stylesheet)) {
			logger.warn("transform: parameter stylesheet is nullbut should have a valid value!");
			return false;
		}
		
		StreamSource mySSrc = new StreamSource(stylesheet);
		return transform(doc, mySSrc, out, response, mimetype, hshTransfParams);
	}
	/**
	 * executes transformation of a JDOM Document
	 * 
	 * @param doc JDOM Document, which should be transformed
	 * @param inStream Stylesheet as InputStream
	 * 
	 * @return true if transformation was successfull, false otherwise
	 */
	public boolean transform(Document doc, InputStream inStream, Result out) {
		if (inStream == null) {
			logger.warn("transform: parameter inStream is nullbut should have a valid value!");
			return false;
		}

		StreamSource mySSrc = new StreamSource(inStream);
		return transform(doc, mySSrc, out);
	}

	/**  
	 * Set Attributes of the root element without XSLT.
	 * 
	 * @param doc Document
	 * @param namesAndValues Hashtable containing the attribute names and their corresponding values
	 */
	public void setAttributes(Document doc, Hashtable namesAndValues) {
		if (namesAndValues == null || doc ==null)
			return;

		JDOMSource jds = new JDOMSource(doc);
		Enumeration keys = namesAndValues.keys();
		Enumeration elems = namesAndValues.elements(); 
		int nbkeys = namesAndValues.size();
		// Each key is paired with the value at the same enumeration position. A value that is not
		// a String throws ClassCastException to the caller.
		for (int i=0; i<nbkeys; i++ ) {
			String name = (String)keys.nextElement();
			String val = (String) elems.nextElement();
			if (val!=null) { // Null values for Attributes are not allowed
				jds.getDocument().getRootElement().setAttribute(name, val);
			}
		}
	}

	/**
	 * Looks only at direct children of the stylesheet root and takes the first one whose local
	 * name is output. Returns an empty string if none is found or parsing fails.
	 */
	public String detectOutputMethod(InputStream transformTemplate) {
		String res = "";
		Document doc = null;
		try {
			doc =  m_builder.build(transformTemplate);
			Element root = doc.getRootElement();
			
			List li = root.getContent();
			Iterator iter = li.iterator();
			
			while(iter.hasNext()) {		
				Object obj = iter.next();
				if (obj instanceof Element) {
					Element elem = (Element) obj;
					if (elem.getName().equals("output")) {
						// Null when the output element has no method attribute.
						res = elem.getAttributeValue("method");
						break;
					}	
				}
			}
		} catch (JDOMException e) {
			logger.error("detectOutputMethod", e);
		} catch (IOException e) {
			logger.error("detectOutputMethod", e);
		}
		
		logger.debug("detectOutputMethod: " + res);
		
		return res;
	}
	
	/**
	 * A missing file gives an empty string, the same as a failed parse.
	 */
	public String detectOutputMethod(String stylesheet) {
		try (FileInputStream fis = new FileInputStream(stylesheet)) {
			return detectOutputMethod(fis); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
