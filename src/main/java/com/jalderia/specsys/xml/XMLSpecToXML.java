package com.jalderia.specsys.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.JDOMParseException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds one XML document from a main spec and any number of sub-specs, each given as raw XML
 * bytes plus a table of attribute values.
 */
public class XMLSpecToXML {

	private static Logger logger = LoggerFactory.getLogger(XMLSpecToXML.class);
	private static String CLASSNAME = "XMLSpecToXML";

	private static String SPEC = "Spec";
	private static String CHILDSPECS = "ChildSpecs";

	private spec m_MainSpec;
	private Vector m_vecSubspecContents = new Vector();

	private SAXBuilder m_builder = null;
	
	private class spec {
		byte[] speccontent;
		Hashtable values;
		public spec(Hashtable values, byte[] speccontent) {
			this.speccontent = speccontent;
			this.values = values;
		}
	}

	/**
	 * Replaces any earlier main spec, so getXML uses only the last one set.
	 */
	public void setMainSpecContent(Hashtable values, byte[] barr) {
		m_MainSpec = new spec(values, barr);
	}

	/**
	 * Sub-specs are kept in call order and appear under ChildSpecs in that order.
	 */
	public void addSubSpecContent(Hashtable values, byte[] barr) {
		m_vecSubspecContents.add(new spec(values,barr));
	}

	public Document getXML() throws JDOMException {
		logger.info("getXML");
		// The builder is created on first use and reused for the main spec and every sub-spec.
		if (m_builder == null) {
			m_builder = new SAXBuilder(false);// Disables DTD validation
			disableExternalEntities(m_builder);
		}
		Element rootspec = null;
		try {
			rootspec = getElement(m_MainSpec);
		} catch (IOException e) {
			// If the main spec cannot be read, the result is null; a parse failure is thrown
			// instead.
			logger.error("getXML", e);
		}
		if (rootspec == null)
			return null;

		// Null when no sub-spec was added. If sub-specs were added but all fail to parse, an empty
		// ChildSpecs element is still attached.
		Element childspecs = getChildspecsElement(m_vecSubspecContents);
		if (childspecs != null)
			rootspec.addContent(childspecs);

		Document doc = new Document(rootspec);
		logger.debug("getXML finished doc.getContentSize()=" + doc.getContentSize());
		return doc;
	}

	private Element getElement(spec s) throws JDOMException, IOException {

		logger.debug("add "+s.values+", "+new String(s.speccontent));

		Element l_RootElement = getSpecElement(m_builder, s.speccontent);
		setValues(l_RootElement,s.values);
		return l_RootElement;
	}

	/**
	 * Keys must be Strings. Only String values become attributes; other values are skipped.
	 */
	private void setValues(Element e, Hashtable values) {
		Enumeration enu = values.keys();

		while(enu.hasMoreElements()) {
			String key = (String)enu.nextElement();
			Object value = values.get(key);
			if (value instanceof String) {
				e.setAttribute(key, (String) value);
			}
		}
	}

	private Element getChildspecsElement(Vector vecSubspecContents) {
		logger.info("getChildspecsElement");

		Element childspecs = null;
		if (vecSubspecContents.size() > 0) {
			childspecs = new Element(CHILDSPECS);
		}

		for(int i=0; i< m_vecSubspecContents.size(); i++) {
			try {
				// A sub-spec that fails to parse is left out, and the remaining ones are still
				// added.
				childspecs.addContent(getElement((spec)vecSubspecContents.get(i)));
			} catch (JDOMException e) {
				logger.debug("getChildspecsElement ignore this Subspec");
			} catch (IOException e) {
				logger.debug("getChildspecsElement ignore this Subspec");
			}
		}
		return childspecs;
	}

	/**
	 * Keeps the parser from resolving external entities and external DTDs.
	 */
	private static void disableExternalEntities(SAXBuilder builder) {
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}


	/**
	 * Checks if barr contains valid XML
	 * @param barr - spec content as Byte-Array
	 * @return true if barr contains valid XML, false otherwise
	 */
	public static boolean isXML(byte[] barr) {
		// Anything under three bytes is rejected without parsing.
		if (barr == null || barr.length < 3)
			return false;

		SAXBuilder builder = new SAXBuilder(false);// Disables DTD validation
		disableExternalEntities(builder);

		try {
			builder.build(new ByteArrayInputStream(barr));
			return true;
		} catch (JDOMParseException e) {
			logger.warn("isXML - JDOMParseException, "+e.getMessage());
		} catch (JDOMException e) {
			logger.warn("isXML - JDOMException, "+e.getMessage());
		} catch (IOException e) {
			logger.warn("isXML - IOException, "+e.getMessage());
		}
		return false;
	}

	/**
	 * Converts Content into XML Tree
	 * @param p_Builder - builder used to parse the content
	 * @param p_SpecContent - Spec content as Byte-Array
	 * @return the detached root element, wrapped into a 'Spec' element if needed
	 * @throws JDOMException - Thrown if p_SpecContent cannot be parsed into a document
	 * @throws IOException - Thrown if p_SpecContent cannot be read
	 */

	public static Element getSpecElement(SAXBuilder p_Builder, byte[] p_SpecContent) throws JDOMException, IOException {

		Document subspec_doc = p_Builder.build(new ByteArrayInputStream(p_SpecContent));
		Element l_RootElement = subspec_doc.getRootElement();

		// make sure that the root element is 'spec'; if not put it into it.
		l_RootElement.detach();
		// Detaching lets the caller attach the element to a new parent, since JDOM refuses an
		// element that still has one. Matching ignores case: a root named spec or SPEC is kept,
		// while a root named Data becomes Spec containing Data.
		if (!l_RootElement.getName().equalsIgnoreCase(SPEC))
		{
			Element l_NewRootElement = new Element(SPEC);
			l_NewRootElement.setContent(l_RootElement);
			l_RootElement = l_NewRootElement;
		}

		return l_RootElement;
	}



	public static boolean transformToXml( Document doc,  OutputStream out) throws IOException{
		logger.info("transformToXml");

		// Closing the writer also closes out. UTF-8, as the XML declaration says.
		PrintWriter pw = new PrintWriter( new OutputStreamWriter(out, StandardCharsets.UTF_8) );
		XMLOutputter docWriter = new XMLOutputter();
		docWriter.output(doc, pw);
		pw.close();

		return true;
	}

	private static XMLSpecToXML instance = new XMLSpecToXML();



}
