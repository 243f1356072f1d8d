/*
 * Stand-in for the ABSSolute client library class obvatia.dto.customer.WebCustomerBudgetPrice (not served by any
 * registry): an amount of a customer budget definition valid from a start date; db flag I(nsert), U(pdate) or
 * D(elete) tells the server what to do with it; selected and index serve the page.
 */
package obvatia.dto.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerBudgetDefinition;

import java.sql.Date;

public class WebCustomerBudgetPrice extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private char dbFlag;
    private Date startDate;
    private double amount;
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

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
