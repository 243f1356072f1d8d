package obvatia.webportal.model;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

import org.primefaces.model.DefaultTreeNode;
import org.primefaces.model.TreeNode;

/**
 * A tree of document folders for a page: the folders and documents found under a folder of the document folder
 * (init parameter documentFilePath). A node's data is its {@link Entry}; its type is "folder" or "document".
 */
public class TreeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String FOLDER = "folder";
    public static final String DOCUMENT = "document";

    private TreeNode rootNode;

    /** A folder or document of a tree and the text shown for it. */
    public static class Entry implements Serializable {

        private static final long serialVersionUID = 1L;

        private final File file;
        private final String label;

        public Entry(File file, String label) {
            this.file = file;
            this.label = label;
        }

        public File getFile() {
            return file;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public TreeNode createNode(File file, String type, String label, boolean expanded, TreeNode parent) {
        TreeNode node = new DefaultTreeNode(type, new Entry(file, label), parent);
        node.setExpanded(expanded);
        return node;
    }

    /** Adds the subfolders (with their contents) and the documents of the folder under the parent node. */
    public void buildFolderList(File folder, TreeNode parent) {
        buildFolderList(folder, parent, null);
    }

    /** As {@link #buildFolderList(File, TreeNode)}, leaving out the subfolder named as the excluded login. */
    public void buildFolderList(File folder, TreeNode parent, String excludedLogin) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName, String.CASE_INSENSITIVE_ORDER));
        for (File file : files) {
            if (file.isDirectory()) {
                if (excludedLogin == null || !file.getName().equalsIgnoreCase(excludedLogin)) {
                    buildFolderList(file, createNode(file, FOLDER, file.getName(), false, parent));
                }
            } else {
                createNode(file, DOCUMENT, file.getName(), false, parent);
            }
        }
    }

    public TreeNode getRootNode() {
        return rootNode;
    }

    public void setRootNode(TreeNode rootNode) {
        this.rootNode = rootNode;
    }
}
