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
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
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

    /** Stores a new object; a client's new invoicing contact person replaces the former one. */
    @Override
    public long genericCreate(PersistentObject po) throws ServerArchipelException {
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
     * clientNumber, adminNumber, departmentRoomNo, client_ID. A filter [1, "id,id"] keeps the clients living in those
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
                default:
                    actual = valueByName(client, condition.getField());
            }
            if (!condition.test(actual)) {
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
            client.setDepartmentRoom(store().load(client.getDepartmentRoom().getID(), DepartmentRoom.class));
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
}
