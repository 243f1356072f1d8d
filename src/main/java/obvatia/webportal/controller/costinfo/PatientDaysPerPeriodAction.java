/*
 * Binds the per-period patient days entry to its injected form, which the superclass reaches
 * through getForm. It shares its page with the monthly entry controllers, so the form sets it
 * apart.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.AbstractPatientsPerPeriod;
import obvatia.webportal.model.costinfo.PatientDaysPerPeriodForm;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Entry per period of patient days per consumption point (menu WebPatientDaysPerPeriod).
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/patientdaysentry")
public class PatientDaysPerPeriodAction extends PatientDaysPerPeriodAbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Injected by CDI when the view-scoped bean is created, and kept for the view.
     */
    @Inject
    private PatientDaysPerPeriodForm form;

    /**
     * Overrides the superclass's getForm and returns the per-period patient days form as an
     * AbstractPatientsPerPeriod.
     */
    @Override
    public AbstractPatientsPerPeriod getForm() {
        return form;
    }
}
