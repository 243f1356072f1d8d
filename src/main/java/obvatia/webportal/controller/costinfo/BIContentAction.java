package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.util.Utils;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * A BI menu item (dialog WebBIContent): the page of the BI server the item points to, in a frame.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/bicontent")
public class BIContentAction extends AbstractMenuItemController {

    private static final long serialVersionUID = 1L;

    /** @return the BI address of the menu item chosen last, else of the last BI item of the menu */
    public String getBiUrl() {
        String url = (String) Utils.getSessionAttribute("lastBiUrl");
        return url != null ? url : (String) Utils.getSessionAttribute("biUrl");
    }
}
