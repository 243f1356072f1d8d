/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.Budget2 (not served by any registry): the
 * occupation level (quantity of a budget unit) of a department, or of the whole customer (no department), in a
 * month or period of a year. A row the server has not stored yet comes with db flag 'I'; quantityWeb is the
 * quantity shown on the page.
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
    private boolean periodModel;

    public char getDbFlag() {
        return dbFlag;
    }

    public int getQuantityWeb() {
        return quantityWeb;
    }

    public void setQuantityWeb(int quantityWeb) {
        this.quantityWeb = quantityWeb;
    }

    public void setBudgetUnit(BudgetUnit budgetUnit) {
        this.budgetUnit = budgetUnit;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Department getDepartment() {
        return department;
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
