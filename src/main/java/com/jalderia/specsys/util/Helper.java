package com.jalderia.specsys.util;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.Address;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static string and array helpers; null and empty inputs yield empty results rather than null,
 * except where a method notes otherwise.
 */
public class Helper {

	private static Logger logger= LoggerFactory.getLogger(Helper.class);
	private static final String CLASSNAME = "Helper";

	public static final String NEWLINE = "\n";
	public static final String EMPTY_STRING = "";
	
	private static Helper instance = new Helper();
		
	/**
	 * converts string array to string
	 */
	public static String strArray2String(String arr[]){
		// Null or empty array gives "". Each item gets a trailing comma and the last one is cut,
		// so {"a","b"} gives "a,b".
		String l_tmp = "";
		if(arr != null){
			for(int i=0; i<arr.length; i++){
				l_tmp += arr[i] + ",";
			}
		}
		if(l_tmp.length()>0){
			l_tmp = l_tmp.substring(0, l_tmp.length()-1);
		}
			
		return l_tmp;			
	}

	/**
	 * Elements are joined by their toString, and a null element appears as "null". The last
	 * separator is cut by its length, so sep must not be null when v has elements. For example,
	 * [1,2] with ", " gives "1, 2".
	 */
	public static String vector2String(Vector v, String sep){
		String l_tmp = "";
		if (v != null && v.size()>0) {
			for (int i=0; i<v.size(); i++) {
				l_tmp += v.get(i)+sep; 
			}
		}
		if (l_tmp.length() > 0) {
			l_tmp = l_tmp.substring(0, l_tmp.length() - sep.length());
		}
		return l_tmp;			
	}

	/**
	 * Order follows the set's iteration order, which HashSet does not define.
	 */
	public static String hashSet2String(HashSet hs, String sep){
		String l_tmp = "";
		if (hs != null && hs.size()>0) {
			for (Iterator iter=hs.iterator(); iter.hasNext();) {
				Object element = iter.next();
				l_tmp += element + sep;
			}
		}
		if (l_tmp.length() > 0) {
			l_tmp = l_tmp.substring(0, l_tmp.length() - sep.length());
		}
		return l_tmp;			
	}
	
	/**
	 * convert HashSet to a String array, never null (empty array for null or empty set)
	 * @param hs
	 * @return
	 */
	public static String[] hashSet2StringArr(HashSet hs){
		String[] res = null;
		if (hs != null && hs.size()>0) {
			// Elements must not be null, because each one is turned into a string with toString.
			res = new String[hs.size()];
			int i=0;
			for (Iterator iter=hs.iterator(); iter.hasNext(); i++) {
				Object element = iter.next();
				res[i] = element.toString();
			}
			return res;
		}
		return new String[0];
	}	
	
	/** 
	 * Checks whether an item is contained in the specified array. 
	 */
	public static boolean containsItem(Object[] p_array, Object p_item) {
		// Null entries are skipped, and a null item is never found.
		if(p_array == null)
			return false;
		
		for (int _i = 0; _i < p_array.length; _i++) {
			if(p_array[_i] != null && p_array[_i].equals(p_item))
				return true;
		}	
		return false;
	}
	
	/** 
	 * Returns the first position of the item in the array, -1 if not found
	 */
	public static int itemPosition(Object[] p_array, Object p_item) {
		// ret rises in step with _i, so it equals the index. Unlike containsItem, p_array must not
		// be null.
		int ret = -1;
		for (int _i = 0; _i < p_array.length; _i++) {
			ret++;
			if(p_array[_i] != null && p_array[_i].equals(p_item))
				return ret;
		}	
		return -1;
	}	
	/**
	 * converts an address array to string array
	 */
	  public static String[] toStrArr(Address[] addrArr){
		  // Never returns null: a null or empty array gives an empty array.
		  if (isListEmpty(addrArr))
			  return new String[0];
		  String[] strArr = new String[addrArr.length];
		  for (int j=0; j<addrArr.length; j++)
			  strArr[j] = addrArr[j].toString();
		  return strArr;
	  
	  }
	/**
	 * Sets the wait cursor on the component; HourglasOff restores the default cursor.
	 */  

