/*
 * Serves as an application-scoped helper bean for the web pages. It supplies locale-based date and
 * time patterns, grid paging settings, date filter callbacks for table columns, on/off settings
 * read from the session, and time zone conversions, plus static helpers that other controllers
 * call. Most values are read on each call from the current FacesContext, the HTTP session or the
 * servlet context, so the bean keeps no state of its own. The setting getters unbox session
 * attributes set elsewhere, so those attributes must hold values of the expected type before a
 * page asks for them.
 */
package obvatia.webportal.controller;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.WebAccessibilityException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.controller.billing.CardPaymentAction;
import obvatia.webportal.controller.billing.CardPaymentError;
import obvatia.webportal.converter.DateFormatConverter;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.util.ABSRowsPerPageDropdownRenderer;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.enterprise.context.ApplicationScoped;
import javax.faces.application.ProjectStage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.renderkit.DataRenderer;

/**
 * This controller provides application scoped util functions for the web pages.
 */
@Named
@ApplicationScoped
@AbsUtillityController
public class UtilsController extends AbstractController {

    /**
     * Returns the pattern text of the date format that WEBUtilities picks for the locale from
     * DateFormatConverter. It is static so callers can use it without the bean.
     */
    public static String getDatePatternForCurrentLocale() {
        String pattern = WEBUtilities.getDateFormat(DateFormatConverter.getLocale()).toPattern();
        return pattern;
    }

    public static String getTimePatternForCurrentLocale() {
        String pattern = WEBUtilities.getTimeFormat(DateFormatConverter.getLocale()).toPattern();
        return pattern;
    }

    public UtilsController() {

    }

    /**
     * Instance getter so page expressions, which resolve bean properties, can reach the static
     * pattern.
     */
    public String getDatePattern() {
        return getDatePatternForCurrentLocale();
    }

    public String getTimePattern() {
        return getTimePatternForCurrentLocale();
    }

    /**
     * Built the same way as the date and time patterns, but from the combined date-time format,
     * and it has no static counterpart.
     */
    public String getDateTimePattern() {
        return WEBUtilities.getDateTimeFormat(DateFormatConverter.getLocale()).toPattern();
    }

    /**
     * Each call also swaps the PrimeFaces paginator element "{RowsPerPageDropdown}" for an
     * ABSRowsPerPageDropdownRenderer, removing any earlier registration first. The result is true
     * only when the session list holds 13 or more customers, so 12 customers or a missing list
     * give false.
     */
    @SuppressWarnings("unchecked")
    public boolean isAtLeastTwelveCustomers() {
        DataRenderer.removePaginatorElement("{RowsPerPageDropdown}");
        DataRenderer.addPaginatorElement("{RowsPerPageDropdown}", new ABSRowsPerPageDropdownRenderer());
        ArrayList<Customer> customers = (ArrayList<Customer>) Utils.getSessionAttribute("customers");
        return customers != null && customers.size() > 12;
    }

    public boolean isDevelopmentMode() {
        return isDevelopmentEnvironment();
    }

    /**
     * The comparison calls equals on the ABS code, so a missing "dbcode" servlet context attribute
     * gives false rather than an error.
     */
    public static boolean isDevelopmentEnvironment() {
        FacesContext fc = FacesContext.getCurrentInstance();

        return fc.isProjectStage(ProjectStage.Development)
                && CustomerCode.ABS.getCode().equals(((ServletContext) fc.getExternalContext().getContext()).getAttribute("dbcode"));
    }

    /**
     * Fixed value handed to the pages as the table filter delay.
     */
    public long getFilterDelay() {
        return 1000;
    }

    public String getFilterMatchMode() {
        return "contains";
    }

    /**
     * Starts at 10 rows and keeps that value unless the configured setting parses. For example,
     * "25,50,100" gives 25 (only the first entry is used), "30" gives 30, an empty setting gives
     * 10, and "abc" is logged and also gives 10.
     */
    public int getGridRows() {
        int rows = 10;
        try {
            try {

                String webXmlProps = ServletInitParams.getInstance().getRowsPerPageForGrids();
                if (!webXmlProps.isEmpty()) {
                    if (webXmlProps.contains(",")) {
                        String[] result = webXmlProps.split(",");
                        rows = Integer.parseInt(result[0]);
                    } else {
                        rows = Integer.parseInt(webXmlProps);
                    }
                }
            } catch (Exception ex) {
                // Parse failures and other errors are only logged, so the page still gets a row
                // count.
                ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
            }
        } catch (Throwable th) {
            // fall back to the default row count
        }

        return rows;
    }

    /**
     * Returns the setting unparsed, so a comma list such as "25,50,100" reaches the page whole,
     * while getGridRows uses only its first entry.
     */
    public String getRowsPerPage() {
        return ServletInitParams.getInstance().getRowsPerPageForGrids();
    }

