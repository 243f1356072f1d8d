package obvatia.webportal.controller;

/**
 * The controller of a page's add/edit dialog: it creates, updates or removes the object the dialog shows, and says
 * whether the object may not be removed.
 */
public abstract class DialogController extends AbstractController {

    private static final long serialVersionUID = 1L;

    public abstract void createAction();

    public abstract void updateAction();

    public abstract void removeAction();

    /** @return true when the dialog's object cannot be removed */
    public abstract boolean isDisabled();
}
