package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * Entry per period of the number of patients per consumption point.
 */
@Named
@ViewScoped
public class PatientsPerPeriodForm extends AbstractPatientsPerPeriod {

    private static final long serialVersionUID = 1L;

    public PatientsPerPeriodForm() {
        setDays(false);
    }
}
