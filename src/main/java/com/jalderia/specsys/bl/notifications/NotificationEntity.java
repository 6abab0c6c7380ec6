/*
 * Serializable value object for one notification about a spec revision: spec and parent ids, state
 * names, message text and subject, comment, requestor and a message template id, plus the
 * recipients it goes to. Recipients are kept twice: a set of non-empty addresses with each address
 * once, and a table keyed by notify index holding a User (user id plus address as given).
 * sameTransformation and sameAttributeGroup compare two entities field by field with null-safe
 * equality, and add2Group adds another recipient to this one. The indexed getters walk the table's
 * enumeration to reach a position.
 */
package com.jalderia.specsys.bl.notifications;

import com.jalderia.specsys.util.Helper;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Used to transfer information about a designated notification to client.
 * The entire notification-list will be passed as {@link NotificationEntity }[] to client.
 */

@Deprecated
public class NotificationEntity implements Serializable
{
	
	/**
	 * Fixed value so that serialized instances stay readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 6031233062023826262L;
	
	// separator between the addresses returned by getEmail()
	public static final String STR_EMAILADDR_SEP =" ";
		
	
	private String	m_sSpecid;
	private String	m_sSpecRev;
	private String	m_sApprovalstateName;
	private String	m_sSpecRevstateName;
	
	
	private String 	m_sMsgText;
	private String 	m_sMsgSubject;	
	private String 	m_sSubject;
	
	private String	m_sParentSpecid;
	private String	m_sParentSpecRev;
	private String	m_sCommenttext;
	private String	m_sRequestor;
	/**
	 * hasTransformation counts any value above -1 as a template, including 0, and
	 * sameTransformation compares this id by number.
	 */
	private long	m_lMsgTemplateId;	
	private String  m_outputFormat;
	/**
	 * Starts at -1 in the constructor; isTransIdxSet is true only for 0 or above.
	 */
	private int     m_iTransformationIdx;
	
	public static final int INT_INITID=-1;
	
	/**
	 * Maps an autoboxed notify index to a User; putting an index that is already present replaces
	 * the earlier User. Positions used by getEmail(int), getUserId(int) and getNotifyIdx(int)
	 * follow this table's enumeration order, not insertion order.
	 */
	private Hashtable m_hNotifyIdx_Users    = new Hashtable();
	/**
	 * Holds only non-empty addresses, each once, so an address shared by several users shows up
	 * once in getEmail().
	 */
	private HashSet   m_hsEmail             = new HashSet(6);
	
