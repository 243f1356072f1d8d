/*
 * Handles retrieval and saving of patient days for a period, with the form coming from a subclass
 * through getForm. Retrieval calls the same customer manager method as the monthly action but
 * passes true as the tenth argument. Saving stamps the month on each row and clears distribution
 * points in adjust mode. It then chooses an updatePatientDaysWeb overload from the days flag and
 * the budgetcontrol and budgetcontrolrealloc session flags. Unlike the monthly action, the flash
 * attributes and navigation run only inside the try, so a failure leaves the user on the current
 * view with the error reported.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.PatientDay;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.AbstractPatientsPerPeriod;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

public abstract class PatientDaysPerPeriodAbstractAction extends PatientsAbstractAction {

    public abstract AbstractPatientsPerPeriod getForm();

    public void retrievePatientDays() {
        // The locale comes from the session attribute webUserLocale and is handed to the server.
        Locale locale = (Locale) Utils.getSession().getAttribute("webUserLocale");

        try {
            // The week arguments are false and 0, and the month comes from the form.
            ArrayList<PatientDay> patientDay = ProxyAppServer.getInstance().getCustomerMgr(null)
                    .getAllPatientDaysPerYearCustomerWeb(getForm().getYear(), Utils.getCurrentCustomer().getID(), false,
                            0, 0, Utils.getCurrentWebUser().getID(), true, getForm().isAdjust(), getForm().getMonth(),
                            true, getForm().isDays(), locale);

            // A null list is turned into NoDataFoundException for handleException to report; an
            // empty list is accepted.
            if (patientDay == null)
                throw new NoDataFoundException("", "");

            getForm().setPatientDay(patientDay);
            // Month and year survive the redirect as flash attributes, and are set only after a
            // successful load.
            Faces.setFlashAttribute("month", getForm().getMonth());
            Faces.setFlashAttribute("year", getForm().getYear());
            navigate();
        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve patient days", t, FacesContext.getCurrentInstance());
        }
    }

    public void savePatientDays() {
        HttpSession session = Utils.getSession();
        // This customer's ID is only used when budget control applies without reallocation.
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            Iterator<PatientDay> it = getForm().getPatientDay().iterator();
            while (it.hasNext()) {
                PatientDay pd = it.next();
                // Each row is given the form's month before the update is sent.
                pd.setMonth(getForm().getMonth());
                if (getForm().isAdjust()) {
                    pd.setDistributionPoint(null);
                }
            }

            // With the days flag set, the plain update runs and the session flags are not read.
            if (getForm().isDays()) {
                ProxyAppServer.getInstance().getCustomerMgr(null).updatePatientDaysWeb(getForm().getPatientDay());
            } else {
                boolean bc = (Boolean) session.getAttribute("budgetcontrol");
                boolean bcr = (Boolean) session.getAttribute("budgetcontrolrealloc");
                // For example, budgetcontrol true and budgetcontrolrealloc false sends the
                // customer ID and selected year; any other combination uses the plain overload.
                if (bc && !bcr) {
                    long custID = customer.getID();
                    int selYear = getForm().getYear();
                    ProxyAppServer.getInstance().getCustomerMgr(null).updatePatientDaysWeb(getForm().getPatientDay(),
                            custID, selYear);
                } else {
                    ProxyAppServer.getInstance().getCustomerMgr(null).updatePatientDaysWeb(getForm().getPatientDay());
                }
            }

            // Reached only if the update call returned normally.
            Faces.setFlashAttribute("month", getForm().getMonth());
            Faces.setFlashAttribute("year", getForm().getYear());
            navigate();
        } catch (Throwable t) {
            WEBUtilities.handleException("Save patient days", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Subclasses may override this to change the target page.
     */
    protected void navigate() {
        UtilsController.navigateFromPage("/pages/costinfo/patientdaysentry");
    }
}
