/*
 * Stand-in for the ABSSolute client library class obvatia.bl.plant.PlantCreditCardEBC (not served by any registry).
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;


public class PlantCreditCardEBC extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int environment;
    private String password;
    private String securityID;
    private String testPassword;
    private String testSecurityID;
    private String testUserID;
    private String userID;
    // stand-in only: the card payment terms of the plant
    private double surchargePercentage;
    private double maxSurchargeAmount;
    private double minPayAmount;

    public int getEnvironment() {
        return environment;
    }

    public String getPassword() {
        return password;
    }

    public String getSecurityID() {
        return securityID;
    }

    public String getTestPassword() {
        return testPassword;
    }

    public String getTestSecurityID() {
        return testSecurityID;
    }

    public String getTestUserID() {
        return testUserID;
    }

    public String getUserID() {
        return userID;
    }
}
