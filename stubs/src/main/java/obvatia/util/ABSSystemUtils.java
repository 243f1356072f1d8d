/*
 * Stand-in for the ABSSolute client library class obvatia.util.ABSSystemUtils (not served by any registry).
 */
package obvatia.util;

import java.util.ArrayList;

public class ABSSystemUtils {

    private ABSSystemUtils() {
    }

    /**
     * Parses the configured name servers: a comma separated list of hosts, each optionally with its own
     * ":port"; the others use {@code nsPort}. Entries without a valid port are left out.
     */
    public static ArrayList<ServerConfiguration> parseAvailableServers(String nsServer, String nsPort) {
        ArrayList<ServerConfiguration> servers = new ArrayList<>();
        if (nsServer == null) {
            return servers;
        }
        for (String entry : nsServer.split(",")) {
            String host = entry.trim();
            String port = nsPort;
            int colon = host.indexOf(':');
            if (colon > 0) {
                port = host.substring(colon + 1);
                host = host.substring(0, colon);
            }
            try {
                if (!host.isEmpty()) {
                    servers.add(new ServerConfiguration(host, Integer.parseInt(port.trim())));
                }
            } catch (NumberFormatException | NullPointerException ex) {
                // an entry without a valid port is not a server
            }
        }
        return servers;
    }
}
