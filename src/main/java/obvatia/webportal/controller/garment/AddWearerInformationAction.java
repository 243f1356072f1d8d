/*
 * Backs the page that creates or edits a wearer and that wearer's employment record, keeping all
 * page state in the injected AddWearerForm. loadWearer builds a blank wearer and pre-fills its
 * number from a plant setting, then loadListsforWearer fills every combo list in dependency order:
 * cost center, then department, then distribution point, and delivery point, then locker, bank and
 * dispenser. The refresh methods rebuild the dependent lists when a selection changes. saveWearer
 * validates the input, has updateEmployment turn the form selections into a WearerEmployment,
 * stores the wearer and then the employment, and puts reloaded objects back on the form.
 * refreshAddWearer does the reverse, copying a stored employment into the form selections.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.model.garment.AddWearerForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

/**
 * The bean is view scoped, so the systemSettingForWearerNumber read by loadWearer stays available
 * to getWearerNumber while the same page view is open.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class AddWearerInformationAction extends AbstractController {

	/**
	 * Holds every selection, list and flag the page binds to; all methods here read and write page
	 * state only through this form.
	 */
	@Inject
	private AddWearerForm addWearerForm;

	/**
	 * The DEFAULTWEARERNR plant setting as read by loadWearer: 1 pre-fills the first free number,
	 * 2 pre-fills the value of getMaxWearerNumber, and any other value leaves -1. getWearerNumber
	 * hides the number when the setting is 0 in add mode.
	 */
	private int systemSettingForWearerNumber;

	/**
	 * Prepares an unsaved wearer. ID -1 marks both the wearer and its employment as new, and later
	 * code treats ID > 0 as stored (saveWearer, loadUsesTypeForCombo, getLockerListForCombobox).
	 */
	public void loadWearer() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");

		try {
			Wearer wearer = new Wearer(-1);
			WearerEmployment wearerEmp = new WearerEmployment(-1);
			wearerEmp.setWearer(wearer);
			// The first employment of a wearer is sequence 1; saveWearer keeps any value below 2
			// at 1.
			wearerEmp.setSequenceNumber((short) 1);
			long wearerNumber = -1;

			// Any exception here, including a missing plant or customer in the session, goes to
			// the catch below, so the form gets no new wearer and its lists are not loaded.
			systemSettingForWearerNumber = (int) ProxyAppServer.getInstance().getSettingValue(plant, "DEFAULTWEARERNR");

			// Example: with setting 1 the garment manager returns the first free number of this
			// customer; with setting 2 the value of getMaxWearerNumber is used; with setting 0 the
			// number stays -1 and must be entered.
			if (systemSettingForWearerNumber == 1) {
				wearerNumber = ProxyAppServer.getInstance().getGarmentMgr(null)
						.getFirstFreeWearerNumber(customer.getID());
			} else if (systemSettingForWearerNumber == 2) {
				wearerNumber = ProxyAppServer.getInstance().getGarmentMgr(null).getMaxWearerNumber(customer.getID());
			}
			wearer.setWearerNumber(wearerNumber);

			// The wearer and employment must be on the form before the lists load, because
			// loadUsesTypeForCombo reads the form's wearer ID and the locker and bank refreshes
			// read the employment.
			getAddWearerForm().setWearer(wearer);
			getAddWearerForm().setWearerEmployment(wearerEmp);
			loadListsforWearer();

		} catch (Exception e) {
			Logger.log("Exception in initAddWearer()", e);
		}

	}

	/**
	 * The four lists that depend on cost center and delivery point are reset to null first, so a
	 * list whose reload fails or is skipped (no cost center selected) shows nothing instead of old
	 * entries.
	 */
	public void loadListsforWearer() {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		getAddWearerForm().setCostCenters(null);
		getAddWearerForm().setDepartments(null);
		getAddWearerForm().setDeliveryPoints(null);
		getAddWearerForm().setDistributionPoints(null);
		try {
			boolean adminNumberObligated = false;
			if (customer.isUsesGarmentDispenser()) {
				CustomerGarmentDispenser customerGarmentDispenser = null;
				// A failed load counts as no dispenser configuration, which leaves the admin
				// number optional.
				try {
					customerGarmentDispenser = (CustomerGarmentDispenser) ProxyAppServer.getInstance()
							.getWebPortalMgr(null).genericLoad(customer.getID(), CustomerGarmentDispenser.class,
									false);
				} catch (Exception e) {
					// not defined
				}
				// The admin number is required for dispenser interface 3 or 4, or for interface 2
				// with use-wearer-ID field 1. Example: interface 2 with field 0 gives false. When
				// this is true, saveWearer checks that the admin number is unique.
				adminNumberObligated = customerGarmentDispenser != null && (customerGarmentDispenser.getInterfaceI() == 3
						|| customerGarmentDispenser.getInterfaceI() == 4 || (customerGarmentDispenser.getInterfaceI() == 2
								&& customerGarmentDispenser.getUseWearerIDField() == 1));

			}
			getAddWearerForm().setAdminNumberObligated(adminNumberObligated);
			// Order matters: the uses type is chosen before loadWearerFunctions, whose
			// actionShowFunctionFieldAsMandatory reads it. loadCostCenters may preselect the only
			// cost center, which the department refresh uses. refreshDeliveryPoints may preselect
			// the only delivery point, which loadCurrentDeliveryPoint and the locker, bank and
			// dispenser refreshes read.
			loadUsesTypeForCombo(customer);
			loadFlags(webUser);
			loadCostCenters(customer.getID(), webUser.getID());
			refreshDepartmentsForCostCenter();
			refreshDeliveryPoints();
			getAddWearerForm().loadCurrentDeliveryPoint();
			refreshLockers();
			refreshBanks();
			refreshDispensers();
			loadWearerFunctions(customer);
			loadSexTypes();
		} catch (Exception e) {
			MainServlet.logInfo("error in loadListsForWearer:" + e);
		}

	}

	/**
	 * Builds the flag combo as ID/label pairs sorted by label. Each label is taken from the web
	 * user's language and falls back to the plant language when that description is null. Failures
	 * are only logged, so the form keeps its earlier flag list.
	 */
	public void loadFlags(WEBUser webUser) {
		try {
			SelectionCriteria sc = new SelectionCriteria();

			sc.addCondition("flagType", 1, 1, 9);
			sc.addCondition("useinwebapplication", 1, Boolean.TRUE, 9);
			List<Flag> fl = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc,
					Flag.class);
			if (fl == null)
				fl = new ArrayList<Flag>();

			ArrayList<SelectItem> wflags = new ArrayList<SelectItem>();
			for (int i = 0; i < fl.size(); i++) {
				Flag flag = (Flag) fl.get(i);
				String desc = flag.getDescription(webUser.getLanguage()).getDescription();
				if (desc == null) {
					desc = flag.getDescription(Utils.getWebUserPlantLanguage()).getDescription();
				}
				wflags.add(new SelectItem(Long.valueOf(flag.getID()), desc));

			}
			// Sorting happens after labels are resolved, so the order follows the language
			// actually shown.
			WEBUtilities.sortCollection(wflags, "label");
			getAddWearerForm().setFlags(wflags);

		} catch (Exception e) {
			MainServlet.logInfo("error in renderFlags:" + e);
		}

	}

	/**
	 * Lists the cost centers that this customer and web user may see, sorted by code. Appending ""
	 * turns a null description into the text "null" instead of a null label.
	 */
	public void loadCostCenters(long customerID, long webUserID) {
		try {
			ArrayList<CostCenter> costCentersal = ProxyAppServer.getInstance().getCustomerMgr(null)
					.getAllCostCentersForCustomerForWeb(customerID, webUserID);
			WEBUtilities.sortCollection(costCentersal, "code");
			if (costCentersal == null)
				costCentersal = new ArrayList<CostCenter>();

			ArrayList<SelectItem> costcenters = new ArrayList<SelectItem>();
			for (int i = 0; i < costCentersal.size(); i++) {
				CostCenter cc = (CostCenter) costCentersal.get(i);
				costcenters.add(new SelectItem(Long.valueOf(cc.getID()), cc.getDescription() + ""));
				// Exactly one cost center is preselected, so refreshDepartmentsForCostCenter can
				// load its departments at once; with several, the existing selection stays.
				if (costCentersal.size() == 1)
					getAddWearerForm().setSelectedCostCenterID(cc.getID());
			}
			getAddWearerForm().setCostCenters(costcenters);
		} catch (Exception e) {
			MainServlet.logInfo("error in renderCostCenters:" + e);
		}
	}

	/**
	 * Builds the department combo for a cost center, limited to the current web user and sorted by
	 * number, with each department ID listed once even if the manager returns it twice.
	 */
	public void loadDepartmentsByCostCenter(long costCenterID, long customerID) {
		try {
			ArrayList<Department> departmentsAjax = ProxyAppServer.getInstance().getCustomerMgr(null)
					.getDepartmentsByCostCenter(customerID, costCenterID,
							Utils.getCurrentWebUser().getID());
			WEBUtilities.sortCollection(departmentsAjax, "number");
			if (departmentsAjax == null)
				departmentsAjax = new ArrayList<Department>();

			ArrayList<SelectItem> departments = new ArrayList<SelectItem>();
			// IDs already added, to skip duplicate departments
			StringBuilder labels = new StringBuilder();
			for (int i = 0; i < departmentsAjax.size(); i++) {
				Department department = (Department) departmentsAjax.get(i);
				// Each ID is framed by separators on both sides, so a prefix cannot match.
				// Example: after adding 112, labels is "___112"; with "___" appended it is
				// "___112___", which does not contain "___12___", so department 12 is still added.
				if (!(labels.toString() + "___").contains("___" + department.getID() + "___")) {
					SelectItem selectItem;
					selectItem = new SelectItem(Long.valueOf(department.getID()), department.getDescription());
					departments.add(selectItem);
					labels.append("___");
					labels.append(department.getID());
				}
				// A department is preselected only when, after the whole loop, exactly one
				// distinct ID remains. Duplicates of that one ID all share it, so the last
				// department checked carries the right ID.
				if ((departments.size() == 1) && (i == departmentsAjax.size() - 1))
					getAddWearerForm().setSelectedDepartmentID(department.getID());
			}
			MainServlet.logInfo("Wearer Departments Count per cost center: " + departments.size());
			getAddWearerForm().setDepartments(departments);
		} catch (Exception e) {
			MainServlet.logInfo("error in renderDepartmentsForCostCenter:" + e);
		}
	}

	/**
	 * Builds the distribution point combo for the customer, department and cost center, sorted by
	 * description; a single result is preselected so the user need not pick it.
	 */
	private void loadDistributionPointsForDepartment(long departMentID, long costCenterID, long customerId) {
		try {
			ArrayList<DistributionPoint> consumptionpointssal = ProxyAppServer.getInstance().getCustomerMgr(null)
					.getDistributionPointsForCustomerAndDepartment(customerId, departMentID, costCenterID, true);
			WEBUtilities.sortCollection(consumptionpointssal, "description");
			if (consumptionpointssal == null)
				consumptionpointssal = new ArrayList<DistributionPoint>();

			ArrayList<SelectItem> consumptionpoints = new ArrayList<SelectItem>();
			for (int i = 0; i < consumptionpointssal.size(); i++) {
				DistributionPoint distPoint = (DistributionPoint) consumptionpointssal.get(i);

				consumptionpoints.add(new SelectItem(Long.valueOf(distPoint.getID()), distPoint.getDescription()));
				if ((i == consumptionpointssal.size() - 1) && (consumptionpointssal.size() == 1)) {
					getAddWearerForm().setSelectedDistributionPointID(distPoint.getID());
				}
			}

			getAddWearerForm().setDistributionPoints(consumptionpoints);

		} catch (Exception e) {
			MainServlet.logInfo("error in renderDistributionPointsForDepartment:" + e);
		}
	}

	/**
	 * Nothing happens until a cost center ID > 0 is chosen. The distribution point refresh runs
	 * after the department load, so it can use a department that was just preselected there.
	 */
	public void refreshDepartmentsForCostCenter() {
		if (getAddWearerForm().getSelectedCostCenterID() > 0) {
			loadDepartmentsByCostCenter(getAddWearerForm().getSelectedCostCenterID(),
					Utils.getCurrentCustomer().getID());
			refreshDistributionPointsForDepartment();
		}
	}

	/**
	 * Needs a department ID > 0; the selected cost center is passed along, because distribution
	 * points are looked up by both.
	 */
	public void refreshDistributionPointsForDepartment() {
		if (getAddWearerForm().getSelectedDepartmentID() > 0)
			loadDistributionPointsForDepartment(getAddWearerForm().getSelectedDepartmentID(),
					getAddWearerForm().getSelectedCostCenterID(), Utils.getCurrentCustomer().getID());
	}

	/**
	 * Stores the full delivery point objects on the form, where getDeliveryPointByID and
	 * loadCurrentDeliveryPoint look them up, then builds the ID/description combo sorted by
	 * description. If the load fails, the detailed list is not replaced and the combo becomes
	 * empty.
	 */
	public void refreshDeliveryPoints() {
		ArrayList<DeliveryPoint> deliveryPoints = null;
		try {
			deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr(null)
					.getAllDeliveryPointsPerCustomer(Utils.getCurrentCustomer().getID(), "Y");

			getAddWearerForm().setDetailedDeliveryPoints(deliveryPoints);
		} catch (Exception e) {
			MainServlet.logInfo(" Exception generated: " + e);
		}
		if (deliveryPoints == null)
			deliveryPoints = new ArrayList<DeliveryPoint>();

		WEBUtilities.sortCollection(deliveryPoints, "description");
		ArrayList<SelectItem> deliverypoints = new ArrayList<SelectItem>();
		Iterator<DeliveryPoint> iter = deliveryPoints.iterator();
		while (iter.hasNext()) {
			DeliveryPoint deliverypoint = (DeliveryPoint) iter.next();

			deliverypoints.add(new SelectItem(Long.valueOf(deliverypoint.getID()), deliverypoint.getDescription()));
			// A lone delivery point is preselected, so the locker, bank and dispenser lists can
			// load right away.
			if (deliveryPoints.size() == 1) {
				getAddWearerForm().setSelectedDeliveryPointID(deliverypoint.getID());
			}
		}

		getAddWearerForm().setDeliveryPoints(deliverypoints);

	}

	/**
	 * Runs when the delivery point changes; all three lists depend on the selected delivery point
	 * ID.
	 */
	public void refreshLockerBankAndDispenserForDeliveryPoint() {
		refreshBanks();
		refreshLockers();
		refreshDispensers();
	}

	/**
	 * Uses the selected bank, or when none is selected the bank of the employment's current
	 * locker, so editing a wearer shows lockers from that wearer's bank. Lockers are requested
	 * with status 1.
	 */
	public void refreshLockers() {
		WearerEmployment wEmp = getAddWearerForm().getWearerEmployment();
		String bank = getAddWearerForm().getSelectedBank();
		if (bank == null) {
			bank = (wEmp.getLocker() != null) ? wEmp.getLocker().getBank() : null;
		}
		ArrayList<SelectItem> wearerLockers = getLockerListForCombobox(1,
				getAddWearerForm().getSelectedDeliveryPointID(), bank, wEmp);
		getAddWearerForm().setLockers(wearerLockers);
	}

	public void refreshBanks() {
		WearerEmployment wEmp = getAddWearerForm().getWearerEmployment();
		ArrayList<SelectItem> wearerBanks = getBankListForCombobox(Utils.getCurrentCustomer(), true,
				getAddWearerForm().getSelectedDeliveryPointID(), wEmp);
		getAddWearerForm().setBankList(wearerBanks);
	}

	/**
	 * The form's dispenser list becomes null, not empty, when no delivery point is selected (-1).
	 */
	public void refreshDispensers() {
		ArrayList<SelectItem> garmentDispenser = getDispenserListForCombobox(Utils.getCurrentCustomer(),
				getAddWearerForm().getSelectedDeliveryPointID());
		getAddWearerForm().setDispensers(garmentDispenser);
	}

	/**
	 * Collects the lockers for the delivery point and keeps those matching the bank, then appends
	 * the employment's own current locker when it fits the delivery point and bank and is not yet
	 * listed, so an edited wearer can keep the assigned locker. On error, whatever was gathered is
	 * still sorted by label and returned.
	 */
	public ArrayList<SelectItem> getLockerListForCombobox(int lockerStatus, long deliveryPointId, String bank,
			WearerEmployment wEmp) {
		ArrayList<SelectItem> wearerLockers = new ArrayList<SelectItem>();
		boolean existWearer = false;
		// A stored wearer (ID > 0) makes the external locker lookup pass the customer ID and
		// wearer ID instead of -1.
		if ((wEmp != null) && (wEmp.getWearer() != null) && (wEmp.getWearer().getID() > 0)) {
			existWearer = true;
		}
		try {
			Customer customer = Utils.getCurrentCustomer();
			List<Locker> lockers = getLockersForDeliveryPointAndCustomer(lockerStatus, deliveryPointId, wEmp,
					existWearer, customer);
			wearerLockers = getWearerLockers(bank, lockers, wearerLockers);

			// The step that appends the wearer's own locker is skipped only for a type 3 customer
			// with locker management whose employment has an external locker.
			if (((customer.getMainCustomerType() != 3)
					|| (!customer.isLockerManagement()) || (wEmp.getExternalLocker() == null))
					&& (wEmp != null) && (wEmp.getLocker() != null)) {
				Locker locker = (Locker) ProxyAppServer.getInstance().getGarmentMgr(null)
						.getLocker(wEmp.getLocker().getID());
				// With a real bank (neither null nor "-1"), the wearer's locker must be in that
				// bank. Otherwise only a locker without a bank qualifies. Both cases require the
				// locker's delivery point to equal the requested one.
				if ((bank != null) && (!"-1".equals(bank))) {
					if ((locker != null) && (locker.getBank() != null)
							&& (locker.getDeliveryPoint().getID() == deliveryPointId)
							&& (locker.getBank().equals(bank))
							&& (!wearerLockers
									.contains(new SelectItem(Long.valueOf(locker.getID()), locker.getLocker() + "")))) {
						wearerLockers.add(new SelectItem(Long.valueOf(locker.getID()), locker.getLocker() + ""));
					}
				} else if ((locker != null) && (locker.getLocker() != null)
						&& (locker.getDeliveryPoint().getID() == deliveryPointId) && (locker.getBank() == null)
						&& (!wearerLockers
								.contains(new SelectItem(Long.valueOf(locker.getID()), locker.getLocker() + "")))) {
					wearerLockers.add(new SelectItem(Long.valueOf(locker.getID()), locker.getLocker() + ""));
				}
			}

		} catch (Exception e) {
			MainServlet.logInfo("error in renderLockerListForCombobox:" + e);
		}
		wearerLockers.sort(Comparator.comparing(SelectItem::getLabel));
		return wearerLockers;
	}

	/**
	 * Keeps lockers whose bank equals the given bank plus every locker that has no bank. Example:
	 * for bank "A" with lockers in A, in B and without a bank, the A and no-bank lockers are kept;
	 * for a null bank only the no-bank lockers remain. Items are appended to the list passed in,
	 * which is then returned.
	 */
	private ArrayList<SelectItem> getWearerLockers(String bank, List<Locker> lockers,
			ArrayList<SelectItem> wearerLockers) {
		for (Locker locker : lockers) {
			if ((locker != null) && (bank != null) && (locker.getBank() != null) && (locker.getBank().equals(bank))) {
				wearerLockers.add(new SelectItem(Long.valueOf(locker.getID()), locker.getLocker() + ""));
			} else if ((locker != null) && (locker.getBank() == null)) {

				wearerLockers.add(new SelectItem(Long.valueOf(locker.getID()), locker.getLocker() + ""));
			}
		}
		return wearerLockers;
	}

	/**
	 * For a real delivery point of a type 3 customer with locker management, external lockers of
	 * the sort customer are fetched. In every other case, including delivery point -1, the
	 * customer's own lockers are asked for with the given ID. Server errors propagate to the
	 * caller.
	 */
	private List<Locker> getLockersForDeliveryPointAndCustomer(int lockerStatus, long deliveryPointId,
			WearerEmployment wEmp, boolean existWearer, Customer customer) throws ServerArchipelException {
		List<Locker> lockers;
		if (deliveryPointId != -1) {
			if ((customer.getMainCustomerType() == 3) && (customer.isLockerManagement())) {
				lockers = ProxyAppServer
						.getInstance().getGarmentMgr(null).getAllExternalLockersForDeliveryPointAndCustomer(
								customer.getSortCustomer().getID(), deliveryPointId,
								existWearer ? customer.getID() : -1, lockerStatus,
								existWearer ? wEmp.getWearer().getID() : -1);
			} else {
				lockers = ProxyAppServer.getInstance().getGarmentMgr(null)
						.getAllLockersForDeliveryPointAndCustomer(customer.getID(), deliveryPointId, lockerStatus);
			}
		} else {
			lockers = ProxyAppServer.getInstance().getGarmentMgr(null)
					.getAllLockersForDeliveryPointAndCustomer(customer.getID(), deliveryPointId, lockerStatus);
		}
		return lockers;
	}

	/**
	 * Builds the bank combo, with the bank text as both value and label, sorted by label. For a
	 * type 3 customer with locker management, the banks come from the sort customer at the main
	 * customer delivery point of the selected point, found through the detailed list that
	 * refreshDeliveryPoints stored. Null and blank names are dropped.
	 */
	public ArrayList<SelectItem> getBankListForCombobox(Customer customer, boolean lockerStatus, long deliveryPointId,
			WearerEmployment wEmp) {
		List<String> banks = new ArrayList<String>();
		ArrayList<SelectItem> wearerBanks = new ArrayList<SelectItem>();
		try {
			if (deliveryPointId != -1) {
				DeliveryPoint dp = getAddWearerForm().getDeliveryPointByID(deliveryPointId);
				if ((customer.getMainCustomerType() == 3)
						&& (customer.isLockerManagement()) && (dp != null) && (dp.getMainCustomerDeliveryPoint() != null)) {
					banks = ProxyAppServer.getInstance().getGarmentMgr(null)
							.getAllBanksForCustomer(customer.getSortCustomer().getID(), false,
									dp.getMainCustomerDeliveryPoint().getID());
				} else {
					banks = ProxyAppServer.getInstance().getGarmentMgr(null)
							.getAllBanksForCustomer(customer.getID(), false, deliveryPointId);
				}
			} else {
				banks = ProxyAppServer.getInstance().getGarmentMgr(null).getAllBanksForCustomer(customer.getID(),
						false, deliveryPointId);
			}

			wearerBanks = new ArrayList<SelectItem>();
			Iterator<String> bankIter = banks.iterator();
			while (bankIter.hasNext()) {
				String bank = bankIter.next();
				if (bank != null && !"".equals(bank.trim())) {
					wearerBanks.add(new SelectItem(bank, bank + ""));
				}
			}
			if ((wEmp != null) && (wEmp.getLocker() != null)) {
				Locker locker = (Locker) ProxyAppServer.getInstance().getGarmentMgr(null)
						.getLocker(wEmp.getLocker().getID());
				// The wearer's locker bank is added only when it is missing from the raw bank list
				// and the locker is at the same delivery point, so an assigned bank stays
				// selectable.
				if ((locker != null) && (locker.getBank() != null) && (!banks.contains(locker.getBank()))
						&& (locker.getDeliveryPoint().getID() == deliveryPointId)) {
					wearerBanks.add(new SelectItem(locker.getBank(), locker.getBank() + ""));
				}
			}

		} catch (Exception e) {
			MainServlet.logInfo("error in renderBankLockerListForCombo" + e);
		}
		wearerBanks.sort(Comparator.comparing(SelectItem::getLabel));
		return wearerBanks;
	}

	/**
	 * Returns null, not an empty list, when no delivery point is selected, when the manager
	 * returns null, or when the query fails. Otherwise it returns the customer's dispensers at
	 * that delivery point as ID/description items.
	 */
	public ArrayList<SelectItem> getDispenserListForCombobox(Customer customer, long deliveryPointId) {

		ArrayList<SelectItem> wdispensers = null;
		try {

			if (deliveryPointId == -1) {
				return wdispensers;
			}

			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer_id", 1, customer.getID(), 9);
			// The cast boxes the primitive ID into a Long object for the condition value.
			sc.addCondition("deliveryPoint", 1, (Long) deliveryPointId, 9);
			List<GarmentDispenser> dispensers = ProxyAppServer.getInstance().getGarmentMgr(null)
					.genericGetAll(sc, GarmentDispenser.class);
			if (dispensers != null) {
				wdispensers = new ArrayList<SelectItem>();
				for (int i = 0; i < dispensers.size(); i++) {
					GarmentDispenser gd = (GarmentDispenser) dispensers.get(i);
					wdispensers.add(new SelectItem(Long.valueOf(gd.getID()), gd.getDescription() + ""));
				}
			} else {
				wdispensers = null;
			}

		} catch (Exception e) {
			MainServlet.logInfo("error in renderDispenserListForCombo:" + e);
		}
		return wdispensers;
	}

	/**
	 * Loads the customer's functions sorted by code. The full objects go on the form for
	 * refreshBudget, and the combo uses string IDs. Failures are only logged.
	 */
	private void loadWearerFunctions(Customer customer) {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("customer", 1, customer.getID(), 9);
		try {
			List<WearerFunction> wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr(null)
					.genericGetAll(sc, WearerFunction.class);
			WEBUtilities.sortCollection(wearerFunctions, "code");
			if (wearerFunctions == null)
				wearerFunctions = new ArrayList<WearerFunction>();

			getAddWearerForm().setWearerFunctions(wearerFunctions);

			ArrayList<SelectItem> functions = new ArrayList<SelectItem>();
			for (int i = 0; i < wearerFunctions.size(); i++) {
				WearerFunction function = (WearerFunction) wearerFunctions.get(i);
				String ID = String.valueOf(function.getID());
				functions.add(new SelectItem(ID, function.getDescription() + ""));
				// isFunctionObligated is read here before actionShowFunctionFieldAsMandatory below
				// recomputes it, so the single-function preselection follows the flag as it stood
				// before this call.
				if ((i == wearerFunctions.size() - 1) && (functions.size() == 1)) {
					if (getAddWearerForm().isFunctionObligated()) {
						getAddWearerForm().setSelectedFunctionID(function.getID());
					}
				}
			}

			getAddWearerForm().setFunctions(functions);

			actionShowFunctionFieldAsMandatory();
			MainServlet.logInfo("Wearer Functions Count : " + functions.size());
		} catch (Exception e) {
			MainServlet.logInfo("error in renderWearerFunctions:" + e);
		}
	}

	/**
	 * The uses-type codes follow the translation keys: 1 bank/locker, 2 delivery point, 3 garment
	 * dispenser, 4 external bank/locker. Option 2 is always offered. Option 1 is dropped and 4
	 * added only for a type 3 customer with locker management, and 3 is offered only to customers
	 * that use dispensers.
	 */
	public void loadUsesTypeForCombo(Customer customer) {
		ArrayList<SelectItem> usesTypeList = new ArrayList<SelectItem>();

		if ((!customer.isLockerManagement()) || (customer.getMainCustomerType() != 3)) {

			usesTypeList.add(
					new SelectItem(String.valueOf(1), Utils.translate("promt.inventoryform.banklockeruses")));
		}
		usesTypeList.add(new SelectItem(String.valueOf(2), Utils.translate("promt.inventoryform.delivpointuses")));
		if (customer.isUsesGarmentDispenser())
			usesTypeList.add(
					new SelectItem(String.valueOf(3), Utils.translate("promt.inventoryform.garmentdispuses")));
		if (customer.isLockerManagement() && (customer.getMainCustomerType() == 3))
			usesTypeList.add(new SelectItem(String.valueOf(4),
					Utils.translate("promt.inventoryform.externalbanklockeruses")));

		getAddWearerForm().setUsesTypes(usesTypeList);

		// The default is delivery point (2) unless a rule below matches.
		int usesType = 2;
		getAddWearerForm().setDeliverGarmentsVisible(true);

		// Starts as a default object so the checks below have something to read when the load
		// throws; such an exception is ignored.
		CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser();

		Wearer wearer = getAddWearerForm().getWearer();
		boolean existsGarmentDispenser = false;
		try {
			customerGarmentDispenser = (CustomerGarmentDispenser) ProxyAppServer.getInstance().getWebPortalMgr(null)
					.genericLoad(customer.getID(), CustomerGarmentDispenser.class, false);

			// Only a stored wearer is checked for an existing dispenser; a new wearer keeps false.
			if (wearer.getID() > 0) {
				existsGarmentDispenser = ProxyAppServer.getInstance().getGarmentMgr(null)
						.existsGarmentDispenserForCustomer(wearer.getID());
			}

		} catch (Exception re) {
		}
		// The first matching rule wins. Example: a dispenser customer that also has locker
		// management, no obligated dispenser and main type 2 fails the first two rules and gets 1.
		if ((customer.isUsesGarmentDispenser()) && (customerGarmentDispenser.isUseDispenserObligated())) {
			usesType = 3;
		} else if ((customer.isUsesGarmentDispenser()) && (!customer.isLockerManagement())) {
			usesType = 3;
		} else if ((customer.isLockerManagement()) && (customer.getMainCustomerType() < 3)) {
			usesType = 1;
		}

		else if ((customer.isLockerManagement()) && (customer.getMainCustomerType() == 3)) {
			usesType = 4;
		}
		getAddWearerForm().setSelectedUsesType(usesType);
		getAddWearerForm().setDeliverGarmentsVisible(true);
		// The deliver-garments option is hidden when locker use is obligated, or when dispenser
		// use is obligated for a stored wearer that has no dispenser yet; otherwise it stays
		// visible.
		if ((customer.isLockerManagement()) && (customer.getCustomerLockerManagement() != null)
				&& (customer.getCustomerLockerManagement().isUseLockerObligated())) {
			getAddWearerForm().setDeliverGarmentsVisible(false);
		} else if ((customer.isUsesGarmentDispenser()) && (customerGarmentDispenser.isUseDispenserObligated())
				&& (wearer.getID() > 0) && (!existsGarmentDispenser)) {
			getAddWearerForm().setDeliverGarmentsVisible(false);
		}

	}

	/**
	 * Copies the selected function's initial wearer budget into the form's total as text; when no
	 * function matches, the old value stays.
	 */
	public void refreshBudget() {
		for (WearerFunction wf : getAddWearerForm().getWearerFunctions()) {
			if (wf.getID() == getAddWearerForm().getSelectedFunctionID()) {
				getAddWearerForm().setCalculatedTotalBudget(String.valueOf(wf.getInitialWearerBudget()));
				break;
			}
		}
	}

	/**
	 * The session attribute is unboxed, so it must be set whenever this is called.
	 */
	public boolean isWearerGarmentBudget() {
		return (boolean) Utils.getSessionAttribute("wearerGarmentsBudget");
	}

	/**
	 * Budget transactions need both the session budget switch and the web user's create permission
	 * equal to 1.
	 */
	public boolean isAllowWearerGarmentBudgetTrans() {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		return ((boolean) session.getAttribute("wearerGarmentsBudget"))
				&& (webUser.getAllowCreateBudgetTransactions() == 1);
	}

	/**
	 * Returns true on success; each failure adds a FacesMessage and returns false. Order: date
	 * check, number check, admin number uniqueness, building the employment, saving the wearer,
	 * saving or reloading the employment, then loading full distribution point details.
	 */
	public boolean saveWearer() {
		HttpSession session = Utils.getSession();
		WEBUser loggerWebUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		// A missing inactive date becomes the ABS maximum date, so the comparison below always has
		// two dates; the active date must already be set.
		if ((getAddWearerForm().getWearer().getDateInactive() == null))
			getAddWearerForm().getWearer().setDateInactive(ABSDateUtils.getABSMaxDate());

		java.sql.Date sd = new java.sql.Date(getAddWearerForm().getWearer().getDateActive().getTime());

		java.sql.Date ed = new java.sql.Date(getAddWearerForm().getWearer().getDateInactive().getTime());

		// Only a start after the end is refused; equal dates pass because the check is > 0.
		if (ABSDateUtils.compareSQLDates(sd, ed) > 0) {
			FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					Utils.translate("error.monthdefinition.dates"), null);
			FacesContext.getCurrentInstance().addMessage(null, message);
			return false;
		}

		Wearer wearer = getAddWearerForm().getWearer();
		WearerEmployment wearerEmp = getAddWearerForm().getWearerEmployment();
		wearerEmp.setWearer(wearer);
		// A wearer number of 0 is refused with the positive-number message before anything is sent
		// to the server.
		if (getAddWearerForm().getWearer().getWearerNumber() == 0) {
			FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					Utils.translate("error.wearer.wearerNumberPositive"), null);
			FacesContext.getCurrentInstance().addMessage(null, message);
			return false;
		}

		try {
			if ((customer.isUsesGarmentDispenser()) && (addWearerForm.isAdminNumberObligated())) {
				Wearer wearerWithSameAdminNumber = ProxyAppServer.getInstance().getCustomerMgr(null)
						.getWearerByAdminNumber(customer.getNumber(), wearer.getCustomerEmployeeNumber());
				// The admin number must be unique within the customer number. A match on the same
				// wearer ID is the wearer being edited and is allowed.
				if ((wearerWithSameAdminNumber != null) && (wearerWithSameAdminNumber.getID() != wearer.getID())) {
					String msg = Utils.translate("error.wearerForm.AdminNrUnique") + " "
							+ Utils.translate("formmenu.inventories.wearer") + " "
							+ wearerWithSameAdminNumber.getWearerNumber() + " "
							+ Utils.translate("error.wearerForm.SameAdminNr");
					FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, null);
					FacesContext.getCurrentInstance().addMessage(null, message);
					return false;
				}
			}

			// A flag ID of 0 or less means no flag. When a flag is set, the form must hold a flag
			// start date, because its getTime is called.
			wearer.setFlag(getAddWearerForm().getSelectedFlagID() <= 0 ? null
					: new Flag(getAddWearerForm().getSelectedFlagID()));
			if (wearer.getFlag() != null) {
				wearer.setFlagStartDate(
						new java.sql.Date(getAddWearerForm().getSelectedFlagStartDate().getTime()));

			}

			wearer.setRemark(getAddWearerForm().getSelectedRemark());
			wearer.setEmblemNameOption(7);
			wearer.setSex(getAddWearerForm().getSelectedSexType());
			// The free gender text is kept only for 'S' ("let me specify"); any other sex type
			// clears it.
			if (getAddWearerForm().getSelectedSexType() != 'S') {
				wearer.setMyGender(null);
			} else {
				wearer.setMyGender(getAddWearerForm().getMyGender());
			}

			// The sequence number stays 1 below 2 and is kept otherwise. For a stored employment
			// the value reloaded from the server wins. updateEmployment then replaces wearerEmp
			// with the form's employment, so the reloaded object only supplies seqNo.
			short seqNo = 1;
			if (wearerEmp.getSequenceNumber() < 2) {
				seqNo = 1;
			} else {
				seqNo = wearerEmp.getSequenceNumber();
			}
			if (wearerEmp.getID() > 0) {
				wearerEmp = ProxyAppServer.getInstance().getGarmentMgr(null).getWearerEmploymentForWEB(
						customer.getID(), wearerEmp.getID());
				seqNo = wearerEmp.getSequenceNumber();
			}
			wearerEmp = updateEmployment();
			wearerEmp.setSequenceNumber(seqNo);
			wearerEmp.setWebUserID(loggerWebUser.getID());
			// A fresh list means the wearer is sent with exactly this one employment.
			wearer.setWearerEmployments(new ArrayList<WearerEmployment>());
			wearer.setCustomer(customer);
			if (wearerEmp.getLocker() != null) {
				wearerEmp.getLocker().setCustomer(customer);
			}

			// Resolves the locker's stored ID by bank, locker name, customer and delivery point.
			// The delivery point comes from the employment, else from the form selection, else -1.
			// When nothing is found, the ID set by updateEmployment stays.
			if (wearerEmp.getLocker() != null) {
				long deliveryPointId = -1;
				if (wearerEmp.getDeliveryPoint() != null) {
					deliveryPointId = wearerEmp.getDeliveryPoint().getID();
				} else if (getAddWearerForm().getSelectedDeliveryPointID() > 0) {
					deliveryPointId = getAddWearerForm().getSelectedDeliveryPointID();
				}
				Locker loc = (Locker) ProxyAppServer.getInstance().getGarmentMgr(null)
						.getLocker(wearerEmp.getLocker().getBank(), wearerEmp.getLocker().getLocker(),
								customer.getID(), deliveryPointId);
				if (loc != null) {
					wearerEmp.getLocker().setID(loc.getID());
				}
			}

			// The budget change date is set to now only when the session budget feature is on.
			if (isWearerGarmentBudget()) {
				wearerEmp.setGarmentsBudgetChangeDate(
						new Date(System.currentTimeMillis()));
			}

			wearerEmp.setWebUserID(loggerWebUser.getID());

			wearer.getWearerEmployments().add(wearerEmp);

			try {
				// A stored wearer is updated. A new one goes through addWearerAndLocker, whose
				// Long result becomes its ID on the form's own wearer object. A unique-constraint
				// error reports an existing wearer number; any other error is shown as a locker
				// already in use.
				if (wearer.getID() > 0) {
					ProxyAppServer.getInstance().getGarmentMgr(null).updateWearer(wearer,
							false, loggerWebUser.getID());
					Utils.logWebUserAction(WebEventType.WEARER_EDIT,
							wearer.getWearerNumber() + " " + wearer.getFullName());
				} else {
					wearer.setID(((Long) ProxyAppServer.getInstance().getGarmentMgr(null).addWearerAndLocker(wearer))
							.longValue());
					Utils.logWebUserAction(WebEventType.WEARER_ADD,
							wearer.getWearerNumber() + " " + wearer.getFullName());
					MainServlet.logInfo(" Wearer added successfully - New wearer id is :" + wearer.getID());
				}
			} catch (UniqueConstrainedException uex) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,
						Utils.translate("error.wearer.wearerNumberExists"), null));
				return false;
			} catch (Exception ex) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,
						Utils.translate("error.locker.alreadyinuse"), null));
				return false;
			}

			wearerEmp.setWearer(wearer);
			try {
				// A new employment is not stored separately. The wearer is reloaded and its first
				// employment is taken as the stored one, so the form gets server IDs. On failure
				// the raw exception message is shown.
				if (wearerEmp.getID() > 0) {
					ProxyAppServer.getInstance().getGarmentMgr(null).updateWearerEmployment(wearerEmp, false,
							loggerWebUser.getID());
				} else {
					wearer = (Wearer) ProxyAppServer.getInstance().getGarmentMgr(null).genericLoad(wearer.getID(),
							Wearer.class);
					wearerEmp = (WearerEmployment) wearer.getWearerEmployments().get(0);
					wearerEmp.setWearer(wearer);
				}

			} catch (Exception ex) {
				FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, ex.getMessage(), null);
				FacesContext.getCurrentInstance().addMessage(null, messages);

				return false;
			}
			// Replaces the ID-only distribution point built by updateEmployment with loaded
			// objects, so the form can show descriptions; department and cost center are loaded
			// only for IDs > 0.
			DistributionPoint tmpDistributionPoint = null;
			if ((wearerEmp.getDistributionPoint() != null) && (wearerEmp.getDistributionPoint().getDepartment() != null)
					&& (wearerEmp.getDistributionPoint().getDepartment().getID() > 0)) {

				tmpDistributionPoint = (DistributionPoint) ProxyAppServer.getInstance().getWebPortalMgr(null)
						.genericLoad(wearerEmp.getDistributionPoint().getID(), DistributionPoint.class);
				Department tmpDepartment = (Department) ProxyAppServer.getInstance().getWebPortalMgr(null)
						.genericLoad(wearerEmp.getDistributionPoint().getDepartment().getID(), Department.class);
				tmpDistributionPoint.setDepartment(tmpDepartment);
			}

			if ((wearerEmp.getDistributionPoint() != null) && (wearerEmp.getDistributionPoint().getCostCenter() != null)
					&& (wearerEmp.getDistributionPoint().getCostCenter().getID() > 0)) {
				CostCenter tmpCostCenter = (CostCenter) ProxyAppServer.getInstance().getWebPortalMgr(null)
						.genericLoad(wearerEmp.getDistributionPoint().getCostCenter().getID(), CostCenter.class);
				tmpCostCenter.setDescription(tmpCostCenter.getDescription());
				if (tmpDistributionPoint != null) {
					tmpDistributionPoint.setCostCenter(tmpCostCenter);
				}
				wearerEmp.setDistributionPoint(tmpDistributionPoint);
			}

			// The form keeps its own wearer object, which already received the new ID, and now
			// holds the stored employment.
			getAddWearerForm().setWearerEmployment(wearerEmp);
		} catch (Exception ex) {
			// Any other failure is shown through handleException and logged, and the save reports
			// false.
			WEBUtilities.handleException(ex.getLocalizedMessage(), ex, FacesContext.getCurrentInstance());
			Logger.log(ex.getMessage(), ex);
			return false;
		}
		return true;
	}

	/**
	 * Writes the form selections into the form's own employment object and returns it. Each uses
	 * type sets its own part and clears the others: 1 locker, 2 delivery point, 3 dispenser with
	 * card number and credit, 4 external locker with an attached locker.
	 */
	public WearerEmployment updateEmployment() {
		Customer customer = Utils.getCurrentCustomer();
		WearerEmployment wearerEmployment = getAddWearerForm().getWearerEmployment();

		// Builds ID-only objects; an ID of 0 or less means none. When a distribution point is set,
		// department and cost center are attached with whatever IDs are selected, -1 included.
		wearerEmployment.setDistributionPoint(getAddWearerForm().getSelectedDistributionPointID() <= 0 ? null
				: new DistributionPoint(getAddWearerForm().getSelectedDistributionPointID()));
		if (wearerEmployment.getDistributionPoint() != null) {
			wearerEmployment.getDistributionPoint()
					.setDepartment(new Department(getAddWearerForm().getSelectedDepartmentID()));
			wearerEmployment.getDistributionPoint()
					.setCostCenter(new CostCenter(getAddWearerForm().getSelectedCostCenterID()));
		}
		
		// The selected function ID is a Long that may be null, so null is checked before it is
		// unboxed.
		Long wfId = getAddWearerForm().getSelectedFunctionID();
		wearerEmployment.setWearerFunction(
				wfId==null || wfId <= 0 ? null
						: new WearerFunction(wfId));
		// When a locker ID above -1 is chosen and the combo is shown, the locker is built from
		// that ID and takes its name from the matching combo label. Otherwise a new Locker takes
		// the typed locker text.
		if (getAddWearerForm().getSelectedUsesType() == 1) {
			if ((getAddWearerForm().getSelectedLockerID() > -1) && (showBankLockerCombo())) {
				wearerEmployment.setLocker(new Locker(getAddWearerForm().getSelectedLockerID()));
				for (SelectItem item : getAddWearerForm().getLockers()) {
					long itemId = (long) item.getValue();
					if (itemId == wearerEmployment.getLocker().getID()) {
						wearerEmployment.getLocker().setLocker(item.getLabel());
					}
				}
			} else {
				wearerEmployment.setLocker(new Locker());
				wearerEmployment.getLocker().setLocker(getAddWearerForm().getSelectedLocker());
			}

			wearerEmployment.getLocker()
					.setDeliveryPoint(new DeliveryPoint(getAddWearerForm().getSelectedDeliveryPointID()));
			wearerEmployment.getLocker().setBank(getAddWearerForm().getSelectedBank());

			// Without locker management, the locker's ID is looked up by bank, name, customer and
			// delivery point; when it is not found or the lookup fails, the ID is -1.
			if ((!customer.isLockerManagement()) && (wearerEmployment.getLocker() != null)) {
				Locker loc = null;
				try {
					loc = (Locker) ProxyAppServer.getInstance().getGarmentMgr(null).getLocker(
							wearerEmployment.getLocker().getBank(), wearerEmployment.getLocker().getLocker(),
							customer.getID(), wearerEmployment.getLocker().getDeliveryPoint().getID());
				} catch (Exception e) {
					MainServlet.logStackTrace(e);
				}

				if (loc != null) {
					wearerEmployment.getLocker().setID(loc.getID());
				} else {
					wearerEmployment.getLocker().setID(-1);
				}
			}
		} else {
			wearerEmployment.setLocker(null);
		}

		if (getAddWearerForm().getSelectedUsesType() == 2) {
			wearerEmployment.setDeliveryPoint(getAddWearerForm().getSelectedDeliveryPointID() <= 0 ? null
					: new DeliveryPoint(getAddWearerForm().getSelectedDeliveryPointID()));
		} else {
			wearerEmployment.setDeliveryPoint(null);
		}

		// The chosen dispenser is tied to the selected delivery point; other uses types clear the
		// card number and set the dispense credit to 0.
		if (getAddWearerForm().getSelectedUsesType() == 3) {
			wearerEmployment.setGarmentDispenser(getAddWearerForm().getSelectedGarmentDispenserID() <= 0 ? null
					: new GarmentDispenser(getAddWearerForm().getSelectedGarmentDispenserID()));

			wearerEmployment.setCardNumber(getAddWearerForm().getSelectedCardNumber());
			wearerEmployment.setDispenseCredit(getAddWearerForm().getSelectedDispenseCredit());
			if (wearerEmployment.getGarmentDispenser() != null) {
				wearerEmployment.getGarmentDispenser()
						.setDeliveryPoint(new DeliveryPoint(getAddWearerForm().getSelectedDeliveryPointID()));
			}
		} else {
			wearerEmployment.setGarmentDispenser(null);
			wearerEmployment.setCardNumber(null);
			wearerEmployment.setDispenseCredit(0);
		}

		// The external locker is built from the selected ID, the locker text and the bank, and
		// linked back to this employment. The plain locker becomes the customer's first locker if
		// one exists. Otherwise, with a sort customer, it becomes the selected locker reloaded,
		// detached from its sort group, moved to the selected delivery point and given ID -1.
		if (getAddWearerForm().getSelectedUsesType() == 4) {
			wearerEmployment.setExternalLocker(new Locker(getAddWearerForm().getSelectedLockerID()));
			wearerEmployment.getExternalLocker().setLocker(getAddWearerForm().getLockerString());
			wearerEmployment.getExternalLocker().setBank(getAddWearerForm().getSelectedBank());
			wearerEmployment.getExternalLocker().setConnectedWearerEmp(wearerEmployment);

			Locker loc = null;
			try {
				ArrayList<Locker> list = ProxyAppServer.getInstance().getGarmentMgr(null)
						.getAllLockersForCustomer(customer.getID());
				if ((list != null) && (!list.isEmpty())) {
					loc = (Locker) list.get(0);
				}
			} catch (Exception e) {
				MainServlet.logStackTrace(e);
			}
			if (loc != null) {
				wearerEmployment.setLocker(loc);
			} else if (customer.getSortCustomer() != null) {
				try {
					loc = (Locker) ProxyAppServer.getInstance().getGarmentMgr(null)
							.getLocker(getAddWearerForm().getSelectedLockerID());
					loc.setLockerSortGroup(null);
					loc.setConnectedWearerEmp(wearerEmployment);
					loc.setDeliveryPoint(new DeliveryPoint(getAddWearerForm().getSelectedDeliveryPointID()));
					loc.setID(-1);
				} catch (Exception e) {
					MainServlet.logStackTrace(e);
				}
				wearerEmployment.setLocker(loc);
			}

		} else {
			wearerEmployment.setExternalLocker(null);
		}

		// A null bank becomes an empty string before the employment is returned.
		if ((wearerEmployment.getLocker() != null) && (wearerEmployment.getLocker().getBank() == null)) {
			wearerEmployment.getLocker().setBank("");
		}

		return wearerEmployment;
	}

	/**
	 * Copies a stored wearer and employment into the form selections. The cost center is set
	 * before refreshDepartmentsForCostCenter so the department list matches it. The department and
	 * distribution point IDs are assigned after the matching refreshes, so any single-item
	 * preselection made there is replaced by the stored value.
	 */
	public void refreshAddWearer() {
		Wearer w = this.addWearerForm.getWearer();

		// MyGender
		addWearerForm.setSelectedSexType(w.getSex());
		addWearerForm.setMyGender(w.getMyGender());
		addWearerForm.setMyGenderEnabled(w.getSex() == 'S');

		WearerEmployment we = addWearerForm.getWearerEmployment();
		addWearerForm.setSelectedBank(we.getLocker() != null ? we.getLocker().getBank() : "");
		addWearerForm.setSelectedLocker(we.getLocker() != null ? we.getLocker().getLocker() : "");
		addWearerForm.setSelectedLockerID(we.getLocker() != null ? we.getLocker().getID() : -1);
		addWearerForm.setSelectedCardNumber(we.getCardNumber());
		addWearerForm.setSelectedCostCenterID((we.getDistributionPoint() != null)
				&& (we.getDistributionPoint().getCostCenter() != null) ? we.getDistributionPoint().getCostCenter().getID()
						: -1);

		refreshDepartmentsForCostCenter();

		addWearerForm.setSelectedDepartmentID((we.getDistributionPoint() != null)
				&& (we.getDistributionPoint().getDepartment() != null) ? we.getDistributionPoint().getDepartment().getID()
						: -1);
		refreshDistributionPointsForDepartment();
		refreshDeliveryPoints();
		addWearerForm.loadCurrentDeliveryPoint();
		addWearerForm.setSelectedDispenseCredit(we.getDispenseCredit());
		addWearerForm.setSelectedDistributionPointID((we.getDistributionPoint() != null
				? we.getDistributionPoint().getID() : -1));
		addWearerForm.setSelectedFlagID(w.getFlag() != null ? w.getFlag().getID() : -1);
		addWearerForm.setSelectedFlagStartDate(w.getFlag() != null ? w.getFlagStartDate() : null);
		addWearerForm.setSelectedFunctionID(
				(we.getWearerFunction() != null) ? we.getWearerFunction().getID() : -1);
		addWearerForm.setSelectedGarmentDispenserID(
				(we.getGarmentDispenser() != null) ? we.getGarmentDispenser().getID() : -1);
		addWearerForm.setSelectedRemark(w.getRemark() != null ? w.getRemark() : "");

		// The uses type is derived from what the employment holds. The external locker is checked
		// first because updateEmployment also gives type 4 employments a plain locker. With none
		// of the four set, the earlier selection stays.
		if (we.getExternalLocker() != null) {
			addWearerForm.setSelectedUsesType(4);
		} else if (we.getLocker() != null) {
			addWearerForm.setSelectedUsesType(1);
		} else if (we.getGarmentDispenser() != null) {
			addWearerForm.setSelectedUsesType(3);
		} else if (we.getDeliveryPoint() != null) {
			addWearerForm.setSelectedUsesType(2);
		}

	}

	public AddWearerForm getAddWearerForm() {
		return this.addWearerForm;
	}

	public void setAddWearerForm(AddWearerForm addWearerForm) {
		this.addWearerForm = addWearerForm;
	}

	public int getSystemSettingForWearerNumber() {
		return systemSettingForWearerNumber;
	}

	public void setWearerNumber(Long wearerNumber) {
		addWearerForm.getWearer().setWearerNumber(wearerNumber);
	}

	/**
	 * In add mode with setting 0 the number field starts empty (null) instead of showing -1.
	 */
	public Long getWearerNumber() {
		return systemSettingForWearerNumber == 0 && addWearerForm.isAddMode() ? null
				: addWearerForm.getWearer().getWearerNumber();
	}

	/**
	 * For uses types 1 and 4 this is the complement of showBankLockerInputField: the combo shows
	 * when the customer manages lockers or the user may not type lockers, and the input field
	 * shows otherwise. For other uses types neither shows.
	 */
	public boolean showBankLockerCombo() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		return ((addWearerForm.getSelectedUsesType() == 1) || (addWearerForm.getSelectedUsesType() == 4))
				&& ((customer.isLockerManagement())
						|| ((!customer.isLockerManagement()) && (!webUser.isAllowLockerEntry())));
	}

	public boolean showBankLockerInputField() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		return ((addWearerForm.getSelectedUsesType() == 1) || (addWearerForm.getSelectedUsesType() == 4))
				&& (!customer.isLockerManagement()) && (webUser.isAllowLockerEntry());
	}

	/**
	 * The function field is mandatory when the customer uses functions or has rent specification
	 * 6. For uses type 3 it is also mandatory when a dispenser with interface type 6 is selected.
	 * Call it again after the uses type or the dispenser changes.
	 */
	public void actionShowFunctionFieldAsMandatory() {
		Customer customer = Utils.getCurrentCustomer();

		if (addWearerForm.getSelectedUsesType() == 3) {
			addWearerForm.setFunctionObligated(customer.getCustomerInternetOptions().isGarmentsUseFunctions()
					|| (customer.getGarmentRentSpecification() == 6) || ((addWearerForm.getSelectedGarmentDispenserID()>0) && isInterfaceWalkNCloset()));
		} else {
			addWearerForm.setFunctionObligated(customer.getCustomerInternetOptions().isGarmentsUseFunctions()
					|| (customer.getGarmentRentSpecification() == 6));

		}
	}

	/**
	 * Loads the selected dispenser; a failed or null load yields false.
	 */
	public boolean isInterfaceWalkNCloset() {
		GarmentDispenser garmentDispenser = null;
		try {
			garmentDispenser = (GarmentDispenser) ProxyAppServer.getInstance().getWebPortalMgr(null)
					.genericLoad(addWearerForm.getSelectedGarmentDispenserID(), GarmentDispenser.class, false);
		} catch (Exception e) {
			MainServlet.logInfo("Garment Dispenser could not be loaded" + e);
		}
		return garmentDispenser != null && garmentDispenser.getInterfaceType() == 6;

	}

	/**
	 * The values are single-letter codes stored through setSex; each call resets the selection to
	 * 'N'.
	 */
	private void loadSexTypes() {
		List<SelectItem> sexTypesList = new ArrayList<>();

		sexTypesList.add(new SelectItem(String.valueOf('F'),
				Utils.translate("prompt.wearerform.female")));
		sexTypesList.add(
				new SelectItem(String.valueOf('M'), Utils.translate("prompt.wearerform.male")));
		sexTypesList.add(new SelectItem(String.valueOf('X'),
				Utils.translate("prompt.wearerform.nonBinary")));
		sexTypesList.add(new SelectItem(String.valueOf('T'),
				Utils.translate("prompt.wearerform.transgender")));
		sexTypesList.add(new SelectItem(String.valueOf('I'),
				Utils.translate("prompt.wearerform.intersex")));
		sexTypesList.add(new SelectItem(String.valueOf('S'),
				Utils.translate("prompt.wearerform.letMeSpecify")));
		sexTypesList.add(new SelectItem(String.valueOf('U'),
				Utils.translate("prompt.wearerform.iPreferNotToSay")));
		sexTypesList.add(new SelectItem(String.valueOf('N'),
				Utils.translate("prompt.wearerform.notknown")));

		getAddWearerForm().setSexTypes(sexTypesList);
		getAddWearerForm().setSelectedSexType('N');
	}

	/**
	 * Only 'S' enables the free-text gender. Other choices also clear the text, matching
	 * saveWearer, which stores no gender text for them.
	 */
	public void showMyGender() {
		if (getAddWearerForm().getSelectedSexType() == 'S') {
			getAddWearerForm().setMyGenderEnabled(true);
		} else {
			getAddWearerForm().setMyGenderEnabled(false);
			getAddWearerForm().setMyGender("");
		}
	}

}
