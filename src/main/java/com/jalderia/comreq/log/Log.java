package com.jalderia.comreq.log;

import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * This class provides a possibility to output log messages through log4j.
 * @deprecated Use LoggerFactory.getLogger().<method> instead
 */
@Deprecated
public class Log {
  /** Highest level, messages are always displayed.*/
  public static final int EVER      = Level.FATAL_INT;
  public static final int ERROR     = Level.ERROR_INT;
  public static final int WARNING   = Level.WARN_INT;
  public static final int FUNCTION  = Level.INFO_INT;
  public static final int PARAMETER = Level.INFO_INT;
  public static final int VALUE     = Level.DEBUG_INT;
  public static final int INFO      = Level.DEBUG_INT;
  public static final int INFO7      = Integer.MIN_VALUE;
  public static final int INFO8      = Integer.MIN_VALUE;
  public static final int INFO9      = Integer.MIN_VALUE;
  
  private static final Logger logger = Logger.getLogger(Log.class);
  
  // cache of loggers by class name
  private static Hashtable<String, Logger> loggerTable = new Hashtable<>();
  
  /**
   * Logs with appropriate class   
   * @param theLevel 
   * @param theClass 
   * @param theText 
   */
  public synchronized static void log(final int theLevel,final Object theClass, final String theText) {
    Logger classLog = getClassLogger(theClass);
    if (theLevel >= getLogLevel(theClass)) {
      Level myLevel = Level.toLevel(theLevel);
      classLog.log(myLevel, theText);
    }
  }
  
  /**
   * Logs with the logger of String
   * @param theLevel 
   * @param theText 
   */
  public synchronized static void log(final int theLevel, final String theText) {
    log(theLevel, "-", theText);
  }
  
  private static Logger getClassLogger(Object theClass) {
    Logger classLog = loggerTable.get(theClass.getClass().getName());
    if (classLog == null) {
      classLog = Logger.getLogger(theClass.getClass());
      loggerTable.put(theClass.getClass().getName(), classLog);
    }
    return classLog;
  }
  
  /**
   * Log Fatal
   * @param theText 
   */
  public synchronized static void log(final String theText) {
    logger.log(Priority.FATAL, theText);
  }
  
  /**
   * Logs with appropriate class   
   * @param theLevel 
   * @param theClass 
   * @param theText 
   * @param t 
   */
  public synchronized static void log(final int theLevel,final Object theClass, final String theText, final Exception t) {
    Logger classLog = Logger.getLogger(theClass.getClass());
    if (theLevel >= getLogLevel(theClass)) {
      Level myLevel = Level.toLevel(theLevel);
      classLog.log(myLevel, theText, t);
    }
    
  }
  
  /**
   * Get log level
   * 
   * @param theClass 
   * @return int 
   */
  public static int getLogLevel(Object theClass) {
    Logger classLog = getClassLogger(theClass);
    if (classLog.getLevel()==null) {
      return classLog.getEffectiveLevel().toInt();
    }
    else {
      return classLog.getLevel().toInt();
    }

  }
  
  /**
   * Get log level
   * 
   * @return int 
   */
  public static int getLogLevel() {   
    if (logger.getLevel()==null) {
      return logger.getEffectiveLevel().toInt();
    }
    else {
      return logger.getLevel().toInt();
    }
    
  }

public static void log(int level, Object theClass, String theText,
		Object toLog) {
  String logTxt = theText + " | " + toLog;
  log(level, theClass, logTxt) ;
	
}
  
 
}
