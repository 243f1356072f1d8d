package obvatia.webportal.validator;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;

/**
 * Base of the ID-code validators: whether a scanned ID code fits a unique-ID configuration's format
 * (1 digits only, 2 digits and letters, 3 any printable character). The length is checked by the caller.
 */
public abstract class IDCodeValidatorAbstract {

    private static final String[] FORMATS = {"[0-9]+", "[0-9A-Za-z]+", "[\\x21-\\x7E]+"};

    /**
     * @param format the widest format of the configurations in use: the code must fit it as well
     */
    public static boolean doesMatchConfiguration(UniqueIdConfiguration configuration, String idCode, int format) {
        return idCode != null && fits(idCode, configuration.getFormat()) && fits(idCode, format);
    }

    private static boolean fits(String idCode, int format) {
        return idCode.matches(FORMATS[Math.max(1, Math.min(format, FORMATS.length)) - 1]);
    }
}
