/*
 * Builds and keeps a per-session navigation menu from the web menu groups stored in the HTTP
 * session, deciding for each menu dialog whether it appears and which controller class handles it.
 * postConstruct calls buildMenuModel; ordinary dialogs pass through isDialogVisible and a
 * reflective class lookup in getDialogAction, while BI content dialogs pass customer filters and
 * get a report URL assembled from session attributes. Each resolved action registers its page in
 * accessiblePages, which is shared state exposed through getAccessiblePages. The finished menu is
 * then searched by searchMenuAutoComplete and getWebMenuDialogById, both of which read the dialog
 * id, code and action parameters stored on each item.
 */
package obvatia.webportal.model;

import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.CountOrderModel;
import obvatia.webportal.model.search.SearchedMenuItem;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.faces.context.FacesContext;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.model.menu.DefaultMenuItem;
import org.primefaces.model.menu.DefaultMenuModel;
import org.primefaces.model.menu.DefaultSeparator;
import org.primefaces.model.menu.DefaultSubMenu;
import org.primefaces.model.menu.MenuElement;
import org.primefaces.model.menu.MenuItem;
import org.primefaces.spark.component.menu.SparkMenu;

/**
 * Session scoped, so one instance, with its menu and accessiblePages, exists per HTTP session.
 */
@Named
@SessionScoped
public class MenuBean extends AbstractBean {

  /**
   * The first three keys name the parameters set on every built menu item, which
   * createSearchedMenuItem and getWebMenuDialogById read back; KEY_BI_URL is also used as a
   * session attribute name.
   */
  public static final String KEY_WEB_MENU_DIALOG_CODE = "webMenuDialogCode";

  public static final String KEY_WEB_MENU_DIALOG_ID = "webMenuDialogId";

  public static final String KEY_DIALOG_ACTION = "dialogAction";

  public static final String KEY_BI_URL = "biUrl";

  /**
   * Transient, so Java serialization of the session skips it; postConstruct builds the menu only
   * when this is null.
   */
  private transient SparkMenu menu;

  /**
   * Keys are page paths, optionally followed by ",<menu dialog id>"; values are dialog
   * descriptions, or "" or null when there is no dialog.
   */
  private HashMap<String, String> accessiblePages = new HashMap<>();

  @PostConstruct
  public void postConstruct() {
    Logger.log("MenuBean.initDefault");
    // change web user email/password are always visible
    accessiblePages.put("/pages/changeemail", "");
    accessiblePages.put("/pages/changepassword", "");

    // A fresh bean has no menu. The "allWebMenuGroups" session attribute must already hold the
    // group list, because buildMenuModel iterates it directly.
    if (menu == null) {
      buildMenuModel((ArrayList<WebMenuGroup>) Utils.getSession().getAttribute("allWebMenuGroups"));
    }
  }

