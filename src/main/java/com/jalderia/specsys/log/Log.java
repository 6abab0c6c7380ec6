/*
 * Wraps log4j behind static int levels: each call resolves a logger for the runtime class of the
 * passed object, compares the requested level with that logger's effective level, and writes
 * through Level.toLevel.
 */
package com.jalderia.specsys.log;

import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

@Deprecated
public class Log {

	// log levels:
		public static final int EVER= 50000, ERROR=40000, WARNING=30000, FUNCTION=20000, PARAMETER=20000, VALUE=10000, INFO=10000, INFO7=Integer.MIN_VALUE, INFO8=Integer.MIN_VALUE, INFO9=Integer.MIN_VALUE ;
	private static final Logger logger = Logger.getLogger(Log.class);
	private static Hashtable<String, Logger> loggerTable = new Hashtable<String, Logger>();
	
	
	public synchronized static void log(int theLevel, String theText) {
		log(theLevel, "-",theText);
	}

	
	public synchronized static void log(int theLevel, Object theClass, String theText) {
		
		// write only if the requested log level is bigger or equal to the specified level in log4j config (level specified like above in this class):
		Logger classLog = getClassLogger(theClass);
		// Example: with the logger set to WARN (30000), FUNCTION (20000) is dropped while ERROR
		// (40000) is written at ERROR.
		if (theLevel >= getLogLevel(theClass)) {
			Level mylevel = Level.toLevel(theLevel);
			classLog.log(mylevel, theText);
		}
	}

	private static Logger getClassLogger(Object theClass) {
		Logger classLog = loggerTable.get(theClass.getClass().getName());
		if (classLog == null) {
			classLog=Logger.getLogger(theClass.getClass());
			loggerTable.put(theClass.getClass().getName(), classLog);
		}
		return classLog;
	}

	public synchronized static void log(String theText) {
		logger.log(Priority.FATAL, theText);
	}

	public synchronized static void log(int theLevel, Object theClass, String theText, Exception e) {
		Logger classLog = Logger.getLogger(theClass.getClass());
		if (theLevel >= getLogLevel(theClass)) {
			Level mylevel = Level.toLevel(theLevel);
			classLog.log(mylevel, theText, e);
		}
	}
	
	public static int getLogLevel(Object theClass) { 
		Logger classLog = getClassLogger(theClass);
		// With no own level, only the direct parent's level is read, not the full ancestor chain.
		if (classLog.getLevel() == null) {
			return classLog.getParent().getLevel().toInt();
		} else {
			return classLog.getLevel().toInt();
		}
	}

	public static int getLogLevel() {
		if (logger.getLevel() == null) {
			return logger.getParent().getLevel().toInt();
		} else {
			return logger.getLevel().toInt();
		}
	}


	// logs the text followed by the given object:
	public static void log(int level, Object theClass, String theText,
			Object toLog) {
		String logTxt = theText + " | " + toLog;
		log(level, theClass, logTxt);
	}



}
