/*
 * Stand-in for the ABSSolute client library class obvatia.dto.scan.UniqueItemWeb (not served by any registry).
 */
package obvatia.dto.scan;

import obvatia.bl.PersistentObject;

public class UniqueItemWeb extends PersistentObject {
    private static final long serialVersionUID = 1L;

}
