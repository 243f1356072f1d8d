package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * Entry per month of the number of patients per consumption point.
 */
@Named
@ViewScoped
public class PatientsPerMonthForm extends AbstractPatientsPerMonth {

    private static final long serialVersionUID = 1L;

    public PatientsPerMonthForm() {
        setDays(false);
    }
}
