/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.ClientResident (not served by any registry).
 */
package obvatia.bl.pwb;

import java.util.Date;
import java.util.List;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Flag;

public class ClientResident extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private List<ClientContactPerson> allContactPersons;
    private ClientBillingInfo billingInfo;
    private Date birthDate;
    private int clientNumber;
    private Customer customer;
    private Date dateActive;
    private Date dateInactive;
    private Date deceseadDate;
    private DepartmentRoom departmentRoom;
    private String email;
    private Flag flag;
    private String name;
    private int publicServiceNumber;
    private String searchName;
    private int allowOneTimeCharge;
    private ClientCategory clientCategory;
    private Date flagStartDate;
    private String labelName;
    private boolean laundryServicesParticipant;
    private int presortNumber;
    private long systemUserID;

    public ClientResident() {
    }

    public ClientResident(long id) {
        super(id);
    }

    // TODO constructor (Object)

    public List<ClientContactPerson> getAllContactPersons() {
        return allContactPersons;
    }

    public void setAllContactPersons(List<ClientContactPerson> allContactPersons) {
        this.allContactPersons = allContactPersons;
    }

    public ClientBillingInfo getBillingInfo() {
        return billingInfo;
    }

    public void setBillingInfo(ClientBillingInfo billingInfo) {
        this.billingInfo = billingInfo;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public int getClientNumber() {
        return clientNumber;
    }

    public void setClientNumber(int clientNumber) {
        this.clientNumber = clientNumber;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    public Date getDeceseadDate() {
        return deceseadDate;
    }

    public void setDeceseadDate(Date deceseadDate) {
        this.deceseadDate = deceseadDate;
    }

    public DepartmentRoom getDepartmentRoom() {
        return departmentRoom;
    }

    public void setDepartmentRoom(DepartmentRoom departmentRoom) {
        this.departmentRoom = departmentRoom;
    }

    public String getEmail() {
        return email;
    }

    public Flag getFlag() {
        return flag;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPublicServiceNumber() {
        return publicServiceNumber;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public void setAllowOneTimeCharge(int allowOneTimeCharge) {
        this.allowOneTimeCharge = allowOneTimeCharge;
    }

    public void setClientCategory(ClientCategory clientCategory) {
        this.clientCategory = clientCategory;
    }

    public void setFlagStartDate(Date flagStartDate) {
        this.flagStartDate = flagStartDate;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setLaundryServicesParticipant(boolean laundryServicesParticipant) {
        this.laundryServicesParticipant = laundryServicesParticipant;
    }

    public void setPresortNumber(int presortNumber) {
        this.presortNumber = presortNumber;
    }

    public void setSystemUserID(long systemUserID) {
        this.systemUserID = systemUserID;
    }
}
