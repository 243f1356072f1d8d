package obvatia.webportal.controller;

/**
 * A report page's controller: prints the report with the selections of its form.
 */
public interface IReportController {

    void submitReport();
}
