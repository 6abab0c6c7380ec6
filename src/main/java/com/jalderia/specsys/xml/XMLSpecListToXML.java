package com.jalderia.specsys.xml;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Combines several spec documents into one SpecList document
 */
public class XMLSpecListToXML {

	private Logger logger= LoggerFactory.getLogger(XMLSpecListToXML.class);

	//--------------------------------------------------------------
	// Local Members
	//--------------------------------------------------------------
	private static String SPECLIST = "SpecList";

	private static String m_NS = "http://specsys.example/schemas/IQSysCommObjects.xsd";

	//-- contains Spec Objects as Document
	private Vector m_vecSpecs = new Vector();

	//-- sax builder
	private SAXBuilder m_builder = null;

	/**
	 * adds a Specification to the data
	 * 
	 * @param doc
	 */
	public void addSpec(Document doc) {
		//-- add doc to vector
		m_vecSpecs.add(doc);
	}

	
	/**
	* get XML as Document
	* 
	*/
	public Document getXML() throws JDOMException {
		logger.info("getXML");

		//-- if builder is null
		if (m_builder == null) {
			m_builder = new SAXBuilder(false);
			m_builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			m_builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			m_builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}

		//-- main element 
		Element e = new Element(SPECLIST);
		// The root SpecList is in the "iqs" namespace, the same URI that SpecXMLTransform resolves
		// for that prefix.
		e.setNamespace(Namespace.getNamespace("iqs",m_NS)); 
		
		//-- go through all spec's
		Iterator it = m_vecSpecs.iterator();
	
		Document doc;
		Element specRoot;
		// Specs appear in the order they were added.
		while (it.hasNext()){
			doc = (Document) it.next();
			specRoot = doc.getRootElement();
			// JDOM will not add an element that still has a parent. Detaching moves each root out
			// of its document, so the added documents no longer hold their roots after this call.
			specRoot.detach();
			e.addContent(specRoot);
		}
		
		//-- create new document
		 doc = new Document(e);
	
		logger.info("getXML finished" +" "+
				"doc.getContentSize()="+doc.getContentSize());
		return doc;
	}
}
