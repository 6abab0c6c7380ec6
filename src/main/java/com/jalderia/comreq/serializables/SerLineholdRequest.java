/*
 * Carries a spec id and its text content as a serializable bean; both fields stay null until their
 * setters run, and getters return them unchanged.
 */
package com.jalderia.comreq.serializables;

import java.io.Serializable;

/** Lineholdrequest object consisting of specid and content.*/
public class SerLineholdRequest implements Serializable{
  private String m_sSpecid;
  private String m_sContent;
public String getSpecid() {
	return m_sSpecid;
}
public void setSpecid(String specid) {
	this.m_sSpecid = specid;
}
public String getContent() {
	return m_sContent;
}
public void setContent(String content) {
	this.m_sContent = content;
}
}
