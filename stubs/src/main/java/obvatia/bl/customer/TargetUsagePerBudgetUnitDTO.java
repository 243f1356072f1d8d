/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.TargetUsagePerBudgetUnitDTO (not served by any registry).
 */
package obvatia.bl.customer;

import java.util.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class TargetUsagePerBudgetUnitDTO extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private java.sql.Date convertedEndDateOrMaxDate;
    private java.sql.Date convertedStartDateOrMaxDate;
    private Department department;
    private Date endDate;
    private FinishingMethod finishingMethod;
    private Product product;
    private SizeDefinition sizeDefinition;
    private java.sql.Date startDate;
    private Object targetUsage;
    private WEBUser webUser;

    public java.sql.Date getConvertedEndDateOrMaxDate() {
        return convertedEndDateOrMaxDate;
    }

    public java.sql.Date getConvertedStartDateOrMaxDate() {
        return convertedStartDateOrMaxDate;
    }

    public Department getDepartment() {
        return department;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public Product getProduct() {
        return product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public java.sql.Date getStartDate() {
        return startDate;
    }

    public Object getTargetUsage() {
        return targetUsage;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
