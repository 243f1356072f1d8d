/*
 * Stand-in for the ABSSolute client library class obvatia.dto.customer.WebCustomerBudgetPrice (not served by any registry).
 */
package obvatia.dto.customer;

import java.util.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerBudgetDefinition;

public class WebCustomerBudgetPrice extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private char dbFlag;
    private Date startDate;
    private boolean selected;
    private CustomerBudgetDefinition customerBudgetDefinition;
    private int index;

    public WebCustomerBudgetPrice() {
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCustomerBudgetDefinition(CustomerBudgetDefinition customerBudgetDefinition) {
        this.customerBudgetDefinition = customerBudgetDefinition;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
