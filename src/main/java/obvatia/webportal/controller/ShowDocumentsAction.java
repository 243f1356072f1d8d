package obvatia.webportal.controller;

import obvatia.webportal.model.TreeInfo;
import obvatia.webportal.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;
import org.primefaces.util.SerializableSupplier;

/**
 * The custom-information documents of a customer under the document folder (init parameter documentFilePath):
 * {@code <documentFilePath>/<customer number>/} holds a Shared and a Secured folder and, under Users, one folder per
 * web user. A document of the trees is opened (downloaded) with {@link #openDocument(TreeInfo.Entry)}.
 */
public abstract class ShowDocumentsAction extends AbstractMenuItemController {

    private static final long serialVersionUID = 1L;

    private static final String SHARED = "Shared";
    private static final String SECURED = "Secured";
    private static final String USERS = "Users";

    private static String customerFolderPath(String basePath, long customerNumber) {
        return new File(basePath, String.valueOf(customerNumber)).getPath();
    }

    public static String getSharedFolderPath(String basePath, long customerNumber) {
        return new File(customerFolderPath(basePath, customerNumber), SHARED).getPath();
    }

    public static String getSecuredFolderPath(String basePath, long customerNumber) {
        return new File(customerFolderPath(basePath, customerNumber), SECURED).getPath();
    }

    /** @return the folder holding the folders of all web users of the customer */
    public static String getOtherUsersFolderPath(String basePath, long customerNumber) {
        return new File(customerFolderPath(basePath, customerNumber), USERS).getPath();
    }

    public static String getUserFolderPath(String basePath, long customerNumber, String loginName) {
        return new File(getOtherUsersFolderPath(basePath, customerNumber), loginName).getPath();
    }

    /**
     * Creates the customer's shared and secured folders and, for a web user who is not the laundry's
     * representative, his own folder.
     */
    public static void autoCreateDocumentsFolderStructure(String basePath, long customerNumber, boolean laundryRepresent,
            String loginName) {
        createFolder(getSharedFolderPath(basePath, customerNumber));
        createFolder(getSecuredFolderPath(basePath, customerNumber));
        if (!laundryRepresent) {
            createFolder(getUserFolderPath(basePath, customerNumber, loginName));
        }
    }

    private static void createFolder(String path) {
        File folder = new File(path);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Logger.log("Cannot create the documents folder " + path);
        }
    }

    /** @return the document of a tree node, to download; null for a folder */
    public StreamedContent openDocument(TreeInfo.Entry entry) {
        File file = entry.getFile();
        if (!file.isFile()) {
            return null;
        }
        String contentType = null;
        try {
            contentType = Files.probeContentType(file.toPath());
        } catch (IOException e) {
            Logger.log("Unable to get the content type of " + file, e);
        }
        Logger.debug("open document " + file);
        return DefaultStreamedContent.builder()
                .stream((SerializableSupplier<InputStream> & Serializable) () -> {
                    try {
                        return new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        throw new UncheckedIOException(e);
                    }
                })
                .contentType(contentType == null ? "application/octet-stream" : contentType)
                .name(file.getName())
                .contentLength((int) file.length())
                .build();
    }
}
