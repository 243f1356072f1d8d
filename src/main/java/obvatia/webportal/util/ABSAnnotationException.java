package obvatia.webportal.util;

/**
 * Thrown when a controller class lacks the annotation the navigation needs (e.g. {@code @AbsMainPage}).
 */
public class ABSAnnotationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ABSAnnotationException() {
        super("The controller class is not annotated with @AbsMainPage");
    }
}
