/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.Image (not served by any registry).
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;


public class Image extends PersistentObject {
    private static final long serialVersionUID = 1L;

}
