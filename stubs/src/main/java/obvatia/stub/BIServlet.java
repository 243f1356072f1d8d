/*
 * Plain stand-in for the BI server (Oracle Business Intelligence / Analytics Server, not reachable here) that the
 * portal's BI pages show in a frame: /analytics/saw.dll?Go&Path=<analysis>&...&P3=<customer's web portal ID> answers
 * a page naming the analysis and the customer it is filtered on. Its address is the plant's BI settings
 * (BISERVERNAME, BISERVERPORT).
 */
package obvatia.stub;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/analytics/saw.dll")
public class BIServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String analysis = request.getParameter("Path");
        String customer = request.getParameter("P3");
        response.setContentType("text/html;charset=UTF-8");
        try (PrintWriter out = response.getWriter()) {
            out.println("<!DOCTYPE html><html><head><title>BI analysis</title></head><body>");
            out.println("<h1>BI analysis " + escape(analysis) + "</h1>");
            out.println("<p>Filtered on " + escape(request.getParameter("P2")) + " = " + escape(customer) + "</p>");
            out.println("</body></html>");
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
