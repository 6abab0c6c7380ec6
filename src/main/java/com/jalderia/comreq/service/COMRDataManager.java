package com.jalderia.comreq.service;

import com.jalderia.comreq.COMRConstants;
import com.jalderia.fabgui.webgui.gui.update.InitUpdateData;
import com.jalderia.fabgui.webgui.gui.update.ResetUpdateData;
import com.jalderia.fabgui.webgui.plugin.UIException;
import com.jalderia.fabgui.webgui.plugin.UIUpdateData;
import com.jalderia.fabgui.webgui.service.AbstractLocalService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the COMRDataManager class used to represent a local service.
 */
public class COMRDataManager extends AbstractLocalService implements COMRDataInterface, COMRConstants {

   //logging
   private Logger logger = LoggerFactory.getLogger(COMRDataManager.class);

   /**
    * Constructs an </code>COMRDataManager</code> object used to represent a local service.
    */
   public COMRDataManager() {
       // empty implementation
   }


   /**
    * This method returns the service name.
    *
    * @returns {@link java.lang.String} -  the service name.
    */
   public String getServiceName() {
      // Same string as COMRRemoteDataManager._getServiceName(), so both sides report one service
      // name.
      return  "GUI.Service.COMRService";
   }
   /* ----- service relevant methods  ------------------------------------------------------------  */
   /**
    * Handles update events; initializes or resets the service depending on the event type.
    */
   @Override
   protected void updateData(UIUpdateData theEvent) throws UIException {
     // Entry is logged at info and exit at debug, so only the entry shows at info level.
     logger.info("updateData("+theEvent+")");
     // The superclass sees every event first, before the init and reset hooks run.
     super.updateData(theEvent);
     // init the service
     if (theEvent instanceof InitUpdateData) {
        // Each check is a separate if rather than an else-if, so an event matching both types runs
        // init and then reset. Other event types only reach the superclass and the logs.
        initService();
     }
     // reset the service
     if (theEvent instanceof ResetUpdateData) {
        resetService();
     }
     logger.debug("updateDataEnd("+theEvent+")");
   }

   /**
    * This method is called by the method </code>updateData</code> if the </code>InitUpdateData</code> object appeared.
    */
   private void initService() {
    // Only logs; the service holds no state that needs setting up.
    logger.info("initService()");
   }

   /**
    * This method is called by the method </code>updateData</code> if the </code>ResetUpdateData</code> object appeared.
    */
   private void resetService() {
   // Only logs; there is nothing to clear.
   logger.info("resetService()");
   }
}
