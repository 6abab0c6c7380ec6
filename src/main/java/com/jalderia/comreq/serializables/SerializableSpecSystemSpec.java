package com.jalderia.comreq.serializables;

import java.io.Serializable;
import java.util.Vector;

/**
 * Contains the "overview" information of a spec like approvalstate
 */
public class SerializableSpecSystemSpec implements Serializable {
  
  private String specid;
  private String specrev;
  private String spectype;
  private String m_sSpecRevStatename;
  private String m_sSpecRevApprovalStatename; 
  private Vector m_subspecs=new Vector();
  
  public String toString() {
    String s = specid+" "+specrev+" "+spectype;
    s += " "+m_sSpecRevStatename+" "+m_sSpecRevApprovalStatename+" ";
    s+=", ";
    for (int i=0; i<getSubspecCount(); i++) {
      s += getSubspec(i);
    }
    return s;
  }
  
  /**
   * Get spec rev statename
   * @return String 
   */
  public String getSpecRevStatename() {
    return m_sSpecRevStatename;
  } 
  
  /**
   * Set spec rev statename
   * @param s 
   */
  public void setSpecRevStatename(String s) {
    m_sSpecRevStatename = s;
  } 
  
  /**
   * Get spec rev approval statename
   * @return String 
   */
  public String getSpecRevApprovalStatename() {
    return m_sSpecRevApprovalStatename;
  } 
  
  /**
   * Set spec rev approval statename
   * @param s 
   */
  public void setSpecRevApprovalStatename(String s) {
    m_sSpecRevApprovalStatename = s;
  } 
  
 
  /**
   * Add subspec
   * @param sub 
   */
  public void addSubspec(SerializableSpecSystemSpec sub) {
    m_subspecs.add(sub);
  }
  
  /**
   * Get subspec count
   * @return int 
   */
  public int getSubspecCount() {
    return m_subspecs.size();
  }
  
  /**
   * Get subspec
   * @param i 
   * @return SerializableSpecSystemSpec 
   */
  public SerializableSpecSystemSpec getSubspec(int i) {
    return (SerializableSpecSystemSpec)m_subspecs.get(i);
  }
  
  protected SerializableSpecSystemSpec getSubspec(String spectype) {
    for (int i=0; i<getSubspecCount(); i++) {
      if (getSubspec(i).getSpectype().equals(spectype)) return getSubspec(i);
    }
    return null;
  }
  
  /**
   * Get subspec, searching the subspecs recursively
   * @param specid 
   * @param specrev 
   * @return SerializableSpecSystemSpec 
   */
  public SerializableSpecSystemSpec getSubspec(String specid, String specrev) {
   SerializableSpecSystemSpec res = null, act = null;
    for (int i=0; i<getSubspecCount(); i++) {
      act = getSubspec(i);
      if (act != null) {
        if (act.getSpecid().equals(specid) && act.getSpecrev().equals(specrev)) {
          return act;
        } else {
          res = act.getSubspec(specid, specrev);
          if (res != null) return res;       
        }
      }
    } 
    return res;
  }
  
  /**
   * Get specid
   * @return String 
   */
  public String getSpecid() {
    return specid;
  }
  
  /**
   * Get specrev
   * @return String 
   */
  public String getSpecrev() {
    return specrev;
  }
  
  /**
   * Get spectype
   * @return String 
   */
  public String getSpectype() {
    return spectype;
  }
  
  /**
   * Set specid
   * @param string 
   */
  public void setSpecid(String string) {
    specid = string;
  }
  
  /**
   * Set specrev
   * @param string 
   */
  public void setSpecrev(String string) {
    specrev = string;
  }
  
  /**
   * Set spectype
   * @param string 
   */
  public void setSpectype(String string) {
    spectype = string;
  }
  
  

}
