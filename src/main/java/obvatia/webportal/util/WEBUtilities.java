package obvatia.webportal.util;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.ABSSecurityException;
import obvatia.exceptions.CreditCardTransactionUSAEPayWebProcessException;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.RecordChangedException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.exceptions.WebAccessibilityException;
import obvatia.exceptions.WebNoInvoiceFoundException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.exceptions.PathIncorrectException;
import obvatia.newprintingengine.exceptions.ReportServerConnectionException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.controller.UtilsController;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;

public class WEBUtilities {

	public static final boolean DEBUG_REPORTS = false;

	public static final String DATE_PATTERN = "MM-dd-yyyy";
	public static final String RICH_DATE_PATTERN = "MM-dd-yyyy hh:mm:ss";

	public static final String ERROR_904 = "ORA-00904";

	public static boolean isWEBUserLogonOk(HttpSession session) {

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		if (webUser == null) {
			Logger.log(" WEB User is not logged on in session " + session.getId());
			return false;
		}
		return true;
	}

	public static FacesMessage getUserActionError(Exception ex) {
		if (ex instanceof NoDataFoundException) {
			return Utils.getMessageFromResourceFile("error.appserver.nodatafound");
		}
		return Utils.getMessageFromResourceFile("error.appserver.fatalerror");
	}

	public static void handleException(String message, Throwable ex, FacesContext facesContext) {
		handleException(message, ex, facesContext, null);
	}//handleException

	public static void handleException(String message, Throwable ex, FacesContext facesContext, String uniqueConstraintLabel) {
		handleException(message, ex, facesContext, uniqueConstraintLabel, null);
	}//handleException

	public static void handleException(String message, Throwable ex, FacesContext facesContext, String uniqueConstraintLabel, String messageFor) {
		handleException(ex, facesContext, uniqueConstraintLabel, messageFor, null, false);
	}//handleException

	public static void handleException(String message, Throwable ex, FacesContext facesContext, String uniqueConstraintLabel,
			String messageFor, FacesMessage.Severity severity) {
		handleException(ex, facesContext, uniqueConstraintLabel, messageFor, severity, false);
	}//handleException

