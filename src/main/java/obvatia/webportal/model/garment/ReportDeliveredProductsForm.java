/*
 * Backs a view-scoped JSF form for a delivered-products report, built on
 * AbstractDeliveredProductsForm, whose pick list models and selection fields it fills.
 * postConstructInit sets a default delivery date range of the last seven days, decides whether
 * multiple customers may be chosen, and loads every list for the session's current customer.
 * customerSelectionChanged reloads activities, product groups, products and the customer level for
 * the chosen customers. validateForm checks the date range and posts its errors under errMessage.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class ReportDeliveredProductsForm extends AbstractDeliveredProductsForm {

	/**
	 * Both bounds may be null; validateForm reports a missing one as an error instead of failing.
	 */
	private Date toDeliveryDate;
	private Date fromDeliveryDate;

	@SaveProperty
	private boolean showTheoriticalWeight;

	private List<SelectItem> customerSelectionList = new ArrayList<>();

	@PostConstruct
	public void postConstructInit() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Plant plant = (Plant) session.getAttribute("plant");

		// These inherited fields are set from session attributes before the try block, so a
		// missing webuser or plant is not passed to handleException.
		webUserLanguageId = webUser.getLanguage().getID();
		plantLanguageId = plant.getLanguage().getID();

		try {
			// From is today minus seven days and to is the current moment, giving a one-week
			// default range.
			setFromDeliveryDate(ABSDateUtils.getDatePlusDays(new java.sql.Date(System.currentTimeMillis()), -7));
			setToDeliveryDate(new Date());

			initCustomerSelection(session, webUser);
			// Rebuilt unconditionally, so both select entries exist even when multiple selection
			// is hidden.
			initCustomerSelectionList();
			initCustomerLevel();
			initProductLevel();
			initCostCenter();
			initDeliveryPoints();
			initDepartments();

			// Activities, product groups and products start out scoped to the single session
			// customer.
			ArrayList<Long> customerIds = new ArrayList<>();
			customerIds.add(customer.getID());
			WebLanguagesDTO languages = Utils.getWebLanguagesDTO();
			initActivities(customerIds, languages);
			initProductGroups(customerIds, languages);
			initProducts(customerIds, languages);
		} catch (Exception e) {
			WEBUtilities.handleException("Problem loading page", e, Faces.getContext());
		}
	}

	protected void initCustomers(ArrayList<Customer> customers) {
		customerPickListModel.initialize(customers);
	}

	public String getCurrentCustomerAsString() {
		return String.valueOf(Utils.getCurrentCustomer().getNumber()) + " " + Utils.getCurrentCustomer().getName();
	}

	/**
	 * Visible only when the user's setting is above zero and the given session's customers list
	 * has more than one entry; only then is the customer pick list filled.
	 */
	protected void initCustomerSelection(HttpSession session, WEBUser webUser) {
		multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
		if (multipleCustomerSelectionVisible) {
			@SuppressWarnings("unchecked")
			ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
			multipleCustomerSelectionVisible = customers != null && customers.size() > 1;
			if (multipleCustomerSelectionVisible) {
				initCustomerSelectionList();
				initCustomers(customers);
			}
		}
	}

	@Override
	public void actionAfterWebUserSettingsInjected() {
		initCustomerLevel();
	}

	protected void initCustomerSelectionList() {
		customerSelectionList = new ArrayList<>();
		customerSelectionList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.customerSelection.current")));
		customerSelectionList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.customerSelection.multiple")));
	}

	/**
	 * Uses Utils.getCurrentCustomer rather than the session customer read in postConstructInit; a
	 * null result becomes an empty list.
	 */
	protected void initDeliveryPoints() throws Exception {
		ArrayList<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr(null)
				.getAllDeliveryPointsPerCustomer(Utils.getCurrentCustomer().getID(), "Y", false);

		if (deliveryPoints == null) {
			deliveryPoints = new ArrayList<>();
		}
		deliveryPointPickListModel.initialize(deliveryPoints);
	}

	/**
	 * The boolean result is ignored; the call is made only to post error messages for the current
	 * dates.
	 */
	public void dateChanged() {
		validateForm(FacesContext.getCurrentInstance());
	}

	/**
	 * Collects every problem instead of stopping at the first one: each null bound adds its own
	 * error, and the order check runs only when both bounds are set. For example, from later than
	 * to gives one error and false, and both null gives two errors and false.
	 */
	public boolean validateForm(FacesContext facesContext) {
		boolean ok = true;

		Date minDate = getFromDeliveryDate();
		Date maxDate = getToDeliveryDate();

		if (minDate == null) {
			facesContext
					.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null));
			ok = false;
		}

		if (maxDate == null) {
			facesContext.addMessage("errMessage",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null));
			ok = false;
		}

		if (minDate != null && maxDate != null) {
			java.sql.Date d1 = new java.sql.Date(minDate.getTime());
			java.sql.Date d2 = new java.sql.Date(maxDate.getTime());

			if (ABSDateUtils.compareSQLDates(d1, d2) > 0) {
				facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR,
						Utils.translate("error.endDateSmallerThanStartDate"), null));
				ok = false;
			}
		}

		return ok;
	}

	public void customerSelectionChanged() {
		ArrayList<Long> customerIds = new ArrayList<>();

		// Option 2 takes the IDs from the customer pick list; 1 and any other value use the
		// current customer.
		switch (getCustomerSelection()) {
		case 2:
			customerIds = customerPickListModel.getIdListFromPickListModel();
			break;
		default:
			customerIds.add(Utils.getCurrentCustomer().getID());
			break;
		}

		try {
			WebLanguagesDTO languages = Utils.getWebLanguagesDTO();
			initActivities(customerIds, languages);
			initProductGroups(customerIds, languages);
			initProducts(customerIds, languages);
			// Runs last, so it is skipped when an earlier reload throws.
			initCustomerLevel();
		} catch (Exception e) {
			WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
		}
	}

	public Date getFromDeliveryDate() {
		return fromDeliveryDate;
	}

	public void setFromDeliveryDate(Date fromDeliveryDate) {
		this.fromDeliveryDate = fromDeliveryDate;
	}

	public Date getToDeliveryDate() {
		return toDeliveryDate;
	}

	public void setToDeliveryDate(Date toDeliveryDate) {
		this.toDeliveryDate = toDeliveryDate;
	}

	@Override
	public int getCustomerSelection() {
		return customerSelection;
	}

	@Override
	public void setCustomerSelection(int customerSelection) {
		this.customerSelection = customerSelection;
	}

	public List<SelectItem> getCustomerSelectionList() {
		return customerSelectionList;
	}

	public void setCustomerSelectionList(List<SelectItem> customerSelectionList) {
		this.customerSelectionList = customerSelectionList;
	}

	public PickListModel<Customer> getCustomerPickListModel() {
		return customerPickListModel;
	}

	public void setCustomerPickListModel(PickListModel<Customer> customerPickListModel) {
		this.customerPickListModel = customerPickListModel;
	}

	public boolean isShowTheoriticalWeight() {
		return showTheoriticalWeight;
	}

	public void setShowTheoriticalWeight(boolean showTheoriticalWeight) {
		this.showTheoriticalWeight = showTheoriticalWeight;
	}

}
