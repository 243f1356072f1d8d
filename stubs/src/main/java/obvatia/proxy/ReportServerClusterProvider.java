/*
 * Plain stand-in for the ABSSolute report-server cluster provider (not served by any registry): the stand-in
 * has a single report server, whose address the portal configures itself, so there is no cluster to provide.
 */
package obvatia.proxy;

public class ReportServerClusterProvider {
}
