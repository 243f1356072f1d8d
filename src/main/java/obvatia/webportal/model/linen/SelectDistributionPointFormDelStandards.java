package obvatia.webportal.model.linen;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The distribution points to choose from for the delivery standards.
 */
@Named
@ViewScoped
public class SelectDistributionPointFormDelStandards extends SelectDistributionPointForm {

    private static final long serialVersionUID = 1L;

    @Override
    public int getFormType() {
        return 0;
    }
}
