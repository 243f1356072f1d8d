package obvatia.webportal.converter;

import java.util.Date;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.FacesConverter;

/**
 * The date of a date picker as a java.sql.Date, for fields of server objects typed so (e.g. the start date of a
 * customer budget amount), in the web user's date pattern.
 */
@FacesConverter(value = "sqlDateConverter")
public class SqlDateConverter extends AbsDateFormatConverter {

    @Override
    public Object getAsObject(FacesContext context, UIComponent comp, String value) {
        Date date = (Date) super.getAsObject(context, comp, value);
        return date == null ? null : new java.sql.Date(date.getTime());
    }
}
