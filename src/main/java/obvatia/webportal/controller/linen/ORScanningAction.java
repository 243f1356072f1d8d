/*
 * Drives the OR pack scanning page. verifyIDCode checks a scanned ID locally, asks the scan
 * manager to match it to an ordered-used OR pack, and on a match records that pack in the scanned
 * form and a matching web order line in the summary form. removeOrderedUsedORPack reverses one
 * entry: it deletes the pack on the server and removes both list items. submitOrder confirms the
 * packs as web orders, mails a confirmation that lists the scanned packs, and then clears both
 * forms. validIdCodeState is set by these methods and decides which status image the page shows.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.ors.OrderedUsedORPack;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.bl.scan.ScanException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.linen.ORScanningScannedForm;
import obvatia.webportal.model.linen.ORScanningSummaryForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.validator.IDCodeORScanningValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.PrimeFaces;

@Named
@ViewScoped
@AbsMainPage("/pages/linen/orScanning")
public class ORScanningAction extends AbstractMenuItemController {

    /**
     * Display states for the last scan: 0 shows neither image, 1 makes isOkImageVisible true and 2
     * makes isErrorImageVisible true.
     */
    private static final int VALIDATION_STATE_NOT_SCANNED = 0;
    private static final int VALIDATION_STATE_OK = 1;
    private static final int VALIDATION_STATE_CANCEL = 2;

    @Inject
    private ORScanningScannedForm orScanningFormScanned;
    @Inject
    private ORScanningSummaryForm orScanningFormSummary;

    /**
     * True only after confirmORPackForWeb returned without throwing in the latest submitOrder
     * call, and cleared at the start of each call.
     */
    private boolean orderSubmited;
    private Language language;

    private int validIdCodeState = VALIDATION_STATE_NOT_SCANNED;

    @PostConstruct
    public void init() {
        // Read once when the view is built, so getLanguage keeps this value for the life of the
        // view.
        language = Utils.getCurrentWebUserLanguage();
        IDCodeORScanningValidator.getUniqueIdConfigurations();
    }

    public void verifyIDCode(ActionEvent e) {
        WEBUser webuser = Utils.getCurrentWebUser();
        Customer customer = Utils.getCurrentCustomer();
        // Splits the user's language code by position: the first two characters become the
        // lowercased language and everything from index 3 on becomes the uppercased country, so
        // "nl_be" gives language "nl" and country "BE". A code of fewer than three characters
        // makes substring throw before anything is scanned.
        Locale locale = new Locale(webuser.getLanguage().getCode().substring(0,2).toLowerCase(), webuser.getLanguage().getCode().substring(3).toUpperCase());

        e.getComponent().getParent().getClientId();
        String scannedID = orScanningFormScanned.getScannedID();

        // The local validator runs first, against the customer's default business unit. The scan
        // manager is called only when it passes; otherwise the error image shows and the input is
        // cleared for the next scan.
        if (IDCodeORScanningValidator.validate(FacesContext.getCurrentInstance(), scannedID, customer.getDefaultBU().getID())) {
            OrderedUsedORPack ouorp = null;
            try {
                ouorp = ProxyAppServer.getInstance().getScanMgr(null)
                                      .validateOrderedUsedORPack(locale, scannedID, customer.getID(), customer.getDefaultBU(),
                                                                 webuser.getID(), webuser.getLoginName(), Utils.getWebLanguagesDTO());
                if(ouorp != null) {
                    
                    // The order line copies product, size, finishing method and distribution point
                    // from the matched pack, and the department is set on that distribution point
                    // object itself.
                    WebOrderLine wol = new WebOrderLine();
                    wol.setProduct(ouorp.getProduct());
                    wol.setSizeDefinition(ouorp.getSizeDefinition());
                    wol.setFinishingMethod(ouorp.getFinishingMethod());
                    wol.setDistributionPoint(ouorp.getDistributionPoint());
                    wol.getDistributionPoint().setDepartment(ouorp.getDepartment());
                    // The add methods take no argument, so the current pack and the current line
                    // must be set before addOrderedUsedORPackScanned and addWebOrderLine are
                    // called.
                    orScanningFormScanned.setCurrentOrderedUsedORPack(ouorp);
                    orScanningFormSummary.setCurrentWebOrderLine(wol);

                    orScanningFormScanned.addOrderedUsedORPackScanned();
                    orScanningFormSummary.addWebOrderLine();

                    setValidIdCodeState(VALIDATION_STATE_OK);
                    // Clearing the input lets the next scan start from an empty field while the OK
                    // image stays on.
                    orScanningFormScanned.setScannedID("");
                } else {
                    // A null pack without an exception resets both forms and leaves the display
                    // state unchanged.
                    orScanningFormScanned.resetFields();
                    orScanningFormSummary.resetFields();
                }
            } catch (ScanException se) {
                // Box number -999: no matching order was found, let the user correct it in the correction dialog
                if (se.getBoxNumber() == -999) {
                    setValidIdCodeState(VALIDATION_STATE_NOT_SCANNED);
                    PrimeFaces.current().executeScript("PF('correctionDialog').show()");
                    orScanningFormScanned.setCurrentOrderedUsedORPack(ouorp);
                } else {
                    // Any other scan failure shows the exception text as a fatal message on the
                    // scanMessage component and switches to the error image.
                    setValidIdCodeState(VALIDATION_STATE_CANCEL);
                    FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, se.getMessage(), null);
                    FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
                }

            } catch (Exception t) {
                // Unexpected failures are logged and then reported the same way as scan failures.
                setValidIdCodeState(VALIDATION_STATE_CANCEL);
                Logger.log("", t);
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, t.getMessage(), null);
                FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
            }
        } else {
            setValidIdCodeState(VALIDATION_STATE_CANCEL);
            orScanningFormScanned.setScannedID("");
        }
    }
    
    /**
     * Looks the pack up by the ID currently in the input field; if the scanned form holds no pack
     * for it, nothing happens and no message appears.
     */
    public void removeOrderedUsedORPack() {
        try {
            OrderedUsedORPack ouorp = orScanningFormScanned.getOrderedUsedORPackScanned(orScanningFormScanned.getScannedID());
            if(ouorp != null) {
                // The server-side delete runs before the local lists change, so if it throws, the
                // catch leaves both forms as they were.
                ProxyAppServer.getInstance().getScanMgr(null).genericDelete(ouorp.getID(), OrderedUsedORPack.class);
                
                WebOrderLine wol = new WebOrderLine();
                wol.setProduct(ouorp.getProduct());
                wol.setSizeDefinition(ouorp.getSizeDefinition());
                wol.setFinishingMethod(ouorp.getFinishingMethod());
                wol.setDistributionPoint(ouorp.getDistributionPoint());

                // removeOrderedUsedORPackScanned and removeWebOrderLine take no argument, so the
                // current pack and line must be set first.
                orScanningFormScanned.setCurrentOrderedUsedORPack(ouorp);
                orScanningFormSummary.setCurrentWebOrderLine(wol);
                
                orScanningFormScanned.removeOrderedUsedORPackScanned();
                orScanningFormSummary.removeWebOrderLine();
                

                orScanningFormScanned.setScannedID("");
            }
        } catch (Exception e) {
            Logger.log("", e);
            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), null);
            FacesContext.getCurrentInstance().addMessage(null, messages);
        }
    }

    public void submitOrder() {
        orderSubmited = false;
        Customer customer = Utils.getCurrentCustomer();
        WEBUser webuser = Utils.getCurrentWebUser();

        try {
            // One WebOrder comes back per created order, and each is written to the user action
            // log as its number, delivery date and customer reference separated by spaces.
            ArrayList<WebOrder> wos = ProxyAppServer.getInstance().getScanMgr(null).confirmORPackForWeb(webuser, customer);
            Iterator<WebOrder> it = wos.iterator();
            while (it.hasNext()) {
                WebOrder wo = it.next();
                // Log web user operation
                Utils.logWebUserAction(WebEventType.ADD_ORDER, wo.getWebOrderNumber() + " " + wo.getDeliveryDate() + " " + wo.getCustomerReference());
            }

            orderSubmited = true;
            // Hides both status images after a successful confirmation.
            setValidIdCodeState(VALIDATION_STATE_NOT_SCANNED); // Reset display zone
        } catch (Exception t) {
            Logger.log("", t);
            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, t.getMessage(), null);
            FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
            orderSubmited = false;
        }

        // Send confirmation mail
        if (orderSubmited) {
            try {
                // The mail uses the pack list still held by the scanned form, so it must run
                // before that list is set to null below. A mail failure is reported on
                // confirmMessageErrors but does not undo the submission or stop the clean-up.
                ProxyAppServer.getInstance().getScanMgr(null).sendMailToConfirmORPackForWeb(webuser, customer, orScanningFormScanned.getOrderedUsedORPacks());
            } catch (Exception t) {
                Logger.log("", t);
                FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, t.getMessage(), null);
                FacesContext.getCurrentInstance().addMessage("confirmMessageErrors", message);
            }
            // Both forms are emptied only after a successful confirmation, so a failed submit
            // keeps every scanned pack for another attempt.
            orScanningFormScanned.setOrderedUsedORPacks(null);
            orScanningFormScanned.resetFields();
            orScanningFormScanned.setScannedID("");
            
            orScanningFormSummary.setWebOrderLines(null);
            orScanningFormSummary.resetFields();
            orScanningFormSummary.setScannedID("");

            // The confirmation dialog opens only on success.
            PrimeFaces.current().executeScript("PF('confirmDialog').show()");
        }
    }

    public boolean isOrderSubmited() {
        return orderSubmited;
    }

    public void setOrderSubmited(boolean orderSubmited) {
        this.orderSubmited = orderSubmited;
    }
    
    public ORScanningScannedForm getOrScanningFormScanned() {
        return orScanningFormScanned;
    }

    public void setOrScanningFormScanned(ORScanningScannedForm orScanningFormScanned) {
        this.orScanningFormScanned = orScanningFormScanned;
    }
    
    public ORScanningSummaryForm getOrScanningFormSummary() {
        return orScanningFormSummary;
    }

    public void setOrScanningFormSummary(ORScanningSummaryForm orScanningFormSummary) {
        this.orScanningFormSummary = orScanningFormSummary;
    }

    public Language getLanguage() {
        return language;
    }

    public boolean isOkImageVisible() {
        return (getValidIdCodeState() == VALIDATION_STATE_OK);
    }

    public boolean isErrorImageVisible() {
        return (getValidIdCodeState() == VALIDATION_STATE_CANCEL);
    }

    public int getValidIdCodeState() {
        return validIdCodeState;
    }

    public void setValidIdCodeState(int validIdCodeState) {
        this.validIdCodeState = validIdCodeState;
    }

}
