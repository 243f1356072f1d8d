package obvatia.webportal.controller.linen;

/**
 * The report of the web orders by delivery date (WebReportOrder.rpt).
 */
public interface IRptOrderByDateAction {
}
