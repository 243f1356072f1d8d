/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.ResidentialItemScan (not served by any registry):
 * one scan of a residential item (transaction type, where and when, its status and stay afterwards).
 */
package obvatia.bl.pwb;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.TransactionType;

public class ResidentialItemScan extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Timestamp scanTimestamp;
    private UniqueResidentialItem uniqueResidentialItem;
    private BusinessUnit businessUnit;
    private String primaryID;
    private Customer customer;
    private Client client;
    private DepartmentRoom departmentRoom;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private Status status;
    private Stay stay;
    private String scanStation;
    private Object route;
    private int year;
    private int week;
    private int dayNo;
    private long employeeNumber;
    private TransactionType transactionType;
    private Long batchNumber;
    private Long clientDeliveryNoteNumber;
    private Object batch;
    private Object clientDeliveryNoteLine;

    public ResidentialItemScan() {
    }

    public Timestamp getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(Timestamp scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }

    public UniqueResidentialItem getUniqueResidentialItem() {
        return uniqueResidentialItem;
    }

    public void setUniqueResidentialItem(UniqueResidentialItem uniqueResidentialItem) {
        this.uniqueResidentialItem = uniqueResidentialItem;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setDepartmentRoom(DepartmentRoom departmentRoom) {
        this.departmentRoom = departmentRoom;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Stay getStay() {
        return stay;
    }

    public void setStay(Stay stay) {
        this.stay = stay;
    }

    public String getScanStation() {
        return scanStation;
    }

    public void setScanStation(String scanStation) {
        this.scanStation = scanStation;
    }

    public void setRoute(Object route) {
        this.route = route;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setDayNo(int dayNo) {
        this.dayNo = dayNo;
    }

    public void setEmployeeNumber(long employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public void setBatchNumber(Long batchNumber) {
        this.batchNumber = batchNumber;
    }

    public Long getClientDeliveryNoteNumber() {
        return clientDeliveryNoteNumber;
    }

    public void setClientDeliveryNoteNumber(Long clientDeliveryNoteNumber) {
        this.clientDeliveryNoteNumber = clientDeliveryNoteNumber;
    }

    public void setBatch(Object batch) {
        this.batch = batch;
    }

    public void setClientDeliveryNoteLine(Object clientDeliveryNoteLine) {
        this.clientDeliveryNoteLine = clientDeliveryNoteLine;
    }
}
