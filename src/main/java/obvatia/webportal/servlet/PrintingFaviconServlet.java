/*
 * Serves the printing-page favicon by copying a bundled image resource byte by byte into the
 * response.
 */
package obvatia.webportal.servlet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

@WebServlet(value = "/client/favicon.ico")
public class PrintingFaviconServlet extends HttpServlet {

	private static final Logger logger = Logger.getLogger(PrintingFaviconServlet.class);
	
	/**
	 * Will return the icon file which will be shown on printing pages
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		response.setContentType("image/x-icon");
		// Try-with-resources closes the streams in reverse order, so the buffered output is
		// flushed and its remaining bytes reach the client before the response stream closes.
		try (InputStream input = getServletContext().getResourceAsStream("/resources/abs/1_0/images/printingfavicon.ico");
				BufferedInputStream bin = new BufferedInputStream(input);
				BufferedOutputStream bout = new BufferedOutputStream(response.getOutputStream()); ) {
			int ch = 0;
			// Reads a single byte per call until read returns -1 at end of stream; the buffers
			// keep these calls from reaching the underlying streams byte by byte.
			while((ch=bin.read())!=-1) {
				bout.write(ch);
			}
		} catch (IOException e) {
			// The IOException is only logged, not rethrown, so the container sees the request
			// finish normally.
			logger.error("Failed to load the favicon when printing!", e);
		}
	}

}
