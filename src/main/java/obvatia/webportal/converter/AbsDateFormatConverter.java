/*
 * Date-only JSF converter registered as dateFormatConverter. Each call builds a SimpleDateFormat
 * from ABSDateUtils' date pattern for the session locale and hands parsing and formatting to the
 * static helpers of DateFormatConverter.
 */
package obvatia.webportal.converter;

import obvatia.util.ABSDateUtils;

import java.text.SimpleDateFormat;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.FacesConverter;

@FacesConverter(value = "dateFormatConverter")
public class AbsDateFormatConverter extends DateFormatConverter {

  @Override
  public Object getAsObject(FacesContext context, UIComponent comp, String value) {
    SimpleDateFormat dateFormat = new SimpleDateFormat(ABSDateUtils.getDatePattern(getLocale()), getLocale());
    return getValueAsObject(value, dateFormat);

  }

  @Override
  public String getAsString(FacesContext context, UIComponent comp, Object value) {
    SimpleDateFormat dateFormat = new SimpleDateFormat(ABSDateUtils.getDatePattern(getLocale()), getLocale());
    // Passing the component lets its displayMaxDateAsNull attribute render the ABS max date as an
    // empty string.
    return getValueAsString(value, dateFormat, comp);
  }
}
