/*
 * Shows the laundry's generic documents as a tree. When the bean is created, loadGenericFolder
 * builds the tree of the Generic folder under the document folder, and the page reads it through
 * getRootNode. The tree stays in one TreeInfo for as long as the view lasts.
 */
package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.model.TreeInfo;
import obvatia.webportal.util.Utils;

import java.io.File;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.primefaces.model.TreeNode;

/**
 * The documents the laundry gives all its customers (menu WebGenericDocuments): the tree of the generic folder of
 * the document folder.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/genericDocuments")
public class GenericDocumentsAction extends ShowDocumentsAction {

    private static final long serialVersionUID = 1L;

    private final TreeInfo tree = new TreeInfo();

    @PostConstruct
    public void loadGenericFolder() {
        // The base folder comes from the init parameters, so a base of /docs gives /docs/Generic/.
        File folder = new File(CustomInformationAction.getGenericFolderPath(ServletInitParams.getInstance().getDocumentFilePath()));
        String label = Utils.translate("customInformation.documentsGenericFolderName");
        // The root has no parent. It holds one node for the generic folder itself, under its
        // translated label, and buildFolderList fills that child node, not the root.
        TreeNode root = tree.createNode(folder, TreeInfo.FOLDER, label, true, null);
        tree.buildFolderList(folder, tree.createNode(folder, TreeInfo.FOLDER, label, true, root));
        tree.setRootNode(root);
    }

    public TreeNode getRootNode() {
        return tree.getRootNode();
    }
}
