/*
 * Holds the state of an invoice list and pay-now screen: the loaded AR transactions, a filtered
 * view of them, row selection, and the payment amount, method and surcharge settings. Selection is
 * stored as a flag on each transaction. isBtnPayEbizDisabled and getTotalAmountForEBizCharge read
 * those flags back across the whole invoice list, not the filtered view. getPayThisAmount raises
 * the entered amount to at least minPayAmount, and getSurcharge is computed from that raised
 * value. The remaining members are plain holders set and read by the view.
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ShowInvoicesForm extends AbstractShowInvoicesBean  implements IShowInvoicesForm {

	/**
	 * Method codes compared against paymentMethod; in getSurcharge only the e-check code removes
	 * the surcharge.
	 */
	public static final String PAYMENT_METHOD_CREDIT_CARD = "CC";
	public static final String PAYMENT_METHOD_E_CHECK = "ACH";

	private ARTransaction currentArTransaction = null;

	private CustomerInvoiceAppendix currentAppendix = null;
	private boolean hdrSelectRow;//used to select/deselect all the transaction rows from the header row
	private boolean useCashBalance;
	private double totalAmount;
	private double openCredits;
	private double paymentDiscount;
	private double totalToPay;
    private double surchargePercentage;
    private double maxSurchargeAmount; 

	private double amountCharged;
	/**
	 * Boxed so that "not entered" (null) can be told apart from zero; getPayThisAmount maps null
	 * to minPayAmount.
	 */
	private Double payThisAmount;

	private double outstandingBalance;

	private String paymentReference;

	/**
	 * The floor that getPayThisAmount applies to the entered amount.
	 */
	private double minPayAmount;
	private String validationPayThisAmtMessage;
	private String paymentMethod;

	private boolean payNowEnabled;


	/**
	 * Defaults to January 1 of the year that ABSDateUtils.getYearNumberOfWeek returns for the
	 * current date.
	 */
	@SaveProperty
	private java.util.Date fromDate = ABSDateUtils.getDateFromYearMonthDay(
			ABSDateUtils.getYearNumberOfWeek(new Date(System.currentTimeMillis())),
			Calendar.JANUARY,
			1);

	// selected invoice type
	@SaveProperty
	private int type = -1;
	/**
	 * Starts empty and is replaced as a whole by setInvoices; each element carries its own
	 * selection flag.
	 */
	private ArrayList<ARTransaction> invoices  = new ArrayList<>();
	// filtered view of the invoices table
	private List<ARTransaction> filteredInvoices;


	@Override
	public CustomerInvoiceAppendix getCurrentAppendix() {
		return currentAppendix;
	}

	@Override
	public void setCurrentAppendix(CustomerInvoiceAppendix currentAppendix) {
		this.currentAppendix = currentAppendix;
	}

	public ARTransaction getCurrentArTransaction() {
		return currentArTransaction;
	}

	public void setCurrentArTransaction(ARTransaction currentArTransaction) {
		this.currentArTransaction = currentArTransaction;
	}

	public java.util.Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(java.util.Date fromDate) {
		this.fromDate = fromDate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<ARTransaction> getInvoices() {
		return invoices;
	}

	public void setInvoices(ArrayList<ARTransaction> invoices) {
		this.invoices = invoices;
	}

	/**
	 * A linear search that stops at the first match and skips null entries. An id of zero or
	 * below, a null or empty list, or no match all return null.
	 */
	public ARTransaction getARTransactionForId(long id){
		ARTransaction ar = null;
		if(id > 0 && invoices != null && !invoices.isEmpty()){
			Iterator<ARTransaction> it = invoices.iterator();
			boolean found = false;
			while (!found && it.hasNext()){
				ARTransaction invoice = it.next();
				if(invoice != null && invoice.getID() == id){
					ar = invoice;
					found = true;
				}
			}
		}
		return ar;
	}

	@Override
	public String getExportFilename() {
		return "Invoices";
	}

	@Override
	public String getExportTitle()
	{
		return "Invoices";
	}

    /**
     * The flag is written onto the transaction itself, so every method that scans invoices sees
     * the change.
     */
    public void setSelectedRowPayNow(ARTransaction inv, boolean selected){
        inv.setSelectRow(selected);
    }
    
    /**
     * 
     * @return <code>true</code> when the number of selected row is &lt;= 0 (zero)
     */
    public boolean isBtnPayEbizDisabled() {
        // Starts out disabled, so a null or empty list keeps the button disabled. Otherwise it is
        // disabled only when no row has its select flag set.
        boolean isZero = true;
        
        if (invoices != null && !invoices.isEmpty())
            isZero = invoices.stream().filter(o -> o.isSelectRow()).count() == 0L;
        
        return isZero;
    }
	
	/*
	 * Sum the amount of the selected transactions for payment
	 */
	public double getTotalAmountForEBizCharge(){
		double  totalAmount = 0;

		// Sums the selected rows over the full invoices list and expects that list to be non-null.
		// For example, selected rows of 40.00 and 60.00 give 100.00.
		totalAmount = invoices.stream().filter(o -> o.isSelectRow()).mapToDouble(o -> o.getAmount()).sum();

		return totalAmount;
	}



	public boolean isHdrSelectRow() {
		return hdrSelectRow;
	}
	public void setHdrSelectRow(boolean hdrSelectRow) {
		this.hdrSelectRow = hdrSelectRow;
	}

	public List<ARTransaction> getFilteredInvoices() {
		return filteredInvoices;
	}
	public void setFilteredInvoices(List<ARTransaction> filteredInvoices) {
		this.filteredInvoices = filteredInvoices;
	}
	public double getOpenCredit() {
		// Always returns zero, regardless of the openCredits field.
		return 0d;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getOpenCredits() {
		return openCredits;
	}

	public void setOpenCredits(double openCredits) {
		this.openCredits = openCredits;
	}

	public double getPaymentDiscount() {
		return paymentDiscount;
	}

	public void setPaymentDiscount(double paymentDiscount) {
		this.paymentDiscount = paymentDiscount;
	}

	public double getTotalToPay() {
		return totalToPay;
	}

	public void setTotalToPay(double totalToPay) {
		this.totalToPay = totalToPay;
	}

	/**
	 * Example: with minPayAmount 25, a null entry or an entry of 10 returns 25, while 30 returns
	 * 30. The stored field still keeps whatever was entered.
	 */
	public Double getPayThisAmount() {
	    // never returns less than the minimum pay amount
	    return payThisAmount == null || payThisAmount < minPayAmount ? minPayAmount : payThisAmount;
	}

	public void setPayThisAmount(Double payThisAmount) {
		this.payThisAmount = payThisAmount;
	}

	public double getOutstandingBalance() {
		return outstandingBalance;
	}

	public void setOutstandingBalance(double outstandingBalance) {
		this.outstandingBalance = outstandingBalance;
	}

	public boolean minusOutstandingBalance(){
		// True only for a strictly negative balance; zero does not count.
		return  (outstandingBalance < 0);
	}


	public String getPaymentReference () {
		return paymentReference;
	}

	public void setPaymentReference(String paymentReference) {
		this.paymentReference = paymentReference;
	}

	public double getMinPayAmount() {
		return minPayAmount;
	}

	public void setMinPayAmount(double minPayAmount) {
		this.minPayAmount = minPayAmount;
	}

	public String getValidationPayThisAmtMessage() {
		return validationPayThisAmtMessage;
	}

	public void setValidationPayThisAmtMessage(String validationPayThisAmtMessage) {
		this.validationPayThisAmtMessage = validationPayThisAmtMessage;
	}

	public boolean isUseCashBalance() {
		return useCashBalance;
	}

	public void setUseCashBalance(boolean useCashBalance) {
		this.useCashBalance = useCashBalance;
	}


	public double getAmountCharged() {
		return amountCharged;
	}

	public void setAmountCharged(double amountCharged) {
		this.amountCharged = amountCharged;
	}

    /**
     * 
     * @return surcharge amount for the chosen payment method and <code>payThisAmount</code> value
     */
	public double getSurcharge(){
        // Any method other than e-check, including a null method, pays surchargePercentage percent
        // of the raised pay amount, capped at maxSurchargeAmount. Example: 3 percent of 200 is 6,
        // so with a cap of 5 the result is 5.
        return (PAYMENT_METHOD_E_CHECK.equals(getPaymentMethod()) ? 0d 
                : Math.min(surchargePercentage * getPayThisAmount()/100, maxSurchargeAmount));
	}



	public double getSurchargePercentage() {
		return surchargePercentage;
	}

	public void setSurchargePercentage(double surchargePercentage) {
		this.surchargePercentage = surchargePercentage;
	}

	public double getMaxSurchargeAmount() {
		return maxSurchargeAmount;
	}

	public void setMaxSurchargeAmount(double maxSurchargeAmount) {
		this.maxSurchargeAmount = maxSurchargeAmount;
	}


	public String getPaymentMethod() {
		return paymentMethod;
	}


	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}


	public boolean isPayNowEnabled() {
		return payNowEnabled;
	}


	public void setPayNowEnabled(boolean payNowEnabled) {
		this.payNowEnabled = payNowEnabled;
	}
}