    /**
     * The {RowsPerPageDropdown} token here is the element that isAtLeastTwelveCustomers
     * re-registers with the custom renderer.
     */
    public String getPaginatorTemplate() {
        return "{CurrentPageReport}  {FirstPageLink} {PreviousPageLink} {PageLinks} {NextPageLink} {LastPageLink} {RowsPerPageDropdown}";
    }

    public String getCurrentPageReportTemplate() {
        // Yields text such as "(2 of 5)" once the placeholders are filled, with the middle word
        // taken from the "lbl.of" translation.
        return "(" + "{currentPage} " + Utils.translate("lbl.of") + " {totalPages})";
    }

    public String getBIIFrameStyle() {
        // The height comes from Constants.BI_CONTENT_HEIGHT and is given in pixels.
        return "border: 0;width:100%; height: " + Constants.BI_CONTENT_HEIGHT + "px;";
    }

    /**
     * Filter callback for Timestamp columns. A row matches when compareSQLDates reports the same
     * date for both values, with each value wrapped as a java.sql.Date from its epoch
     * milliseconds. Row values that are not Timestamps, including null, never match. The locale
     * argument is not used.
     */
    @SuppressWarnings({"unused", "unchecked"})
    public boolean filterTimestampColumnByDate(Object current, Object filterValue, java.util.Locale loc) {

        // if the filter field has no value it returns true to indicate the record matches the filter
        if (filterValue == null) {
            return true;
        }
        Timestamp objDateTime = null;
        if (current instanceof Timestamp) {
            objDateTime = (Timestamp) current;
        }
        if (objDateTime == null) {
            return false;
        }

        // The filter value must be a java.util.Date; any other type throws a ClassCastException
        // here.
        Date uDate = (Date) filterValue;
        java.sql.Date filterDate = new java.sql.Date(uDate.getTime());
        java.sql.Date objectDate = new java.sql.Date(objDateTime.getTime());
        return (0 == ABSDateUtils.compareSQLDates(filterDate, objectDate)) ? true : false;
    }
    
    /**
     * Same rule as filterTimestampColumnByDate, but for java.sql.Date columns, whose row value is
     * compared as it is without re-wrapping.
     */
    @SuppressWarnings({"unused", "unchecked"})
    public boolean filterDateColumnByDate(Object current, Object filterValue, java.util.Locale loc) {
        // if the filter field has no value it returns true to indicate the record matches the filter
        if (filterValue == null) {
            return true;
        }
        java.sql.Date objDateTime = null;
        if (current instanceof java.sql.Date) {
            objDateTime = (java.sql.Date) current;
        }
        if (objDateTime == null) {
            return false;
        }

        Date uDate = (Date) filterValue;
        java.sql.Date filterDate = new java.sql.Date(uDate.getTime());
        java.sql.Date objectDate = objDateTime;
        return (0 == ABSDateUtils.compareSQLDates(filterDate, objectDate)) ? true : false;
    }
    

    /**
     * Builds the target as context path + webPage + ".xhtml", so callers pass the page path
     * without its extension, for example "/home" becomes "<context>/home.xhtml". Redirect failures
     * are logged and not rethrown.
     */
    public static void navigateFromPage(String webPage) {
        try {
            HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
            FacesContext.getCurrentInstance().getExternalContext().redirect(request.getContextPath() + webPage + ".xhtml");
        } catch (Exception e) {
            Logger.log("", e);
        }
    }

    public String getVersion() {
        String version = null;
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        // Null when the servlet context has no "versionFull" attribute.
        version = (String) servletContext.getAttribute("versionFull");
        return version;
    }

