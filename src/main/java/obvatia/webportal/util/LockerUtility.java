package obvatia.webportal.util;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.garment.WearerForm;

import java.util.ArrayList;

import javax.faces.model.SelectItem;

/**
 * Uses-type codes. They travel as strings in SelectItem values and as ints in the form, so each
 * must stay distinct.
 */
public class LockerUtility {
	public static final int WEARER_USES_BANKLOCKER = 1;
	public static final int WEARER_USES_DELIVERYPOINT = 2;
	public static final int WEARER_USES_GARMENTDISPENSER = 3;
	public static final int WEARER_USES_EXTERNAL_LOCKER = 4;

	/**
	 * The customer must not be null. A null form skips both home care branches and gets the
	 * default list, including bank locker.
	 */
	public static ArrayList<SelectItem> fillUsesTypeCombo(Customer customer, WearerForm form) {

		ArrayList<SelectItem> usesTypeList = null;
		usesTypeList = new ArrayList<SelectItem>();

		WearerEmployment wemp = form != null ? form.getCurrentWearer() : null;
		// The home care rules apply only in action mode 1, with a current wearer, locker
		// management, and main customer type 3.
		if (form != null && form.getActionMode() == 1 && wemp != null && customer.isLockerManagement()
				&& customer.getMainCustomerType() == 3) {
			// if the customer is a home care business customer then display to the user the possible options
			// he can define. Delivery Point or Bank Locker.
			// if the wearer already has a bank locker, the list must contain only this option.
			// It is not logical to move a wearer that already has bank locker anywhere else.
			if (wemp.getMainCustDeliveryPoint() == null
					|| (wemp.getMainCustDeliveryPoint() != null && wemp.getExternalLocker() == null && wemp.getLocker() != null)) {
				usesTypeList.add(new SelectItem(String.valueOf(WEARER_USES_BANKLOCKER),
						Utils.translate("promt.inventoryform.banklockeruses")));
			}
		} else if (((form != null) && (form.getActionMode() == 0 || form.getActionMode() == 3))
				&& customer.isLockerManagement()
				&& customer.getMainCustomerType() == 3) {
			// for a home care customer that is in add or copy state show no bank locker as option because the
			// wearer cannot have bank locker delivery policy without delivery point to exist before
			// in this case if he does not have Delivery Point, he will have the Delivery from Plant Delivery Policy
		} else {
			// This covers every case not matched above, including a null form.
			usesTypeList.add(new SelectItem(String.valueOf(WEARER_USES_BANKLOCKER),
					Utils.translate("promt.inventoryform.banklockeruses")));
		}
		// Delivery point is always offered, whatever the customer type.
		usesTypeList.add(new SelectItem(String.valueOf(WEARER_USES_DELIVERYPOINT),
				Utils.translate("promt.inventoryform.delivpointuses")));

		if (customer.isUsesGarmentDispenser()) {
			usesTypeList.add(new SelectItem(String.valueOf(WEARER_USES_GARMENTDISPENSER),
					Utils.translate("promt.inventoryform.garmentdispuses")));
		}

		// Offered to home care customers in every action mode, unlike the bank locker.
		if (customer.isLockerManagement()
				&& customer.getMainCustomerType() == 3) {
			usesTypeList.add(new SelectItem(String.valueOf(WEARER_USES_EXTERNAL_LOCKER),
					Utils.translate("promt.inventoryform.externalbanklockeruses")));
		}
		return usesTypeList;
	}

	/**
	 * The form and its current wearer must not be null. Delivery point stays selected when no rule
	 * below matches.
	 */
	public static void setSelectedUsesType(Customer customer, WearerForm form) {
		int usesType = WEARER_USES_DELIVERYPOINT;
		form.setDeliverGarmentsVisible(true);
		CustomerGarmentDispenser customerGarmentDispenser = new
				CustomerGarmentDispenser();
		Wearer wearer = form.getCurrentWearer().getWearer();
		boolean existsGarmentDispenser = false;
		try {
			customerGarmentDispenser = (CustomerGarmentDispenser) ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(customer.getID(),
					CustomerGarmentDispenser.class);
			// Only saved wearers (ID above 0) are checked. New wearers keep false.
			if (wearer.getID() > 0) {
				existsGarmentDispenser = ProxyAppServer.getInstance().getGarmentMgr(null).
						existsGarmentDispenserForCustomer(wearer.getID());
			}
		} catch (Exception e) {
			System.err.println("LockerUtility.getSelectedUsesType()" + e.getMessage());
		}
		// The order sets precedence: an obligated dispenser beats locker management. For example,
		// a dispenser that is not obligated, locker management on, and type 2 yields bank locker.
		if (customer.isUsesGarmentDispenser()
				&& customerGarmentDispenser.isUseDispenserObligated()) {
			usesType = WEARER_USES_GARMENTDISPENSER;
		} else if (customer.isUsesGarmentDispenser() && !customer.isLockerManagement()) {
			usesType = WEARER_USES_GARMENTDISPENSER;

		} else if ((customer.isLockerManagement()) && customer.getMainCustomerType() < 3) {
			usesType = WEARER_USES_BANKLOCKER;
		} else if ((customer.isLockerManagement()) && customer.getMainCustomerType() == 3) {
			usesType = WEARER_USES_EXTERNAL_LOCKER;
		}
		form.setUsesType(usesType);
		// An obligated locker hides garment delivery first. An obligated dispenser hides it only
		// for a saved wearer with no dispenser.
		if (customer.isLockerManagement() 
				&& customer.getCustomerLockerManagement() != null
				&& customer.getCustomerLockerManagement().isUseLockerObligated()) {
			form.setDeliverGarmentsVisible(false);
		} else if (customer.isUsesGarmentDispenser() && customerGarmentDispenser.isUseDispenserObligated() && wearer.getID() > 0 && !existsGarmentDispenser) {
			// Garment Dispenser does not exist for this wearer, hide garment delivery
			form.setDeliverGarmentsVisible(false);
		}
	}

}
