package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.PatientDay;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;

import java.util.Date;

/**
 * What the patient-days entry pages share: the year and month (or period) shown, and what is entered: patient days
 * ({@code days}, per consumption point or, {@code adjust}ed, per department) or the number of patients. A concrete
 * form fixes {@code days} and {@code adjust} when it is made, before its rows are loaded.
 */
public abstract class AbstractPatientsForm extends GenericForm<PatientDay> {

    private static final long serialVersionUID = 1L;

    private int year = ABSDateUtils.getYearNumber(new Date());
    private int month = ABSDateUtils.getMonthNumber(new Date());
    private boolean days = true;
    private boolean adjust;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public boolean isDays() {
        return days;
    }

    public void setDays(boolean days) {
        this.days = days;
    }

    public boolean isAdjust() {
        return adjust;
    }

    public void setAdjust(boolean adjust) {
        this.adjust = adjust;
    }
}
