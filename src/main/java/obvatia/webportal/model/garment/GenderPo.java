/*
 * Holds one gender option as a persistent object with an ID, a code and a display label. The
 * constants give fixed int values 1 to 7 for the options. fillDefaultValues does nothing.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.PersistentObject;

public class GenderPo extends PersistentObject {

    public final static int FEMALE = 1;
    public final static int PREFER_NOT_TO_SAY = 2;
    public final static int INTERSEX = 3;
    public final static int LET_ME_SPECIFY = 4;
    public final static int MALE = 5;
    public final static int NONBINARY = 6;
    public final static int TRANSGENDER = 7;

    private String code;
    private String label;

    /**
     * The ID goes to PersistentObject, and code and label are stored as given.
     */
    public GenderPo(long id, String code, String label) {
        super(id);
        this.code = code;
        this.label = label;
    }

    public void fillDefaultValues() {
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

}
