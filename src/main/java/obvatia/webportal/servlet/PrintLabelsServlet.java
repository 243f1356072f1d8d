package obvatia.webportal.servlet;

import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Serves the residential labels the portal prepared for the label printer (session attribute "labelsAsBytes", the
 * printer commands in the plant's charset) as a file to download; each prepared file is served once.
 */
@WebServlet(value = "/printLabels")
public class PrintLabelsServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	static final String LABELS_ATTRIBUTE = "labelsAsBytes";

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		HttpSession session = request.getSession(false);
		byte[] labels = session == null ? null : (byte[]) session.getAttribute(LABELS_ATTRIBUTE);
		if (labels == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "No labels to print");
			return;
		}
		session.removeAttribute(LABELS_ATTRIBUTE);
		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment; filename=\"labels.prn\"");
		response.setContentLength(labels.length);
		response.getOutputStream().write(labels);
	}
}
