/*
 * Keeps, for one view, the list of ordered-used OR packs with process status 0 that the current
 * web user scanned for the current customer. postConstruct creates the list and loads the pending
 * packs from the server. Each pack goes through currentOrderedUsedORPack and
 * addOrderedUsedORPackScanned, the same pair used for single scans. Lookups and removal match
 * packs by their OR pack ID code.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.WEBUser;
import obvatia.bl.ors.OrderedUsedORPack;
import obvatia.bl.product.WebOrderLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ORScanningScannedForm extends GenericForm<OrderedUsedORPack> {

    private String scannedID;
    private ArrayList<OrderedUsedORPack> orderedUsedORPacks;
    private OrderedUsedORPack currentOrderedUsedORPack;


    /**
     * Initialize controller upon creation.
     */
    @PostConstruct
    public void postConstruct() {
        //Initialize the orderedUsedORPacks list
        orderedUsedORPacks = new ArrayList<OrderedUsedORPack>();
        //Load initial objects to the lists
        loadInitialObjects();
    }


    public String getScannedID() {
        return scannedID;
    }

    public void setScannedID(String scannedID) {
        // Strips all spaces from the scanned code before storing it; a null argument throws
        // NullPointerException.
        this.scannedID = scannedID.replace(" ", "");
    }

    public ArrayList<OrderedUsedORPack> getOrderedUsedORPacks() {
        return orderedUsedORPacks;
    }

    public void setOrderedUsedORPacks(
            ArrayList<OrderedUsedORPack> orderedUsedORPacks) {
        this.orderedUsedORPacks = orderedUsedORPacks;
    }

    public OrderedUsedORPack getCurrentOrderedUsedORPack() {
        return currentOrderedUsedORPack;
    }

    public void setCurrentOrderedUsedORPack(OrderedUsedORPack currentUniqueItem) {
        this.currentOrderedUsedORPack = currentUniqueItem;
    }

    // Add the current OR pack to the array list.
    public void addOrderedUsedORPackScanned() {
        // Appends without checking for an existing pack with the same ID code, so a duplicate can
        // be added unless existsUniqueItemScanned is checked first.
        if (this.currentOrderedUsedORPack != null && orderedUsedORPacks != null) {
            this.orderedUsedORPacks.add(this.currentOrderedUsedORPack);
        }
    }

    // Remove the current OR pack from the array list.
    public void removeOrderedUsedORPackScanned() {
        // Removes only the first pack whose ID code equals the current pack's, then clears the
        // current pack. Needs a non-null currentOrderedUsedORPack whenever the list is not empty,
        // and leaves the current pack set if nothing matches.
        if (orderedUsedORPacks != null) {
            for (int i = 0; i < orderedUsedORPacks.size(); i++) {
                if (orderedUsedORPacks.get(i).getOrPackIDCode().equals(this.currentOrderedUsedORPack.getOrPackIDCode())) {
                    orderedUsedORPacks.remove(i);
                    this.currentOrderedUsedORPack = null;
                    break;
                }
            }
        }
    }

    //This method checks if the current OR pack exists in the list
    public boolean existsUniqueItemScanned() {
        boolean exists = false;
        if (orderedUsedORPacks != null && currentOrderedUsedORPack != null) {
            for (int i = 0; i < orderedUsedORPacks.size(); i++) {
                if (orderedUsedORPacks.get(i).getOrPackIDCode().equals(currentOrderedUsedORPack.getOrPackIDCode())) {
                    exists = true;
                    break;
                }
            }
        }
        return exists;
    }

    //This method returns the scanned OR pack whose ID code matches the given ID, or null.
    public OrderedUsedORPack getOrderedUsedORPackScanned(String scannedID) {
        // Linear search by ID code; returns the first match, or null when the list is null or has
        // no match. The parameter shadows the scannedID field.
        OrderedUsedORPack orderedUsedORPack = null;
        if (orderedUsedORPacks != null) {
            for (int i = 0; i < orderedUsedORPacks.size(); i++) {
                if (orderedUsedORPacks.get(i).getOrPackIDCode().equals(scannedID)) {
                    orderedUsedORPack = orderedUsedORPacks.get(i);
                    break;
                }
            }
        }
        return orderedUsedORPack;
    }


    @Override
    public void resetFields() {
        // Clears the current pack but keeps the list contents, creating an empty list only if it
        // is null.
        setCurrentOrderedUsedORPack(null);
        if (orderedUsedORPacks == null) orderedUsedORPacks = new ArrayList<OrderedUsedORPack>();
    }


    public void loadInitialObjects() {

        //GET THE CURRENT WEBUSER
        WEBUser webuser = Utils.getCurrentWebUser();

        //BUILD THE SELECTION CRITERIA
        SelectionCriteria sc = new SelectionCriteria();

        //COND #01 (NOT PROCESSED)
        sc.addCondition(OrderedUsedORPack.PROCESSSTATUS, 1, 0, 9);
        //COND #02
        sc.addCondition(OrderedUsedORPack.WEBUSER, 1, webuser.getID(), 9);
        //COND #03
        sc.addCondition(OrderedUsedORPack.CUSTOMER, 1, Utils.getCurrentCustomer().getID(), 9);


        // The criteria select packs with process status 0 for this web user and customer; the
        // user's language is passed along to the server call.
        ArrayList<OrderedUsedORPack> ouorps = new ArrayList<OrderedUsedORPack>();
        WebOrderLine wol;
        try {
            ouorps = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllOrderedUsedORPackForORScanWebDialog(sc, webuser.getLanguage());

            for (OrderedUsedORPack ouorp : ouorps) {

                //TRANSFORM THE OrderedUsedORPack TO A WebOrderLine
                wol = new WebOrderLine();

                wol.setProduct(ouorp.getProduct());
                wol.setSizeDefinition(ouorp.getSizeDefinition());
                wol.setFinishingMethod(ouorp.getFinishingMethod());
                wol.setDistributionPoint(ouorp.getDistributionPoint());

                // Routing each pack through the current field reuses the add path; after the loop
                // the current pack is the last one loaded.
                this.setCurrentOrderedUsedORPack(ouorp);
                this.addOrderedUsedORPackScanned();
            }

        } catch (ServerArchipelException e) {
            // A server failure is logged, printed and shown as a fatal message under scanMessage.
            Logger.log("", e);
            e.printStackTrace();

            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, e.getMessage(), null);
            FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
        }
    }


    @Override
    public void initSearchModel() {
        // Do nothing
    }

    @Override
    public String getExportFilename() {
        return "ScansORScanningTable";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("menu.orscanning.title1");
    }
}
