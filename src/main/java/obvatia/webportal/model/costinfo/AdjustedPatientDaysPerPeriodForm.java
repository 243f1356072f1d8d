package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * Entry per period of adjusted patient days per department.
 */
@Named
@ViewScoped
public class AdjustedPatientDaysPerPeriodForm extends AbstractPatientsPerPeriod {

    private static final long serialVersionUID = 1L;

    public AdjustedPatientDaysPerPeriodForm() {
        setAdjust(true);
    }
}
