/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.Department (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Department extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Customer customer;

    private String description;
    private long number;
    private boolean active;
    private boolean bulkDeliveries;
    /** Stand-in only: the occupancy (%) last entered with a stock count. */
    private int occupancy;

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

    public boolean isBulkDeliveries() {
        return bulkDeliveries;
    }

    public void setBulkDeliveries(boolean bulkDeliveries) {
        this.bulkDeliveries = bulkDeliveries;
    }
}
