/*
 * Request-scoped JSF controller for scanning a residential item's ID code, showing where the item
 * currently is, and moving it to another client, optionally with a new flag. verifyGivenIDCode or
 * verifyIDCode checks the scanned code and loads the item whose ID is in the session attribute
 * FOUND_UNIQUEITEM_ID. On success it fills the injected form and builds the client and flag choice
 * lists through prepareClients and prepareAddFlag. moveItemToClient then performs the move on the
 * app server, posts the result message, and stores the returned label as bytes under the session
 * attribute "labelsAsBytes" for printLabel's download script. The form and those session
 * attributes are the state shared between calls, so verification has to run before a move.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.Plant;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.pwbresidential.MoveItemToClientForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;
import obvatia.webportal.validator.IDCodeResidentialValidator;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.inject.Inject;
import javax.inject.Named;
import javax.persistence.Inheritance;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.PrimeFaces;

@Named
@RequestScoped
@Inheritance
@AbsMainPage("/pages/pwbresidential/moveItemToClient")
public class MoveItemToClientAction extends AbstractMenuItemController {

	@Inject
	private MoveItemToClientForm form;

	/**
	 * Starts at 0, meaning not yet checked, for each request. VALIDATION_STATE_OK and
	 * VALIDATION_STATE_CANCEL choose whether the ok image or the error image is shown.
	 */
	private int validIdCodeState = 0;

	private static final int VALIDATION_STATE_OK = 1;
	private static final int VALIDATION_STATE_CANCEL = 2;

	
	/**
	 * Fills the take-out fields from the given strings before verifying. The scanned-ID field is
	 * disabled first because resetFields does nothing while it is disabled, so a failed
	 * verification keeps these values on screen.
	 */
	public void verifyGivenIDCode(String clientStr, String productCode, String productDesc, String finishingMethodStr) 
	{
		form.setDisabledScannedIDField(true);
		form.setTakeOutClientName(clientStr);
		
		
		if (productDesc != null)
		{
			// For example, code "A12" with description "Shirt" gives "A12 Shirt", or just "Shirt"
			// when the user wants the description only.
			form.setTakeOutProductDesc(isProductDescriptionOnly() ? productDesc : (productCode + " " + productDesc));
			
			form.setTakeOutFinishingMethod(finishingMethodStr);
		}
		else
		{
			form.setTakeOutProductDesc(Utils.translate("residentialgarment.detail.unassigned"));
			form.setTakeOutFinishingMethod(Utils.translate("residentialgarment.detail.unassigned"));
		}
		
		
		verifyIDCode(null);
		
	}
	
	
	/**
	 * The code is first checked by IDCodeResidentialValidator against the current customer's
	 * default business unit. Only then is the item looked up, by the ID already stored in the
	 * session.
	 */
	public void verifyIDCode(ActionEvent e) 
	{
		HttpSession session = Utils.getSession();
		String scannedID = form.getScannedID();
		
		if(IDCodeResidentialValidator.validate(scannedID,
											   Utils.getCurrentCustomer().getDefaultBU().getID(),
											   3))
		{
			try 
			{
				Object verifResult = (Object) session.getAttribute("FOUND_UNIQUEITEM_ID");
				DTOUniqueResidentialItemWeb uri = null;
				
				if (verifResult != null)
				{
					// A missing session ID or a null result both lead to the "item does not exist"
					// branch below.
					uri = ProxyAppServer.getInstance().getPWBMgr(null).loadUniqueResidentialItemForWeb( (Long)verifResult, Utils.getWebLanguagesDTO() );
					
					if(uri != null)
					{
						if (!uri.getClientName().isEmpty())
							form.setTakeOutClientName( uri.getClientName() );
						else
							form.setTakeOutClientName( "" );
						
						if(uri.getFinishingMethodDesc()!=null)
							form.setTakeOutFinishingMethod(uri.getFinishingMethodDesc());
						else
							form.setTakeOutFinishingMethod(Utils.translate("moveitemtoclient.unnasignedlabel"));
						
						
						if(uri.getProductDesc()!=null) 
							form.setTakeOutProductDesc(isProductDescriptionOnly() ? uri.getProductDesc() : (uri.getProductCode() + " " + uri.getProductDesc()));
						else
							form.setTakeOutProductDesc(Utils.translate("moveitemtoclient.unnasignedlabel"));
						
						// The take-out client ID must be set before prepareClients, which reads it
						// to build its selection criteria.
						form.setTakeOutClientID( uri.getClientID() );

						// Resetting the selection to 0, the "please select" entry, makes
						// refreshButtonsEnable disable the save button until a client is picked.
						form.setSelectedClientID(0);
						refreshButtonsEnable();
						prepareClients();
						prepareAddFlag();
						setValidIdCodeState(VALIDATION_STATE_OK);
						session.setAttribute("scanOK", true);
						// The field is re-enabled only on success, so later calls to resetFields
						// can clear the form again.
						form.setDisabledScannedIDField(false);
					}
				}
				
				// This is reached when no item ID is in the session or the item could not be
				// loaded.
				if(verifResult == null || uri == null){
					setValidIdCodeState(VALIDATION_STATE_CANCEL);
					FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, 
							Utils.getMessageResourceString( FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.errorUINotExists", null , FacesContext.getCurrentInstance().getViewRoot().getLocale()), null);
					FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
					form.setScannedID("");
				}

			} catch (Exception t) {
				setValidIdCodeState(VALIDATION_STATE_CANCEL);
				Logger.log("", t);
				form.setScannedID("");
				FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, t.getMessage(), null);
				FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
			}
		}
		else
		{
			setValidIdCodeState(VALIDATION_STATE_CANCEL);
			// setValidIdCodeState has already reset the form under the same condition, so this
			// second reset repeats that work.
			if(!form.isDisabledScannedIDField()) resetFields();
		}
		
	}
	
	/**
	 * Returns false when there is no current web user.
	 */
	public boolean isProductDescriptionOnly()
	{
		WEBUser webUser =  Utils.getCurrentWebUser();
		
		return (webUser != null && webUser.isProductDescriptionOnly());
	 

	}
 
	/**
	 * Looks up the item again from the scanned code, the customer and the web user's plant. If the
	 * lookup throws, the exception goes to ExceptionHandler and uniqueItemID keeps -1. The label
	 * file is built in the finally block whether or not the move succeeds.
	 */
	public void moveItemToClient(boolean calledFromResidentialGarmentDialog) 
	{
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		long uniqueItemID = -1;
		try {
			uniqueItemID = ProxyAppServer.getInstance().getPWBMgr(null).existsUniqueResidentialItemForIDcode( form.getScannedID(), Utils.getCurrentCustomer().getID(), false, webUser.getPlant().getID() ).getID();
		} catch (NumberFormatException e) {
			ExceptionHandler.handle(e);
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}

		long flagID = form.getSelectedFlagID();

		ArrayList<UniqueResidentialItemFlag> flagsToChange = new ArrayList<UniqueResidentialItemFlag>();
		
		// A flagID of 0 is the "please select" entry, so no flag is added.
		if (flagID > 0) 
		{
			UniqueResidentialItemFlag uriFlag = new UniqueResidentialItemFlag( -1 );
			uriFlag.setUniqueResidentialItemID(uniqueItemID);
			uriFlag.setStartDate( new java.sql.Date(System.currentTimeMillis()) );
			// Resolves the full Flag from the list that prepareAddFlag cached on the form.
			Flag flag = getFlagFormList(flagID);
			uriFlag.setFlagType(flag.getFlagType());
			uriFlag.setAllDescriptions(flag.getAllDescriptions());
			uriFlag.setCode( flag.getCode() );
			// 'I' marks the flag for insertion
			uriFlag.setDbFlag( 'I' );
	
			flagsToChange.add( uriFlag );
		}

		IPrintQueue labelToPrint = null;
		try 
		{
			// Returns the print queue whose text becomes the label bytes.
			labelToPrint = ProxyAppServer.getInstance().getPWBMgr(null).moveUniqueResidentialItemFromWeb(form.getSelectedClientID(), uniqueItemID, flagID, flagsToChange, webUser.getLoginName(), form.isReprintLabel());
			
			// Clearing these session markers makes the next scan start without a previously found
			// item.
			session.removeAttribute( "FOUND_UNIQUEITEM_ID" );
			
			session.removeAttribute( "scanOK" );
			String destinationClient = "";

			// If no entry matches the selected client, the message names an empty destination.
			for( SelectItem si : form.getClients() )
			{
				if(((Long)si.getValue()).longValue() == form.getSelectedClientID())
				{
					destinationClient = (String)si.getLabel();
				}
			}
			
			String message = Utils.translate("message.moveItemToClient1") + " " + form.getScannedID() + " " + Utils.translate("message.moveItemToClient2") + " " + destinationClient + ".";
			
			// From the garment dialog, the flash scope carries the client ID, the tab and the
			// message to the next view. Otherwise the message is shown at once under
			// "scanMessage".
			if (calledFromResidentialGarmentDialog)
			{
				Faces.setFlashAttribute("client", form.getTakeOutClientID());
				Faces.setFlashAttribute("client.tab", 0);
				
				Faces.setFlashAttribute("viewClientAction.previous.move.client", message);
				
				
			}
			else
			{
				FacesContext.getCurrentInstance().addMessage("scanMessage", new FacesMessage(FacesMessage.SEVERITY_INFO, message, null));
			}
			
			
			Utils.logWebUserAction(WebEventType.MOVE_ITEM_TO_CLIENT, form.getScannedID());

			// Reads the flash message back as a growl message. setKeepMessages lets the queued
			// messages survive a redirect.
			String previousMessage = (String) Faces.getFlashAttribute("viewClientAction.previous.move.client");
			FacesContext.getCurrentInstance().addMessage("viewClientActionGrowlMessage", new FacesMessage(FacesMessage.SEVERITY_INFO, previousMessage, null));

			FacesContext.getCurrentInstance().getExternalContext().getFlash().setKeepMessages(true);

			form.setSaveAndMoveNextEnabled(false);
			
		} 
		catch (Exception t)
		{
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Update residential garment flags", t, FacesContext.getCurrentInstance());

		}
		finally
		{
			try 
			{
				// If the move failed and labelToPrint is null, this throws an IOException with a
				// translated text, which is shown as an error.
				createBytesForPrintLabelServlet(labelToPrint);
			} catch (Exception ioe) 
			{
				FacesContext.getCurrentInstance().addMessage("scanMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, ioe.getMessage(), null));
				MainServlet.logStackTrace(ioe);
				Logger.log(ioe);
			}
		}
		
	}

	 	
	public void printLabel()
	{
		if (form.isReprintLabelVisible() && form.isReprintLabel())
		{
			PrimeFaces.current().executeScript("downloadLabel('" + FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath() + "/printLabels');");
		} 
		UtilsController.navigateFromPage("/pages/pwbresidential/client/viewClient");
	}



	
	/**
	 * Synchronized on this controller instance. The charset comes from the plant setting
	 * EXPORTCHARSET and falls back to 0 if the setting cannot be read. Only a null queue raises an
	 * error; other failures are logged, and no bytes are stored.
	 */
	private synchronized void createBytesForPrintLabelServlet(IPrintQueue posToPrint) throws IOException
	{
			if (posToPrint == null) {
				throw new IOException(Utils.translate("error.generatelabelfile"));
			} 

			HttpSession session = Utils.getSession();

			try {

				Plant plant = (Plant) session.getAttribute("plant");
			
				int chset = 0;
				try {
					chset = ((Integer) ProxyAppServer.getInstance().getSettingValueNoMsg(plant, "EXPORTCHARSET")).intValue();
				} catch (Exception ex) {
					MainServlet.logStackTrace(ex);
					Logger.log(ex);
					chset = 0;
				}

				String charsetName = ABSStringUtils.getCharsetForSystemSetting(chset);
				Charset asciiCharset = Charset.forName(charsetName);

				StringBuilder sb = null;
				sb = posToPrint.getStringBuilderToPrint();

				
				byte[] bytes = sb.toString().getBytes(asciiCharset);
				session.setAttribute("labelsAsBytes", bytes);

			} catch (Exception e) {
				MainServlet.logStackTrace(e);
			}
		}
	
	
	
	
	
	

	/**
	 * The reset clears the form only if the scanned-ID field is enabled.
	 */
	public void moveItemToClientAndMoveNext()
	{
		moveItemToClient(false);
		resetFields();
	}

	/**
	 * Does nothing when the take-out client ID is -1, so the old list stays. Otherwise it rebuilds
	 * the list: a 0 "please select" entry, then one entry per resident, labelled "number, name".
	 */
	public void prepareClients() 
	{
		long clientID = form.getTakeOutClientID();
		if (clientID != -1) 
		{
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer", 1, Utils.getCurrentCustomer().getID(), 9);

			sc.addCondition("client_ID", 2, clientID, 9);
			sc.addCondition("calledForMoveClientItem", 1, "Y", 9);
			sc.addCondition("clientType", 2, 1, 9);

			form.setClients(new ArrayList<SelectItem>());
			
			form.getClients().add(new SelectItem(Long.valueOf(0L), Utils.translate("option.pleaseSelect")));

			
			ArrayList<ClientResident> clientResidents = null;
			try 
			{
				clientResidents = (ArrayList<ClientResident>) ProxyAppServer.getInstance().getPWBMgr(null).getAllResidentsForWeb(sc , null, false, Utils.getWebLanguagesDTO());

				if (clientResidents != null) 
				{
					for (ClientResident cr : clientResidents) 
					{
						form.getClients().add(new SelectItem(Long.valueOf(cr.getID()), cr.getClientNumber() + ", " + cr.getName()));
					}
				}
			} catch (Exception t) {
				Logger.log("", t);
				MainServlet.logStackTrace(t);
			}

		}
	}
	
	/**
	 * Linear search of the flags cached by prepareAddFlag; returns null when no ID matches.
	 */
	public Flag getFlagFormList(long flagID) 
		{
			for ( Flag flag : form.getFlagsList()) 
			{
				if(flag.getID() == flagID)
					return (flag);
				
			}
			
			return null;
		}

	/**
	 * Fetches the flags matching the flag-type and web-use conditions, then translates their
	 * descriptions for the user and plant languages and sorts them by description. The filtered
	 * Flag objects are stored in flagsList so a selected ID can be mapped back to its Flag.
	 */
	public void prepareAddFlag() 
	{
		form.setFlags( new ArrayList<SelectItem>() );
		
		form.getFlags().add(new SelectItem(Integer.valueOf(0), Utils.translate("option.pleaseSelect")));

		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("flagType", 1, 4L, 9);
		sc.addCondition("useinwebapplication", 1, Boolean.TRUE, 9);

		try {
			WEBUser webUser =  Utils.getCurrentWebUser();
			Plant plant = (Plant) Utils.getSessionAttribute("webuserPlant");

			List<Flag> uniflags = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Flag.class);
			WEBUtilities.prepareMLCollection( uniflags, webUser.getLanguage(), plant.getLanguage(),null);
			WEBUtilities.sortCollection( uniflags , "strDescription");

			ArrayList<Flag> flagsToAdd = new ArrayList<Flag>();
	
			
			for (Flag flag : uniflags)
			{
				// Auto flags are listed only when they are marked auto-not-selectable.
				if (flag.isAutoFlag() && !flag.isAutoNotSelectableFlag())
					continue;
		
				String flagDesc = Utils.getDescriptionBasedOnLanguage(flag);
					if (flagDesc != null)
					{
						form.getFlags().add(new SelectItem(String.valueOf(flag.getID()), flagDesc));
						flagsToAdd.add(flag);
					}
					else
					{
						// Without a description in the user's language, the flag code is used as
						// the label.
						MainServlet.logInfo("Residential Garment Detail Action : Garment Flag Description NULL");
	
						form.getFlags().add(new SelectItem(String.valueOf(flag.getID()), flag.getCode()));
						flagsToAdd.add(flag);
					}
				}
			
			form.setFlagsList(flagsToAdd);
		} catch (Exception t) {
			Logger.log("", t);
			MainServlet.logStackTrace(t);
		}
	}

	public void refreshButtonsEnable() 
	{
		// The button is enabled only for a real client ID; 0 is the placeholder.
		form.setSaveAndMoveNextEnabled(form.getSelectedClientID() > 0);
	}
	
	
	/**
	 * Skipped while the scanned-ID field is disabled, which protects the fields filled by
	 * verifyGivenIDCode.
	 */
	private void resetFields()
	{
		if(!form.isDisabledScannedIDField())
		{
			form.setSaveAndMoveNextEnabled(false);
			form.setScannedID("");
			form.setTakeOutClientName("");
			form.setTakeOutFinishingMethod("");
			form.setTakeOutProductDesc("");
			form.setClients( new ArrayList<SelectItem>());
			form.setFlags( new ArrayList<SelectItem>());
		}
	}
	
	
	public int getValidIdCodeState() {
		return validIdCodeState;
	}

	public void setValidIdCodeState(int validIdCodeState) {
		// A cancel state clears the form before the state is stored.
		if(validIdCodeState == VALIDATION_STATE_CANCEL) {
			resetFields();
		}

		this.validIdCodeState = validIdCodeState;
	}

	public MoveItemToClientForm getForm() {
		return form;
	}

	public void setForm(MoveItemToClientForm form) {
		this.form = form;
	}

	public boolean isOkImageVisible() {
		return getValidIdCodeState() == VALIDATION_STATE_OK;
	}

	public boolean isErrorImageVisible() {
		return getValidIdCodeState() == VALIDATION_STATE_CANCEL;
	}
}
