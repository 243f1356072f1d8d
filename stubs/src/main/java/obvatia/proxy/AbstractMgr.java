/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the generic
 * calls every manager of the server offers, answered from the store.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;

abstract class AbstractMgr {

    private final ProxyAppServer server;

    AbstractMgr(ProxyAppServer server) {
        this.server = server;
    }

    /** The server's store, as long as the portal is connected. */
    protected AppServerStore store() throws ServerArchipelException {
        return server.getStore();
    }

    /** @throws ServerArchipelException when there is no such object */
    public Object genericLoad(long id, Class<?> cls) throws ServerArchipelException {
        Object loaded = store().load(id, cls);
        if (loaded == null) {
            throw new ServerArchipelException(cls.getSimpleName() + " " + id + " not found");
        }
        return loaded;
    }

    public long genericCreate(PersistentObject po) throws ServerArchipelException {
        return store().create(po);
    }
}
