/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.dbservice.exception;

/**
 * Error of the framework's database service.
 */
public class TransactionException extends Exception {
	private static final long serialVersionUID = 1L;

}
