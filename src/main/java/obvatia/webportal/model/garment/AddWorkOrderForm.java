/*
 * Holds the inputs of one work-order request: reason, delivery dates, reference, remark, e-mail
 * flag, product details and required budget, all set and read through plain accessors. Only two
 * accessors add logic: getReasonID gives 0 for an unset reason, and isWearerGarmentBudget reads a
 * Boolean flag from the session.
 */
package obvatia.webportal.model.garment;

import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.IAbsSessionManagedBean;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Date;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

/**
 * Request scope means every field starts empty on each request, so values must be posted back or
 * set again every time.
 */
@Named
@RequestScoped

public class AddWorkOrderForm extends AbstractBean implements IAbsSessionManagedBean {

	private Long reasonID;
	private Date requestedDeliveryDate;
	private Date initialDeliveryDate;
	private java.sql.Date currentDate;
	private String referenceStr;
	private boolean phasedDelivery;
	private String formatPattern;
	private boolean sendEmail;
	private String remark;
	private String productDescription;
	private long productID;
	private String multipleProductDescription;
	private java.sql.Date futureDate;
	private int requiredBudget;
	
	private ArrayList replaceData;
	
	public int getRequiredBudget() {
		return requiredBudget;
	}

	public void setRequiredBudget(int requiredBudget) {
		this.requiredBudget = requiredBudget;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public ArrayList getReplaceData() {
		return replaceData;
	}

	public void setReplaceData(ArrayList replaceData) {
		this.replaceData = replaceData;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isSendEmail() {
		return sendEmail;
	}

	public void setSendEmail(boolean sendEmail) {
		this.sendEmail = sendEmail;
	}

	/**
	 * An unset reason reads as 0, so callers never see null; a stored reason of 5 reads back as 5.
	 */
	public Long getReasonID() {
		return reasonID == null ? 0 : reasonID;
	}

	public void setReasonID(Long reasonID) {
		this.reasonID = reasonID;
	}

	public Date getRequestedDeliveryDate() {
		return requestedDeliveryDate;
	}

	public void setRequestedDeliveryDate(Date requestedDeliveryDate) {
		this.requestedDeliveryDate = requestedDeliveryDate;
	}

	public String getReferenceStr() {
		return referenceStr;
	}

	public void setReferenceStr(String referenceStr) {
		this.referenceStr = referenceStr;
	}

	/**
	 * This boolean getter is named with get rather than is, which the JavaBeans rules still accept
	 * for the phasedDelivery property.
	 */
	public boolean getPhasedDelivery() {
		return phasedDelivery;
	}

	public void setPhasedDelivery(final boolean phasedDelivery) {
		this.phasedDelivery = phasedDelivery;
	}

	public String getFormatPattern() {
		return formatPattern;
	}

	public void setFormatPattern(String formatPattern) {
		this.formatPattern = formatPattern;
	}

	public String getMultipleProductDescription() {
		return multipleProductDescription;
	}

	public void setMultipleProductDescription(String multipleProductDescription) {
		this.multipleProductDescription = multipleProductDescription;
	}

	public Date getInitialDeliveryDate() {
		return initialDeliveryDate;
	}

	public void setInitialDeliveryDate(Date initialDeliveryDate) {
		this.initialDeliveryDate = initialDeliveryDate;
	}

	public java.sql.Date getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(java.sql.Date currentDate) {
		this.currentDate = currentDate;
	}

	public java.sql.Date getFutureDate() {
		return futureDate;
	}

	public void setFutureDate(java.sql.Date futureDate) {
		this.futureDate = futureDate;
	}
	
	public boolean isWearerGarmentBudget() {
		// Unboxes the session attribute wearerGarmentsBudget, so the attribute must be set before
		// this getter is evaluated; a missing attribute unboxes null and throws
		// NullPointerException.
		return (Boolean) obvatia.webportal.util.Utils.getSessionAttribute("wearerGarmentsBudget");
	}
	 
}
