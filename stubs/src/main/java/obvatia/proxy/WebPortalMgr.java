/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the calls
 * made for the web portal.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.TargetUsagePerBudgetUnit;
import obvatia.bl.customer.TargetUsagePerBudgetUnitDTO;
import obvatia.bl.delivery.AllocationStatus;
import obvatia.bl.delivery.AllocationTransaction;
import obvatia.bl.garment.BudgetUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.util.ABSDateUtils;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.customer.WebUserResetPassword;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.PackingNote;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Comparator;
import java.util.List;

public class WebPortalMgr extends AbstractMgr {

    WebPortalMgr(ProxyAppServer server) {
        super(server);
    }

    /** Users of the former portal had their passwords converted when they were moved: nothing is left to convert. */
    public void checkForConvertedPassword(String loginName, String password) throws ServerArchipelException {
        store();
    }

    /**
     * Logs a web user in. After {@code maxRetries} failed logins the user must solve a captcha; after twice as many
     * the account is locked for {@code lockoutDuration} minutes.
     *
     * @throws ExhaustedResultSetException whose original message says why the login is refused: INVALIDLOGIN,
     *             MAXRETRIESREACHED, FAILEDLOGINNEEDSCAPTCHA or ACCOUNTLOCKED
     */
    public WEBUser getWEBUserByLoginInfo(String loginName, String password, int maxRetries, boolean solvedCaptcha,
            int lockoutDuration) throws ServerArchipelException {
        WEBUser user = store().findFirst(WEBUser.class, u -> u.getLoginName().equalsIgnoreCase(loginName));
        if (user == null) {
            throw refused("INVALIDLOGIN");
        }
        long now = System.currentTimeMillis();
        if (user.getLockedUntil() != null && user.getLockedUntil().getTime() > now) {
            throw refused("ACCOUNTLOCKED");
        }
        if (user.getFailedLogins() >= maxRetries && !solvedCaptcha) {
            throw refused("MAXRETRIESREACHED");
        }
        if (!user.isPassword(password)) {
            user.setFailedLogins(user.getFailedLogins() + 1);
            String reason;
            if (user.getFailedLogins() >= 2 * maxRetries) {
                user.setLockedUntil(new Timestamp(now + lockoutDuration * 60_000L));
                user.setFailedLogins(0);
                reason = "ACCOUNTLOCKED";
            } else if (user.getFailedLogins() == maxRetries) {
                reason = "MAXRETRIESREACHED";
            } else {
                reason = user.getFailedLogins() > maxRetries ? "FAILEDLOGINNEEDSCAPTCHA" : "INVALIDLOGIN";
            }
            store().update(user);
            throw refused(reason);
        }
        user.setFailedLogins(0);
        user.setLockedUntil(null);
        store().update(user);
        return user;
    }

    private static ExhaustedResultSetException refused(String reason) {
        return new ExhaustedResultSetException("Login refused: " + reason, reason);
    }

    /** @return the menu groups of the portal, with their dialogs, in their order */
    public ArrayList<WebMenuGroup> getWebMenuDialogs(long webUserId) throws ServerArchipelException {
        return new ArrayList<>(store().find(WebMenuGroup.class, g -> !Boolean.TRUE.equals(value(g, "development"))));
    }

    /** @return the menu groups still in development, shown only when the portal runs in the Development stage */
    public List<WebMenuGroup> getAllWebDialogsForDevelopemnt() throws ServerArchipelException {
        return store().find(WebMenuGroup.class, g -> Boolean.TRUE.equals(value(g, "development")));
    }

    public void webUserLoggedIn(long webUserId) throws ServerArchipelException {
        WEBUser user = store().load(webUserId, WEBUser.class);
        user.setLastinLogTimestamp(new Timestamp(System.currentTimeMillis()));
        store().update(user);
    }

    /** @return the customers the web user may work for */
    public ArrayList<Customer> getAllCustomersForWEBPortalUser(long webUserId, boolean withDetails) throws ServerArchipelException {
        ArrayList<Customer> customers = new ArrayList<>();
        for (WEBUserCustomer link : store().load(webUserId, WEBUser.class).getAllCustomers()) {
            customers.add(link.getCustomer());
        }
        return customers;
    }

    public Customer loadCustomerForWebLogin(long customerId) throws ServerArchipelException {
        return (Customer) genericLoad(customerId, Customer.class);
    }

