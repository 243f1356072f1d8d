/*
 * Holds the view-scoped inputs of the cleanroom not-scanned report: a scan-since date and three
 * integer selections, all given defaults when the bean is created.
 */
package obvatia.webportal.model.garment;

import obvatia.webportal.model.AbstractBean;

import java.time.LocalDate;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class RptCleanroomNotScannedForm extends AbstractBean {

    private LocalDate dateScanSince;
    private int reportSummarySelection;
    private int reportDetailSelection;
    private int reportTypeSelection;

    public int getReportTypeSelection() {
        return reportTypeSelection;
    }

    public void setReportTypeSelection(int reportTypeSelection) {
        this.reportTypeSelection = reportTypeSelection;
    }

    /**
     * The date starts at today, and the selections start at summary 1, detail 2 and type 1.
     * Summary and detail have only getters here, so pages read them through this class but cannot
     * set them.
     */
    @PostConstruct
    public void postConstruct()
    {
        dateScanSince = LocalDate.now();
        reportSummarySelection = 1;
        reportDetailSelection = 2;
        reportTypeSelection = 1;
    }

    public int getReportSummarySelection() {
        return reportSummarySelection;
    }

    public int getReportDetailSelection() {
        return reportDetailSelection;
    }

    public LocalDate getDateScanSince() {
        return dateScanSince;
    }

    public void setDateScanSince(LocalDate dateScanSince) {
        this.dateScanSince = dateScanSince;
    }
}