	public static void handleException(Throwable ex, FacesContext facesContext, String uniqueConstraintLabel,
			String messageFor, FacesMessage.Severity severity, boolean stockCountSchedule) {
		if (ex instanceof NoDataFoundException) {
			FacesMessage messages = null;
			if(stockCountSchedule) {
				messages = Utils.getMessageFromResourceFile("error.internetOrder.multiuser");
			} else {
				messages = Utils.getMessageFromResourceFile("error.appserver.nodatafound");
			}
			if (severity != null) {
				messages.setSeverity(severity);
			}
			facesContext.addMessage(messageFor, messages);
			return;
		}
		if (ex instanceof ExhaustedResultSetException) {
			FacesMessage messages = Utils.getMessageFromResourceFile("error.appserver.nodatafound");
			if (severity != null) {
				messages.setSeverity(severity);
			}
			facesContext.addMessage(messageFor, messages);
			return;
		}
		if (ex instanceof UniqueConstrainedException) {
			FacesMessage messages;
			if (uniqueConstraintLabel == null) {
				messages = Utils.getMessageFromResourceFile("error.appserver.uniqueconstrained");
			} else {
				messages = new FacesMessage(uniqueConstraintLabel + " " + Utils.translate("error.appserver.alreadyExists"));
			}
			if (severity != null) {
				messages.setSeverity(severity);
			}
			facesContext.addMessage(messageFor, messages);
			return;
		}
		if (ex instanceof ABSParseDateException) {
			if (((ABSParseDateException) ex).getEnteredDateStr() != null) {
				Object obj[] = new Object[1];
				obj[0] = ((ABSParseDateException) ex).getEnteredDateStr();
				FacesMessage messages = Utils.getMessageFromResourceFile("error.dateValidator.date.format.invalid", obj);
				
				if (severity != null) {
					messages.setSeverity(severity);
				}
				facesContext.addMessage(messageFor, messages);
				
			} else {
				FacesMessage messages = Utils.getMessageFromResourceFile("error.date.invalidformat");
				if (severity != null) {
					messages.setSeverity(severity);
				}
				facesContext.addMessage(messageFor, messages);
			}
			return;
		}
		if (ex instanceof ABSSecurityException) {
			FacesMessage messages = Utils.getMessageFromResourceFile("error.security.viewnotpermitted");
			if (severity != null) {
				messages.setSeverity(severity);
			}
			facesContext.addMessage(messageFor, messages);
			Logger.log("SECURITY EXCEPTION: Attempt to view other's user data!");
			return;
		}
		if (ex instanceof WebNoInvoiceFoundException) {
			FacesMessage messages = Utils.getMessageFromResourceFile("error.security.thisIsNotAnInvoice");
			if (severity != null) {
				messages.setSeverity(severity);
			}
			facesContext.addMessage(messageFor, messages);
			return;
		}
		if (ex instanceof ReportServerConnectionException) {
			FacesMessage messages = Utils.getMessageFromResourceFile("error.repserver.cannotprocessrequest");
			if (severity != null) {
				messages.setSeverity(severity);
			}
			facesContext.addMessage(messageFor, messages);
			return;
		}
		if (ex instanceof PathIncorrectException) {
			FacesMessage messages = Utils.getMessageFromResourceFile("error.repserver.reportnotfound");
			if (severity != null) {
				messages.setSeverity(severity);
			}
			facesContext.addMessage(messageFor, messages);
			return;
		}
		if (ex instanceof RecordChangedException && stockCountSchedule) {
			FacesMessage messages = Utils.getMessageFromResourceFile("error.internetOrder.multiuser");
			if (severity != null) {
				messages.setSeverity(severity);
			}
			facesContext.addMessage(messageFor, messages);
			return;
		}
		if (ex instanceof WebAccessibilityException) {
			UtilsController.navigateFromPage("/error/404");
			return;
		}
		if (ex instanceof CreditCardTransactionUSAEPayWebProcessException) {
			FacesMessage messages = new FacesMessage(ex.getMessage());
			if (severity != null) {
				messages.setSeverity(severity);
			} else {
				messages.setSeverity(FacesMessage.SEVERITY_ERROR);
			}
			facesContext.addMessage(messageFor, messages);
			return;
		}

		if (ex instanceof ServerArchipelException) {

			String originalMessage = ((ServerArchipelException) ex).getOriginalMessage();
			if (originalMessage.contains(ERROR_904)) {

				FacesMessage messages = Utils.getMessageFromResourceFile("error.noViewOrTable");
				if (severity != null) {
					messages.setSeverity(severity);
				} else {
					messages.setSeverity(FacesMessage.SEVERITY_ERROR);
				}
				facesContext.addMessage(messageFor, messages);
				return;
			}

		}

		FacesMessage messages = Utils.getMessageFromResourceFile("error.appserver.cannotprocessrequest");
		if (severity != null) {
			messages.setSeverity(severity);
		} else {
			messages.setSeverity(FacesMessage.SEVERITY_ERROR);
		}
		facesContext.addMessage(messageFor, messages);
		Logger.log("Cannot process your request : " + ex.getMessage(), ex);

	}//handleException

	//------------------------------------------------------------------
	// SORT COLLECTION
	//------------------------------------------------------------------
	/**
	 *  Method sortCollection. 
	 *  Sorts the collection ascending by the given property; errors are logged
	 * @param collection (List)
	 * @param property (String)
	 */
	public static void sortCollection(List collection, String property) {
		try {
			sortCollection(collection, property, true);
		} catch (Exception e) {
			Logger.log("Sort Error", e);
		}
	}//sortCollection

