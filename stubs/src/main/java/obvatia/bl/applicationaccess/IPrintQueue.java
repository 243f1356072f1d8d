/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.IPrintQueue (not served by any registry).
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;


public class IPrintQueue extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private StringBuilder stringBuilderToPrint;

    public StringBuilder getStringBuilderToPrint() {
        return stringBuilderToPrint;
    }
}
