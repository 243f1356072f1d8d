/*
 * Stand-in for the ABSSolute client library enum obvatia.bl.VersionEnum (not served by any registry).
 */
package obvatia.bl;

public enum VersionEnum {
    WEBPORTAL
}
