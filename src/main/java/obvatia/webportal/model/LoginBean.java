/*
 * Keeps, for the whole session, the login name and password entered, the customers the web user
 * may choose from and the customer chosen. The bean only stores these values.
 */
package obvatia.webportal.model;

import obvatia.bl.customer.Customer;

import java.util.ArrayList;

import javax.enterprise.context.SessionScoped;
import javax.inject.Named;

/**
 * The login form (name and password) and the customers the web user may choose from.
 */
@Named
@SessionScoped
public class LoginBean extends AbstractBean {

    private static final long serialVersionUID = 1L;

    private String loginName;
    private String password;
    /**
     * Starts as null, not as an empty list, so code that reads it must allow for null until
     * setCustomers is called.
     */
    private ArrayList<Customer> customers;
    private Customer selectedObject;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ArrayList<Customer> getCustomers() {
        return customers;
    }

    public void setCustomers(ArrayList<Customer> customers) {
        this.customers = customers;
    }

    public Customer getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(Customer selectedObject) {
        this.selectedObject = selectedObject;
    }
}
