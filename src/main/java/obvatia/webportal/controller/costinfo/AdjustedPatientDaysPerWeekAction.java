/*
 * Binds the per-week adjusted patient days page to its injected form, which the superclass reaches
 * through getForm. The weekly page is shared with the weekly patient days and patients
 * controllers.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.AbstractPatientsPerWeek;
import obvatia.webportal.model.costinfo.AdjustedPatientDaysPerWeekForm;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Entry per week of adjusted patient days per department (menu WebAdjustedPatientDaysPerWeek).
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/patientdaysperweek")
public class AdjustedPatientDaysPerWeekAction extends PatientDaysPerWeekAbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Injected by CDI when the view-scoped bean is created, and kept for the view.
     */
    @Inject
    private AdjustedPatientDaysPerWeekForm form;

    /**
     * Overrides the superclass's getForm and returns the adjusted per-week form as an
     * AbstractPatientsPerWeek.
     */
    @Override
    public AbstractPatientsPerWeek getForm() {
        return form;
    }
}