  /**
   * Returns the code of every dialog in the given groups, including dialogs that end up hidden,
   * each listed once in first-seen order. With no current customer it returns an empty list and
   * leaves the existing menu unchanged.
   */
  public ArrayList<String> buildMenuModel(ArrayList<WebMenuGroup> webMenuGroups) {
    Customer customer = Utils.getCurrentCustomer();
    if (customer == null) {
      return new ArrayList<>(Collections.emptyList());
    }
    ArrayList<String> visibleDialogs = new ArrayList<>();
    boolean existsCommonCustomer = false;
    // If the server call fails, this stays false. It only affects BI content filter modes 5 to 7.
    try {
      existsCommonCustomer =
          ProxyAppServer.getInstance().getWebPortalMgr(null).existsCommonCustomer(customer.getID());
    } catch (ServerArchipelException e) {
      Logger.log("", e);
    }
    System.err.println("Start building menu");

    // Each call replaces the whole menu, so rebuilding never adds items on top of an earlier
    // model.
    menu = new SparkMenu();
    menu.setModel(new DefaultMenuModel());
    // Separators are added only before a non-empty group that follows another one. For example,
    // groups A, B (empty) and C produce A, separator, C.
    boolean firstMenuGroup = true;
    for (WebMenuGroup wmg : webMenuGroups) {
      Logger.debug("MenuGroup: " + wmg.getStrDescription());
      DefaultSubMenu panelMenuGroup =
          DefaultSubMenu.builder().label(wmg.getStrDescription()).build();
      panelMenuGroup.setId("WebMenuGroup-" + wmg.getID());
      for (WebMenuDialog wmd : wmg.getAllMenuDialogs()) {
        // The code is recorded before any visibility check, so the returned list does not depend
        // on whether the item is added.
        if (visibleDialogs != null && !visibleDialogs.contains(wmd.getDialog().getCode())) {
          visibleDialogs.add(wmd.getDialog().getCode());
        }
        MenuItem panelMenuItem = null;
        // All four checks must pass for a BI content dialog to appear. The encrypted id then comes
        // from the entity chosen by the dialog's BI filter.
        if ("WebBIContent".equals(wmd.getDialog().getCode())) {
          if (customer != null
              && checkShowForMenuItem(wmd, customer)
              && checkBiWebPortalContent(wmd, customer, existsCommonCustomer)
              && checkIfCustomerInvoiceFrequencyIsForWebMenuDialog(wmd, customer)) {
            panelMenuItem =
                buildHtmlPanelMenuItemForBiAnalysis(wmd, getBiEncryptedId(wmd, customer));
          }
        } else {
          panelMenuItem = buildHtmlPanelMenuItem(wmd);
        }
        if (panelMenuItem != null) {
          panelMenuGroup.getElements().add(panelMenuItem);
        }
      }
      // Groups where every dialog was filtered out are left out completely, so they get no header
      // and no separator.
      if (panelMenuGroup.getElements() != null && !panelMenuGroup.getElements().isEmpty()) {
        if (!firstMenuGroup) {
          menu.getModel().getElements().add(new DefaultSeparator());
        }
        menu.getModel().getElements().add(panelMenuGroup);
        firstMenuGroup = false;
      }
    }
    return visibleDialogs;
  }

  /**
   * Each flag set on the dialog adds one requirement. A dialog marked both residential-only and
   * garment-only needs both portals enabled on the customer.
   */
  private boolean checkShowForMenuItem(WebMenuDialog wmd, Customer cust) {
    CustomerInternetOptions cio = cust.getCustomerInternetOptions();
    boolean showDialog = true;
    if (wmd.isShowForResidentialCustOnly()) {
      showDialog = showDialog && cio.isResidentialWebPortal();
    }
    if (wmd.isShowForGarmentCustOnly()) {
      showDialog = showDialog && cio.isGarmentsWebPortal();
    }
    return showDialog;
  }

  /**
   * Maps the dialog's BI portal-content mode to a rule about the customer. Example: a customer
   * with ID 10 whose debtor also has ID 10 passes mode 1 and fails mode 2. Mode 7 combines the
   * negations of modes 5, 1 and 3. Any unknown mode hides the item.
   */
  private boolean checkBiWebPortalContent(WebMenuDialog wmd, Customer cust,
      boolean existsCommonCustomer) {
    Debtor debtor = cust.getDebtor();
    switch (wmd.getBiWebPortalContent()) {
      case 0:
        return true;
      case 1:
        return cust.getID() == debtor.getID();
      case 2:
        return cust.getID() != debtor.getID();
      case 3:
        return cust.getUseMasterAccount() == 2;
      case 4:
        return cust.getUseMasterAccount() != 2;
      case 5:
        return existsCommonCustomer;
      case 6:
        return !existsCommonCustomer;
      case 7:
        return !existsCommonCustomer && cust.getID() != debtor.getID()
            && cust.getUseMasterAccount() != 2;
      default:
        return false;
    }
  }

  /**
   * A null or empty frequency list means the dialog is not limited by invoice frequency. A server
   * error hides the dialog. Otherwise the customer's invoice frequency ID must be one of the
   * listed IDs.
   */
  public boolean checkIfCustomerInvoiceFrequencyIsForWebMenuDialog(WebMenuDialog webMenuDialog,
      Customer customer) {
    List<Long> webMenuDialogInvFrequencyIDs = new ArrayList<Long>();
    try {
      webMenuDialogInvFrequencyIDs =
          ProxyAppServer.getInstance().getApplicationAccessMgr(null)
              .getInvoiceFrequencyIDsForWebMenuDialogID(webMenuDialog.getID());
    } catch (ServerArchipelException e) {
      return false;
    }
    if (webMenuDialogInvFrequencyIDs == null || webMenuDialogInvFrequencyIDs.isEmpty()) {
      return true;
    }
    // if any of the values of the webMenuDialogInvFrequencyIDs is equal to customer's
    // invoice frequency return true
    return webMenuDialogInvFrequencyIDs.parallelStream()
        .anyMatch(invoiceFrequencyID -> invoiceFrequencyID == customer.getInvoiceFrequency().getID());
  }

