package obvatia.webportal.util;

/**
 * Marks a bean of the portal that holds state of the web user's session.
 */
public interface IAbsSessionManagedBean {
}
