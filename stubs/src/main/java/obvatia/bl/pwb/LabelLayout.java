/*
 * Stand-in for the ABSSolute client library's label layout of a residential customer (not served by any registry):
 * the layout a label printer prints the residential labels in.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class LabelLayout extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }
}