  /**
   * Filters 0 and 4 both use the customer itself, and 1 to 3 use its debtor, master account or
   * common customer. An unknown filter, or a missing related entity, yields null, and
   * buildHtmlPanelMenuItemForBiAnalysis then drops the item.
   */
  private String getBiEncryptedId(WebMenuDialog wmd, Customer customer) {
    Object o = null;
    switch (wmd.getBiFilter()) {
      case 0:
        o = customer;
        break;
      case 1:
        o = customer.getDebtor();
        break;
      case 2:
        o = customer.getMasterAccount();
        break;
      case 3:
        o = customer.getCommonCustomer();
        break;
      case 4:
        o = customer;
        break;
      default:
        break;
    }

    return (o == null) ? null : ((Customer) o).getEncryptedId();
  }

  /**
   * A null or blank search matches everything. Otherwise the match is a case-insensitive substring
   * test, so "inv" matches "Invoices", and a null value never matches.
   */
  private boolean match(String searchText, String value) {
    if (searchText == null || "".equals(searchText.trim())) {
      return true;
    }
    return value != null && value.toLowerCase().contains(searchText.toLowerCase());
  }

  /**
   * The four excluded codes never become items here; isDialogVisible also reports them as hidden.
   */
  private MenuItem buildHtmlPanelMenuItem(WebMenuDialog wmd) {
    // skip change user, logoff, change email/password
    if (wmd.getDialog().getCode().equals("WebChangeCustomer")
        || wmd.getDialog().getCode().equals("WebLogOff")
        || wmd.getDialog().getCode().equals("WebChangeEmail")
        || wmd.getDialog().getCode().equals("WebChangePassword")) {
      return null;
    }
    // check visibility
    boolean isVisible = isDialogVisible(wmd.getDialog().getCode());
    // In the development environment, invisible dialogs are still added. Only a missing action
    // class removes them there.
    if (!isVisible && !UtilsController.isDevelopmentEnvironment()) {
      Logger.log(Utils.translate("error.login.dialog_not_visible") + " "
          + wmd.getDialog().getCode());
      return null;
    }
    // check implementation
    String dialogAction = getDialogAction(wmd, wmd.getDialog().getCode());
    // A null action means no suitable controller class was found in any searched package, so the
    // dialog is logged and left out.
    if (dialogAction == null) {
      Logger.log(Utils.translate("error.login.dialog_not_implemented") + " "
          + wmd.getDialog().getCode());
      return null;
    }
    // return node
    DefaultMenuItem panelMenuItem =
        DefaultMenuItem.builder().value(wmd.getDialog().getDescription()).build();
    // Clicks run menuController.processAction as a full, non-AJAX request in the immediate phase.
    panelMenuItem.setCommand("#{menuController.processAction}");
    panelMenuItem.setAjax(false);
    panelMenuItem.setImmediate(true);
    // add params
    panelMenuItem.setParam(KEY_WEB_MENU_DIALOG_ID, String.valueOf(wmd.getID()));
    panelMenuItem.setParam(KEY_WEB_MENU_DIALOG_CODE, wmd.getDialog().getCode());
    panelMenuItem.setParam(KEY_DIALOG_ACTION, dialogAction);

    // This is set during building, so each item overwrites it; after a build, it holds the id of
    // the last item created.
    Faces.setFlashAttribute(KEY_WEB_MENU_DIALOG_ID, String.valueOf(wmd.getID()));
    // Needs an active FacesContext with a view root, so menu building only works inside a JSF
    // request.
    String id = FacesContext.getCurrentInstance().getViewRoot().createUniqueId();
    panelMenuItem.setId(id);
    return panelMenuItem;
  }