	public NotificationEntity(int iNotifyIdx, String sSpecid, String sSpecRev, String sEmail, 
					 String sApprovalstateName, String sSpecRevstateName, String sMsgText, String sUserId,
         String sParentSpecid, String sParentSpecRev, String sCommenttext, String requestor,
         long lMsgTemplateId, String sMsgSubject)
	{
		super();
		
		m_iTransformationIdx    = -1;
		m_outputFormat = "";
		
		m_sSpecid               = sSpecid;
		m_sSpecRev              = sSpecRev;
		// Empty addresses are left out of the set, but the User added below still keeps the address
		// as given.
		addEmail(sEmail); 
		m_sApprovalstateName    = sApprovalstateName;
		m_sSpecRevstateName     = sSpecRevstateName;
		m_sMsgSubject           = sMsgSubject;
		m_sMsgText              = sMsgText;           
		// The subject defaults to the spec id until setSubject replaces it; neither subject takes
		// part in sameAttributeGroup.
		m_sSubject              = sSpecid;
		m_sParentSpecid         = sParentSpecid;
		m_sParentSpecRev        = sParentSpecRev;
		m_sCommenttext          = sCommenttext;
		m_sRequestor            = requestor;		
		
		m_lMsgTemplateId        = lMsgTemplateId;
		
		// A freshly built entity therefore holds exactly one recipient entry.
		addUserAndNotifyIdx(sUserId,sEmail,iNotifyIdx);
		
	}	
	
	
	public String getApprovalstateName()
	{
		return m_sApprovalstateName;
	}
	public String getCommenttext()
	{
		return m_sCommenttext;
	}
	public String getEmail()
	{
		// For example, if two users with the same address are added, that address still appears
		// only once here.
		return Helper.hashSet2String(m_hsEmail,STR_EMAILADDR_SEP);
	}
	public String getMsgSubject()
	{
		return m_sMsgSubject;
	}
	public String getMsgText()
	{
		return m_sMsgText;
	}
	public String getParentSpecid()
	{
		return m_sParentSpecid;
	}
	public String getParentSpecRev()
	{
		return m_sParentSpecRev;
	}
	public String getSpecid()
	{
		return m_sSpecid;
	}
	public String getSpecRev()
	{
		return m_sSpecRev;
	}
	public String getSpecRevstateName()
	{
		return m_sSpecRevstateName;
	}
	public String getRequestor()
	{
		return m_sRequestor;
	}
	public String getSubject()
	{
		return m_sSubject;
	}
	public void setSubject(String subject)
	{
		m_sSubject=subject;
	}
	protected String[] getReducedEmails()
	{
		return Helper.hashSet2StringArr(m_hsEmail);
	}
	/**
	 * Steps through the table's values until position nb is reached and returns that User's
	 * address exactly as it was given, which may be empty. For nb at or beyond the size, or for a
	 * negative nb (the loop never matches it), the result is "". With three users and nb=1, this
	 * returns the address of the second User in enumeration order.
	 */
	public String getEmail(int nb)
	{
		String res="";
		int listSize = m_hNotifyIdx_Users.size();
		if (nb >= listSize)
			return res;
		
		// not possible to get k-th element of a 
		// collection directly
		Enumeration uids = m_hNotifyIdx_Users.elements(); 
			
		String actVal="";
		for (int i=0;i<listSize;i++)
		{
			actVal = ((User)uids.nextElement()).getEmail();
			if (i == nb)
				return actVal;
		}
		
		return res;		
	}
	public int getTransformationIdx()
	{
		return m_iTransformationIdx;
	}
	public long getMsgTemplateId()
	{
		return m_lMsgTemplateId;
	}
  public void setTransformationIdx(int transformationIdx)
  {
    m_iTransformationIdx=transformationIdx;
  }
  public boolean isTransIdxSet()
  {
    return m_iTransformationIdx>=0;
  }
  public void setMsgTxt(String txt)
  {
    m_sMsgText=txt;
  }
  	/*
	 * Are the 3 atributes (specid, specrev, msgTemplateId) matching
	 */
	public boolean sameTransformation(NotificationEntity ne)
	{
		if (ne == null)
			return false;
		
		if (m_sSpecid == null)
		{
			if (ne.getSpecid() != null)
				return false;
		}
		else
		{
			if (ne.getSpecid() == null)
				return false;
			else if (!m_sSpecid.equals(ne.getSpecid()))
				return false;
		}
		
		if (m_sSpecRev == null)
		{
			if (ne.getSpecRev() != null)
				return false;
		}
		else
		{
			if (ne.getSpecRev() == null)
				return false;
			else if (!m_sSpecRev.equals(ne.getSpecRev()))
				return false;
		}
		if (m_lMsgTemplateId != ne.getMsgTemplateId())
		{
			return false;
		}	
    return true;
	}
	
