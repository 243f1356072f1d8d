/*
 * Holds state for the label pages and dialog; the form runs no logic of its own. The view and
 * other code write the scan ID, the chosen client, product, finishing method, washing process and
 * colour, and the option lists through the setters. initSearchModel does nothing, so no search
 * model exists. The export overrides give a fixed file name and a translated title. The option
 * lists start empty, so a page can bind to them before anything is loaded.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.product.Product;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The labels of a client: the scanned ID code and the product, finishing method, washing process and colour it is
 * assigned to (assign-labels page and dialog), the client's labels per product (labels tab of the client card) and the
 * choices of the print-labels dialog.
 */
@Named
@ViewScoped
public class AssignLabelsForm extends GenericForm<CustomerProdSizeFM> {

	private static final long serialVersionUID = 1L;

	private String scanID;
	/**
	 * A selectedClientID of 0 (the default) is what the form holds until a client is set.
	 */
	private long selectedClientID;
	private boolean showFromClientScreen;
	/**
	 * Stored only; disabling the client choice is left to the page that reads it.
	 */
	private boolean cmbClientDisabled;
	private List<SelectItem> clients = new ArrayList<>();
	/**
	 * Unlike the option lists, this starts null; readers must handle null until
	 * setOriginalProductList is called.
	 */
	private List<Product> originalProductList;
	private List<SelectItem> products = new ArrayList<>();
	private List<SelectItem> colors = new ArrayList<>();
	private List<SelectItem> finishingMethods = new ArrayList<>();
	private List<SelectItem> washingProcess = new ArrayList<>();
	/**
	 * The four chosen IDs start at -1 rather than the long default 0, so an unset choice reads as
	 * -1 until a setter stores a value.
	 */
	private long selectedProductID = -1;
	private long finishingMethodID = -1;
	private long washingProcessID = -1;
	private long colorID = -1;
	private double price;
	private String remark;
	/**
	 * quantity starts at 0, while printQuantity below starts at 1.
	 */
	private int quantity;
	/**
	 * Null until setCurrentProduct is called.
	 */
	private CustomerProdSizeFM currentProduct;
	private int unassignedLabels;
	/**
	 * The setters store the given list reference itself, so later changes made through the
	 * caller's reference show up here too.
	 */
	private List<CustomerProdSizeFM> gridProducts = new ArrayList<>();
	/**
	 * Starts at 1, so a print dialog bound to it shows one copy before the user changes it.
	 */
	private int printQuantity = 1;
	private boolean printLabelsAssignLater;

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "ClientLabels";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("client.tab.labels");
	}

	public String getScanID() {
		return scanID;
	}

	public void setScanID(String scanID) {
		this.scanID = scanID;
	}

	public long getSelectedClientID() {
		return selectedClientID;
	}

	public void setSelectedClientID(long selectedClientID) {
		this.selectedClientID = selectedClientID;
	}

	public boolean isShowFromClientScreen() {
		return showFromClientScreen;
	}

	public void setShowFromClientScreen(boolean showFromClientScreen) {
		this.showFromClientScreen = showFromClientScreen;
	}

	public boolean isCmbClientDisabled() {
		return cmbClientDisabled;
	}

	public void setCmbClientDisabled(boolean cmbClientDisabled) {
		this.cmbClientDisabled = cmbClientDisabled;
	}

	public List<SelectItem> getClients() {
		return clients;
	}

	/**
	 * These list setters take ArrayList while the getters return List, so a caller holding any
	 * other List type must wrap it in an ArrayList first.
	 */
	public void setClients(ArrayList<SelectItem> clients) {
		this.clients = clients;
	}

	public List<Product> getOriginalProductList() {
		return originalProductList;
	}

	public void setOriginalProductList(ArrayList<Product> originalProductList) {
		this.originalProductList = originalProductList;
	}

	public List<SelectItem> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<SelectItem> products) {
		this.products = products;
	}

	public List<SelectItem> getColors() {
		return colors;
	}

	public void setColors(ArrayList<SelectItem> colors) {
		this.colors = colors;
	}

	public List<SelectItem> getFinishingMethods() {
		return finishingMethods;
	}

	public void setFinishingMethods(ArrayList<SelectItem> finishingMethods) {
		this.finishingMethods = finishingMethods;
	}

	public List<SelectItem> getWashingProcess() {
		return washingProcess;
	}

	public void setWashingProcess(ArrayList<SelectItem> washingProcess) {
		this.washingProcess = washingProcess;
	}

	public long getSelectedProductID() {
		return selectedProductID;
	}

	public void setSelectedProductID(long selectedProductID) {
		this.selectedProductID = selectedProductID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public long getWashingProcessID() {
		return washingProcessID;
	}

	public void setWashingProcessID(long washingProcessID) {
		this.washingProcessID = washingProcessID;
	}

	public long getColorID() {
		return colorID;
	}

	public void setColorID(long colorID) {
		this.colorID = colorID;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public CustomerProdSizeFM getCurrentProduct() {
		return currentProduct;
	}

	public void setCurrentProduct(CustomerProdSizeFM currentProduct) {
		this.currentProduct = currentProduct;
	}

	public int getUnassignedLabels() {
		return unassignedLabels;
	}

	public void setUnassignedLabels(int unassignedLabels) {
		this.unassignedLabels = unassignedLabels;
	}

	public List<CustomerProdSizeFM> getGridProducts() {
		return gridProducts;
	}

	public void setGridProducts(List<CustomerProdSizeFM> gridProducts) {
		this.gridProducts = gridProducts;
	}

	public int getPrintQuantity() {
		return printQuantity;
	}

	public void setPrintQuantity(int printQuantity) {
		this.printQuantity = printQuantity;
	}

	public boolean isPrintLabelsAssignLater() {
		return printLabelsAssignLater;
	}

	public void setPrintLabelsAssignLater(boolean printLabelsAssignLater) {
		this.printLabelsAssignLater = printLabelsAssignLater;
	}
}
