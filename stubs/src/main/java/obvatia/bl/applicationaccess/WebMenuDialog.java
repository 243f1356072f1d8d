/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.WebMenuDialog (not served by any registry): a dialog in a web menu group; BI items carry the BI page and
 * the customer filter (0 customer, 1 debtor, 2 master account, 3 common customer, 4 related) and content rule (0-7).
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import java.util.List;
import obvatia.bl.customer.InvoiceFrequency;

public class WebMenuDialog extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private List<InvoiceFrequency> invoiceFrequencies;

    private WebDialog dialog;
    private String biAnalysis;
    private int biFilter;
    private int biWebPortalContent;
    private int optionsPrintExport;
    private boolean showForGarmentCustOnly;
    private boolean showForResidentialCustOnly;

    public WebDialog getDialog() {
        return dialog;
    }

    public String getBiAnalysis() {
        return biAnalysis;
    }

    public int getBiFilter() {
        return biFilter;
    }

    public int getBiWebPortalContent() {
        return biWebPortalContent;
    }

    public int getOptionsPrintExport() {
        return optionsPrintExport;
    }

    public boolean isShowForGarmentCustOnly() {
        return showForGarmentCustOnly;
    }

    public boolean isShowForResidentialCustOnly() {
        return showForResidentialCustOnly;
    }
}