    /**
     * Shown as invalid when no version is set or when "invalidVersionFound" exists; only the
     * presence of that message matters, not its text.
     */
    public boolean isVersionRed() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        String invalidVersionMsg = (String) servletContext.getAttribute("invalidVersionFound");
        return getVersion() == null || invalidVersionMsg != null;
    }

    /**
     * Starts from the session's "webUserLocale" or from the request locale. It then returns the
     * first JVM locale whose language matches that start and for which the application's message
     * bundle resolves to that same language. If no locale qualifies, the starting locale is
     * returned unchanged.
     */
    public java.util.Locale getRequestLocale(boolean useSessionLocale) {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        java.util.Locale sessionRequestLocale = (java.util.Locale) session.getAttribute("webUserLocale");
        java.util.Locale requestLocale = useSessionLocale ? sessionRequestLocale : FacesContext.getCurrentInstance()
                .getExternalContext().getRequestLocale();
        Locale[] locales = java.util.Locale.getAvailableLocales();

        for (java.util.Locale l : locales) {

            if (l.getLanguage().equalsIgnoreCase(requestLocale.getLanguage())) {

                try {

                    ResourceBundle bundle = ResourceBundle.getBundle(FacesContext.getCurrentInstance().getApplication()
                            .getMessageBundle(), l);

                    // This check is needed because getBundle can fall back to another locale or to
                    // the base bundle. The base bundle's root locale has an empty language and is
                    // rejected here.
                    if (bundle != null && bundle.getLocale().getLanguage().equals(requestLocale.getLanguage())) {
                        requestLocale = l;
                        break;
                    }
                } catch (MissingResourceException e) {
                    // no message bundle for this locale, try the next one
                }
            }
        }
        return requestLocale;
    }

    public String getEmailPattern() {
        return "(^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$)?";
    }

    /**
     * Reads the AbsMainPage annotation from the class or, failing that, from its direct
     * superclass. Access is granted when any key of the session's "accessiblePages" map contains
     * the annotation value as a substring, so "orders" matches "/pages/orders.xhtml". A missing
     * annotation or a missing map leaves the page inaccessible.
     */
    @SuppressWarnings("unchecked")
    public static void checkPageAccessibility(Class<? extends AbstractController> clazz) {

        boolean isAccessible = false;

        AbsMainPage mainPage = clazz.getAnnotation(AbsMainPage.class);

        if (mainPage == null) {
            mainPage = clazz.getSuperclass().getAnnotation(AbsMainPage.class);
        }

        if (mainPage != null) {

            String page = mainPage.value();

            HashMap<String, String> accessiblePages = (HashMap<String, String>) Utils.getSessionAttribute("accessiblePages");

            if (accessiblePages != null) {

                for (String p : accessiblePages.keySet()) {
                    if (p.contains(page)) {
                        isAccessible = true;
                        break;
                    }
                }
            }
        }

        // Exempt controllers pass even without a match. Every other case goes to WEBUtilities with
        // a WebAccessibilityException.
        if (!isAccessible && !isExceptionClass(clazz)) {
            WEBUtilities.handleException("", new WebAccessibilityException(), FacesContext.getCurrentInstance());
        }

    }

    /**
     * True for the login, card payment result and password or email change controllers, or any
     * subclass of them. Both the class and its direct superclass are tested, matching the
     * annotation lookup above.
     */
    private static boolean isExceptionClass(Class<? extends AbstractController> clazz) {
        return LoginController.class.isAssignableFrom(clazz)
                || LoginController.class.isAssignableFrom(clazz.getSuperclass())
                || CardPaymentAction.class.isAssignableFrom(clazz)
                || CardPaymentAction.class.isAssignableFrom(clazz.getSuperclass())
                || CardPaymentError.class.isAssignableFrom(clazz)
                || CardPaymentError.class.isAssignableFrom(clazz.getSuperclass())
                || ForceChangePasswordController.class.isAssignableFrom(clazz)
                || ForceChangePasswordController.class.isAssignableFrom(clazz.getSuperclass())
                || ChangePasswordController.class.isAssignableFrom(clazz)
                || ChangePasswordController.class.isAssignableFrom(clazz.getSuperclass())
                || ChangeEmailController.class.isAssignableFrom(clazz)
                || ChangeEmailController.class.isAssignableFrom(clazz.getSuperclass());
    }

    public boolean isSystemSettingShowFabricOne() {
        return getSystemSettingShowFabric() == 1;
    }

    public int getSystemSettingShowFabric() {
        // The "SHOWFABRIC" session attribute must hold an Integer, because the cast unboxes it.
        return (int) Utils.getSessionAttribute("SHOWFABRIC");
    }

    public boolean isSystemSettingShowProductRemarkOne() {
        return getSystemSettingShowProductRemarkOne() == 1;
    }

    public int getSystemSettingShowProductRemarkOne() {
        // Reads "SHOWPRODUCTREMARK", which must hold an Integer.
        return (int) Utils.getSessionAttribute("SHOWPRODUCTREMARK");
    }

    public boolean isSystemSettingShowCountDeadlinesToCust() {
        // The "SHOWCOUNTDEADLINESTOCUST" session attribute must hold a Boolean.
        return (boolean) Utils.getSessionAttribute("SHOWCOUNTDEADLINESTOCUST");
    }

    /**
     * True only when deadlines are shown to customers and "ALLOWWEBORDERPASTDEADLINE" equals 2;
     * any other value, such as 1, gives false.
     */
    public boolean isAllowWeborderPastDeadlineWithinGracePeriod() {
        boolean sscdc = (boolean) Utils.getSessionAttribute("SHOWCOUNTDEADLINESTOCUST");
        int sswopd = (int) Utils.getSessionAttribute("ALLOWWEBORDERPASTDEADLINE");
        return sscdc && sswopd == 2;
    }

    public boolean isDateABSMaxDate(Date date) {
        // Matches at date precision through compareSQLDates, so any time part of the argument does
        // not affect the result.
        return ABSDateUtils.compareSQLDates(ABSDateUtils.getABSMaxDate(), date) == 0;
    }

    /**
     * A null deadline is never in the past. The deadline combines countDate with the deadline time
     * in the session's "serverTimezone", and "now" is taken in the JVM default zone. Both are
     * shifted to the plant zone before being compared, which keeps them as the same instants. For
     * example, a 14:00 UTC deadline and a plant two hours ahead give 16:00; a UTC "now" of 14:30
     * becomes 16:30 there, so the result is true.
     */
    public static boolean isOrderingDeadlineTimeInThePast(Time orderingDeadlineTime, java.sql.Date countDate) {

        if (orderingDeadlineTime == null) {
            return false;
        }

        String applicationServerTimeZone = Utils.getSessionAttribute("serverTimezone").toString();

        String webUserPlantTimeZone = ((Plant) Utils.getSessionAttribute("webuserPlant")).getTimezone();

        ZonedDateTime zonedDateTimeNow = LocalDateTime.now().atZone(ZoneId.
                        of(TimeZone.getDefault().getID())).
                        withZoneSameInstant(ZoneId.of(webUserPlantTimeZone));
        ZonedDateTime zonedDateTimeOrderingDeadline = LocalDateTime.of(countDate.toLocalDate(), orderingDeadlineTime.toLocalTime())
                .atZone(ZoneId.of(applicationServerTimeZone)).withZoneSameInstant(ZoneId.of(webUserPlantTimeZone));
        return zonedDateTimeNow.isAfter(zonedDateTimeOrderingDeadline);
    }

    public boolean isSystemSettingStockCountSkipOrders() {
        // The "STOCKCOUNTSKIPORDER" session attribute must hold an Integer; only 1 enables the
        // setting.
        return ((int) Utils.getSessionAttribute("STOCKCOUNTSKIPORDER")) == 1;
    }

    /**
     * Lets page expressions choose a fallback when the first value is null.
     */
    public Object getValueOrDefault(Object o1, Object o2) {
        return o1 != null ? o1 : o2;
    }

    /**
     * Returns -1 as a marker when the user, the user's plant or the plant's language is missing.
     */
    public static long getLanguageForWebUserPlant(WEBUser webUser) {

        if (webUser != null && webUser.getPlant() != null && webUser.getPlant().getLanguage() != null) {
            return webUser.getPlant().getLanguage().getID();
        }
        return -1l;
    }

    public boolean isExpectedFullfillmentDateVisible() {
        // Only the value 1 of "SHOWEXPECTEDFULFILLMENT" makes the date visible.
        return ((int) Utils.getSessionAttribute("SHOWEXPECTEDFULFILLMENT")) == 1;
    }

    /**
     * Treats the timestamp's wall-clock value as local to the given zone, moves it to the plant
     * zone stored in the session, and returns the new wall-clock value. For example, 10:00 in UTC
     * becomes 12:00 for a plant two hours ahead. A null timestamp returns null.
     */
    public Timestamp getTimestampInWebUserPlantTimeZone(Timestamp timestamp, String timezone) {

        if (timestamp == null) {
            return null;
        }

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        String plantTimeZone = ((Plant) session.getAttribute("webuserPlant")).getTimezone();
        ZoneId toTimeZone = ZoneId.of(plantTimeZone);
        LocalDateTime localDateTime = timestamp.toLocalDateTime();
        ZonedDateTime zonedDateTime = localDateTime.atZone(ZoneId.of(timezone)).withZoneSameInstant(toTimeZone);
        return Timestamp.valueOf(zonedDateTime.toLocalDateTime());
    }

    /**
     * The date fixes which zone offset applies, but only the time of day is returned, so a shift
     * across midnight drops the day change. For example, 23:00 UTC becomes 01:00 for a plant two
     * hours ahead.
     */
    public Time getTimeInWebUserPlantTimeZone(java.sql.Date date, Time time, String timezone) {

        if (time == null) {
            return null;
        }

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        String plantTimeZone = ((Plant) session.getAttribute("webuserPlant")).getTimezone();
        ZoneId toTimeZone = ZoneId.of(plantTimeZone);
        LocalDateTime localDateTime = LocalDateTime.of(date.toLocalDate(), time.toLocalTime());
        ZonedDateTime zonedDateTime = localDateTime.atZone(ZoneId.of(timezone)).withZoneSameInstant(toTimeZone);
        return Time.valueOf(zonedDateTime.toLocalTime());
    }

    /**
     * Decides by whether the servlet container's server info text contains "Tomcat".
     */
    public static boolean isTomcatServer() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        return servletContext.getServerInfo().contains("Tomcat");
    }

}
