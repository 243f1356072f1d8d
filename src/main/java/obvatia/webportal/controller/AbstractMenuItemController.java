package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.util.Utils;

import java.util.HashMap;

import org.omnifaces.util.Faces;

public abstract class AbstractMenuItemController extends AbstractController {
    /**
     * Returns the the title of the menu item calling the page. If we have one
     * page called for two different menu items, the dialogId mechanism is used
     * to distinguish the calling menu item. The id of the menu is sent as a
     * flash parameter. It is read here, then again set as flash param to be
     * available for use.
     * @return the page title, or an empty string if none is found
     */
    @Override
    public String getPageTitle() {
        // Keys of "accessiblePages" have the form "page,dialogId". An exact "page,dialogId" key
        // wins. Otherwise the title of the first key containing "page," is used, so with several
        // dialogs on one page the result follows the map's iteration order.
        String page = getPageFromMainPage();
        if (page != null) {
            String dialogId = (String) Faces.getFlashAttribute("webMenuDialogId");
            Faces.setFlashAttribute("webMenuDialogId", dialogId);
            HashMap<String, String> accessiblePages = (HashMap) Utils.getSessionAttribute("accessiblePages");
            if (accessiblePages != null) {
                for (String accessiblePage : accessiblePages.keySet()) {
                    if (accessiblePage.contains(page + ",")) {
                        String title = accessiblePages.get(page + "," + dialogId);
                        if (title == null) {
                            title = accessiblePages.get(accessiblePage);
                        }
                        return title;
                    }
                }
            }
        }
        return "";
    }

    private String getPageFromMainPage() {
        String page = null;
        AbsMainPage mainPage = getClass().getAnnotation(AbsMainPage.class);
        if (mainPage == null) {
            mainPage = getClass().getSuperclass().getAnnotation(AbsMainPage.class);
        }
        if (mainPage != null) {
            page = mainPage.value();
        }

        return page;
    }
}