	//------------------------------------------------------------------
	// SORT COLLECTION
	//------------------------------------------------------------------
	/**
	 *  Method sortCollection. 
	 *  sorts the collection by the given property
	 * @param collection (List)
	 * @param property (String)
	 * @param asc (boolean)
	 */
	public static void sortCollection(List collection, String property, boolean asc) {
		Collections.sort(collection, new MyComparator(property, asc));
	}//sortCollection

	//------------------------------------------------------------------
	// SORT COLLECTION
	//------------------------------------------------------------------
	/**
	 *  Method sortCollection. 
	 *  Sorts the passed collection based on the properties specified
	 * @param collection (List)
	 * @param property (String[])
	 * @param asc (boolean[])
	 */
	public static void sortCollection(List collection, String[] property, boolean asc[]) {
		Collections.sort(collection, new MyComparator(property, asc));
	}//sortCollection

	/**
	 *  Class MyComparator. 
	 */
	private static class MyComparator implements Comparator {
		private String[] property;
		private boolean[] asc;
		
		/**
		 *  Constructor for MyComparator. 
		 * @param property
		 * @param asc
		 */
		MyComparator(String property, boolean asc) {
			this.property = new String[1];
			this.asc = new boolean[1];
			this.property[0] = property;
			this.asc[0] = asc;
		}//Constructor MyComparator
		
		/**
		 *  Constructor for MyComparator. 
		 * @param property
		 * @param asc
		 */
		MyComparator(String[] property, boolean[] asc) {
			this.property = property;
			this.asc = asc;
		}//Constructor MyComparator
		
