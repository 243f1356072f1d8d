package obvatia.webportal.model;

import obvatia.webportal.annotations.CalledAtPageBeanInitialization;
import obvatia.webportal.annotations.RestoreValuesIntercepted;
import obvatia.webportal.util.Logger;

import java.io.Serializable;
import java.lang.reflect.Method;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;

/**
 * Base of the form beans of the pages: runs the methods marked {@link CalledAtPageBeanInitialization} when the bean is
 * created; the values a web user chose last on the page are then put back ({@link RestoreValuesIntercepted}).
 */
@RestoreValuesIntercepted
public abstract class AbstractBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @PostConstruct
    private void initializePageBean() {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // the container's generated subclass (synthetic) repeats the marked methods of the bean's own classes
                if (method.isAnnotationPresent(CalledAtPageBeanInitialization.class) && !c.isSynthetic()) {
                    try {
                        method.setAccessible(true);
                        method.invoke(this);
                    } catch (ReflectiveOperationException e) {
                        Logger.log("Cannot run " + method.getName() + " of " + c.getName(), e);
                    }
                }
            }
        }
    }

    /** Called after the remembered values of the web user were put into the bean. */
    public void actionAfterWebUserSettingsInjected() {
        // nothing to adjust by default
    }

    /** Clears the values the user entered. */
    public void resetFields() {
        // nothing to clear by default
    }

    /** @return true when the entered values are valid; messages for the others are added to the context */
    public boolean validateForm(FacesContext context) {
        return true;
    }
}
