package obvatia.webportal.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import obvatia.exceptions.ServerArchipelException;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.WebPDFUtils;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Passes the report server's pages (/client/...) through the portal, so that the browser only ever talks to the
 * portal. The report server's address is set by MainServlet at start-up. A printed invoice whose address names
 * its invoiceID is laid over the PDF template of its customer (WebPDFUtils).
 */
@WebServlet("/client/*")
public class HttpProxyServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    public static String RPTSRV_HOST_AND_PORT;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getRequestURI().substring(request.getContextPath().length());
        String query = request.getQueryString();
        URL url = new URL(RPTSRV_HOST_AND_PORT + path + (query == null ? "" : "?" + query));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        response.setStatus(connection.getResponseCode());
        String contentType = connection.getContentType();
        if (contentType != null) {
            response.setContentType(contentType);
        }
        String disposition = connection.getHeaderField("Content-Disposition");
        if (disposition != null) {
            response.setHeader("Content-Disposition", disposition);
        }
        InputStream body = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (body != null && connection.getResponseCode() < 400 && query != null && contentType != null
                && contentType.contains("pdf") && WebPDFUtils.shouldApplyOverlayToPDF(query)) {
            body = withInvoiceTemplate(body, WebPDFUtils.getInvoiceIDFromURL(query));
        }
        if (body != null) {
            try (InputStream in = body; OutputStream out = response.getOutputStream()) {
                in.transferTo(out);
            }
        }
    }

    /** An invoice (the report's address names its invoiceID) is laid over its customer's PDF template. */
    private static InputStream withInvoiceTemplate(InputStream report, long invoiceID) throws IOException {
        if (invoiceID == -1) {
            return report;
        }
        try {
            return WebPDFUtils.applyOverlayToPDF(report, invoiceID);
        } catch (ServerArchipelException e) {
            Logger.log("No PDF template for invoice " + invoiceID, e);
            return report;
        }
    }
}
