/*
 * Holds the filter state behind a delivered-products report form: pick lists for delivery points,
 * cost centers, departments, product groups, activities, products and customers, plus the customer
 * and product grouping levels offered as select items. The init methods fill pick lists from the
 * session or from application-server managers. The department, cost center, product and product
 * group loaders put an empty list in place of a null result. Customer selection mode and the
 * multiple-selection flag together decide whether the overall customer level is offered. So
 * initCustomerLevel gives the intended list only after customerSelection and
 * multipleCustomerSelectionVisible hold their final values.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

public abstract class AbstractDeliveredProductsForm extends AbstractBean implements IReportDeliveredProductsForm
{
  /**
   * Each model is created once here; the init methods call initialize on this same instance rather
   * than replacing it.
   */
  protected PickListModel<DeliveryPoint>	deliveryPointPickListModel	= new PickListModel<>();
  protected PickListModel<CostCenter>			costCenterPickListModel			= new PickListModel<>();
  protected PickListModel<Department>			departmentPickListModel			= new PickListModel<>();
  protected PickListModel<ProductGroup>		productGroupPickListModel		= new PickListModel<>();
  protected PickListModel<Activity>				activityPickListModel				= new PickListModel<>();
  protected PickListModel<Product>				productPickListModel				= new PickListModel<>();

  /**
   * Its target list, or its source list when the target is null or empty, supplies the customer
   * ids gathered in getSelectedCustomerIdsForMultiplerSelection.
   */
  protected PickListModel<Customer>				customerPickListModel				= new PickListModel<>();

  /**
   * Holds one of the values built in initCustomerLevel: 0 overall (only when offered), 1 customer,
   * 4 cost center, 2 department, 3 consumption point.
   */
  @SaveProperty
  protected int																	customerLevel;

  /**
   * Holds one of the values built in initProductLevel: 1 product, 2 product group, 3 size.
   */
  @SaveProperty
  protected int																	productLevel;

  protected List<SelectItem>										customerLevelList						= new ArrayList<>();

  protected List<SelectItem>										productLevelList						= new ArrayList<>();

  /**
   * Overall customer level is offered only when this is true and customerSelection is 2; it
   * defaults to true.
   */
  protected boolean															multipleCustomerSelectionVisible	= true;

  /**
   * 1: Actual Customer selection<br>
   * 2: Multiple Customer selection<br>
   */
  @SaveProperty
  protected int																	customerSelection						= 1;

  protected long																webUserLanguageId;

  protected long																plantLanguageId;

  /**
   * Reads the "departments" session attribute and casts it to ArrayList, so the attribute must
   * hold an ArrayList or be absent. When it is absent the pick list gets an empty list instead of
   * null.
   */
  protected void initDepartments()
  {
    ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
    if (departments == null)
    {
      departments = new ArrayList<>();
    }

    departmentPickListModel.initialize(departments);
  }

  protected void initCostCenter() throws Exception
  {
    // Cost centers are fetched only for the current customer's id, through the customer manager
    // obtained with a null argument.
    ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(Utils.getCurrentCustomer().getID());
    if (costCenters == null)
    {
      costCenters = new ArrayList<>();
    }

    costCenterPickListModel.initialize(costCenters);
  }

  /**
   * Example: with customerSelection 2 and multiple selection visible, the list becomes 0,1,4,2,3
   * and customerLevel 0. Otherwise the list is 1,4,2,3 and customerLevel 1.
   */
  protected void initCustomerLevel()
  {
    customerLevel = 1;
    // A new list instance is built instead of clearing the old one, so a list already returned by
    // the getter is left unchanged.
    customerLevelList = new ArrayList<>();

    if (isCustomerSelectionFieldVisible())
    {
      customerLevelList.add(new SelectItem(0, Utils.translate("app.reportdeliveredproducts.label.CustomerOverall")));
      // When offered, the overall option comes first and overrides the default of 1 set above.
      customerLevel = 0;
    }

    // Display order is customer, cost center, department, consumption point, which is not the
    // numeric order of the values 1,4,2,3.
    customerLevelList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.label.customer")));
    customerLevelList.add(new SelectItem(4, Utils.translate("app.reportdeliveredproducts.label.costcenter")));
    customerLevelList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.label.department")));
    customerLevelList.add(new SelectItem(3, Utils.translate("app.reportdeliveredproducts.label.consumptionpoint")));
  }

  /**
   * Always resets productLevel to 1 (product) and rebuilds a fresh three-entry list in value order
   * 1,2,3.
   */
  protected void initProductLevel()
  {
    productLevel = 1;
    productLevelList = new ArrayList<>();

    productLevelList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.label.product")));
    productLevelList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.label.productgroup")));
    productLevelList.add(new SelectItem(3, Utils.translate("app.reportdeliveredproducts.label.size")));
  }

  protected void initProducts(ArrayList<Long> customerIds, WebLanguagesDTO languages) throws Exception
  {
    // Products come from delivery history for all the given customer ids at once, with the
    // languages object passed straight to the manager.
    ArrayList<Product> products = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductsFromDeliveryHistory(customerIds, languages);
    if (products == null)
    {
      products = new ArrayList<>();
    }
    productPickListModel.initialize(products);
  }

  protected void initProductGroups(ArrayList<Long> customerIds, WebLanguagesDTO languages) throws Exception
  {
    // Product groups are loaded for the same customer ids and languages as products, through the
    // web portal manager.
    ArrayList<ProductGroup> pg = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductGroupsForWeb(customerIds, languages);
    if (pg == null)
    {
      pg = new ArrayList<ProductGroup>();
    }
    productGroupPickListModel.initialize(pg);
  }

  protected void initActivities(ArrayList<Long> customerIds, WebLanguagesDTO languages) throws Exception
  {
    // The manager result goes straight into the activity pick list, with no substitution step.
    ArrayList<Activity> customerActivitieses = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCustomerActivitiesForWEB(customerIds, languages);
    activityPickListModel.initialize(customerActivitieses);
  }

  public boolean isCustomerSelectionFieldVisible()
  {
    return multipleCustomerSelectionVisible && customerSelection == 2;
  }

  /**
   * Empty or null target falls back to every customer in the source. Example: nothing picked and
   * three customers available gives three ids; one picked gives just that id.
   */
  private ArrayList<Long> getSelectedCustomerIdsForMultiplerSelection()
  {
    ArrayList<Long> customerIds = new ArrayList();
    List<AbsSelectItem> selected = customerPickListModel.getDualListModel().getTarget();
    if (selected == null || selected.isEmpty())
    {
      selected = customerPickListModel.getDualListModel().getSource();
    }

    for (AbsSelectItem item : selected)
    {
      customerIds.add(item.getPersistentObjectId());
    }

    return customerIds;
  }

  /**
   * True clears only the product selection and false clears only the product group selection; each
   * call resets exactly one of the two pick lists.
   */
  private void productSelectionTypeChanged(boolean resetSelectionProduct)
  {
    if (resetSelectionProduct)
    {
      productPickListModel.resetSelection();
    }
    else
    {
      productGroupPickListModel.resetSelection();
    }
  }

  public List<SelectItem> getCustomerLevelList()
  {
    return customerLevelList;
  }

  public void setCustomerLevelList(List<SelectItem> customerLevelList)
  {
    this.customerLevelList = customerLevelList;
  }

  public int getProductLevel()
  {
    return productLevel;
  }

  public void setProductLevel(int productLevel)
  {
    this.productLevel = productLevel;
  }

  public List<SelectItem> getProductLevelList()
  {
    return productLevelList;
  }

  public void setProductLevelList(List<SelectItem> productLevelList)
  {
    this.productLevelList = productLevelList;
  }

  public boolean isMultipleCustomerSelectionVisible()
  {
    return multipleCustomerSelectionVisible;
  }

  public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible)
  {
    this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
  }

  public PickListModel<Department> getDepartmentPickListModel()
  {
    return departmentPickListModel;
  }

  public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel)
  {
    this.departmentPickListModel = departmentPickListModel;
  }

  public PickListModel<Activity> getActivityPickListModel()
  {
    return activityPickListModel;
  }

  public void setActivityPickListModel(PickListModel<Activity> activityPickListModel)
  {
    this.activityPickListModel = activityPickListModel;
  }

  public PickListModel<CostCenter> getCostCenterPickListModel()
  {
    return costCenterPickListModel;
  }

  public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel)
  {
    this.costCenterPickListModel = costCenterPickListModel;
  }

  public PickListModel<DeliveryPoint> getDeliveryPointPickListModel()
  {
    return deliveryPointPickListModel;
  }

  public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel)
  {
    this.deliveryPointPickListModel = deliveryPointPickListModel;
  }

  public PickListModel<ProductGroup> getProductGroupPickListModel()
  {
    return productGroupPickListModel;
  }

  public void setProductGroupPickListModel(PickListModel<ProductGroup> productGroupPickListModel)
  {
    this.productGroupPickListModel = productGroupPickListModel;
  }

  public PickListModel<Product> getProductPickListModel()
  {
    return productPickListModel;
  }

  public void setProductPickListModel(PickListModel<Product> productPickListModel)
  {
    this.productPickListModel = productPickListModel;
  }

  public int getCustomerLevel()
  {
    return customerLevel;
  }

  public void setCustomerLevel(int customerLevel)
  {
    this.customerLevel = customerLevel;
  }

  /**
   * Counts entries on both sides of the product pick list, treating a null side as zero. Example:
   * 0 selected and 5 available gives 5, so true. Only a product list that is empty on both sides
   * returns false.
   */
  public boolean isProductGroupSelectionEnabled()
  {
    List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
    List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();

    int noOfItems = 0;

    noOfItems += selectedProducts != null ? selectedProducts.size() : 0;
    noOfItems += sourceProducts != null ? sourceProducts.size() : 0;

    return noOfItems > 0;
  }

  /**
   * Same count as above, taken over the product group pick list instead of the product pick list.
   */
  public boolean isProductSelectionEnabled()
  {
    List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
    List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();

    int noOfItems = 0;

    noOfItems += selectedProducts != null ? selectedProducts.size() : 0;
    noOfItems += sourceProducts != null ? sourceProducts.size() : 0;

    return noOfItems > 0;
  }

  public int getCustomerSelection()
  {
    return customerSelection;
  }

  public void setCustomerSelection(int customerSelection)
  {
    this.customerSelection = customerSelection;
  }
}
