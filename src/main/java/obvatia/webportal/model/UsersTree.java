/*
 * Builds the document tree for the folder of the single logged-in web user. On bean creation the
 * rights are checked, then the path is built from the configured document path, the customer
 * number and the user's login name. A root and a content node are created, and the folder listing
 * is attached to the content node before the root is set. Two logins under the same customer
 * therefore resolve to different paths. When a check fails, setRootNode is never called.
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
public class UsersTree extends TreeInfo {
	
	/**
	 * Runs once after the view-scoped bean is created, before the view reads the tree.
	 */
	@PostConstruct
	private void initializeDefaultTreeNodes() {
		loadUsersFolder();
	}
	
	/**
	 * 
	 * Loads user's specific folder for the user only if he has the user folder access right
	 * 
	 */	
	private void loadUsersFolder() {
		Customer customer = Utils.getCurrentCustomer();
		WEBUser webUser = Utils.getCurrentWebUser();
		if (customer == null || webUser == null) return;
		
		// A laundry representative always passes; other users need both custom-information and
		// user-folder rights, so either one alone is refused.
		boolean canSeeThisFolder = (webUser.isLaundryRepresent() || 
				(webUser.isCustomInfoAccess() && webUser.isUserFolderAccess()));
		if (!canSeeThisFolder) {
			Logger.debug("NO ACCESS RIGHTS for USER FOLDERS");
			return;
		}
	    
        // Including the login name keeps each user's folder separate within the customer's
        // documents.
        String path = ShowDocumentsAction.getUserFolderPath(ServletInitParams.getInstance().getDocumentFilePath(), 
                customer.getNumber(), webUser.getLoginName());
	    
        Logger.debug("loadUsersFolder " + path);
        
        File folder = new File(path);
        TreeNode userFolderNode = createNode(folder, "folder", Utils.translate("customInformation.documentsUsersFolderName"), 
                true, null);
        
        // Child node under the root that holds the folder contents
        TreeNode dummyNode = createNode(folder, "folder", Utils.translate("customInformation.documentsUsersFolderName"), 
                true, userFolderNode);
        
        // The listing hangs under the content node, not directly under the root.
        buildFolderList(folder, dummyNode);            
        
        setRootNode(userFolderNode);
	}    
}
