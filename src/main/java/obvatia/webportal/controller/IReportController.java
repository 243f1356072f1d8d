package obvatia.webportal.controller;

/**
 * A controller of a report page: prints the report with the values entered on the page.
 */
public interface IReportController {

    void submitReport();
}
