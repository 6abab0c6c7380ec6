/*
 * Holds SpecRevContent entries in memory, each with its own expiry time, and sweeps expired
 * entries on a background thread. The thread starts in the constructor, sleeps for
 * m_iIntervalInMinutes and then runs cleanupCache, repeating until it is interrupted. get does not
 * check expiry, so an entry stays readable after it expires until the next sweep removes it. For
 * example, an entry put with a two-hour timeout can live up to about eight hours with the six-hour
 * sweep interval.
 */
package com.jalderia.specsys.bl;

import com.jalderia.specsys.serializables.SpecRevContent;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SpecRevContentCache extends Thread 
{
	protected Hashtable m_hash = new Hashtable();
	/**
	 * Converted to milliseconds in run: 360 * 60 * 1000 = 21,600,000 ms between sweeps.
	 */
	protected long m_iIntervalInMinutes = 360; // 6 hrs

	public SpecRevContentCache() 
	{
		start();
	}

	public void run() 
	{
		while (!isInterrupted()) 
		{
			try 
			{
				Thread.sleep(m_iIntervalInMinutes * 60 * 1000);
				cleanupCache();
			} 
			catch (InterruptedException e) 
			{
				// Catching the exception clears the interrupt flag; setting it again makes the
				// while condition false, so the thread ends.
				interrupt();
			}
		}
	}

	public String toString() {
		StringBuffer p = new StringBuffer("");
		Enumeration e = m_hash.keys();
		while (e.hasMoreElements()) {
			Object key = e.nextElement();
			p.append("Key : ");
			p.append(key);
			p.append(m_hash.get(key));
			p.append("\n");
		}
		return p.toString();
	}

	/**
	 * A key that is already present is replaced, and its timeout restarts from now.
	 */
	public void put(Object key, SpecRevContent cacheobject, int iTimeOutInHours) 
	{
		CacheObject co = new CacheObject(iTimeOutInHours, cacheobject);
		m_hash.put(key, co);
	}


	public void remove(Object key) 
	{
		m_hash.remove(key);
	}

	public SpecRevContent get(Object key) 
	{
		CacheObject co = (CacheObject) m_hash.get(key);
		if (co != null)
			return co.content;
		else
			return null;
	}

	/**
	 * Expired keys are collected first and removed in a second pass, so the table is not changed
	 * while its keys are being enumerated.
	 */
	private void cleanupCache() 
	{
		Date now = new Date();
		Vector delkeys = new Vector();
		Enumeration e = m_hash.keys();
		while (e.hasMoreElements()) 
		{
			Object key = e.nextElement();
			CacheObject co = (CacheObject) m_hash.get(key);
			// co is null when remove() took the key after the enumeration returned it.
			if (co != null && now.after(co.m_dtTimeOfExpiration)) 
			{
				delkeys.add(key);
			}
		}
		for (int i=0;i<delkeys.size();i++) 
		{
			m_hash.remove(delkeys.elementAt(i));
		}
	}

	private static class CacheObject 
	{
		SpecRevContent content;
		Date m_dtTimeOfExpiration;

		public String toString() 
		{
			return "        Spectype : " + content.getSpecType()
					+ ", Expirationdate : "
					+ DateFormat.getDateTimeInstance().format(
							m_dtTimeOfExpiration);
		}

		public CacheObject(int iTimeOutInHours, SpecRevContent content) 
		{
			Calendar ca = Calendar.getInstance();
			ca.setTime(new Date());
			// The timeout is counted in hours from now; zero or a negative value makes the entry
			// expired at once, so the next sweep drops it.
			ca.add(Calendar.HOUR, iTimeOutInHours);
			
			m_dtTimeOfExpiration = ca.getTime();
			this.content = content;
		}
	}


}
