/*
 * Lets a search page start its search automatically: once the bean is constructed, the flag is
 * switched on if the back-button reload registry lists this page's class. The page then reads the
 * flag through the getter.
 */
package obvatia.webportal.controller;

import obvatia.webportal.annotations.CalledAtBeanPostConstruct;
import obvatia.webportal.util.BackButtonReloadSearchListController;

public abstract class AbstractSearchController extends AbstractMenuItemController {
    private boolean autoSearchOnPageLoad = false;

    public abstract void searchAction();

    public void setAutoSearchOnPageLoad(boolean autoSearch) {
        autoSearchOnPageLoad = autoSearch;
    }

    public boolean isAutoSearchOnPageLoad() {
        return autoSearchOnPageLoad;
    }

    @CalledAtBeanPostConstruct
    public void callSearchOperation() {
        if (BackButtonReloadSearchListController.getInstance().containsPage(this.getClass())) {
            this.setAutoSearchOnPageLoad(true);
        }
    }

}