	public static void  HourglasOn(Component p_c) {
		// Replaces any cursor the component had. HourglasOff sets the default cursor, not the
		// previous one.
		p_c.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		p_c.getCursor();
	}
	  
	public static void  HourglasOff(Component p_c) {
		p_c.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		p_c.getCursor();
	}

	  /**
	   * The format helpers below use the default locale and have no null check, unlike datetime.
	   */
	  public static String shortTime(Date date) {
	  	return DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date);
	  }
	  public static String veryShortTime(Date date) {
	  	return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
	  }
	  public static String shortDate(Date date) {
	    return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
	  }
	  public static String englishMediumDate(Date date) {
	    // A fixed English locale keeps the output the same whatever the default locale is.
	    return DateFormat.getDateInstance(DateFormat.MEDIUM,Locale.ENGLISH).format(date);
	  }
	  // short date and short time, empty string for null
	  public static String datetime(Date date) {
		  if (date==null)
			  return "";
		  String s = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
		  s += " "+DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
		  return s;
	  }	  

	/**
	 * Every element must be an Integer; a null or any other type throws.
	 */
	public static int[] toIntArray(Vector v) {
		int[] res = new int[v.size()];
		for (int j=0; j<v.size(); j++)
			res[j] = ((Integer)v.elementAt(j)).intValue(); 
		return res;
	}	

	public static String deleteFile(String filename) {
		String errStr = "";
		try{			
			// The result is empty unless an exception was thrown. The boolean result of delete is
			// not checked.
			File f = new File(filename);
			f.delete();
		}catch (Exception e){
			errStr = "Exception occured :\n" + e.toString();
		}     
		return errStr;
	}	
	
	// convert a string with delimiter into a Vector<String>
	public static Vector<String> str2Vector(String s, String sep) {
		// Each char of sep is a delimiter of its own, and empty tokens are dropped: "a,,b" with
		// "," gives [a, b].
		StringTokenizer st = new StringTokenizer(s, sep);
		Vector<String> v = new Vector<String>();
		while (st.hasMoreElements())
			v.add((String)st.nextElement());
		return v;
	}

	  public static boolean isListEmpty(Object[] oLst) {
		  return oLst==null || oLst.length==0;
	  }
	  public static boolean isStrEmpty(String str) {
		  return str==null ||	str.length()==0;
	  }
	  // check for null, empty or all white spaces string
	  public static boolean isStrBlank(String str) {
		  // trim removes all chars up to and including space, so tabs and line breaks count as
		  // blank.
		  return str==null || str.trim().length()==0;
	  }	  
	// convert int array to string
	public static String intArray2String(int arr[]){
		String l_tmp = "";
		if(arr != null){
			for(int i=0; i<arr.length; i++){
				l_tmp += arr[i] + ",";
			}
		}
		if(l_tmp.length()>0){
			l_tmp = l_tmp.substring(0, l_tmp.length()-1);
		}			
		return l_tmp;			
	}
	  
	  /**
	   * Read bytes from inputStream and form the readbuffer to a String.      
	   */
	  public static String inputStream2String(InputStream inStream) throws IOException {
		  StringBuffer res = new StringBuffer(200);
	      logger.debug("inputStream2String: started");
		  
	      String readResultString = null;
	      char[] readResultChars = new char[80];
	      char[] suited = null;
	      // Starting at 1 makes the loop run at least once. read returns -1 at end of stream,
	      // which ends it.
	      int readByte = 1 ;	 // not 0: first call
	      
	      if (inStream == null) {
	    	  logger.debug("inputStream2String: got inStream==null");
	    	  // A null stream gives the literal text "is null", not an empty string.
	    	  return "is null";
	      }
	      // The reader decodes UTF-8 across reads, so a character split between two reads stays whole.
	      Reader reader = new InputStreamReader(inStream, "UTF-8");
	      
	      while (readByte > 0) {
	    	  logger.debug("inputStream2String: bytes for reading available");
			  readByte = reader.read(readResultChars);
		      logger.debug("inputStream2String: read " + readByte + " bytes");
	          if (readByte > 0) {		// only reasonable values
	        	  // A partial read is copied to an exact-size array so the unused tail of the
	        	  // buffer is not appended.
	        	  if (readByte < readResultChars.length) {
	        		  suited = new char[readByte];
	        		  for (int i=0; i<suited.length; i++) {
	        			  suited[i] = readResultChars[i];
	        			  readResultString = new String(suited);
	        		  }
	        	  }
	              else readResultString = new String(readResultChars);	// full buffer
				  res.append(readResultString);
	          }
	      }
	      logger.debug("inputStream2String: " + res);
		  return res.toString();
	  }

	  
	  /**
	   * Read the textfile into a String
	   */
	  public static String readFile(String file) throws FileNotFoundException, IOException, UnsupportedEncodingException {
			StringBuffer readBuf = null;
			// File content is decoded as UTF-8.
			try (FileInputStream fis = new FileInputStream(file)) {
	        	readBuf = read(fis, "UTF-8");
			}
	        return readBuf.toString();
	  }

	//--- read the whole input stream into a StringBuffer using the given encoding
	public static StringBuffer read(InputStream inStream, String encoding) throws IOException, UnsupportedEncodingException {
		// The loop ends when read returns -1. An unknown encoding name throws
		// UnsupportedEncodingException.
		StringBuffer readBuf = new StringBuffer ();
		
		// The reader decodes across reads, so a character split between two reads stays whole.
		Reader reader = new InputStreamReader(inStream, encoding);
		//--- set up reading inputstream in part unit 
		char[] chunk = new char[60];
		int nbBytes = 1;
		while (nbBytes > 0) {
			nbBytes = reader.read (chunk);
			if (nbBytes > 0) readBuf.append(chunk, 0, nbBytes);  
		}
		return readBuf;
	}
	  
	  /**
	   * Overwrites any existing file. Text is encoded with the platform default charset. Each
	   * failure is logged and returns false.
	   */
	  public static boolean save(String textforfile, String filename ) {
	      FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(filename);
			} catch (FileNotFoundException e) {
				logger.error("save", e);
				return false;
			}
	  	
			try {
				fos.write(textforfile.getBytes());
			} catch (IOException e) {
				logger.error("save", e);
				return false;
			}
			
	        try {
				fos.close();
			} catch (IOException e) {
				logger.error("save", e);
				return false;
			}
	        
	        return true;
	  }

	/**
     * ---------------------------------------------------------------- 
	 * trunc
	 * cuts the string if necessary to the given max len 
	 * 
	 * @param origStr - string to be truncated
	 * @param maxLen length including the length of the replacement string <addStr>
	 * @param addStr to be appended to the cutted string
	 * @param logStr to be printed out
	 */
	public static String  trunc(String origStr, int maxLen, String addStr, String logStr) {
		// maxLen counts addStr too. For example, "abcdefghij" with maxLen 6 and "..." keeps 6-3=3
		// chars and gives "abc...".
		if (maxLen <= 0) {
			logger.warn("trunc: invalid value: maxLen="+maxLen);
			return "";
		}
		// Null or empty origStr is returned as it is, null included.
		if (isStrEmpty(origStr))
			return origStr;
		if (origStr.length() <= maxLen) 
			return origStr;	
		
		StringBuffer res = new StringBuffer(origStr);
		// how many chars to keep?
		int endIdx = maxLen;
		if (!isStrEmpty(addStr))
			endIdx -= addStr.length();
		// Reached when addStr is longer than maxLen.
		if (endIdx < 0) {
			logger.warn("trunc: invalid value "
					+"(longer than origStr): addStr="+addStr);
			return "";
		}
		res.delete(endIdx, origStr.length());
		if (!isStrEmpty(addStr))
			res.append(addStr);
		logger.debug("trunc: "+logStr+"\n"+res);
		return res.toString();
	}		  
}
