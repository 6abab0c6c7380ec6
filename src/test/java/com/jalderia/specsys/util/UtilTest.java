package com.jalderia.specsys.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** UTF-8 text read through the util classes (no job of the programs calls them today) */
public class UtilTest {

	// the ü of prüft is split between the first and the second 60 bytes read
	static final String GERMAN = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Text>Die Größe prüft der Prüfer.</Text>";

	@Test
	public void readFileKeepsCharactersSplitBetweenReads() throws Exception {
		File f = File.createTempFile("util", ".xml");
		try {
			Files.write(f.toPath(), GERMAN.getBytes(StandardCharsets.UTF_8));
			assertEquals(GERMAN, Helper.readFile(f.getPath()));
		} finally {
			f.delete();
		}
	}

	@Test
	public void stringReaderInputStreamGivesTheUtf8Bytes() throws Exception {
		InputStream in = new StringReaderInputStream(GERMAN);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1; b = in.read())
			out.write(b);
		assertEquals(GERMAN, out.toString("UTF-8"));
	}
}
