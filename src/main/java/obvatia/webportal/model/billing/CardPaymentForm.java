/*
 * A view-scoped holder of six payment values for the landing pages: three gateway strings, the
 * paid amount, a message and a currency symbol. Each value is read and written only through its
 * getter and setter, with no checks, parsing or formatting, so it lasts only as long as the view.
 */
package obvatia.webportal.model.billing;

import obvatia.webportal.model.AbstractBean;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * What the payment gateway sends back to the landing pages (its transaction, reference and amount) and what the
 * pages show of the payment.
 */
@Named
@ViewScoped
public class CardPaymentForm extends AbstractBean {

    private static final long serialVersionUID = 1L;

    private String eBizArTransId;
    private String tranRefNum;
    /**
     * This amount is kept as text, as received, while totalPaidAmount is a double. Nothing here
     * converts one into the other.
     */
    private String authAmount;
    private double totalPaidAmount;
    private String plantMessage;
    private String currencySymbol;

    /**
     * The lowercase e after get makes the bean property eBizArTransId. Renaming the getter to
     * getEBizArTransId would make the property EBizArTransId and break any page that binds to the
     * current name.
     */
    public String geteBizArTransId() {
        return eBizArTransId;
    }

    public void seteBizArTransId(String eBizArTransId) {
        this.eBizArTransId = eBizArTransId;
    }

    public String getTranRefNum() {
        return tranRefNum;
    }

    public void setTranRefNum(String tranRefNum) {
        this.tranRefNum = tranRefNum;
    }

    public String getAuthAmount() {
        return authAmount;
    }

    public void setAuthAmount(String authAmount) {
        this.authAmount = authAmount;
    }

    public double getTotalPaidAmount() {
        return totalPaidAmount;
    }

    public void setTotalPaidAmount(double totalPaidAmount) {
        this.totalPaidAmount = totalPaidAmount;
    }

    public String getPlantMessage() {
        return plantMessage;
    }

    public void setPlantMessage(String plantMessage) {
        this.plantMessage = plantMessage;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }
}
