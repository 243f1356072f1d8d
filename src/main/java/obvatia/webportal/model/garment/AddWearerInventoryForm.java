/*
 * Backs the page for entering one wearer inventory entry. Callers fill the option lists and the
 * domain lists behind them through setters, the page binds the selected IDs and quantities, and
 * the derived getters turn those IDs back into domain objects and display text. originalProducts
 * and originalSizes are the lookup tables for selectedProductID and selectedSizeID, so each
 * SelectItem list must be paired with its domain list for the lookups to succeed.
 * currentWearerInventory is the entry being shown; the display-description getters and
 * isProductAlreadyQuit read it, while resetWearerInventory clears only the form's own selections
 * and quantities. Descriptions follow the current web user's language and product-description-only
 * setting.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;
import org.primefaces.util.SerializableSupplier;

/**
 * View scope keeps the selections and option lists alive across postbacks of the same page, which
 * is why getProductImage builds a Serializable supplier.
 */
@Named
@ViewScoped
public class AddWearerInventoryForm extends AbstractBean {

	/**
	 * Entry shown on the page; it may be null, in which case the description getters that read it
	 * return an empty string and isProductAlreadyQuit uses the maximum date.
	 */
	private WearerInventory currentWearerInventory;

	/**
	 * Choices offered in the product combo; getSelectedProduct and getSupplierProductID search
	 * originalProducts, not this list, for the chosen ID.
	 */
	private ArrayList<SelectItem> products = new ArrayList<>();
	/**
	 * Domain products behind the combo; lookups scan it linearly by ID, so with duplicate IDs the
	 * first match wins.
	 */
	private java.util.List<Product> originalProducts = new ArrayList<Product>();	 

	private ArrayList<SelectItem> sizes = new ArrayList<>();

	/**
	 * Size records behind the sizes combo, looked up by getSelectedSizeDefinition through
	 * selectedSizeID.
	 */
	private ArrayList<ProductSize> originalSizes = new ArrayList<ProductSize>();	

	private ArrayList<SelectItem> finMethods = new ArrayList<>();

	private ArrayList<SelectItem> emblems = new ArrayList<>();

	private ArrayList<SelectItem> mod1 = new ArrayList<>();

	private ArrayList<SelectItem> mod2 = new ArrayList<>();

	private ArrayList<SelectItem> mod3 = new ArrayList<>();
	
	private String modGroupLabel1Desc;
	private String modGroupLabel2Desc;
	private String modGroupLabel3Desc;

	/**
	 * Selection IDs hold -1 for nothing chosen after resetWearerInventory; because the lookups
	 * compare by ID, -1 finds nothing unless some record carries that ID.
	 */
	private long selectedProductID;
	private long selectedSizeID;
	
	private long selectedFinMethodID;

	private int changesPerWeek;
	private int maxInventory;
	private int minValueInventory;

	private long selectedEmblemID;
	
	private int budgetValue;

	private java.util.Date startDate;
	private java.util.Date endDate;

	private String remark;

	private long selectedMod1ID;

	private long selectedMod2ID;

	private long selectedMod3ID;

	/**
	 * Flags the page reads to disable or hide controls; this class only stores them and never
	 * derives them itself.
	 */
	private boolean lastProduct;
	private boolean productsComboDisabled;
	private boolean hiddenEmblems;
	private boolean modificationsDisabled;
	
	private boolean maxInventoryDisabled;
	private boolean changesPerWeekDisabled;
	private boolean hiddenMaxInventory;
	private boolean hiddenChangesPerWeek;
	
	private int editMode;
	private boolean showCreateOrderButtonForEditMode;

	private String errorMessage;

	public AddWearerInventoryForm() {
		super();
	}

	@PostConstruct
	public void postConstruct() {
	}	

	public ArrayList<SelectItem> getProducts() {
		return products;
	}
	public void setProducts(ArrayList<SelectItem> products) {
		this.products = products;
	}
	public long getSelectedProductID() {
		return selectedProductID;
	}
	
	/**
	 * Scans originalProducts for selectedProductID and returns null when nothing matches, for
	 * example right after a reset to -1.
	 */
	public Product getSelectedProduct(){
		for (Product p : this.originalProducts) {
			if(p.getID() == this.selectedProductID)return p;
		}
		return null;
	}
	
