/*
 * Backs the payments page: the payments from fromDate on, held as ARTransaction objects in
 * payments, and the cash application chosen in currentCashApp. The search model is left empty
 * because only the date filters. The export gets a fixed file name and a translated title.
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CashApplication;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The payments page: the payments (credit transactions) of the from date on, each with the invoices it was
 * applied to, and the application chosen to print its invoice.
 */
@Named
@ViewScoped
public class ShowPaymentsForm extends GenericForm<ARTransaction> {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at January 1 of the year that ABSDateUtils.getYearNumberOfWeek returns for the
     * current time, read from the system clock when the bean is made. Only this field is marked
     * SaveProperty.
     */
    @SaveProperty
    private Date fromDate = ABSDateUtils.getDateFromYearMonthDay(
            ABSDateUtils.getYearNumberOfWeek(new java.sql.Date(System.currentTimeMillis())), Calendar.JANUARY, 1);

    private ArrayList<ARTransaction> payments = new ArrayList<>();

    /**
     * Null until a cash application is chosen.
     */
    private CashApplication currentCashApp;

    @Override
    public void initSearchModel() {
        // searched by date only
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public ArrayList<ARTransaction> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<ARTransaction> payments) {
        this.payments = payments;
    }

    public CashApplication getCurrentCashApp() {
        return currentCashApp;
    }

    public void setCurrentCashApp(CashApplication currentCashApp) {
        this.currentCashApp = currentCashApp;
    }

    @Override
    public String getExportFilename() {
        // Fixed and untranslated, unlike the title that follows.
        return "Payments";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("billing.payments.title");
    }
}
