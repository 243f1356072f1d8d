/*
 * Holds a wearer, a list of garments and a flag for the garments tab of the wearer details. Other
 * code fills all three through the setters, because the form loads nothing itself. initSearchModel
 * is left empty, so no search model is ever built for this list. The export overrides give a fixed
 * file name and a title taken from Utils.translate for a message key.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.Wearer;
import obvatia.dto.scan.UniqueItemWeb;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The garments of the wearer employment shown on the garments tab of the wearer details, and the garment selected.
 */
@Named
@ViewScoped
public class WearerGarmentsForm extends GenericForm<UniqueItemWeb> {

    private static final long serialVersionUID = 1L;

    private Wearer wearer;
    /**
     * The flag is only stored and returned here; the form itself never reads it.
     */
    private boolean notSearchForGarments;
    private List<UniqueItemWeb> garments;

    @Override
    public void initSearchModel() {
        // the garments of a wearer are not searched
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public boolean isNotSearchForGarments() {
        return notSearchForGarments;
    }

    public void setNotSearchForGarments(boolean notSearchForGarments) {
        this.notSearchForGarments = notSearchForGarments;
    }

    public List<UniqueItemWeb> getGarments() {
        return garments;
    }

    public void setGarments(List<UniqueItemWeb> garments) {
        this.garments = garments;
    }

    @Override
    public String getExportFilename() {
        return "WearerGarments";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("appmenu.garment.garments");
    }
}
