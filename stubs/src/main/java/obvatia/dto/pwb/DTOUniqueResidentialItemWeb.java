/*
 * Stand-in for the ABSSolute client library class obvatia.dto.pwb.DTOUniqueResidentialItemWeb (not served by any registry).
 */
package obvatia.dto.pwb;

import obvatia.bl.PersistentObject;

public class DTOUniqueResidentialItemWeb extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private long clientID;
    private String clientName;
    private long customerID;
    private Object finishingMethodDesc;
    private String productCode;
    private Object productDesc;
    private long stayID;
    private int clientNumber;

    public long getClientID() {
        return clientID;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public long getCustomerID() {
        return customerID;
    }

    public Object getFinishingMethodDesc() {
        return finishingMethodDesc;
    }

    public String getProductCode() {
        return productCode;
    }

    public Object getProductDesc() {
        return productDesc;
    }

    public long getStayID() {
        return stayID;
    }

    public void setClientNumber(int clientNumber) {
        this.clientNumber = clientNumber;
    }
}
