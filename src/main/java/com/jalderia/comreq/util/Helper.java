package com.jalderia.comreq.util;

import com.jalderia.comreq.client.applet.AppletCOMRMain;

import java.awt.Component;
import java.awt.Cursor;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  This is a helper class with various static utility methods.
 *
 *
 *
 */
public class Helper {
	//logging
  private static Logger logger = LoggerFactory.getLogger(Helper.class);
  // no constructor

  /**
   * Will combine the 2 string arrays item by item. The result is returned as a new array.
   * @param arr1 - first array, in case of ambiguity, this is the MASTER
   * @param arr2 - array to be merged into arr1 (if both items exist => combine in final array)
   * @param separator - will be placed between two merged values
   * @return new array
   */
  public static String[] arrayCombination(String[] arr1, String[] arr2, String separator) {
    // A null or empty arr1 gives a new empty array, never null.
    if ( (arr1 == null) || (arr1.length == 0)) { return new String[0]; }
    // An empty arr2 returns arr1 itself, not a copy.
    if ( (arr2 == null) || (arr2.length == 0)) { return arr1; }

    // The result always has arr1's length; items of arr2 beyond that length are dropped. For
    // example {"a",null,"c"} and {"x","y"} with "-" give {"a-x","y","c"}.
    String[] res = new String[arr1.length];
    int i = 0;

    for (i = 0; i < arr1.length; i++) {
      if (i >= arr2.length) {
        // no more items in arr2
        res[i] = arr1[i];
      }
      else if (arr1[i] == null) {
        // null combined with whatever is whatever
        res[i] = arr2[i];
      }
      else if ( (i < arr2.length) && (arr2[i] != null)) {
        // match
        res[i] = arr1[i] + separator + arr2[i];
      }
      else {
        res[i] = arr1[i];
      }
    }
    return res;
  }

  /**
   * Will return an array containing all items of arr1, except those which are included in arr2.
   * @param arr1 String[]
   * @param arr2 String[]
   * @return String[]
   */
  public static String[] arrayDiff(String[] arr1, String[] arr2) {
    // A null or empty arr2 returns arr1 itself. Otherwise order is kept and each duplicate is
    // tested on its own: {"a","b","a","c"} minus {"a"} gives {"b","c"}.
    if ( (arr2 == null) || (arr2.length == 0)) { return arr1; }

    int resDim = 0;
    // Boolean indicating if item #i is contained in arr2 (true) or not (false)
    Boolean[] existingElems = new Boolean[arr1.length];
    Boolean myTrue = new Boolean(true), myFalse = new Boolean(false);
    int i = 0;
    int j = 0;

    for (i = 0; i < arr1.length; i++) {
      for (j = 0; j < arr2.length; j++) {
        if (containsItem(arr2, arr1[i])) {
          // remove from output
          existingElems[i] = myTrue;
        }
        else {
          // add to output
          existingElems[i] = myFalse;
        }
      }
    }
    // count nb of items to keep
    resDim = Helper.countOccurence(existingElems, myFalse);
    // resDim counts the items marked myFalse, so res is filled exactly.
    String[] res = new String[resDim];
    int resIdx = 0;
    for (i = 0; i < existingElems.length; i++) {
      if (existingElems[i].equals(myFalse)) {
        res[resIdx] = arr1[i];
        resIdx++;
      }
    }

    return res;
  }

  /**
   * This method returns how many times the p_item occurs in p_array
   * @param p_array
   * @param p_item
   * @return number of occurences
   */
  public static int countOccurence(Object[] p_array, Object p_item) {

    int occ = 0;

    // -1 tells a null array apart from zero matches.
    if (p_array == null) {
      return -1;
    }
    for (int _i = 0; _i < p_array.length; _i++) {
      // A null item counts null entries; otherwise equals() decides.
      if ( (p_item == null) && (p_array[_i] == null)) {
        occ++;
      }
      if ( (p_item != null) && (p_array[_i] != null)
          && p_array[_i].equals(p_item)) {
        occ++;
      }
    }

    return occ;
  }

  /**
   * Joins the items with commas.
   * @param arr String[]
   * @return String
   */
  public static String strArray2String(String[] arr) {
    String l_tmp = "";
    if (arr != null) {
      for (int i = 0; i < arr.length; i++) {
        l_tmp += arr[i] + ",";
      }
    }
    // Drops the trailing comma. Null items appear as "null": {"a",null} gives "a,null", and an
    // empty or null array gives "".
    if (l_tmp.length() > 0) {
      l_tmp = l_tmp.substring(0, l_tmp.length() - 1);
    }
    return l_tmp;
  }

  /**
   * Joins the items with commas.
   * @param arr Object[]
   * @return String
   */
  public static String objArray2String(Object[] arr) {
    String l_tmp = "";
    if (arr != null) {
      for (int i = 0; i < arr.length; i++) {
        // Each item must be a String or null; any other type throws ClassCastException.
        l_tmp += (String) arr[i] + ",";
      }
    }
    if (l_tmp.length() > 0) {
      l_tmp = l_tmp.substring(0, l_tmp.length() - 1);
    }
    return l_tmp;
  }

