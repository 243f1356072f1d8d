/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.ReasonCode (not served by any registry): a reason for a garment order or for moving an employment.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class ReasonCode extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;
    private boolean web;
    private boolean sales;
    private boolean replacement;
    private boolean moveEmployment;

    public ReasonCode() {
    }

    public ReasonCode(long id) {
        super(id);
    }

    /** @return the text of the first description */
    public String getDescription() {
        return getStrDescription();
    }

    /** The reason code stands for itself by its ID (e.g. as the value of a choice). */
    @Override
    public String toString() {
        return String.valueOf(getID());
    }

    public String getCode() {
        return code;
    }

    public boolean isWeb() {
        return web;
    }

    public boolean isSales() {
        return sales;
    }

    public boolean isReplacement() {
        return replacement;
    }

    public boolean isMoveEmployment() {
        return moveEmployment;
    }
}
