/*
 * Builds, when the view is created, a document tree for a customer's other-users folder, shown
 * only to web users flagged as laundry representatives. A root node and one child node both point
 * at the same folder with the same translated label. The folder contents are built under the
 * child, with the current login name passed along, and the root is handed to TreeInfo.
 */
package obvatia.webportal.model;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.webportal.controller.ShowDocumentsAction;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.io.File;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.primefaces.model.TreeNode;

@Named
@ViewScoped
public class OtherUsersTree extends TreeInfo
{
    @PostConstruct
    private void initialize()
    {
        //get customer
        Customer customer = Utils.getCurrentCustomer();
        WEBUser webUser = Utils.getCurrentWebUser();

        // Without a customer or web user, no root node is set.
        if (customer == null || webUser == null)
            return;

        boolean canSeeThisFolder = webUser.isLaundryRepresent();
        if (! canSeeThisFolder) {
            Logger.debug("NO ACCESS RIGHTS for USER FOLDERS");
            return;
        }
        // The path is built from the configured document file path and the customer number.
        String path = ShowDocumentsAction.getOtherUsersFolderPath(ServletInitParams.getInstance().getDocumentFilePath(), customer.getNumber());
        Logger.debug("loadUsersFolder " + path);
        File f = new File(path);
        TreeNode rootNode = createNode(f, "folder", Utils.translate("customInformation.documentsOtherUsersFolderName"), true, null);
        // Contents are built under this child, so the root shows one folder node.
        TreeNode dummy = createNode(f, "folder", Utils.translate("customInformation.documentsOtherUsersFolderName"), true, rootNode);
        
        buildFolderList(f, dummy,  webUser.getLoginName());
        setRootNode(rootNode);
    }    
}
