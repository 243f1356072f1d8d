/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.CustomerResidentialSettings (not served by any
 * registry): the residential options of a customer, stored under the customer's ID.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class CustomerResidentialSettings extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int customerClients;
    private int cappedClientInvoice;
    private boolean allowClientInvoiceEmailing;
    private int webPortalBilling;
    private int firstTimeFreeOfChargeLabels;
    private int oneTimeCharge;
    private int inactiveClientsServiceDays;
    private int webPortalLabels;
    private int webPortalDelayedPieces;
    private LabelPrinter labelPrinter;
    private LabelLayout labelLayout;

    /** @return 1 the customer has clients, otherwise residents */
    public int getCustomerClients() {
        return customerClients;
    }

    public int getCappedClientInvoice() {
        return cappedClientInvoice;
    }

    public boolean isAllowClientInvoiceEmailing() {
        return allowClientInvoiceEmailing;
    }

    public int getWebPortalBilling() {
        return webPortalBilling;
    }

    public int getFirstTimeFreeOfChargeLabels() {
        return firstTimeFreeOfChargeLabels;
    }

    public int getOneTimeCharge() {
        return oneTimeCharge;
    }

    public int getInactiveClientsServiceDays() {
        return inactiveClientsServiceDays;
    }

    /** @return 1 labels are printed in the portal, 2 labels only (primary IDs scanned in the portal) */
    public int getWebPortalLabels() {
        return webPortalLabels;
    }

    public int getWebPortalDelayedPieces() {
        return webPortalDelayedPieces;
    }

    public LabelPrinter getLabelPrinter() {
        return labelPrinter;
    }

    public LabelLayout getLabelLayout() {
        return labelLayout;
    }
}
