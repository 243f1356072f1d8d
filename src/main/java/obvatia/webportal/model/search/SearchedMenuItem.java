/*
 * Carries one menu search result as a serializable bean: the title shown, the action string and
 * the ID and code of the web menu dialog. Equality uses only the dialog ID and the action, so in
 * hash-based collections such results count as one.
 */
package obvatia.webportal.model.search;

import java.io.Serializable;
import java.util.Objects;

/**
 * A menu item found by the menu search: its title, the controller class it opens and its web menu dialog.
 */
public class SearchedMenuItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String action;
    private long webMenuDialogId;
    private String webMenuDialogCode;
    private String urlBI;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getWebMenuDialogId() {
        return webMenuDialogId;
    }

    public void setWebMenuDialogId(long webMenuDialogId) {
        this.webMenuDialogId = webMenuDialogId;
    }

    public String getWebMenuDialogCode() {
        return webMenuDialogCode;
    }

    public void setWebMenuDialogCode(String webMenuDialogCode) {
        this.webMenuDialogCode = webMenuDialogCode;
    }

    public String getUrlBI() {
        return urlBI;
    }

    /**
     * Title and dialog code are ignored, so two items with dialog 7 and the same action are equal
     * even when their titles differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SearchedMenuItem)) {
            return false;
        }
        SearchedMenuItem other = (SearchedMenuItem) obj;
        return webMenuDialogId == other.webMenuDialogId && Objects.equals(action, other.action);
    }

    /**
     * Hashes exactly the fields that equals compares, so equal items always have equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(webMenuDialogId, action);
    }

    /**
     * Returns the title, which stays null if setTitle was never called.
     */
    @Override
    public String toString() {
        return title;
    }
}
