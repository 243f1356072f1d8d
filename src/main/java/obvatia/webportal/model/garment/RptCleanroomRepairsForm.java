/*
 * Holds the view-scoped inputs of the cleanroom repairs report: a from and to date plus summary,
 * detail and type selections. Each gets a default in postConstruct and is bound through getters
 * and setters.
 */
package obvatia.webportal.model.garment;

import obvatia.webportal.model.AbstractBean;

import java.time.LocalDate;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class RptCleanroomRepairsForm extends AbstractBean {

    private int reportSummarySelection;
    private int reportDetailSelection;
    private int reportTypeSelection;

    private LocalDate dateFrom;
    private LocalDate dateTo;

    public LocalDate getDateTo() {
        return dateTo;
    }

    public void setDateTo(LocalDate dateTo) {
        this.dateTo = dateTo;
    }

    public LocalDate getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(LocalDate dateFrom) {
        this.dateFrom = dateFrom;
    }

    /**
     * Both dates start as today, so the default range is a single day. The selections start at
     * summary 1, detail 2 and type 1, the same defaults the not-scanned report uses.
     */
    @PostConstruct
    public void postConstruct() {
        dateFrom = LocalDate.now();
        dateTo = LocalDate.now();

        reportSummarySelection = 1;
        reportDetailSelection = 2;
        reportTypeSelection = 1;
    }

    public int getReportSummarySelection() {
        return reportSummarySelection;
    }

    public void setReportSummarySelection(int reportSummarySelection) {
        this.reportSummarySelection = reportSummarySelection;
    }

    public int getReportDetailSelection() {
        return reportDetailSelection;
    }

    public void setReportDetailSelection(int reportDetailSelection) {
        this.reportDetailSelection = reportDetailSelection;
    }

    public int getReportTypeSelection() {
        return reportTypeSelection;
    }

    public void setReportTypeSelection(int reportTypeSelection) {
        this.reportTypeSelection = reportTypeSelection;
    }
}
