package obvatia.webportal.util;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.applicationaccess.WebUserLog;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.YearMonthBean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

/**
 * Static helpers for the current request: session, web user, customer, translations and messages.
 */
public class Utils {

    private Utils() {
    }

    /** @return the HTTP session of the current Faces request, created if needed */
    public static HttpSession getSession() {
        return (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(true);
    }

    public static Object getSessionAttribute(String name) {
        return getSession().getAttribute(name);
    }

    public static void setSessionAttribute(String name, Object value) {
        getSession().setAttribute(name, value);
    }

    /** Reads a flash attribute and keeps it in the flash for the next request too. */
    public static Object getToSetFlashAttribute(String name) {
        Object value = Faces.getFlashAttribute(name);
        Faces.setFlashAttribute(name, value);
        return value;
    }

    public static Customer getCurrentCustomer() {
        return (Customer) getSessionAttribute(Constants.KEY_CUSTOMER);
    }

    public static WEBUser getCurrentWebUser() {
        return (WEBUser) getSessionAttribute(Constants.KEY_WEBUSER);
    }

    public static Language getCurrentWebUserLanguage() {
        WEBUser webUser = getCurrentWebUser();
        return webUser == null ? null : webUser.getLanguage();
    }

    public static Language getWebUserPlantLanguage() {
        return (Language) getSessionAttribute(Constants.KEY_WEBUSER_PLANT_LANGUAGE);
    }

    /** @return the languages the server answers the current web user in: his own, the customer's, the plant's */
    public static WebLanguagesDTO getWebLanguagesDTO() {
        Customer customer = getCurrentCustomer();
        return new WebLanguagesDTO(getCurrentWebUserLanguage(), customer == null ? null : customer.getLanguage(),
                getWebUserPlantLanguage());
    }

    private static Locale getLocale() {
        FacesContext context = FacesContext.getCurrentInstance();
        Object sessionLocale = context.getExternalContext().getSessionMap().get(Constants.KEY_CURRENT_LOCALE);
        if (sessionLocale instanceof Locale) {
            return (Locale) sessionLocale;
        }
        return context.getViewRoot() != null ? context.getViewRoot().getLocale() : Locale.ENGLISH;
    }

    /** @return the text of the key in the message bundle, in the web user's language; the key itself if missing */
    public static String translate(String key) {
        return getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), key, null,
                getLocale());
    }

    public static String translate(String key, Object... args) {
        return getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), key, args,
                getLocale());
    }

    public static String getMessageResourceString(String bundleName, String key, Object[] args, Locale locale) {
        String text;
        try {
            text = ResourceBundle.getBundle(bundleName, locale, Thread.currentThread().getContextClassLoader()).getString(key);
        } catch (MissingResourceException e) {
            text = key;
        }
        return args == null || args.length == 0 ? text : new MessageFormat(text, locale).format(args);
    }

    public static FacesMessage getMessageFromResourceFile(String key) {
        return new FacesMessage(translate(key));
    }

    public static FacesMessage getMessageFromResourceFile(String key, Object[] args) {
        return new FacesMessage(translate(key, args));
    }

    public static void addGlobalErrorMessage(String key) {
        addGlobalMessage(FacesMessage.SEVERITY_ERROR, translate(key));
    }

    public static void addGlobalInfoMessage(String key) {
        addGlobalMessage(FacesMessage.SEVERITY_INFO, translate(key));
    }

    public static void addGlobalWarningMessage(String key, Object[] args) {
        addGlobalMessage(FacesMessage.SEVERITY_WARN, translate(key, args));
    }

    private static void addGlobalMessage(FacesMessage.Severity severity, String text) {
        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(severity, text, null));
    }

    /** Records what the web user did in the server's web log, with the menu item he is on. */
    public static void logWebUserAction(WebEventType eventType, String details) {
        logWebUserAction(eventType, details, -1L);
    }

    public static void logWebUserAction(WebEventType eventType, String details, long wearerId) {
        ProxyAppServer server = ProxyAppServer.getInstance();
        HttpSession session = getSession();
        Object webUserSessionId = session.getAttribute(Constants.KEY_WEBUSERSESSION_ID);
        if (server == null || webUserSessionId == null) {
            return;
        }
        WebUserLog log = new WebUserLog();
        log.setWebUserSessionID((Long) webUserSessionId);
        log.setEventType(eventType);
        log.setWebMenuDialogCode((String) session.getAttribute(Constants.LAST_WEBMENUDIALOG_CODE));
        log.setDetails(details);
        log.setWearerID(wearerId);
        log.setTimestamp(new Timestamp(System.currentTimeMillis()));
        try {
            server.getWebPortalMgr(null).genericCreate(log);
        } catch (Exception e) {
            Logger.log("Cannot log the web user's action " + eventType, e);
        }
    }

    /** @return the object's text in the web user's language, else in the plant's, else its first text */
    public static String getDescriptionBasedOnLanguage(PersistentObjectDesc po) {
        DescriptionObject description = po.getDescription(getCurrentWebUserLanguage());
        if (description == null) {
            description = po.getDescription(getWebUserPlantLanguage());
        }
        return description == null ? po.getStrDescription() : description.getDescription();
    }

    /** @return the number of days of the month (0 = January) in the current year */
    public static int getMaxDayOfMonth(int zeroBasedMonth) {
        return YearMonth.of(YearMonth.now().getYear(), zeroBasedMonth + 1).lengthOfMonth();
    }

    /** @return the name of the date's day of the week in the web user's language */
    public static String getDayDescription(Date date) {
        return new SimpleDateFormat("EEEE", getLocale()).format(date);
    }

    /** Invokes the getter of the field (get... or is...) declared in {@code cls} on the bean. */
    public static Object runGetter(Class<?> cls, Field field, Object bean) {
        String name = field.getName().substring(0, 1).toUpperCase(Locale.ROOT) + field.getName().substring(1);
        for (Method method : cls.getMethods()) {
            if (method.getParameterCount() == 0
                    && (method.getName().equals("get" + name) || method.getName().equals("is" + name))) {
                try {
                    return method.invoke(bean);
                } catch (ReflectiveOperationException e) {
                    Logger.log("Cannot read " + field.getName(), e);
                }
            }
        }
        return null;
    }

    /** @return the month of the date and the 23 months before it, the newest first */
    public static List<YearMonthBean> getPrevious24Months(java.sql.Date date) {
        List<YearMonthBean> months = new ArrayList<>();
        YearMonth month = YearMonth.from(date.toLocalDate());
        for (int i = 0; i < 24; i++, month = month.minusMonths(1)) {
            months.add(new YearMonthBean(month.getYear(), month.getMonthValue()));
        }
        return months;
    }
}
