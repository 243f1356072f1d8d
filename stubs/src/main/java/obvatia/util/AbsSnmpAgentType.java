/*
 * Stand-in for the ABSSolute client library enum obvatia.util.AbsSnmpAgentType (not served by any registry).
 */
package obvatia.util;

public enum AbsSnmpAgentType {
    WEBAPP
}
