/*
 * Backs the invoice pages of the web portal and serves two layouts, chosen by the boolean session
 * attribute SHOWARINFOONWEB: when true, an AR-transaction list with open, paid and partly-paid
 * status and online payment; when false, a list of invoice headers with sub-invoices. Searches
 * load data through ProxyAppServer managers, annotate each row for display and store the list in
 * the matching injected form bean. The page then filters, selects, prints and loads appendixes
 * against that bean. The card-payment flow depends on call order: calculatePayElemsOnShowPopup
 * builds the payment request and sets the rounding digits, the calculateVars methods recompute
 * amounts, and proceedPayEBiz sends the user to an external payment form. On return, a session key
 * makes init repeat the AR search.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.billing.DTOCardPaymentInfo;
import obvatia.bl.billing.DTOCardPaymentRequest;
import obvatia.bl.billing.InvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.PlantCreditCardEBC;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.model.billing.AbstractShowInvoicesBean;
import obvatia.webportal.model.billing.ShowEUInvoicesForm;
import obvatia.webportal.model.billing.ShowInvoicesForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.event.data.FilterEvent;

@Named
@ViewScoped
@AbsMainPage("/pages/billing/showinvoices")
public class InvoicesAction extends AbstractSearchController {

    /**
     * Form bean used when SHOWARINFOONWEB is false; it holds header invoices, the selected invoice
     * and the selected sub-invoice.
     */
    @Inject
    private ShowEUInvoicesForm showEUInvoicesForm;

    /**
     * Form bean used when SHOWARINFOONWEB is true; it holds AR transactions, row selection flags
     * and all payment amounts.
     */
    @Inject
    private ShowInvoicesForm showInvoicesForm;

    /**
     * Points at whichever of the two form beans the appendix methods last picked;
     * printInvoiceAppendix reads the current appendix through it, so it is null until an appendix
     * load has run.
     */
    private AbstractShowInvoicesBean form;

    /**
     * Status filter key matched by filterStatusColumn; "0" lets every row through, and
     * buildFilterPaid resets it to "0" after each AR search.
     */
    private String filterStatusValue = "0";
    /**
     * Exact day a row's date must match in the invoice date column; null disables that filter.
     */
    private Date filterInvoiceDateValue = null;
    private Date filterSubInvoiceDateValue = null;

    /**
     * Status choices built by buildFilterPaid, holding only the statuses that occur in the last AR
     * search result.
     */
    private List<SelectItem> filterStatusItems = new ArrayList<>();

    /**
     * When true and a sub-invoice is selected, printInvoiceAppendix prints for the sub-invoice
     * instead of its parent.
     */
    private boolean showInvoiceChild;

    /**
     * Built from the selected rows in calculatePayElemsOnShowPopup and filled in further by
     * proceedPayEBiz, so the popup step must run before payment.
     */
    private DTOCardPaymentRequest dtoCardPaymentRequest;

    /**
     * Set only once, in checkPayNowVisibility during init; it also gates
     * calculatePayElemsOnShowPopup.
     */
    private boolean visiblePayNow = false;

    /**
     * Decimal places used by calculatePayDetailsElems and for the surcharge; it stays 0 until
     * calculatePayElemsOnShowPopup reads it from the customer's currency.
     */
    private int noOfDigits;

    private boolean visibleActivityPerInvoice = false;

    /**
     * Runs once per view. The session attributes read by the helpers are cast to boolean, so each
     * must be present, or unboxing a null fails. Pay-now visibility is settled first; then a
     * pending return from the payment form may trigger a search.
     */
    @PostConstruct
    public void init() {
        // Empty labels keep the tables from showing a "no data" text before any search has run.
        this.showEUInvoicesForm.setNoDataLabel("");
        this.showInvoicesForm.setNoDataLabel("");

        checkPayNowVisibility();
        showInvoicesAfterEbizResponse();

        checkInvoicePerActivityVisibility();
    }

    /**
     * Turns on the activity-per-invoice view flag when the session records that module. It never
     * turns the flag off.
     */
    private void checkInvoicePerActivityVisibility() {
        HttpSession session = Utils.getSession();
        boolean hasModuleInvoicePerActivity = (boolean) session.getAttribute(Constants.KEY_INVOICEPERACTIVITY_MODULE);

        if (hasModuleInvoicePerActivity) {
            visibleActivityPerInvoice = true;
        }
    }

    /**
     * Detects a return from the external payment form. proceedPayEBiz stores the session id under
     * this key, so a match means the payment round-trip started in this same session. The AR list
     * is then reloaded and the key cleared, so later views do not search again.
     */
    public void showInvoicesAfterEbizResponse() {
        HttpSession session = Utils.getSession();

        if (session.getAttribute("eBiz_card_pay_control_key") != null
                && session.getId().equalsIgnoreCase((String) session.getAttribute("eBiz_card_pay_control_key"))) {
            searchActionForUS();
            session.setAttribute("eBiz_card_pay_control_key", null);
        }
    }

    /**
     * Shows the pay-now action only when all of these hold: the credit-card interface module is
     * on, the plant's card configuration loads, the web user may pay invoices, the
     * NEWWEBAPPLICATION setting is true, and credentials are complete for whichever environment is
     * configured.
     */
    private void checkPayNowVisibility() {
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        boolean hasModuleCreditCardInterface = (boolean) session.getAttribute(Constants.KEY_CREDITCARDINTERFACE_MODULE);
        boolean hasSystemSetting = (boolean) session.getAttribute("NEWWEBAPPLICATION");
        PlantCreditCardEBC plantCreditCardEBC = null;

        if (hasModuleCreditCardInterface) {
            try {
                // Loads the card configuration of the web user's plant; a load failure is only
                // logged, which leaves the object null and pay-now hidden.
                plantCreditCardEBC = (PlantCreditCardEBC) (Object) ProxyAppServer.getInstance().getApplicationAccessMgr(null)
                        .genericLoad(webUser.getPlant().getID(), PlantCreditCardEBC.class, false);
            } catch (ServerArchipelException e) {
                Logger.log("No data in PlantCreditCardEBC", e);
            }

            if (plantCreditCardEBC != null && webUser.isPayInvoices() && hasSystemSetting
                    && (isTestEnvironmentSet(plantCreditCardEBC) || isLiveEnvironmentSet(plantCreditCardEBC))) {
                visiblePayNow = true;
            }
        }
    }

    public List<SelectItem> getFilterStatusItems() {
        return this.filterStatusItems;
    }

    public void setFilterStatusItems(List<SelectItem> filterStatusItems) {
        this.filterStatusItems = filterStatusItems;
    }

    /**
     * Static navigation target: it redirects to the AR-transaction page when SHOWARINFOONWEB is
     * true and to the header-invoice page otherwise.
     */
    public static final String initDefault() {
        if ((boolean) Utils.getSessionAttribute("SHOWARINFOONWEB")) {
            return MainServlet.navigateRedirect("/pages/billing/showinvoices");
        }

        return MainServlet.navigateRedirect("/pages/billing/showeuinvoices");
    }

    public ShowEUInvoicesForm getShowEUInvoicesForm() {
        return this.showEUInvoicesForm;
    }

    public void setShowEUInvoicesForm(ShowEUInvoicesForm showEUInvoicesForm) {
        this.showEUInvoicesForm = showEUInvoicesForm;
    }

    public ShowInvoicesForm getShowInvoicesForm() {
        return this.showInvoicesForm;
    }

    public void setShowInvoicesForm(ShowInvoicesForm showInvoicesForm) {
        this.showInvoicesForm = showInvoicesForm;
    }

    /**
     * Column filter callbacks: each compares a row to its own filter date through filterOnDate.
     */
    public boolean filterInvoiceDateColumn(Object current) {
        return this.filterOnDate(current, this.filterInvoiceDateValue);
    }

    public boolean filterSubInvoiceDateColumn(Object current) {
        return this.filterOnDate(current, this.filterSubInvoiceDateValue);
    }

    /**
     * Returns true when no filter date is set. Otherwise it takes the row's date from an
     * ARTransaction or an InvoiceHeader and accepts the row only when compareSQLDates reports the
     * same day, with the result 0.
     */
    private boolean filterOnDate(Object current, Date date) {
        java.sql.Date objDate = null;
        if (date == null) {
            return true;
        }

        if (current instanceof ARTransaction) {
            objDate = ((ARTransaction) current).getArtransactionDate();
        } else if (current instanceof InvoiceHeader) {
            objDate = ((InvoiceHeader) current).getInvoiceDate();
        }

        // The filter value is converted to java.sql.Date so both sides of the comparison have the
        // same type.
        Date d = new Date(date.getTime());

        return 0 == ABSDateUtils.compareSQLDates(new java.sql.Date(d.getTime()), objDate);
    }

    /**
     * Takes the customer's appendixes, keeps every non-null entry whose report type is not 2,
     * sorts them by description and stores them in the form bean that matches SHOWARINFOONWEB. It
     * also points form at that bean, which the later print step needs. A null or empty input gives
     * an empty list, not null.
     */
    protected void filterInvoiceAppendixes(List<CustomerInvoiceAppendix> appendixes) {
        HttpSession session = Utils.getSession();
        ArrayList<InvoiceAppendix> invoiceAppendixes = new ArrayList<>();
        if (appendixes != null && !appendixes.isEmpty()) {
            for (CustomerInvoiceAppendix cia : appendixes) {
                // report type 2 is not offered as a separate appendix
                if (cia != null && cia.getReportType() == 2) {
                    continue;
                }

                ((List) invoiceAppendixes).add(cia);
            }
        }

        WEBUtilities.sortCollection(invoiceAppendixes, "description");

        boolean isEU = false;

        if ((boolean) session.getAttribute("SHOWARINFOONWEB")) {
            isEU = false;
        } else {
            isEU = true;
        }

        if (isEU) {
            form = showEUInvoicesForm;
            this.showEUInvoicesForm.setInvoiceAppendixes(invoiceAppendixes);
        } else {
            this.showInvoicesForm.setInvoiceAppendixes(invoiceAppendixes);
            this.form = this.showInvoicesForm;
        }
    }

    /**
     * Chooses the form bean from SHOWARINFOONWEB and then finds the customer whose appendixes
     * apply. That is the selected invoice's own customer when it has one with an ID other than -1,
     * and the logged-in current customer otherwise. Any failure, including a missing selection, is
     * reported through handleException, and the method returns null so JSF stays on the same view.
     */
    public String loadInvoiceAppendixes() {
        try {
            long delToID = -1;
            boolean isEU = false;

            if ((boolean) Utils.getSessionAttribute("SHOWARINFOONWEB")) {
                isEU = false;
                this.form = this.showInvoicesForm;
            } else {
                isEU = true;
                this.form = this.showEUInvoicesForm;
            }

            if (isEU) {
                delToID = ((ShowEUInvoicesForm) this.form).getCurrentInvoice().getCustomer() != null
                        && ((ShowEUInvoicesForm) this.form).getCurrentInvoice().getCustomer().getID() != -1
                        ? ((ShowEUInvoicesForm) this.form).getCurrentInvoice().getCustomer().getID()
                        : Utils.getCurrentCustomer().getID();
            }

            if (!isEU) {
                // The AR layout reaches the invoice header through the selected AR transaction, so
                // a transaction must be selected.
                InvoiceHeader ih = (InvoiceHeader) ((ShowInvoicesForm) this.form).getCurrentArTransaction()
                        .getInvoiceHeader();
                delToID = ih.getCustomer() != null && ih.getCustomer().getID() != -1 ? ih.getCustomer().getID()
                        : Utils.getCurrentCustomer().getID();
            }

            setAppendixesForCustomer(delToID);
        } catch (Exception t) {
            WEBUtilities.handleException("Retrieve invoice appendixes", t, FacesContext.getCurrentInstance());
        }

        return null;
    }

    /**
     * Loads every appendix for the given customer through the web portal manager and passes them
     * to filterInvoiceAppendixes, which also assigns form.
     */
    private void setAppendixesForCustomer(long delToCustomerId) throws ServerArchipelException {
        List<CustomerInvoiceAppendix> custInvoiceAppendixes = ProxyAppServer.getInstance().getWebPortalMgr(null)
                .loadAllCustomerInvoiceAppendixes(delToCustomerId);

        filterInvoiceAppendixes(custInvoiceAppendixes);
    }

    /**
     * Same customer choice as loadInvoiceAppendixes, but applied to the selected sub-invoice of
     * the header layout.
     */
    public String loadInvoiceAppendixesForSubInvoice() {
        try {
            long delToID = this.showEUInvoicesForm.getCurrentSubInvoice().getCustomer() != null
                    && this.showEUInvoicesForm.getCurrentSubInvoice().getCustomer().getID() != -1
                            ? this.showEUInvoicesForm.getCurrentSubInvoice().getCustomer().getID()
                            : Utils.getCurrentCustomer().getID();

            setAppendixesForCustomer(delToID);
        } catch (Exception t) {
            WEBUtilities.handleException("Retrieve invoice appendixes", t, FacesContext.getCurrentInstance());
        }

        return null;
    }

    /**
     * Enabled only when the selected AR transaction has a header with a non-empty line list.
     * searchActionForUS fills that list with the sub-invoices of consolidated headers, so in
     * effect only consolidated parents enable the button.
     */
    public boolean isPrintChildInvoiceButtonEnabled() {
        InvoiceHeader ih = null;
        if (this.showInvoicesForm.getCurrentArTransaction() != null) {
            ih = (InvoiceHeader) this.showInvoicesForm.getCurrentArTransaction().getInvoiceHeader();
        }
        return ih != null && ih.getInvoiceLines() != null && !ih.getInvoiceLines().isEmpty();
    }

    protected long getInvoiceId(long poIdParameter) {
        return poIdParameter;
    }

    /**
     * Prints the selected appendix's report type for the invoice chosen by layout. The header
     * layout uses the sub-invoice when showInvoiceChild is set and one is selected, and otherwise
     * the selected invoice. The AR layout uses the header of the selected transaction. With no
     * selected appendix, nothing is printed and null is returned.
     */
    public String printInvoiceAppendix() {
        boolean isEU = !(boolean) Utils.getSessionAttribute("SHOWARINFOONWEB");
        try {
            int type = -1;
            long invoiceId = -1;
            if (this.form.getCurrentAppendix() == null) {
                return null;
            }
            type = this.form.getCurrentAppendix().getInvoiceAppendixType();

            if (isEU) {
                invoiceId = showInvoiceChild && this.showEUInvoicesForm.getCurrentSubInvoice() != null
                        ? this.showEUInvoicesForm.getCurrentSubInvoice().getID()
                        : this.showEUInvoicesForm.getCurrentInvoice().getID();
            } else {
                invoiceId = this.showInvoicesForm.getCurrentArTransaction().getInvoiceHeader().getID();
            }
            // Returns the navigation outcome produced by the report helper.
            return PrintInvoiceAppendix.printInvoiceAppendixReport(invoiceId, type);
        } catch (Exception t) {
            Logger.log("", t);

            WEBUtilities.handleException("Error printing invoice appendix report", t,
                    FacesContext.getCurrentInstance());
        }

        return null;
    }

    public AbstractShowInvoicesBean getForm() {
        return this.form;
    }

    public void setForm(AbstractShowInvoicesBean form) {
        this.form = form;
    }

    public Date getFilterInvoiceDateValue() {
        return this.filterInvoiceDateValue;
    }

    public void setFilterInvoiceDateValue(Date filterInvoiceDateValue) {
        this.filterInvoiceDateValue = filterInvoiceDateValue;
    }

    public Date getFilterSubInvoiceDateValue() {
        return this.filterSubInvoiceDateValue;
    }

    public void setFilterSubInvoiceDateValue(Date filterSubInvoiceDateValue) {
        this.filterSubInvoiceDateValue = filterSubInvoiceDateValue;
    }

    /**
     * Loads header invoices starting from the form's from-date, which must be set here.
     * isCustomerOwnDebtor is true when the customer has no debtor or is its own debtor; for
     * example, customer 15 with debtor 15 gives true, and customer 15 with debtor 9 gives false.
     */
    private void searchActionForEU() {
        Customer customer = Utils.getCurrentCustomer();
        boolean isCustomerOwnDebtor = customer.getDebtor() == null || customer.getID() == customer.getDebtor().getID();

        try {
            java.sql.Date startDate = new java.sql.Date(this.showEUInvoicesForm.getFromDate().getTime());

            ArrayList<InvoiceHeader> invoices = null;

            invoices = ProxyAppServer.getInstance().getWebPortalMgr(null).getEUInvoicesForWEB(customer.getID(),
                    ABSDateUtils.fromDateToLong(startDate), isCustomerOwnDebtor,
                    Utils.getCurrentWebUser().getID());

            if (invoices != null) {
                Iterator<InvoiceHeader> it = invoices.iterator();
                while (it.hasNext()) {
                    InvoiceHeader ih = it.next();

                    // The display name becomes "number name" for customers with ID 0 or higher,
                    // and stays just the name for a negative ID. A split-up code appends ", code
                    // description, city"; for example "1001 Acme" with split-up "A1 North" in
                    // Springfield becomes "1001 Acme, A1 North, Springfield".
                    ih.getCustomer().setName((ih.getCustomer().getID() < 0 ? ""
                            : ih.getCustomer().getNumber() + " ") + ih.getCustomer().getName());
                    if (ih.getSplitUpCode() != null) {
                        ih.getCustomer()
                                .setName(ih.getCustomer().getName() + ", " + ih.getSplitUpCode() + " "
                                        + ih.getSplitUpDesc() + ", " + ih.getDeliveryAddress().getCity());
                    }
                    // A header that is its own parent is treated as a consolidated invoice, and
                    // its sub-invoices are loaded into its line list for the child table.
                    ih.setSpecial(ih.getID() == ih.getParentInvoiceHeaderID());
                    if (ih.isSpecial()) {
                        ih.setInvoiceLines(getSubInvoices(ih.getID()));
                    }
                }
            }
            if (invoices != null) {
                WEBUtilities.sortCollection(invoices, "invoiceDate", false);
            }
            // A null result is still stored in the form, and the no-information message and label
            // are shown for both a null and an empty result.
            this.showEUInvoicesForm.setInvoices(invoices);
            if (invoices == null || invoices.isEmpty()) {
                Utils.addGlobalErrorMessage("table.message.noinformationfound");

                this.showEUInvoicesForm.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Retrieve invoices", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Prints the selected header invoice with frequency number 0 and both trailing flags true;
     * with no selection the report call receives ID -1, number -1 and parent -2.
     */
    public String printChildInvoices() {
        try {
            long invoiceId = -1, invoiceNumber = -1;
            long phId = -2;

            InvoiceHeader ih = this.showEUInvoicesForm.getCurrentInvoice();
            if (ih != null) {
                invoiceId = ih.getID();
                phId = ih.getParentInvoiceHeaderID();
                invoiceNumber = this.showEUInvoicesForm.getCurrentInvoice().getInvoiceNumber();
            }
            PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, 0, true, true);
        } catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Error printing subinvoices report", t, FacesContext.getCurrentInstance());
        }

        return null;
    }

    /**
     * Chooses the report for the selected AR transaction. A consolidated parent, where the parent
     * ID equals the invoice ID, goes through printInvoice. Otherwise a frequency number of 0
     * prints directly by invoice number, and any other frequency goes through printInvoice.
     * Example: ID 50, parent 50 leads to printInvoice; ID 51, parent 50, frequency 0 leads to
     * printDirectInvoice.
     */
    public String printInvoiceUS() {
        try {
            long invoiceId = -1, invoiceNumber = -1;
            long phId = -2;
            long invoiceFrequencyNumber = 0;
            try {
                if (this.showInvoicesForm.getCurrentArTransaction() != null) {
                    // The transaction ID is only a starting value; when the transaction has a
                    // header, the header ID replaces it so it can be compared with the parent
                    // header ID.
                    invoiceId = this.showInvoicesForm.getCurrentArTransaction().getID();
                    invoiceNumber = this.showInvoicesForm.getCurrentArTransaction().getInvoiceNumber();
                    if (this.showInvoicesForm.getCurrentArTransaction().getInvoiceHeader() != null) {
                        invoiceId = this.showInvoicesForm.getCurrentArTransaction().getInvoiceHeader().getID();
                        phId = ((InvoiceHeader) this.showInvoicesForm.getCurrentArTransaction().getInvoiceHeader())
                                .getParentInvoiceHeaderID();
                    } else {
                        phId = -2;
                    }
                    if (this.showInvoicesForm.getCurrentArTransaction().getInvoiceHeader() != null
                            && ((InvoiceHeader) this.showInvoicesForm.getCurrentArTransaction().getInvoiceHeader())
                                    .getInvoiceFrequency() != null) {
                        invoiceFrequencyNumber = ((InvoiceHeader) this.showInvoicesForm.getCurrentArTransaction()
                                .getInvoiceHeader()).getInvoiceFrequency().getInvoiceFrequencyNumber();
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the selection resets every value to its default. That
                // means -1 against -2, which takes the direct-print branch with invoice number -1.
                invoiceId = -1;
                invoiceNumber = -1;
                phId = -2;
                invoiceFrequencyNumber = 0;
            }
            if (phId == invoiceId) {
                PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, invoiceFrequencyNumber, false, false);
            } else {

                if (invoiceFrequencyNumber == 0) {
                    PrintInvoiceReport.printDirectInvoice(invoiceNumber, false);
                } else {

                    PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, invoiceFrequencyNumber, false,
                            false);
                }

            }
        } catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Error printing invoice report", t, FacesContext.getCurrentInstance());
        }

        return null;
    }

    /**
     * Prints the selected header invoice, passing its frequency number, or -1 when it has no
     * frequency, with both trailing flags false. No selection sends the default IDs -1 and -2.
     */
    public String printInvoice() {
        try {

            long invoiceId = -1, invoiceNumber = -1;
            long phId = -2;
            int freqNr = -1;

            InvoiceHeader ih = this.showEUInvoicesForm.getCurrentInvoice();
            if (ih != null) {
                invoiceId = ih.getID();
                phId = ih.getParentInvoiceHeaderID();
                invoiceNumber = this.showEUInvoicesForm.getCurrentInvoice().getInvoiceNumber();
                freqNr = ih.getInvoiceFrequency() != null ? ih.getInvoiceFrequency().getInvoiceFrequencyNumber() : -1;
            }

            PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, freqNr, false, false);

        } catch (Exception t) {

            Logger.log("", t);

            WEBUtilities.handleException("Error printing invoice report", t, FacesContext.getCurrentInstance());

        }

        return null;
    }

    /**
     * Same as printInvoice, but for the selected sub-invoice, with the first trailing flag set to
     * true.
     */
    public String printSubInvoice() {
        try {

            long invoiceId = -1;
            long invoiceNumber = -1;
            long phId = -2;
            int freqNr = -1;

            InvoiceHeader ih = this.showEUInvoicesForm.getCurrentSubInvoice();
            if (ih != null) {
                invoiceId = ih.getID();
                phId = ih.getParentInvoiceHeaderID();
                invoiceNumber = this.showEUInvoicesForm.getCurrentSubInvoice().getInvoiceNumber();
                freqNr = ih.getInvoiceFrequency() != null ? ih.getInvoiceFrequency().getInvoiceFrequencyNumber() : -1;
            }

            PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, freqNr, true, false);

        } catch (Exception t) {

            Logger.log("", t);

            WEBUtilities.handleException("Error printing invoice report", t, FacesContext.getCurrentInstance());
        }

        return null;
    }

    /**
     * Entry point for the search button: it sends the request to the AR search or the header
     * search depending on SHOWARINFOONWEB.
     */
    @Override
    public void searchAction() {
        boolean showARInfoOnWeb = (boolean) Utils.getSessionAttribute("SHOWARINFOONWEB");

        if (showARInfoOnWeb) {
            searchActionForUS();
        } else {
            searchActionForEU();
        }
    }

    /**
     * Loads the customer's debit AR transactions and prepares each row for the table. It sets the
     * status text and the delivered-to name, marks consolidated headers and loads their
     * sub-invoices, and localises payment descriptions. It then rebuilds the status filter from
     * the statuses it found and stores the list, which is never null here.
     */
    private void searchActionForUS() {
        Customer customer = Utils.getCurrentCustomer();
        try {
            java.sql.Date startDate = null;
            // The from-date applies only when the type selection is -1, the same case in which
            // refreshDateSelection supplies a date. With any other type, a null start is passed.
            if (this.showInvoicesForm.getFromDate() != null && this.showInvoicesForm.getType() == -1) {
                startDate = new java.sql.Date(this.showInvoicesForm.getFromDate().getTime());
            }

            ArrayList<ARTransaction> invoices = ProxyAppServer.getInstance().getBillingMgr(null)
                    .getDebitARTransactionsForWEB(customer.getID(), ABSDateUtils.fromDateToLong(startDate),
                            this.showInvoicesForm.getType(), customer.getLanguage().getID(), true,
                            Utils.getCurrentWebUser().getID());

            boolean hasPaidInvoices = false;
            boolean hasOpenInvoices = false;
            boolean hasPartlyPaidInvoices = false;

            if (invoices == null) {
                invoices = new ArrayList<>();
            } else {
                Iterator<ARTransaction> it = invoices.iterator();
                ARTransaction art = null;

                while (it.hasNext()) {
                    art = it.next();

                    // Status rules: a closed row is paid. An open row with an applied amount of 0
                    // is open, and one with a positive applied amount is partly paid; for example,
                    // 120.00 open with 40.00 applied is partly paid. An open row with a negative
                    // applied amount gets no status text and sets no flag.
                    if (!art.isIsOpen_YN()) {
                        art.setStatusText(Utils.translate("status.invoice.paid"));
                        hasPaidInvoices = true;
                    } else {
                        if (art.getTotalAppliedAmount() == 0) {
                            art.setStatusText(Utils.translate("status.invoice.open"));
                            hasOpenInvoices = true;
                        } else if (art.getTotalAppliedAmount() > 0) {
                            art.setStatusText(Utils.translate("status.invoice.partly"));
                            hasPartlyPaidInvoices = true;
                        }
                    }

                    if (art.getDelToCustomerLink() != null) {
                        ((CustomerLink) (Object) art.getDelToCustomerLink()).setName(getDelToCustomerName(art));
                    }

                    InvoiceHeader ih = (InvoiceHeader) art.getInvoiceHeader();
                    if (ih != null) {
                        ih.setSpecial(ih.getID() == ih.getParentInvoiceHeaderID());
                        art.setInvoiceHeader(ih);
                        if (ih.isSpecial()) {
                            ((InvoiceHeader) art.getInvoiceHeader()).setInvoiceLines(getSubInvoices(ih.getID()));
                        }
                    }

                    if (art.getPayments() != null) {
                        DescriptionObject dObj = null;
                        ARTransaction art1 = null;
                        Iterator<CashApplication> it1 = art.getPayments().iterator();

                        while (it1.hasNext()) {
                            CashApplication cash = it1.next();

                            art1 = cash.getCreditARTransaction();

                            // For each payment, the credit transaction's type description is
                            // looked up in the customer's language, falling back to the factory
                            // text. The result is written back into factoryDescription, so the
                            // page can show that one field.
                            dObj = art1.getARTransactionType().getDescription(customer.getLanguage());

                            String description = null;

                            if (dObj == null) {
                                description = art1.getARTransactionType().getFactoryDescription();
                            } else {
                                description = dObj.getDescription();
                            }

                            art1.getARTransactionType().setFactoryDescription(description);
                        }

                        // An empty payment list is replaced by null, so the page can test for null
                        // only.
                        if (art.getPayments().isEmpty()) {
                            art.setPayments(null);
                        }
                    }
                }

            }

            buildFilterPaid(hasPaidInvoices, hasOpenInvoices, hasPartlyPaidInvoices);
            this.showInvoicesForm.setInvoices(invoices);
            if (invoices == null || invoices.isEmpty()) {
                Utils.addGlobalErrorMessage("table.message.noinformationfound");
                this.showInvoicesForm.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Retrieve invoices", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Loads the sub-invoices of a consolidated header, gives each one a display name through
     * getCustomerNameForChildInvoice and sorts them by invoice date. The manager's result is used
     * directly, so it must not be null.
     */
    private List<InvoiceHeader> getSubInvoices(long invoiceHeaderID) throws ServerArchipelException {
        List<InvoiceHeader> subInvoices = ProxyAppServer.getInstance().getWebPortalMgr(null)
                .getChildrenForConsolidatedInvoicesForWeb(invoiceHeaderID);

        subInvoices.forEach(ih -> ih.getCustomer().setName(getCustomerNameForChildInvoice(ih)));

        WEBUtilities.sortCollection(subInvoices, "invoiceDate", false);

        return subInvoices;
    }

    /**
     * Builds "number name" for customers with ID 0 or higher and an empty start for a negative ID.
     * A split-up code then adds ", code description, city", so a negative-ID child with a split-up
     * code gives a name that starts with ", ".
     */
    private String getCustomerNameForChildInvoice(InvoiceHeader invoiceHeader) {
        StringBuilder sb = new StringBuilder();

        sb.append(invoiceHeader.getCustomer().getID() < 0 ? ""
                : invoiceHeader.getCustomer().getNumber() + " " + invoiceHeader.getCustomer().getName());

        if (invoiceHeader.getSplitUpCode() != null) {
            sb.append(", " + invoiceHeader.getSplitUpCode() + " "
                    + invoiceHeader.getSplitUpDesc() + ", " + invoiceHeader.getDeliveryAddress().getCity());
        }

        return sb.toString();
    }

    /**
     * Rebuilds the status choices with only the statuses that occurred, always in the order open
     * "1", paid "2", partly paid "3". For example, a result with only paid and partly-paid rows
     * offers "2" and "3". The selected value is reset to "0" so the new list starts unfiltered.
     */
    private void buildFilterPaid(boolean hasPaidInvoices, boolean hasOpenInvoices, boolean hasPartlyPaidInvoices) {
        this.filterStatusItems = new ArrayList<SelectItem>();

        if (hasOpenInvoices) {
            this.filterStatusItems.add(new SelectItem("1",
                    Utils.translate("status.invoice.open")));
        }

        if (hasPaidInvoices) {
            this.filterStatusItems.add(new SelectItem("2",
                    Utils.translate("status.invoice.paid")));
        }

        if (hasPartlyPaidInvoices) {
            this.filterStatusItems.add(new SelectItem("3",
                    Utils.translate("status.invoice.partly")));
        }

        setFilterStatusValue("0");
    }

    public String getFilterStatusValue() {
        return filterStatusValue;
    }

    public void setFilterStatusValue(String filterStatusValue) {
        this.filterStatusValue = filterStatusValue;
    }

    /**
     * With type -1 the from-date is set from the year that getYearNumberOfWeek returns for the
     * current date, with month 0 and day 1. Any other type clears the from-date, and
     * searchActionForUS then ignores it.
     */
    public void refreshDateSelection() {
        if (this.showInvoicesForm.getType() == -1) {
            this.showInvoicesForm.setFromDate(
                    ABSDateUtils.getDateFromYearMonthDay(
                            ABSDateUtils.getYearNumberOfWeek(new java.sql.Date(System.currentTimeMillis())), 0, 1));
        } else {
            this.showInvoicesForm.setFromDate(null);
        }
    }

    /**
     * A null method disables payment, and "CC" or "ACH" enables it. Any other value leaves the
     * flag as it was, and the popup reset sets it to false first.
     */
    public void refreshPaymentMethod() {
        if (this.showInvoicesForm.getPaymentMethod() == null) {
            this.showInvoicesForm.setPayNowEnabled(false);
        } else if (this.showInvoicesForm.getPaymentMethod().equals("CC")
                || this.showInvoicesForm.getPaymentMethod().equals("ACH")) {
            this.showInvoicesForm.setPayNowEnabled(true);
        }
    }

    /**
     * Prints the sub-invoice report only when the selected transaction's header is its own parent;
     * a header that is not its own parent, or a missing header, falls back to a direct print by
     * invoice number.
     */
    public String printChildInvoicesUS() {
        try {
            long invoiceId = -1, invoiceNumber = -1;
            long phId = -2;

            if (this.showInvoicesForm.getCurrentArTransaction() != null) {
                InvoiceHeader ih = (InvoiceHeader) this.showInvoicesForm.getCurrentArTransaction().getInvoiceHeader();
                if (ih != null) {
                    invoiceId = ih.getID();
                    phId = ih.getParentInvoiceHeaderID();
                }
                invoiceNumber = this.showInvoicesForm.getCurrentArTransaction().getInvoiceNumber();
            }
            if (phId == invoiceId) {
                PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, 0, true, true);
            } else {
                PrintInvoiceReport.printDirectInvoice(invoiceNumber, false);
            }
        } catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Error printing subinvoices report", t, FacesContext.getCurrentInstance());
        }

        return null;
    }

    /**
     * Status filter values: "0" all, "1" open, "2" paid, "3" partly paid.
     */
    public boolean filterStatusColumn(Object current) {
        ARTransaction ar = (ARTransaction) current;
        if (filterStatusValue == null || filterStatusValue.length() == 0 || "0".equals(filterStatusValue)) {
            return true;
        } else {
            if (!ar.isIsOpen_YN()) {
                return "2".equals(filterStatusValue);
            } else {
                if (ar.getTotalAppliedAmount() == 0) {
                    return "1".equals(filterStatusValue);
                }
            }
        }

        return "3".equals(filterStatusValue);
    }

    public boolean isShowInvoiceChild() {
        return showInvoiceChild;
    }

    public void setShowInvoiceChild(boolean showInvoiceChild) {
        this.showInvoiceChild = showInvoiceChild;
    }

    /**
     * String concatenation turns a null number into the text "null" rather than failing.
     */
    public String exportInvoiceNr(Long invoiceNr) {
        return invoiceNr + "";
    }

    public boolean isVisiblePayNow() {
        return visiblePayNow;
    }

    public void setVisiblePayNow(boolean visiblePayNow) {
        this.visiblePayNow = visiblePayNow;
    }

    /**
     * Any filter change clears every row selection and the header checkbox, so no row hidden by
     * the new filter stays selected.
     */
    public void filterListener(FilterEvent filterEvent) {
        this.showInvoicesForm.getInvoices().forEach(f -> f.setSelectRow(false));
        this.showInvoicesForm.setHdrSelectRow(false);
    }

    /**
     * The header checkbox is applied to the filtered rows when a filter has left any rows, and to
     * all loaded rows otherwise. The filtered list is cast to ArrayList, so it must actually be
     * one.
     */
    public void selectUnselectAll() {
        ArrayList<ARTransaction> selectedInvoices = null;
        if (this.showInvoicesForm.getFilteredInvoices() != null && !this.showInvoicesForm.getFilteredInvoices().isEmpty()) {
            selectedInvoices = (ArrayList<ARTransaction>) this.showInvoicesForm.getFilteredInvoices();
        } else {
            selectedInvoices = this.showInvoicesForm.getInvoices();
        }
        selectedInvoices.forEach(f -> f.setSelectRow(this.showInvoicesForm.isHdrSelectRow()));
    }

    /**
     * Unchecks only the header checkbox; the row selections keep their values.
     */
    public void cleanSelectionRm() {
        this.showInvoicesForm.setHdrSelectRow(false);
    }

    /**
     * This method is responsible to calculate "Pay this amount", "Balance" and
     * "Amount to be charged" after a selection change of the invoices.
     */
    public void calculateVarsAfterSelect() {
        calculatePayDetailsElems();
        // After a selection change the full total is proposed, so the balance here is always 0,
        // and the amount charged is that total plus the form's surcharge.
        this.showInvoicesForm.setPayThisAmount(this.showInvoicesForm.getTotalToPay());
        this.showInvoicesForm.setOutstandingBalance(
                this.showInvoicesForm.getTotalToPay() - this.showInvoicesForm.getPayThisAmount());
        this.showInvoicesForm.setAmountCharged(this.showInvoicesForm.getPayThisAmount() + this.showInvoicesForm.getSurcharge());
    }

    /**
     * This method is responsible to calculate "Balance", "Amount to be charged"
     * and round "Pay this amount" after input. "Balance" is calculated taking
     * into consideration the input value of the "Pay this amount".
     */
    public void calculateVarsAfterInput() {
        // Reads the customer from the session and rounds the entered amount to the currency's
        // invoice decimals before validating. Parsing the value's string form rounds the decimal
        // as shown; for example 10.005 at two decimals becomes 10.01.
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        Integer noDigits = customer.getCurrency().getInvoiceAmountDecimals();

        this.showInvoicesForm.setPayThisAmount(
                new BigDecimal(this.showInvoicesForm.getPayThisAmount().toString())
                        .setScale(noDigits, RoundingMode.HALF_UP).doubleValue());
        calculatePayDetailsElems();
        this.showInvoicesForm.setOutstandingBalance(
                this.showInvoicesForm.getTotalToPay() - this.showInvoicesForm.getPayThisAmount());
        this.showInvoicesForm.setAmountCharged(this.showInvoicesForm.getPayThisAmount() + this.showInvoicesForm.getSurcharge());
    }

    /**
     * Total to pay is the total amount minus the payment discount, and minus open credits when the
     * cash balance is used. The result is rounded HALF_UP to noOfDigits. Example: 100.00 - 20.00
     * credits - 2.50 discount = 77.50. The entered amount is then checked against the minimum and
     * the total, and outside that range a message is set with both limits.
     */
    private void calculatePayDetailsElems() {
        if (this.showInvoicesForm.isUseCashBalance()) {
            this.showInvoicesForm.setTotalToPay(this.showInvoicesForm.getTotalAmount()
                    - this.showInvoicesForm.getOpenCredits() - this.showInvoicesForm.getPaymentDiscount());
        } else {
            this.showInvoicesForm.setTotalToPay(
                    this.showInvoicesForm.getTotalAmount() - this.showInvoicesForm.getPaymentDiscount());
        }

        // noOfDigits comes from calculatePayElemsOnShowPopup; before that has run it is 0, and
        // totals round to whole units.
        this.showInvoicesForm.setTotalToPay(BigDecimal.valueOf(this.showInvoicesForm.getTotalToPay())
                .setScale(noOfDigits, RoundingMode.HALF_UP).doubleValue());

        BigDecimal totalToPayRounded = BigDecimal.valueOf(this.showInvoicesForm.getTotalToPay())
                .setScale(noOfDigits, RoundingMode.HALF_UP);
        BigDecimal minPayAmountRounded = BigDecimal.valueOf(this.showInvoicesForm.getMinPayAmount())
                .setScale(noOfDigits, RoundingMode.HALF_UP);

        String currencySymbol = WEBUtilities.getCustomerCurrencySymbol();

        BigDecimal payThisAmountRounded = BigDecimal.valueOf(this.showInvoicesForm.getPayThisAmount())
                .setScale(noOfDigits, RoundingMode.HALF_UP);

        // Both limits are inclusive; with a minimum of 10.00 and a total of 77.50, any amount from
        // 10.00 to 77.50 clears the message.
        if (payThisAmountRounded.compareTo(minPayAmountRounded) < 0 || payThisAmountRounded.compareTo(totalToPayRounded) > 0) {
            this.showInvoicesForm.setValidationPayThisAmtMessage(Utils.translate(
                    "cardPayment.validation.invalidPayThisAmountTransaction", new Object[]{currencySymbol + minPayAmountRounded, currencySymbol + totalToPayRounded}));
        } else {
            this.showInvoicesForm.setValidationPayThisAmtMessage("");
        }
    }

    /**
     * Asks the billing manager for totals, credits, discount, minimum and surcharge terms for the
     * current request; on failure it reports the error and returns null.
     */
    private DTOCardPaymentInfo getPaymentInfo() {
        try {
            return ProxyAppServer.getInstance().getBillingMgr(null).getPaymentInfo(dtoCardPaymentRequest);
        } catch (ServerArchipelException e) {
            Logger.log("", e);
            WEBUtilities.handleException("Error invoking method getPaymentInfo", e, FacesContext.getCurrentInstance());
        }

        return null;
    }

    /**
     * Prepares the payment popup, but only when pay-now is visible and the pay button is enabled.
     * Every amount and option is reset to zero or empty first. If rows are loaded, it builds a
     * request with the customer, the web user and the selected rows, and copies the server's
     * payment figures into the form. It then sets the rounding digits and proposes the full total
     * to pay.
     */
    public void calculatePayElemsOnShowPopup() {
        if (visiblePayNow && !this.showInvoicesForm.isBtnPayEbizDisabled()) {
            HttpSession session = Utils.getSession();

            this.showInvoicesForm.setTotalAmount(0.0);
            this.showInvoicesForm.setOpenCredits(0.0);
            this.showInvoicesForm.setPaymentDiscount(0.0);
            this.showInvoicesForm.setTotalToPay(0.0);
            this.showInvoicesForm.setPayThisAmount(0.0);
            this.showInvoicesForm.setOutstandingBalance(0.0);
            this.showInvoicesForm.setMinPayAmount(0.0);
            this.showInvoicesForm.setAmountCharged(0.0);
            this.showInvoicesForm.setUseCashBalance(false);
            this.showInvoicesForm.setPaymentMethod("");
            this.showInvoicesForm.setPayNowEnabled(false);

            if (this.showInvoicesForm.getInvoices() != null && !this.showInvoicesForm.getInvoices().isEmpty()) {
                Customer customer = (Customer) session.getAttribute("customer");
                WEBUser webUser = (WEBUser) session.getAttribute("webuser");
                dtoCardPaymentRequest = new DTOCardPaymentRequest();
                dtoCardPaymentRequest.setCustomerID(customer.getID());
                dtoCardPaymentRequest.setWebUserID(webUser.getID());
                dtoCardPaymentRequest.setWebUserName(webUser.getLoginName());
                dtoCardPaymentRequest.setArTransactions(this.showInvoicesForm.getInvoices().stream()
                        .filter(ARTransaction::isSelectRow).collect(Collectors.toList()));
                // On a null result the amounts stay at the zero values set above, and the
                // calculation below then gives zero totals.
                DTOCardPaymentInfo result = getPaymentInfo();

                if (result != null) {
                    this.showInvoicesForm.setTotalAmount(result.getTotalAmount());
                    this.showInvoicesForm.setOpenCredits(result.getOpenCredits());
                    this.showInvoicesForm.setPaymentDiscount(result.getPaymentDiscount());
                    this.showInvoicesForm.setMinPayAmount(result.getMinPayAmount());
                    this.showInvoicesForm.setSurchargePercentage(result.getSurchargePercentage());
                    this.showInvoicesForm.setMaxSurchargeAmount(result.getMaxSurchargeAmount());
                }

                // Must be set before calculatePayDetailsElems runs, because that method and the
                // surcharge rounding in proceedPayEBiz both use it.
                noOfDigits = customer.getCurrency().getInvoiceAmountDecimals();

                calculatePayDetailsElems();

                this.showInvoicesForm.setPayThisAmount(this.showInvoicesForm.getTotalToPay());
                this.showInvoicesForm.setOutstandingBalance(
                        this.showInvoicesForm.getTotalToPay() - this.showInvoicesForm.getPayThisAmount());
                this.showInvoicesForm.setAmountCharged(this.showInvoicesForm.getPayThisAmount() + this.showInvoicesForm.getSurcharge());
            }
        }
    }

    /**
     * Completes the request built by the popup step with the reference, the open-credit flag (1 or
     * 0), the portal's base URL, the paid amount, the surcharge rounded to noOfDigits and the
     * payment method. It then asks the billing manager for the external form URL and redirects to
     * it. Called before the popup step, the request is null, and the failure is reported through
     * handleException.
     */
    public void proceedPayEBiz() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) facesContext.getExternalContext().getRequest();
        HttpSession session = request.getSession();

        try {
            dtoCardPaymentRequest.setRemark(this.showInvoicesForm.getPaymentReference());
            byte processOpenCredits = this.showInvoicesForm.isUseCashBalance() ? (byte) 1 : (byte) 0;
            dtoCardPaymentRequest.setProcessOpenCredits(processOpenCredits);
            dtoCardPaymentRequest.setWebPortalAppContextPath(request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath());
            dtoCardPaymentRequest.setPaidAmount(this.showInvoicesForm.getPayThisAmount());
            dtoCardPaymentRequest.setSurcharge(BigDecimal.valueOf(this.showInvoicesForm.getSurcharge()).setScale(noOfDigits, RoundingMode.HALF_UP).doubleValue());
            dtoCardPaymentRequest.setPayByType(this.showInvoicesForm.getPaymentMethod());

            DTONumber result = ProxyAppServer.getInstance().getBillingMgr(null).getEbizWebFormURL(dtoCardPaymentRequest);

            String ebizWebFormURL = result.getName();

            externalContext.redirect(ebizWebFormURL);

            // Storing the session id marks a pending payment; showInvoicesAfterEbizResponse
            // compares it on the next view load, repeats the AR search and clears it.
            session.setAttribute("eBiz_card_pay_control_key", session.getId());
        } catch (Exception exc) {
            Logger.log("", exc);
            WEBUtilities.handleException("Error invoking getEbizWebFormURL() method", exc, facesContext);
        }
    }

    /**
     * Live mode is environment 1 with the live user, password and security ID all present.
     */
    private boolean isLiveEnvironmentSet(PlantCreditCardEBC plantCreditCardEBC) {
        return plantCreditCardEBC.getEnvironment() == 1
                && plantCreditCardEBC.getUserID() != null
                && plantCreditCardEBC.getPassword() != null
                && plantCreditCardEBC.getSecurityID() != null;
    }

    /**
     * Test mode is environment 0 with the three test credentials all present.
     */
    private boolean isTestEnvironmentSet(PlantCreditCardEBC plantCreditCardEBC) {
        return plantCreditCardEBC.getEnvironment() == 0
                && plantCreditCardEBC.getTestUserID() != null
                && plantCreditCardEBC.getTestPassword() != null
                && plantCreditCardEBC.getTestSecurityID() != null;
    }

    /**
     * Builds "customerNumber name" from the delivered-to link, then adds ", code description" when
     * the header has a split-up code and ", city" when a delivery city exists. For example "204
     * Depot" with split-up "B2 East" in Riverton becomes "204 Depot, B2 East, Riverton".
     */
    private String getDelToCustomerName(ARTransaction arTransaction) {
        StringBuilder sb = new StringBuilder();

        CustomerLink delToCustomerLink = (CustomerLink) (Object) arTransaction.getDelToCustomerLink();

        sb.append(delToCustomerLink.getCustomerNumber() + " " + delToCustomerLink.getName());

        InvoiceHeader ih = (InvoiceHeader) arTransaction.getInvoiceHeader();
        if (ih != null) {
            if (ih.getSplitUpCode() != null) {
                sb.append(", " + ih.getSplitUpCode() + " " + ih.getSplitUpDesc());
            }
            if (ih.getDeliveryAddress() != null && ih.getDeliveryAddress().getCity() != null) {
                sb.append(", " + ih.getDeliveryAddress().getCity());
            }
        }

        return sb.toString();
    }

    public boolean isVisibleActivityPerInvoice() {
        return visibleActivityPerInvoice;
    }

    public void setVisibleActivityPerInvoice(boolean visibleActivityPerInvoice) {
        this.visibleActivityPerInvoice = visibleActivityPerInvoice;
    }
}
