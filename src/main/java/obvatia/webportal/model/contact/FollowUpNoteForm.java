/*
 * Holds, for the lifetime of one view, the values of the follow-up note dialog: the writer's full
 * name and user name, the creation timestamp and the note text. It only stores them and checks
 * nothing.
 */
package obvatia.webportal.model.contact;

import obvatia.webportal.model.AbstractBean;

import java.sql.Timestamp;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The follow-up note dialog of the edit-contact page: who wrote the note, when, and its text.
 */
@Named
@ViewScoped
public class FollowUpNoteForm extends AbstractBean {

    private static final long serialVersionUID = 1L;

    private String createdByUserFullName;
    private String createdByUserName;
    /**
     * A java.sql.Timestamp, so it carries the time of day as well as the date. It is null until
     * set.
     */
    private Timestamp creationTimestamp;
    private String note;

    public String getCreatedByUserFullName() {
        return createdByUserFullName;
    }

    public void setCreatedByUserFullName(String createdByUserFullName) {
        this.createdByUserFullName = createdByUserFullName;
    }

    public String getCreatedByUserName() {
        return createdByUserName;
    }

    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    public Timestamp getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(Timestamp creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
