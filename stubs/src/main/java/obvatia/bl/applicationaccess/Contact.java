/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.Contact (not served by any registry).
 */
package obvatia.bl.applicationaccess;

import java.sql.Timestamp;
import java.util.List;
import obvatia.bl.PersistentObject;
import obvatia.bl.contact.ContactAttachment;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Activity;

public class Contact extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Activity activity;
    private BusinessUnit businessUnit;
    private long callNumber;
    private List<ContactAttachment> contactAttachments;
    private ContactCategory contactCategory;
    private ContactCause contactCause;
    private String contactEmail;
    private String contactNotes;
    private String contactPersonName;
    private String contactPhone;
    private DepartmentLink departmentLink;
    private SysUserProfile followUpByUser;
    private List<ContactFollowUpNote> followUpNotesList;
    private int status;
    private String title;
    private int blockDepartureOnStop;
    private int checkBeforeRouteStart;
    private Timestamp closeDate;
    private Timestamp completedDate;
    private ContactPerson contactPerson;
    private SysUserProfile createdByUser;
    private String createdByUserName;
    private WEBUser createdByWebUser;
    private CustomerLink customerLink;
    private boolean followUpByRoute;
    private String followUpByUserName;
    private Timestamp followUpDate;
    private Timestamp inProgressDate;
    private Timestamp newDate;
    private int origin;
    private int priority;
    private Timestamp reviewedDate;
    private boolean showOnRouteAssistant;
    private Object stop;
    // stand-in only: the customer the server reads from customerLink
    private Customer customer;

    public Contact() {
    }

    public Contact(long id) {
        super(id);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public long getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(long callNumber) {
        this.callNumber = callNumber;
    }

    public List<ContactAttachment> getContactAttachments() {
        return contactAttachments;
    }

    public void setContactAttachments(List<ContactAttachment> contactAttachments) {
        this.contactAttachments = contactAttachments;
    }

    public ContactCategory getContactCategory() {
        return contactCategory;
    }

    public void setContactCategory(ContactCategory contactCategory) {
        this.contactCategory = contactCategory;
    }

    public ContactCause getContactCause() {
        return contactCause;
    }

    public void setContactCause(ContactCause contactCause) {
        this.contactCause = contactCause;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactNotes() {
        return contactNotes;
    }

    public void setContactNotes(String contactNotes) {
        this.contactNotes = contactNotes;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public DepartmentLink getDepartmentLink() {
        return departmentLink;
    }

    public void setDepartmentLink(DepartmentLink departmentLink) {
        this.departmentLink = departmentLink;
    }

    public SysUserProfile getFollowUpByUser() {
        return followUpByUser;
    }

    public void setFollowUpByUser(SysUserProfile followUpByUser) {
        this.followUpByUser = followUpByUser;
    }

    public List<ContactFollowUpNote> getFollowUpNotesList() {
        return followUpNotesList;
    }

    public void setFollowUpNotesList(List<ContactFollowUpNote> followUpNotesList) {
        this.followUpNotesList = followUpNotesList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Timestamp getNewDate() {
        return newDate;
    }

    public Timestamp getFollowUpDate() {
        return followUpDate;
    }

    public void setBlockDepartureOnStop(int blockDepartureOnStop) {
        this.blockDepartureOnStop = blockDepartureOnStop;
    }

    public void setCheckBeforeRouteStart(int checkBeforeRouteStart) {
        this.checkBeforeRouteStart = checkBeforeRouteStart;
    }

    public void setCloseDate(Timestamp closeDate) {
        this.closeDate = closeDate;
    }

    public void setCompletedDate(Timestamp completedDate) {
        this.completedDate = completedDate;
    }

    public void setContactPerson(ContactPerson contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setCreatedByUser(SysUserProfile createdByUser) {
        this.createdByUser = createdByUser;
    }

    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    public void setCreatedByWebUser(WEBUser createdByWebUser) {
        this.createdByWebUser = createdByWebUser;
    }

    public void setCustomerLink(CustomerLink customerLink) {
        this.customerLink = customerLink;
    }

    public void setFollowUpByRoute(boolean followUpByRoute) {
        this.followUpByRoute = followUpByRoute;
    }

    public void setFollowUpByUserName(String followUpByUserName) {
        this.followUpByUserName = followUpByUserName;
    }

    public void setFollowUpDate(Timestamp followUpDate) {
        this.followUpDate = followUpDate;
    }

    public void setInProgressDate(Timestamp inProgressDate) {
        this.inProgressDate = inProgressDate;
    }

    public void setNewDate(Timestamp newDate) {
        this.newDate = newDate;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setReviewedDate(Timestamp reviewedDate) {
        this.reviewedDate = reviewedDate;
    }

    public void setShowOnRouteAssistant(boolean showOnRouteAssistant) {
        this.showOnRouteAssistant = showOnRouteAssistant;
    }

    public void setStop(Object stop) {
        this.stop = stop;
    }
}
