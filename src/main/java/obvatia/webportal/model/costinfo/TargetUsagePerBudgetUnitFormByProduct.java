package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The "by product" tab of the target usage per budget unit: the target usages of one product, size and finishing
 * method in every department.
 */
@Named
@ViewScoped
public class TargetUsagePerBudgetUnitFormByProduct extends TargetUsagePerBudgetUnitForm {

    private static final long serialVersionUID = 1L;

    @Override
    public String getExportFilename() {
        return "TargetUsagePerBudgetUnitByProduct";
    }
}
