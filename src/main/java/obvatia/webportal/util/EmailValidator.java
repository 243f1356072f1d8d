package obvatia.webportal.util;

import java.util.regex.Pattern;

/**
 * Checks e-mail addresses as the pages' e-mail pattern does (see UtilsController.getEmailPattern).
 */
public class EmailValidator {

    private static final Pattern EMAIL = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

    private EmailValidator() {
    }

    public static boolean isValidEmailAddress(String address) {
        return address != null && EMAIL.matcher(address.trim()).matches();
    }
}
