/*
 * Stand-in for the ABSSolute client library class obvatia.dto.DTONumber (not served by any registry).
 */
package obvatia.dto;

import obvatia.bl.PersistentObject;


public class DTONumber extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String name;

    // TODO constructor (long, long)

    public String getName() {
        return name;
    }
}