		/**
		 *  Method compare. 
		 *  compares field by field until one differs
		 * @see java.util.Comparator#compare(Object, Object)
		 * @param o1
		 * @param o2
		 * @return int
		 */
		public int compare(Object o1, Object o2) {
			Comparable val1 = null;
			Comparable val2 = null;
			try {
				int res = 0;
				for (int i = 0; i < property.length; i++) {
					//get comparables
					val1 = (Comparable) PropertyUtils.getProperty(o1, property[i]);
					val2 = (Comparable) PropertyUtils.getProperty(o2, property[i]);
					//compare
					if (val1 == null) {
						if (val2 != null) {
							res = -1;
						} else {
							res = 0;
						}
					} else if (val2 == null) {
						res = 1;
					} else {
						res = val1.compareTo(val2);
					}
					//check compare
					if (res > 0) {
						res = 1;
					}
					if (res < 0) {
						res = -1;
					}
					//apply Asc/Desc
					if (!asc[i]) {
						res = -res;
					}
					if (res != 0) {
						return res;
					}
				}
				return res;
			} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
				System.out.println("Exception sorting " + o1.getClass() + " " + property + " : " + val1 + " | " + val2);
				return 0;
			}
		}//compare
	}//MyComparator

	/**
	 *  Method formatDate. 
	 * @param locale (Locale)
	 * @param date (Date)
	 * @return the date format as string
	 */
	public static String formatDate(Locale locale, Date date) {
		if (ABSDateUtils.compareSQLDates(date, ABSDateUtils.getABSMaxDate()) == 0) {
			return "";
		}
		return getDateFormat(locale).format(date);
	}//formatDate

	/**
	 *  Method getDateTimeFormat. 
	 * @param locale (Locale)
	 * @return the date time format
	 */
	public static SimpleDateFormat getDateTimeFormat(Locale locale) {
		return new SimpleDateFormat(ABSDateUtils.getDatePattern(locale) + " " + ABSStringUtils.getTimePattern(locale), locale);
	}//getDateTimeFormat

	/**
	 *  Method getDateFormat. 
	 * @param locale (Locale)
	 * @return the date format
	 */
	public static SimpleDateFormat getDateFormat(Locale locale) {
		return new SimpleDateFormat(ABSDateUtils.getDatePattern(locale), locale);
	}//getDateFormat

	/**
	 *  Method getTimeFormat. 
	 * @param locale (Locale)
	 * @return the time format
	 */
	public static SimpleDateFormat getTimeFormat(Locale locale) {
		return new SimpleDateFormat(ABSStringUtils.getTimePattern(locale), locale);
	}//getTimeFormat

	/**
	 *  Method isValidDate. 
	 * @param dateStr (String)
	 * @return true if the date is valid
	 */
	public static boolean isValidDate(String dateStr) {
		return isValidDate(dateStr, false);
	}//isValidDate

	/**
	 *  Method isValidDate. 
	 * @param dateStr (String)
	 * @param emptyAllowed (boolean)
	 * @return true if the date is valid
	 */
	public static boolean isValidDate(String dateStr, boolean emptyAllowed) {
		if (emptyAllowed && (dateStr == null || "".equals(dateStr.trim()))) {
			return true;
		}
		boolean isValid;
      Date parsedDate;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(WEBUtilities.DATE_PATTERN);
         parsedDate = dateFormat.parse(dateStr);
         String formattedDate = dateFormat.format(parsedDate);
			isValid = formattedDate.equals(dateStr);
		} catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}//isValidDate

	/**
	 *  Method prepareMLCollection. 
	 * @param collection (List)
	 * @param lang (Language)
	 * @param basicLang (Language)
	 * @param property (String)
	 * @return the prepared collection
	 */
	public static List prepareMLCollection(List collection, Language lang, Language basicLang, String property) {
		if (collection == null) {
			return new ArrayList<>();
		}
		Iterator it = collection.iterator();
		while (it.hasNext()) {
			PersistentObjectDesc podesc = (PersistentObjectDesc) it.next();
			DescriptionObject dobj = podesc.getDescription(lang);
			// If no translation is found let's try to find the basic translation
			if (dobj == null) {
				dobj = podesc.getDescription(basicLang);
			}
			podesc.setAllDescriptions(new ArrayList<>());
			// This means I couldn't find any translation
			if (dobj == null && property != null) {
				try {
					String str = (String) PropertyUtils.getProperty(podesc, property);
					dobj = new DescriptionObject('X', null, str);
				} catch (Exception e) {
				}
			}
			if (dobj != null) {
				podesc.addDescription(dobj);
			}
		} //while hasNext
		return collection;
	} //prepareMLCollection

	public static void prepareMLDescription(PersistentObjectDesc podesc, Language lang, Language basicLang, String property) {

		DescriptionObject dobj = podesc.getDescription(lang);
		// If no translation is found let's try to find the basic translation
		if (dobj == null) {
			dobj = podesc.getDescription(basicLang);
		}
		podesc.setAllDescriptions(new ArrayList<>());
		if (dobj != null) {
			dobj.setLanguage(null);
		}
		// This means I couldn't find any translation
		else if (property != null) {
			try {
				String str = (String) PropertyUtils.getProperty(podesc, property);
				dobj = new DescriptionObject('X', null, str);
			} catch (Exception e) {
			}
		}
		if (dobj != null) {
			podesc.addDescription(dobj);
		}
	} //prepareMLDescription

	/**
	 *  Method allowReportPreview. 
	 * @param facesContext (FacesContext)
	 * @param ren (ReportEngineNew)
	 * @return true if the report preview is allowed
	 * @throws Exception
	 */
	public static boolean allowReportPreview(FacesContext facesContext, ReportEngineNew ren) throws Exception {

		try {
			PrintingEngineManager printingEngineManager = PrintingEngineManager.getInstance();
			String sqlStatement = printingEngineManager.getSQL(ren);
			Logger.log("SQL Report1=" + sqlStatement);

			int idx1 = sqlStatement.indexOf("'+'");
			while (idx1 != -1) {
				sqlStatement = sqlStatement.substring(0, idx1) + "' '" + sqlStatement.substring(idx1 + 3);
				idx1 = sqlStatement.indexOf("'+'");
			}//while idx1

			idx1 = sqlStatement.indexOf('{');
			while (idx1 != -1) {
				sqlStatement = sqlStatement.replace('{', ' ');
				idx1 = sqlStatement.indexOf('{');
			}//while idx1
			sqlStatement = sqlStatement.replace("fn UCASE", "UPPER");
			sqlStatement = sqlStatement.replace("fn YEAR", "YEAR");
			idx1 = sqlStatement.indexOf('}');
			while (idx1 != -1) {
				sqlStatement = sqlStatement.replace('}', ' ');
				idx1 = sqlStatement.indexOf('}');
			}//while idx1
			Logger.log("SQL Report2=" + sqlStatement);

			sqlStatement = sqlStatement.replace("\r\n", " ");
			sqlStatement = sqlStatement.replace("\r", " ");
			sqlStatement = sqlStatement.replace("\n", " ");

			int idx2 = sqlStatement.toLowerCase().indexOf(" from ");
			if (idx2 > 0) {
				sqlStatement = "select count(*)" + sqlStatement.substring(idx2);
			}

			Logger.log("SQL Processed=" + sqlStatement);

			long count = ProxyAppServer.getInstance().getApplicationAccessMgr(null).getResultSqlCount(sqlStatement);
			Logger.log("SQL Result=" + count);
			return true;
		} catch (ReportServerConnectionException e) {
			WEBUtilities.handleException(e.getMessage(), e, facesContext);
			return false;
		}

	}//allowReportPreview

	/**
	 *  Method isDocumentReport. 
	 * @param rptFileName (String)
	 * @return true if the file is a document report
	 */
	private static boolean isDocumentReport(String rptFileName) {
		return rptFileName != null && (rptFileName.equalsIgnoreCase("Invoice.rpt") ||
									rptFileName.equalsIgnoreCase("DirectInvoice.rpt") ||
									rptFileName.equalsIgnoreCase("DirectInvoiceEU.rpt") ||
									rptFileName.equalsIgnoreCase("ConsolidatedInvoice.rpt") ||
									rptFileName.equalsIgnoreCase("WorkOrder.rpt") ||
									rptFileName.equalsIgnoreCase("DeliveryNote.rpt") ||
									rptFileName.equalsIgnoreCase("ConsignmentNote.rpt"));
	}//isDocumentReport

	/**
	 *  Method isAdvancedPreviewer. 
	 * @param session (HttpSession)
	 * @param ren (ReportEngineNew)
	 * @return true if the advanced previewer should be used for this report
	 */
	public static boolean isAdvancedPreviewer(HttpSession session, ReportEngineNew ren) {
		String rptFileName = ren.getReportFileName();
		boolean advancedPreviewer = false;  //do not use by default

		if(rptFileName != null) {
			rptFileName = rptFileName.toLowerCase();
		}
		if(isDocumentReport(rptFileName)) {
			return false;
		}

		//get session WEBUser
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		//get application setting for web report previewer
		int ssPreviewerType = ProxyAppServer.getInstance().getIntegerSettingValue("WEBREPORTPREVIEWER");

		//determine if the user has the advanced previewer enabled
		if(webUser != null && webUser.getWebReportPreviewer() == 1) {
			advancedPreviewer = true;
		}

		//setting 2 = enabled for all users
		//or setting 1 and the user has the advanced previewer enabled
		if(ssPreviewerType == 1 && advancedPreviewer || ssPreviewerType == 2) {
			return true;
		}

		//default for NOT enabled AdvancedPreviewer
		return false;
	}//isAdvancedPreviewer

	/**
	 *  Method allowReportPreview. 
	 * @param startDate (String)
	 * @param endDate (String)
	 * @param ren (ReportEngineNew)
	 * @return true if the report preview is allowed
	 * @throws Exception
	 */
	public static boolean allowReportPreview(String startDate, String endDate, ReportEngineNew ren) throws Exception {

		PrintingEngineManager printingEngineManager = PrintingEngineManager.getInstance();
		String sqlStatement = printingEngineManager.getSQL(ren);
		Logger.log("SQL Report1=" + sqlStatement);

		int idx1 = sqlStatement.indexOf("'+'");
		while (idx1 != -1) {
			sqlStatement = sqlStatement.substring(0, idx1) + "' '" + sqlStatement.substring(idx1 + 3);
			idx1 = sqlStatement.indexOf("'+'");
		}//while idx1

		sqlStatement = sqlStatement.replace("fn UCASE", "UPPER");

		// escape quotes so the dates cannot break out of the SQL literal
		String safeStartDate = startDate == null ? null : startDate.replace("'", "''");
		String safeEndDate = endDate == null ? null : endDate.replace("'", "''");

		StringBuilder sqlBuffer = new StringBuilder(sqlStatement);
		int startPosition = 0;
		int endPosition = 0;

		startPosition = sqlStatement.indexOf('{');
		endPosition = sqlStatement.indexOf('}');
		while (startPosition != -1) {
			startPosition = sqlStatement.indexOf('{');
			endPosition = sqlStatement.indexOf('}');
			if (startPosition != -1) {
				sqlBuffer.replace(startPosition, endPosition + 1, "to_date('" + safeStartDate + "', 'yyyy-mm-dd')");
			}
			sqlStatement = sqlBuffer.toString();

			startPosition = sqlStatement.indexOf('{');
			endPosition = sqlStatement.indexOf('}');

			if (startPosition != -1) {
				sqlBuffer.replace(startPosition, endPosition + 1, "to_date('" + safeEndDate + "', 'yyyy-mm-dd')");
			}
			sqlStatement = sqlBuffer.toString();

			startPosition = sqlStatement.indexOf('{');
		}
		Logger.log("SQL Report2=" + sqlStatement);

		sqlStatement = sqlStatement.replace("\r\n", " ");
		sqlStatement = sqlStatement.replace("\r", " ");
		sqlStatement = sqlStatement.replace("\n", " ");

		int idx2 = sqlStatement.toLowerCase().indexOf(" from ");
		if (idx2 > 0) {
			sqlStatement = "select count(*)" + sqlStatement.substring(idx2);
		}

		Logger.log("SQL Processed=" + sqlStatement);

		long count = ProxyAppServer.getInstance().getApplicationAccessMgr(null).getResultSqlCount(sqlStatement);
		Logger.log("SQL Result=" + count);
		return true;
	}//allowReportPreview

	/**
	 *  Method viewID. 
	 *  gets the view id from the url
	 * @param url
	 * @return the viewID
	 */
	public static String viewID(String url) {
		return url.replace("jsp", "").concat("jsf").replace("//", "");
	}//viewID

	/**
	 *  Method debugReportPrinting. 
	 *  Hook for debugging report printing; currently does nothing
	 * @param ren
	 */
	public static void debugReportPrinting(ReportEngineNew ren) {
	}//debugReportPrinting

	/**
	 * Retreives id for the corresponding code
	 */
	public static Object retreiveIdForAbsSelectItem(List<AbsSelectItem> collection, String code) {
		if (collection != null && !collection.isEmpty()) {
			for (AbsSelectItem s : collection) {
				if (s.getValue() != null && s.getValue().equals(code)) {
					return s.getPersistentObjectId();
				}
			}
		}
		return null;
	}//retreiveIdForAbsSelectItem
	
	/**
	 * Method getCustomerCurrencySymbol. 
	 * @return the currency symbol of the customer
	 */
	public static String getCustomerCurrencySymbol() {
		String currencyCode = Utils.getCurrentCustomer().getCurrency().getCode(); 
		if("USD".equals(currencyCode)) {
			return "$";
		}
		return "";
	}//getCustomerCurrencySymbol
	
}//class WEBUtilities
