/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.Department (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;

public class Department extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Customer customer;

    private String description;
    private long number;
    private boolean active;
    private boolean bulkDeliveries;
    private boolean excludeFromBulkDelivery;
    /** Stand-in only: the occupancy (%) last entered with a stock count. */
    private int occupancy;
    private ArrayList<Day> allDeliveryDays;

    public Department() {
    }

    public Department(long id) {
        super(id);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public boolean isActive() {
        return active;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /** @return true when the department takes no part in the bulk deliveries of its customer */
    public boolean isExcludeFromBulkDelivery() {
        return excludeFromBulkDelivery;
    }

    public boolean isBulkDeliveries() {
        return bulkDeliveries;
    }

    public void setBulkDeliveries(boolean bulkDeliveries) {
        this.bulkDeliveries = bulkDeliveries;
    }

    /** @return the days of the week the department is delivered on */
    public ArrayList<Day> getAllDeliveryDays() {
        return allDeliveryDays;
    }

    public void setAllDeliveryDays(ArrayList<Day> allDeliveryDays) {
        this.allDeliveryDays = allDeliveryDays;
    }
}
