/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.DTOCardPaymentRequest (not served by any registry).
 */
package obvatia.bl.billing;

import java.util.List;

import obvatia.bl.PersistentObject;


public class DTOCardPaymentRequest extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private List<ARTransaction> arTransactions;
    private long customerID;
    private Double paidAmount;
    private String payByType;
    private byte processOpenCredits;
    private String remark;
    private double surcharge;
    private String webPortalAppContextPath;
    private long webUserID;
    private String webUserName;

    public DTOCardPaymentRequest() {
    }

    public void setArTransactions(List<ARTransaction> arTransactions) {
        this.arTransactions = arTransactions;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public void setPaidAmount(Double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setPayByType(String payByType) {
        this.payByType = payByType;
    }

    public void setProcessOpenCredits(byte processOpenCredits) {
        this.processOpenCredits = processOpenCredits;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSurcharge(double surcharge) {
        this.surcharge = surcharge;
    }

    public void setWebPortalAppContextPath(String webPortalAppContextPath) {
        this.webPortalAppContextPath = webPortalAppContextPath;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }

    public void setWebUserName(String webUserName) {
        this.webUserName = webUserName;
    }
}
