package obvatia.webportal.model.linen;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The distribution points to choose from for the norm stock levels.
 */
@Named
@ViewScoped
public class SelectDistributionPointFormNormStock extends SelectDistributionPointForm {

    private static final long serialVersionUID = 1L;

    @Override
    public int getFormType() {
        return 1;
    }
}
