/*
 * Backs a date-range form for the activities-per-customer report, built anew for each request.
 * After construction, the range runs from the first day of the current month to today.
 * getErrorMessage checks the range against fixed rules and returns the first failing rule's
 * localized message, or an empty string. isBtnSubmitDisabled applies these tests as a boolean, and
 * validateForm, reached through dateChanged, posts the message to the faces context.
 */
package obvatia.webportal.model.linen;

import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.Date;

import javax.annotation.PostConstruct;
import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Named;

@Named
@RequestScoped
public class RptActivitiesPerCustomerForm extends AbstractBean implements IRptActivitiesPerCustomerForm {

	private Date toDeliveryDate;
	private Date fromDeliveryDate;

	/**
	 * If computing the defaults fails, the exception goes to WEBUtilities.handleException and the
	 * dates stay null, so getErrorMessage then reports an empty start.
	 */
	@PostConstruct
	public void postConstructInit() {
		try {
			fromDeliveryDate = ABSDateUtils
					.getDateFirstDayOfMonth(new java.sql.Date(System.currentTimeMillis()));
			toDeliveryDate = new java.sql.Date(System.currentTimeMillis());
		} catch (Exception e) {
			WEBUtilities.handleException("Report Activities per Customer", e,
					FacesContext.getCurrentInstance());
		}
	}

	public Date getToDeliveryDate() {
		return toDeliveryDate;
	}

	public void setToDeliveryDate(Date toDeliveryDate) {
		this.toDeliveryDate = toDeliveryDate;
	}

	public Date getFromDeliveryDate() {
		return fromDeliveryDate;
	}

	public void setFromDeliveryDate(Date fromDeliveryDate) {
		this.fromDeliveryDate = fromDeliveryDate;
	}

	/**
	 * Checks in this order and stops at the first failure: missing start, missing end, start after
	 * end, start after today, end after today, a span above 62 days, a start more than 183 days
	 * back, and an end more than 183 days back. Messages come from the application message bundle
	 * in the view's locale; the two age messages are prefixed with the translated field label and
	 * a space.
	 */
	public String getErrorMessage() {
		java.sql.Date startDate = null;
		java.sql.Date endDate = null;

		if (fromDeliveryDate == null) {
			return Utils.getMessageResourceString(
					FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
					"error.startDateEmpty", null,
					FacesContext.getCurrentInstance().getViewRoot().getLocale());
		}

		if (toDeliveryDate == null) {
			return Utils.getMessageResourceString(
					FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
					"error.endDateEmpty", null,
					FacesContext.getCurrentInstance().getViewRoot().getLocale());
		}

		startDate = new java.sql.Date(fromDeliveryDate.getTime());
		endDate = new java.sql.Date(toDeliveryDate.getTime());
		if (ABSDateUtils.compareSQLDates(startDate, endDate) > 0) {
			return Utils.getMessageResourceString(
					FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
					"error.endDateSmallerThanStartDate", null,
					FacesContext.getCurrentInstance().getViewRoot().getLocale());
		}

		// Today is the first argument here, so a negative result means the start lies after today.
		if (ABSDateUtils.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), startDate) < 0) {
			return Utils.getMessageResourceString(
					FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
					"error.startDateSmallerOrEqualThanCurrentDate", null,
					FacesContext.getCurrentInstance().getViewRoot().getLocale());
		}

		if (ABSDateUtils.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), endDate) < 0) {
			return Utils.getMessageResourceString(
					FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
					"error.endDateSmallerOrEqualThanCurrentDate", null,
					FacesContext.getCurrentInstance().getViewRoot().getLocale());
		}

		// Example: with a start on the first of a month, an end that getDaysBetween places 70 days
		// later exceeds 62 and is refused with the two-month message.
		if (ABSDateUtils.getDaysBetween(startDate, endDate) > 62) {
			return Utils.getMessageResourceString(
					FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
					"error.performance.timeDifferenceNotGreaterThanTwoMonths", null,
					FacesContext.getCurrentInstance().getViewRoot().getLocale());
		}

		if (ABSDateUtils.getDaysBetween(startDate, new java.sql.Date(System.currentTimeMillis())) > 183) {
			return Utils.getMessageResourceString(
					FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
					"startDate", null,
					FacesContext.getCurrentInstance().getViewRoot().getLocale()) + " "
					+ Utils.getMessageResourceString(
							FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
							"error.performance.notOlderThanHalfOfYear", null,
							FacesContext.getCurrentInstance().getViewRoot().getLocale());
		}

		if (ABSDateUtils.getDaysBetween(endDate, new java.sql.Date(System.currentTimeMillis())) > 183) {
			return Utils.getMessageResourceString(
					FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "endDate",
					null, FacesContext.getCurrentInstance().getViewRoot().getLocale()) + " "
					+ Utils.getMessageResourceString(
							FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
							"error.performance.notOlderThanHalfOfYear", null,
							FacesContext.getCurrentInstance().getViewRoot().getLocale());
		}

		return "";
	}

	/**
	 * Returns true under the same tests as getErrorMessage except the final end-date age test. The
	 * button state and the message are computed separately, so a rule change must be made in both
	 * methods.
	 */
	public boolean isBtnSubmitDisabled() {
		java.sql.Date startDate = null;
		java.sql.Date endDate = null;

		if (fromDeliveryDate == null) {
			return true;
		}

		if (toDeliveryDate == null) {
			return true;
		}
		startDate = new java.sql.Date(fromDeliveryDate.getTime());
		endDate = new java.sql.Date(toDeliveryDate.getTime());
		if (ABSDateUtils.compareSQLDates(startDate, endDate) > 0) {
			return true;
		}
		if (ABSDateUtils.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), startDate) < 0) {
			return true;
		}
		if (ABSDateUtils.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), endDate) < 0) {
			return true;
		}
		if (ABSDateUtils.getDaysBetween(startDate, endDate) > 62) {
			return true;
		}
		if (ABSDateUtils.getDaysBetween(startDate,
				new java.sql.Date(System.currentTimeMillis())) > 183) {
			return true;
		}
		return false;
	}

	/**
	 * The boolean from validateForm is discarded; only the posted message reaches the page.
	 */
	public void dateChanged() {
		// validates when any date is changed on form
		validateForm(FacesContext.getCurrentInstance());
	}

	/**
	 * getErrorMessage runs twice, once for the test and once for the text. On failure, the message
	 * is attached to client id errMessage and false is returned.
	 */
	public boolean validateForm(FacesContext facesContext) {
		boolean ok = true;

		if (!getErrorMessage().isEmpty()) {
			facesContext.addMessage("errMessage",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, getErrorMessage(), null));
			ok = false;
		}
		return ok;
	}
}
