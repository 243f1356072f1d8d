/*
 * Binds the per-month number-of-patients page to its injected form, which the superclass reaches
 * through getForm. The same page serves the patient days entry controllers.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.AbstractPatientsPerMonth;
import obvatia.webportal.model.costinfo.PatientsPerMonthForm;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Entry per month of the number of patients per consumption point (menu WebPatientsEntry).
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/patientdaysentry")
public class PatientsEntryAction extends PatientDaysEntryAbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Injected by CDI when the view-scoped bean is created, and kept for the view.
     */
    @Inject
    private PatientsPerMonthForm form;

    /**
     * Overrides the superclass's getForm and returns the per-month patients form as an
     * AbstractPatientsPerMonth.
     */
    @Override
    public AbstractPatientsPerMonth getForm() {
        return form;
    }
}