    public List<CustomerInvoiceAppendix> loadAllCustomerInvoiceAppendixes(long customerId) throws ServerArchipelException {
        return store().find(CustomerInvoiceAppendix.class, a -> id(a, "customer") == customerId);
    }

    /** @return the days the customer's stock is counted */
    public ArrayList<Day> getAllCountDaysForCustomer(long customerId) throws ServerArchipelException {
        ArrayList<Day> days = new ArrayList<>(list(store().load(customerId, Customer.class), "countDays"));
        days.sort(Comparator.comparingInt(Day::getDayNumber));
        return days;
    }

    /** @return the customer's departments, only those of the web user when he is limited to some */
    public ArrayList<Department> getAllDepartmentsPerWEBCustomer(long webUserId, long customerId) throws ServerArchipelException {
        List<Department> own = CustomerMgr.departmentsOfWebUser(store(), webUserId, customerId);
        return new ArrayList<>(store().find(Department.class,
                d -> id(d, "customer") == customerId && (own.isEmpty() || own.contains(d))));
    }

    /** @return true when another customer has this one as common customer, or it has one itself */
    public boolean existsCommonCustomer(long customerId) throws ServerArchipelException {
        return store().findFirst(Customer.class, c -> c.getCommonCustomer() != null
                && (c.getID() == customerId || c.getCommonCustomer().getID() == customerId)) != null;
    }

    /**
     * @return the customer's delivery notes that meet the criteria (deliveryDate, noteNumber, invoiceNumber,
     *         consignmentNoteNumber), of the web user's departments when he is limited to some, newest first
     */
    public ArrayList<PackingNote> getPackingNotesForWeb(SelectionCriteria criteria, long webUserId, long customerId)
            throws ServerArchipelException {
        List<Department> own = CustomerMgr.departmentsOfWebUser(store(), webUserId, customerId);
        ArrayList<PackingNote> notes = new ArrayList<>(store().find(PackingNote.class, n -> id(n, "customer") == customerId
                && (own.isEmpty() || own.contains(n.getDepartment())) && meets(n, criteria)));
        notes.sort(Comparator.comparing(PackingNote::getDeliveryDate).thenComparing(PackingNote::getNoteNumber).reversed());
        return notes;
    }

    /** @return the customer's consignment notes that meet the criteria (deliveryDate, noteNumber), newest first */
    public ArrayList<ConsignmentNote> getConsignmentNotesForWeb(SelectionCriteria criteria, long customerId)
            throws ServerArchipelException {
        ArrayList<ConsignmentNote> notes = new ArrayList<>(store().find(ConsignmentNote.class,
                n -> id(n, "customer") == customerId && meets(n, criteria)));
        notes.sort(Comparator.comparing(ConsignmentNote::getDeliveryDate).thenComparing(ConsignmentNote::getNoteNumber).reversed());
        return notes;
    }

    /**
     * Changes a web user's password by the rules of his plant (PASSWORDCOMPLEXITY, MINPASSWLENGTH).
     *
     * @param byResetToken true when the user proved himself with a reset token instead of his old password
     * @return 0 when changed, 1 when the old password is wrong, 2 when the new one breaks a rule
     */
    public int changeWebUserPassword(long webUserId, String oldPassword, String newPassword, boolean byResetToken)
            throws ServerArchipelException {
        WEBUser user = store().load(webUserId, WEBUser.class);
        int complexity = server().getIntegerSettingValue(user.getPlant(), "PASSWORDCOMPLEXITY");
        int minLength = server().getIntegerSettingValue(user.getPlant(), "MINPASSWLENGTH");
        int result = user.validatePassword(oldPassword, newPassword, complexity, minLength, user.getLoginName(), byResetToken);
        if (result == 0) {
            user.setPassword(newPassword);
            store().update(user);
        }
        return result;
    }

    /**
     * Registers a password reset for the web user with this login and e-mail address and mails him the link.
     *
     * @return 0 when the mail is sent, 1 when no web user has this login and e-mail address, 2 when the mail fails
     */
    public int generateResetPasswordMail(String loginName, String email, String resetUrl, String token)
            throws ServerArchipelException {
        WEBUser user = store().findFirst(WEBUser.class, u -> u.getLoginName().equalsIgnoreCase(loginName)
                && email.equalsIgnoreCase(u.getEmailAddress()));
        if (user == null) {
            return 1;
        }
        WebUserResetPassword reset = new WebUserResetPassword();
        reset.setToken(token);
        reset.setWebUser(user);
        reset.setTimestamp(new Timestamp(System.currentTimeMillis()));
        store().create(reset);
        return Mail.send(email, "Reset your password",
                "Dear " + user.getLoginName() + ",\nopen this link to choose a new password: " + resetUrl) ? 0 : 2;
    }