  private String[] getBiUrl(WebMenuDialog wmd, String encryptedCustomerId) {
    String bi = wmd == null ? null : wmd.getBiAnalysis();
    if (bi == null || encryptedCustomerId == null) {
      return new String[0];
    }
    String urlStr = null;
    HttpSession session = Utils.getSession();
    boolean biViaSecureHttp = (Boolean) session.getAttribute("BIVIASECUREHTTP");
    String biServerName = (String) session.getAttribute("BISERVERNAME");
    int biServerPort = (Integer) session.getAttribute("BISERVERPORT");
    String rootPath = (String) session.getAttribute("BIROOTPATH");
    // Normalises the root to end with a slash, and the loop below strips leading slashes from the
    // analysis path. Example: root "/shared" and path "//sales/report" give
    // "/shared/sales/report".
    if (!rootPath.endsWith("/")) {
      rootPath = rootPath + "/";
    }

    String biUser = (String) session.getAttribute("BIUSERNAME");
    String biPassword = (String) session.getAttribute("BIPASSWORD");
    boolean useBIWebUserLanguage = "1".equalsIgnoreCase("" + session.getAttribute("BIUSEWEBUSERLANGUAGE"));

    while (bi.startsWith("/")) {
      bi = bi.substring(1, bi.length());
    }
    String urlStrBase = null;
    URI uri = null;
    URL url = null;
    try {
      String path = "/analytics/saw.dll";
      String p2Str = "\"Ship To Main Info\".\"Web Portal ID\"";
      // Picks the report column that the encrypted id is compared against. Filter 0 and unknown
      // filters keep the default Web Portal ID column.
      switch (wmd.getBiFilter()) {
        case 1:
          p2Str = "\"Ship To Main Info\".\"Bill to Web Portal ID\"";
          break;
        case 2:
          p2Str = "\"Ship To Main Info\".\"Master Account Web Portal ID\"";
          break;
        case 3:
          p2Str = "\"Ship To Main Info\".\"Common Customer Web Portal ID\"";
          break;
        case 4:
          p2Str = "\"Main Info\".\"Related Customer Web Portal ID\"";
          break;
      }

      // A print/export option of 0 appends "&Options=fd"; any other value adds nothing.
      String printExport = (wmd.getOptionsPrintExport() == 0) ? "&Options=fd" : "";
      // Read from the web application's context init parameter "useOAS". When it is true, the
      // query leaves out the user, password and hideMainBar parts.
      boolean useOAS =
          Boolean.parseBoolean(FacesContext.getCurrentInstance().getExternalContext()
              .getInitParameter("useOAS"));
      String query = "";
      if( useOAS ){
            query = "Go&Path=" + rootPath + bi + "&Action=Navigate&P0=1&P1=eq&P2=" + p2Str + "&P3=" + encryptedCustomerId + printExport;
      }else{
        query =
            "Go&NQUser=" + biUser + "&NQPassword=" + biPassword + "&Path=" + rootPath + bi
                + "&Action=Navigate&P0=1&P1=eq&P2=" + p2Str + "&P3=" + encryptedCustomerId + printExport
                + "&hideMainBar=true";
      }

      // The stored attribute value is stringified, and its first two characters become the
      // language, for example "en_US" becomes "&Lang=en".
      if (useBIWebUserLanguage) {
        String webUserLocale = "" + session.getAttribute("webUserLocale");
        // take only the first two chars such as en, es, pl etc
        if (webUserLocale != null && webUserLocale.length() > 1) {
          query += "&Lang=" + webUserLocale.substring(0, 2);
        }
      }
      // Only the scheme, host and port are used here. The result is the base URL returned as the
      // second element.
      uri =
          new URI(biViaSecureHttp ? "https" : "http", null, biServerName, biServerPort, null, null,
              null);
      url = uri.toURL();
      urlStrBase = url.toString();

      // The multi-argument URI constructor quotes characters that are illegal in a path or query,
      // so the spaces and double quotes in p2Str are percent-encoded in the final URL.
      uri =
          new URI(biViaSecureHttp ? "https" : "http", null, biServerName, biServerPort, path, query,
              null);
      url = uri.toURL();
      urlStr = url.toString();
    } catch (MalformedURLException | URISyntaxException e) {
      Logger.log("", e);
      urlStr = null;
      urlStrBase = null;
    }
    // mask the BI password before logging
    Logger.log("BI URL: "
        + (urlStr == null ? null : urlStr.replaceAll("(NQPassword=)[^&]*", "$1****")));

    if (urlStr == null) {
      return new String[0];
    }
    // Index 0 is the full report URL and index 1 the base URL; callers here only use index 0.
    String[] urlStrs = new String[2];
    urlStrs[0] = urlStr;
    urlStrs[1] = urlStrBase;
    return urlStrs;
  }

