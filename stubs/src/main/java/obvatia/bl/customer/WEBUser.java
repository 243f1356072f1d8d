/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.WEBUser (not served by any registry): a
 * user of the web portal, with his rights, his customers and (server side only) his password and failed logins.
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
    private String password;
    private int failedLogins;
    private Timestamp lockedUntil;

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

    /**
     * Checks a new password against the plant's password rules.
     *
     * @param complexity 0 or 1: the minimum length only; 2: also an upper-case letter, a lower-case letter and a
     *            digit, and not the login name
     * @return 0 when the new password is accepted, 1 when the old password is wrong, 2 when the new one breaks a rule
     */
    public int validatePassword(String oldPassword, String newPassword, int complexity, int minLength, String loginName,
            boolean wearer) {
        if (!wearer && !isPassword(oldPassword)) {
            return 1;
        }
        if (newPassword == null || newPassword.length() < minLength || newPassword.equalsIgnoreCase(oldPassword)) {
            return 2;
        }
        if (complexity >= 2 && (!newPassword.matches(".*[A-Z].*") || !newPassword.matches(".*[a-z].*")
                || !newPassword.matches(".*[0-9].*")
                || (loginName != null && newPassword.toUpperCase().contains(loginName.toUpperCase())))) {
            return 2;
        }
        return 0;
    }

    /** Server side: is this the user's password? */
    public boolean isPassword(String candidate) {
        return password != null && password.equals(candidate);
    }

    /** Server side: sets the password and clears a forced change at the next login. */
    public void setPassword(String password) {
        this.password = password;
        this.changePasswordNextLogin = false;
    }

    public int getFailedLogins() {
        return failedLogins;
    }

    public void setFailedLogins(int failedLogins) {
        this.failedLogins = failedLogins;
    }

    public Timestamp getLockedUntil() {
        return lockedUntil;
    }

    public void setLockedUntil(Timestamp lockedUntil) {
        this.lockedUntil = lockedUntil;
    }
}
