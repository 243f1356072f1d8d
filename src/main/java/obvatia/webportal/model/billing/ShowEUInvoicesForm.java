/*
 * Backs the EU invoices page. The invoices from fromDate on are held in invoices, and the chosen
 * invoice and the chosen sub-invoice of a consolidated invoice are kept separately. The appendix
 * fields and the empty search model come from AbstractShowInvoicesBean; only the export file name
 * and the translated title are set here.
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The invoices page of the EU mode (SHOWARINFOONWEB off): the invoices of the start date on, a consolidated
 * invoice with its sub-invoices, and the invoice or sub-invoice chosen.
 */
@Named
@ViewScoped
public class ShowEUInvoicesForm extends AbstractShowInvoicesBean {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to January 1 of the year that ABSDateUtils.getYearNumberOfWeek gives for the
     * current time. Unlike the other fields, it is marked SaveProperty.
     */
    @SaveProperty
    private Date fromDate = ABSDateUtils.getDateFromYearMonthDay(
            ABSDateUtils.getYearNumberOfWeek(new java.sql.Date(System.currentTimeMillis())), Calendar.JANUARY, 1);

    private ArrayList<InvoiceHeader> invoices = new ArrayList<>();

    private InvoiceHeader currentInvoice;

    /**
     * Kept apart from currentInvoice, so choosing a sub-invoice leaves the chosen invoice
     * unchanged.
     */
    private InvoiceHeader currentSubInvoice;

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public ArrayList<InvoiceHeader> getInvoices() {
        return invoices;
    }

    public void setInvoices(ArrayList<InvoiceHeader> invoices) {
        this.invoices = invoices;
    }

    public InvoiceHeader getCurrentInvoice() {
        return currentInvoice;
    }

    public void setCurrentInvoice(InvoiceHeader currentInvoice) {
        this.currentInvoice = currentInvoice;
    }

    public InvoiceHeader getCurrentSubInvoice() {
        return currentSubInvoice;
    }

    public void setCurrentSubInvoice(InvoiceHeader currentSubInvoice) {
        this.currentSubInvoice = currentSubInvoice;
    }

    @Override
    public String getExportFilename() {
        // A fixed name, not translated, unlike the title below.
        return "EUInvoices";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("billing.invoices.title");
    }
}