    // ---- costinfo ----

    /**
     * @return the target usages of a budget unit valid in the period (dateLong 0: open), of a department or (-1) of
     *         every department of the web user, for any (-1) or one product, size and finishing method; a product line
     *         of the customer without one comes as a row without target usage, starting at the period's start
     */
    public List<TargetUsagePerBudgetUnitDTO> getTargetUsagePerBudgetUnit(long startLong, long endLong, long departmentID,
            long budgetUnitID, long languageID, long plantLanguageID, long productID, long sizeID, long finMethID)
            throws ServerArchipelException {
        Department department = store().load(departmentID, Department.class);
        return targetUsages(startLong, endLong, Collections.singletonList(department), budgetUnitID, productID, sizeID, finMethID);
    }

    public List<TargetUsagePerBudgetUnitDTO> getTargetUsagePerBudgetUnit(long startLong, long endLong, long departmentID,
            long budgetUnitID, long languageID, long plantLanguageID, long productID, long sizeID, long finMethID, long webUserID,
            long customerID) throws ServerArchipelException {
        List<Department> departments = departmentID > 0 ? Collections.singletonList(store().load(departmentID, Department.class))
                : CustomerMgr.departmentsForWeb(store(), webUserID, customerID);
        return targetUsages(startLong, endLong, departments, budgetUnitID, productID, sizeID, finMethID);
    }

    private List<TargetUsagePerBudgetUnitDTO> targetUsages(long startLong, long endLong, List<Department> departments,
            long budgetUnitID, long productID, long sizeID, long finMethID) throws ServerArchipelException {
        java.sql.Date start = ABSDateUtils.fromLongToDate(startLong);
        java.sql.Date end = endLong == 0 ? ABSDateUtils.getABSMaxDate() : ABSDateUtils.fromLongToDate(endLong);
        List<TargetUsagePerBudgetUnitDTO> rows = new ArrayList<>();
        for (Department department : departments) {
            if (department == null) {
                continue;
            }
            long customerID = id(department, "customer");
            Set<String> withUsage = new HashSet<>();
            for (TargetUsagePerBudgetUnit usage : store().find(TargetUsagePerBudgetUnit.class, u -> id(u, "department") == department.getID()
                    && id(u, "budgetUnit") == budgetUnitID && matches(u.getProduct(), productID)
                    && matches(u.getSizeDefinition(), sizeID) && matches(u.getFinishingMethod(), finMethID)
                    && ABSDateUtils.doOverLapSQL(u.getStartDate(), u.getEndDate() == null ? ABSDateUtils.getABSMaxDate() : u.getEndDate(), start, end))) {
                TargetUsagePerBudgetUnitDTO row = new TargetUsagePerBudgetUnitDTO();
                copyUsage(usage, row);
                row.setID(usage.getID());
                rows.add(row);
                withUsage.add(usage.getProduct().getID() + "/" + usage.getSizeDefinition().getID() + "/" + usage.getFinishingMethod().getID());
            }
            for (CustomerProductLine line : CustomerMgr.productLines(store(), Collections.singletonList(customerID))) {
                String key = line.product.getID() + "/" + line.sizeDefinition.getID() + "/" + line.finishingMethod.getID();
                if ((line.distributionPoint != null && line.distributionPoint.getDepartment().getID() != department.getID())
                        || !matches(line.product, productID) || !matches(line.sizeDefinition, sizeID)
                        || !matches(line.finishingMethod, finMethID) || !withUsage.add(key)) {
                    continue;
                }
                TargetUsagePerBudgetUnitDTO row = new TargetUsagePerBudgetUnitDTO();
                set(row, "department", department);
                set(row, "budgetUnit", store().load(budgetUnitID, BudgetUnit.class));
                set(row, "product", line.product);
                set(row, "sizeDefinition", line.sizeDefinition);
                set(row, "finishingMethod", line.finishingMethod);
                row.setStartDate(start);
                rows.add(row);
            }
        }
        return rows;
    }

    private static boolean matches(PersistentObject object, long id) {
        return id <= 0 || (object != null && object.getID() == id);
    }

