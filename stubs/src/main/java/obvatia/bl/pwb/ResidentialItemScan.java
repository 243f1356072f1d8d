/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.ResidentialItemScan (not served by any registry).
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

import java.sql.Timestamp;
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

    private Object batch;
    private int batchNumber;
    private BusinessUnit businessUnit;
    private Client client;
    private Object clientDeliveryNoteLine;
    private int clientDeliveryNoteNumber;
    private Customer customer;
    private int dayNo;
    private DepartmentRoom departmentRoom;
    private long employeeNumber;
    private FinishingMethod finishingMethod;
    private long primaryID;
    private Product product;
    private Object route;
    private Object scanStation;
    private Timestamp scanTimestamp;
    private SizeDefinition sizeDefinition;
    private Status status;
    private Stay stay;
    private TransactionType transactionType;
    private UniqueResidentialItem uniqueResidentialItem;
    private int week;
    private int year;

    public ResidentialItemScan() {
    }

    public void setBatch(Object batch) {
        this.batch = batch;
    }

    public void setBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setClientDeliveryNoteLine(Object clientDeliveryNoteLine) {
        this.clientDeliveryNoteLine = clientDeliveryNoteLine;
    }

    public void setClientDeliveryNoteNumber(int clientDeliveryNoteNumber) {
        this.clientDeliveryNoteNumber = clientDeliveryNoteNumber;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setDayNo(int dayNo) {
        this.dayNo = dayNo;
    }

    public void setDepartmentRoom(DepartmentRoom departmentRoom) {
        this.departmentRoom = departmentRoom;
    }

    public void setEmployeeNumber(long employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public void setPrimaryID(long primaryID) {
        this.primaryID = primaryID;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setRoute(Object route) {
        this.route = route;
    }

    public void setScanStation(Object scanStation) {
        this.scanStation = scanStation;
    }

    public void setScanTimestamp(Timestamp scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setStay(Stay stay) {
        this.stay = stay;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public void setUniqueResidentialItem(UniqueResidentialItem uniqueResidentialItem) {
        this.uniqueResidentialItem = uniqueResidentialItem;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
