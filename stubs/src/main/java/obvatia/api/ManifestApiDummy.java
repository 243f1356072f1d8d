/*
 * Stand-in for the ABSSolute client library class obvatia.api.ManifestApiDummy (not served by any registry).
 * The original only makes sure the client library's manifest is loaded; creating it does nothing else here.
 */
package obvatia.api;

public class ManifestApiDummy {

    public ManifestApiDummy() {
    }
}
