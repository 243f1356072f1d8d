package obvatia.webportal.model.costinfo;

import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.faces.model.SelectItem;

/**
 * The occupation levels (quantities of a budget unit) of one of the 13 periods of a year, per department or for the whole
 * customer; the subclasses load them for their level. The period is kept as the month of the monthly form.
 */
public abstract class OccupationLevelEntryPerPeriodForm extends OccupationLevelEntryPerMonthForm {

    private static final long serialVersionUID = 1L;

    private ArrayList<SelectItem> periods;

    protected OccupationLevelEntryPerPeriodForm() {
        setMonth(1);
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.occupationLevelPeriodform.title");
    }

    public ArrayList<SelectItem> getPeriods() {
        return periods;
    }

    public void setPeriods(ArrayList<SelectItem> periods) {
        this.periods = periods;
    }
}
