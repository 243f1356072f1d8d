/*
 * Plain stand-in for the eBizCharge payment gateway (its hosted payment form; not reachable here). The application
 * server stand-in sends the web user to its form (setting EBIZWEBFORMURL):
 *   GET  /ebiz/form?eBizArTransId=<payment>&amount=<charged>&returnUrl=<portal>   the form: the amount and a Pay button
 *   POST /ebiz/pay                                                                 pays: tells the server the answer
 * and sends the browser back to the portal: /pages/billing/cardpaymentaction.xhtml?eBizArTransId=... when approved,
 * /pages/billing/cardpaymenterror.xhtml?eBizArTransId=...&tranRefNum=...&authAmount=0 when declined. It declines
 * every payment unless a test's own call set it to approve (setApproving).
 */
package obvatia.stub;

import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/ebiz/*")
public class PaymentGatewayServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static final AtomicLong REFERENCES = new AtomicLong(700000);

    private static volatile boolean approving;

    /** From now on the gateway approves (true) or declines (false, the default) every payment. */
    public static void setApproving(boolean approve) {
        approving = approve;
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (!"/form".equals(request.getPathInfo())) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        response.setContentType("text/html; charset=UTF-8");
        response.getWriter().write("<html><head><title>eBizCharge</title></head><body><h1>eBizCharge payment form</h1>"
                + "<form method=\"post\" action=\"" + request.getContextPath() + "/ebiz/pay\">"
                + "<p>Amount: <span id=\"amount\">" + html(request.getParameter("amount")) + "</span></p>"
                + "<input type=\"hidden\" name=\"eBizArTransId\" value=\"" + html(request.getParameter("eBizArTransId")) + "\"/>"
                + "<input type=\"hidden\" name=\"returnUrl\" value=\"" + html(request.getParameter("returnUrl")) + "\"/>"
                + "<p>Card number: <input type=\"text\" name=\"card\"/></p>"
                + "<input type=\"submit\" id=\"pay\" value=\"Pay\"/></form></body></html>");
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String payment = request.getParameter("eBizArTransId");
        if (!"/pay".equals(request.getPathInfo()) || payment == null || !payment.matches("\\d+")) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        boolean approved = approving;
        try {
            ProxyAppServer.getInstance().getBillingMgr(null).recordGatewayAnswer(Long.parseLong(payment), approved);
        } catch (ServerArchipelException e) {
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, e.getMessage());
            return;
        }
        String back = request.getParameter("returnUrl") + "/pages/billing/"
                + (approved ? "cardpaymentaction.xhtml?eBizArTransId=" + enc(payment)
                        : "cardpaymenterror.xhtml?eBizArTransId=" + enc(payment) + "&tranRefNum=" + REFERENCES.incrementAndGet()
                                + "&authAmount=0");
        response.sendRedirect(back);
    }

    private static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
