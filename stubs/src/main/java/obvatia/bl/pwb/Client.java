/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.Client (not served by any registry): a client
 * (resident) of a residential customer, as far as every kind of client has it.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class Client extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private long clientNumber;
    private String name;

    public Client() {
    }

    public Client(long id) {
        super(id);
    }

    public long getClientNumber() {
        return clientNumber;
    }

    public void setClientNumber(long clientNumber) {
        this.clientNumber = clientNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
