package obvatia.webportal.model.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.billing.InvoiceAppendix;
import obvatia.webportal.model.GenericForm;

import java.util.ArrayList;

/**
 * Common base of the invoice pages (AR and EU): the appendixes of the chosen invoice's customer, shown in the
 * appendix dialog, and the appendix chosen to print. The invoice pages search by date only: no search model.
 */
public abstract class AbstractShowInvoicesBean extends GenericForm<PersistentObject> {

    private static final long serialVersionUID = 1L;

    private ArrayList<InvoiceAppendix> invoiceAppendixes = new ArrayList<>();

    private CustomerInvoiceAppendix currentAppendix;

    @Override
    public void initSearchModel() {
        // searched by date only
    }

    public ArrayList<InvoiceAppendix> getInvoiceAppendixes() {
        return invoiceAppendixes;
    }

    public void setInvoiceAppendixes(ArrayList<InvoiceAppendix> invoiceAppendixes) {
        this.invoiceAppendixes = invoiceAppendixes;
    }

    public CustomerInvoiceAppendix getCurrentAppendix() {
        return currentAppendix;
    }

    public void setCurrentAppendix(CustomerInvoiceAppendix currentAppendix) {
        this.currentAppendix = currentAppendix;
    }
}