	/*
	 * Are all attributes matching besides the emailadress + userId and the subjects
	 */
	public boolean sameAttributeGroup(NotificationEntity ne)
	{
		if (ne == null)
			return false;
			
		// check specid, specrev, MsgTemplateid
		if (!sameTransformation(ne))
		{
			return false;
		}
		
		if (m_sApprovalstateName == null)
		{
			if (ne.getApprovalstateName() != null)
				return false;
		}
		else
		{
			if (ne.getApprovalstateName() == null)
				return false;
			else if (!m_sApprovalstateName.equals(ne.getApprovalstateName()))
				return false;
		}
		
		if (m_sCommenttext == null)
		{
			if (ne.getCommenttext() != null)
				return false;
		}
		else
		{
			if (ne.getCommenttext() == null)
				return false;
			else if (!m_sCommenttext.equals(ne.getCommenttext()))
				return false;
		}
		if (m_sMsgText == null)
		{
			if (ne.getMsgText() != null)
				return false;
		}
		else
		{
			if (ne.getMsgText() == null)
				return false;
			else if (!m_sMsgText.equals(ne.getMsgText()))
				return false;
		}
		
		if (m_sParentSpecid == null)
		{
			if (ne.getParentSpecid() != null)
				return false;
		}
		else
		{
			if (ne.getParentSpecid() == null)
				return false;
			else if (!m_sParentSpecid.equals(ne.getParentSpecid()))
				return false;
		}
		
		if (m_sParentSpecRev == null)
		{
			if (ne.getParentSpecRev() != null)
				return false;
		}
		else
		{
			if (ne.getParentSpecRev() == null)
				return false;
			else if (!m_sParentSpecRev.equals(ne.getParentSpecRev()))
				return false;
		}
		
		if (m_sRequestor == null)
		{
			if (ne.getRequestor() != null)
				return false;
		}
		else
		{
			if (ne.getRequestor() == null)
				return false;
			else if (!m_sRequestor.equals(ne.getRequestor()))
				return false;
		}
				
		if (m_sSpecRevstateName == null)
		{
			if (ne.getSpecRevstateName() != null)
				return false;
		}
		else
		{
			if (ne.getSpecRevstateName() == null)
				return false;
			else if (!m_sSpecRevstateName.equals(ne.getSpecRevstateName()))
				return false;
		}
    return true;
	}

	protected void addEmail(String email)
	{
		// Addresses that Helper.isStrEmpty rejects never reach the set.
		if (Helper.isStrEmpty(email))
			return;
		m_hsEmail.add(email);
	}	
	
	protected boolean isEmailAlreadyAdded()
	{
		boolean res = false;
		
		
		return res;
	}
	
	/*
	 * Assumes all other information of this entity can be merged
	 */
	public void add2Group(String email, String userId,int notifyIdx)
	{
		addEmail(email);
		addUserAndNotifyIdx(userId,email,notifyIdx);		
	}
	public void addUserAndNotifyIdx(String userId, String email,int notifyIdx)
	{
		m_hNotifyIdx_Users.put(notifyIdx, new User(userId,email));		
	}
	/**
	 * The array is sized from the table first, then filled with exactly that many values from
	 * elements().
	 */
	public String[] getUserIds()
	{
		String[] res = new String[m_hNotifyIdx_Users.size()];
		// not possible to get k-th element of a 
		// collection directly	
		Enumeration uids = m_hNotifyIdx_Users.elements(); 					
		for (int i=0;i<res.length;i++)
		{
			res[i] = ((User)uids.nextElement()).getUserid();			
		}
		return res;
	}
	/**
	 * Unlike getEmail(), this keeps one address per User, so duplicates and empty addresses are
	 * included.
	 */
	public String[] getEmails()
	{
		String[] res = new String[m_hNotifyIdx_Users.size()];
		// not possible to get k-th element of a 
		// collection directly	
		Enumeration uids = m_hNotifyIdx_Users.elements(); 					
		for (int i=0;i<res.length;i++)
		{
			res[i] = ((User)uids.nextElement()).getEmail();			
		}
		return res;
	}
	/**
	 * Keys are Integer because addUserAndNotifyIdx autoboxes the int index, so each one is unboxed
	 * here.
	 */
	public int[] getNotifyIdxs()
	{
		int[] res = new int[m_hNotifyIdx_Users.size()];
		// not possible to get k-th element of a 
		// collection directly	
		Enumeration nidx_e = m_hNotifyIdx_Users.keys(); 					
		for (int i=0;i<res.length;i++)
		{
			res[i] = ((Integer)nidx_e.nextElement()).intValue();			
		}
		return res;
	}
	public String getUserId(int nb)
	{
		String res="";
		int listSize = m_hNotifyIdx_Users.size();
		if (nb >= listSize)
			return res;
		
		// not possible to get k-th element of a 
		// collection directly
		Enumeration uids = m_hNotifyIdx_Users.elements(); 
			
		String actVal="";
		for (int i=0;i<listSize;i++)
		{
			actVal = ((User)uids.nextElement()).getUserid();
			if (i == nb)
				return actVal;
		}
		
		return res;		
	}
	/**
	 * Reads the first key before the loop, then advances after each position that does not match.
	 * With two entries and nb=1: the first key is read, i=0 does not match, the loop advances to
	 * the second key, and i=1 returns it. The result is -1 when nb is at or beyond the size.
	 */
	public int getNotifyIdx(int nb)
	{
		int res=-1;
		int listSize = m_hNotifyIdx_Users.size();
		if (nb >= listSize)
			return res;
		
		// not possible to get k-th element of a 
		// collection directly
		Enumeration nidx_e = m_hNotifyIdx_Users.keys();
		
		int actVal=((Integer)nidx_e.nextElement()).intValue();
		
		for (int i=0;i<listSize;i++)
		{
			if (i == nb)
				return actVal;				
			actVal=((Integer)nidx_e.nextElement()).intValue();
		}
		
		return res;
	}
	
