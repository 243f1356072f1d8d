/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.WebUserLog (not served by any registry): one entry of the server's log of what web users do.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import java.sql.Timestamp;

public class WebUserLog extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private long webUserSessionID;
    private WebEventType eventType;
    private String webMenuDialogCode;
    private String details;
    private long wearerID;
    private Timestamp timestamp;

    public long getWebUserSessionID() {
        return webUserSessionID;
    }

    public void setWebUserSessionID(long webUserSessionID) {
        this.webUserSessionID = webUserSessionID;
    }

    public WebEventType getEventType() {
        return eventType;
    }

    public void setEventType(WebEventType eventType) {
        this.eventType = eventType;
    }

    public void setWebMenuDialogCode(String webMenuDialogCode) {
        this.webMenuDialogCode = webMenuDialogCode;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setWearerID(long wearerID) {
        this.wearerID = wearerID;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }
}
