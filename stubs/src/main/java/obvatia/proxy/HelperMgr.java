/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): generic loads
 * of any stored object.
 */
package obvatia.proxy;

import obvatia.bl.garment.Wearer;
import obvatia.exceptions.ServerArchipelException;

public class HelperMgr extends AbstractMgr {

    HelperMgr(ProxyAppServer server) {
        super(server);
    }

    /** A wearer comes with his employments. */
    @Override
    public Object genericLoad(long id, Class<?> cls) throws ServerArchipelException {
        return cls == Wearer.class ? server().getGarmentMgr(null).genericLoad(id, cls) : super.genericLoad(id, cls);
    }
}