	public SizeDefinition getSelectedSizeDefinition(){
		// The cast through the raw ArrayList lets the ProductSize list be walked as
		// SizeDefinition; each element is checked against SizeDefinition only when the loop reads
		// it, and an element of another type raises ClassCastException there.
		for (SizeDefinition sz : (ArrayList<SizeDefinition>) (ArrayList) this.originalSizes) {
			if(sz.getID() == this.selectedSizeID)return sz;
		}
		return null;
	}

	public void setSelectedProductID(long selectedProductID) {

		this.selectedProductID = selectedProductID;
	}

	public boolean isLastProduct() {
		return lastProduct;
	}

	public void setLastProduct(boolean lastProduct) {
		this.lastProduct = lastProduct;
	}

	public boolean isProductsComboDisabled() {
		return productsComboDisabled;
	}

	public void setProductsComboDisabled(boolean productsComboDisabled) {
		this.productsComboDisabled = productsComboDisabled;
	}

	public ArrayList<SelectItem> getSizes() {
		return sizes;
	}

	public void setSizes(ArrayList<SelectItem> sizes) {
		this.sizes = sizes;
	}

	public long getSelectedSizeID() {
		return selectedSizeID;
	}

	public void setSelectedSizeID(long selectedSizeID) {
		this.selectedSizeID = selectedSizeID;
	}

	public String getModGroupLabel1Desc() {
		return modGroupLabel1Desc;
	}
	public void setModGroupLabel1Desc(String modGroupLabel1Desc) {
		this.modGroupLabel1Desc = modGroupLabel1Desc;
	}
	public String getModGroupLabel2Desc() {
		return modGroupLabel2Desc;
	}
	public void setModGroupLabel2Desc(String modGroupLabel2Desc) {
		this.modGroupLabel2Desc = modGroupLabel2Desc;
	}
	public String getModGroupLabel3Desc() {
		return modGroupLabel3Desc;
	}
	public void setModGroupLabel3Desc(String modGroupLabel3Desc) {
		this.modGroupLabel3Desc = modGroupLabel3Desc;
	}
	public ArrayList<SelectItem> getMod1() {
		return mod1;
	}

	public void setMod1(ArrayList<SelectItem> mod1) {
		this.mod1 = mod1;
	}

	public ArrayList<SelectItem> getMod2() {
		return mod2;
	}

	public void setMod2(ArrayList<SelectItem> mod2) {
		this.mod2 = mod2;
	}

	public ArrayList<SelectItem> getMod3() {
		return mod3;
	}

	public void setMod3(ArrayList<SelectItem> mod3) {
		this.mod3 = mod3;
	}

	public boolean isHiddenEmblems() {
		return hiddenEmblems;
	}

	public void setHiddenEmblems(boolean hiddenEmblems) {
		this.hiddenEmblems = hiddenEmblems;
	}

	public ArrayList<SelectItem> getFinMethods() {
		return finMethods;
	}

	public void setFinMethods(ArrayList<SelectItem> finMethods) {
		this.finMethods = finMethods;
	}

	public long getSelectedFinMethodID() {
		return selectedFinMethodID;
	}

	public void setSelectedFinMethodID(long selectedFinMethodID) {
		this.selectedFinMethodID = selectedFinMethodID;
	}


