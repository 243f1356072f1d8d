/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.ReportServer (not served by any registry).
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class ReportServer extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String hostName;
    private int portNumber;
    private int RMIPortNumber;

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public void setRMIPortNumber(int rmiPortNumber) {
        this.RMIPortNumber = rmiPortNumber;
    }

    @Override
    public String toString() {
        return hostName + ":" + portNumber + " (RMI " + RMIPortNumber + ")";
    }
}
