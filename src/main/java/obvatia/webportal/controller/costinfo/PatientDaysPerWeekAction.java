/*
 * Binds the per-week patient days page to its injected form, which the superclass reaches through
 * getForm. The weekly page is shared with the weekly adjusted and patients controllers.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.AbstractPatientsPerWeek;
import obvatia.webportal.model.costinfo.PatientDaysPerWeekForm;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Entry per week of patient days per consumption point (menu WebPatientDaysPerWeek).
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/patientdaysperweek")
public class PatientDaysPerWeekAction extends PatientDaysPerWeekAbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Injected by CDI when the view-scoped bean is created, and kept for the view.
     */
    @Inject
    private PatientDaysPerWeekForm form;

    /**
     * Overrides the superclass's getForm and returns the per-week patient days form as an
     * AbstractPatientsPerWeek.
     */
    @Override
    public AbstractPatientsPerWeek getForm() {
        return form;
    }
}
