/*
 * Stand-in for the ABSSolute printing-engine class obvatia.newprintingengine.ReportEngineNew (not served by any
 * registry): a report to print, by the name of its report file and the values of its parameters
 * ({?PARAM_...} names). A list parameter ({?PARAM_..._LIST}) takes every value it is given, as the engine's
 * multi-value parameters do; the others keep the last one.
 */
package obvatia.newprintingengine;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReportEngineNew implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String reportFileName;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private ReportInvoiceInfo invoiceInfo;
    private boolean applyPDFTemplate;

    public ReportEngineNew(String reportFileName) {
        this.reportFileName = reportFileName;
    }

    public String getReportFileName() {
        return reportFileName;
    }

    public void setParameter(String name, Object value) {
        String text = value == null ? null : value.toString();
        String given = parameters.get(name);
        parameters.put(name, name.contains("_LIST") && given != null && text != null ? given + "," + text : text);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public ReportInvoiceInfo getInvoiceInfo() {
        return invoiceInfo;
    }

    public void setInvoiceInfo(ReportInvoiceInfo invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public boolean isApplyPDFTemplate() {
        return applyPDFTemplate;
    }

    public void setApplyPDFTemplate(boolean applyPDFTemplate) {
        this.applyPDFTemplate = applyPDFTemplate;
    }
}
