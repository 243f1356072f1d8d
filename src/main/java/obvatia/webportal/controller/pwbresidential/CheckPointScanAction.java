/*
 * Handles a checkpoint scan of a residential item. The scanned ID from the form is validated, the
 * matching item is loaded through the app-server proxy, and the scan is recorded for the logged-in
 * web user. The form and the injected flags controller are then filled from the result. The form's
 * validIdCodeState decides which status image the page shows, and the flags controller's add
 * button is switched on only after a successful scan. verifyIDCode expects the session to hold the
 * web user and, after validation, the found item ID. A failed validation or an exception clears
 * the result fields and switches the add button off.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.pwbresidential.CheckPointScanForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.validator.IDCodeResidentialValidator;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/checkPointScan")
public class CheckPointScanAction extends AbstractMenuItemController {

   /**
    * These are the values stored in the form's validIdCodeState. Any other value, such as the one
    * before the first scan, shows neither image.
    */
   private static final int VALIDATION_STATE_OK = 1;
   private static final int VALIDATION_STATE_CANCEL = 2;

   /**
    * Holds the scanned ID typed by the user and every result field this action fills.
    */
   @Inject
   private CheckPointScanForm form;

   /**
    * Shares the current garment with the flags part of the page and owns its add-button state.
    */
   @Inject
   private ResidentialFlagsController flagsController;

   /**
    * Init method. It is called after dependency injection.
    */
   @PostConstruct
   public void init() {
      // Keeps the flags add button disabled until verifyIDCode has found a garment.
      flagsController.setAddButtonActive(false);
   }

   /**
    * Get the form for the action.
    * @return the form
    */
   public CheckPointScanForm getForm() {
      return form;
   }

   /**
    * Sets the form for the action.
    * @param pForm The form to set.
    */
   public void setForm(CheckPointScanForm pForm) {
      this.form = pForm;
   }

   /**
    * Indicate if ok image should be visible.
    * @return true, if ok image should be visible. false otherwise.
    */
   public boolean isOkImageVisible() {
      // True only while the latest scan ended in the success state 1.
      return form.getValidIdCodeState() == VALIDATION_STATE_OK;
   }

   /**
    * Indicate if cancel image should be visible.
    * @return true, if cancel image should be visible. false otherwise.
    */
   public boolean isErrorImageVisible() {
      return form.getValidIdCodeState() == VALIDATION_STATE_CANCEL;
   }

   /**
    * Method that is called when scan button is pressed. The method validate the ID text.
    * @param e action event
    */
   @SuppressWarnings("unchecked")
   public void verifyIDCode(ActionEvent e) {

      //get WebUser
      HttpSession session = Utils.getSession();
      // The login name is sent with the scan to the server later on. If no web user is stored,
      // that call fails inside the try block and is reported as a fatal message.
      WEBUser webUser = (WEBUser) session.getAttribute("webuser");

      // validate ID
      String scannedID = form.getScanID();
      // The customer's default business unit ID and the constant 4 are passed to the validator.
      // When it returns false, the outer else branch clears every result field.
      if (IDCodeResidentialValidator.validate(scannedID, Utils.getCurrentCustomer().getDefaultBU().getID(), 4)) {

         try {
            // The found item ID is read from the session, not from the form, once validation
            // passes. When it is absent, the scan is treated as an unknown item.
            Object verifResult = session.getAttribute("FOUND_UNIQUEITEM_ID");
            if (verifResult != null) {
               long idCode = (Long) verifResult;

               // The first server call loads the item's display data for the take-out fields. Its
               // client ID is also needed by the processing call below.
               DTOUniqueResidentialItemWeb uri = ProxyAppServer.getInstance().getPWBMgr(null)
                     .loadUniqueResidentialItemForWeb(idCode, Utils.getWebLanguagesDTO());

               form.setTakeOutClientName(uri.getClientName());
               // Missing values are shown as the translated unassigned label instead of blank.
               // Whether the finishing method is filled depends on the product code being set.
               if (uri.getProductCode() != null) {
                  form.setTakeOutFinishingMethod(uri.getFinishingMethodDesc());
               } else {
                  form.setTakeOutFinishingMethod(Utils.translate("checkpointscan.unnasignedlabel"));
               }

               if (uri.getProductDesc() != null) {
                  form.setTakeOutProductDesc(uri.getProductDesc());
               } else {
                  form.setTakeOutProductDesc(Utils.translate("checkpointscan.unnasignedlabel"));
               }

               // The second call records the scan for this client and user. It returns a list
               // whose index 0 is the updated garment DTO and whose index 1 is its flags.
               ArrayList list =
                     ProxyAppServer.getInstance().getPWBMgr(null)
                           .processURIScanFromWebAndGetURIAndFlags(uri.getClientID(), scannedID,
                                 Utils.getWebLanguagesDTO(), webUser.getLoginName());

               //set unique item flags
               form.setUniqueItemFlags((ArrayList) list.get(1));

               //set current garment
               form.setCurrentGarment((DTOUniqueResidentialItemWeb) list.get(0));
               // The flags controller is bound to the new garment's ID and the scanned code before
               // its add button is switched on.
               flagsController.initialize(form.getCurrentGarment().getID(), scannedID);
               flagsController.setAddButtonActive(true);

               // update client id field
               form.getCurrentGarment().setClientID(uri.getClientID());
               // update washing process description field
               if (form.getCurrentGarment().getWashingProcessDesc() != null) {
                  form.getCurrentGarment().setWashingProcessDesc(form.getCurrentGarment().getWashingProcessDesc());
               } else {
                  form.getCurrentGarment().setWashingProcessDesc("");
               }
               // update color description field
               if (form.getCurrentGarment().getColorDesc() != null) {
                  form.getCurrentGarment().setColorDesc(form.getCurrentGarment().getColorDesc());
               } else {
                  form.getCurrentGarment().setColorDesc("");
               }
               // update price field
               if (form.getCurrentGarment().getPrice() != 0.0) {
                  form.getCurrentGarment().setPrice(form.getCurrentGarment().getPrice());
               } else {
                  form.getCurrentGarment().setPrice(-1d);
               }
               // update remark field
               if (form.getCurrentGarment().getRemark() != null) {
                  form.getCurrentGarment().setRemark(form.getCurrentGarment().getRemark());
               }

               UIComponent residentialGarmentForm =
                     FacesContext.getCurrentInstance().getViewRoot().findComponent("residentialGarmentForm");

               // When the view has no component with the id residentialGarmentForm, the scanned ID
               // is posted as an info message on the parent of the component that fired the event.
               if (residentialGarmentForm == null) {
                  String message = form.getScanID();
                  FacesContext.getCurrentInstance().addMessage(
                        e.getComponent().getParent().getClientId(),
                        new FacesMessage(FacesMessage.SEVERITY_INFO, message, message));
               }

               // Success is marked only after all fields are filled, so an exception above leaves
               // the state set to cancel by the catch block.
               form.setValidIdCodeState(VALIDATION_STATE_OK);

               //log event - CheckPoint Scan
               Utils.logWebUserAction(WebEventType.CHECKPOINT_SCAN, form.getScanID());

            } else {
               // Unknown item: only the scan ID is cleared here, and the error is shown on the
               // scanMessage component.
               form.setValidIdCodeState(VALIDATION_STATE_CANCEL);

               FacesMessage messages =
                     new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.getMessageResourceString(FacesContext
                           .getCurrentInstance().getApplication().getMessageBundle(), "error.errorUINotExists", null,
                           FacesContext.getCurrentInstance().getViewRoot().getLocale()), null);

               FacesContext.getCurrentInstance().addMessage("scanMessage", messages);

               form.setScanID("");
            }

         } catch (Exception t) {
            // An exception from either server call, a cast or the list lookups resets all result
            // fields and disables the add button. The exception message is shown as fatal.
            form.setValidIdCodeState(VALIDATION_STATE_CANCEL);
            Logger.log("", t);
            form.setScanID("");
            form.setTakeOutClientName("");
            form.setTakeOutFinishingMethod("");
            form.setTakeOutProductDesc("");
            form.setCurrentGarment(null);
            form.setUniqueItemFlags(new ArrayList<>());

            FacesMessage messages =
                  new FacesMessage(FacesMessage.SEVERITY_FATAL, t.getMessage(), null);

            FacesContext.getCurrentInstance().addMessage("scanMessage", messages);

            flagsController.setAddButtonActive(false);
         }
      } else {
         // Invalid scan ID: the same reset as the exception path, but no message is added.
         form.setValidIdCodeState(VALIDATION_STATE_CANCEL);
         form.setScanID("");
         form.setTakeOutClientName("");
         form.setTakeOutFinishingMethod("");
         form.setTakeOutProductDesc("");
         form.setCurrentGarment(null);
         form.setUniqueItemFlags(new ArrayList<>());

         flagsController.setAddButtonActive(false);
      }
   }

   /**
    *  @return the flagsController
    */
   public ResidentialFlagsController getFlagsController() {
      return flagsController;
   }

   /**
    *  @param pFlagsController the flagsController to set
    */
   public void setFlagsController(ResidentialFlagsController pFlagsController) {
      this.flagsController = pFlagsController;
   }

}
