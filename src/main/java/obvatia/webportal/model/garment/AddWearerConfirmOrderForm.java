/*
 * Plain holder of the values shown and entered on the order confirmation step. Every method is a
 * getter or setter with no checks and no derived values. The code that fills and reads it decides
 * how the fields relate to one another. The list and object fields start as null, and the
 * primitives start at false or 0. A view that reads a list, for example the reasons, before it is
 * filled gets null rather than an empty list.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.webportal.model.AbstractBean;

import java.util.ArrayList;
import java.util.Date;

import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The "confirm order" step of a garment order for a wearer: what is ordered, the reason, the requested delivery date,
 * reference, remark, phased delivery and e-mail choices, and for a replacement (change of size or style) the data of
 * the line replaced and the line replacing it.
 */
@Named
@ViewScoped
public class AddWearerConfirmOrderForm extends AbstractBean {

    private static final long serialVersionUID = 1L;

    private boolean showDeliveryTerms;
    private boolean disabledPhaseDelivery;
    private boolean phasedDelivery;
    /**
     * The choices for the order reason. selectedReasonID holds the chosen value and starts at 0
     * until one is set.
     */
    private ArrayList<SelectItem> reasons;
    private long selectedReasonID;
    /**
     * Kept apart from sendEmail. Nothing here stops sendEmail from being true while validEmail is
     * false.
     */
    private boolean validEmail;
    private boolean sendEmail;
    /**
     * Kept apart from initialDeliveryDate. Nothing in this class copies one date into the other.
     */
    private Date requestedDeliveryDate;
    private Date initialDeliveryDate;
    private String referenceStr;
    private String remark;
    /**
     * Stored as a whole number (int); no fraction of a budget unit can be held.
     */
    private int requiredBudget;
    private ArrayList<String> productDescription;
    private boolean showSaveWorkOrderQuestion;
    /**
     * Untyped list (Object elements). Code that reads it must know the order and types of the
     * entries that the filling code puts in.
     */
    private ArrayList<Object> replaceData;
    /**
     * Together with sizeForGeneratingWorkOrder, the product and size carried for generating a work
     * order. Both stay null until set.
     */
    private Product productForGeneratingWorkOrder;
    private SizeDefinition sizeForGeneratingWorkOrder;

    public boolean isShowDeliveryTerms() {
        return showDeliveryTerms;
    }

    public void setShowDeliveryTerms(boolean showDeliveryTerms) {
        this.showDeliveryTerms = showDeliveryTerms;
    }

    public boolean isDisabledPhaseDelivery() {
        return disabledPhaseDelivery;
    }

    public void setDisabledPhaseDelivery(boolean disabledPhaseDelivery) {
        this.disabledPhaseDelivery = disabledPhaseDelivery;
    }

    public boolean isPhasedDelivery() {
        return phasedDelivery;
    }

    public void setPhasedDelivery(boolean phasedDelivery) {
        this.phasedDelivery = phasedDelivery;
    }

    public ArrayList<SelectItem> getReasons() {
        return reasons;
    }

    public void setReasons(ArrayList<SelectItem> reasons) {
        this.reasons = reasons;
    }

    public long getSelectedReasonID() {
        return selectedReasonID;
    }

    public void setSelectedReasonID(long selectedReasonID) {
        this.selectedReasonID = selectedReasonID;
    }

    public boolean isValidEmail() {
        return validEmail;
    }

    public void setValidEmail(boolean validEmail) {
        this.validEmail = validEmail;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public Date getRequestedDeliveryDate() {
        return requestedDeliveryDate;
    }

    public void setRequestedDeliveryDate(Date requestedDeliveryDate) {
        this.requestedDeliveryDate = requestedDeliveryDate;
    }

    public Date getInitialDeliveryDate() {
        return initialDeliveryDate;
    }

    public void setInitialDeliveryDate(Date initialDeliveryDate) {
        this.initialDeliveryDate = initialDeliveryDate;
    }

    public String getReferenceStr() {
        return referenceStr;
    }

    public void setReferenceStr(String referenceStr) {
        this.referenceStr = referenceStr;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRequiredBudget() {
        return requiredBudget;
    }

    public void setRequiredBudget(int requiredBudget) {
        this.requiredBudget = requiredBudget;
    }

    public ArrayList<String> getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(ArrayList<String> productDescription) {
        this.productDescription = productDescription;
    }

    public boolean isShowSaveWorkOrderQuestion() {
        return showSaveWorkOrderQuestion;
    }

    public void setShowSaveWorkOrderQuestion(boolean showSaveWorkOrderQuestion) {
        this.showSaveWorkOrderQuestion = showSaveWorkOrderQuestion;
    }

    public ArrayList<Object> getReplaceData() {
        return replaceData;
    }

    public void setReplaceData(ArrayList<Object> replaceData) {
        this.replaceData = replaceData;
    }

    public Product getProductForGeneratingWorkOrder() {
        return productForGeneratingWorkOrder;
    }

    public void setProductForGeneratingWorkOrder(Product productForGeneratingWorkOrder) {
        this.productForGeneratingWorkOrder = productForGeneratingWorkOrder;
    }

    public SizeDefinition getSizeForGeneratingWorkOrder() {
        return sizeForGeneratingWorkOrder;
    }

    public void setSizeForGeneratingWorkOrder(SizeDefinition sizeForGeneratingWorkOrder) {
        this.sizeForGeneratingWorkOrder = sizeForGeneratingWorkOrder;
    }
}
