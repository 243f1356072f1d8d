/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.Wearer (not served by any registry).
 */
package obvatia.bl.garment;

import java.util.Date;
import java.util.List;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class Wearer extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Customer customer;
    private int customerEmployeeNumber;
    private Date dateActive;
    private Date dateInactive;
    private String emailAddress;
    private Flag flag;
    private Date flagStartDate;
    private String fullName;
    private String myGender;
    private String password;
    private String remark;
    private char sex;
    private List<WearerEmployment> wearerEmployments;
    private int wearerNumber;
    private boolean dummyForPool;
    private boolean changeDateInactive;
    private int emblemNameOption;
    private String firstName;
    private String searchName;

    public Wearer() {
    }

    public Wearer(long id) {
        super(id);
    }

    // TODO constructor (int)

    // TODO constructor (Long)

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getCustomerEmployeeNumber() {
        return customerEmployeeNumber;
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

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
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

    public String getFullName() {
        return fullName;
    }

    public String getMyGender() {
        return myGender;
    }

    public void setMyGender(String myGender) {
        this.myGender = myGender;
    }

    public String getPassword() {
        return password;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public char getSex() {
        return sex;
    }

    public void setSex(char sex) {
        this.sex = sex;
    }

    public List<WearerEmployment> getWearerEmployments() {
        return wearerEmployments;
    }

    public void setWearerEmployments(List<WearerEmployment> wearerEmployments) {
        this.wearerEmployments = wearerEmployments;
    }

    public int getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(int wearerNumber) {
        this.wearerNumber = wearerNumber;
    }

    public boolean isDummyForPool() {
        return dummyForPool;
    }

    public void setChangeDateInactive(boolean changeDateInactive) {
        this.changeDateInactive = changeDateInactive;
    }

    public void setEmblemNameOption(int emblemNameOption) {
        this.emblemNameOption = emblemNameOption;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }
}
