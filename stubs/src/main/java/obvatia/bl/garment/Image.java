/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.Image (not served by any registry).
 */
package obvatia.bl.garment;

import java.io.Serializable;

public class Image implements Serializable {
    private static final long serialVersionUID = 1L;

}
