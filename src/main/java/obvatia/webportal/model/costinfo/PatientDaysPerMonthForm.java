package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * Entry per month of patient days per consumption point.
 */
@Named
@ViewScoped
public class PatientDaysPerMonthForm extends AbstractPatientsPerMonth {

    private static final long serialVersionUID = 1L;
}
