/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry).
 */
package obvatia.proxy;

public class AppServerMgr {

    /** The stand-in server has no SNMP module. */
    public boolean isSnmpAgentEnabled() {
        return false;
    }
}
