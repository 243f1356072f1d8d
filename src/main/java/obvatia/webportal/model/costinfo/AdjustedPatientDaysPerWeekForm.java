package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * Entry per week of adjusted patient days per department.
 */
@Named
@ViewScoped
public class AdjustedPatientDaysPerWeekForm extends AbstractPatientsPerWeek {

    private static final long serialVersionUID = 1L;

    public AdjustedPatientDaysPerWeekForm() {
        setAdjust(true);
    }
}
