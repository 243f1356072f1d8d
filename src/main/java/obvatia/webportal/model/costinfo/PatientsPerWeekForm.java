package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * Entry per week of the number of patients per consumption point.
 */
@Named
@ViewScoped
public class PatientsPerWeekForm extends AbstractPatientsPerWeek {

    private static final long serialVersionUID = 1L;

    public PatientsPerWeekForm() {
        setDays(false);
    }
}
