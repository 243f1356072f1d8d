/*
 * Plain holder for the garment details page: the unique item shown and the lists of its
 * modification group codes and descriptions. modificationsPresent is its own field; nothing
 * derives it from the two lists.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.webportal.model.AbstractBean;

import java.util.ArrayList;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The garment shown on the garment details page with the codes and descriptions of its modifications.
 */
@Named
@ViewScoped
public class GarmentDetailsForm extends AbstractBean {

    private static final long serialVersionUID = 1L;

    private UniqueItemNonPool uniqueItem;
    /**
     * Starts empty, not null, so the page can iterate it before anything is set. modifDescription
     * starts empty the same way.
     */
    private ArrayList<String> modifGroupCode = new ArrayList<>();
    private ArrayList<String> modifDescription = new ArrayList<>();
    private boolean modificationsPresent;

    public UniqueItemNonPool getUniqueItem() {
        return uniqueItem;
    }

    public void setUniqueItem(UniqueItemNonPool uniqueItem) {
        this.uniqueItem = uniqueItem;
    }

    public ArrayList<String> getModifGroupCode() {
        return modifGroupCode;
    }

    public void setModifGroupCode(ArrayList<String> modifGroupCode) {
        this.modifGroupCode = modifGroupCode;
    }

    public ArrayList<String> getModifDescription() {
        return modifDescription;
    }

    public void setModifDescription(ArrayList<String> modifDescription) {
        this.modifDescription = modifDescription;
    }

    public boolean isModificationsPresent() {
        return modificationsPresent;
    }

    public void setModificationsPresent(boolean modificationsPresent) {
        this.modificationsPresent = modificationsPresent;
    }
}
