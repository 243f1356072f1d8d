/*
 * Builds the document tree for the customer's shared folder when the current web user may see it.
 * On bean creation the user's rights are checked, then the path comes from the configured document
 * path and customer number. A root and a content node are created, and the folder listing is
 * attached to the content node before the root is set. If the customer or user is missing, or
 * rights are lacking, setRootNode is never called.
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
public class SharedTree extends TreeInfo {
	
	/**
	 * Runs once after the view-scoped bean is created, so the tree is ready when the page first
	 * renders.
	 */
	@PostConstruct
	private void initialize() {
		loadSharedFolder();
	}
	
	/**
	 * 
	 * Loads Public folders for the user only if he has the custom information access right
	 * 
	 */	
	private void loadSharedFolder() {
		Customer customer = Utils.getCurrentCustomer();
		WEBUser webUser = Utils.getCurrentWebUser();
		if (customer == null || webUser == null) return;
		
		// Looser than the secured and user folder checks: custom-information access alone is
		// enough, and so is being a laundry representative.
		boolean canSeeThisFolder = webUser.isLaundryRepresent() ||  webUser.isCustomInfoAccess();
		if (!canSeeThisFolder) {
			Logger.debug("NO ACCESS RIGHTS for SHARED FOLDERS");
			return;
		}
        
        String path = ShowDocumentsAction.getSharedFolderPath(ServletInitParams.getInstance().getDocumentFilePath(), customer.getNumber());
        
        Logger.debug("loadSharedFolder " + path);
        
        File folder = new File(path);
        // The root has a null parent, and both nodes share one translated label.
        TreeNode publicFolderNode = createNode(folder, "folder", 
                Utils.translate("customInformation.documentsSharedFolderName"), true, null);
        
        // Child node under the root that holds the folder contents
        TreeNode dummyNode = createNode(folder, "folder", 
                Utils.translate("customInformation.documentsSharedFolderName"), true, publicFolderNode);
        
        // Contents go under the content node rather than the root.
        buildFolderList(folder, dummyNode);
        
        // The root is set last, once the folder listing is in place.
        setRootNode(publicFolderNode);
	}
}
