/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.Workstation (not served by any registry).
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

public class Workstation extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private BusinessUnit businessUnit;
    private String reportServerCluster;

    public String getCode() {
        return code;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public String getReportServerCluster() {
        return reportServerCluster;
    }
}
