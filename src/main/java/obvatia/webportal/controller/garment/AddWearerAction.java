/*
 * Drives a three-step add-wearer wizard: wearer information, then inventory, then order
 * confirmation, with stepIndex deciding which step the page shows. An injected action does the
 * work of each step, and this class moves data between them. A saved wearer and employment go to
 * the inventory action, and the wearer, employment and inventory list then go to the confirm
 * action before the wizard advances. The form getters and setters only delegate to those actions,
 * so the page binds through one bean.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.AddWearerConfirmOrderForm;
import obvatia.webportal.model.garment.AddWearerForm;
import obvatia.webportal.model.garment.AddWearerInventoryForm;
import obvatia.webportal.util.Utils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class AddWearerAction extends AbstractController {

	/**
	 * Values of stepIndex; the isStep getters compare against them.
	 */
	private static final int STEP_WEARER_INFORMATION = 0;
	private static final int STEP_INVENTORY = 1;
	private static final int STEP_CONFIRM_ORDER = 2;

	private int stepIndex;

	@Inject
	private AddWearerInformationAction addWearerInformationAction;
	@Inject
	private AddWearerInventoryAction addWearerInventoryAction;
	@Inject
	private AddWearerConfirmOrderAction addWearerConfirmOrderAction;

	private ArrayList<WearerInventory> wearerInventoryList;

	@PostConstruct
	public void loadLists() {
		loadSteps();
		addWearerInformationAction.loadWearer();
		addWearerInventoryAction.getAddWearerInventoryForm().setEditMode(101);

	}

	private void loadSteps() {
		stepIndex = STEP_WEARER_INFORMATION;
	}

	/**
	 * Has no bounds check; callers keep stepIndex between 0 and 2, because outside that range no
	 * isStep getter returns true.
	 */
	public void navigateToNextStep() {
		stepIndex++;
	}

	public void navigateToPreviousStep() {
		stepIndex--;
	}

	public int getStepIndex() {
		return stepIndex;
	}

	private <T> String getLbl(T id, List<SelectItem> items) {
		for (SelectItem si : items) {
			if (si.getValue() != null && si.getValue().equals(id)) {
				return si.getLabel();
			}
		}
		return "";
	}

	public void navigateToWearersPage() {
		UtilsController.navigateFromPage("/pages/garment/searchWearer");

	}

	public boolean isStepWearerInformation() {
		return stepIndex == STEP_WEARER_INFORMATION;
	}

	public boolean isStepInventory() {
		return stepIndex == STEP_INVENTORY;
	}

	public boolean isStepConfirmOrder() {
		return stepIndex == STEP_CONFIRM_ORDER;
	}

	public void navigateToStep(int step) {
		this.stepIndex = step;
	}
	
	// getters and setters!

	public AddWearerForm getAddWearerForm() {
		return addWearerInformationAction.getAddWearerForm();
	}

	public void setAddWearerForm(AddWearerForm addWearerForm) {
		addWearerInformationAction.setAddWearerForm(addWearerForm);
	}

	public AddWearerInventoryForm getAddWearerInventoryForm() {
		return addWearerInventoryAction.getAddWearerInventoryForm();
	}

	public void setAddWearerInventoryForm(AddWearerInventoryForm addWearerInventoryForm) {
		addWearerInventoryAction.setAddWearerInventoryForm(addWearerInventoryForm);
	}

	@Override
	public void navigateToPreviousPage() {
		// Only the add-wearer page goes back to wearer search; on any other page this does
		// nothing.
		if (getCurrentPage().equals("/pages/garment/addWearer")) {
			UtilsController.navigateFromPage("/pages/garment/searchWearer");
		}
	}

	public boolean isWearerGarmentBudget() {
		// Requires the session attribute to be set as a Boolean, since the result is unboxed.
		return (Boolean) Utils.getSessionAttribute("wearerGarmentsBudget");
	}

	/**
	 * Returns the earliest active date strictly after today from this bean's own list, not the
	 * inventory action's list. Example: entries active yesterday, in three days and tomorrow give
	 * tomorrow. It returns null when no entry lies in the future or the list is null.
	 */
	public Date getFutureDate() {
		Date today = ABSDateUtils.getTruncSysdate();
		java.sql.Date date = null;
		if (wearerInventoryList != null) {
			for (int i = 0; i < wearerInventoryList.size(); i++) {
				WearerInventory wearerInv = wearerInventoryList.get(i);
				if (ABSDateUtils.compareSQLDates(wearerInv.getDateActive(), today) > 0) {
					if (date == null) {
						date = wearerInv.getDateActive();
					} else {
						if (ABSDateUtils.compareSQLDates(wearerInv.getDateActive(), date) < 0) {
							date = wearerInv.getDateActive();
						}
					}
				}
			}
		}
		return date;
	}

	/**
	 * Example: createWorkOrder true with a successful save moves to the confirm step.
	 * createWorkOrder false clears the entered line and reloads the list, staying on the inventory
	 * step.
	 */
	public void saveWearerInventory(boolean createWorkOrder, boolean resetInventory, boolean returnToSearchWearer) {
		boolean saveOk = false;
		addWearerInventoryAction.setCreateWorkOrder(createWorkOrder);
		addWearerInventoryAction.setReturnToSearchWearer(returnToSearchWearer);

		// When validation fails, saveOk stays false, so control falls through to reloading the
		// inventory.
		if (addWearerInventoryAction.saveWearerInventoryValidation()) {

			saveOk = addWearerInventoryAction.saveWearerInventory(createWorkOrder, 0, false);

			// Leaving for wearer search needs a successful save and skips the resets and reload
			// below.
			if (returnToSearchWearer && saveOk) {
				navigateToWearersPage();
				return;
			}

			if (!createWorkOrder) {
				addWearerInventoryAction.resetWearerInventory();
			}

			if (!saveOk) {
				// After a failed save the pending list is reset before it is reloaded below.
				addWearerInventoryAction.resetWearerInventoryList();
			}
		}

		if (saveOk && createWorkOrder) {
			navigateToConfirmOrderTab();
		} else {
			addWearerInventoryAction.loadWearerInventory();
		}
	}

	public void navigateToTheNextStepAfterSavePhaseOutProduct() {

		if (addWearerInventoryAction.isCreateWorkOrder()) {
			navigateToConfirmOrderTab();
		}
	}

	public void navigateToConfirmOrderTab() {
		// Failing the workflow check clears the entry and keeps the user on the inventory step.
		if (!addWearerInventoryAction.isWearerInventoryWFCompleteValidation()) {
			addWearerInventoryAction.resetWearerInventory();
			return;
		}
		addWearerConfirmOrderAction.setWearer(addWearerInventoryAction.getWearer());
		addWearerConfirmOrderAction.setWearerEmployment(addWearerInventoryAction.getWearerEmployment());
		addWearerConfirmOrderAction.setWearerInventoryList(addWearerInventoryAction.getWearerInventoryList());
		// Runs after the three setters, so the confirm action has the wearer, employment and
		// inventory to work from.
		addWearerConfirmOrderAction.loadCreateWorkOrderLists();
		navigateToNextStep();
	}

	public void saveWearer(boolean addInvenory) {
		// A failed save stays on the information step with no navigation.
		if (addWearerInformationAction.saveWearer()) {
			if (addInvenory) {
				// The inventory step works on the wearer and employment just saved, so they are
				// copied over before its inventory is loaded.
				addWearerInventoryAction.setWearer(addWearerInformationAction.getAddWearerForm().getWearer());
				addWearerInventoryAction
						.setWearerEmployment(addWearerInformationAction.getAddWearerForm().getWearerEmployment());
				addWearerInventoryAction.loadWearerInventory();
				navigateToNextStep();

			} else {
				navigateToWearersPage();
			}
		}
	}

	public AddWearerConfirmOrderForm getAddWearerConfirmOrderForm() {
		return addWearerConfirmOrderAction.getAddWearerConfirmOrderForm();
	}

	public void setAddWearerConfirmOrderForm(AddWearerConfirmOrderForm addWearerConfirmOrderForm) {
		addWearerConfirmOrderAction.setAddWearerConfirmOrderForm(addWearerConfirmOrderForm);
	}

	public ArrayList<WearerInventory> getWearerInventoryList() {
		return wearerInventoryList;
	}

	public void setWearerInventoryList(ArrayList<WearerInventory> wearerInventoryList) {
		this.wearerInventoryList = wearerInventoryList;
	}

	public void saveWorkOrder() {
		// Returns to wearer search only when the confirm action reports the inventory tab view as
		// current.
		if (addWearerConfirmOrderAction.isCurrentAddWearerInventoryTabView()) {
			navigateToWearersPage();
		}
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("appmenu.garment.addWearer");
	}

}
