/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.Address (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;


public class Address extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String city;
    private String state;
    private String street;
    private String street2;
    private String zipCode;

    public Address() {
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getStreet() {
        return street;
    }

    public String getStreet2() {
        return street2;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
