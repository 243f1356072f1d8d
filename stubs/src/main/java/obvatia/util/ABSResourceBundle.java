/*
 * Stand-in for the ABSSolute client library class obvatia.util.ABSResourceBundle (not served by any registry): the
 * texts of the client library's own resource bundles (e.g. Wearer_Res), in English, read from the class path
 * (obvatia/util/<name>.properties), or else of a bundle of the portal (e.g. WebApplicationResources_Res).
 */
package obvatia.util;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ABSResourceBundle implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;

    private ABSResourceBundle(String name) {
        this.name = name;
    }

    public static ABSResourceBundle getBundle(String name) {
        return new ABSResourceBundle(name);
    }

    /** @return the text of the key, the key itself when the bundle has none */
    public String getString(String key) {
        ResourceBundle bundle;
        try {
            bundle = ResourceBundle.getBundle("obvatia.util." + name, Locale.ENGLISH);
        } catch (MissingResourceException e) {
            bundle = ResourceBundle.getBundle(name, Locale.ENGLISH);
        }
        return bundle.containsKey(key) ? bundle.getString(key) : key;
    }
}
