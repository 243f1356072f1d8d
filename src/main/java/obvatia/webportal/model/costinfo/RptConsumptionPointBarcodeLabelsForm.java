/*
 * Backs a barcode-label report form with two linked pick lists: departments and the distribution
 * points belonging to them. On construction the department list is filled from the session
 * attribute "departments", and this bean registers as its listener. Each "valueChanged" event then
 * rebuilds the distribution-point list from the departments on the target side, or from every
 * available department when none is chosen. isDistributionPointSelectionEnabled lets the view
 * offer point selection only when exactly one department is chosen.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class RptConsumptionPointBarcodeLabelsForm extends AbstractBean implements PropertyChangeListener {

	private PickListModel<Department> departmentPickListModel = new PickListModel<>();
	private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();

	@PostConstruct
	public void postConstruct() {
		try {
			// Must run first, because the distribution-point load below reads the department pick
			// list this call fills.
			initDepartments();
			initializeDistributionPointsForSelectedDepartments();
		} catch (Exception t) {
			WEBUtilities.handleException("Display Report Cosnumption Point Barcode Labels form", t, FacesContext.getCurrentInstance());
		}
	}

	private void initDepartments() {
		ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
		departmentPickListModel.initialize(departments);
		departmentPickListModel.addPropertyChangeListener(this);

	}

	/**
	 * An empty id list skips the server call and initializes the list with null. The selection is
	 * reset before the new data replaces the list.
	 */
	private void initDistributionPoints(ArrayList<Long> departmentIds) throws Exception {
		ArrayList<DistributionPoint> data = null;
		if (!departmentIds.isEmpty()) {
			data = ProxyAppServer.getInstance().getCustomerMgr(null).getDistributionPointsForMultipleDepartments(departmentIds, true);
		}
		this.distributionPointPickListModel.resetSelection();
		this.distributionPointPickListModel.initialize(data);
	}

	/**
	 * Returns true only when the department target list holds exactly one entry; null or any other
	 * count gives false.
	 */
	public boolean isDistributionPointSelectionEnabled() {
		List<AbsSelectItem> originalData = this.departmentPickListModel.getDualListModel().getTarget();
		if (originalData != null && originalData.size() == 1) {
			return true;
		}
		List<? extends SelectItem> selectedDepartments = this.departmentPickListModel.getDualListModel().getTarget();
		int numberOfDepsSelected = selectedDepartments == null ? 0 : selectedDepartments.size();
		return 1 == numberOfDepsSelected;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt == null) {
			return;
		}
		// Events other than "valueChanged", and a null event, are ignored, so only a change in the
		// department selection reloads the points.
		if (!"valueChanged".equals(evt.getPropertyName())) {
			return;
		}
		initializeDistributionPointsForSelectedDepartments();
	}

	private void initializeDistributionPointsForSelectedDepartments() {
		ArrayList<Long> departmentIds = new ArrayList<Long>();
		List<AbsSelectItem> selectedDepartmentItems;
		selectedDepartmentItems = this.departmentPickListModel.getDualListModel().getTarget();
		// no departments selected: use all available departments
		if (selectedDepartmentItems.isEmpty()) {
			selectedDepartmentItems = this.departmentPickListModel.getDualListModel().getSource();
		}
		for (AbsSelectItem si : selectedDepartmentItems) {
			departmentIds.add(si.getPersistentObjectId());
		}
		// Server failures are reported through the shared handler rather than thrown, since this
		// runs from both postConstruct and the change listener.
		try {
			initDistributionPoints(departmentIds);
		} catch (Exception t) {
			WEBUtilities.handleException("initDistributionPoints", t, Faces.getContext());
		}
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
		return distributionPointPickListModel;
	}

	public void setDistributionPointPickListModel(PickListModel<DistributionPoint> distributionPointPickListModel) {
		this.distributionPointPickListModel = distributionPointPickListModel;
	}

}