	/**
	 * Writes "Name=value, " for each field group and keeps the trailing ", ". Null fields print as
	 * "null". "email" shows the deduplicated set, while "Emails" lists one entry per User.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer(200);
		
    sb.append("MsgTemplateId=");
    sb.append(getMsgTemplateId());
    sb.append(", ");
    
    sb.append("NotifyIdxs=");
    sb.append(Helper.intArray2String(getNotifyIdxs()));    
    sb.append(", ");

		sb.append("ApprovalstateName=");
    sb.append(getApprovalstateName());    
    sb.append(", ");
		
    sb.append("Commenttext=");
    sb.append(getCommenttext());    
    sb.append(", ");
		
		
    sb.append("email=");
    sb.append(getEmail());    
    sb.append(", ");

    sb.append("Subject=");
    sb.append(getSubject());    
    sb.append(", ");
    
    sb.append("MsgSubject=");
    sb.append(getMsgSubject());    
    sb.append(", ");
    
    sb.append("MsgText=");
    sb.append(getMsgText());    
    sb.append(", ");
    
    sb.append("ParentSpecid=");
    sb.append(getParentSpecid());    
    sb.append(", ");
    
    sb.append("ParentSpecRev=");
    sb.append(getParentSpecRev());    
    sb.append(", ");
    
    sb.append("Requestor=");
    sb.append(getRequestor());    
    sb.append(", ");
    
    sb.append("Specid=");
    sb.append(getSpecid());    
    sb.append(", ");

    sb.append("SpecRev=");
    sb.append(getSpecRev());    
    sb.append(", ");
    
    sb.append("SpecRevstateName=");
    sb.append(getSpecRevstateName());    
    sb.append(", ");    
    
		sb.append("UserIds=");
    sb.append(Helper.strArray2String(getUserIds()));    
    sb.append(", ");
    

		sb.append("Emails=");
    sb.append(Helper.strArray2String(getEmails()));    
    sb.append(", ");

		return sb.toString();
	}	
	
	/**
	 * Pairs a user id with the address given for that user; it is Serializable so that the table's
	 * values serialize along with the entity.
	 */
	private class User implements java.io.Serializable
	{
		private String m_userid="";
		private String m_email="";
		protected User(String userid, String email)
		{
			m_userid = userid;
			m_email = email;		
		}
		public String getEmail()
		{
			return m_email;
		}
		public String getUserid()
		{
			return m_userid;
		}		
	}
	public String getOutputFormat()
	{
		return m_outputFormat;
	}
	
	public void setOutputFormat(String format)
	{
		m_outputFormat = format;
	}
	
	public boolean hasTransformation()
	{
		return m_lMsgTemplateId>-1;
	}
}
