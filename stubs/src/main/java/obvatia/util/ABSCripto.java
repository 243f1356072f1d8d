/*
 * Stand-in for the ABSSolute client library class obvatia.util.ABSCripto (not served by any registry): wearer-portal
 * passwords are kept encoded (Base64 of their UTF-8 text in the stand-in) and decoded here.
 */
package obvatia.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ABSCripto {

    private ABSCripto() {
    }

    public static String decryptPassword(String encrypted) {
        return encrypted == null ? null : new String(Base64.getDecoder().decode(encrypted), StandardCharsets.UTF_8);
    }
}
