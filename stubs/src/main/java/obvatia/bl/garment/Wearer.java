/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.Wearer (not served by any registry): a wearer of garments of a customer, with his employments.
 */
package obvatia.bl.garment;

import java.sql.Date;
import java.util.List;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class Wearer extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Customer customer;
    private long wearerNumber;
    private String fullName;
    private String firstName;
    private String searchName;
    private String customerEmployeeNumber;
    private Date dateActive;
    private Date dateInactive;
    private char sex;
    private String myGender;
    private Flag flag;
    private Date flagStartDate;
    private String remark;
    private int emblemNameOption;
    private List<WearerEmployment> wearerEmployments;
    private boolean dummyForPool;
    private boolean changeDateInactive;
    private String emailAddress;
    private String password;

    public Wearer() {
    }

    public Wearer(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public long getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(long wearerNumber) {
        this.wearerNumber = wearerNumber;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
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

    public String getCustomerEmployeeNumber() {
        return customerEmployeeNumber;
    }

    public void setCustomerEmployeeNumber(String customerEmployeeNumber) {
        this.customerEmployeeNumber = customerEmployeeNumber;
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

    public char getSex() {
        return sex;
    }

    public void setSex(char sex) {
        this.sex = sex;
    }

    public String getMyGender() {
        return myGender;
    }

    public void setMyGender(String myGender) {
        this.myGender = myGender;
    }

    public Flag getFlag() {
        return flag;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }

    public Date getFlagStartDate() {
        return flagStartDate;
    }

    public void setFlagStartDate(Date flagStartDate) {
        this.flagStartDate = flagStartDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setEmblemNameOption(int emblemNameOption) {
        this.emblemNameOption = emblemNameOption;
    }

    public List<WearerEmployment> getWearerEmployments() {
        return wearerEmployments;
    }

    public void setWearerEmployments(List<WearerEmployment> wearerEmployments) {
        this.wearerEmployments = wearerEmployments;
    }

    public boolean isDummyForPool() {
        return dummyForPool;
    }

    public boolean isChangeDateInactive() {
        return changeDateInactive;
    }

    public void setChangeDateInactive(boolean changeDateInactive) {
        this.changeDateInactive = changeDateInactive;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPassword() {
        return password;
    }
}
