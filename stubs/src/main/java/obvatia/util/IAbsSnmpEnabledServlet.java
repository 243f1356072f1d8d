/*
 * Stand-in for the ABSSolute client library interface obvatia.util.IAbsSnmpEnabledServlet (not served by any
 * registry): what the SNMP monitoring agent reads from a servlet.
 */
package obvatia.util;

public interface IAbsSnmpEnabledServlet {

    AbsSnmpAgentType getType();

    int getSelfTestStatus();

    int getState();

    String getWebServerName();
}
