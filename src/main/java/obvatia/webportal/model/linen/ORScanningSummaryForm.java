/*
 * Builds a per-view summary of the current web user's unprocessed ordered-used OR packs for the
 * current customer, grouped into web order lines. Two lines count as the same entry when product,
 * size definition, finishing method and distribution point IDs all match. Adding such a line
 * raises its quantity by one, and removing lowers it, dropping the line at zero. postConstruct
 * creates the list and loads the pending packs through the same add path.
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
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ORScanningSummaryForm extends GenericForm<WebOrderLine> {

    private String scannedID;
    private ArrayList<WebOrderLine> webOrderLines;
    private WebOrderLine currentWebOrderLine;


    /**
     * Initialize controller upon creation.
     */
    @PostConstruct
    public void postConstruct() {
        //Initialize the webOrderLines list
        webOrderLines = new ArrayList<WebOrderLine>();

        //Load initial objects to the list
        loadInitialObjects();
    }


    public String getScannedID() {
        return scannedID;
    }

    public void setScannedID(String scannedID) {
        // Unlike the scanned form, stores the ID as given without removing spaces.
        this.scannedID = scannedID;
    }

    public ArrayList<WebOrderLine> getWebOrderLines() {
        return webOrderLines;
    }

    public void setWebOrderLines(ArrayList<WebOrderLine> webOrderLines) {
        this.webOrderLines = webOrderLines;
    }

    public WebOrderLine getCurrentWebOrderLine() {
        return currentWebOrderLine;
    }

    public void setCurrentWebOrderLine(WebOrderLine currentWebOrderLine) {
        this.currentWebOrderLine = currentWebOrderLine;
    }

    // Add selected webOrderLine to the array list.
    //If the WebOrderLine is found in the list we only increment the QuantityOrdered
    //property, otherwise we simply add the WebOrderLine in the list.
    public void addWebOrderLine() {
        // Requires currentWebOrderLine and its four referenced objects to be non-null. Example:
        // three loaded packs with the same product, size, finishing and distribution point IDs
        // give one line with quantity 3. A fourth pack with a different size adds a second line
        // with quantity 1.
        WebOrderLine wolAux;
        boolean alreadyExistsWol = false;

        for (int i = 0; i < webOrderLines.size(); i++) {
            wolAux = webOrderLines.get(i);
            if (currentWebOrderLine.getProduct().getID() == wolAux.getProduct().getID() &&
                    currentWebOrderLine.getSizeDefinition().getID() == wolAux.getSizeDefinition().getID() &&
                    currentWebOrderLine.getFinishingMethod().getID() == wolAux.getFinishingMethod().getID() &&
                    currentWebOrderLine.getDistributionPoint().getID() == wolAux.getDistributionPoint().getID()) {
                // Increments the stored line, not currentWebOrderLine, so the current object is
                // not added to the list when a match exists.
                webOrderLines.get(i).setQuantityOrdered(wolAux.getQuantityOrdered() + 1);
                alreadyExistsWol = true;
                break;
            }
        }

        if (!alreadyExistsWol) {
            // A new line starts at quantity 1, overwriting any quantity already set on it.
            currentWebOrderLine.setQuantityOrdered(1);
            webOrderLines.add(currentWebOrderLine);
        }
    }

    //This returns true if the wol is found in the summary table
    public boolean existsWebOrderLine(WebOrderLine wol) {
        // Compares the given line, not currentWebOrderLine, on the same four IDs used by add and
        // remove.
        WebOrderLine wolAux;
        for (int i = 0; i < webOrderLines.size(); i++) {
            wolAux = webOrderLines.get(i);
            if (wol.getProduct().getID() == wolAux.getProduct().getID() &&
                    wol.getSizeDefinition().getID() == wolAux.getSizeDefinition().getID() &&
                    wol.getFinishingMethod().getID() == wolAux.getFinishingMethod().getID() &&
                    wol.getDistributionPoint().getID() == wolAux.getDistributionPoint().getID()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Decrements the first matching line's quantity. For example, quantity 2 becomes 1 and stays
     * listed, while 1 becomes 0, so the line is removed and currentWebOrderLine cleared. Does
     * nothing when no line matches, and needs a non-null currentWebOrderLine whenever the list is
     * not empty.
     */
    public void removeWebOrderLine() {
        WebOrderLine wolAux;
        for (int i = 0; i < webOrderLines.size(); i++) {
            wolAux = webOrderLines.get(i);
            if (currentWebOrderLine.getProduct().getID() == wolAux.getProduct().getID() &&
                    currentWebOrderLine.getSizeDefinition().getID() == wolAux.getSizeDefinition().getID() &&
                    currentWebOrderLine.getFinishingMethod().getID() == wolAux.getFinishingMethod().getID() &&
                    currentWebOrderLine.getDistributionPoint().getID() == wolAux.getDistributionPoint().getID()) {
                webOrderLines.get(i).setQuantityOrdered(wolAux.getQuantityOrdered() - 1);

                //Remove the WebOrderLine from the summary list
                //since the quantity ordered is zero or lower.
                if (webOrderLines.get(i).getQuantityOrdered() < 1) {
                    webOrderLines.remove(i);
                    currentWebOrderLine = null;
                }
                break;
            }
        }
    }


    @Override
    public void resetFields() {
        // Clears the current line but keeps the summary; the list is created only if null.
        setCurrentWebOrderLine(null);
        if (webOrderLines == null) {
            webOrderLines = new ArrayList<WebOrderLine>();
        }
    }


    public void loadInitialObjects() {

        WEBUser webUser = Utils.getCurrentWebUser();
        // Same three conditions as the scanned form: process status 0, the current web user and
        // the current customer.
        SelectionCriteria sc = new SelectionCriteria();

        //GET ALL PENDING ORDERED-USED-OR-PACKS FROM THAT WEBUSER LOGGED-IN
        sc.addCondition(OrderedUsedORPack.PROCESSSTATUS, 1, 0, 9);
        sc.addCondition(OrderedUsedORPack.WEBUSER, 1, webUser.getID(), 9);
        sc.addCondition(OrderedUsedORPack.CUSTOMER, 1, Utils.getCurrentCustomer().getID(), 9);


        //PREPARE TO BUILD THE SUMMARY TABLE
        ArrayList<OrderedUsedORPack> ouorps = new ArrayList<OrderedUsedORPack>();
        WebOrderLine wol;
        try {
            ouorps = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllOrderedUsedORPackForORScanWebDialog(sc, webUser.getLanguage());

            for (OrderedUsedORPack ouorp : ouorps) {

                //TRANSFORM THE OrderedUsedORPack TO A WebOrderLine
                wol = new WebOrderLine();

                wol.setProduct(ouorp.getProduct());
                wol.setSizeDefinition(ouorp.getSizeDefinition());
                wol.setFinishingMethod(ouorp.getFinishingMethod());
                wol.setDistributionPoint(ouorp.getDistributionPoint());
                // Sets the pack's department on the distribution point object the line refers to;
                // a pack with no distribution point would throw NullPointerException here.
                wol.getDistributionPoint().setDepartment(ouorp.getDepartment());

                // Each pack goes through addWebOrderLine, so packs sharing the four IDs are merged
                // into one counted line.
                this.setCurrentWebOrderLine(wol);
                this.addWebOrderLine();
            }
        } catch (ServerArchipelException e) {
            // A server failure is only logged; no message is posted to the view.
            Logger.log("", e);
        }
    }


    @Override
    public void initSearchModel() {
        // Do nothing
    }

    @Override
    public String getExportFilename() {
        return "ScanSummaryTable";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("menu.orscanning.title2");
    }
}
