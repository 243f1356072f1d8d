/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.TargetUsagePerBudgetUnit (not served by any
 * registry): how many of a product, size and finishing method a department should use per budget unit, from a
 * start date to an end date (the ABS max date when open).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.BudgetUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.util.Date;

public class TargetUsagePerBudgetUnit extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Department department;
    private BudgetUnit budgetUnit;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private Double targetUsage;
    private Date startDate;
    private Date endDate;

    public Department getDepartment() {
        return department;
    }

    public Product getProduct() {
        return product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public Double getTargetUsage() {
        return targetUsage;
    }

    public void setTargetUsage(Double targetUsage) {
        this.targetUsage = targetUsage;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
