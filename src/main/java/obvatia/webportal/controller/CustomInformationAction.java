package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;

import java.io.File;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The custom-information documents of the customer (menu WebCustomInformation): the shared, secured, own-user and
 * other-users folder trees under the document folder, and the laundry's generic documents folder.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/customInformation")
public class CustomInformationAction extends ShowDocumentsAction {

    private static final long serialVersionUID = 1L;

    private static final String GENERIC = "Generic";

    /** @return the folder (with a closing separator) of the documents the laundry gives all its customers */
    public static String getGenericFolderPath(String basePath) {
        return new File(basePath, GENERIC).getPath() + File.separator;
    }
}
