/*
 * Binds the per-month adjusted patient days page to its injected form, which the superclass
 * reaches through getForm. Other entry controllers declare the same page, so the page alone does
 * not tell which form is in use.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.AbstractPatientsPerMonth;
import obvatia.webportal.model.costinfo.AdjustedPatientDaysPerMonthForm;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Entry per month of adjusted patient days per department (menu WebAdjustedPatientDaysEntry).
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/patientdaysentry")
public class AdjustedPatientDaysEntryAction extends PatientDaysEntryAbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Injected by CDI when the view-scoped bean is created, and kept for the view.
     */
    @Inject
    private AdjustedPatientDaysPerMonthForm form;

    /**
     * Overrides the superclass's getForm and returns the adjusted per-month form as an
     * AbstractPatientsPerMonth.
     */
    @Override
    public AbstractPatientsPerMonth getForm() {
        return form;
    }
}
