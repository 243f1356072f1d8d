/*
 * Date-and-time JSF converter registered as dateTimeFormatConverter. Each call builds a
 * SimpleDateFormat from ABSStringUtils' date-time pattern for the session locale and reuses the
 * parse and format helpers of DateFormatConverter.
 */
package obvatia.webportal.converter;

import obvatia.util.ABSStringUtils;

import java.text.SimpleDateFormat;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.FacesConverter;

@FacesConverter(value = "dateTimeFormatConverter")
public class DateFormatRichConverter extends DateFormatConverter {

  @Override
  public Object getAsObject(FacesContext context, UIComponent comp, String value) {
    SimpleDateFormat dateFormat = new SimpleDateFormat(ABSStringUtils.getDateTimePattern(getLocale()), getLocale());
    return getValueAsObject(value, dateFormat);

  }

  @Override
  public String getAsString(FacesContext context, UIComponent comp, Object value) {
    SimpleDateFormat dateFormat = new SimpleDateFormat(ABSStringUtils.getDateTimePattern(getLocale()), getLocale());
    // No component is passed here, so displayMaxDateAsNull is not consulted and the max date is
    // formatted like any other value.
    return getValueAsString(value, dateFormat);
  }
}
