/*
 * Binds the per-period adjusted patient days entry to its injected form, which the superclass
 * reaches through getForm. The page is the same one the monthly entry controllers declare; this
 * controller's form sets the entry apart.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.AbstractPatientsPerPeriod;
import obvatia.webportal.model.costinfo.AdjustedPatientDaysPerPeriodForm;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Entry per period of adjusted patient days per department (menu WebAdjustedPatientDaysPerPeriod).
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/patientdaysentry")
public class AdjustedPatientDaysPerPeriodAction extends PatientDaysPerPeriodAbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Injected by CDI when the view-scoped bean is created, and kept for the view.
     */
    @Inject
    private AdjustedPatientDaysPerPeriodForm form;

    /**
     * Overrides the superclass's getForm and returns the adjusted per-period form as an
     * AbstractPatientsPerPeriod.
     */
    @Override
    public AbstractPatientsPerPeriod getForm() {
        return form;
    }
}
