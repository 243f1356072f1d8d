package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.annotations.CalledAtBeanPostConstruct;
import obvatia.webportal.annotations.SaveValuesIntercepted;
import obvatia.webportal.util.Logger;

import java.io.Serializable;
import java.lang.reflect.Method;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;

/**
 * Base of every controller: the page check when a page controller is created, the methods marked
 * {@link CalledAtBeanPostConstruct}, and what the layout template asks of the page's controller (title, back button).
 * The criteria of its searches and reports are remembered ({@link SaveValuesIntercepted}).
 */
@SaveValuesIntercepted
public abstract class AbstractController implements Serializable {

    private static final long serialVersionUID = 1L;

    @PostConstruct
    private void initializeController() {
        Class<?> controllerClass = getClass();
        if (!controllerClass.isAnnotationPresent(AbsUtillityController.class)
                && !controllerClass.getSuperclass().isAnnotationPresent(AbsUtillityController.class)) {
            UtilsController.checkPageAccessibility(getClass());
        }
        for (Method method : controllerClass.getMethods()) {
            if (method.isAnnotationPresent(CalledAtBeanPostConstruct.class)) {
                try {
                    method.invoke(this);
                } catch (ReflectiveOperationException e) {
                    Logger.log("Cannot run " + method.getName() + " of " + controllerClass.getName(), e);
                }
            }
        }
    }

    /** @return the view id of the current page without its extension, e.g. "/pages/garment/searchWearer" */
    public String getCurrentPage() {
        String viewId = FacesContext.getCurrentInstance().getViewRoot().getViewId();
        int dot = viewId.lastIndexOf('.');
        return dot > 0 ? viewId.substring(0, dot) : viewId;
    }

    /** @return the title the layout template shows for the page */
    public String getPageTitle() {
        return "";
    }

    /** Goes back to the page this one was opened from (pages with a back button override it). */
    public void navigateToPreviousPage() {
        // a page without a back button has no previous page
    }

    public boolean isBackButtonVisible() {
        return false;
    }
}
