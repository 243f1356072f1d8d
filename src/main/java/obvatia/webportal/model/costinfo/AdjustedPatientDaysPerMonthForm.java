package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * Entry per month of adjusted patient days per department.
 */
@Named
@ViewScoped
public class AdjustedPatientDaysPerMonthForm extends AbstractPatientsPerMonth {

    private static final long serialVersionUID = 1L;

    public AdjustedPatientDaysPerMonthForm() {
        setAdjust(true);
    }
}
