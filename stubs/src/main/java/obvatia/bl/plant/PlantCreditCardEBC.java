/*
 * Stand-in for the ABSSolute client library class obvatia.bl.plant.PlantCreditCardEBC (not served by any registry).
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;


public class PlantCreditCardEBC extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int environment;
    private String password;
    private long securityID;
    private String testPassword;
    private long testSecurityID;
    private long testUserID;
    private long userID;

    public int getEnvironment() {
        return environment;
    }

    public String getPassword() {
        return password;
    }

    public long getSecurityID() {
        return securityID;
    }

    public String getTestPassword() {
        return testPassword;
    }

    public long getTestSecurityID() {
        return testSecurityID;
    }

    public long getTestUserID() {
        return testUserID;
    }

    public long getUserID() {
        return userID;
    }
}
