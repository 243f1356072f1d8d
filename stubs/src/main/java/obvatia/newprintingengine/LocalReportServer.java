/*
 * Plain stand-in for the ABSSolute report server (a Crystal Reports engine on another machine; not served by any
 * registry). It runs on this machine, on the report server port the portal is configured with, and renders every
 * report the same plain way: the report's name, the parameters it was given and the parameter rows of its run.
 *   GET /client/report?rpt=<file>&format=pdf|csv|xls&<parameter>=<value>...   the report
 *   GET /client/viewer?...                                                    the previewer page showing it
 */
package obvatia.newprintingengine;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.proxy.ProxyAppServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

final class LocalReportServer {

    private static final Logger LOG = Logger.getLogger("obvatia.reportserver");
    private static final Map<Integer, HttpServer> RUNNING = new LinkedHashMap<>();

    private LocalReportServer() {
    }

    /** Starts the report server on the port unless it runs already (here or in another process on this machine). */
    static synchronized void startOn(int port) {
        if (RUNNING.containsKey(port)) {
            return;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            server.createContext("/client/report", LocalReportServer::report);
            server.createContext("/client/viewer", LocalReportServer::viewer);
            server.start();
            RUNNING.put(port, server);
            LOG.info("Report server listening on localhost:" + port);
        } catch (IOException e) {
            LOG.warning("Report server port " + port + " is taken: " + e.getMessage());
        }
    }

    private static void report(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String name = query.remove("rpt");
        String format = query.remove("format");
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, String> parameter : query.entrySet()) {
            lines.add(parameter.getKey() + " = " + parameter.getValue());
        }
        String runId = query.get("{?PARAM_REPORT_RUN_ID}");
        if (runId != null && ProxyAppServer.getInstance() != null) {
            try {
                for (ReportParam row : ProxyAppServer.getInstance().getApplicationAccessMgr(null)
                        .getReportParamsOfRun(Long.parseLong(runId.trim()))) {
                    lines.add("row: " + row);
                }
            } catch (Exception e) {
                lines.add("rows cannot be read: " + e.getMessage());
            }
        }
        byte[] body;
        String contentType;
        if ("csv".equals(format)) {
            body = (name + "\n" + String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8);
            contentType = "text/csv";
        } else if ("xls".equals(format)) {
            body = xls(name, lines);
            contentType = "application/vnd.ms-excel";
        } else {
            body = pdf(name, lines);
            contentType = "application/pdf";
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void viewer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = ("<html><head><link rel=\"icon\" href=\"favicon.ico\"/><title>Report</title></head><body style=\"margin:0\">"
                + "<iframe src=\"report?" + query + "\" style=\"border:0;width:100%;height:100vh\"></iframe></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    parameters.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return parameters;
    }

    private static byte[] pdf(String name, List<String> lines) throws IOException {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPageContentStream text = null;
            float y = 0;
            List<String> all = new ArrayList<>();
            all.add(name);
            all.addAll(lines);
            for (String line : all) {
                if (text == null || y < 50) {
                    if (text != null) {
                        text.endText();
                        text.close();
                    }
                    PDPage page = new PDPage(PDRectangle.A4);
                    document.addPage(page);
                    text = new PDPageContentStream(document, page);
                    text.beginText();
                    text.setFont(PDType1Font.HELVETICA, 9);
                    y = 800;
                    text.newLineAtOffset(40, y);
                }
                text.showText(line.replaceAll("[^\\x20-\\x7E]", "?"));
                text.newLineAtOffset(0, -14);
                y -= 14;
            }
            text.endText();
            text.close();
            document.save(out);
            return out.toByteArray();
        }
    }

    private static byte[] xls(String name, List<String> lines) throws IOException {
        try (HSSFWorkbook workbook = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            HSSFSheet sheet = workbook.createSheet("Report");
            sheet.createRow(0).createCell(0).setCellValue(name);
            int rowNumber = 1;
            for (String line : lines) {
                HSSFRow row = sheet.createRow(rowNumber++);
                row.createCell(0).setCellValue(line);
            }
            workbook.write(out);
            return out.toByteArray();
        }
    }
}
