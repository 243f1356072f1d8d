/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.ModificationGroup (not served by any registry).
 */
package obvatia.bl.product;

import java.io.Serializable;

public class ModificationGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }
}
