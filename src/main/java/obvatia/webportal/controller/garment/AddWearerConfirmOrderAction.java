/*
 * A view-scoped JSF controller for the confirm step of ordering garments for one wearer
 * employment. loadCreateWorkOrderLists fetches the employment's inventory lines and fills the
 * injected AddWearerConfirmOrderForm with product summaries, reason codes, email options, delivery
 * dates and the required budget. buildReplaceData can pack the first two inventory lines into
 * replacement data on that same form. isCurrentAddWearerInventoryTabView then checks the budget
 * and generates the order through processReplacement. It also refreshes the inventory form and
 * returns whether the page may move on. wearerEmployment must be set before loading or saving, and
 * the workOrderGenerated field carries the generation outcome back from processReplacement.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerInventoryModification;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderNotCompleteException;
import obvatia.dto.DTONumber;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.garment.DTOWoGenerationWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.CustomInformationAction;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.model.garment.AddWearerConfirmOrderForm;
import obvatia.webportal.model.garment.ViewWearerInventoryForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;
import org.primefaces.util.SerializableSupplier;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/garment/searchWearer")
public class AddWearerConfirmOrderAction extends AbstractSearchController {

	/**
	 * Form holding what the page shows and edits. Every method except the navigation ones reads or
	 * writes it, so the load and save steps share state through it.
	 */
	@Inject
	private AddWearerConfirmOrderForm addWearerConfirmOrderForm;

	/**
	 * Receives the freshly reloaded inventories after each save attempt.
	 */
	@Inject
	private ViewWearerInventoryForm inventoryForm;

	/**
	 * Re-initialized with the employment ID only when a save ends successfully.
	 */
	@Inject
	private WearerOrdersAction wearerOrdersAction;

	private Wearer wearer;
	/**
	 * Dereferenced by the load, reload and DTO-building steps, so it must be set before any of
	 * them run.
	 */
	private WearerEmployment wearerEmployment;

	/**
	 * Filled by loadCreateWorkOrderLists. buildProductDescription iterates it without a null
	 * check, while getFutureDate and buildReplaceData tolerate null.
	 */
	private ArrayList<WearerInventory> wearerInventoryList;

	/**
	 * Reset to false at the start of processReplacement and set true only after the server returns
	 * a three-element result with all IDs positive.
	 */
	private boolean workOrderGenerated;

	public boolean isWearerGarmentBudget() {
		// The session attribute must hold a Boolean, because the cast value is unboxed into the
		// primitive return type.
		return (Boolean) Utils.getSessionAttribute("wearerGarmentsBudget");
	}

	public boolean isAllowWearerGarmentBudgetTrans() {
		// Needs both the session budget flag and a permission value of exactly 1. Because &&
		// short-circuits, the web user is only read when the budget flag is true.
		return (Boolean) Utils.getSessionAttribute("wearerGarmentsBudget")
				&& Utils.getCurrentWebUser().getAllowCreateBudgetTransactions() == 1;
	}

	/**
	 * Loads the inventory first because buildProductDescription and getFutureDate both read
	 * wearerInventoryList. Any exception is logged and reported, leaving the form filled only up
	 * to the failing step.
	 */
	public void loadCreateWorkOrderLists() {
		ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();
		WebLanguagesDTO languages = Utils.getWebLanguagesDTO();
		try {
			wearerInventoryList = proxyAppServer.getWebPortalMgr(null).getAllWearerInventoriesForWEB(
					getWearerEmployment().getID(), languages, webUser.isShowParentProduct());
			// The returned map is used below only to test whether any line is orderable.
			HashMap<String, Integer> map = buildProductDescription();
			addWearerConfirmOrderForm.setShowDeliveryTerms(false);
			// Phased delivery is disabled when the customer setting equals 2.
			addWearerConfirmOrderForm.setDisabledPhaseDelivery(customer.getPhasedDeliveryWO() == 2);
			// The last argument tells the server whether this is a replacement, judged by replace
			// data already present on the form.
			ArrayList<ReasonCode> reasons = proxyAppServer.getWebPortalMgr(null).getAllReasonCodesForWEB(languages,
					webUser.isAllowSales(), addWearerConfirmOrderForm.getReplaceData() != null);
			// A fresh list is used on every load so repeated loads do not duplicate entries.
			// Reason codes without a description are skipped.
			addWearerConfirmOrderForm.setReasons(new ArrayList<SelectItem>());
			for (int i = 0; i < reasons.size(); i++) {
				ReasonCode w = reasons.get(i);

				if (w.getStrDescription() != null) {
					addWearerConfirmOrderForm.getReasons().add(new SelectItem(Long.valueOf(w.getID()),
							w.getStrDescription()));
				}
			}

			// Email is offered only when the user's address is valid and at least one EmailSetting
			// matches the criteria. Both flags get the same value, so sending defaults to on
			// whenever it is possible.
			boolean isValid = ABSStringUtils.isValidEmail(webUser.getEmailAddress());
			boolean isSendEmail = false;
			if (isValid) {
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("documentType", 1, 5L, 9);

				List<EmailSetting> list = ProxyAppServer.getInstance().getWebPortalMgr(null)
						.genericGetAll(sc, EmailSetting.class);
				isSendEmail = !(list == null || list.isEmpty());
			}
			addWearerConfirmOrderForm.setValidEmail((isValid) && (isSendEmail));
			addWearerConfirmOrderForm.setSendEmail((isValid) && (isSendEmail));

			// The delivery-terms option is shown only if this PDF exists.
			// downloadDeliveryTermsFile builds the same path.
			String path = CustomInformationAction.getGenericFolderPath(ServletInitParams.getInstance()
					.getDocumentFilePath())
					+ "GarmentDeliveryTerms.pdf";
			File deliveryTermsFile = new File(path);
			if (deliveryTermsFile.exists()) {
				addWearerConfirmOrderForm.setShowDeliveryTerms(true);
				deliveryTermsFile = null;
			}
			// The earliest future activation date, which may be null, is sent to the delivery
			// manager as a long. The returned date seeds both the requested and the initial
			// delivery date.
			Date nextDeliveryDate = ABSDateUtils.fromLongToDate(proxyAppServer.getDeliveryMgr(null)
					.getNeededDateForWOrkOrderGeneration(ABSDateUtils.fromDateToLong(getFutureDate()),
							customer.getID(), -1L, 2, true, -1L, -1L, -1));
			addWearerConfirmOrderForm.setRequestedDeliveryDate(nextDeliveryDate);
			// The initial date is a separate object, so later edits to the requested date do not
			// change it.
			addWearerConfirmOrderForm.setInitialDeliveryDate(new java.util.Date(nextDeliveryDate.getTime()));
			// Clears the user's previous entries so each load starts blank.
			addWearerConfirmOrderForm.setSelectedReasonID(0L);
			addWearerConfirmOrderForm.setReferenceStr("");
			addWearerConfirmOrderForm.setRemark("");

			// Sums budget per piece times quantity to order. For example, lines of 15 × 2 and 10 ×
			// 1 give a required budget of 40.
			int budget = 0;
			if ((wearerInventoryList != null) && (!wearerInventoryList.isEmpty())) {
				WearerInventory wi = null;
				for (int i = 0; i < wearerInventoryList.size(); i++) {
					wi = wearerInventoryList.get(i);
					budget += wi.getActualBudgetFromPLPC() * wi.getToBeOrdered();
				}
			}
			addWearerConfirmOrderForm.setRequiredBudget(budget);

			// Counts the lines with a positive quantity whose inactive date compares after today.
			// The save question appears only when more than one such line exists and at least one
			// line is orderable.
			int totalIncreasedWearerInventoryLines = 0;
			if ((this.wearerInventoryList != null) && (!wearerInventoryList.isEmpty()) && (!map.isEmpty())) {
				Date today = new Date(System.currentTimeMillis());
				for (WearerInventory wi : wearerInventoryList) {

					if ((wi.getToBeOrdered() > 0) && (ABSDateUtils.compareSQLDates(today, wi.getDateInActive()) < 0)) {
						totalIncreasedWearerInventoryLines++;
					}
				}
				if (totalIncreasedWearerInventoryLines > 1) {
					addWearerConfirmOrderForm.setShowSaveWorkOrderQuestion(true);
				}
			}
		} catch (Exception t) {
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Show Add Wearer Workorder Form", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Groups orderable lines by their product-plus-size text, summing quantities. For example,
	 * lines "Jacket L" with 2 and "Jacket L" with 1 merge into one entry, "3 <pieces> Jacket L".
	 * The entries go to the form in HashMap order, so their sequence is not fixed.
	 */
	public HashMap<String, Integer> buildProductDescription() {
		Language webUserLanguage = Utils.getCurrentWebUserLanguage();
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (WearerInventory wi : getWearerInventoryList()) {
			String desc = wi.getProduct().getDescriptionBestCasePossible(true, webUserLanguage) + " "
					+ wi.getSizeDefinition().getDescriptionBestCasePossible(true, webUserLanguage);
			// Only lines with a positive quantity that canBeOrdered are counted.
			if ((wi.getToBeOrdered() > 0) && (wi.canBeOrdered())) {
				if (!map.containsKey(desc)) {
					map.put(desc, Integer.valueOf(wi.getToBeOrdered()));
				} else {
					Integer numberOfProds = map.get(desc);
					map.put(desc, Integer.valueOf(numberOfProds.intValue() + wi.getToBeOrdered()));
				}
			}
		}
		// Replaces the summary list on every call instead of appending to the old one.
		addWearerConfirmOrderForm.setProductDescription(new ArrayList<String>());
		Iterator<String> iterator = map.keySet().iterator();

		while (iterator.hasNext()) {
			String desc = iterator.next();
			Integer val = map.get(desc);
			addWearerConfirmOrderForm.getProductDescription().add(
					val + " " + Utils.translate("prompt.workorder.pieces") + " " + desc);
		}

		return map;
	}

	/**
	 * Returns the earliest activation date strictly after today's truncated date, or null when the
	 * list is null or holds no such date. For example, dates of yesterday, today+5 and today+2
	 * give today+2.
	 */
	public Date getFutureDate() {
		Date today = ABSDateUtils.getTruncSysdate();
		Date date = null;
		if (this.wearerInventoryList != null) {
			for (int i = 0; i < this.wearerInventoryList.size(); i++) {
				WearerInventory wearerInv = this.wearerInventoryList.get(i);
				if (ABSDateUtils.compareSQLDates(wearerInv.getDateActive(), today) > 0) {
					if (date == null) {
						date = wearerInv.getDateActive();
					} else if (ABSDateUtils.compareSQLDates(wearerInv.getDateActive(), date) < 0) {
						date = wearerInv.getDateActive();
					}
				}
			}
		}
		return date;
	}

	/**
	 * Builds downloadable content for the delivery-terms PDF, named after the file.
	 */
	public StreamedContent downloadDeliveryTermsFile() {

		String documentPath = CustomInformationAction.getGenericFolderPath(ServletInitParams.getInstance()
				.getDocumentFilePath())
				+ "GarmentDeliveryTerms.pdf";

		StreamedContent file = null;
		Logger.debug("intialize StreamedContent for " + documentPath);
		Path path = Paths.get(documentPath);
		// Kept as the content type only when probeContentType throws. Otherwise the probe result
		// replaces it.
		String contentType = "application/octet-stream";
		try {
			contentType = Files.probeContentType(path);
		} catch (IOException e) {
			Logger.log("Unable to get content type for path " + path, e);
		}
		try {
			file = DefaultStreamedContent.builder()
					.stream((SerializableSupplier & Serializable) () -> {
						try {
							return new FileInputStream(new File(documentPath));
						} catch (FileNotFoundException e1) {
							Logger.log("", e1);
						}
						return null;
					} )
					.contentType(contentType)
					.name(path.getFileName().toString())
					.build();
		} catch (Exception e) {
			Logger.log("", e);
		}
		Logger.debug("\treturns " + file);
		return file;
	}

	public void navigateToWearersPage() {
		// Always returns to the wearer search page.
		UtilsController.navigateFromPage("/pages/garment/searchWearer");
	}

	@Override
	public void navigateToPreviousPage() {
		// Navigates only when the current page is addWearer; on any other page the call does
		// nothing.
		if (getCurrentPage().equals("/pages/garment/addWearer")) {
			UtilsController.navigateFromPage("/pages/garment/searchWearer");
		}
	}

	@Override
	public void searchAction() {
		/*
		 * there is no need for this method.
		 */
	}

	/**
	 * Save action. It returns true only when an order was generated and either the email was sent
	 * or none was requested. A requested email that was not sent shows an info message and returns
	 * false.
	 */
	public boolean isCurrentAddWearerInventoryTabView() {
		ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();
		try {
			WearerEmployment wEmp = this.wearerEmployment;
			long id = -1L;
			boolean sent = false;
			// With an actual budget of 30 and a required budget of 40, the difference is -10. The
			// page then shows both amounts in a three-part translated message, and no order is
			// generated.
			if (wEmp.getActualBudget() - addWearerConfirmOrderForm.getRequiredBudget() < 0) {
				MainServlet.logInfo(" The needed budget exceeds the available budget, Please amend the entry!");

				java.lang.String messageText = Utils.getMessageResourceString(FacesContext.getCurrentInstance()
						.getApplication().getMessageBundle(), "error.wearerInventory.budgetExcedeed1", null, FacesContext
						.getCurrentInstance().getViewRoot().getLocale())
						+ " "
						+ addWearerConfirmOrderForm.getRequiredBudget()
						+ " "
						+ Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication()
								.getMessageBundle(), "error.wearerInventory.budgetExcedeed2", null, FacesContext
								.getCurrentInstance().getViewRoot().getLocale())
						+ " "
						+ wEmp.getActualBudget()
						+ " "
						+ Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication()
								.getMessageBundle(), "error.wearerInventory.budgetExcedeed3", null, FacesContext
								.getCurrentInstance().getViewRoot().getLocale());
				FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_FATAL, messageText, null);
				FacesContext.getCurrentInstance().addMessage("wearerWorkOrderMess", messageObj);
				return false;
			}
			// The sent flag comes from the return value, since the primitive arguments cannot
			// carry changes back.
			sent = processReplacement(proxyAppServer, webUser, customer, wEmp, id, sent);
			// Runs after every generation attempt that passed the budget check, whatever its
			// outcome, because processReplacement catches its own exceptions.
			Utils.getSession().removeAttribute("SWINGSUITDELIVERY");
			// Reloads even after a failed generation, so the inventory form reflects the database.
			reloadWearerInventoriesFromDB(webUser);

			if (!workOrderGenerated) {
				return false;
			}

			if (sent) {
				wearerOrdersAction.initializeOrders(wEmp.getID());
				return true;
			}

			if (!addWearerConfirmOrderForm.isSendEmail()) {
				wearerOrdersAction.initializeOrders(wEmp.getID());
				return true;
			}

			FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_INFO,
					Utils.translate("error.workorder.sendemail"), null);
			FacesContext.getCurrentInstance().addMessage(null, messageObj);
			return false;
		} catch (Exception t) {
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Save Workorder", t, FacesContext.getCurrentInstance());
		}
		return false;
	}

	/**
	 * Calls the replacement service when replace data is set, and otherwise builds a DTO for
	 * normal generation. The server result must have three elements: a list of Long IDs, a Boolean
	 * sent flag and a message string. Any other length shows the "inventory not changed" error.
	 */
	private boolean processReplacement(ProxyAppServer proxyAppServer, WEBUser webUser, Customer customer,
			WearerEmployment wEmp, long id, boolean sent) {
		try {
			workOrderGenerated = false;
			Date requestedDeliveryDate = new Date(addWearerConfirmOrderForm.getRequestedDeliveryDate().getTime());
			Object results[];
			if (addWearerConfirmOrderForm.getReplaceData() != null) {
				results = proxyAppServer.getGarmentMgr(null).replacementRenewalforWEB(customer.getID(),
						wEmp.getWearer().getID(), addWearerConfirmOrderForm.getReplaceData(),
						addWearerConfirmOrderForm.getReferenceStr(),
						ABSDateUtils.fromDateToLong(requestedDeliveryDate),
						addWearerConfirmOrderForm.getSelectedReasonID(), addWearerConfirmOrderForm.getRemark(),
						webUser.getLoginName(), webUser.getID(), addWearerConfirmOrderForm.isSendEmail(),
						customer.getDefaultBU());
			} else {
				DTOWoGenerationWeb dto = fillDTOForWoGenerationWeb(customer, webUser);
				results = proxyAppServer.getGarmentMgr(null).generateWorkOrderFromWEBAndSendEmail(dto);
			}
			if (results.length == 3) {
				ArrayList ids = (ArrayList) results[0];
				sent = ((Boolean) results[1]).booleanValue();
				String message = (String) results[2];
				try {
					// A non-positive ID shows the general error plus the server message and
					// returns with workOrderGenerated still false. Each valid ID reloads its work
					// order to log a create event with the wearer and work-order numbers.
					for (int i = 0; i < ids.size(); i++) {
						id = ((Long) ids.get(i)).longValue();
						if (id <= 0L) {
							FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_FATAL,
									Utils.translate("error.generateworkorders.general") + message, null);
							FacesContext.getCurrentInstance().addMessage("wearerWorkOrderMess", messageObj);
							return false;
						}
						long customerId = customer.getID();
						WorkOrder wo = proxyAppServer.getWebPortalMgr(null).getWorkOrderForWEB(customerId,
								id, Utils.getWebLanguagesDTO(), webUser.isShowParentProduct());

						Utils.logWebUserAction(WebEventType.WORKORDER_CREATE, wo.getWearerEmployment().getWearer()
								.getWearerNumber()
								+ " " + wo.getWorkOrderNumber());
					}
				} catch (Exception e) {
					MainServlet.logStackTrace(e);
				}
				// Cleared so the next save performs a normal generation unless buildReplaceData
				// runs again.
				addWearerConfirmOrderForm.setReplaceData(null);
				workOrderGenerated = true;
				return sent;
			}
			MainServlet.logInfo("AddWorkOrder : workOrder id :" + id);
			FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_FATAL,
					Utils.translate("error.garmentorder.inventorynotchanged"), null);
			FacesContext.getCurrentInstance().addMessage("wearerWorkOrderMess", messageObj);
			return false;

		} catch (WorkOrderNotCompleteException woe) {
			MainServlet.logStackTrace(woe);
			woe.printStackTrace();
			FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_FATAL,
					Utils.translate("error.workorder.inventoryincomplete"), null);
			FacesContext.getCurrentInstance().addMessage("wearerWorkOrderMess", messageObj);
		} catch (Exception thr) {
			MainServlet.logStackTrace(thr);
			Logger.log(thr.getMessage(), thr);
			WEBUtilities.handleException("Generate Work Order", thr, FacesContext.getCurrentInstance(), null,
					"workorderform:woSubmitButton", FacesMessage.SEVERITY_FATAL);
		}
		return false;
	}

	/*
	 * Reloads the wearer inventories from the data base, in order to refresh
	 * them in the WEB application (according to the changes that might have
	 * been done, like decreasing the to be ordered quantity when an order is
	 * generated)
	 */
	private void reloadWearerInventoriesFromDB(WEBUser webUser) {
		try {
			ArrayList<WearerInventory> inventories = ProxyAppServer.getInstance().getWebPortalMgr(null)
					.getAllWearerInventoriesForWEB(getWearerEmployment().getID(), Utils.getWebLanguagesDTO(),
							webUser.isShowParentProduct());

			// On failure the handler reports the error and the form keeps its previous
			// inventories.
			inventoryForm.setInventories(inventories);

		} catch (Exception e) {
			WEBUtilities.handleException("Error loading wearer inventory", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Copies the form values into the DTO for normal generation, converting the requested date to
	 * java.sql.Date.
	 */
	private DTOWoGenerationWeb fillDTOForWoGenerationWeb(Customer customer, WEBUser webUser) {
		DTOWoGenerationWeb dto = new DTOWoGenerationWeb();
		dto.setWearerEmpID(wearerEmployment.getID());
		dto.setReasonCodeID(addWearerConfirmOrderForm.getSelectedReasonID());
		dto.setRequestedDate(new Date(addWearerConfirmOrderForm.getRequestedDeliveryDate().getTime()));
		dto.setReference(addWearerConfirmOrderForm.getReferenceStr());
		dto.setAllowPhasedDelivery(addWearerConfirmOrderForm.isPhasedDelivery());
		// The session attribute must hold an Integer. Function use is obligated only when the
		// customer uses garment functions and this attribute equals 0.
		int ssWEARERFUNCTIONWEBPORTAL = (Integer) Utils.getSessionAttribute("WEARERFUNCTIONWEBPORTAL");
		dto.setGarmentFunctionObligated(customer.getCustomerInternetOptions().isGarmentsUseFunctions()
				&& ssWEARERFUNCTIONWEBPORTAL == 0);
		dto.setWebUserLoginName(webUser.getLoginName());
		dto.setWebUserID(webUser.getID());
		dto.setSendWorkOrdersViaEMail(addWearerConfirmOrderForm.isSendEmail());
		dto.setRemark(addWearerConfirmOrderForm.getRemark());

		// Both IDs default to -1 and are set on the DTO only when both are positive, that is, when
		// a product and a size were stored on the form.
		long productId = addWearerConfirmOrderForm.getProductForGeneratingWorkOrder() != null ? addWearerConfirmOrderForm
				.getProductForGeneratingWorkOrder().getID() : -1l;
		long sizeId = addWearerConfirmOrderForm.getSizeForGeneratingWorkOrder() != null ? addWearerConfirmOrderForm
				.getSizeForGeneratingWorkOrder().getID() : -1l;
		if (productId > 0 && sizeId > 0) {
			dto.setProductAndSizeIds(new DTONumber(productId, sizeId));
		}
		dto.setStartedFromWearerPortal(true);
		return dto;
	}

	public void buildReplaceData() {
		// the first inventory is replaced by the second one, so at least two are needed
		if (this.wearerInventoryList != null && this.wearerInventoryList.size() > 1) {
			// The values are positional, with no keys. The old line contributes its ID, product,
			// size, finishing method, max inventory, changes per week, emblem, three modification
			// IDs and activation date. The new line contributes the same fields except its ID. Any
			// missing reference becomes -1.
			WearerInventory wi = this.wearerInventoryList.get(0);
			WearerInventory replaceWi = this.wearerInventoryList.get(1);

			ArrayList<Object> replaceObjects = new ArrayList<Object>();
			replaceObjects.add(Long.valueOf(wi.getID()));
			replaceObjects.add(wi.getProduct() != null ? Long.valueOf(wi.getProduct().getID()) : Long.valueOf(-1L));
			replaceObjects.add(wi.getSizeDefinition() != null ? Long.valueOf(wi.getSizeDefinition().getID()) : Long
					.valueOf(-1L));
			replaceObjects.add(wi.getFinishingMethod() != null ? Long.valueOf(wi.getFinishingMethod().getID()) : Long
					.valueOf(-1L));
			replaceObjects.add(Long.valueOf(wi.getMaxInventory()));
			replaceObjects.add(Long.valueOf(wi.getChangesPerWeek()));
			replaceObjects.add(wi.getEmblemTemplate() != null ? Long.valueOf(wi.getEmblemTemplate().getID()) : Long
					.valueOf(-1L));

			@SuppressWarnings({ "rawtypes", "unchecked" })
			ArrayList<Long> modifs = new ArrayList(3);
			WearerInventoryModification m1 = wi.getModification((short) 1);
			WearerInventoryModification m2 = wi.getModification((short) 2);
			WearerInventoryModification m3 = wi.getModification((short) 3);
			modifs.add(m1 != null ? Long.valueOf(m1.getID()) : Long.valueOf(-1L));
			modifs.add(m2 != null ? Long.valueOf(m2.getID()) : Long.valueOf(-1L));
			modifs.add(m3 != null ? Long.valueOf(m3.getID()) : Long.valueOf(-1L));
			replaceObjects.add(modifs);

			replaceObjects.add(Long.valueOf(ABSDateUtils.fromDateToLong(wi.getDateActive())));

			// The replacement line's own inventory ID is not included.
			replaceObjects.add(replaceWi.getProduct() != null ? Long.valueOf(replaceWi.getProduct().getID()) : Long
					.valueOf(-1L));
			replaceObjects.add(replaceWi.getSizeDefinition() != null ? Long.valueOf(replaceWi.getSizeDefinition()
					.getID()) : Long.valueOf(-1L));
			replaceObjects
					.add(replaceWi.getFinishingMethod() != null ? Long.valueOf(replaceWi.getFinishingMethod().getID())
							: Long.valueOf(-1L));
			replaceObjects.add(Long.valueOf(replaceWi.getMaxInventory()));
			replaceObjects.add(Long.valueOf(replaceWi.getChangesPerWeek()));
			replaceObjects.add(replaceWi.getEmblemTemplate() != null ? Long.valueOf(replaceWi.getEmblemTemplate()
					.getID()) : Long.valueOf(-1L));

			@SuppressWarnings({ "rawtypes", "unchecked" })
			ArrayList<Long> replaceModifs = new ArrayList(3);
			WearerInventoryModification rm1 = replaceWi.getModification((short) 1);
			WearerInventoryModification rm2 = replaceWi.getModification((short) 2);
			WearerInventoryModification rm3 = replaceWi.getModification((short) 3);
			replaceModifs.add(rm1 != null ? Long.valueOf(rm1.getID()) : Long.valueOf(-1L));
			replaceModifs.add(rm2 != null ? Long.valueOf(rm2.getID()) : Long.valueOf(-1L));
			replaceModifs.add(rm3 != null ? Long.valueOf(rm3.getID()) : Long.valueOf(-1L));
			replaceObjects.add(replaceModifs);

			replaceObjects.add(Long.valueOf(ABSDateUtils.fromDateToLong(replaceWi.getDateActive())));

			addWearerConfirmOrderForm.setReplaceData(replaceObjects);

			// store in form to know what order will be generated
			addWearerConfirmOrderForm.setProductForGeneratingWorkOrder(replaceWi.getProduct() != null ? replaceWi
					.getProduct() : null);
			addWearerConfirmOrderForm.setSizeForGeneratingWorkOrder(replaceWi.getSizeDefinition() != null ? replaceWi
					.getSizeDefinition() : null);
		}
	}

	public AddWearerConfirmOrderForm getAddWearerConfirmOrderForm() {
		return addWearerConfirmOrderForm;
	}

	public void setAddWearerConfirmOrderForm(AddWearerConfirmOrderForm addWearerConfirmOrderForm) {
		this.addWearerConfirmOrderForm = addWearerConfirmOrderForm;
	}

	public ArrayList<WearerInventory> getWearerInventoryList() {
		return wearerInventoryList;
	}

	/**
	 * Replaces the list without recomputing the budget, summaries or dates derived from it.
	 */
	public void setWearerInventoryList(ArrayList<WearerInventory> wearerInventoryList) {
		this.wearerInventoryList = wearerInventoryList;
	}

	public Wearer getWearer() {
		return this.wearer;
	}

	public void setWearer(Wearer wearer) {
		this.wearer = wearer;
	}

	public WearerEmployment getWearerEmployment() {
		return this.wearerEmployment;
	}

	/**
	 * Must be called before loading or saving, because those steps read this employment's ID.
	 */
	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}
}
