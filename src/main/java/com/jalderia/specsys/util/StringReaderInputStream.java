package com.jalderia.specsys.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StringReaderInputStream extends InputStream {
	private final InputStream in;

	public StringReaderInputStream(String s) {
	      in = new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Each call yields one byte of the string's UTF-8 encoding, or -1 at its end.
	 */
	@Override
	public int read() throws IOException {
	      return in.read();
	}
}
