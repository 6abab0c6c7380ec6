/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui;

/**
 * Constants of the web GUI; the project's constant interfaces extend it.
 */
public interface UIConstants {

}
