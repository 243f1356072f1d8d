/*
 * Stand-in for the ABSSolute client library class obvatia.dto.pwb.DTOUniqueResidentialItemWeb (not served by any
 * registry): a residential item as the portal shows it, with the texts of its client, product and stay.
 */
package obvatia.dto.pwb;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;

public class DTOUniqueResidentialItemWeb extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String primaryID;
    private String secondaryID;
    private long customerID;
    private long clientID;
    private long clientNumber;
    private String clientName;
    private String roomNumber;
    private String productCode;
    private String productDesc;
    private String finishingMethodDesc;
    private String sizeDesc;
    private String washingProcessDesc;
    private String colorDesc;
    private double price;
    private String remark;
    private long stayID;
    private String stayDesc;
    private String statusDesc;
    private Timestamp lastInscanDate;
    private Timestamp lastOutscanDate;

    public DTOUniqueResidentialItemWeb() {
    }

    public DTOUniqueResidentialItemWeb(long id) {
        super(id);
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    public String getSecondaryID() {
        return secondaryID;
    }

    public void setSecondaryID(String secondaryID) {
        this.secondaryID = secondaryID;
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public long getClientID() {
        return clientID;
    }

    public void setClientID(long clientID) {
        this.clientID = clientID;
    }

    public long getClientNumber() {
        return clientNumber;
    }

    public void setClientNumber(long clientNumber) {
        this.clientNumber = clientNumber;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getFinishingMethodDesc() {
        return finishingMethodDesc;
    }

    public void setFinishingMethodDesc(String finishingMethodDesc) {
        this.finishingMethodDesc = finishingMethodDesc;
    }

    public String getSizeDesc() {
        return sizeDesc;
    }

    public void setSizeDesc(String sizeDesc) {
        this.sizeDesc = sizeDesc;
    }

    public String getWashingProcessDesc() {
        return washingProcessDesc;
    }

    public void setWashingProcessDesc(String washingProcessDesc) {
        this.washingProcessDesc = washingProcessDesc;
    }

    public String getColorDesc() {
        return colorDesc;
    }

    public void setColorDesc(String colorDesc) {
        this.colorDesc = colorDesc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getStayID() {
        return stayID;
    }

    public void setStayID(long stayID) {
        this.stayID = stayID;
    }

    public String getStayDesc() {
        return stayDesc;
    }

    public void setStayDesc(String stayDesc) {
        this.stayDesc = stayDesc;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public Timestamp getLastInscanDate() {
        return lastInscanDate;
    }

    public void setLastInscanDate(Timestamp lastInscanDate) {
        this.lastInscanDate = lastInscanDate;
    }

    public Timestamp getLastOutscanDate() {
        return lastOutscanDate;
    }

    public void setLastOutscanDate(Timestamp lastOutscanDate) {
        this.lastOutscanDate = lastOutscanDate;
    }
}
