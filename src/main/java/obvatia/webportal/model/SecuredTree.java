/*
 * Builds the document tree for the customer's secured folder, but only when the current web user
 * has the needed rights. On bean creation the session customer and web user are checked first,
 * then the folder path is resolved from the configured document path and customer number. A root
 * node and a content node beneath it are created, and the folder is listed under the content node
 * before the root is set. If a check fails, setRootNode is never called.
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
public class SecuredTree extends TreeInfo {
	
	/**
	 * Runs once after the container creates the view-scoped bean, so the tree exists before the
	 * page first reads it.
	 */
	@PostConstruct
	private void initialize() {
		loadSecuredFolder();
	}
	
	/**
	 * 
	 * Loads Secured folders for the user only if he has the secured folder access right
	 * 
	 */	
	private void loadSecuredFolder() {
		Customer customer = Utils.getCurrentCustomer();
		WEBUser webUser = Utils.getCurrentWebUser();
		if (customer == null || webUser == null) return;
		
		// A laundry representative always passes; anyone else needs both custom-information and
		// secure-folder rights. For example, custom info true with secure folder false gives no
		// access.
		boolean canSeeThisFolder = (webUser.isLaundryRepresent() || 
				(webUser.isCustomInfoAccess() && webUser.isSecureFolderAccess()));
		if (!canSeeThisFolder) {
			Logger.debug("NO ACCESS RIGHTS for SECURED FOLDERS");
			return;
		}
	    
	    String path = ShowDocumentsAction.getSecuredFolderPath(ServletInitParams.getInstance().getDocumentFilePath(), customer.getNumber());
	    
	    Logger.debug("loadSecuredFolder " + path);
        
        File folder = new File(path);
        // The null last argument makes this node parentless; the content node below passes it as
        // its parent.
        TreeNode securedFolderNode = createNode(folder, "folder", 
               Utils.translate("customInformation.documentsSecuredFolderName"), true, null);
        
        // Child node under the root that holds the folder contents
        TreeNode dummyNode = createNode(folder, "folder", 
                Utils.translate("customInformation.documentsSecuredFolderName"), true, securedFolderNode);
        
        // The listing is attached to the content node, not the root.
        buildFolderList(folder, dummyNode);
        
        // The root is handed over only after its subtree is complete.
        setRootNode(securedFolderNode);
	}
}