    private static void copyUsage(TargetUsagePerBudgetUnit from, TargetUsagePerBudgetUnit to) {
        for (String field : new String[] {"department", "budgetUnit", "product", "sizeDefinition", "finishingMethod"}) {
            set(to, field, value(from, field));
        }
        to.setTargetUsage(from.getTargetUsage());
        to.setStartDate(from.getStartDate());
        to.setEndDate(from.getEndDate());
    }

    /** Stores the target usages of the rows; a stored one without target usage any more is removed. */
    public void updateTargetUsagesPerBudgetUnit(List<TargetUsagePerBudgetUnitDTO> rows) throws ServerArchipelException {
        for (TargetUsagePerBudgetUnitDTO row : rows) {
            if (row.getTargetUsage() == null) {
                if (row.getID() > 0) {
                    store().delete(row.getID(), TargetUsagePerBudgetUnit.class);
                }
                continue;
            }
            TargetUsagePerBudgetUnit usage = new TargetUsagePerBudgetUnit();
            copyUsage(row, usage);
            if (row.getID() > 0) {
                usage.setID(row.getID());
                store().update(usage);
            } else {
                store().create(usage);
            }
        }
    }

    public ArrayList<ProductGroup> getAllProductGroupsForWeb(ArrayList<Long> customerIDs, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return ContractMgr.productGroupsOf(store(), customerIDs);
    }

    public ArrayList<Product> getAllProductsForWebReport(ArrayList<Long> customerIDs, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return ContractMgr.productsOf(store(), customerIDs, false);
    }

    /** @return the allocation status of the consumption point on the day for the count schedule (-1 none), null when none */
    public AllocationStatus getAllocationStatusForConsumptionPoint(long dateLong, long scheduleID, long distributionPointID)
            throws ServerArchipelException {
        java.sql.Date date = ABSDateUtils.fromLongToDate(dateLong);
        return store().findFirst(AllocationStatus.class, s -> id(s, "distributionPoint") == distributionPointID
                && (Long) value(s, "scheduleID") == scheduleID
                && ABSDateUtils.compareSQLDates((java.util.Date) value(s, "allocationDate"), date) == 0);
    }

    /** @return the quantities of the product, size and finishing method booked to the consumption point on the day */
    public ArrayList<AllocationTransaction> getAllocationTransactionsForDateProductSizeFM(long dateLong, long distribPointID,
            long productID, long sizeID, long fmID) throws ServerArchipelException {
        java.sql.Date date = ABSDateUtils.fromLongToDate(dateLong);
        return new ArrayList<>(store().find(AllocationTransaction.class, t -> id(t, "toDistributionPoint") == distribPointID
                && t.getProduct().getID() == productID && t.getSizeDefinitionLink().getID() == sizeID
                && t.getFinishingMethod().getID() == fmID && ABSDateUtils.compareSQLDates(t.getAllocationDate(), date) == 0));
    }

    /**
     * Books the stocked quantity of each row as moved from the source to the target consumption point on the day, and
     * marks the target's allocation of the day (and count schedule) done by the web user.
     */
    public void processReallocateWeb(ArrayList<AllocationTransaction> rows, long scheduleID, long dateLong, long toDistribPointID,
            long fromDistribPointID, long webUserID, long customerID, ArrayList<DistributionPoint> targetDistribPoints)
            throws ServerArchipelException {
        java.sql.Date date = ABSDateUtils.fromLongToDate(dateLong);
        WEBUser webUser = store().load(webUserID, WEBUser.class);
        DistributionPoint to = store().load(toDistribPointID, DistributionPoint.class);
        for (AllocationTransaction row : rows) {
            if (row.getStocked() == null || row.getStocked() == 0) {
                continue;
            }
            AllocationTransaction booked = AppServerStore.copy(row);
            set(booked, "quantity", row.getStocked());
            set(booked, "fromDistributionPoint", store().load(fromDistribPointID, DistributionPoint.class));
            set(booked, "toDistributionPoint", to);
            set(booked, "webUser", webUser);
            set(booked, "timestamp", new Timestamp(System.currentTimeMillis()));
            booked.setAllocationDate(date);
            store().create(booked);
        }
        AllocationStatus status = getAllocationStatusForConsumptionPoint(dateLong, scheduleID, toDistribPointID);
        if (status == null) {
            status = new AllocationStatus();
            set(status, "distributionPoint", to);
            set(status, "allocationDate", date);
            set(status, "scheduleID", scheduleID);
        }
        set(status, "status", 2);
        set(status, "webUser", webUser);
        if (status.getID() == 0) {
            store().create(status);
        } else {
            store().update(status);
        }
    }
}
