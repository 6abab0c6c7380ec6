/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.plugin;

/**
 * A GUI component created by a plug-in's component factory.
 */
public interface UIComponent {

}
