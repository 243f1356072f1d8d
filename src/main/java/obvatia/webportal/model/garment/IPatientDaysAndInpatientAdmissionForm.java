package obvatia.webportal.model.garment;

/**
 * The form of the patient days and inpatient admission report.
 */
public interface IPatientDaysAndInpatientAdmissionForm {
}
