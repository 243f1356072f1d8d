/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.ClientResident (not served by any registry): a
 * client of a residential customer with personal, residential and billing details.
 */
package obvatia.bl.pwb;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Flag;

public class ClientResident extends Client {
    private static final long serialVersionUID = 1L;

    private String firstName;
    private String searchName;
    private String labelName;
    private String adminNumber;
    private int gender;
    private String publicServiceNumber;
    private String email;
    private Date birthDate;
    private Date dateActive;
    private Date dateInactive;
    private Date deceseadDate;
    private Date flagStartDate;
    private Customer customer;
    private ClientCategory clientCategory;
    private DepartmentRoom departmentRoom;
    private Flag flag;
    private ClientBillingInfo billingInfo;
    private List<ClientContactPerson> allContactPersons;
    private int allowOneTimeCharge;
    private int presortNumber;
    private boolean laundryServicesParticipant;
    private long systemUserID;
    private Timestamp timestamp;

    public ClientResident() {
    }

    public ClientResident(long id) {
        super(id);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getAdminNumber() {
        return adminNumber;
    }

    public void setAdminNumber(String adminNumber) {
        this.adminNumber = adminNumber;
    }

    /** @return 1 male, 2 female, 0 not given */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPublicServiceNumber() {
        return publicServiceNumber;
    }

    public void setPublicServiceNumber(String publicServiceNumber) {
        this.publicServiceNumber = publicServiceNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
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

    public Date getFlagStartDate() {
        return flagStartDate;
    }

    public void setFlagStartDate(Date flagStartDate) {
        this.flagStartDate = flagStartDate;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public ClientCategory getClientCategory() {
        return clientCategory;
    }

    public void setClientCategory(ClientCategory clientCategory) {
        this.clientCategory = clientCategory;
    }

    public DepartmentRoom getDepartmentRoom() {
        return departmentRoom;
    }

    public void setDepartmentRoom(DepartmentRoom departmentRoom) {
        this.departmentRoom = departmentRoom;
    }

    public Flag getFlag() {
        return flag;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }

    public ClientBillingInfo getBillingInfo() {
        return billingInfo;
    }

    public void setBillingInfo(ClientBillingInfo billingInfo) {
        this.billingInfo = billingInfo;
    }

    public List<ClientContactPerson> getAllContactPersons() {
        return allContactPersons;
    }

    public void setAllContactPersons(List<ClientContactPerson> allContactPersons) {
        this.allContactPersons = allContactPersons;
    }

    public void setAllowOneTimeCharge(int allowOneTimeCharge) {
        this.allowOneTimeCharge = allowOneTimeCharge;
    }

    public void setPresortNumber(int presortNumber) {
        this.presortNumber = presortNumber;
    }

    public boolean isLaundryServicesParticipant() {
        return laundryServicesParticipant;
    }

    public void setLaundryServicesParticipant(boolean laundryServicesParticipant) {
        this.laundryServicesParticipant = laundryServicesParticipant;
    }

    public long getSystemUserID() {
        return systemUserID;
    }

    public void setSystemUserID(long systemUserID) {
        this.systemUserID = systemUserID;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    /** Takes the last change's system user and time the server reports for the stored row. */
    public void updateSystemUserAndTimestampFromPOUpdateInfo(POUpdateInfo info) {
        if (info != null) {
            systemUserID = info.getSystemUserID();
            timestamp = info.getTimestamp();
        }
    }
}
