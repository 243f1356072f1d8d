/*
 * Declares the selections of the cost specification report as getter and setter pairs. It uses
 * pick list models for clients, departments, products and finishing methods. Each int choice has a
 * separate List of SelectItem beside it. The interface holds no state or defaults, so every value,
 * including the dates and the invoice number, is stored and validated by the implementing class.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Department;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.Client;
import obvatia.webportal.model.PickListModel;

import java.util.Date;
import java.util.List;

import javax.faces.model.SelectItem;

/**
 * The selections of the cost specification per client: by invoice (1) or by delivery dates (2), the clients,
 * departments, products and finishing methods, what is shown and how it is sorted.
 */
public interface IRptCostSpecPerClientForm {

	int getSelectionType();
	void setSelectionType(int selectionType);
	List<SelectItem> getSelectionTypeList();
	void setSelectionTypeList(List<SelectItem> selectionTypeList);
	/**
	 * Has no setter, so an implementation must work this value out from its other state rather
	 * than have it written by the page.
	 */
	boolean isDeliveryDateSelectionDisabled();
	/**
	 * A boxed Long, unlike the int and long selections, so it can hold null.
	 */
	Long getInvoiceNumber();
	void setInvoiceNumber(Long invoiceNumber);
	/**
	 * minDate and maxDate are set independently; nothing in the interface requires minDate not to
	 * be after maxDate.
	 */
	Date getMinDate();
	void setMinDate(Date minDate);
	Date getMaxDate();
	void setMaxDate(Date maxDate);
	PickListModel<Client> getClientPickListModel();
	void setClientPickListModel(PickListModel<Client> clientPickListModel);
	int getClientSelection();
	void setClientSelection(int clientSelection);
	List<SelectItem> getClientSelectionList();
	void setClientSelectionList(List<SelectItem> clientSelectionList);
	boolean isShowInvoicedToClient();
	void setShowInvoicedToClient(boolean showInvoicedToClient);
	boolean isShowNotInvoiced();
	void setShowNotInvoiced(boolean showNotInvoiced);
	int getLevel();
	void setLevel(int level);
	List<SelectItem> getLevelList();
	void setLevelList(List<SelectItem> levelList);
	int getSortOrder();
	void setSortOrder(int sortOrder);
	boolean isPageBreakPerClient();
	void setPageBreakPerClient(boolean pageBreakPerClient);
	List<SelectItem> getSortOrderList();
	void setSortOrderList(List<SelectItem> sortOrderList);
	PickListModel<Department> getDepartmentPickListModel();
	void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel);
	PickListModel<Product> getProductPickListModel();
	void setProductPickListModel(PickListModel<Product> productPickListModel);
	PickListModel<FinishingMethod> getFinishingMethodPickListModel();
	void setFinishingMethodPickListModel(PickListModel<FinishingMethod> finishingMethodPickListModel);

}
