/*
 * Backs a view-scoped page for target usage per budget unit: it loads the choices for its
 * budget-unit, department, product, size and finishing-method combo boxes and holds the user's
 * selections and date ranges. postConstruct reads the current web user's languages, starts both
 * result lists empty, sets all four dates to now, then fills the budget-unit, department and
 * product combos. Sizes and finishing methods are loaded later through initSizeCmb and
 * initFinMethCmb. All three product-side loads call the same customer-manager query, keyed on the
 * product start date, and narrow it with the selected product and size IDs. Load errors are passed
 * to WEBUtilities.handleException rather than thrown.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.TargetUsagePerBudgetUnit;
import obvatia.bl.customer.TargetUsagePerBudgetUnitDTO;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.BudgetUnit;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class TargetUsagePerBudgetUnitForm extends GenericForm<TargetUsagePerBudgetUnit> {

    /**
     * Budget units of the current customer; after a load that returns entries, the first one
     * becomes the default selection.
     */
    private ArrayList<BudgetUnit> budgetUnitList;

    private ArrayList<Department> departmentList;
    private ArrayList<PersistentObjectDesc> productList;
    private ArrayList<PersistentObjectDesc> sizeList;
    private ArrayList<PersistentObjectDesc> finMethList;
    /**
     * Stays at the long default 0 when the budget-unit load returns null or an empty list.
     */
    private long selectedBudgetUnitID;
    /**
     * These four IDs are set to 0 in postConstruct; the product and size IDs are passed as they
     * are to the size and finishing-method queries.
     */
    private long selectedDepartmentID;
    private long selectedProductID;
    private long selectedSizeID;
    private long selectedFinMethID;
    /**
     * The department dates are only read and written through their accessors here, while the
     * product start date drives all three product-side queries.
     */
    private Date selectedStartDateByDepartment;
    private Date selectedEndDateByDepartment;
    private Date selectedStartDateByProduct;
    private Date selectedEndDateByProduct;

    private Language language;
    private Language plantLanguage;

    /**
     * Both result lists are created empty in postConstruct, so the view gets an empty list rather
     * than null.
     */
    private List<TargetUsagePerBudgetUnitDTO> targetUsagePerBudgetUnitByDepartment;
    private List<TargetUsagePerBudgetUnitDTO> targetUsagePerBudgetUnitByProducts;

    @PostConstruct
    public void postConstruct() {
        
          // Called outside any try block, so a null user or a user with no plant throws out of
          // postConstruct.
          WEBUser webUser = Utils.getCurrentWebUser();
       
        setLanguage(webUser.getLanguage());
        setPlantLanguage(webUser.getPlant().getLanguage());

        targetUsagePerBudgetUnitByDepartment = new ArrayList<>();
        targetUsagePerBudgetUnitByProducts = new ArrayList<>();

        // Each date gets its own Date object, so changing one selection leaves the others
        // unchanged.
        selectedStartDateByDepartment = new Date(System.currentTimeMillis());
        selectedEndDateByDepartment = new Date(System.currentTimeMillis());
        selectedStartDateByProduct = new Date(System.currentTimeMillis());
        selectedEndDateByProduct = new Date(System.currentTimeMillis());

        // Must run after the dates are set, because initProductCmb reads the product start date
        // through getSQLDate.
        initCustomerBudgetCmb();
        initDepartmentCmb();
        initProductCmb();

        // Zero here leaves no preselected department, product, size or finishing method, unlike
        // the budget unit, which takes the first list entry.
        selectedDepartmentID = 0;
        selectedProductID = 0;
        selectedSizeID = 0;
       selectedFinMethID = 0;

    }

    /**
     * Loads the budget units for the logged-in customer and picks the first as the default; a
     * failure leaves the list and selection as they were.
     */
    public void initCustomerBudgetCmb() {
        try {

            SelectionCriteria sc = new SelectionCriteria();
            // Filters on column CBU.CUSTOMER_ID with the current customer's ID; the other two
            // arguments are passed to SelectionCriteria as they stand.
            sc.addCondition("CBU.CUSTOMER_ID", 1, Utils.getCurrentCustomer().getID(),9);

            setBudgetUnitList(ProxyAppServer.getInstance().getGarmentMgr(null).getAllBudgetUnitsForCombo(sc));

            // A null or empty result keeps the earlier selectedBudgetUnitID.
            if (budgetUnitList != null && !budgetUnitList.isEmpty()) {
                selectedBudgetUnitID = budgetUnitList.get(0).getID();
            }

        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());//NOI18N
        }
    }

    @SuppressWarnings("unchecked")
    public void initDepartmentCmb() {

        try {
            // Departments come from the session attribute "departments", not from a server call;
            // the unchecked cast is why the warning is suppressed, and a wrong element type would
            // only fail when elements are read.
            setDepartmentList((ArrayList<Department>) Utils.getSessionAttribute("departments"));

            // A missing session attribute gives an empty list, so the department combo renders
            // with no entries.
            if (getDepartmentList() == null) {
                setDepartmentList(new ArrayList());
            }

        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());//NOI18N
        }
    }
    
    public void initProductCmb() {
    	try {
    		ArrayList<PersistentObjectDesc> list = null;
    		// The product start date is turned into a java.sql.Date and then into a long for the
    		// query.
    		java.sql.Date dt = getSQLDate(getSelectedStartDateByProduct());
    		// With both product and size passed as -1, the query is asked for the product level;
    		// initSizeCmb and initFinMethCmb repeat this call with those arguments filled in.
    		list = ProxyAppServer.getInstance().getCustomerMgr(null).
    				getProductsSizesFinishingMethodsFromSDL(ABSDateUtils.fromDateToLong(dt), Utils.getCurrentCustomer().getID(), -1,-1,Utils.getWebLanguagesDTO());
    		// A null result is replaced by an empty list, so after a successful call the getter
    		// does not return null.
    		if (list == null) {
    			list = new ArrayList<>();
    		}
    		setProductList(list);
    	} catch (Throwable t) {
    		WEBUtilities.handleException("Retrieve products", t, FacesContext.getCurrentInstance());
    	}
    }
    
    /**
     * Reloads sizes for the selected product at the product start date; it should run after a
     * product is chosen and before initFinMethCmb, which also needs the size.
     */
    public void initSizeCmb() {
    	try {
    		ArrayList<PersistentObjectDesc> list = null;
    		java.sql.Date dt = getSQLDate(getSelectedStartDateByProduct());
    		list = ProxyAppServer.getInstance().getCustomerMgr(null).
    				getProductsSizesFinishingMethodsFromSDL(ABSDateUtils.fromDateToLong(dt), Utils.getCurrentCustomer().getID(), getSelectedProductID(), -1, Utils.getWebLanguagesDTO());
    		if (list == null) {
    			list = new ArrayList<>();
    		}
    		setSizeList(list);
    	} catch (Throwable t) {
    		WEBUtilities.handleException("Retrieve size definition", t, FacesContext.getCurrentInstance());
    	}
    }
    
    /**
     * Reloads finishing methods for the selected product and size; a thrown error leaves
     * finMethList unchanged.
     */
    public void initFinMethCmb() {
        try {
            ArrayList<PersistentObjectDesc> list = null;
            java.sql.Date dt = getSQLDate(getSelectedStartDateByProduct());
            list = ProxyAppServer.getInstance().getCustomerMgr(null).
            		getProductsSizesFinishingMethodsFromSDL(ABSDateUtils.fromDateToLong(dt), Utils.getCurrentCustomer().getID(), getSelectedProductID(), getSelectedSizeID(), Utils.getWebLanguagesDTO());
            if (list == null) {
                list = new ArrayList<>();
            }
            setFinMethList(list);
        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve finishing methods", t, FacesContext.getCurrentInstance());//NOI18N
        }
    }

    @Override
    public String getExportFilename() {
        // Base name for files exported from this form.
        return "TargetUsagePerBudgetUnit";//NOI18N
    }

    /**
     * Empty for this form, so no search model is built.
     */
    @Override
    public void initSearchModel() {

    }

    @Override
    public String getExportTitle() {
        // The export title is looked up through Utils.translate with the key tubu.title.
        return Utils.translate("tubu.title");//NOI18N
    }

    /**
     * @return the budgetUnitList
     */
    public ArrayList<BudgetUnit> getBudgetUnitList() {
        return budgetUnitList;
    }

    /**
     * @param budgetUnitList the budgetUnitList to set
     */
    public void setBudgetUnitList(ArrayList<BudgetUnit> budgetUnitList) {
        this.budgetUnitList = budgetUnitList;
    }

    /**
     * @return the selectedBudgetUnitID
     */
    public long getSelectedBudgetUnitID() {
        return selectedBudgetUnitID;
    }

    /**
     * @param selectedBudgetUnitID the selectedBudgetUnitID to set
     */
    public void setSelectedBudgetUnitID(long selectedBudgetUnitID) {
        this.selectedBudgetUnitID = selectedBudgetUnitID;
    }

    /**
     * @return the language
     */
    public Language getLanguage() {
        return language;
    }

    /**
     * @param aLanguage the language to set
     */
    public void setLanguage(Language aLanguage) {
        language = aLanguage;
    }

    /**
     * @return the targetUsagePerBudgetUnit
     */
    public List<TargetUsagePerBudgetUnitDTO> getTargetUsagePerBudgetUnitByDepartment() {
        return targetUsagePerBudgetUnitByDepartment;
    }

    /**
     * @param targetUsagePerBudgetUnit the targetUsagePerBudgetUnit to set
     */
    public void setTargetUsagePerBudgetUnitByDepartment(List<TargetUsagePerBudgetUnitDTO> targetUsagePerBudgetUnit) {
        this.targetUsagePerBudgetUnitByDepartment = targetUsagePerBudgetUnit;
    }

    /**
     * @return the selectedDepartmentID
     */
    public long getSelectedDepartmentID() {
        return selectedDepartmentID;
    }

    /**
     * @param selectedDepartmentID the selectedDepartmentID to set
     */
    public void setSelectedDepartmentID(long selectedDepartmentID) {
        this.selectedDepartmentID = selectedDepartmentID;
    }

	public long getSelectedProductID() {
		return selectedProductID;
	}

	public void setSelectedProductID(long selectedProductID) {
		this.selectedProductID = selectedProductID;
	}

	public long getSelectedSizeID() {
		return selectedSizeID;
	}

	public void setSelectedSizeID(long selectedSizeID) {
		this.selectedSizeID = selectedSizeID;
	}

	public ArrayList<PersistentObjectDesc> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<PersistentObjectDesc> productList) {
		this.productList = productList;
	}

	public ArrayList<PersistentObjectDesc> getSizeList() {
		return sizeList;
	}

	public void setSizeList(ArrayList<PersistentObjectDesc> sizeList) {
		this.sizeList = sizeList;
	}

	/**
     * @return the departmentList
     */
    public ArrayList<Department> getDepartmentList() {
        return departmentList;
    }

    /**
     * @param departmentList the departmentList to set
     */
    public void setDepartmentList(ArrayList<Department> departmentList) {
        this.departmentList = departmentList;
    }

    /**
     * @return the selectedStartDate
     */
    public Date getSelectedStartDateByDepartment() {
        return selectedStartDateByDepartment;
    }

    /**
     * Wraps the same millisecond value in a java.sql.Date; a null date throws
     * NullPointerException, which the init methods catch.
     */
    public java.sql.Date getSQLDate(Date date) {
        return new java.sql.Date(date.getTime());
    }

    /**
     * @param selectedStartDate the selectedStartDate to set
     */
    public void setSelectedStartDateByDepartment(Date selectedStartDate) {
        this.selectedStartDateByDepartment = selectedStartDate;
    }

    /**
     * @return the selectedEndDate
     */
    public Date getSelectedEndDateByDepartment() {
        return selectedEndDateByDepartment;
    }

    /**
     * @param selectedEndDate the selectedEndDate to set
     */
    public void setSelectedEndDateByDepartment(Date selectedEndDate) {
        this.selectedEndDateByDepartment = selectedEndDate;
    }
  

    /**
	 * @return the plantLanguage
	 */
	public Language getPlantLanguage() {
		return plantLanguage;
	}

	/**
	 * @param plantLanguage the plantLanguage to set
	 */
	public void setPlantLanguage(Language plantLanguage) {
		this.plantLanguage = plantLanguage;
	}

	/**
     * @return the finMethList
     */
    public ArrayList<PersistentObjectDesc> getFinMethList() {
        return finMethList;
    }

    /**
     * @param finMethList the finMethList to set
     */
    public void setFinMethList(ArrayList<PersistentObjectDesc> finMethList) {
        this.finMethList = finMethList;
    }

    /**
     * @return the selectedFinMethID
     */
    public long getSelectedFinMethID() {
        return selectedFinMethID;
    }

    /**
     * @param selectedFinMethID the selectedFinMethID to set
     */
    public void setSelectedFinMethID(long selectedFinMethID) {
        this.selectedFinMethID = selectedFinMethID;
    }
    
    
    /**
     * Changing this date does not reload the product, size or finishing-method lists by itself;
     * the init methods must be called again.
     */
    public Date getSelectedStartDateByProduct() {
		return selectedStartDateByProduct;
	}

	public void setSelectedStartDateByProduct(Date selectedStartDateByProduct) {
		this.selectedStartDateByProduct = selectedStartDateByProduct;
	}

	public Date getSelectedEndDateByProduct() {
		return selectedEndDateByProduct;
	}

	public void setSelectedEndDateByProduct(Date selectedEndDateByProduct) {
		this.selectedEndDateByProduct = selectedEndDateByProduct;
	}


	public List<TargetUsagePerBudgetUnitDTO> getTargetUsagePerBudgetUnitByProducts() {
		return targetUsagePerBudgetUnitByProducts;
	}

	public void setTargetUsagePerBudgetUnitByProducts(List<TargetUsagePerBudgetUnitDTO> targetUsagePerBudgetUnitByProducts) {
		this.targetUsagePerBudgetUnitByProducts = targetUsagePerBudgetUnitByProducts;
	}

	
}