	public int getChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(int changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public int getMaxInventory() {
		return maxInventory;
	}

	public void setMaxInventory(int maxInventory) {
		this.maxInventory = maxInventory;
	}

	public long getSelectedEmblemID() {
		return selectedEmblemID;
	}

	public void setSelectedEmblemID(long selectedEmblemID) {
		this.selectedEmblemID = selectedEmblemID;
	}

	public ArrayList<SelectItem> getEmblems() {
		return emblems;
	}

	public void setEmblems(ArrayList<SelectItem> emblems) {
		this.emblems = emblems;
	}

	public int getMinValueInventory() {
		return minValueInventory;
	}

	public void setMinValueInventory(int minValueInventory) {
		this.minValueInventory = minValueInventory;
	}

	public boolean isModificationsDisabled() {
		return modificationsDisabled;
	}

	public void setModificationsDisabled(boolean modificationsDisabled) {
		this.modificationsDisabled = modificationsDisabled;
	}

	public int getBudgetValue() {
		return budgetValue;
	}

	public void setBudgetValue(int budgetValue) {
		this.budgetValue = budgetValue;
	}

	public boolean isMaxInventoryDisabled() {
		return maxInventoryDisabled;
	}

	public void setMaxInventoryDisabled(boolean maxInventoryDisabled) {
		this.maxInventoryDisabled = maxInventoryDisabled;
	}

	public boolean isChangesPerWeekDisabled() {
		return changesPerWeekDisabled;
	}

	public void setChangesPerWeekDisabled(boolean changesPerWeekDisabled) {
		this.changesPerWeekDisabled = changesPerWeekDisabled;
	}

	public boolean isHiddenMaxInventory() {
		return hiddenMaxInventory;
	}

	public void setHiddenMaxInventory(boolean hiddenMaxInventory) {
		this.hiddenMaxInventory = hiddenMaxInventory;
	}

	public boolean isHiddenChangesPerWeek() {
		return hiddenChangesPerWeek;
	}

	public void setHiddenChangesPerWeek(boolean hiddenChangesPerWeek) {
		this.hiddenChangesPerWeek = hiddenChangesPerWeek;
	}


	public java.util.Date getStartDate() {
		return startDate;
	}

	public void setStartDate(java.util.Date startDate) {
		this.startDate = startDate;
	}

	public java.util.Date getEndDate() {
		return endDate;
	}

	public void setEndDate(java.util.Date endDate) {
		this.endDate = endDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getSelectedMod1ID() {
		return selectedMod1ID;
	}

	public void setSelectedMod1ID(long selectedMod1ID) {
		this.selectedMod1ID = selectedMod1ID;
	}

	public long getSelectedMod2ID() {
		return selectedMod2ID;
	}

	public void setSelectedMod2ID(long selectedMod2ID) {
		this.selectedMod2ID = selectedMod2ID;
	}

	public long getSelectedMod3ID() {
		return selectedMod3ID;
	}

	public void setSelectedMod3ID(long selectedMod3ID) {
		this.selectedMod3ID = selectedMod3ID;
	}

	/**
	 * The combo is hidden for exactly one size and shown otherwise: with one size it is hidden,
	 * with none or two it is shown, and a null list hides it.
	 */
	public boolean isShowSizesCombo(){
		return (sizes != null && sizes.size() != 1);
	}

	/**
	 * Sets the selections to -1, maximum inventory and changes per week to 1, budget to 0 and the
	 * remark to empty; dates, minValueInventory, the option lists and currentWearerInventory keep
	 * their values.
	 */
	public void resetWearerInventory(){

		setSelectedEmblemID(-1);
		setSelectedFinMethodID(-1);
		setSelectedSizeID(-1);
		setSelectedProductID(-1);

		setMaxInventory(1);
		setChangesPerWeek(1);

		setRemark("");

		setBudgetValue(0);

		setSelectedMod1ID(-1);
		setSelectedMod2ID(-1);
		setSelectedMod3ID(-1);
	}

	public List<Product> getOriginalProducts() {
		return originalProducts;
	}

	public void setOriginalProducts(List<Product> originalProducts) {
		this.originalProducts = originalProducts;
	}

	public WearerInventory getCurrentWearerInventory() {
		return currentWearerInventory;
	}

	public void setCurrentWearerInventory(WearerInventory currentWearerInventory) {
		this.currentWearerInventory = currentWearerInventory;
	}

	public ArrayList<ProductSize> getOriginalSizes() {
		return originalSizes;
	}

	public void setOriginalSizes(ArrayList<ProductSize> originalSizes) {
		this.originalSizes = originalSizes;
	}

	public int getEditMode() {
		return editMode;
	}

	public void setEditMode(int editMode) {
		this.editMode = editMode;
	}

	public boolean isShowCreateOrderButtonForEditMode() {
		return showCreateOrderButtonForEditMode;
	}

	public void setShowCreateOrderButtonForEditMode(
			boolean showCreateOrderButtonForEditMode) {
		this.showCreateOrderButtonForEditMode = showCreateOrderButtonForEditMode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isProductAlreadyQuit(){
		// Compares the entry's inactive date with today; when there is no entry or no inactive
		// date the ABS maximum date is compared instead, and the result is true only when
		// compareSQLDates returns -1.
		return (obvatia.util.ABSDateUtils.compareSQLDates(((this.getCurrentWearerInventory() != null && this.getCurrentWearerInventory().getDateInActive() != null)? this.getCurrentWearerInventory().getDateInActive() : obvatia.util.ABSDateUtils.getABSMaxDate()), new java.sql.Date(System.currentTimeMillis())) == -1);
	}
	
	/**
	 * Returns the selected ID itself once a product with that ID exists in originalProducts, else
	 * -1; with selectedProductID 42 and product 42 listed it yields 42, with no such product it
	 * yields -1.
	 */
	public long getSupplierProductID(){
		for (Product p : this.originalProducts) {
			if(p.getID() == this.selectedProductID)return p.getID();
		}
		
		return -1;	
	}
	
	/**
	 * Checks only that an image object exists, not its data, unlike getProductImage, which also
	 * requires a non-empty byte array.
	 */
	public boolean isProductImageDefined() {
		Product p = this.getSelectedProduct();
		return p != null && p.getImage() != null;
	}
	
	public StreamedContent getProductImage() {
    	Product p = this.getSelectedProduct();
    	// Null for no product, no image, null data or a zero-length array.
    	if(p == null ||  p.getImage() == null || p.getImage().getImageData() == null || p.getImage().getImageData().length == 0){
    		return null;
    	}
    	
    	final byte[] bytes = p.getImage().getImageData();
    	
        // The intersection cast makes the lambda Serializable so the content can be kept with the
        // view-scoped bean; each call of the supplier opens a new stream over the same captured
        // array, so the image can be streamed more than once.
        return DefaultStreamedContent.builder()
        		.stream((SerializableSupplier & Serializable) () -> new ByteArrayInputStream(bytes))
        		.build();
	}

	/**
	 * Describes the product of the current entry, or gives an empty string when there is no entry
	 * or product.
	 */
	public String getProductDisplayDescription() {
		if (this.currentWearerInventory == null || this.currentWearerInventory.getProduct() == null) {
			return "";
		} else {
			Product product = this.currentWearerInventory.getProduct();
			return getProductDescription(product);
		}

	}
	
	/**
	 * Unlike the other two product getters, this one starts from the combo selection rather than
	 * currentWearerInventory and describes the selected product's parent.
	 */
	public String getParentSelectedProductDisplayDescription() {
		Product selectedProduct = this.getSelectedProduct();
		if (selectedProduct == null || selectedProduct.getParentProduct() == null) {
			return "";
		} else {
			Product currentParentProduct = selectedProduct.getParentProduct();
			return getProductDescription(currentParentProduct);
		}
	}
	
	public String getParentProductDisplayDescription() {
		
		if (this.currentWearerInventory == null || this.currentWearerInventory.getProduct() == null || this.currentWearerInventory.getProduct().getParentProduct() == null) {
			return "";
		} else {
			Product currentWearerInventoryParentProduct = this.currentWearerInventory.getProduct().getParentProduct();
			return getProductDescription(currentWearerInventoryParentProduct);
		}

	}
	
	/**
	 * Reads the current web user's description-only flag and language; when the product has no
	 * description in that language, getStrDescription receives null as the text.
	 */
	private String getProductDescription(Product product) {
		boolean isProductDescriptionOnly = Utils.getCurrentWebUser().isProductDescriptionOnly();
		Language webUserLanguage = obvatia.webportal.util.Utils.getCurrentWebUserLanguage();
		DescriptionObject descrObj = product.getDescription(webUserLanguage);
		String prodDesc = descrObj != null ? descrObj.getDescription() : null;
		return product.getStrDescription(prodDesc, isProductDescriptionOnly);
	}


	/**
	 * Needs an entry with a product before looking at its finishing method; with code A1 and no
	 * text in the user's language it returns "A1 " with a trailing space.
	 */
	public String getFinishingMethodDisplayDescription() {

		if (currentWearerInventory != null && currentWearerInventory.getProduct() != null) {

			
			FinishingMethod fm = currentWearerInventory.getFinishingMethod();
			if (fm == null) {
				return "";
			}
			Language webUserLanguage = obvatia.webportal.util.Utils.getCurrentWebUserLanguage();
			DescriptionObject descrObj = fm.getDescription(webUserLanguage);
			String fmDesc = descrObj != null ? descrObj.getDescription() : "";
			return fm.getCode() + " " + fmDesc;
		}

		return "";

	}


}
