/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): facts about
 * the server itself (database code, version), read from the demo data.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;

public class ServerInfo extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String databaseCode;
    private String version;
    private String licenseVersion;
    private String companyShortName;

    String getDatabaseCode() {
        return databaseCode;
    }

    String getVersion() {
        return version;
    }

    String getCompanyShortName() {
        return companyShortName;
    }

    String getLicenseVersion() {
        return licenseVersion;
    }
}
