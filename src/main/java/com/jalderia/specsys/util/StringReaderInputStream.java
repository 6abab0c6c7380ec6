package com.jalderia.specsys.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

public class StringReaderInputStream extends InputStream {
	private final StringReader reader;

	public StringReaderInputStream(String s) {
	      reader = new StringReader(s);
	}

	/**
	 * Each call yields one char of the string, or -1 at its end.
	 */
	@Override
	public int read() throws IOException {
	      return reader.read();
	}
}
