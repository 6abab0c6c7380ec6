/*
 * Turns a parsed document whose root element is RULELIST into a list of (name, text) pairs, one
 * for each RULE child that has a RULENAME attribute. The constructor does all the parsing, and the
 * getters then read the pairs by index. Other children, or a root with another name, are only
 * logged and skipped.
 */
package com.jalderia.specsys.xml;

import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLToSpecRules {

	private Logger logger = LoggerFactory.getLogger(XMLToSpecRules.class);

	/**
	 * Each entry is a two-element Vector holding the rule name at index 0 and the rule text at
	 * index 1, the order the getters read.
	 */
	private Vector m_vecRules = new Vector();

	public XMLToSpecRules (Document doc) {
		_xmltospecrules(doc);
	}

	private static String RULELIST = "RULELIST";
	private static String RULE = "RULE";
	private static String RULENAME = "RULENAME";

	private void _xmltospecrules(Document doc) {
		// Starting empty means a null document or a wrong root gives getRuleCount() of 0.
		m_vecRules = new Vector();

		if (doc == null || doc.getRootElement() == null)
			return;
		if (doc.getRootElement().getName().equals(RULELIST)) {
			List l = doc.getRootElement().getChildren();
			for (int i=0; i<l.size(); i++) {
				Element e = (Element)l.get(i);
				if( e.getName().equals(RULE) ) {
					Attribute a = e.getAttribute(RULENAME);
					if (a!=null) {
						String rulename = a.getValue();
						// For example, <RULE RULENAME="a">x</RULE> stores the pair ("a", "x").
						String rule = e.getText();
						Vector v = new Vector(2);
						v.add(rulename);
						v.add(rule);
						m_vecRules.add(v);
					} else {
						logger.warn("_xmltospecrules kein Attribut "+RULENAME);
					}
				} else
					logger.warn("_xmltospecrules kein Element "+RULE);
			}
		} else
			logger.warn("_xmltospecrules kein Element "+RULELIST);
	}

	public int getRuleCount() {
		return m_vecRules.size();
	}

	/**
	 * i must be below getRuleCount(), or Vector.get throws.
	 */
	public String getRuleName(int i) {
		return (String)((Vector)m_vecRules.get(i)).get(0);
	}

	public String getRule(int i) {
		return (String)((Vector)m_vecRules.get(i)).get(1);
	}
}
