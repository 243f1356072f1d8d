/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.SysUserProfile (not served by any
 * registry): a user of the application server, e.g. the portal's technical user.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class SysUserProfile extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private String password;
    // stand-in only: where the server mails a laundry employee
    private String emailAddress;

    public SysUserProfile() {
    }

    public SysUserProfile(long id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public boolean isPassword(String candidate) {
        return password != null && password.equals(candidate);
    }
}
