/*
 * Finds an invoice ID in a URL query string and lays that invoice's PDF template behind every page
 * of a generated PDF. Callers test the URL with shouldApplyOverlayToPDF, extract the ID with
 * getInvoiceIDFromURL, then pass it to applyOverlayToPDF. That method fetches the template bytes
 * from the web portal manager and runs a PDFBox background overlay. If there is no template, or
 * the overlay fails, the original PDF content comes back unchanged.
 */
package obvatia.webportal.util;

import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.multipdf.Overlay;
import org.apache.pdfbox.pdmodel.PDDocument;

public class WebPDFUtils {

	private WebPDFUtils() {
	}

	public static long getInvoiceIDFromURL(String url) {
		long invoiceID = -1;

		// The URL must contain invoiceID, which is what shouldApplyOverlayToPDF tests. For
		// "x?invoiceID=42&y=1" the substring is "invoiceID=42", and the split gives 42. A
		// non-numeric value throws NumberFormatException, and "invoiceID=-1" returns -1.
		int indexOfInvoiceID = url.indexOf("invoiceID");
		int indexOfNextParameter = url.indexOf('&', indexOfInvoiceID);
		// invoiceID may be the last parameter of the url
		if (indexOfNextParameter == -1) {
			indexOfNextParameter = url.length();
		}
		String[] invoiceIDAttribute = url.substring(indexOfInvoiceID, indexOfNextParameter).split("=");

		if("invoiceID".equals(invoiceIDAttribute[0]) && Long.parseLong(invoiceIDAttribute[1]) != -1L) {
			invoiceID = Long.parseLong(invoiceIDAttribute[1]);
		}
		return invoiceID;
	}

	public static boolean shouldApplyOverlayToPDF(String s) {
		return s.contains("invoiceID");
	}

	public static InputStream applyOverlayToPDF(InputStream inputStream, long invoiceID)
			throws ServerArchipelException, IOException {

		byte [] byteArrayOfPDFTemplate = ProxyAppServer.getInstance().getWebPortalMgr(null).getPDFTemplate(invoiceID);

		// An empty template means there is no overlay, and the stream is returned unread.
		if(byteArrayOfPDFTemplate.length == 0) {
			return inputStream;
		}

		// The input is read once into memory and copied twice. One copy is for loading, and the
		// other stays untouched so it can be returned if loading or the overlay fails.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		inputStream.transferTo(baos);
		InputStream cloneForLoadInputStream = new ByteArrayInputStream(baos.toByteArray());
		InputStream cachedInputStream = new ByteArrayInputStream(baos.toByteArray());

		ByteArrayOutputStream finalResult = new ByteArrayOutputStream();
		try {
			PDDocument pdfDoc = PDDocument.load(cloneForLoadInputStream);
			Map<Integer, String> overlayGuide = new HashMap<>();
			Overlay overlay = new Overlay();
			overlay.setInputPDF(pdfDoc);
			overlay.setOverlayPosition(Overlay.Position.BACKGROUND);
			overlay.setAllPagesOverlayPDF(PDDocument.load(byteArrayOfPDFTemplate));
			// An empty guide sets no page-specific overlays, so the all-pages template is applied
			// to each page.
			overlay.overlay(overlayGuide);
			pdfDoc.save(finalResult);
		} catch (IOException io) {
			ExceptionHandler.handleWithLogOnly(io, "");
			return cachedInputStream;
		}
		return new ByteArrayInputStream(finalResult.toByteArray());
	}
}
