/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.WEBUser (not served by any registry).
 */
package obvatia.bl.customer;

import java.sql.Timestamp;
import java.util.List;
import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

public class WEBUser extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private List<WEBUserCustomer> allCustomers;
    private int allowChangeEmail;
    private int allowChangePassword;
    private int allowCloseContacts;
    private int allowCreateBudgetTransactions;
    private int allowCreateContacts;
    private int allowMoveClient;
    private int allowMoveWearer;
    private int autoConfirmWebOrders;
    private String emailAddress;
    private int emblemTemplateAccess;
    private int extendedWearerSearch;
    private Language language;
    private String loginName;
    private Plant plant;
    private int showGarments;
    private int sizeSelection;
    private long systemUserID;
    private int wearerAccess;
    private int webReportCustomerSelection;
    private int webReportPreviewer;
    private String welcomeMessage;
    private boolean accessGarments;
    private boolean accessNonGarments;
    private boolean accessSalesItems;
    private boolean active;
    private boolean allowBudgetEntry;
    private boolean allowLockerEntry;
    private boolean allowSales;
    private boolean changePasswordNextLogin;
    private boolean customInfoAccess;
    private boolean laundryRepresent;
    private boolean payInvoices;
    private boolean productDescriptionOnly;
    private boolean readOnly;
    private boolean secureFolderAccess;
    private boolean showParentProduct;
    private boolean showResidentialInscanDate;
    private boolean userFolderAccess;
    private Timestamp lastinLogTimestamp;

    public List<WEBUserCustomer> getAllCustomers() {
        return allCustomers;
    }

    public int getAllowChangeEmail() {
        return allowChangeEmail;
    }

    public int getAllowChangePassword() {
        return allowChangePassword;
    }

    public int getAllowCloseContacts() {
        return allowCloseContacts;
    }

    public int getAllowCreateBudgetTransactions() {
        return allowCreateBudgetTransactions;
    }

    public int getAllowCreateContacts() {
        return allowCreateContacts;
    }

    public int getAllowMoveClient() {
        return allowMoveClient;
    }

    public int getAllowMoveWearer() {
        return allowMoveWearer;
    }

    public int getAutoConfirmWebOrders() {
        return autoConfirmWebOrders;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public int getEmblemTemplateAccess() {
        return emblemTemplateAccess;
    }

    public int getExtendedWearerSearch() {
        return extendedWearerSearch;
    }

    public Language getLanguage() {
        return language;
    }

    public String getLoginName() {
        return loginName;
    }

    public Plant getPlant() {
        return plant;
    }

    public int getShowGarments() {
        return showGarments;
    }

    public int getSizeSelection() {
        return sizeSelection;
    }

    public long getSystemUserID() {
        return systemUserID;
    }

    public int getWearerAccess() {
        return wearerAccess;
    }

    public int getWebReportCustomerSelection() {
        return webReportCustomerSelection;
    }

    public int getWebReportPreviewer() {
        return webReportPreviewer;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public boolean isAccessGarments() {
        return accessGarments;
    }

    public boolean isAccessNonGarments() {
        return accessNonGarments;
    }

    public boolean isAccessSalesItems() {
        return accessSalesItems;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAllowBudgetEntry() {
        return allowBudgetEntry;
    }

    public boolean isAllowLockerEntry() {
        return allowLockerEntry;
    }

    public boolean isAllowSales() {
        return allowSales;
    }

    public boolean isChangePasswordNextLogin() {
        return changePasswordNextLogin;
    }

    public boolean isCustomInfoAccess() {
        return customInfoAccess;
    }

    public boolean isLaundryRepresent() {
        return laundryRepresent;
    }

    public boolean isPayInvoices() {
        return payInvoices;
    }

    public boolean isProductDescriptionOnly() {
        return productDescriptionOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isSecureFolderAccess() {
        return secureFolderAccess;
    }

    public boolean isShowParentProduct() {
        return showParentProduct;
    }

    public boolean isShowResidentialInscanDate() {
        return showResidentialInscanDate;
    }

    public boolean isUserFolderAccess() {
        return userFolderAccess;
    }

    public void setLastinLogTimestamp(Timestamp lastinLogTimestamp) {
        this.lastinLogTimestamp = lastinLogTimestamp;
    }
}