  /**
   * Returns null when there is no encrypted id or no two-element URL array, which keeps the dialog
   * out of the menu. Otherwise it registers the BI content page with key
   * "/pages/costinfo/bicontent,<dialog id>".
   */
  private DefaultMenuItem buildHtmlPanelMenuItemForBiAnalysis(WebMenuDialog wmd,
      String encryptedCustomerId) {
    if (encryptedCustomerId == null) {
      return null;
    }
    String biUrl = null;
    String[] s = getBiUrl(wmd, encryptedCustomerId);
    if (s != null && s.length == 2) {
      biUrl = s[0];
    }
    if (biUrl == null) {
      return null;
    }
    if (!accessiblePages.containsValue("/pages/costinfo/bicontent")) {
      accessiblePages.put("/pages/costinfo/bicontent," + wmd.getID(), wmd.getDialog() != null
          ? wmd.getDialog().getDescription() : "");
    }

    DefaultMenuItem panelMenuItem =
        DefaultMenuItem.builder().value(wmd.getDialog().getDescription()).build();
    panelMenuItem.setCommand("#{menuController.processAction}");
    // add params
    panelMenuItem.setParam(KEY_WEB_MENU_DIALOG_ID, String.valueOf(wmd.getID()));
    panelMenuItem.setParam(KEY_WEB_MENU_DIALOG_CODE, String.valueOf(wmd.getDialog().getCode()));
    // Resolved from the fixed code "WebBIContent", so every BI item shares one action class. With
    // no dialog passed, that class's page is registered without an id suffix.
    panelMenuItem.setParam(KEY_DIALOG_ACTION, getDialogAction("WebBIContent"));
    panelMenuItem.setParam(KEY_BI_URL, biUrl);

    // Every BI item built overwrites this session attribute, so it ends up holding the URL of the
    // last BI item.
    Faces.setSessionAttribute(KEY_BI_URL, biUrl);
    Faces.setFlashAttribute(KEY_WEB_MENU_DIALOG_ID, String.valueOf(wmd.getID()));

    panelMenuItem.setImmediate(true);
    panelMenuItem.setAjax(false);
    return panelMenuItem;
  }

