/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): plants.
 */
package obvatia.proxy;

public class PlantMgr extends AbstractMgr {

    PlantMgr(ProxyAppServer server) {
        super(server);
    }
}
