/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.Client (not served by any registry).
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class Client extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int clientNumber;
    private String name;

    public int getClientNumber() {
        return clientNumber;
    }

    public String getName() {
        return name;
    }
}
