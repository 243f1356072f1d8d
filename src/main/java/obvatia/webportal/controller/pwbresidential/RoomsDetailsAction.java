/*
 * A dialog bean that creates, updates and deletes rooms using only the detail fields of the
 * injected RoomsAction's form. Create and update build a DepartmentRoom that names its department
 * and distribution point by id alone, save it through the customer manager, and then rerun the
 * rooms search. Delete removes the room from the current table list instead of searching again.
 * isDisabled reports whether the selected room, once stored, has client residents.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.DepartmentRoomWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.DialogController;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@ViewScoped
@AbsMainPage(value="/pages/pwbresidential/rooms")
public class RoomsDetailsAction extends DialogController{
	
	@Inject
	private RoomsAction roomsAction;


	@Override
	public void createAction() {
		try {
			DepartmentRoom depRoom = new DepartmentRoom();
			depRoom.setDepartment(new Department(roomsAction.getForm().getDepartmentDetailsID()));
			depRoom.setDistributionPoint(new DistributionPoint(roomsAction.getForm().getDistributionPointDetailsID()));
			depRoom.setRoomNumber(roomsAction.getForm().getRoomNumberDetails());
			// New rooms are always created active; the active checkbox is only read on update.
			depRoom.setActive(true);
			long newId = ProxyAppServer.getInstance().getCustomerMgr(null).genericCreate(depRoom);
			// The id returned by genericCreate is copied back onto the new room.
			depRoom.setID(newId);
			// The department comes from the unfiltered list so that its number can go into the log
			// entry.
			Department dep = roomsAction.getDepartment(roomsAction.getForm().getDepartmentDetailsID());
			Utils.logWebUserAction(WebEventType.DEPARTMENT_ROOM_ADD, dep.getNumber() + " "+depRoom.getRoomNumber());
			// Rerunning the search shows the new room under the current filters.
			roomsAction.searchAction();			
		} catch (Exception t) {
			FacesContext.getCurrentInstance().validationFailed();
			WEBUtilities.handleException("Create Room", t, FacesContext.getCurrentInstance(),Utils.translate("prompt.rooms.room"),"messagesDetails", FacesMessage.SEVERITY_ERROR);
		}		
	}

	@Override
	public void removeAction() {
		try {
			DepartmentRoomWeb room = roomsAction.getForm().getSelectedRoom();
			ProxyAppServer.getInstance().getCustomerMgr(null).genericDelete(room.getID(), DepartmentRoom.class);
			// The table list is rebuilt without the deleted id and keeps its order, with no
			// further server call.
			ArrayList<DepartmentRoomWeb> list = new ArrayList<DepartmentRoomWeb>();
			for ( DepartmentRoomWeb r : roomsAction.getForm().getRooms() ) {
				if ( r.getID() != room.getID() ) {
					list.add(r);
				}
			}
			roomsAction.getForm().setRooms(list);
			// The log uses the selected room that is still in memory after the delete.
			Utils.logWebUserAction(WebEventType.DEPARTMENT_ROOM_REMOVE, room.getDepartment().getNumber() + " "+room.getRoomNumber());
		} catch (Exception t) {
			FacesContext.getCurrentInstance().validationFailed();
			WEBUtilities.handleException("Delete Room", t, FacesContext.getCurrentInstance(),Utils.translate("prompt.rooms.room"),"messagesDetails", FacesMessage.SEVERITY_ERROR);
		}		
	}

	@Override
	public void updateAction() {
		try {
			DepartmentRoomWeb room = roomsAction.getForm().getSelectedRoom();
			DepartmentRoom depRoom = new DepartmentRoom(room.getID());
			depRoom.setDepartment(new Department(roomsAction.getForm().getDepartmentDetailsID()));
			depRoom.setDistributionPoint(new DistributionPoint(roomsAction.getForm().getDistributionPointDetailsID()));
			depRoom.setRoomNumber(roomsAction.getForm().getRoomNumberDetails());
			depRoom.setActive(roomsAction.getForm().isActiveDetails());
			ProxyAppServer.getInstance().getCustomerMgr(null).genericUpdate(depRoom);
			// The log text comes from the selected room as it was loaded, so it holds the
			// department and room number from before the edit.
			Utils.logWebUserAction(WebEventType.DEPARTMENT_ROOM_EDIT, room.getDepartment().getNumber() + " "+room.getRoomNumber());
			roomsAction.searchAction();
		} catch (Exception t) {
			FacesContext.getCurrentInstance().validationFailed();
			WEBUtilities.handleException("Update Room", t, FacesContext.getCurrentInstance(),Utils.translate("prompt.rooms.room"),"messagesDetails", FacesMessage.SEVERITY_ERROR);
		}		
	}

	@Override
	public boolean isDisabled() {
		DepartmentRoomWeb room = roomsAction.getForm().getSelectedRoom();
		boolean existsClientResident = false;
		// Ids of 0 or below return false without a server call; when the check throws, the error
		// is reported and false is returned.
		if ( room.getID() > 0 ) {
			try {
				existsClientResident = ProxyAppServer.getInstance().getCustomerMgr(null).existsClientResident(room.getID());
			} catch (Exception t) {
				FacesContext.getCurrentInstance().validationFailed();
				WEBUtilities.handleException("Delete Room", t, FacesContext.getCurrentInstance(),Utils.translate("prompt.rooms.room"),"messagesDetails", FacesMessage.SEVERITY_ERROR);
			}
		}
		return existsClientResident;
	}

}