  /**
   * Will convert the given Vector into a String, keeping its initial order
   * @param v - Vector to be converted
   * @param sep - to be inserted BETWEEN two consecutive items of the Vector
   * @return String
   */
  public static String vector2String(Vector v, String sep) {
    String l_tmp = "";
    if (v != null && v.size() > 0) {
      for (int i = 0; i < v.size(); i++) {
        l_tmp += v.get(i) + sep;
      }
    }
    if (l_tmp.length() > 0) {
      // Removes the last separator only: [1,2] with ", " gives "1, 2". An empty or null Vector
      // gives "".
      l_tmp = l_tmp.substring(0, l_tmp.length() - sep.length());
    }
    return l_tmp;
  }


  /**
    * checks if this item is already in the given array.
    *
    * @param p_array
    *            Object[] array to be checked.
    * @param p_item
    *            Object
    * @return boolean true if item alreaday in Aarray.
    */
   public static boolean containsItem(Object[] p_array, Object p_item) {
 	  // p_array must not be null. A null item matches a null entry; otherwise equals() decides.
 	  for (int _i = 0; _i < p_array.length; _i++) {
		  if ( (p_item == null) && (p_array[_i] == null)) {
		    return true;
		  }
		  if ( (p_array[_i] != null) && (p_item != null)
				  && p_array[_i].equals(p_item)) {
			  return true;
		  }

	  }
 	  return false;
 }


  /**
     * itemPosition -
     *
     * @param p_array
     *            Object[]
     * @param p_item
     *            Object
     * @return int position of the item
     */
    public static int itemPosition(Object[] p_array, Object p_item) {
      // ret equals _i whenever a match returns, giving a zero-based index.
      int ret = -1;
      for (int _i = 0; _i < p_array.length; _i++) {
        ret++;

        if ( (p_item == null) && (p_array[_i] == null)) {
          return ret;
        }
        if ( (p_array[_i] != null) && (p_item != null)
            && p_array[_i].equals(p_item)) {
          return ret;
        }
      }
      return -1;
    }

  /**
   * set mousecursor to hourglas
   * @param p_c Component
   */
  public static void HourglasOn(Component p_c) {
    // A new Cursor object is created on every call.
    p_c.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    p_c.getCursor();
  }

  /**
   * set mousecursor back to default
   * @param p_c Component
   */
  public static void HourglasOff(Component p_c) {
    p_c.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    p_c.getCursor();
  }

  /**
   * Uses DateFormat to get the medium time e.g. "8:15:00 PM"
   * @param date -
   * @return String formatted
   */
  public static String shortTime(Date date) {
    return DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date);
  }

  /**
   * Returns short time e.g. "8:15 PM"
   * @param date -
   * @return String formatted
   */
  public static String veryShortTime(Date date) {
    return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
  }

  /**
   * Returns medium date, e.g. "Mar 22, 2005"
   * @param date -
   * @return String formatted
   */
  public static String shortDate(Date date) {
    return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
  }

  /**
   * Returns date in english medium format e.g. "Mar 22, 2005"
   * @param date -
   * @return String formatted
   */
  public static String englishMediumDate(Date date) {
    return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH).
        format(date);
  }

  /**
   * Convenience method: returns date and time in short format.
   * @param date -
   * @return String formatted
   */
  public static String datetime(Date date) {
    // Only this formatter checks for null; it returns "" instead of calling format.
    if(date == null)
      return "";
    // Date and time in the default locale's short styles, joined by one space.
    String s = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    s = s + " " + DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    return s;
  }

  /**
   * Returns an ImageIcon, or null if the path was invalid.
   *
   * @param path
   *            String
   * @param description
   *            String
   * @return ImageIcon
   **/
  public static ImageIcon createImageIcon(String path, String description) {
      // The path is resolved by Class.getResource relative to AppletCOMRMain's package, or from
      // the classpath root if it starts with '/'.
      URL imgURL = AppletCOMRMain.class.getResource(path);
      if (imgURL != null) {
        return new ImageIcon(imgURL,description);
      }
      else {
    	  logger.error("Couldn't find file: " + path);
          return null;
      }
  }

  /**
   * Recurses only into nested JPanels; buttons inside any other kind of container are left
   * unchanged.
   */
  public static void setChildButtonsEnabled(boolean b, JPanel p) {
    for (int i = 0;i < p.getComponentCount(); i++) {
      Component c = p.getComponent(i);
      if (c instanceof AbstractButton) {
        c.setEnabled(b);
      } else if (c instanceof JPanel) {
        setChildButtonsEnabled(b, (JPanel)c);
      }
    }
  }

  public static void printStackTrace(){
    Integer myInt = null;
    try {
      // Dereferences null on purpose, so the caught exception prints the current call path;
      // nothing leaves this method.
      myInt.intValue();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static String replace(String orig, String toReplace, String replacement){

    String res = "";
    // A null replacement deletes every match.
    String myReplacement = replacement == null ? "" : replacement;
    // A null or empty orig is returned unchanged.
    if ((orig == null) || (orig.length() == 0)) return orig;
    // an empty search string would never advance
    if (toReplace.length() == 0) return orig;

    int idxBeg = 0;
    int idxEnd = orig.indexOf(toReplace, idxBeg);

    while (idxEnd > -1) {
      res += orig.substring(idxBeg, idxEnd) + myReplacement;
      // The search resumes after the matched text, so matches never overlap and inserted text is
      // not rescanned: replace("aaa","aa","b") gives "ba".
      idxBeg = idxEnd + toReplace.length();

      idxEnd = orig.indexOf(toReplace, idxBeg);


    }
    res += orig.substring(idxBeg);

    logger.debug("replace: res = "+res+"(orig="+orig+", toReplace="+toReplace+", replacement="+replacement+")");
    return res;

  }


}
