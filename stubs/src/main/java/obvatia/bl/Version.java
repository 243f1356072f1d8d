/*
 * Stand-in for the ABSSolute client library class obvatia.bl.Version (not served by any registry).
 * It reads the web module's version from the war's manifest (Implementation-Version), falls back to the
 * application server's version, and compares the two as the portal's start-up expects.
 */
package obvatia.bl;

import obvatia.exceptions.InvalidVersionException;
import obvatia.proxy.ServerVersionCheckMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.jar.Manifest;

public class Version {

    private static final Version INSTANCE = new Version();

    private String absWebVersionFull;
    private String serverVersion;

    public static Version getInstance() {
        return INSTANCE;
    }

    public void fillVersionForWebModule(ServerVersionCheckMgr serverVersionCheckMgr, PrintStream errorLog, String realPath,
            VersionEnum module) {
        serverVersion = serverVersionCheckMgr.getServerVersion();
        absWebVersionFull = null;
        File manifestFile = new File(realPath, "META-INF/MANIFEST.MF");
        if (manifestFile.isFile()) {
            try (InputStream in = new FileInputStream(manifestFile)) {
                absWebVersionFull = new Manifest(in).getMainAttributes().getValue("Implementation-Version");
            } catch (IOException e) {
                errorLog.println("Cannot read the manifest of " + module + ": " + e);
            }
        }
        if (absWebVersionFull == null) {
            absWebVersionFull = serverVersion;
        }
    }

    public String getAbsWebVersion() {
        if (absWebVersionFull == null) {
            return null;
        }
        String[] parts = absWebVersionFull.split("\\.");
        return parts.length > 3 ? parts[0] + "." + parts[1] + "." + parts[2] : absWebVersionFull;
    }

    public String getAbsWebVersionFull() {
        return absWebVersionFull;
    }

    /**
     * Compares the first {@code parts} parts of the web module's version with the server's version
     * (one part less when revisions are not compared).
     */
    public void checkVersion(int parts, boolean noRevision) throws InvalidVersionException {
        if (absWebVersionFull == null || serverVersion == null) {
            return;
        }
        int compared = noRevision ? parts - 1 : parts;
        String[] web = absWebVersionFull.split("\\.");
        String[] server = serverVersion.split("\\.");
        for (int i = 0; i < compared; i++) {
            String w = i < web.length ? web[i] : "0";
            String s = i < server.length ? server[i] : "0";
            if (!w.equals(s)) {
                throw new InvalidVersionException("The web portal version " + absWebVersionFull
                        + " does not match the application server version " + serverVersion + ".\nPlease update the web portal.");
            }
        }
    }
}
