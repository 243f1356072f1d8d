/*
 * Stand-in for the ABSSolute client library class obvatia.newprintingengine.ReportEngineNew (not served by any registry).
 */
package obvatia.newprintingengine;

import java.io.Serializable;

public class ReportEngineNew implements Serializable {
    private static final long serialVersionUID = 1L;

    private ReportInvoiceInfo invoiceInfo;
    private String reportFileName;
    private boolean applyPDFTemplate;

    // TODO constructor (String)

    public ReportInvoiceInfo getInvoiceInfo() {
        return invoiceInfo;
    }

    public void setInvoiceInfo(ReportInvoiceInfo invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public String getReportFileName() {
        return reportFileName;
    }

    public void setApplyPDFTemplate(boolean applyPDFTemplate) {
        this.applyPDFTemplate = applyPDFTemplate;
    }
}
