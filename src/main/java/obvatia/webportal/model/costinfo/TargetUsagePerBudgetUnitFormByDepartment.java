package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The "by department" tab of the target usage per budget unit: the target usages of the products of one department.
 */
@Named
@ViewScoped
public class TargetUsagePerBudgetUnitFormByDepartment extends TargetUsagePerBudgetUnitForm {

    private static final long serialVersionUID = 1L;

    @Override
    public String getExportFilename() {
        return "TargetUsagePerBudgetUnitByDepartment";
    }
}
