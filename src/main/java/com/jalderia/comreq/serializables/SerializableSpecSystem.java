package com.jalderia.comreq.serializables;

import java.io.Serializable;

/**
 * Represents a "Spec" in the Spec-System DB. Holds the erf id, spec id and spec rev.
 * Implements serializable so data can be streamed by rmi.
 */
public class SerializableSpecSystem  implements Serializable {
  private int m_iErfid;
  private String m_sSPECID;
  private String m_sSPECREV;
  private SerializableSpecSystemSpec m_mainspec;
 
  /**
   * Set main spec
   * @param spec 
   */
  public void setMainSpec(SerializableSpecSystemSpec spec) {
  	m_mainspec = spec;
  }
  
  /**
   * Get main spec
   * @return SerializableSpecSystemSpec 
   */
  public SerializableSpecSystemSpec getMainSpec() {
  	return m_mainspec;
  }
  
  /**
   * toString
   * @return String 
   */
  public String toString() {
    return m_iErfid + " " + m_sSPECID + " " + m_sSPECREV;
  }
  
  /**
   * Creates a new instance of SpecSystem
   */
  public SerializableSpecSystem() {
  }
  
  /**
   * Creates a copy of the given SpecSystem, without the main spec.
   * @param rhs 
   */
  public SerializableSpecSystem(SerializableSpecSystem rhs) {
    m_iErfid = rhs.m_iErfid;
    m_sSPECID = rhs.m_sSPECID;
    m_sSPECREV = rhs.m_sSPECREV;
  }
  
  /**
   * Constructor.
   * @param sSPECID a String
   * @param iErfid an int
   * @param sSPECREV a String
   */
  public SerializableSpecSystem(int iErfid, String sSPECID, String sSPECREV) {
    m_iErfid = iErfid;
    m_sSPECID = sSPECID;
    m_sSPECREV = sSPECREV;
  }
  
  
  /**
   * Has spec id
   * @return boolean 
   */
  public boolean hasSpecId() {
    return (m_sSPECID != null && m_sSPECID.length() > 0);
  }
  
  /**
   * Has spec rev
   * @return boolean 
   */
  public boolean hasSpecRev() {
    return (m_sSPECREV != null && m_sSPECREV.length() > 0);
  }

public int getErfid() {
	return m_iErfid;
}

public void setErfid(int iErfid) {
	m_iErfid = iErfid;
}

public String getSPECID() {
	return m_sSPECID;
}

public void setSPECID(String specid) {
	m_sSPECID = specid;
}

public String getSPECREV() {
	return m_sSPECREV;
}

public void setSPECREV(String specrev) {
	m_sSPECREV = specrev;
}

public SerializableSpecSystemSpec getMainspec() {
	return m_mainspec;
}

public void setMainspec(SerializableSpecSystemSpec mainspec) {
	m_mainspec = mainspec;
}
}
