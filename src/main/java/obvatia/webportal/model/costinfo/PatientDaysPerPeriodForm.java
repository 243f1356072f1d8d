package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * Entry per period of patient days per consumption point.
 */
@Named
@ViewScoped
public class PatientDaysPerPeriodForm extends AbstractPatientsPerPeriod {

    private static final long serialVersionUID = 1L;
}
