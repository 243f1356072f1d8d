/*
 * Stand-in for the ABSSolute client library class obvatia.dto.DTONumber (not served by any registry).
 */
package obvatia.dto;

import java.io.Serializable;

public class DTONumber implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    // TODO constructor (long, long)

    public String getName() {
        return name;
    }
}
