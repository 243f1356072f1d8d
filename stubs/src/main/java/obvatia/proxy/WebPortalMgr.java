/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the calls
 * made for the web portal.
 */
package obvatia.proxy;

public class WebPortalMgr extends AbstractMgr {

    WebPortalMgr(ProxyAppServer server) {
        super(server);
    }
}
