/*
 * Backing bean that shows how the current customer's year is divided into months. On creation it
 * takes a year from the flash scope under the YEAR key when one was passed, otherwise keeping its
 * default, and then refreshes. Refreshing fetches the customer's months for that year, stores the
 * raw list and builds one display row per month with its number, full localized name and start and
 * end dates. If the fetch fails, the error is reported and both lists keep their previous
 * contents.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.CustomerMonth;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class MonthDefinitionForm extends GenericForm<CustomerMonth> {

    /**
     * Flash key under which another view can hand over the year to show.
     */
    public static final String YEAR = "MonthDefinitionForm.YEAR";

    // Search model definition.
    private int year = ABSDateUtils.getYearNumberOfWeek(new Date(System.currentTimeMillis()));

    /**
     * Starts empty so the view has a list to iterate before any successful load.
     */
    private ArrayList<MonthDates> monthDateInfo = new ArrayList<>();

    private ArrayList<CustomerMonth> customerMonthList;

    public ArrayList<CustomerMonth> getCustomerMonthList() {
        return customerMonthList;
    }

    public void setCustomerMonthList(ArrayList<CustomerMonth> customerMonthList) {
        this.customerMonthList = customerMonthList;
    }

    @PostConstruct
    public void init() {
        Integer year = (Integer) Faces.getFlashAttribute(MonthDefinitionForm.YEAR);
        if (year != null) {
            setYear(year);
        }
        refreshForm();
    }

    public void refreshForm() {
        // The table exists only after the first render; resetting it clears state from the
        // previous year's rows.
        if (dataTable != null) {
            dataTable.resetValue();
        }

        // The session locale only decides the language of the month names.
        Locale locale = (Locale) Utils.getSession().getAttribute("webUserLocale");
        int year = getYear();
        ArrayList<CustomerMonth> months = null;
        try {
            months = ProxyAppServer.getInstance().getCustomerMgr(null)
                .getMonthsPerYear(Utils.getCurrentCustomer().getID(), year);
        } catch (Exception e) {
            Logger.log("", e);
            WEBUtilities.handleException("Error retrieving months!", e, FacesContext.getCurrentInstance());
            // Returning here leaves customerMonthList and monthDateInfo as they were after the
            // last successful load.
            return;
        }

        if (months == null) {
            // A null result is treated as a year without months, giving an empty table rather than
            // an error.
            months = new ArrayList<>();
        }
        customerMonthList = months;

        // Obtain full names of months depending on language of user
        DateFormatSymbols dfs = new DateFormatSymbols(locale);
        // getMonths starts with January at index 0, so month number m maps to monthNames[m - 1];
        // month 3 gives index 2, March in an English locale.
        String[] monthNames = dfs.getMonths();

        CustomerMonth cm = null;
        ArrayList<MonthDates> mdList = new ArrayList<MonthDates>();
        for (Iterator<CustomerMonth> it = months.iterator(); it.hasNext();) {
            cm = it.next();
            MonthDates md = new MonthDates();
            md.setMonth(cm.getMonth());
            // Month numbers must be at least 1; a month of 0 would index -1 and throw.
            md.setMonthName(monthNames[md.getMonth() - 1]);
            md.setStartDate(cm.getStartDate());
            md.setEndDate(cm.getEndDate());
            mdList.add(md);
        }
        // The display list is built separately and then set in one step, replacing the previous
        // rows.
        setMonthDateInfo(mdList);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public ArrayList<MonthDates> getMonthDateInfo() {
        return monthDateInfo;
    }

    public void setMonthDateInfo(ArrayList<MonthDates> monthDateInfo) {
        this.monthDateInfo = monthDateInfo;
    }

    @Override
    public void initSearchModel() {

    }

    @Override
    public String getExportFilename() {
        return "MonthDefinition";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.monthdefinition.title");
    }

}
