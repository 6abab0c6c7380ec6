/*
 * Logs transformer warnings and errors without rethrowing them, so they do not stop the
 * transformation. Fatal errors caused by a broken pipe are downgraded to warnings.
 */
package com.jalderia.specsys.xml;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransfErrorListener implements ErrorListener {
	private Logger logger = LoggerFactory.getLogger(TransfErrorListener.class);

	@Override
	public void warning(TransformerException exception) throws TransformerException {
		logger.warn("warning",exception);
	}
	@Override
	public void error(TransformerException exception) throws TransformerException {
		logger.warn("error",exception);
	}
	@Override
	public void fatalError(TransformerException exception) throws TransformerException {
		// Recognised by the message suffix; in that case only the message is logged, not the stack
		// trace.
		if(exception.getMessage().endsWith("java.net.SocketException: Broken pipe")){
			logger.warn("warning "+exception.getMessage());  // broken pipe is only logged as warning
		}else{
			logger.error("fatalError",exception);
		}
	}
}