  /**
   * Decides visibility from the web user, the customer and feature flags in the session. Several
   * flags are unboxed from session attributes and must be present; only the contact manager flag
   * may be missing. Codes not listed below are visible.
   */
  public boolean isDialogVisible(String dialogCode) {
    // ignore the ones not depending from a web menu dialog
    if (dialogCode.equals("WebChangeCustomer")
        || dialogCode.equals("WebLogOff")
        || dialogCode.equals("WebChangeEmail")
        || dialogCode.equals("WebChangePassword")) {
      return false;
    }
    HttpSession session = Utils.getSession();
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    Customer customer = (Customer) session.getAttribute("customer");
    // The web user is read before the customer check, so the "webuser" session attribute must be
    // set even when there is no customer.
    List<WEBUserCustomer> allWebUserCustomers = webUser.getAllCustomers();

    if (customer == null) {
      return false;
    }
    boolean useBudgetControlReallocate = (Boolean) session.getAttribute("budgetcontrolrealloc");
    boolean useBudgetControl = (Boolean) session.getAttribute("useBudgetControl");
    CountOrderModel countOrderModel =
        (CountOrderModel) session.getAttribute("countordermodel");
    boolean showARInfoOnWeb = (Boolean) session.getAttribute("SHOWARINFOONWEB");
    String configuredDocumentFilePath = ServletInitParams.getInstance().getDocumentFilePath();
    boolean useWebLinenAssistantWeekReport =
        (Boolean) session.getAttribute(Constants.KEY_WEB_LINEN_ASSISTANT_WEEK_REPORT);
    boolean isWebCheckPointScan = (Boolean) session.getAttribute(Constants.KEY_WEBSCANRESIDENTIAL);
    boolean hasContactManager =
        (Boolean) session.getAttribute(Constants.KEY_CONTACTMANAGER_MODULE) != null
            && (Boolean) session.getAttribute(Constants.KEY_CONTACTMANAGER_MODULE);
    switch (dialogCode) {
      case "WebBudgetEntry":
      case "WebBudgetEntryPerWeek":
      case "WebBudgetEntryPerPeriod":
        return webUser.isAllowBudgetEntry()
            && (useBudgetControl || useBudgetControlReallocate);
      case "WebRptProportionsDeliveredQty":
        return !webUser.isReadOnly()
            && (customer.getCustomerInternetOptions().isGarmentsWebPortal() || customer
                .getCustomerInternetOptions().isStockCountWebPortal());
      case "WebStockCountOrder":
        return !webUser.isReadOnly()
            && customer.getCustomerInternetOptions().isStockCountWebPortal()
            && customer.getCustomerInternetOptions().isCountOrderFunction();
      case "WebConfirmStockOrder":
        return !webUser.isReadOnly()
            && customer.getCustomerInternetOptions().isStockCountWebPortal()
            && customer.getCustomerInternetOptions().isCountOrderFunction()
            && countOrderModel.isUseRoute();
      case "WebMaintainDelStandards":
      case "WebEnterPlannedData":
        return customer.getCustomerInternetOptions().isMaintainStdDeliv();
      case "WebMaintainNormStockLevels":
        return customer.getCustomerInternetOptions().isMaintainStockLevels();
      case "WebRptBlankOrderForm":
      case "WebRptOrder":
      case "WebRptDeliveredProducts":
        return customer.getCustomerInternetOptions().isStockCountWebPortal();
      case "WebAllocateDeliveries":
      case "WebRptAllocationSheet":
        return customer.getAllocationMethod() != 0;
      case "WebConsignmentNotes":
        return customer.getConsignmentNoteLevel() > 0;
      case "WebLinenAssistantQtyPerWeek":
        return useWebLinenAssistantWeekReport;
      case "WebRptWearerPrices":
        // Unboxed directly, so this attribute must be present whenever this dialog is checked.
        return (Boolean) session.getAttribute(Constants.KEY_WEB_WEARER_PRICES_REPORT);
      case "WebWearer":
      case "WebRptWearer":
      case "WebRptWearerInventory":
      case "WebGarmentOrder":
      case "WebRptGarmentOrders":
      case "WebGarment":
      case "WebLocker":
      case "WebRptGarmperWearer":
      case "WebRptScansperWearer":
      case "WebRptWearerInscanDate":
        return customer.getCustomerInternetOptions().isGarmentsWebPortal();
      case "WebPatientDaysAndInpatientAdmission":
        return !webUser.isReadOnly() && useBudgetControl;
      case "WebReportDeliveryQuantitiesPerDay":
        return !webUser.isReadOnly()
            && (customer.getCustomerInternetOptions().isGarmentsWebPortal() || customer
                .getCustomerInternetOptions().isStockCountWebPortal());
      case "WebCheckPointScan":
        return !webUser.isReadOnly()
            && customer.getCustomerResidentialSettings() != null
            && customer.getCustomerInternetOptions().isResidentialWebPortal()
            && isWebCheckPointScan;
      case "WebFinancialDetails":
      case "WebStatements":
      case "WebPayments":
        // Financial pages require the AR flag and a customer that is its own debtor, meaning its
        // ID equals the debtor's ID.
        return showARInfoOnWeb && customer.getID() == customer.getDebtor().getID();
      case "WebInvoices":
        return true;
      case "WebCustomInformation":
        return webUser.isLaundryRepresent() || webUser.isCustomInfoAccess()
            || webUser.isUserFolderAccess() || webUser.isSecureFolderAccess();
      case "WebGenericDocuments":
        return configuredDocumentFilePath != null && !configuredDocumentFilePath.trim().isEmpty();
      case "WebConfirmOrderByDate":
      case "WebOrderByDate":
        return !webUser.isReadOnly()
            && customer.getCustomerInternetOptions().isOrderByDateWebPortal();
      case "WebClient":
      case "WebResidentialGarments":
      case "WebRooms":
      case "WebRptResidItemsPerClient":
      case "WebRptClientDeliveryNotes":
      case "WebRptClients":
        return customer.getCustomerResidentialSettings() != null
            && customer.getCustomerInternetOptions().isResidentialWebPortal();
      case "WebTakeResidetialItemsOutOfCirculation":
      case "WebRptCostSpecPerClient":
      case "WebMoveItemToClient":
        return !webUser.isReadOnly()
            && customer.getCustomerResidentialSettings() != null
            && customer.getCustomerInternetOptions().isResidentialWebPortal();
      case "WebRptResidentialCheckpointScans":
        return customer.getCustomerResidentialSettings() != null
            && customer.getCustomerInternetOptions().isResidentialWebPortal() && !webUser.isReadOnly()
            && isWebCheckPointScan;
      case "WebAssignItems":
        return customer.getCustomerResidentialSettings() != null
            && customer.getCustomerInternetOptions().isResidentialWebPortal() && !webUser.isReadOnly();
      // Unlike the other cases, this looks at all of the web user's customers. It is shown if any
      // of them has a work order approver value above zero.
      case "WebGarmentOrderApproval":
        return allWebUserCustomers.stream()
            .anyMatch(p -> p.getWorkOrderApprover() > 0);
      case "WebContacts":
        return hasContactManager && customer.getCustomerInternetOptions().isContactsWebPortal();
      case "WebAddContact":
        return hasContactManager && !webUser.isReadOnly() && webUser.getAllowCreateContacts() == 1
            && customer.getCustomerInternetOptions().isContactsWebPortal();
      default:
        return true;
    }
  }

