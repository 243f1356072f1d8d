/*
 * Loads one resident client, by the ID passed in the flash attribute "client", and exposes its
 * fields to a view-scoped page. Dates are converted between java.util.Date and java.sql.Date. The
 * ABS max date serves as the stored value meaning "no date": it is read back as null for birth and
 * inactive dates. postConstruct loads the client, then its flag, department and room, and fills
 * the room choices for the selected department through loadDepartmentRoomList. Most accessors read
 * through client, so they need a loaded client.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ViewClientForm extends GenericForm<ClientResident> {

	private ClientResident client;

	private long flagID;
	
	private long selectedDepartmentId;

	private List<SelectItem> departmentRoomList = new ArrayList<SelectItem>();

	private long selectedRoomId;

	private Date clientInactiveDate;

	@PostConstruct
	public void postConstruct() {

		// A null or negative ID leaves client null, and the method then returns before any
		// department or room field is set.
		Long clientID = (Long)Utils.getToSetFlashAttribute("client");
		
		try {
			if (null != clientID && clientID > -1) {
				setClient(
					(ClientResident) ProxyAppServer.getInstance().getPWBMgr(null).getClient(clientID));
				// getDateInactive turns the max-date value into null, and the code below then
				// defaults it to the current time.
				clientInactiveDate = getDateInactive();
			}
		} catch (ServerArchipelException e) {
			// On a server error the message is reported to the faces context and client stays
			// null, so the early return below applies.
			WEBUtilities.handleException("Error in loading client", e, FacesContext.getCurrentInstance());
		}
				
		if (client == null)
			return;

		// -1 stands for a client with no flag.
		setFlagID(client.getFlag() != null ? client.getFlag().getID() : -1L);
		// The department ID must be set before loadDepartmentRoomList, which queries rooms by
		// selectedDepartmentId.
		setSelectedDepartmentId(client.getDepartmentRoom().getDepartment().getID());
		loadDepartmentRoomList();
		setSelectedRoomId(client.getDepartmentRoom().getID());

		if (clientInactiveDate == null)
			clientInactiveDate = new Date(System.currentTimeMillis());
	}

	/**
	 * Builds one SelectItem per room of selectedDepartmentId, with the room ID as value and the
	 * room number as label. On any exception the error is reported and the previous list stays in
	 * place.
	 */
	public void loadDepartmentRoomList() {

		try {
			ArrayList<DepartmentRoom> departmentRooms = ProxyAppServer
					.getInstance().getCustomerMgr(null)
					.getDepartmentRoomsByDepartment(selectedDepartmentId);
			ArrayList<SelectItem> depts = new ArrayList<SelectItem>();
			for (int i = 0; i < departmentRooms.size(); i++) {

				DepartmentRoom room = departmentRooms.get(i);
				depts.add(new SelectItem(room.getID(), room.getRoomNumber()));
			}
			// The list is swapped in only after every room has been converted, so a failure
			// partway through never leaves it half filled.
			departmentRoomList = depts;
		} catch (Exception ex) {
			WEBUtilities.handleException("LoadDepartmentRoomList init action",
					ex, FacesContext.getCurrentInstance());
		}
	}
	
	@Override
	public void initSearchModel() {

		
	}

	@Override
	public String getExportFilename() {

		return null;
	}

	@Override
	public String getExportTitle() {

		return null;
	}

	public ClientResident getClient() {

		return client;
	}

	public void setClient(ClientResident client) {

		this.client = client;
	}

	public void setBirthDate(Date birthday) {

		// A null birth date is stored as null, not as the max-date value used for the inactive
		// date.
		client.setBirthDate(birthday == null ? null : new java.sql.Date(birthday.getTime()));
	}

	public Date getBirthDate() {

		if (client != null && client.getBirthDate() != null) {			
			// Comparing LocalDate values ignores the time of day. A birth date equal to the max
			// date is shown as empty.
			boolean isMaxDate = ABSDateUtils.getABSMaxDate().toLocalDate().isEqual(client.getBirthDate().toLocalDate());
			return isMaxDate ? null : new Date(client.getBirthDate().getTime());
		}

		return null;
	}

	public Date getDateInactive() {

		java.sql.Date clientDtInactive = client != null ? client.getDateInactive() : null;
 
		// An inactive date equal to the max date means "still active" and is returned as null.
		if (clientDtInactive != null && ABSDateUtils.compareSQLDates(clientDtInactive, ABSDateUtils.getABSMaxDate()) == 0)
			return null;
		
		return clientDtInactive;
	}

	public Date getDateActive() {

		// This needs both a loaded client and a non-null active date.
		return new Date(client.getDateActive().getTime());
	}

	public void setDateActive(Date dateActive) {

		client.setDateActive(new java.sql.Date(dateActive.getTime()));
	}

	public void setDateInactive(Date inactiveDate) {
		
		// Null is stored as the max date, so the getter above returns null again on the next read.
		client.setDateInactive(inactiveDate == null ? ABSDateUtils.getABSMaxDate() : new java.sql.Date(inactiveDate.getTime()));
	}
	
	public String getSendInvoiceToLabel() {

		if (client != null && client.getBillingInfo() != null) {

			// Codes 0, 1 and 2 map to translated labels. Any other code, or a missing client or
			// billing info, gives "".
			switch (client.getBillingInfo().getSendInvoiceTo()) {
				case 0: 				
					return Utils.translate("option.clientForm.sendInvTo1");
				case 1:					
					return Utils.translate("option.clientForm.sendInvTo2");
				case 2:					
					return Utils.translate("option.clientForm.sendInvTo3");
			}
		}
		
		return "";
	}

	public long getFlagID() {
		
		return flagID;
	}

	public void setFlagID(long flagID) {
		
		this.flagID = flagID;
	}

	public void setSendInvoiceTo(int sendInvoiceTo) {
		
		// The int is narrowed to a byte, so only values from -128 to 127 survive unchanged.
		client.getBillingInfo().setSendInvoiceTo((byte)sendInvoiceTo);
	}
	
	public int getSendInvoiceTo() {
		
		return client.getBillingInfo().getSendInvoiceTo();
	}

	public long getSelectedDepartmentId() {
		
		return selectedDepartmentId;
	}

	public void setSelectedDepartmentId(long selectedDepartmentId) {
		
		this.selectedDepartmentId = selectedDepartmentId;
	}

	public Date getClientInactiveDate() {
		
		return clientInactiveDate;
	}

	public void setClientInactiveDate(Date clientInactiveDate) {
		
		this.clientInactiveDate = clientInactiveDate;
	}

	public List<SelectItem> getDepartmentRoomList() {
		
		return departmentRoomList;
	}

	public void setDepartmentRoomList(List<SelectItem> departmentRoomList) {
		
		this.departmentRoomList = departmentRoomList;
	}

	public long getSelectedRoomId() {
		
		return selectedRoomId;
	}

	public void setSelectedRoomId(long selectedRoomId) {
		
		this.selectedRoomId = selectedRoomId;
	}
}
