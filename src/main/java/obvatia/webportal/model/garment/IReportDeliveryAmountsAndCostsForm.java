/*
 * Contract for the delivery amounts and costs report form: getter and setter pairs for the period,
 * the print option, the language, the pick lists and the customer selection. It also has one
 * action, customerSelectionChanged, and read-only flags for what the page shows and enables. The
 * interface itself holds no rules tying the fields together.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.webportal.model.PickListModel;

import java.util.List;

import javax.faces.model.SelectItem;

/**
 * The form of the delivery amounts and costs report: the period (from/to year and month), the print option
 * (1 print, 2 XLS, 3 CSV), the customer selection and the pick lists.
 */
public interface IReportDeliveryAmountsAndCostsForm {

    int getPrintOption();

    void setPrintOption(int printOption);

    /**
     * The language ID is a plain long; the interface does not say where it comes from.
     */
    long getPlantLanguageId();

    void setPlantLanguageId(long plantLanguageId);

    PickListModel<Customer> getCustomerPickListModel();

    void setCustomerPickListModel(PickListModel<Customer> customerPickListModel);

    PickListModel<CostCenter> getCostCenterPickListModel();

    void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel);

    PickListModel<Department> getDepartmentPickListModel();

    void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel);

    PickListModel<Product> getProductPickListModel();

    void setProductPickListModel(PickListModel<Product> productPickListModel);

    PickListModel<ProductGroup> getProductGroupPickListModel();

    void setProductGroupPickListModel(PickListModel<ProductGroup> productGroupPickListModel);

    boolean isMultipleCustomerSelectionVisible();

    void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible);

    /**
     * The chosen customer-selection value; the choices the page offers come from
     * getCustomerSelectionList.
     */
    int getCustomerSelection();

    void setCustomerSelection(int customerSelection);

    List<SelectItem> getCustomerSelectionList();

    void setCustomerSelectionList(List<SelectItem> customerSelectionList);

    /**
     * The period is given as four separate ints: fromYear and fromMonth up to toYear and toMonth.
     * Nothing in the interface requires the start to come before the end.
     */
    int getFromYear();

    void setFromYear(int fromYear);

    int getToYear();

    void setToYear(int toYear);

    int getFromMonth();

    void setFromMonth(int fromMonth);

    int getToMonth();

    void setToMonth(int toMonth);

    /**
     * A message for the page, stored and read back through this pair.
     */
    String getErrMsg();

    void setErrMsg(String errMsg);

    /** Refills the pick lists that depend on the chosen customers. */
    void customerSelectionChanged();

    /**
     * A group of read-only flags: the interface has no setters for them, so implementations work
     * them out.
     */
    boolean isCustomerSelectionFieldVisible();

    String getCurrentCustomerAsString();

    boolean isProductGroupSelectionEnabled();

    boolean isProductSelectionEnabled();
}