  /**
   * Resolves an action without a dialog, so the page is registered under its bare path with a null
   * description.
   */
  private String getDialogAction(String code) {
    return getDialogAction(null, code);
  }

  /**
   * Drops the first three characters and adds "Action", so "WebInvoices" becomes "InvoicesAction".
   * It then tries each package in order and returns the first class that extends
   * AbstractMenuItemController and carries AbsMainPage. A class that fails either test sends the
   * search on to the next package.
   */
  private String getDialogAction(WebMenuDialog wmd, String code) {
    // remove Web part and append Action
    String initClass = code.substring(3) + "Action";
    String basePck = "obvatia.webportal.controller";
    String[] packages = {basePck, basePck + ".billing", basePck + ".contact", basePck + ".costinfo"
        , basePck + ".delivery", basePck + ".garment", basePck + ".linen", basePck + ".pwbresidential"
    };
    for (int i = 0; i < packages.length; i++) {
      Class<?> clazz;
      try {
        String dialogAction = packages[i] + "." + initClass;
        clazz = Class.forName(dialogAction);
        if (!AbstractMenuItemController.class.isAssignableFrom(clazz)) {
          Logger.log("Class " + clazz
              + " is not a type of AbstractMenuItemController class and can't be added in the menu.");
          continue;
        }
        final AbsMainPage mainPage = (AbsMainPage) clazz.getAnnotation(AbsMainPage.class);
        if (mainPage == null) {
          continue;
        }
        // The registered key is the page path plus ",<dialog id>" when a dialog is given, for
        // example "/pages/x,42".
        if (!accessiblePages.containsValue(mainPage.value())) {
          accessiblePages.put(mainPage.value() + ((wmd != null) ? "," + wmd.getID() : ""),
              wmd != null ? wmd.getDialog().getDescription() : null);
        }
        return dialogAction;
      } catch (ClassNotFoundException e) {
        // if not found go to the next package
      }
    }

    // Null tells callers that the dialog has no implementation.
    return null;
  }

  public SparkMenu getMenu() {
    return menu;
  }

  public void setMenu(SparkMenu menu) {
    this.menu = menu;
  }

