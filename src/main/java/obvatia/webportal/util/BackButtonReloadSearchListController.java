package obvatia.webportal.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The search pages that search again by themselves when the user comes back to them (with the back button of a
 * page opened from their list).
 */
public class BackButtonReloadSearchListController {

    private static final BackButtonReloadSearchListController INSTANCE = new BackButtonReloadSearchListController();

    private final Set<String> pages = ConcurrentHashMap.newKeySet();

    private BackButtonReloadSearchListController() {
    }

    public static BackButtonReloadSearchListController getInstance() {
        return INSTANCE;
    }

    public void addPage(Class<?> controllerClass) {
        pages.add(pageClassName(controllerClass));
    }

    /** A container's proxy of the controller class counts as the class itself. */
    public boolean containsPage(Class<?> controllerClass) {
        return pages.contains(pageClassName(controllerClass))
                || controllerClass.getSuperclass() != null && pages.contains(pageClassName(controllerClass.getSuperclass()));
    }

    private static String pageClassName(Class<?> controllerClass) {
        return controllerClass.getName();
    }
}
