/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the calls
 * made for the web portal.
 */
package obvatia.proxy;

import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.bl.product.Product;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.customer.WebUserResetPassword;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import java.util.Map;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.TargetUsagePerBudgetUnit;
import obvatia.bl.customer.TargetUsagePerBudgetUnitDTO;
import obvatia.bl.delivery.AllocationStatus;
import obvatia.bl.delivery.AllocationTransaction;
import obvatia.bl.garment.BudgetUnit;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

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
     * Changes a web user's password by the rules of his plant (PASSWORDCOMPLEXITY, MINPASSWLENGTH). Without the old
     * password (empty, or {@code byResetToken}) the user must have asked for a reset within the last day; such a
     * change uses up his reset requests.
     *
     * @param byResetToken true when the user proved himself with a reset token instead of his old password
     * @return 0 when changed, 1 when the old password is wrong, 2 when the new one breaks a rule
     */
    public int changeWebUserPassword(long webUserId, String oldPassword, String newPassword, boolean byResetToken)
            throws ServerArchipelException {
        WEBUser user = store().load(webUserId, WEBUser.class);
        int complexity = server().getIntegerSettingValue(user.getPlant(), "PASSWORDCOMPLEXITY");
        int minLength = server().getIntegerSettingValue(user.getPlant(), "MINPASSWLENGTH");
        long dayAgo = System.currentTimeMillis() - 24 * 60 * 60_000L;
        boolean reset = (byResetToken || oldPassword == null || oldPassword.isEmpty())
                && store().findFirst(WebUserResetPassword.class,
                        r -> id(r, "webUser") == webUserId && r.getTimestamp().getTime() >= dayAgo) != null;
        int result = user.validatePassword(oldPassword, newPassword, complexity, minLength, user.getLoginName(), reset);
        if (result == 0) {
            user.setPassword(newPassword);
            store().update(user);
        }
        if (result == 0 && reset) {
            for (WebUserResetPassword used : store().find(WebUserResetPassword.class, r -> id(r, "webUser") == webUserId)) {
                store().delete(used.getID(), WebUserResetPassword.class);
            }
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

    // ---- garment reports ----

    /** @return the products on the product lists of the customers (active or not), each once */
    public ArrayList<Product> getAllProductsForWebReport(ArrayList<Long> customerIds, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return productsOnLists(store(), customerIds, false);
    }

    /** @return the groups of the products on the product lists of the customers, each once */
    public ArrayList<ProductGroup> getAllProductGroupsForWeb(ArrayList<Long> customerIds, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return groupsOf(productsOnLists(store(), customerIds, false));
    }

    /** @return the products on the customer's product list; with {@code activeOnly} those still on it */
    public ArrayList<Product> getAllProductsPerCustomer(Long customerId, WebLanguagesDTO languages, boolean activeOnly)
            throws ServerArchipelException {
        return productsOnLists(store(), List.of(customerId), activeOnly);
    }

    /** @return the products that were delivered to the customers (lines of their delivery notes), each once */
    public ArrayList<Product> getAllProductsFromDeliveryHistory(ArrayList<Long> customerIds, WebLanguagesDTO languages)
            throws ServerArchipelException {
        Map<Long, Product> products = new LinkedHashMap<>();
        for (DeliveryNoteLine line : store().find(DeliveryNoteLine.class,
                l -> customerIds.contains(id(l, "packingNote.customer")))) {
            Product product = (Product) value(line, "product");
            products.putIfAbsent(product.getID(), product);
        }
        return new ArrayList<>(products.values());
    }

    /** @return the web user's customers that maintain planned data (their delivery standards) on the web */
    public ArrayList<Customer> getAllCustomersWithWebPlannedData(long webUserId) throws ServerArchipelException {
        ArrayList<Customer> customers = new ArrayList<>();
        for (Customer customer : getAllCustomersForWEBPortalUser(webUserId, false)) {
            if (customer.getCustomerInternetOptions() != null && customer.getCustomerInternetOptions().isMaintainStdDeliv()) {
                customers.add(customer);
            }
        }
        return customers;
    }

    /**
     * @param activeOnly only the products still on the list (without a date they left it, or a date to come)
     * @return the products on the product lists of the customers, each once
     */
    static ArrayList<Product> productsOnLists(AppServerStore store, List<Long> customerIds, boolean activeOnly) {
        java.sql.Date today = ABSDateUtils.getTruncSysdate();
        Map<Long, Product> products = new LinkedHashMap<>();
        for (ProductListPerCustomer line : store.find(ProductListPerCustomer.class, l -> customerIds.contains(id(l, "customer")))) {
            java.sql.Date inactive = (java.sql.Date) value(line, "dateInactive");
            if (!activeOnly || inactive == null || inactive.after(today)) {
                Product product = (Product) value(line, "product");
                products.putIfAbsent(product.getID(), product);
            }
        }
        return new ArrayList<>(products.values());
    }

    /** @return the groups of the products, each once */
    static ArrayList<ProductGroup> groupsOf(List<Product> products) {
        Map<Long, ProductGroup> groups = new LinkedHashMap<>();
        for (Product product : products) {
            ProductGroup group = (ProductGroup) value(product, "productGroup");
            if (group != null) {
                groups.putIfAbsent(group.getID(), group);
            }
        }
        return new ArrayList<>(groups.values());
    }

    // ---- billing ----

    /**
     * The invoices of the customer dated on or after the date (0 = any date), newest first: those billed to him when
     * he is his own debtor, else those delivered to him. Children of consolidated invoices are left out (they are
     * the consolidated invoice's lines).
     */
    public ArrayList<InvoiceHeader> getEUInvoicesForWEB(long customerId, long fromDateLong, boolean customerOwnDebtor,
            long webUserId) throws ServerArchipelException {
        ArrayList<InvoiceHeader> invoices = new ArrayList<>(store().find(InvoiceHeader.class, h -> !BillingMgr.isStatement(h)
                && (h.getParentInvoiceHeaderID() <= 0 || h.getParentInvoiceHeaderID() == h.getID())
                && (customerOwnDebtor ? BillingMgr.billed(h).getID() : h.getCustomer().getID()) == customerId
                && BillingMgr.onOrAfter(h.getInvoiceDate(), fromDateLong)));
        invoices.sort(Comparator.comparing(InvoiceHeader::getInvoiceDate).reversed());
        return invoices;
    }

    /** @return the child invoices of a consolidated invoice, by number */
    public List<InvoiceHeader> getChildrenForConsolidatedInvoicesForWeb(long parentInvoiceHeaderId) throws ServerArchipelException {
        List<InvoiceHeader> children = store().find(InvoiceHeader.class,
                h -> h.getParentInvoiceHeaderID() == parentInvoiceHeaderId && h.getID() != parentInvoiceHeaderId);
        children.sort(Comparator.comparingLong(InvoiceHeader::getInvoiceNumber));
        return children;
    }

    /** @return the invoice appendixes of the customer the invoice was delivered to */
    public List<CustomerInvoiceAppendix> loadAllDelToCustomerInvoiceAppendixes(long invoiceId) throws ServerArchipelException {
        InvoiceHeader invoice = store().load(invoiceId, InvoiceHeader.class);
        return invoice == null ? new ArrayList<>() : loadAllCustomerInvoiceAppendixes(invoice.getCustomer().getID());
    }

    /** @return the PDF (class-path resource) the invoice is printed on: that of the customer billed; null for none */
    public String getPDFTemplatePath(long invoiceId) throws ServerArchipelException {
        InvoiceHeader invoice = store().load(invoiceId, InvoiceHeader.class);
        return invoice == null ? null : (String) value(BillingMgr.billed(invoice), "customerBillingInfo.pdfTemplate");
    }

    /** @return the PDF the invoice is printed on, empty when it has none */
    public byte[] getPDFTemplate(long invoiceId) throws ServerArchipelException {
        String path = getPDFTemplatePath(invoiceId);
        if (path == null) {
            return new byte[0];
        }
        try (InputStream in = WebPortalMgr.class.getResourceAsStream("/" + path)) {
            if (in == null) {
                throw new ServerArchipelException("The PDF template " + path + " is missing");
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ServerArchipelException("The PDF template " + path + " cannot be read: " + e);
        }
    }

    // ---- garment ----

    /** Loads a stored object; the flag says whether its details come along (they always do here). */
    public Object genericLoad(long id, Class<?> cls, boolean withDetails) throws ServerArchipelException {
        return genericLoad(id, cls);
    }

    /** A flag of a garment is kept with the garment; any other object is stored under a new ID. */
    @Override
    public long genericCreate(obvatia.bl.PersistentObject po) throws ServerArchipelException {
        if (po instanceof obvatia.bl.pwb.UniqueResidentialItemFlag) {
            return server().getPWBMgr(null).attachResidentialFlag((obvatia.bl.pwb.UniqueResidentialItemFlag) po);
        }
        if (po instanceof obvatia.bl.scan.UniqueItemFlag) {
            attachFlag(store(), (obvatia.bl.scan.UniqueItemFlag) po);
            return po.getID();
        }
        return super.genericCreate(po);
    }

    public void genericUpdate(obvatia.bl.PersistentObject po) throws ServerArchipelException {
        if (po instanceof obvatia.bl.pwb.UniqueResidentialItemFlag) {
            server().getPWBMgr(null).updateResidentialFlag((obvatia.bl.pwb.UniqueResidentialItemFlag) po);
            return;
        }
        if (po instanceof obvatia.bl.scan.UniqueItemFlag) {
            genericChildDelete(po, po.getClass());
            attachFlag(store(), (obvatia.bl.scan.UniqueItemFlag) po);
        } else {
            store().update(po);
        }
    }

    /** Removes a flag from its garment. */
    public void genericChildDelete(obvatia.bl.PersistentObject po, Class<?> cls) throws ServerArchipelException {
        if (po instanceof obvatia.bl.pwb.UniqueResidentialItemFlag) {
            server().getPWBMgr(null).removeResidentialFlag((obvatia.bl.pwb.UniqueResidentialItemFlag) po);
            return;
        }
        if (po instanceof obvatia.bl.scan.UniqueItemFlag) {
            long garmentId = ((obvatia.bl.scan.UniqueItemFlag) po).getUniqueItemID();
            for (GarmentFlag kept : store().find(GarmentFlag.class, f -> f.getGarmentId() == garmentId && f.getFlagId() == po.getID())) {
                store().delete(kept.getID(), GarmentFlag.class);
            }
        } else {
            store().delete(po.getID(), cls);
        }
    }

    /** Attaches the flag (its ID is the flag's) to the garment it names. @throws ServerArchipelException when it has it */
    static void attachFlag(AppServerStore st, obvatia.bl.scan.UniqueItemFlag flag) throws ServerArchipelException {
        long garmentId = flag.getUniqueItemID();
        if (flag.getID() <= 0 || st.load(flag.getID(), obvatia.bl.garment.Flag.class) == null) {
            throw new ServerArchipelException("No flag chosen");
        }
        if (!st.find(GarmentFlag.class, f -> f.getGarmentId() == garmentId && f.getFlagId() == flag.getID()).isEmpty()) {
            throw new obvatia.exceptions.UniqueConstrainedException("The garment has the flag");
        }
        if (flag.getStartDate() == null) {
            flag.setStartDate(GarmentMgr.today());
        }
        st.create(GarmentFlag.of(flag));
    }

    /** @return the flags the garment carries */
    static List<obvatia.bl.scan.UniqueItemFlag> flagsOf(AppServerStore st, long garmentId) {
        List<obvatia.bl.scan.UniqueItemFlag> flags = new ArrayList<>();
        for (GarmentFlag kept : st.find(GarmentFlag.class, f -> f.getGarmentId() == garmentId)) {
            flags.add(kept.toUniqueItemFlag(st.load(kept.getFlagId(), obvatia.bl.garment.Flag.class)));
        }
        return flags;
    }

    /** @return the garment's flags */
    public List<obvatia.bl.scan.UniqueItemFlag> getAllUniqueItemFlagsForWebPortal(long uniqueItemId,
            obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages) throws ServerArchipelException {
        return flagsOf(store(), uniqueItemId);
    }

    private List<obvatia.dto.scan.UniqueItemWeb> garments(long customerId, SelectionCriteria sc) throws ServerArchipelException {
        List<obvatia.dto.scan.UniqueItemWeb> rows = new ArrayList<>();
        for (obvatia.bl.scan.UniqueItemNonPool g : store().find(obvatia.bl.scan.UniqueItemNonPool.class, g -> true)) {
            obvatia.bl.garment.WearerEmployment e = GarmentMgr.employment(store(), id(g, "wearerEmployment"));
            obvatia.bl.garment.Wearer w = e.getWearer();
            obvatia.bl.product.Product product = store().load(id(g, "product"), obvatia.bl.product.Product.class);
            if (id(w, "customer") != customerId
                    || !(GarmentMgr.meetsField(sc, "primaryOrSecondaryIDCode", g.getPrimaryID())
                            || g.getSecondaryID() != null && GarmentMgr.meetsField(sc, "primaryOrSecondaryIDCode", g.getSecondaryID()))
                    || !GarmentMgr.meetsField(sc, "customcode", product.getCode())
                    || !GarmentMgr.meetsField(sc, "wearerNumber", w.getWearerNumber())
                    || !GarmentMgr.meetsField(sc, "searchName", w.getSearchName())
                    || !GarmentMgr.meetsField(sc, "customerEmployeeNumber", w.getCustomerEmployeeNumber())
                    || !GarmentMgr.meetsField(sc, "customerOwned", g.isCustomerOwned())
                    || !GarmentMgr.meetsField(sc, "wearer_ID", w.getID())
                    || !GarmentMgr.meetsField(sc, "wearerEmployment", e.getID())) {
                continue;
            }
            obvatia.dto.scan.UniqueItemWeb row = new obvatia.dto.scan.UniqueItemWeb(g.getID());
            row.setPrimaryID(g.getPrimaryID());
            row.setSecondaryID(g.getSecondaryID());
            row.setProduct(product);
            obvatia.bl.product.SizeDefinition size = store().load(id(g, "sizeDefinition"), obvatia.bl.product.SizeDefinition.class);
            row.setSizeCode(size == null ? "" : size.getCode());
            obvatia.bl.product.FinishingMethod fm = store().load(id(g, "finishingMethod"), obvatia.bl.product.FinishingMethod.class);
            row.setFinishingMethodCode(fm == null ? "" : fm.getCode());
            row.setWearerNumber(w.getWearerNumber());
            row.setWearerName(w.getFullName());
            row.setStatusDescription(g.isInCirculation() ? "In circulation" : "Out of circulation");
            row.setFlags(flagsOf(store(), g.getID()).stream().map(f -> f.getStrDescription())
                    .collect(java.util.stream.Collectors.joining(", ")));
            row.setLastIssueDate(g.getUniqueItemFixedInfo() == null ? null : g.getUniqueItemFixedInfo().getLastIssueDate());
            row.setWashes(g.getUniqueItemFixedInfo() == null ? 0 : g.getUniqueItemFixedInfo().getWashes());
            row.setCustomerOwned(g.isCustomerOwned());
            rows.add(row);
        }
        return rows;
    }

    /** @return the number of the customer's garments that meet the search */
    public int countGarmentsPerCustomer(long customerId, SelectionCriteria sc) throws ServerArchipelException {
        return garments(customerId, sc).size();
    }

    /**
     * @return the customer's garments that meet the search: primaryOrSecondaryIDCode, customcode (product code),
     *         wearerNumber, searchName, customerEmployeeNumber, customerOwned, wearer_ID, wearerEmployment
     */
    public List<obvatia.dto.scan.UniqueItemWeb> getGarmentsPerCustomer(long customerId,
            obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages, SelectionCriteria sc, boolean showParent)
            throws ServerArchipelException {
        return garments(customerId, sc);
    }

    /** @return the garment with its product, size, finishing method and counters; it must be one of the customer's */
    public obvatia.bl.scan.UniqueItemNonPool getNonPoolGarmentForWebPortal(long customerId, long uniqueItemId,
            obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages, boolean showParent) throws ServerArchipelException {
        obvatia.bl.scan.UniqueItemNonPool g = (obvatia.bl.scan.UniqueItemNonPool) genericLoad(uniqueItemId, obvatia.bl.scan.UniqueItemNonPool.class);
        obvatia.bl.garment.WearerEmployment e = GarmentMgr.employment(store(), id(g, "wearerEmployment"));
        if (id(e.getWearer(), "customer") != customerId) {
            throw new obvatia.exceptions.ABSSecurityException("Garment " + uniqueItemId + " is not the customer's");
        }
        g.setWearerEmployment(e);
        g.setProduct(store().load(id(g, "product"), obvatia.bl.product.Product.class));
        g.setSizeDefinition(store().load(id(g, "sizeDefinition"), obvatia.bl.product.SizeDefinition.class));
        g.setFinishingMethod(store().load(id(g, "finishingMethod"), obvatia.bl.product.FinishingMethod.class));
        return g;
    }

    /** @return the garment's scans between the dates (both as long) */
    public List<obvatia.dto.scan.DTOUniqueItemScanForWeb> getScanHistoryForWeb(long uniqueItemId,
            obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages, long minDate, long maxDate) throws ServerArchipelException {
        return store().find(obvatia.dto.scan.DTOUniqueItemScanForWeb.class, s -> s.getUniqueItemId() == uniqueItemId
                && s.getScanTimestamp().getTime() >= minDate && s.getScanTimestamp().getTime() < maxDate);
    }

    /** @return the employment's inventory lines with their counters and what is still to be ordered */
    public ArrayList<obvatia.bl.garment.WearerInventory> getAllWearerInventoriesForWEB(long employmentId,
            obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages, boolean showParent) throws ServerArchipelException {
        return server().getGarmentMgr(null).inventoriesOf(employmentId, false);
    }

    /** @return the reason codes for the web: for a replacement or not, sales reasons only for users who may sell */
    public ArrayList<obvatia.bl.garment.ReasonCode> getAllReasonCodesForWEB(
            obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages, boolean allowSales, boolean replacement)
            throws ServerArchipelException {
        return new ArrayList<>(store().find(obvatia.bl.garment.ReasonCode.class, r -> r.isWeb() && (allowSales || !r.isSales())
                && r.isReplacement() == replacement));
    }

    public obvatia.bl.garment.WorkOrder getWorkOrderForWEB(long customerId, long workOrderId,
            obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages, boolean showParent) throws ServerArchipelException {
        return server().getGarmentMgr(null).loadMissingWODataForWeb(new obvatia.bl.garment.WorkOrder(workOrderId));
    }

    public obvatia.bl.garment.WorkOrder loadWODataAfterApproval(obvatia.bl.garment.WorkOrder wo,
            obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages) throws ServerArchipelException {
        return server().getGarmentMgr(null).loadMissingWODataForWeb(wo);
    }

    /** @return the garment products of the customer's price list */
    public ArrayList<obvatia.bl.product.Product> getGarmentsForSearchOnWeb(long customerId,
            obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages) throws ServerArchipelException {
        ArrayList<obvatia.bl.product.Product> products = new ArrayList<>();
        for (obvatia.bl.customer.ProductListPerCustomer price : store().find(obvatia.bl.customer.ProductListPerCustomer.class,
                p -> id(p, "customer") == customerId)) {
            obvatia.bl.product.Product product = store().load(id(price, "product"), obvatia.bl.product.Product.class);
            if (!products.contains(product)) {
                products.add(product);
            }
        }
        products.sort(Comparator.comparing(obvatia.bl.product.Product::getCode));
        return products;
    }

    /** @return the products the customer's wearers may have: of the function's standard inventory when one is given */
    public List<obvatia.bl.product.Product> getGarmentsForWEB(long customerId, long functionId,
            obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages, boolean showParent) throws ServerArchipelException {
        ArrayList<obvatia.bl.product.Product> products = getGarmentsForSearchOnWeb(customerId, languages);
        if (functionId > 0) {
            List<obvatia.bl.garment.StandardInventory> standard = store().find(obvatia.bl.garment.StandardInventory.class,
                    s -> id(s, "wearerFunction") == functionId);
            products.removeIf(p -> standard.stream().noneMatch(s -> id(s, "product") == p.getID()));
        }
        return products;
    }

    public Customer loadCustomerForMoveWearer(long customerId) throws ServerArchipelException {
        return (Customer) genericLoad(customerId, Customer.class);
    }

    // ---- residential ----

    /** @return the products the customer's clients may have residential items of */
    public ArrayList<Product> getResidentialItemsForWeb(long customerId, WebLanguagesDTO languages) throws ServerArchipelException {
        return server().getProductMgr(null).getAllResidentialProductsForPwbWeb(customerId, languages);
    }

    /** @return the number of the customer's residential items that meet the conditions (see PWBMgr.findItems) */
    public int countUniqueGarmentsForWeb(SelectionCriteria criteria, ArrayList<Comparable<?>> filters, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return server().getPWBMgr(null).findItems(criteria, filters).size();
    }

    public List<obvatia.dto.pwb.DTOUniqueResidentialItemWeb> getUniqueGarmentsForWeb(SelectionCriteria criteria,
            ArrayList<Comparable<?>> filters, WebLanguagesDTO languages) throws ServerArchipelException {
        return server().getPWBMgr(null).findItems(criteria, filters);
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

    // ---- linen ----

    /** @return the products of the customers' distribution points */
    private ArrayList<ProductListPerDistributionPoint> productListsOf(List<Long> customerIds) throws ServerArchipelException {
        return new ArrayList<>(store().find(ProductListPerDistributionPoint.class,
                p -> customerIds.contains(id(p, "distributionPoint.department.customer"))));
    }

    /**
     * @return the products of the customers' distribution points the web user may see that meet the selections
     *         (an empty list selects all): cost centres, departments, distribution points, product groups, products,
     *         activities
     */
    public ArrayList<ProductListPerDistributionPoint> getPLPDForReportWebPlannedData(long webUserId, ArrayList<Long> customerIds,
            long fromDate, long toDate, ArrayList<Long> costCenterIds, ArrayList<Long> departmentIds,
            ArrayList<Long> distributionPointIds, ArrayList<Long> productGroupIds, ArrayList<Long> productIds,
            ArrayList<Long> activityIds) throws ServerArchipelException {
        List<Object> points = new ArrayList<>();
        for (long customerId : customerIds) {
            points.addAll(StockCountingMgr.distributionPointsOfWebUser(store(), webUserId, customerId));
        }
        ArrayList<ProductListPerDistributionPoint> found = new ArrayList<>();
        for (ProductListPerDistributionPoint plpd : productListsOf(customerIds)) {
            if (points.contains(value(plpd, "distributionPoint")) && selected(costCenterIds, plpd, "distributionPoint.costCenter")
                    && selected(departmentIds, plpd, "distributionPoint.department")
                    && selected(distributionPointIds, plpd, "distributionPoint")
                    && selected(productGroupIds, plpd, "product.productGroup") && selected(productIds, plpd, "product")
                    && selected(activityIds, plpd, "activity")) {
                found.add(plpd);
            }
        }
        return found;
    }

    /** @return true when nothing is selected or the object at the path (none counts as any) is */
    private static boolean selected(List<Long> ids, Object object, String path) {
        return ids == null || ids.isEmpty() || value(object, path) == null || ids.contains(id(object, path));
    }

    /** @return the products of the distribution point in their count sequence */
    public ArrayList<ProductListPerDistributionPoint> getAllProductSequencesForWeb(long distributionPointId, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return new ArrayList<>(StockCountingMgr.productsOf(store(), distributionPointId));
    }

    /** @return the OR packs scanned that meet the criteria (PROCESSSTATUS, WEBUSER, CUSTOMER), in the order scanned */
    public ArrayList<obvatia.bl.ors.OrderedUsedORPack> getAllOrderedUsedORPackForORScanWebDialog(SelectionCriteria criteria,
            obvatia.bl.customer.Language language) throws ServerArchipelException {
        return new ArrayList<>(store().find(obvatia.bl.ors.OrderedUsedORPack.class, p -> meets(p, criteria)));
    }
}
