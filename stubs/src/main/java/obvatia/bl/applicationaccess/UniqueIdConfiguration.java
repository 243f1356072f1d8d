/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.UniqueIdConfiguration (not served by any registry).
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import obvatia.bl.plant.BusinessUnit;

public class UniqueIdConfiguration extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private BusinessUnit businessUnit;
    private int format;
    private int length;
    private int packageType;
    private boolean primaryID;
    private boolean generateIDCodes;
    /** stand-in only: the number of the code generated last */
    private long lastNumber;

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public int getFormat() {
        return format;
    }

    public int getLength() {
        return length;
    }

    public int getPackageType() {
        return packageType;
    }

    public boolean isPrimaryID() {
        return primaryID;
    }
}