  /**
   * Searches only items placed directly inside top-level submenus. It returns them sorted by
   * label, and the linked set drops entries equal to one already added. A null or blank query
   * returns an empty list before any matching.
   */
  public List<SearchedMenuItem> searchMenuAutoComplete(String query) {
    Set<SearchedMenuItem> results = new LinkedHashSet<>();
    List<SearchedMenuItem> list = new ArrayList<>();
    if (query == null || query.trim().isEmpty()) {
      list.addAll(results);
      return list;
    }
    ArrayList<DefaultMenuItem> listMenuItemsFound = new ArrayList<>();
    // get all menu elements
    List<MenuElement> menuElements = menu.getModel().getElements();
    if (menuElements != null) {
      for (MenuElement e : menuElements) {
        if (e instanceof DefaultSubMenu) {
          DefaultSubMenu subMenu = (DefaultSubMenu) e;
          List<MenuElement> submenuElements = subMenu.getElements();
          if (submenuElements != null) {
            for (int k = 0; k < submenuElements.size(); k++) {
              MenuElement sme = submenuElements.get(k);
              if (sme instanceof DefaultMenuItem) {
                DefaultMenuItem mi = (DefaultMenuItem) sme;
                if (match(query, mi.getValue().toString())) {
                  listMenuItemsFound.add(mi);
                }
              }
            }
          }
        }
      }
    }
    // String compareTo is case-sensitive, so uppercase labels sort before lowercase ones: "Zones"
    // comes before "accounts".
    Collections.sort(listMenuItemsFound,
        (mi1, mi2) -> mi1.getValue().toString().compareTo(mi2.getValue().toString()));
    SearchedMenuItem si = null;
    for (DefaultMenuItem mi : listMenuItemsFound) {
      si = createSearchedMenuItem(mi);
      if (si != null) {
        results.add(si);
      }
    }
    list.addAll(results);
    return list;
  }

  /**
   * Items without an action parameter give null, and the search skips them. The dialog id
   * parameter must be a numeric string for parseLong.
   */
  public SearchedMenuItem createSearchedMenuItem(DefaultMenuItem mi) {
    Map<String, List<String>> mapa = mi.getParams();
    List<String> params = mapa.get(MenuBean.KEY_DIALOG_ACTION);
    if (params == null || params.isEmpty()) {
      return null;
    }
    List<String> params1 = mapa.get(MenuBean.KEY_WEB_MENU_DIALOG_ID);
    List<String> params2 = mapa.get(MenuBean.KEY_WEB_MENU_DIALOG_CODE);
    SearchedMenuItem si = new SearchedMenuItem();
    si.setTitle(mi.getValue().toString());
    si.setAction(params.get(0));
    if (params1 != null && !params1.isEmpty()) {
      si.setWebMenuDialogId(Long.parseLong(params1.get(0)));
    }
    if (params2 != null && !params2.isEmpty()) {
      si.setWebMenuDialogCode(params2.get(0));
    }
    return si;
  }

  /**
   * Linear scan over the same two levels as the search. It returns the first item whose id
   * parameter equals the given id, skips items without one, or returns null. The menu must already
   * be built.
   */
  public DefaultMenuItem getWebMenuDialogById(long id) {
    // get all menu elements
    List<MenuElement> menuElements = menu.getModel().getElements();
    if (menuElements != null) {
      for (MenuElement e : menuElements) {
        if (e instanceof DefaultSubMenu) {
          DefaultSubMenu subMenu = (DefaultSubMenu) e;
          List<MenuElement> submenuElements = subMenu.getElements();
          if (submenuElements != null) {
            for (int k = 0; k < submenuElements.size(); k++) {
              MenuElement sme = submenuElements.get(k);
              if (sme instanceof DefaultMenuItem) {
                DefaultMenuItem mi = (DefaultMenuItem) sme;
                Map<String, List<String>> mapa = mi.getParams();
                List<String> params = mapa.get(MenuBean.KEY_WEB_MENU_DIALOG_ID);
                if (params == null || params.isEmpty()) {
                  continue;
                }
                if (id == Long.parseLong(params.get(0))) {
                  return mi;
                }
              }
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Returns the field itself, so callers see entries that later menu builds add.
   */
  public HashMap<String, String> getAccessiblePages() {
    return accessiblePages;
  }

}
