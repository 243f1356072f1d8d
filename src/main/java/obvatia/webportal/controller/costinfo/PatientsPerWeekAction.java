/*
 * Binds the per-week number-of-patients page to its injected form, which the superclass reaches
 * through getForm. The weekly page is shared with the weekly patient days controllers.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.AbstractPatientsPerWeek;
import obvatia.webportal.model.costinfo.PatientsPerWeekForm;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Entry per week of the number of patients per consumption point (menu WebPatientsPerWeek).
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/patientdaysperweek")
public class PatientsPerWeekAction extends PatientDaysPerWeekAbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Injected by CDI when the view-scoped bean is created, and kept for the view.
     */
    @Inject
    private PatientsPerWeekForm form;

    /**
     * Overrides the superclass's getForm and returns the per-week patients form as an
     * AbstractPatientsPerWeek.
     */
    @Override
    public AbstractPatientsPerWeek getForm() {
        return form;
    }
}
