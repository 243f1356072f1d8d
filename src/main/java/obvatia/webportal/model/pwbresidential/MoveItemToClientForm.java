/*
 * Holds the view-scoped state of a form where a scanned item is assigned to a client. It keeps the
 * scanned id, the take-out client, product and finishing-method text, option lists of clients and
 * flags with the chosen ids, and switches for the page. init reads the current customer's
 * residential settings once to decide whether the reprint-label option is shown and how it starts.
 * All other state is only set and read through the accessors.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.garment.Flag;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class MoveItemToClientForm extends AbstractBean {

    private String scannedID;

    private String takeOutClientName;
    private String takeOutProductDesc;
    private String takeOutFinishingMethod;
    private long takeOutClientID;

    private ArrayList<SelectItem> clients;
    private ArrayList<SelectItem> flags;

    private long selectedClientID;
    private long selectedFlagID;

    /**
     * Keeps whole Flag objects next to the flags SelectItem list. The two are set separately, and
     * nothing in this bean keeps them in step.
     */
    private ArrayList<Flag> flagsList;

    private boolean reprintLabel;

    private boolean saveAndMoveNextEnabled;

    private boolean disabledScannedIDField;

    private boolean reprintLabelVisible;

    @PostConstruct
    private void init() {
        // The option is shown only when getWebPortalLabels() returns exactly 1; any other value
        // hides it. The current customer and its residential settings must both be present, since
        // both are dereferenced here.
        reprintLabelVisible = Utils.getCurrentCustomer().getCustomerResidentialSettings().getWebPortalLabels() == 1;
        // The reprint choice starts checked exactly when the option is visible, so a hidden option
        // also starts unchecked. The setter can change it afterwards.
        reprintLabel = reprintLabelVisible;
    }

    public boolean isReprintLabelVisible() {
        return reprintLabelVisible;
    }

    public void setReprintLabelVisible(boolean reprintLabelVisible) {
        this.reprintLabelVisible = reprintLabelVisible;
    }

    public String getScannedID() {
        return scannedID;
    }

    public void setScannedID(String scannedID) {
        // Removes every space character, so a scanned value like "12 34 5" is stored as "12345".
        // Tabs and other whitespace are kept. The argument must not be null, because replace is
        // called on it.
        this.scannedID = scannedID.replace(" ", "");
    }

    public String getTakeOutClientName() {
        return takeOutClientName;
    }

    public void setTakeOutClientName(String takeOutClientName) {
        this.takeOutClientName = takeOutClientName;
    }

    public String getTakeOutProductDesc() {
        return takeOutProductDesc;
    }

    public void setTakeOutProductDesc(String takeOutProductDesc) {
        this.takeOutProductDesc = takeOutProductDesc;
    }

    public String getTakeOutFinishingMethod() {
        return takeOutFinishingMethod;
    }

    public void setTakeOutFinishingMethod(String takeOutFinishingMethod) {
        this.takeOutFinishingMethod = takeOutFinishingMethod;
    }

    public ArrayList<SelectItem> getClients() {
        return clients;
    }

    public void setClients(ArrayList<SelectItem> clients) {
        this.clients = clients;
    }

    public ArrayList<SelectItem> getFlags() {
        return flags;
    }

    public void setFlags(ArrayList<SelectItem> flags) {
        this.flags = flags;
    }

    public long getSelectedClientID() {
        return selectedClientID;
    }

    public void setSelectedClientID(long selectedClientID) {
        this.selectedClientID = selectedClientID;
    }

    public long getSelectedFlagID() {
        return selectedFlagID;
    }

    public void setSelectedFlagID(long selectedFlagID) {
        this.selectedFlagID = selectedFlagID;
    }

    public boolean isSaveAndMoveNextEnabled() {
        return saveAndMoveNextEnabled;
    }

    public void setSaveAndMoveNextEnabled(boolean saveAndMoveNextEnabled) {
        this.saveAndMoveNextEnabled = saveAndMoveNextEnabled;
    }

    public ArrayList<Flag> getFlagsList() {
        return flagsList;
    }

    public void setFlagsList(ArrayList<Flag> flagsList) {
        this.flagsList = flagsList;
    }

    public long getTakeOutClientID() {
        return takeOutClientID;
    }

    public void setTakeOutClientID(long takeOutClientID) {
        this.takeOutClientID = takeOutClientID;
    }

    public boolean isDisabledScannedIDField() {
        return disabledScannedIDField;
    }

    public void setDisabledScannedIDField(boolean disabledScannedIDField) {
        this.disabledScannedIDField = disabledScannedIDField;
    }

    public boolean isReprintLabel() {
        return reprintLabel;
    }

    public void setReprintLabel(boolean reprintLabel) {
        this.reprintLabel = reprintLabel;
    }
}
