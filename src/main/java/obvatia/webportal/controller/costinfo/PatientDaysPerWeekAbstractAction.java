/*
 * Retrieval and saving of weekly patient days, with the form supplied by a subclass through
 * getForm. Retrieval passes true and the form's week number to the customer manager, with 0 for
 * the month, and stores the result in the form. Saving stamps each row with the week number rather
 * than a month, clears distribution points in adjust mode, and selects an updatePatientDaysWeb
 * overload from the days flag and the budget control session flags. On success the week and year
 * become flash attributes and the user is sent to the weekly page.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.customer.PatientDay;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.AbstractPatientsPerWeek;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

public abstract class PatientDaysPerWeekAbstractAction extends PatientsAbstractAction {

    public abstract AbstractPatientsPerWeek getForm();

    public void retrievePatientDays() {
        // The session locale travels with the request so the server can localise its results.
        Locale locale = (Locale) Utils.getSession().getAttribute("webUserLocale");

        try {
            // Compared with the monthly call, the third argument is true, the fourth is the week
            // number and the ninth is 0.
            ArrayList<PatientDay> patientDay = ProxyAppServer.getInstance().getCustomerMgr(null)
                    .getAllPatientDaysPerYearCustomerWeb(getForm().getYear(), Utils.getCurrentCustomer().getID(), true,
                            getForm().getWeekNumber(), 0, Utils.getCurrentWebUser().getID(), true, getForm().isAdjust(),
                            0, false, getForm().isDays(), locale);

            // A null list raises NoDataFoundException, so the form keeps its previous rows; an
            // empty list replaces them.
            if (patientDay != null)
                getForm().setPatientDay(patientDay);
            else
                throw new NoDataFoundException("", "");

            // Week rather than month is flashed, matching the weekly page.
            Faces.setFlashAttribute("week", getForm().getWeekNumber());
            Faces.setFlashAttribute("year", getForm().getYear());
            navigate();
        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve patient days", t, FacesContext.getCurrentInstance());
        }
    }

    public void savePatientDays() {
        HttpSession session = Utils.getSession();

        try {
            Iterator<PatientDay> it = getForm().getPatientDay().iterator();
            while (it.hasNext()) {
                PatientDay pd = it.next();
                // Each row is stamped with the form's week number.
                pd.setWeek(getForm().getWeekNumber());
                if (getForm().isAdjust()) {
                    pd.setDistributionPoint(null);
                }
            }

            if (getForm().isDays()) {
                ProxyAppServer.getInstance().getCustomerMgr(null).updatePatientDaysWeb(getForm().getPatientDay());
            } else {
                // Both session flags are unboxed, so each must be set as a Boolean when the days
                // flag is off.
                boolean bc = (Boolean) session.getAttribute("budgetcontrol");
                boolean bcr = (Boolean) session.getAttribute("budgetcontrolrealloc");
                if (bc && !bcr) {
                    // The customer ID comes from Utils.getCurrentCustomer, not the session's
                    // customer attribute used by the monthly and period actions.
                    long custID = Utils.getCurrentCustomer().getID();
                    int selYear = getForm().getYear();

                    ProxyAppServer.getInstance().getCustomerMgr(null).updatePatientDaysWeb(getForm().getPatientDay(),
                            custID, selYear);
                } else {
                    ProxyAppServer.getInstance().getCustomerMgr(null).updatePatientDaysWeb(getForm().getPatientDay());
                }
            }

            // Flash values and navigation run only after a successful update.
            Faces.setFlashAttribute("week", getForm().getWeekNumber());
            Faces.setFlashAttribute("year", getForm().getYear());
            navigate();
        } catch (Throwable t) {
            WEBUtilities.handleException("Save patient days", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * The default target is the weekly entry page; subclasses can override it.
     */
    protected void navigate() {
        UtilsController.navigateFromPage("/pages/costinfo/patientdaysperweek");
    }
}
