/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the
 * residential (PWB) side — clients, contact persons, residential items with their labels, scans and flags, client
 * delivery notes and client invoices — answered from the store.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.applicationaccess.PrintQueueResidentialItem;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientCategory;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.ResidentialItemScan;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.bl.scan.TransactionType;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.pwb.DTOResidentialItemScan;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PWBMgr extends AbstractMgr {

    /** Stays of residential items (stay type 5). */
    static final int STAY_AT_CUSTOMER = 20;
    static final int STAY_LABEL_NOT_SCANNED = 30;
    static final int STAY_NOT_ASSIGNED = 90;
    /** An item in the laundry longer than this is a delayed piece. */
    private static final int DELAYED_AFTER_DAYS = 7;

    PWBMgr(ProxyAppServer server) {
        super(server);
    }

    // ---- residential ----

    /**
     * The stored objects of the class that meet every condition; a condition on a reference (e.g. CUSTOMER) compares
     * the referenced object's ID.
     */
    @Override
    public <T> List<T> genericGetAll(SelectionCriteria criteria, Class<T> cls) throws ServerArchipelException {
        return store().find(cls, o -> {
            for (SelectionCriteria.Condition condition : criteria.getConditions()) {
                Object actual = valueByName(o, condition.getField());
                if (!condition.test(actual instanceof PersistentObject ? ((PersistentObject) actual).getID() : actual)) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Stores a new object; a client's new invoicing contact person replaces the former one; the product of an item
     * that exists (it shares the item's ID) is assigned to that item.
     */
    @Override
    public long genericCreate(PersistentObject po) throws ServerArchipelException {
        if (po instanceof UniqueResidentialItemProduct && po.getID() > 0) {
            assignProduct((UniqueResidentialItemProduct) po);
            return po.getID();
        }
        long id = super.genericCreate(po);
        keepOneInvoiceContactPerson(po);
        return id;
    }

    public void genericUpdate(PersistentObject po) throws ServerArchipelException {
        if (store().load(po.getID(), po.getClass()) == null) {
            throw new ServerArchipelException(po.getClass().getSimpleName() + " " + po.getID() + " was removed meanwhile");
        }
        store().update(po);
        keepOneInvoiceContactPerson(po);
    }

    private void keepOneInvoiceContactPerson(PersistentObject po) throws ServerArchipelException {
        if (po instanceof ClientContactPerson && ((ClientContactPerson) po).isInvoiceContactPerson()) {
            for (ClientContactPerson other : getAllClientContactPersons(((ClientContactPerson) po).getClientID())) {
                if (other.getID() != po.getID() && other.isInvoiceContactPerson()) {
                    other.setInvoiceContactPerson(false);
                    store().update(other);
                }
            }
        }
    }

    public void genericDelete(long id, Class<?> cls) throws ServerArchipelException {
        store().delete(id, cls);
    }

    /** @return the rows that belong to the parent, e.g. the customers of a web user */
    @SuppressWarnings("unchecked")
    public <T> List<T> genericLoadAll(long parentId, Class<T> cls) throws ServerArchipelException {
        if (cls == WEBUserCustomer.class) {
            return (List<T>) new ArrayList<>(store().load(parentId, WEBUser.class).getAllCustomers());
        }
        throw new ServerArchipelException("No rows of " + cls.getSimpleName() + " belong to " + parentId);
    }

    // clients

    /** @return the customer's highest client number plus one */
    public long getNextClientNumber(long customerId) throws ServerArchipelException {
        return clientsOf(customerId).stream().mapToLong(Client::getClientNumber).max().orElse(0) + 1;
    }

    public Client getClient(long clientId) throws ServerArchipelException {
        return resolved((ClientResident) genericLoad(clientId, ClientResident.class));
    }

    public ArrayList<ClientInvoiceCategory> getAllClientInvoiceCategoryForWeb(long customerId, boolean withInactive)
            throws ServerArchipelException {
        return new ArrayList<>(store().find(ClientInvoiceCategory.class, c -> id(c, "customer") == customerId));
    }

    /** Stores a new client with its billing info; the client number must be free at the customer. */
    public ClientResident addClientResidentForWeb(ClientResident client) throws ServerArchipelException {
        if (existsClientNoForCustomer(client.getCustomer().getID(), client.getClientNumber())) {
            throw new ServerArchipelException("Client number " + client.getClientNumber() + " is already used");
        }
        stamp(client);
        return (ClientResident) getClient(store().create(normalized(client)));
    }

    public ClientResident updateClientResidentForWeb(ClientResident client) throws ServerArchipelException {
        updateClientResidentInfoForWeb(client);
        return (ClientResident) getClient(client.getID());
    }

    /** Saves a client's changed details (e.g. quitting with an inactive date and a flag). */
    public void updateClientResidentInfoForWeb(ClientResident client) throws ServerArchipelException {
        genericLoad(client.getID(), ClientResident.class);
        stamp(client);
        store().update(normalized(client));
    }

    /**
     * The customer's clients that meet the conditions: customer, clientActive (Y/N), searchName, firstName, name,
     * clientNumber, adminNumber, departmentRoomNo, client_ID (also "not equal to", operator 2). A filter [1, "id,id"] keeps the clients living in those
     * departments.
     */
    public ArrayList<ClientResident> getAllResidentsForWeb(SelectionCriteria criteria, ArrayList<Comparable> filters,
            boolean withDetails, WebLanguagesDTO languages) throws ServerArchipelException {
        List<String> departments = filters == null || filters.size() < 2 ? null
                : Arrays.asList(filters.get(1).toString().split(","));
        ArrayList<ClientResident> found = new ArrayList<>();
        for (ClientResident client : store().getAll(ClientResident.class)) {
            resolved(client);
            if (meetsClientConditions(client, criteria) && (departments == null || (client.getDepartmentRoom() != null
                    && departments.contains(String.valueOf(id(client, "departmentRoom.department")))))) {
                found.add(client);
            }
        }
        return found;
    }

    private boolean meetsClientConditions(ClientResident client, SelectionCriteria criteria) {
        for (SelectionCriteria.Condition condition : criteria.getConditions()) {
            Object actual;
            switch (condition.getField().replace("_", "").toLowerCase()) {
                case "customer":
                    actual = id(client, "customer");
                    break;
                case "clientactive":
                    actual = isActive(client) ? "Y" : "N";
                    break;
                case "departmentroomno":
                    actual = client.getDepartmentRoom() == null ? null : client.getDepartmentRoom().getRoomNumber();
                    break;
                case "clientid":
                    actual = client.getID();
                    break;
                case "calledformoveclientitem":
                case "clienttype":
                    continue;
                default:
                    actual = valueByName(client, condition.getField());
            }
            // operator 2: not equal to
            if (condition.getOperator() == 2 ? condition.test(actual) : !condition.test(actual)) {
                return false;
            }
        }
        return true;
    }

    /** @return true when the client has no inactive date, or one after today */
    static boolean isActive(ClientResident client) {
        return client.getDateInactive() == null
                || ABSDateUtils.compareSQLDates(client.getDateInactive(), new Date(System.currentTimeMillis())) >= 0;
    }

    public ArrayList<Client> getAllClientsForCustomer(long customerId) throws ServerArchipelException {
        ArrayList<Client> clients = new ArrayList<>(clientsOf(customerId));
        clients.sort(Comparator.comparingLong(Client::getClientNumber));
        return clients;
    }

    public boolean existsClientNoForCustomer(long customerId, long clientNumber) throws ServerArchipelException {
        return clientsOf(customerId).stream().anyMatch(c -> c.getClientNumber() == clientNumber);
    }

    private List<ClientResident> clientsOf(long customerId) throws ServerArchipelException {
        return store().find(ClientResident.class, c -> id(c, "customer") == customerId);
    }

    /** The client with its room (and the room's department), category, flag and contact persons as stored now. */
    private ClientResident resolved(ClientResident client) throws ServerArchipelException {
        client.setAllContactPersons(getAllClientContactPersons(client.getID()));
        if (client.getDepartmentRoom() != null) {
            DepartmentRoom room = store().load(client.getDepartmentRoom().getID(), DepartmentRoom.class);
            if (room != null && room.getDepartment() != null) {
                room.setDepartment(store().load(room.getDepartment().getID(), Department.class));
            }
            client.setDepartmentRoom(room);
        }
        if (client.getClientCategory() != null) {
            client.setClientCategory(store().load(client.getClientCategory().getID(), ClientCategory.class));
        }
        if (client.getFlag() != null) {
            client.setFlag(store().load(client.getFlag().getID(), Flag.class));
        }
        return client;
    }

    /** The client as it is stored: its customer, room, category and flag by reference to the stored ones. */
    private ClientResident normalized(ClientResident client) throws ServerArchipelException {
        ClientResident stored = AppServerStore.copy(client);
        stored.setCustomer((Customer) store().stored(Customer.class, client.getCustomer().getID()));
        resolved(stored);
        stored.setAllContactPersons(null);
        return stored;
    }

    private void stamp(ClientResident client) {
        set(client, "timestamp", new Timestamp(System.currentTimeMillis()));
    }

    // contact persons

    public List<ClientContactPerson> getAllClientContactPersons(long clientId) throws ServerArchipelException {
        List<ClientContactPerson> contacts = store().find(ClientContactPerson.class, c -> c.getClientID() == clientId);
        contacts.sort(Comparator.comparingLong(ClientContactPerson::getNumber));
        return contacts;
    }

    /** @return the client's highest contact-person number plus one */
    public long getNextCPNumber(long clientId) throws ServerArchipelException {
        return getAllClientContactPersons(clientId).stream().mapToLong(ClientContactPerson::getNumber).max().orElse(0) + 1;
    }

    // moving a client to another customer

    /** @return the residential customers of the web user other than the one the client is at */
    public List<Customer> getAllCustomerForMoveClientOnWeb(long excludedCustomerId, long webUserId)
            throws ServerArchipelException {
        List<Customer> customers = new ArrayList<>();
        for (WEBUserCustomer link : store().load(webUserId, WEBUser.class).getAllCustomers()) {
            Customer customer = store().load(link.getCustomer().getID(), Customer.class);
            if (customer.getID() != excludedCustomerId && customer.getCustomerResidentialSettings() != null) {
                customers.add(customer);
            }
        }
        return customers;
    }

    public List<DepartmentRoom> getAllActiveDepartmentRooms(long departmentId) throws ServerArchipelException {
        List<DepartmentRoom> rooms = store().find(DepartmentRoom.class,
                r -> r.isActive() && id(r, "department") == departmentId);
        rooms.sort(Comparator.comparing(DepartmentRoom::getRoomNumber));
        return rooms;
    }

    /**
     * @return a warning naming the products of the client's items the new customer has no price for, empty when
     *         the new customer has them all
     */
    public String validateClientMoveOnWeb(long clientId, long fromCustomerId, long toCustomerId, long toCustomerNumber)
            throws ServerArchipelException {
        List<String> missing = new ArrayList<>();
        for (UniqueResidentialItemProduct item : itemsOf(clientId)) {
            if (item.getProduct() != null && store().findFirst(CustomerProdSizeFM.class, l -> id(l, "customer") == toCustomerId
                    && id(l, "product") == item.getProduct().getID()) == null
                    && !missing.contains(item.getProduct().getCode())) {
                missing.add(item.getProduct().getCode());
            }
        }
        return missing.isEmpty() ? "" : "Customer " + toCustomerNumber + " has no price for the products " + String.join(", ", missing) + ".";
    }

    /**
     * Moves the client: a new client at the new customer (room, client number, admin number) takes over the client's
     * items; the client itself becomes inactive today, with the flag when one is given.
     *
     * @return what was done
     */
    public String moveClientOnWeb(long clientId, long toCustomerId, long roomId, long invoiceCategoryId, long clientNumber,
            long flagId, String adminNumber) throws ServerArchipelException {
        ClientResident client = (ClientResident) getClient(clientId);
        Customer toCustomer = (Customer) genericLoad(toCustomerId, Customer.class);
        if (existsClientNoForCustomer(toCustomerId, clientNumber)) {
            throw new ServerArchipelException("Client number " + clientNumber + " is already used at customer " + toCustomer.getNumber());
        }
        ClientResident moved = AppServerStore.copy(client);
        moved.setClientNumber(clientNumber);
        moved.setCustomer(toCustomer);
        moved.setDepartmentRoom(new DepartmentRoom(roomId));
        moved.setAdminNumber(adminNumber);
        moved.setDateActive(new Date(System.currentTimeMillis()));
        moved.setDateInactive(ABSDateUtils.getABSMaxDate());
        moved.setFlag(null);
        if (invoiceCategoryId > 0 && moved.getBillingInfo() != null) {
            moved.getBillingInfo().setInvoiceCategory(store().load(invoiceCategoryId, ClientInvoiceCategory.class));
        }
        moved.setID(store().create(normalized(moved)));
        for (UniqueResidentialItemProduct item : itemsOf(clientId)) {
            item.setClient(moved);
            set(item, "customer", moved.getCustomer());
            store().update(item);
        }
        Date today = Date.valueOf(LocalDate.now());
        client.setDateInactive(today);
        if (flagId > 0) {
            client.setFlag(new Flag(flagId));
            client.setFlagStartDate(today);
        }
        stamp(client);
        store().update(normalized(client));
        return "Client " + client.getClientNumber() + " " + client.getName() + " moved to customer " + toCustomer.getNumber()
                + " " + toCustomer.getName() + " as client " + clientNumber + ".";
    }

    // residential items of a client

    /** The client's items (assigned to a product or not), in the order they were stored. */
    private List<UniqueResidentialItemProduct> itemsOf(long clientId) throws ServerArchipelException {
        return store().find(UniqueResidentialItemProduct.class, i -> i.getClient() != null && i.getClient().getID() == clientId);
    }

    /**
     * The client's labels per product and finishing method (the customer's price-list rows with the number of the
     * client's items); a row without product counts the client's labels not yet assigned to a product.
     */
    public ArrayList<CustomerProdSizeFM> getProductsInfoPerClient(long clientId, WebLanguagesDTO languages)
            throws ServerArchipelException {
        long customerId = id(getClient(clientId), "customer");
        Map<CustomerProdSizeFM, Integer> counts = new LinkedHashMap<>();
        for (CustomerProdSizeFM line : store().find(CustomerProdSizeFM.class, l -> id(l, "customer") == customerId)) {
            counts.put(line, 0);
        }
        int unassigned = 0;
        for (UniqueResidentialItemProduct item : itemsOf(clientId)) {
            if (item.getProduct() == null) {
                unassigned++;
                continue;
            }
            for (Map.Entry<CustomerProdSizeFM, Integer> row : counts.entrySet()) {
                if (row.getKey().getProduct().getID() == item.getProduct().getID() && item.getFinishingMethod() != null
                        && id(row.getKey(), "finishingMethod") == item.getFinishingMethod().getID()) {
                    row.setValue(row.getValue() + 1);
                }
            }
        }
        ArrayList<CustomerProdSizeFM> rows = new ArrayList<>();
        for (Map.Entry<CustomerProdSizeFM, Integer> row : counts.entrySet()) {
            rows.add(new CustomerProdSizeFM(row.getKey().getID(), row.getKey().getProduct(), row.getKey().getFinishingMethod(), row.getValue()));
        }
        rows.add(new CustomerProdSizeFM(-1, null, null, unassigned));
        return rows;
    }

    /**
     * @param delayedOnly only the items in the laundry longer than a week
     * @return the client's items as the portal shows them
     */
    public List<DTOUniqueResidentialItemWeb> getGarmentsPerClient(long clientId, boolean delayedOnly, WebLanguagesDTO languages)
            throws ServerArchipelException {
        Timestamp delayedBefore = Timestamp.valueOf(LocalDate.now().minusDays(DELAYED_AFTER_DAYS).atStartOfDay());
        List<DTOUniqueResidentialItemWeb> items = new ArrayList<>();
        for (UniqueResidentialItemProduct item : itemsOf(clientId)) {
            if (!delayedOnly || (inLaundry(item) && item.getLastStayDate() != null && item.getLastStayDate().before(delayedBefore))) {
                items.add(toWeb(item));
            }
        }
        return items;
    }

    /** @return true when the item's stay is none of the stays at the customer */
    private static boolean inLaundry(UniqueResidentialItem item) {
        int stayNr = item.getStay() == null ? 0 : item.getStay().getStayNr();
        return stayNr != STAY_AT_CUSTOMER && stayNr != STAY_LABEL_NOT_SCANNED && stayNr != STAY_NOT_ASSIGNED;
    }

    /** The item with the texts the portal shows. */
    DTOUniqueResidentialItemWeb toWeb(UniqueResidentialItemProduct item) throws ServerArchipelException {
        DTOUniqueResidentialItemWeb web = new DTOUniqueResidentialItemWeb(item.getID());
        web.setPrimaryID(item.getPrimaryid());
        web.setSecondaryID(item.getSecondaryid());
        web.setCustomerID(id(item, "customer"));
        web.setClientName("");
        if (item.getClient() != null) {
            ClientResident client = (ClientResident) getClient(item.getClient().getID());
            web.setClientID(client.getID());
            web.setClientNumber(client.getClientNumber());
            web.setClientName(client.getName());
            web.setRoomNumber(client.getDepartmentRoom() == null ? null : client.getDepartmentRoom().getRoomNumber());
        }
        if (item.getProduct() != null) {
            Product product = store().load(item.getProduct().getID(), Product.class);
            web.setProductCode(product.getCode());
            web.setProductDesc(product.getStrDescription());
            web.setColorDesc(text(item.getSpecificColor() != null ? item.getSpecificColor() : product.getColor()));
            web.setWashingProcessDesc(text(item.getSpecificWashingProcess() != null ? item.getSpecificWashingProcess()
                    : product.getWashingProcess()));
        }
        web.setFinishingMethodDesc(text(item.getFinishingMethod()));
        web.setSizeDesc(text(item.getSizeDefinition()));
        web.setPrice(item.getPrice());
        web.setRemark(item.getRemark());
        if (item.getStay() != null) {
            Stay stay = store().load(item.getStay().getID(), Stay.class);
            web.setStayID(stay.getID());
            web.setStayDesc(stay.getStrDescription());
        }
        if (item.getStatus() != null) {
            web.setStatusDesc(store().load(item.getStatus().getID(), Status.class).getStrDescription());
        }
        web.setLastInscanDate(lastScan(item.getID(), true));
        web.setLastOutscanDate(lastScan(item.getID(), false));
        return web;
    }

    /** @return the stored object's first text, null for none */
    private String text(obvatia.bl.PersistentObjectDesc po) throws ServerArchipelException {
        if (po == null) {
            return null;
        }
        obvatia.bl.PersistentObjectDesc stored = (obvatia.bl.PersistentObjectDesc) store().load(po.getID(), po.getClass());
        return stored == null ? null : stored.getStrDescription();
    }

    /** @return the time of the item's last scan into the laundry (in-scan) or out to the customer (out-scan) */
    private Timestamp lastScan(long itemId, boolean inscan) throws ServerArchipelException {
        Timestamp last = null;
        for (ResidentialItemScan scan : store().find(ResidentialItemScan.class,
                s -> s.getUniqueResidentialItem() != null && s.getUniqueResidentialItem().getID() == itemId)) {
            int stayNr = scan.getStay() == null ? 0 : store().load(scan.getStay().getID(), Stay.class).getStayNr();
            boolean toCustomer = stayNr == STAY_AT_CUSTOMER;
            if (toCustomer != inscan && (last == null || scan.getScanTimestamp().after(last))) {
                last = scan.getScanTimestamp();
            }
        }
        return last;
    }

    // labels

    /** @return the business unit whose ID configurations give the new labels their codes: the customer's own */
    public BusinessUnit calculateBusinessUnitForPrintingLabels(Customer customer, Product product) throws ServerArchipelException {
        return store().load(customer.getDefaultBU().getID(), BusinessUnit.class);
    }

    /**
     * Creates the items of new labels like the template, each with the next code of the business unit's generating
     * ID configuration, and returns their print jobs.
     */
    public ArrayList<IPrintQueue> createUniqueResidentialItemsForWeb(UniqueResidentialItemProduct template, int quantity,
            boolean secondary, long labelPrinterId, long labelLayoutId, String userName) throws ServerArchipelException {
        if (quantity <= 0) {
            throw new ServerArchipelException("Enter the number of labels to print");
        }
        UniqueIdConfiguration configuration = store().findFirst(UniqueIdConfiguration.class, c -> c.getPackageType() == 5
                && Boolean.TRUE.equals(value(c, "generateIDCodes")) && id(c, "businessUnit") == template.getBusinessunit().getID());
        if (configuration == null) {
            throw new ServerArchipelException("No ID configuration generates labels for the business unit");
        }
        ClientResident client = (ClientResident) getClient(template.getClient().getID());
        ArrayList<IPrintQueue> jobs = new ArrayList<>();
        for (int i = 0; i < quantity; i++) {
            long next = (Long) value(configuration, "lastNumber") + 1;
            set(configuration, "lastNumber", next);
            UniqueResidentialItemProduct item = AppServerStore.copy(template);
            item.setPrimaryid(String.format("%0" + configuration.getLength() + "d", next));
            item.setClient(client);
            set(item, "customer", client.getCustomer());
            store().create(item);
            jobs.add(label(item.getPrimaryid(), client));
        }
        store().update(configuration);
        return jobs;
    }

    /** @return the print job of the label of the customer's item with this code */
    public PrintQueueResidentialItem reprintLabelForUniqueResidentialItemWEB(String primaryId, Customer customer, Product product,
            String userName) throws ServerArchipelException {
        UniqueResidentialItem item = store().findFirst(UniqueResidentialItem.class,
                i -> primaryId.equals(i.getPrimaryid()) && id(i, "customer") == customer.getID());
        if (item == null) {
            throw new ServerArchipelException("No label " + primaryId + " at customer " + customer.getNumber());
        }
        return label(primaryId, item.getClient() == null ? null : (ClientResident) getClient(item.getClient().getID()));
    }

    /** A label in the label printer's language: the code as a bar code and the client's label name. */
    private static PrintQueueResidentialItem label(String primaryId, ClientResident client) {
        String name = client == null ? "" : client.getLabelName() != null ? client.getLabelName() : client.getName();
        return new PrintQueueResidentialItem(new StringBuilder("^XA^FO30,20^BCN,60^FD").append(primaryId)
                .append("^FS^FO30,100^A0N,28^FD").append(name).append("^FS^XZ\n"));
    }

    // client delivery notes

    public ArrayList<ClientDeliveryNote> getClientDeliveryNotes(long clientId, WebLanguagesDTO languages)
            throws ServerArchipelException {
        ArrayList<ClientDeliveryNote> notes = new ArrayList<>(store().find(ClientDeliveryNote.class,
                n -> id(n, "client") == clientId));
        notes.sort(Comparator.comparing(ClientDeliveryNote::getDeliveryDate).reversed());
        return notes;
    }

    /** @return the codes of the workstations the note's items were out-scanned at */
    public ArrayList<String> getOutscanWorkstationsCodes(long clientDeliveryNoteId) throws ServerArchipelException {
        Object codes = value(genericLoad(clientDeliveryNoteId, ClientDeliveryNote.class), "outscanWorkstations");
        return codes == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(codes.toString().split(",")));
    }

    // client invoices

    public boolean clientHasInvoices(long clientId) throws ServerArchipelException {
        return !getClientInvoices(clientId).isEmpty();
    }

    /** @return the invoices made out to the client, the newest first */
    public ArrayList<InvoiceHeader> getClientInvoices(long clientId) throws ServerArchipelException {
        ArrayList<InvoiceHeader> invoices = new ArrayList<>();
        for (ResidentialClientInvoice link : store().find(ResidentialClientInvoice.class, l -> l.getClient().getID() == clientId)) {
            invoices.add(store().load(link.getInvoice().getID(), InvoiceHeader.class));
        }
        invoices.sort(Comparator.comparingLong(InvoiceHeader::getInvoiceNumber).reversed());
        return invoices;
    }

    // residential items: looking up a scanned code, assigning, moving, taking out of circulation, scans and flags

    /** The transaction type of a checkpoint scan in the portal, and of taking an item out of circulation. */
    static final long TRANSACTION_CHECKPOINT = 10953;
    static final long TRANSACTION_OUT_OF_CIRCULATION = 5;

    public DTOUniqueResidentialItemWeb loadUniqueResidentialItemForWeb(long itemId, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return toWeb((UniqueResidentialItemProduct) genericLoad(itemId, UniqueResidentialItemProduct.class));
    }

    /** @return the item in use (not ragged) with the primary or secondary code, null when there is none */
    private UniqueResidentialItemProduct itemByCode(String code, boolean primary, boolean ragged) throws ServerArchipelException {
        return store().findFirst(UniqueResidentialItemProduct.class, i -> code.equals(primary ? i.getPrimaryid() : i.getSecondaryid())
                && Boolean.TRUE.equals(value(i, "ragged")) == ragged);
    }

    /**
     * Whether a label can be assigned: -1 no such code, -5 the code is a label of another customer, -2 the label is
     * on an item already (it is in a stay), -4 the label belongs to another client than the one given; otherwise the
     * label's item.
     */
    public long existsUniqueResidentialItemForIDcode(String code, long plantId, long clientId, boolean sequence, long customerId,
            UniqueIdConfiguration configuration) throws ServerArchipelException {
        return assignable(itemByCode(code, true, false), clientId, customerId);
    }

    public long existsSecondaryUniqueResidentialItemForIDcode(String code, long plantId, long clientId, long customerId)
            throws ServerArchipelException {
        return assignable(itemByCode(code, false, false), clientId, customerId);
    }

    private long assignable(UniqueResidentialItemProduct item, long clientId, long customerId) {
        if (item == null) {
            return -1;
        }
        if (id(item, "customer") != customerId) {
            return -5;
        }
        if (item.getProduct() != null) {
            return -2;
        }
        if (clientId > 0 && item.getClient() != null && item.getClient().getID() != clientId) {
            return -4;
        }
        return item.getID();
    }

    /** @return the item with the code; its ID is Long.MIN_VALUE when no client has it; null when there is none */
    public DTOUniqueResidentialItemWeb existsUniqueResidentialItemForIDcode(String code, long customerId, boolean sequence, long plantId)
            throws ServerArchipelException {
        return scanned(itemByCode(code, true, false));
    }

    public DTOUniqueResidentialItemWeb existsSecondaryUniqueResidentialItemForIDcode(String code, long customerId, long plantId)
            throws ServerArchipelException {
        return scanned(itemByCode(code, false, false));
    }

    private DTOUniqueResidentialItemWeb scanned(UniqueResidentialItemProduct item) throws ServerArchipelException {
        if (item == null) {
            return null;
        }
        if (item.getClient() == null) {
            DTOUniqueResidentialItemWeb unassigned = new DTOUniqueResidentialItemWeb(Long.MIN_VALUE);
            unassigned.setCustomerID(id(item, "customer"));
            return unassigned;
        }
        return toWeb(item);
    }

    /** @return the ID of the ragged item with the code, -1 when there is none */
    public long existsRaggedItemForIDcode(String code, long plantId, boolean primary) throws ServerArchipelException {
        UniqueResidentialItemProduct item = itemByCode(code, primary, true);
        return item == null ? -1 : item.getID();
    }

    public Client getClientInfoForUniqueResidentialItem(long itemId) throws ServerArchipelException {
        UniqueResidentialItem item = store().load(itemId, UniqueResidentialItem.class);
        return item == null || item.getClient() == null ? null : getClient(item.getClient().getID());
    }

    /** Stores a new item (labels-only mode: the scanned code becomes its primary code) for the client's customer. */
    public long addUniqueResidentialItem(UniqueResidentialItemProduct item) throws ServerArchipelException {
        ClientResident client = (ClientResident) getClient(item.getClient().getID());
        item.setClient(client);
        set(item, "customer", client.getCustomer());
        return store().create(item);
    }

    /** The label's item gets the product (with finishing method, size, colour, washing process, price and remark). */
    private void assignProduct(UniqueResidentialItemProduct assigned) throws ServerArchipelException {
        UniqueResidentialItemProduct item = (UniqueResidentialItemProduct) genericLoad(assigned.getID(), UniqueResidentialItemProduct.class);
        item.setProduct(assigned.getProduct());
        item.setFinishingMethod(assigned.getFinishingMethod());
        item.setSizeDefinition(assigned.getSizeDefinition());
        item.setSpecificColor(assigned.getSpecificColor());
        item.setSpecificWashingProcess(assigned.getSpecificWashingProcess());
        item.setAssignDate(assigned.getAssignDate());
        item.setPrice(assigned.getPrice());
        item.setRemark(assigned.getRemark());
        store().update(item);
    }

    /** Puts the automatic flag of residential items the customer assigned on the item. */
    public void createAssignedByCustomerFlag(long itemId) throws ServerArchipelException {
        Flag automatic = store().findFirst(Flag.class, f -> f.getClass() == Flag.class && f.getFlagType() == 4 && f.isAutoFlag());
        if (automatic != null && store().findFirst(ResidentialFlag.class, f -> f.getItemId() == itemId && f.getFlagId() == automatic.getID()) == null) {
            UniqueResidentialItemFlag flag = new UniqueResidentialItemFlag(automatic.getID());
            flag.setUniqueResidentialItemID(itemId);
            attachResidentialFlag(flag);
        }
    }

    /**
     * Moves the item to another client of its customer, with the flag when one is given.
     *
     * @return the print job of the item's label for its new client
     */
    public IPrintQueue moveUniqueResidentialItemFromWeb(long toClientId, long itemId, long flagId,
            ArrayList<UniqueResidentialItemFlag> flagsToChange, String userName, boolean reprintLabel) throws ServerArchipelException {
        UniqueResidentialItemProduct item = (UniqueResidentialItemProduct) genericLoad(itemId, UniqueResidentialItemProduct.class);
        ClientResident client = (ClientResident) getClient(toClientId);
        if (id(client, "customer") != id(item, "customer")) {
            throw new ServerArchipelException("The client is no client of the item's customer");
        }
        item.setClient(client);
        store().update(item);
        for (UniqueResidentialItemFlag change : flagsToChange) {
            if (change.getDbFlag() == 'I' && flagId > 0
                    && store().findFirst(ResidentialFlag.class, f -> f.getItemId() == itemId && f.getFlagId() == flagId) == null) {
                UniqueResidentialItemFlag flag = new UniqueResidentialItemFlag(flagId);
                flag.setUniqueResidentialItemID(itemId);
                flag.setStartDate(change.getStartDate());
                attachResidentialFlag(flag);
            }
        }
        return label(item.getPrimaryid(), client);
    }

    /** The item is out of circulation from now: its status (UR 30) and stay (50) change and the scan is kept. */
    public void takeUniqueResidentialItemOutOfCirculationForWeb(long itemId, String scanStation) throws ServerArchipelException {
        UniqueResidentialItemProduct item = (UniqueResidentialItemProduct) genericLoad(itemId, UniqueResidentialItemProduct.class);
        Timestamp now = new Timestamp(System.currentTimeMillis());
        item.setLastStatus(item.getStatus());
        item.setStatus(store().findFirst(Status.class, st -> "UR".equals(st.getStatusType()) && "30".equals(st.getCode())));
        item.setStatusChangeDate(now);
        item.setLastStay(item.getStay());
        item.setStay(store().findFirst(Stay.class, st -> st.getStayType() == 5 && st.getStayNr() == 50));
        item.setLastStayDate(now);
        store().update(item);
        recordScan(item, TRANSACTION_OUT_OF_CIRCULATION, scanStation);
    }

    /**
     * Records a checkpoint scan of the item with the code.
     *
     * @return the item as the portal shows it, and its flags
     */
    public ArrayList<Object> processURIScanFromWebAndGetURIAndFlags(long clientId, String code, WebLanguagesDTO languages, String userName)
            throws ServerArchipelException {
        UniqueResidentialItemProduct item = itemByCode(code, true, false);
        if (item == null) {
            item = itemByCode(code, false, false);
        }
        if (item == null) {
            throw new ServerArchipelException("No residential item " + code);
        }
        recordScan(item, TRANSACTION_CHECKPOINT, userName.length() > 12 ? userName.substring(0, 12) : userName);
        ArrayList<Object> answer = new ArrayList<>();
        answer.add(toWeb(item));
        answer.add(new ArrayList<>(loadResidentialFlagsForWeb(item.getID(), languages)));
        return answer;
    }

    private void recordScan(UniqueResidentialItemProduct item, long transactionTypeId, String scanStation) throws ServerArchipelException {
        ResidentialItemScan scan = new ResidentialItemScan();
        scan.setScanTimestamp(new Timestamp(System.currentTimeMillis()));
        scan.setUniqueResidentialItem(item);
        scan.setPrimaryID(item.getPrimaryid());
        scan.setClient(item.getClient());
        scan.setProduct(item.getProduct());
        scan.setStatus(item.getStatus());
        scan.setStay(item.getStay());
        scan.setScanStation(scanStation);
        scan.setTransactionType(new TransactionType(transactionTypeId));
        store().create(scan);
    }

    public ArrayList<DTOResidentialItemScan> getScansForUniqueItem(long itemId, long languageId) throws ServerArchipelException {
        ArrayList<DTOResidentialItemScan> scans = new ArrayList<>();
        for (ResidentialItemScan scan : store().find(ResidentialItemScan.class,
                s -> s.getUniqueResidentialItem() != null && s.getUniqueResidentialItem().getID() == itemId)) {
            TransactionType type = scan.getTransactionType() == null ? null
                    : store().load(scan.getTransactionType().getID(), TransactionType.class);
            Stay stay = scan.getStay() == null ? null : store().load(scan.getStay().getID(), Stay.class);
            Object client = value(scan, "client");
            scans.add(new DTOResidentialItemScan(scan.getID(), scan.getScanTimestamp(), type == null ? -1 : type.getID(),
                    type == null ? null : type.getStrDescription() != null ? type.getStrDescription() : type.getFactoryDescription(),
                    stay == null ? null : stay.getStrDescription(), scan.getScanStation(),
                    client == null ? null : getClient(((Client) client).getID()).getName()));
        }
        return scans;
    }

    // flags of residential items

    public List<UniqueResidentialItemFlag> loadResidentialFlagsForWeb(long itemId, WebLanguagesDTO languages) throws ServerArchipelException {
        List<UniqueResidentialItemFlag> flags = new ArrayList<>();
        for (ResidentialFlag kept : store().find(ResidentialFlag.class, f -> f.getItemId() == itemId)) {
            flags.add(kept.toItemFlag(store().load(kept.getFlagId(), Flag.class)));
        }
        return flags;
    }

    /** @return true when the portal may put flags on residential items (there are flags of type 4 for the web) */
    public boolean areFlagsForWebAvailable() throws ServerArchipelException {
        return store().findFirst(Flag.class, f -> f.getClass() == Flag.class && f.getFlagType() == 4
                && f.isUseInWebApplication() && !f.isAutoFlag()) != null;
    }

    /** Attaches the flag (its ID is the flag's) to the item it names. @throws ServerArchipelException when it has it */
    long attachResidentialFlag(UniqueResidentialItemFlag flag) throws ServerArchipelException {
        long itemId = flag.getUniqueResidentialItemID();
        if (flag.getID() <= 0 || store().load(flag.getID(), Flag.class) == null) {
            throw new ServerArchipelException("No flag chosen");
        }
        if (store().findFirst(ResidentialFlag.class, f -> f.getItemId() == itemId && f.getFlagId() == flag.getID()) != null) {
            throw new obvatia.exceptions.UniqueConstrainedException("The item has the flag");
        }
        if (flag.getStartDate() == null) {
            flag.setStartDate(new Date(System.currentTimeMillis()));
        }
        store().create(ResidentialFlag.of(flag));
        return flag.getID();
    }

    void removeResidentialFlag(UniqueResidentialItemFlag flag) throws ServerArchipelException {
        for (ResidentialFlag kept : store().find(ResidentialFlag.class,
                f -> f.getItemId() == flag.getUniqueResidentialItemID() && f.getFlagId() == flag.getID())) {
            store().delete(kept.getID(), ResidentialFlag.class);
        }
    }

    void updateResidentialFlag(UniqueResidentialItemFlag flag) throws ServerArchipelException {
        removeResidentialFlag(flag);
        attachResidentialFlag(flag);
    }

    /**
     * The customer's residential items (not ragged) that meet the conditions: customer, primaryid, customcode,
     * customdescription (of the product), clientResidentNumber, searchName, name, adminNumber, departmentRoomNo (of the
     * client), lastInScanDate, lastOutScanDate; a filter [1, "id,id"] keeps the items in those stays.
     */
    List<DTOUniqueResidentialItemWeb> findItems(SelectionCriteria criteria, List<Comparable<?>> filters) throws ServerArchipelException {
        List<String> stays = filters == null || filters.size() < 2 || !"1".equals(String.valueOf(filters.get(0))) ? null
                : Arrays.asList(filters.get(1).toString().split(","));
        List<DTOUniqueResidentialItemWeb> found = new ArrayList<>();
        long customerId = Long.parseLong(criteria.getCondition("customer").getValue().toString());
        for (UniqueResidentialItemProduct item : store().find(UniqueResidentialItemProduct.class,
                i -> !Boolean.TRUE.equals(value(i, "ragged")) && id(i, "customer") == customerId)) {
            DTOUniqueResidentialItemWeb web = toWeb(item);
            ClientResident client = item.getClient() == null ? null : (ClientResident) getClient(item.getClient().getID());
            if ((stays == null || stays.contains(String.valueOf(web.getStayID()))) && meetsItemConditions(web, client, criteria)) {
                found.add(web);
            }
        }
        return found;
    }

    private static boolean meetsItemConditions(DTOUniqueResidentialItemWeb item, ClientResident client, SelectionCriteria criteria) {
        for (SelectionCriteria.Condition condition : criteria.getConditions()) {
            Object actual;
            switch (condition.getField().toLowerCase()) {
                case "customer":
                    continue;
                case "primaryid":
                    actual = item.getPrimaryID();
                    break;
                case "customcode":
                    actual = item.getProductCode();
                    break;
                case "customdescription":
                    actual = item.getProductDesc();
                    break;
                case "clientresidentnumber":
                    actual = client == null ? null : client.getClientNumber();
                    break;
                case "searchname":
                    actual = client == null ? null : client.getSearchName();
                    break;
                case "name":
                    actual = client == null ? null : client.getName();
                    break;
                case "adminnumber":
                    actual = client == null ? null : client.getAdminNumber();
                    break;
                case "departmentroomno":
                    actual = item.getRoomNumber();
                    break;
                case "lastinscandate":
                    actual = item.getLastInscanDate() == null ? null : new Date(item.getLastInscanDate().getTime());
                    break;
                case "lastoutscandate":
                    actual = item.getLastOutscanDate() == null ? null : new Date(item.getLastOutscanDate().getTime());
                    break;
                default:
                    actual = null;
            }
            if (!condition.test(actual)) {
                return false;
            }
        }
        return true;
    }

    // ---- residential reports ----

    /**
     * @param departmentIds the departments, comma separated; null for all
     * @return the customer's clients (of the departments), for a report's selections, by client number
     */
    public ArrayList<Client> getAllClientsForWebReporting(long customerId, String departmentIds) throws ServerArchipelException {
        return getAllClientsForWebReporting(customerId, departmentIds == null ? null
                : Arrays.stream(departmentIds.split(",")).map(String::trim).map(Long::valueOf).collect(java.util.stream.Collectors.toList()));
    }

    /** @param departmentIds the departments; null or empty for all */
    public ArrayList<Client> getAllClientsForWebReporting(long customerId, List<Long> departmentIds) throws ServerArchipelException {
        ArrayList<Client> clients = new ArrayList<>();
        for (Client client : getAllClientsForCustomer(customerId)) {
            ClientResident resident = (ClientResident) getClient(client.getID());
            if (departmentIds == null || departmentIds.isEmpty() || (resident.getDepartmentRoom() != null
                    && departmentIds.contains(id(resident, "departmentRoom.department")))) {
                clients.add(resident);
            }
        }
        return clients;
    }
}
