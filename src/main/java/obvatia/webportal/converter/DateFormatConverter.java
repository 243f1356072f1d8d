/*
 * Converts between request strings and dates for JSF; the base instance uses WEBUtilities' format
 * for the session locale. The static helpers hold the shared rules: blank input becomes null,
 * unparseable text raises a ConverterException with a localized message, null values render empty,
 * and components flagged displayMaxDateAsNull render the ABS max date as empty. Subclasses supply
 * their own SimpleDateFormat and call these helpers.
 */
package obvatia.webportal.converter;

import obvatia.util.ABSDateUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

public class DateFormatConverter implements Converter {

  @Override
  public Object getAsObject(FacesContext context, UIComponent comp, String value) {
    return getValueAsObject(value, WEBUtilities.getDateFormat(getLocale()));
  }

  @Override
  public String getAsString(FacesContext context, UIComponent comp, Object value) {
    return getValueAsString(value, WEBUtilities.getDateFormat(getLocale()), comp);
  }


  public static Object getValueAsObject(String value, SimpleDateFormat dateFormat) {
    Date result = null;
    try {
      result = dateFormat.parse(value);
    } catch (Exception e) {
      if (value != null && value.trim().length() > 0) {
        throw new ConverterException(Utils.getMessageFromResourceFile("error.dateValidator.date.format.invalid", new Object[]{value}));
      }
    }
    return result;
  }

  public static String getValueAsString(Object value, SimpleDateFormat dateFormat) {
    return getValueAsString(value, dateFormat, null);
  }


  public static String getValueAsString(Object value, SimpleDateFormat dateFormat, UIComponent comp) {
    if (value == null) {
      return "";
    }
    /**
     * If the component has the attribute displayMaxDateAsNull="true",
     * the ABS max date is displayed as an empty string.
     */
    boolean displayNull = false;
    if (comp != null) {
      String b= (String) comp.getAttributes().get("displayMaxDateAsNull");
      displayNull = "true".equals(b);
    }

    if (displayNull) {
      java.sql.Date d = null;
      // Timestamp and java.sql.Date also pass this check since both extend java.util.Date; the
      // later branches only reassign d for those types.
      if (value instanceof Date) {
        d = new java.sql.Date(((java.util.Date) value).getTime());
      }
      if (value instanceof Timestamp) {
        d = new java.sql.Date(((Timestamp) value).getTime());
      }
      if (value instanceof java.sql.Date) {
        d = (java.sql.Date) value;
      }
      // compareSQLDates returning 0 means the value equals the max date, so it is shown as an
      // empty field.
      if (d != null && 0 == ABSDateUtils.compareSQLDates(d, ABSDateUtils.getABSMaxDate())) {
        return "";
      }
    }
    return dateFormat.format(value);
  }

  public static Locale getLocale() {
    return (Locale) Utils.getSessionAttribute("webUserLocale");
  }
}
