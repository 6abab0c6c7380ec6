/*
 * Stand-in for the outside diff viewer com.ureach.detorres.fileman (not available):
 * the two files that a FileDiffFrame compares. Called members only.
 */
package com.ureach.detorres.fileman;

public class FilePair {

	private final String m_file1;
	private final String m_file2;

	public FilePair(String file1, String file2) {
		m_file1 = file1;
		m_file2 = file2;
	}

	public String getFile1() {
		return m_file1;
	}

	public String getFile2() {
		return m_file2;
	}
}
