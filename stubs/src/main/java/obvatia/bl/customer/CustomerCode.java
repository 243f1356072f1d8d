/*
 * Stand-in for the ABSSolute client library enum obvatia.bl.customer.CustomerCode (not served by any registry):
 * the database codes of the laundries whose customised behaviour the portal switches on.
 */
package obvatia.bl.customer;

public enum CustomerCode {
    ABS, ANG, CLU, KBR, VOS;

    public String getCode() {
        return name();
    }
}
