/*
 * Contract for showing general help and for showing a named file, with an overload that takes a
 * block flag.
 */
package com.jalderia.comreq.bl;

public interface IEnvHelp {
	void help();
	void showFile(String sFile);
	void showFile(String sFile, boolean block);
}
