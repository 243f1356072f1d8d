package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * Entry per week of patient days per consumption point.
 */
@Named
@ViewScoped
public class PatientDaysPerWeekForm extends AbstractPatientsPerWeek {

    private static final long serialVersionUID = 1L;
}
