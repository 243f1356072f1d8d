/*
 * Holds one page view's report selections as a named, view-scoped bean: a date range, three pick
 * lists, a details flag and a submit flag, kept with no checks between them.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Department;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.Client;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;

import java.util.Date;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The selections of the residential checkpoint scans report: the scan dates, the departments, products and clients,
 * and whether each scan is listed.
 */
@Named
@ViewScoped
public class RptResidentialCheckpointScansForm extends AbstractBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Neither setter looks at the other date, so minDate may be later than maxDate, and either may
	 * stay null.
	 */
	private Date minDate;
	private Date maxDate;
	/**
	 * Each pick list is built once when the bean is made and is offered only through its getter,
	 * so a page always works on that one instance.
	 */
	private PickListModel<Department> departmentPickListModel = new PickListModel<>();
	private PickListModel<Product> productPickListModel = new PickListModel<>();
	private PickListModel<Client> clientPickListModel = new PickListModel<>();
	/**
	 * Both booleans start false, the Java default for fields, until a setter changes them.
	 */
	private boolean showScanDetails;
	private boolean submitBtnDisabled;

	public Date getMinDate() {
		return minDate;
	}

	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	public Date getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public PickListModel<Product> getProductPickListModel() {
		return productPickListModel;
	}

	public PickListModel<Client> getClientPickListModel() {
		return clientPickListModel;
	}

	public boolean isShowScanDetails() {
		return showScanDetails;
	}

	public void setShowScanDetails(boolean showScanDetails) {
		this.showScanDetails = showScanDetails;
	}

	public boolean isSubmitBtnDisabled() {
		return submitBtnDisabled;
	}

	public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
		this.submitBtnDisabled = submitBtnDisabled;
	}
}
