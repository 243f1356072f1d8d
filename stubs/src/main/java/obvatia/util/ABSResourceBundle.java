/*
 * Stand-in for the ABSSolute client library class obvatia.util.ABSResourceBundle (not served by any registry):
 * the texts of a resource bundle on the class path (e.g. the portal's WebApplicationResources_Res).
 */
package obvatia.util;

import java.io.Serializable;
import java.util.ResourceBundle;

public class ABSResourceBundle implements Serializable {
    private static final long serialVersionUID = 1L;

    private final transient ResourceBundle bundle;

    private ABSResourceBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /** @return the bundle of that base name in the default language */
    public static ABSResourceBundle getBundle(String baseName) {
        return new ABSResourceBundle(ResourceBundle.getBundle(baseName));
    }

    public String getString(String key) {
        return bundle.getString(key);
    }
}
