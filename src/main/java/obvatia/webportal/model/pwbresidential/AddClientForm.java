/*
 * Backs a JSF add/edit page for one residential client. On construction it reads a client ID from
 * the flash scope and either loads that client from the application server or builds a new one
 * with ID -1. It then fills the invoice-recipient and payment-type dropdowns with translated
 * labels. Most getters and setters read and write straight through to the held ClientResident,
 * converting dates between java.util.Date and java.sql.Date and mapping empty values, so
 * postConstruct must run before the view binds any of them. onInactiveDateChanged is an input
 * listener that reports when the active date lies after the inactive date.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.pwb.ClientBillingInfo;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class AddClientForm extends GenericForm<ClientResident> implements IAddClientForm{

	private ClientResident client;
	private boolean addMode;
	private List<SelectItem> departmentsList = new ArrayList<SelectItem>();//Department
	private List<SelectItem> departmentRoomList = new ArrayList<SelectItem>();//DepartmentRoom
	private List<SelectItem> clientCategoryList = new ArrayList<SelectItem>();
	private List<SelectItem> sendInvoiceToList = new ArrayList<SelectItem>();
	private List<SelectItem> paymentByList = new ArrayList<SelectItem>();
	private List<SelectItem> bankInstitutionsList = new ArrayList<SelectItem>();
	private long selectedDepartmentId;
	private long selectedDepartmentRoomId;
	private long selectedClientCategoryId;
	private ClientInvoiceCategory clientInvoiceCategory;
	private boolean disableInvoiceTo;
	private boolean disableInvoiceBy;

	/**
	 * Order matters: loadClient must run first, because the last step writes to the client it
	 * provides. The laundry flag is set in both add and edit mode, replacing whatever a loaded
	 * client held.
	 */
	@PostConstruct
	public void postConstruct(){
		loadClient();
		loadSendInvoiceTolist();
		loadPaymentByList();
		client.setLaundryServicesParticipant(true);
	}

	private void loadClient(){
		Long clientID = (Long) Faces.getFlashAttribute("client");
		
		// A missing flash value or -1 means add mode: a fresh client with ID -1 is created, and
		// clientID is set to -1 so the branch below takes the default-value path.
		if(clientID == null || clientID==-1){
			client = new ClientResident(-1l) ;
			clientID = -1l;
		}
		
		try {
			// Example: flash value 42 loads client 42 from the server and switches to edit mode.
			// With -1 the new client is kept, and today's date becomes its active date if none is
			// set.
			if (clientID > -1){
				client = (ClientResident) ProxyAppServer.getInstance().getPWBMgr(null).getClient(clientID);
				setAddMode(false);
			}
			else{ //set default values for AddMode
				setAddMode(true);
				if(client.getDateActive() == null)
					client.setDateActive(new java.sql.Date((System.currentTimeMillis())));
			}
			// Makes sure a billing-info object exists in both modes, so the send-invoice-to getter
			// and setter find one after a load.
			if(client.getBillingInfo() == null){
				client.setBillingInfo(new ClientBillingInfo());
			}
			
		} catch (ServerArchipelException e) {
			// Server failures are reported through the page's faces context instead of being
			// thrown, so the bean is still constructed.
			WEBUtilities.handleException("Error in loading client",e,FacesContext.getCurrentInstance());
		}
	}

	private void loadSendInvoiceTolist(){
		// The SelectItem values 0, 1 and 2 are the codes that setSendInvoiceTo writes into billing
		// info; the labels come from translation keys.
		ArrayList<SelectItem> sendInvTo = new ArrayList<SelectItem>(3);
		//translations
		/*
		[0=Customer 
		,1=Contact person 
		,2=Client] 
		 */
		sendInvTo.add(new SelectItem(0, Utils.translate("option.clientForm.sendInvTo1")));
		sendInvTo.add(new SelectItem(1, Utils.translate("option.clientForm.sendInvTo2")));
		sendInvTo.add(new SelectItem(2, Utils.translate("option.clientForm.sendInvTo3")));
		this.setSendInvoiceToList(sendInvTo);
	}
	

	private void loadPaymentByList() {
		// Label keys are numbered by position, not by code: paymentType4 labels code 3 and
		// paymentType5 labels code 5.
		ArrayList<SelectItem> paymentType = new ArrayList<SelectItem>(6);
		// payment codes 0-3, 5 and 6 are offered; 4 is left out
		paymentType.add(new SelectItem(0, Utils.translate("option.clientForm.paymentType1")));
		paymentType.add(new SelectItem(1, Utils.translate("option.clientForm.paymentType2")));
		paymentType.add(new SelectItem(2, Utils.translate("option.clientForm.paymentType3")));
		paymentType.add(new SelectItem(3, Utils.translate("option.clientForm.paymentType4")));
		paymentType.add(new SelectItem(5, Utils.translate("option.clientForm.paymentType5")));
		paymentType.add(new SelectItem(6, Utils.translate("option.clientForm.paymentType6")));
		this.setPaymentByList(paymentType);
	}
	
	/**
	 * Inherited hooks are left empty or return null: this form builds no search model and has no
	 * export file name or title.
	 */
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

	public boolean isAddMode() {
		return addMode;
	}

	public void setAddMode(boolean addEditMode) {
		this.addMode = addEditMode;
	}

	/**
	 * Non-positive numbers are shown as null so the input stays empty; for example, a new client
	 * with number 0 shows a blank field.
	 */
	public Long getClientNumber() {
		return client.getClientNumber() > 0 ? client.getClientNumber() : null;
	}

	/**
	 * Inverse of the getter: a cleared field (null) is stored as 0.
	 */
	public void setClientNumber(Long clientNumber) {
		client.setClientNumber(clientNumber != null ? clientNumber.longValue() : 0l);
	}

	public List<SelectItem> getDepartmentsList() {
		return departmentsList;
	}

	public void setDepartmentsList(List<SelectItem> departmentsList) {
		this.departmentsList = departmentsList;
	}

	public List<SelectItem> getDepartmentRoomList() {
		return departmentRoomList;
	}

	public void setDepartmentRoomList(List<SelectItem> departmentRoomList) {
		this.departmentRoomList = departmentRoomList;
	}

	public long getSelectedDepartmentId() {
		return selectedDepartmentId;
	}

	public void setSelectedDepartmentId(long selectedDepartmentId) {
		this.selectedDepartmentId = selectedDepartmentId;
	}

	public long getSelectedDepartmentRoomId() {
		return selectedDepartmentRoomId;
	}

	public void setSelectedDepartmentRoomId(long selectedDepartmentRoomId) {
		this.selectedDepartmentRoomId = selectedDepartmentRoomId;
		// Also gives the client a new DepartmentRoom built from this ID alone, so the selection is
		// carried on the client; the client must already be loaded.
		client.setDepartmentRoom(new DepartmentRoom(selectedDepartmentRoomId));
	}

	public long getSelectedClientCategoryId() {
		return selectedClientCategoryId;
	}

	public void setSelectedClientCategoryId(long selectedClientCategoryId) {
		this.selectedClientCategoryId = selectedClientCategoryId;
	}

	public List<SelectItem> getClientCategoryList() {
		return clientCategoryList;
	}

	public void setClientCategoryList(List<SelectItem> clientCategoryList) {
		this.clientCategoryList = clientCategoryList;
	}

	public java.util.Date getDateActive() {
		return client.getDateActive();
	}

	/**
	 * The date setters copy the millisecond value into a java.sql.Date for the client, and null
	 * clears the date; the getters return the stored value as a java.util.Date.
	 */
	public void setDateActive(java.util.Date dateActive) {
		client.setDateActive(dateActive != null ? new java.sql.Date(dateActive.getTime()) : null);
	}

	public java.util.Date getDateInactive() {
		return client.getDateInactive();
	}

	public void setDateInactive(java.util.Date dateInactive) {
		client.setDateInactive(dateInactive != null ? new java.sql.Date(dateInactive.getTime()) : null);
	}

	public java.util.Date getBirthDate() {
		return client.getBirthDate();
	}

	public void setBirthDate(java.util.Date birthDate) {
		client.setBirthDate(birthDate != null ? new java.sql.Date(birthDate.getTime()) : null);
	}

	public List<SelectItem> getSendInvoiceToList() {
		return sendInvoiceToList;
	}

	public void setSendInvoiceToList(List<SelectItem> sendInvoiceToList) {
		this.sendInvoiceToList = sendInvoiceToList;
	}

	/**
	 * The int from the dropdown is narrowed to byte, which holds the offered codes 0 to 2. If
	 * there is no billing info, the value is dropped.
	 */
	public void setSendInvoiceTo(int sendInvoiceTo){//[0=Customer ,1=Contact person ,2=Client] 
		if (client.getBillingInfo() != null)
			client.getBillingInfo().setSendInvoiceTo((byte)sendInvoiceTo);
	}

	/**
	 * Falls back to 0 when no billing info exists, so the dropdown then shows the first option.
	 */
	public int getSendInvoiceTo(){//Return [0=Customer ,1=Contact person ,2=Client] 
		return client.getBillingInfo() != null ? client.getBillingInfo().getSendInvoiceTo() : 0;
	}

	public List<SelectItem> getPaymentByList() {
		return paymentByList;
	}

	public void setPaymentByList(List<SelectItem> paymentByList) {
		this.paymentByList = paymentByList;
	}

	public List<SelectItem> getBankInstitutionsList() {
		return bankInstitutionsList;
	}

	public void setBankInstitutionsList(List<SelectItem> bankInstitutionsList) {
		this.bankInstitutionsList = bankInstitutionsList;
	}

	public boolean isDisableInvoiceTo() {
		return disableInvoiceTo;
	}

	public void setDisableInvoiceTo(boolean disableInvoiceTo) {
		this.disableInvoiceTo = disableInvoiceTo;
	}

	public boolean isDisableInvoiceBy() {
		return disableInvoiceBy;
	}

	public void setDisableInvoiceBy(boolean disableInvoiceBy) {
		this.disableInvoiceBy = disableInvoiceBy;
	}

	public ClientInvoiceCategory getClientInvoiceCategory() {
		return clientInvoiceCategory;
	}

	public void setClientInvoiceCategory(ClientInvoiceCategory clientInvoiceCategory) {
		this.clientInvoiceCategory = clientInvoiceCategory;
	}

	/**
	 * View helpers that test a code passed in from the page: gender 1 and 2, and send-invoice-to
	 * 0, 1 and 2. For any other value each of them returns false.
	 */
	public boolean isGenderMale(int gender) {
		return gender == 1;
	}

	public boolean isGenderFemale(int gender) {
		return gender == 2;
	}

	public boolean isSendInvoiceToCustomer(int senInvoiceTo) {
		return senInvoiceTo == 0;
	}

	public boolean isSendInvoiceToContactPerson(int senInvoiceTo) {
		return senInvoiceTo == 1;
	}

	public boolean isSendInvoiceToClient(int senInvoiceTo) {
		return senInvoiceTo == 2;
	}

	/**
	 * Does nothing unless both dates are set. Both are converted to java.sql.Date for
	 * ABSDateUtils.compareSQLDates; a positive result queues the translated end-before-start error
	 * on component id idMessage22. The dates themselves are kept as entered.
	 */
	public void onInactiveDateChanged(){
		if (this.getDateActive() == null || this.getDateInactive() == null )
			return;
		java.sql.Date d1 = new java.sql.Date(this.getDateActive().getTime());
		java.sql.Date d2 = new java.sql.Date(this.getDateInactive().getTime());
		if(ABSDateUtils.compareSQLDates(d1, d2) > 0){
			FacesContext.getCurrentInstance().addMessage("idMessage22",
					new FacesMessage(FacesMessage.SEVERITY_ERROR,Utils.translate("error.endDateSmallerThanStartDate"),null));
		}
	}

}
