/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.Budget2 (not served by any registry).
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;

public class Budget2 extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private char dbFlag;
    private int quantityWeb;
    private BudgetUnit budgetUnit;
    private Customer customer;
    private Department department;
    private int month;
    private int quantity;
    private int year;

    public char getDbFlag() {
        return dbFlag;
    }

    public int getQuantityWeb() {
        return quantityWeb;
    }

    public void setBudgetUnit(BudgetUnit budgetUnit) {
        this.budgetUnit = budgetUnit;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
