/*
 * Backs a view-scoped rooms page that lists the current customer's department rooms and edits room
 * details through the injected RoomsForm. On construction it resets the form and builds the
 * department and room-status dropdowns. searchAction then fetches rooms from the customer manager
 * and keeps only those whose department ID matches a department in the session attribute
 * "departments". setEditMode and clearRoomFields fill or reset the detail fields, and
 * loadDistributionPoints refills the distribution point choices for the chosen department.
 * Exceptions go to WEBUtilities.handleException instead of propagating.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.pwb.DepartmentRoomWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.model.pwbresidential.RoomsForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage(value="/pages/pwbresidential/rooms")
public class RoomsAction extends AbstractSearchController{
	
	@Inject
	private RoomsForm form;
	
	@PostConstruct
	public void initFilters() {
		form.setRooms(null);
		// -1 is the value of the "key.all" entry built in initFilterRoomStatus.
		form.setFilterStatusValue(-1);
		initFilterDepartments();	
		initFilterRoomStatus();
		// An empty label keeps the no-data text hidden until the first search.
		form.setNoDataLabel("");
	}
	
	@Override
	public void searchAction() {
		// Set before the try so the label is shown even when the fetch fails.
		form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
		try {
			// Cleared first, so a failed fetch or a missing session department list leaves the
			// table empty rather than showing earlier results.
			form.setRooms(null);
			@SuppressWarnings("unchecked")
			ArrayList<Department> userDepartmentsList = (ArrayList<Department>) Utils.getSession().getAttribute("departments");
			ArrayList<DepartmentRoomWeb> rooms = ProxyAppServer.getInstance().getCustomerMgr(null).
					getDepartmentRoomsForWeb(Utils.getCurrentCustomer().getID(),form.getSelectedDepartmentId(),form.getRoomStatus(),form.isActiveRoomsOnly());
			// If either list is null, rooms stay null. The break stops a room from being added
			// twice when the session list repeats a department ID.
			if ( userDepartmentsList != null && rooms != null ) {
				ArrayList<DepartmentRoomWeb> roomsForWebUserDepartments = new ArrayList<DepartmentRoomWeb>();
				for ( int i = 0; i < rooms.size(); i++ ) {
					DepartmentRoomWeb room = rooms.get(i);
					for ( int j = 0; j < userDepartmentsList.size(); j++ ) {
						Department userDep = userDepartmentsList.get(j);
						if ( room.getDepartment().getID() == userDep.getID() ) {
							roomsForWebUserDepartments.add(room);
							break;							
						}
					}
				}				
				form.setRooms(roomsForWebUserDepartments);
				// An empty result both queues a global message and sets the table's no-data label.
				if ( roomsForWebUserDepartments == null || roomsForWebUserDepartments.isEmpty() ) {
					Utils.addGlobalErrorMessage("table.message.noinformationfound");
					form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
				}
			}
		} catch (Exception e) {
			WEBUtilities.handleException("", e, FacesContext.getCurrentInstance());
		}
	}
	
	public void initFilterRoomStatus() {
		form.setAllRoomStatuses(new ArrayList<SelectItem>());
		form.getAllRoomStatuses().add(new SelectItem(Integer.valueOf(0),Utils.translate("rooms.status.free")));
		form.getAllRoomStatuses().add(new SelectItem(Integer.valueOf(1),Utils.translate("rooms.status.inuse")));
		// -1 selects all statuses.
		form.getAllRoomStatuses().add(new SelectItem(Integer.valueOf(-1),Utils.translate("key.all")));
	}
	
	public void initFilterDepartments() {
		HttpSession session = Utils.getSession();
		try {
			ArrayList<Department> departmentFirstList =  ProxyAppServer.getInstance().getCustomerMgr(null).getDepartmentsWithRooms(Utils.getCurrentCustomer().getID());
			@SuppressWarnings("unchecked")
			ArrayList<Department> userDepartmentsList = (ArrayList<Department>) session.getAttribute("departments");
			ArrayList<SelectItem> departmentList = new ArrayList<SelectItem>();
			ArrayList<SelectItem> departmentDetailList = new ArrayList<SelectItem>();
			// The "all" entry (-1L) is always first, even when the manager returns no departments.
			departmentList.add(new SelectItem(Long.valueOf(-1L),	Utils.translate("option.all")));
			if ( departmentFirstList != null ) {
				for ( int i = 0; i < departmentFirstList.size(); i++ ) {
					Department dep = departmentFirstList.get(i);
					// If the session holds no department list, this loop throws and the catch
					// below reports it, leaving the form's lists unchanged.
					for ( int j = 0; j < userDepartmentsList.size(); j++ ) {
						Department userDep = userDepartmentsList.get(j);
						if ( dep.getID() == userDep.getID() ) {
							SelectItem item = new SelectItem(dep.getID(),form.getDepartmentFormattedLabel(dep));
							departmentList.add(item);
							// The same item goes to both lists, but only active departments reach
							// the second one.
							if(dep.isActive()){
								 departmentDetailList.add(item);
							 }	
						}
					}
				}
			}
			// Stores the unfiltered list, which getDepartment searches.
			form.setOriginalDepartmentList(departmentFirstList);
			form.setDepartmentsList(departmentList);
			form.setDepartmentsActiveList(departmentDetailList);
		} catch (Exception e) {
			WEBUtilities.handleException("", e, FacesContext.getCurrentInstance());
		}
	}
	
	public void loadDistributionPoints() {
		try {
			ArrayList<DistributionPoint> distribPoints = ProxyAppServer
					.getInstance()
					.getCustomerMgr(null)
					.getDistributionPointsForCustomerAndDepartment(
							Utils.getCurrentCustomer().getID(),
							form.getDepartmentDetailsID());
			// Stays null when the manager returns null, so the form then gets a null list rather
			// than an empty one.
			ArrayList<SelectItem> dsitributionList = null;
			if (distribPoints != null) {
				dsitributionList = new ArrayList<SelectItem>();
				for (int i = 0; i < distribPoints.size(); i++) {
					DistributionPoint w = distribPoints.get(i);
					SelectItem item = new SelectItem(w.getID(),	form.getDistributionPointFormattedLabel(w));
					dsitributionList.add(item);
				}
			}
			form.setConsumptionPointList(dsitributionList);
			// Preselects the first point, so a freshly loaded list always has a valid choice.
			if (dsitributionList != null && !dsitributionList.isEmpty()) {
				form.setDistributionPointDetailsID(distribPoints.get(0).getID());
			}
		} catch (Exception t) {
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Load distributions points ", t,
					FacesContext.getCurrentInstance(), Utils
							.translate("prompt.rooms.room"));
		}
	}
	
	/**
	 * Linear search of the unfiltered department list by ID. It returns null when no department
	 * matches and relies on initFilterDepartments having stored that list.
	 */
	Department getDepartment(long depID) {
		for ( int i = 0; i < form.getOriginalDepartmentList().size(); i++ ) {
			Department dep = (Department) form.getOriginalDepartmentList().get(i);
			if ( dep.getID() == depID ) {
				return dep;
			}
		}
		return null;
	}

	public RoomsForm getForm() {
		return form;
	}

	public void setForm(RoomsForm form) {
		this.form = form;
	}
	
	/**
	 * The -1 IDs set by clearRoomFields keep the button disabled until a department, a
	 * distribution point and a room number are all given.
	 */
	public boolean isDetailsOKBtnDisabled() {
		return form.getDepartmentDetailsID() < 0 || 
				form.getDistributionPointDetailsID() < 0 ||
				(form.getRoomNumberDetails() == null || form.getRoomNumberDetails().isEmpty());
	}
	
	public void setEditMode() {
		DepartmentRoomWeb room = form.getSelectedRoom();
		form.setDepartmentDetailsID(room.getDepartment().getID());
		form.setRoomNumberDetails(room.getRoomNumber());
		form.setActiveDetails(room.isActive());
		form.setAddMode(false);
		// Must come first: loadDistributionPoints preselects the first point, and the next line
		// replaces it with the room's own point.
		loadDistributionPoints();
		form.setDistributionPointDetailsID(room.getDistributionPoint().getID());
	}
	
	public void clearRoomFields() {
		// -1L marks "nothing chosen" for isDetailsOKBtnDisabled.
		form.setDepartmentDetailsID(-1L);
		form.setDistributionPointDetailsID(-1L);
		form.setConsumptionPointList(new ArrayList<SelectItem>());
		form.setRoomNumberDetails("");
	}
	

}
