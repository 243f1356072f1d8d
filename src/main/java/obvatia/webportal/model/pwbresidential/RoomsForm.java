/*
 * Keeps the page's state for one view only: no method here fetches or saves anything, so callers
 * fill and read every list and value through the getters and setters. The selected room is not a
 * field of its own but the selected object of GenericForm. The room status has two setters that
 * write one field.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.pwb.DepartmentRoomWeb;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The rooms page: the department and room status filters, the rooms found and the fields of the add/edit dialog.
 */
@Named
@ViewScoped
public class RoomsForm extends GenericForm<DepartmentRoomWeb> {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts null while the other lists start empty, so a page that reads it before setRooms gets
	 * null.
	 */
	private List<DepartmentRoomWeb> rooms;
	private List<SelectItem> departmentsList = new ArrayList<>();
	private List<SelectItem> departmentsActiveList = new ArrayList<>();
	/**
	 * Keeps the Department objects themselves, beside the SelectItem lists that carry only a value
	 * and a label for each dropdown entry.
	 */
	private List<Department> originalDepartmentList = new ArrayList<>();
	/**
	 * Starts at -1, like the two dialog IDs below, until a caller sets a department.
	 */
	private long selectedDepartmentId = -1;
	// the room status filter: 0 free, 1 in use, -1 all
	private int roomStatus = -1;
	private List<SelectItem> allRoomStatuses = new ArrayList<>();
	private boolean activeRoomsOnly;
	/**
	 * The department and distribution point chosen in the dialog; both start at -1.
	 */
	private long departmentDetailsID = -1;
	private long distributionPointDetailsID = -1;
	private List<SelectItem> consumptionPointList = new ArrayList<>();
	private String roomNumberDetails;
	private boolean activeDetails;
	private boolean addMode;

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		// A fixed, untranslated name, unlike the export title, which is looked up in the user's
		// language.
		return "Rooms";
	}

	@Override
	public String getExportTitle() {
		// Utils.translate falls back to the key itself when the bundle lacks it, so a missing
		// entry shows prompt.rooms.rooms instead of failing.
		return Utils.translate("prompt.rooms.rooms");
	}

	public String getDepartmentFormattedLabel(Department department) {
		// Passes the number's text, a width of 12 and a space as pad character to rightPadAndTrim,
		// then adds one space and the description; a null description shows as the text null.
		return ABSStringUtils.rightPadAndTrim(String.valueOf(department.getNumber()), 12, ' ') + " " + department.getDescription();
	}

	public String getDistributionPointFormattedLabel(DistributionPoint point) {
		// Builds the label the same way for a distribution point, from its distribution point
		// number.
		return ABSStringUtils.rightPadAndTrim(String.valueOf(point.getDistributionPointNumber()), 12, ' ') + " " + point.getDescription();
	}

	/** The room the dialog shows (the row chosen in the list). */
	public DepartmentRoomWeb getSelectedRoom() {
		// Delegates to GenericForm, so setting the room here or the selected object there changes
		// the same value.
		return getSelectedObject();
	}

	public void setSelectedRoom(DepartmentRoomWeb room) {
		setSelectedObject(room);
	}

	public List<DepartmentRoomWeb> getRooms() {
		return rooms;
	}

	public void setRooms(List<DepartmentRoomWeb> rooms) {
		this.rooms = rooms;
	}

	public List<SelectItem> getDepartmentsList() {
		return departmentsList;
	}

	public void setDepartmentsList(ArrayList<SelectItem> departmentsList) {
		this.departmentsList = departmentsList;
	}

	public List<SelectItem> getDepartmentsActiveList() {
		return departmentsActiveList;
	}

	public void setDepartmentsActiveList(ArrayList<SelectItem> departmentsActiveList) {
		this.departmentsActiveList = departmentsActiveList;
	}

	public List<Department> getOriginalDepartmentList() {
		return originalDepartmentList;
	}

	public void setOriginalDepartmentList(ArrayList<Department> originalDepartmentList) {
		this.originalDepartmentList = originalDepartmentList;
	}

	public long getSelectedDepartmentId() {
		return selectedDepartmentId;
	}

	public void setSelectedDepartmentId(long selectedDepartmentId) {
		this.selectedDepartmentId = selectedDepartmentId;
	}

	public int getRoomStatus() {
		return roomStatus;
	}

	public void setRoomStatus(int roomStatus) {
		this.roomStatus = roomStatus;
	}

	/** The room status filter's value (the same as the room status). */
	public void setFilterStatusValue(int filterStatusValue) {
		// Writes roomStatus, the field setRoomStatus also writes, so either setter changes the one
		// value that getRoomStatus returns.
		this.roomStatus = filterStatusValue;
	}

	public List<SelectItem> getAllRoomStatuses() {
		return allRoomStatuses;
	}

	public void setAllRoomStatuses(List<SelectItem> allRoomStatuses) {
		this.allRoomStatuses = allRoomStatuses;
	}

	public boolean isActiveRoomsOnly() {
		return activeRoomsOnly;
	}

	public void setActiveRoomsOnly(boolean activeRoomsOnly) {
		this.activeRoomsOnly = activeRoomsOnly;
	}

	public long getDepartmentDetailsID() {
		return departmentDetailsID;
	}

	public void setDepartmentDetailsID(long departmentDetailsID) {
		this.departmentDetailsID = departmentDetailsID;
	}

	public long getDistributionPointDetailsID() {
		return distributionPointDetailsID;
	}

	public void setDistributionPointDetailsID(long distributionPointDetailsID) {
		this.distributionPointDetailsID = distributionPointDetailsID;
	}

	public List<SelectItem> getConsumptionPointList() {
		return consumptionPointList;
	}

	public void setConsumptionPointList(ArrayList<SelectItem> consumptionPointList) {
		this.consumptionPointList = consumptionPointList;
	}

	public String getRoomNumberDetails() {
		return roomNumberDetails;
	}

	public void setRoomNumberDetails(String roomNumberDetails) {
		this.roomNumberDetails = roomNumberDetails;
	}

	public boolean isActiveDetails() {
		return activeDetails;
	}

	public void setActiveDetails(boolean activeDetails) {
		this.activeDetails = activeDetails;
	}

	public boolean isAddMode() {
		return addMode;
	}

	public void setAddMode(boolean addMode) {
		this.addMode = addMode;
	}
}
