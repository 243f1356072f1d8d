package obvatia.webportal.util;

import obvatia.bl.ABSModules;

/**
 * Values here are mostly attribute names, for example for the HttpSession. Each string must differ
 * from every other, or two entries would overwrite each other. Constants set from a string literal
 * are compile-time constants, so their values are copied into the classes that use them. Changing
 * one means recompiling those classes.
 */
public class Constants {
/**
 * These two are not final, so any code can reassign them, and the new value is shared by every
 * session in the JVM.
 */
public static int NO_RECORDS_REPORT = 1000;
public static int BI_CONTENT_HEIGHT = 10000;

public static final String KEY_SELECTED_OBJECT="selectedObject";
public static final String KEY_INVALIDVERSION="invalidVersionFound";
public static final String KEY_VERSION= "version";
public static final String KEY_VERSION_FULL= "versionFull";

/**
 * Lookups use the string value, not the constant name. A rename here is safe only if the value
 * stays the same.
 */
public static final String KEY_COMMUNICATION_OK = "communication_with_ABS_server_is_ok";
public static final String KEY_CURRENT_BUSINESSUNIT = "businessUnit";
public static final String KEY_WEB_SERVER_PLANT = "web_server_plant"; // the plant that corresponds to the current server used for the Web Portal

public static final String KEY_DATABASE_CODE = "dbcode";

public static final String KEY_WORKSTATION = "workstation";

// web users access the following modules:
public static final String KEY_WEB_WEARER_PRICES_REPORT = ABSModules.WEBWEARERPRICESREPORT.name();
/**
 * These keys take the ABSModules constant's name. Renaming the enum constant changes the key, and
 * values stored under the old name are no longer found. They are not compile-time constants, so
 * they are read at runtime.
 */
public static final String KEY_WEB_LINEN_ASSISTANT_WEEK_REPORT = ABSModules.WEBLINENASSISTANTWEEKREPORT.name();
public static final String KEY_CREDITCARDINTERFACE_MODULE = ABSModules.CREDITCARDINTERFACE.name();
public static final String KEY_INVOICEPERACTIVITY_MODULE = ABSModules.INVOICEPERACTIVITY.name();
public static final String KEY_ONE_TIME_CHARGE_MODULE = ABSModules.ONETIMECHARGE.name();
public static final String KEY_CONTACTMANAGER_MODULE = ABSModules.CONTACTMANAGER.name();

public static final String KEY_SHOWEXPECTEDFULFILLMENT ="SHOWEXPECTEDFULFILLMENT";
public static final String KEY_REPAIRFRONTBACKCOLOR ="REPAIRFRONTBACKCOLOR";
public static final String KEY_DELOBSOLETEINTERNETORDERS ="DELOBSOLETEINTERNETORDERS";
public static final String KEY_ISDEFAULTSS = "ISDEFAULTSS";
public static final String KEY_ISFIXEDSS = "ISFIXEDSS";
public static final String KEY_LICENSE_VERSION = "licenseVersion";


/*
* Flagging session in order to notify user that we will log off, due to license change
*/
public static final String KEY_LOGGED_OFF_DUE_TO_LICENSE_CHANGE = "loggedOffDueToLicenseChange";


public static final String KEY_WEBUSER = "webuser";
public static final String KEY_CURRENT_LOCALE = "webUserLocale";
public static final String KEY_SERVER_TIMEZONE = "serverTimezone";

public static final String KEY_CUSTOMER = "customer";
public static final String KEY_CUSTOMER_WEARER = "customerWearer";
public static final String KEY_CUSTOMERS = "customers"; // hold Customers that web user can access
public static final String KEY_FLAGS = "flags";
public static final String KEY_WEBUSERSESSION_ID = "webUserSessionId";
public static final String LAST_WEBMENUDIALOG_ID = "lastWebUserDialogId"; // the web menu dialog selected by the user and is in focus 
public static final String LAST_WEBMENUDIALOG_CODE = "lastWebUserDialogCode"; // the web menu dialog selected by the user and is in focus 

public static final String LAST_BI_URL = "lastBiUrl";
public static final String KEY_ALL_WEBMENUGROUPS = "allWebMenuGroups";
public static final String KEY_PLANT = "plant";
public static final String KEY_SHOW_REPAIR_POINTER = "showRepairPointer";
// Login Screen Message
public static final String KEY_WEB_USER_MSG_LOGIN = "welcomeMessageWebUser";
public static final String KEY_PLANT_MSG_LOGIN = "welcomeMessagePlant";

public static final String KEY_DELIVERY_POLICY = "deliverypolicy"; // deliverypolicy parameter value 
public static final String KEY_CUSTOMER_LOCALE = "customerlocale";
public static final String KEY_COUNTORDER_MODEL = "countordermodel";
public static final String KEY_CUSTOMER_INVOICE_APPENDIXES = "CUSTOMER_INVOICE_APPENDIXES";
public static final String KEY_DEPARTMENTS = "departments";
public static final String KEY_STOCK_SELECTED_DEPARTMENTS = "selectedDepartment";
public static final String KEY_STOCK_DEPARTMENTS = "stockdepartments"; // departments that user has access to
public static final String KEY_STOCKID = "stockID";
public static final String KEY_COUNTDAY = "countDay";
public static final String KEY_ORDER = "order";
public static final String KEY_SELECTED_STOCKLINE = "selectedStockLine";
public static final String KEY_ALL_DEPARTMENTS = "allDepartments";
public static final String KEY_VISIBLE_DIALOGS = "visibleDialogs";
/**
 * The stored key is COMPANYNAME, which differs from the constant's name. Code that reads it
 * directly by string must use the value.
 */
public static final String KEY_COMPANYSHORTNAME="COMPANYNAME";
public static final String KEY_ACCESSIBLE_PAGES = "accessiblePages";
public static final String KEY_AUTH_KEY = "authKey";
public static final String KEY_BUDGET_CONTROL_REALLOC = "budgetcontrolrealloc";
public static final String KEY_PATIENT_DAYS_WEEKLY = "usepatientdaysweekly";
public static final String KEY_BUDGET_WEEKLY = "usebudgetweekly";
public static final String KEY_MONTH_DEFINITION = "usemonthdefinition";
public static final String KEY_BUDGET_CONTROL = "budgetcontrol";
public static final String KEY_WEARER_GARMENTS_BUDGET= "wearerGarmentsBudget";
// Store information either product is controlled or not
public static final String KEY_WEBPRODUCTSMONTHLYUSAGE = "WEBPRODUCTSMONTHLYUSAGE";
public static final String KEY_RESIDENT_DEL_NOTE = "residentialDeliveryNote";
public static final String KEY_POINT_OF_SALE = "pointOfSale";
// Web Order Supervisor Approval
public static final String KEY_WEBORDERSUPERVISORAPPROVAL = "webordersupervisorapproval";
public static final String KEY_USE_BUDGET_CONTROL = "useBudgetControl";
public static final String KEY_STANDARDINVENTORIES ="stdinventories";
// Scan-A-Garment in the web portal
public static final String KEY_WEBSCANRESIDENTIAL = ABSModules.WEBSCANRESIDENTIAL.name();

public static final String KEY_WEARERFUNCTIONWEBPORTAL = "WEARERFUNCTIONWEBPORTAL";

public static final String KEY_WEARER = "wearer";
public static final String KEY_WEARER_EMPLOYMENT = "wearerEmployment";
public static final String KEY_PATIENT_DAYS = "days";

public static final String BACK_BUTTON = "back_button";
// Credit Card key
public static final String KEY_CARD_PAY_CONTROL = "eBiz_card_pay_control_key";
public static final String KEY_WEBUSER_PLANT = "webuserPlant"; // if webuser has access to one plant then this holds the plant object
public static final String KEY_WEBUSER_PLANT_LANGUAGE = "webuserPlantLanguage"; // if webuser has access to one plant then this holds the plant language
/* Flag used to display an info message about the EMail function */
public static final String KEY_DISPLAY_EMAIL_MESSAGE = "displayEmailMessage";
public static final String KEY_CALLED_FROM_VIEW_MODE  = "calledFromViewMode";
public static final String KEY_CALLED_FROM_EDIT_MODE  = "calledFromEditMode";
public static final String KEY_CALLED_FROM_ADD_MODE  = "calledFromAddMode";
public static final String KEY_CALL_NUMBER="callNumber";
public static final String CONTACT = "Contact";

/**
 * As a compile-time int constant, its value is copied into every class that references it.
 */
public static final int DEBUG=1;

/* Key that tells whether Wearer Portal is active */
public static final String KEY_ISWEARERPORTAL = "KEY_ISWEARERPORTAL";

public static final String KEY_EMBLEMTEMPLATEACCESS = "EMBLEMTEMPLATEACCESS";
public static final String KEY_SS_EMBLEMTEMPLATEACCESS_FIXED = "SSEMBLEMTEMPLATEACCESSFIXED";


}
