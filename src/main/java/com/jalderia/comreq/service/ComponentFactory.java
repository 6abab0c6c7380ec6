package com.jalderia.comreq.service;

import com.jalderia.comreq.client.gui.window.LogoWindow;
import com.jalderia.comreq.client.gui.window.MainWindow;
import com.jalderia.fabgui.webgui.data.Selector;
import com.jalderia.fabgui.webgui.exception.FactoryCreationException;
import com.jalderia.fabgui.webgui.plugin.UIComponent;
import com.jalderia.fabgui.webgui.plugin.UIException;

import org.slf4j.LoggerFactory;

/**
 *   This is the component factory for the creation of GUI-compoments for this plugin.
 *
 */
public class ComponentFactory {

  /**
   * Selector strings recognised by createUIComponent; the comparison is exact and case-sensitive.
   */
  public final static String WINDOW_COMR = "COMR.Window.MainWindow";
  public final static String LOGO_COMR = "COMR.Window.LogoWindow";

  /**
   * ******************************************************************************************
   * This method creates a new </code>UIComponent</code> with the given selector.
   *
   * @param theSelector
   *            {@link java.lang.String} with the selector
   * @return a new </code>UIComponent</code>
   * @exception UIException
   * ******************************************************************************************
   */
  public static UIComponent createUIComponent(String theSelector) throws UIException {
      // The whole Selector goes to the window, not just the extracted selector string.
      Selector theData = new Selector(theSelector);
      String select = theData.getSelector();
      if (select.equals(WINDOW_COMR)) {
          return new MainWindow(theData);
      }
      if (select.equals(LOGO_COMR)) {
          return new LogoWindow(theData);
      }
    else {
       // Unknown selectors are logged and then always rejected with FactoryCreationException,
       // never with null.
       LoggerFactory.getLogger(ComponentFactory.class).error("Unknown component.");
       throw new FactoryCreationException(select);
    }
  }

}
