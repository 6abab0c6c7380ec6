package com.jalderia.specsys.serializables;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class SpecRevContent
	// Enthaelt Inhalt ueblicher SPECREV-, DOCS- und Subspecs
	implements Serializable
{

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer("Values=" + m_hshValues + ", Content="+m_sContent+"\n");

		// Nested contents print recursively, one after another.
		for(int i=0; i<getSubSpecContentCount(); i++) {
			sb. append(getSubSpecContent(i).toString());
		}
		return sb.toString();
	}

	private static final long serialVersionUID = -3205831437802910839L;

	private byte[]						m_contentBytes	= null;

	/**
	 * @uml.property  name="m_sContent"
	 */
	private String						m_sContent;
	/**
	 * @uml.property  name="m_sSpecType"
	 */
	private String						m_sSpecType;
	/**
	 * @uml.property  name="m_vecSubSpecContents"
	 * @uml.associationEnd  multiplicity="(0 -1)" elementType="com.jalderia.specsys.serializables.SpecRevContent"
	 */
	private Vector<SpecRevContent>		m_vecSubSpecContents;
	private Hashtable<String, String>   m_hshValues = new Hashtable<String, String>(); 
	

	/** 
	 * Erzeugt ein SpecRevContentObjekt mit fehlendem Spectype.
	 */
	public SpecRevContent()
	{

	}

	/**
	 * Erzeugt ein SpecRevContentObjekt
	 * 
	 * @param spectype
	 * @param bytes
	 */
	public SpecRevContent(String spectype, byte[] bytes)
	{
		super();
		m_contentBytes = bytes;
		// Decoded with the platform default charset; null bytes throw NullPointerException.
		m_sContent = new String(bytes);
		setSpecType(spectype);
	}

    /**
     * Erzeugt ein SpecRevContentObjekt
     * 
     * @param values
     * @param bytes
     */
    public SpecRevContent(Hashtable values, byte[] bytes)
    {
        super();
        m_contentBytes = bytes;
        m_sContent = new String(bytes);
        // Keeps the caller's table itself, so later changes to it show here; the spec type is read
        // from its SPECTYPE key.
        m_hshValues   = values;
        m_sSpecType = m_hshValues.get("SPECTYPE");
    }

	
	/** 
	 * Speichert Recordwerte
	 */
	public void setValues( Hashtable h) {
		// Replaces the table without updating m_sSpecType.
		m_hshValues = h;
	}

	
	/** 
	 * Ermittle Recordwerte
	 */
	public Hashtable getValues() {
		return m_hshValues;
	}
	
	/**
	 * @param content  der Inhalt als byte array
	 */	
	public SpecRevContent(byte[] content) {
		// Only the raw bytes are set here; getValues() still returns the empty table and the
		// string content stays null.
		this.m_contentBytes = content;
	}

	/**
	 * Entfernt die SubSpecContentobjekte
	 */
	public void removeSubSpecContents()
	{
		m_vecSubSpecContents = null;
	}

	/**
	 * Fuegt einen SubSpecContentobjekt hinzu
	 * 
	 * @param src
	 */
	public void addSubSpecContents(SpecRevContent src)
	{
		if (null == m_vecSubSpecContents)
		{
			m_vecSubSpecContents = new Vector<SpecRevContent>();
		}
		m_vecSubSpecContents.add(src);
	}

	/**
	 * Fuegt mehrere SubSpecContent Objekte ein
	 * 
	 * @param v
	 */
	public void addSubSpecContents(Vector v)
	{
		// Replaces the whole list rather than appending; passing null leaves no sub contents.
		m_vecSubSpecContents = v;
	}

	/**
	 * Liefert Anzahl der SubSpecContentobjekte
	 */
	public int getSubSpecContentCount()
	{
		return (m_vecSubSpecContents == null) ? 0 : m_vecSubSpecContents.size();
	}

	/**
	 * Liefert SubSpecContentobjekt x aus
	 * 
	 * @param i
	 */
	public SpecRevContent getSubSpecContent(int i)
	{
		// Throws NullPointerException when no sub contents were added; check
		// getSubSpecContentCount() first.
		return m_vecSubSpecContents.get(i);
	}

	/**
	 * @return  the m_sSpecType
	 * @uml.property  name="m_sSpecType"
	 */
	public String getSpecType()
	{
		return m_sSpecType;
	}

	/**
	 * @uml.property  name="m_sSpecType"
	 */
	public void setSpecType(String specType)
	{
		m_sSpecType = specType;
		// Keeps the values table in step with the field; Hashtable rejects null, so a null spec
		// type throws NullPointerException.
		m_hshValues.put("SPECTYPE", specType);
	}

	/**
	 * @uml.property  name="m_contentBytes"
	 */
	public byte[] getBytes()
	{
		return m_contentBytes;
	}

	/**
	 * @uml.property  name="m_contentBytes"
	 */
	public void setBytes(byte[] b)
	{
		m_contentBytes = b;
		m_sContent = new String(b);
	}
}
