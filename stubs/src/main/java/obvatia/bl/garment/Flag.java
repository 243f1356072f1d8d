/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.Flag (not served by any registry).
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class Flag extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;
    private int flagType;
    private int transfer;
    private boolean autoFlag;
    private boolean autoNotSelectableFlag;

    public Flag() {
    }

    public Flag(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public int getFlagType() {
        return flagType;
    }

    public int getTransfer() {
        return transfer;
    }

    public boolean isAutoFlag() {
        return autoFlag;
    }

    public boolean isAutoNotSelectableFlag() {
        return autoNotSelectableFlag;
    }

    /** @return the text of the first short description */
    public String getDescription() {
        return getStrDescription();
    }
}
