/*
 * Declares two client callbacks: one opens help, one shows a named file.
 */
package com.jalderia.specsys.client.bl;

public interface ISpecSystemEnvHelp
{
  public void help();
	public void showFile(String fileName);

}
