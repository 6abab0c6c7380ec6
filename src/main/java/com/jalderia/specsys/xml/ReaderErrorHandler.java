package com.jalderia.specsys.xml;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * No method rethrows. Every SAX problem, fatal ones included, is only logged, so the parse is not
 * aborted from here.
 */
public class ReaderErrorHandler implements ErrorHandler {
	
	  private static Logger logger= LoggerFactory.getLogger(ReaderErrorHandler.class);

	  public ReaderErrorHandler() {}

	  /**
	  * Called when the Parser has an error. 
	  * Logs the error as warning
		*/
	  public void error(SAXParseException ex) throws SAXException {
	      logger.warn("warning",ex);
	  } 

	  /**
	  * Called when the Parser encounters a fatal error.
	  * Logs the error without rethrowing it
	  */
	  public void fatalError(SAXParseException ex) throws SAXException {
	      // Logged at error level, but with the same "warning" message as the other two methods.
	      logger.error("warning",ex);
	  }

	  /**
	  * Called when the parser has a warning.
	  * Logs the warning
	  */
	  public void warning(SAXParseException ex) throws SAXException     {
		  logger.warn("warning",ex);
	  }

}
