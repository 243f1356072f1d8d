package obvatia.webportal.util;

import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.servlet.HttpProxyServlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.primefaces.PrimeFaces;

/**
 * Prints reports on the report server. The report's address on the report server is put into the request
 * attribute "url" for callers that read the report themselves. A PDF report is shown to the user in a new window,
 * through the portal's report proxy (/client/...); a CSV (view option 4) or XLS (5) report is sent as the response
 * of the current request.
 */
public class ReportUtils {

    public static final int VIEW_PDF = 2;
    public static final int VIEW_CSV = 4;
    public static final int VIEW_XLS = 5;

    private ReportUtils() {
    }

    public static void printReport(ReportEngineNew ren) throws IOException {
        printReport(ren, VIEW_PDF);
    }

    /** Prints a report; one to be printed on its invoice's PDF template (an invoice appendix) is laid over it. */
    public static void printReport(ReportEngineNew ren, int viewOption) throws IOException {
        print(ren, viewOption, template(ren));
    }

    /** Prints an invoice; with its PDF template the proxy lays the invoice over the template (WebPDFUtils). */
    public static void printInvoiceReport(ReportEngineNew ren) throws IOException {
        print(ren, VIEW_PDF, template(ren));
    }

    private static String template(ReportEngineNew ren) {
        long invoiceId = ren.getInvoiceInfo() == null ? -1L : ren.getInvoiceInfo().getInvoiceID();
        return ren.isApplyPDFTemplate() ? "&invoiceID=" + invoiceId : "";
    }

    private static void print(ReportEngineNew ren, int viewOption, String extra) throws IOException {
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
        String format = viewOption == VIEW_CSV ? "csv" : viewOption == VIEW_XLS ? "xls" : "pdf";
        StringBuilder query = new StringBuilder("rpt=").append(encode(ren.getReportFileName())).append("&format=").append(format);
        for (Map.Entry<String, String> parameter : ren.getParameters().entrySet()) {
            query.append('&').append(encode(parameter.getKey())).append('=')
                    .append(encode(parameter.getValue() == null ? "" : parameter.getValue()));
        }
        query.append(extra);
        boolean previewer = "pdf".equals(format) && WEBUtilities.isAdvancedPreviewer(request.getSession(), ren);
        String path = "/client/" + (previewer ? "viewer" : "report") + "?" + query;
        String url = HttpProxyServlet.RPTSRV_HOST_AND_PORT + path;
        request.setAttribute("url", url);
        Logger.log("Print report " + ren.getReportFileName());

        if ("pdf".equals(format)) {
            PrimeFaces.current().executeScript("window.open('" + request.getContextPath() + path.replace("'", "%27") + "', '_blank');");
        } else {
            HttpServletResponse response = (HttpServletResponse) context.getExternalContext().getResponse();
            if (response.getContentType() == null) {
                response.setContentType("csv".equals(format) ? "text/csv" : "application/vnd.ms-excel");
            }
            try (InputStream in = new URL(url).openStream(); OutputStream out = response.getOutputStream()) {
                in.transferTo(out);
            }
            context.responseComplete();
        }
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
