package obvatia.webportal.controller.linen;

/**
 * The order-by-date pages: the web orders, the departments of one order and the lines of one department.
 */
public interface IOrderByDateAction {
}
