/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.Flag (not served by any registry): a flag (a mark with a meaning) for wearers and items; type 1 garment flags, 3 the repair pointer.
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
    private boolean useInWebApplication;

    public Flag() {
    }

    public Flag(long id) {
        super(id);
    }

    /** @return the text of the first short description */
    public String getDescription() {
        return getStrDescription();
    }

    /** A flag is the same flag whatever item it is attached to (a flag of an item carries the flag's ID). */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Flag && getID() != 0 && ((Flag) obj).getID() == getID();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getID());
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public void setAutoFlag(boolean autoFlag) {
        this.autoFlag = autoFlag;
    }

    public boolean isAutoNotSelectableFlag() {
        return autoNotSelectableFlag;
    }

    public boolean isUseInWebApplication() {
        return useInWebApplication;
    }
}
