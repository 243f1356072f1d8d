/*
 * Binds the per-period number-of-patients entry to its injected form, which the superclass reaches
 * through getForm. Its page is shared with the monthly entry controllers, so the form sets it
 * apart.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.AbstractPatientsPerPeriod;
import obvatia.webportal.model.costinfo.PatientsPerPeriodForm;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Entry per period of the number of patients per consumption point (menu WebPatientsPerPeriod).
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/patientdaysentry")
public class PatientsPerPeriodAction extends PatientDaysPerPeriodAbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Injected by CDI when the view-scoped bean is created, and kept for the view.
     */
    @Inject
    private PatientsPerPeriodForm form;

    /**
     * Overrides the superclass's getForm and returns the per-period patients form as an
     * AbstractPatientsPerPeriod.
     */
    @Override
    public AbstractPatientsPerPeriod getForm() {
        return form;
    }
}
