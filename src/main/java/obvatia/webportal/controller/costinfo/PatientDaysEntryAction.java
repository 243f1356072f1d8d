/*
 * Binds the per-month patient days page to its injected form, which the superclass reaches through
 * getForm. The same page is declared by the adjusted and patients entry controllers.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.AbstractPatientsPerMonth;
import obvatia.webportal.model.costinfo.PatientDaysPerMonthForm;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Entry per month of patient days per consumption point (menu WebPatientDaysEntry).
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/patientdaysentry")
public class PatientDaysEntryAction extends PatientDaysEntryAbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Injected by CDI when the view-scoped bean is created, and kept for the view.
     */
    @Inject
    private PatientDaysPerMonthForm form;

    /**
     * Overrides the superclass's getForm and returns the per-month patient days form as an
     * AbstractPatientsPerMonth.
     */
    @Override
    public AbstractPatientsPerMonth getForm() {
        return form;
    }
}
