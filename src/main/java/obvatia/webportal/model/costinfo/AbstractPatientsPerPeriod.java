/*
 * Backs a view-scoped page that shows patient or patient-day figures for one year and month of the
 * current customer, and prints them as a report. When the bean is created, any year and month
 * handed over through the flash scope replace the current values. Then the period choices and the
 * patient-day rows are loaded. The isDays and isAdjust flags inherited from the parent form choose
 * the figures fetched and the export file name and title, and they are passed on to the report.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.PatientDay;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.NoDataFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public abstract class AbstractPatientsPerPeriod extends AbstractPatientsForm {
	/**
	 * Choices 1 to 13 for the period selector, rebuilt on every call to initPatientDays.
	 */
	private ArrayList<SelectItem> periods;
	private ArrayList<PatientDay> patientDay;

	public AbstractPatientsPerPeriod() {

	}

	public ArrayList<PatientDay> getPatientDay() {
		return patientDay;
	}

	public void setPatientDay(ArrayList<PatientDay> patientDay) {
		this.patientDay = patientDay;
	}

	@PostConstruct
	public void preparePatientDaysAction() {
		setPrintReportIcon(true);
		// The flash values must be applied before initPatientDays, because it reads getMonth and
		// getYear for the fetch; a missing flash value keeps the current one.
		Integer monthI = (Integer) Faces.getFlashAttribute("month");
		Integer yearI = (Integer) Faces.getFlashAttribute("year");
		if (monthI != null) {
			setMonth(monthI);
		}
		if (yearI != null) {
			setYear(yearI);
		}
		initPatientDays();
	}

	public void initPatientDays() {
		// The locale for the fetch comes from the session key webUserLocale, while printReport
		// reads the customerlocale key.
		Locale locale = (Locale) Utils.getSession().getAttribute("webUserLocale");
		setPeriods(new ArrayList<SelectItem>());
		// Each choice uses i + 1 as both value and label, so i = 0 gives period 1 and i = 12 gives
		// period 13.
		for (int i = 0; i < 13; i++) {
			getPeriods().add(new SelectItem(Integer.valueOf(i + 1), String.valueOf(i + 1)));
		}
		try {
			ArrayList<PatientDay> patientDayList = ProxyAppServer.getInstance().getCustomerMgr(null).getAllPatientDaysPerYearCustomerWeb(getYear(),
					Utils.getCurrentCustomer().getID(), false, 0, 0,
					Utils.getCurrentWebUser().getID(), true, isAdjust(), getMonth(), true, isDays(), locale);
			// A null result is turned into an exception so the shared handler reports it;
			// setPatientDay is then skipped, so the previous rows stay.
			if (patientDayList == null) {
				throw new NoDataFoundException("", "");
			}
			setPatientDay(patientDayList);
		} catch (Throwable t) {
			WEBUtilities.handleException("Retrieve patient days", t, FacesContext.getCurrentInstance());
		}

	}

	/**
	 * Fills the report parameters from the session's web user, customer and locale and from the
	 * form's year and flags, then hands the engine to ReportUtils; returning null keeps JSF on the
	 * current view.
	 */
	public String printReport() {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Locale userLocale = (Locale) session.getAttribute("customerlocale");
		try {
			ReportEngineNew ren = new ReportEngineNew("PatientAndPatientDays.rpt");
			ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
			ren.setParameter("{?PARAM_YEAR}", String.valueOf(getYear()));
			ren.setParameter("{?PARAM_WEEKS_IN_YEAR}", String.valueOf(ABSDateUtils.getWeeksInYear(getYear(), userLocale)));
			// The quarter parameter is a fixed value here, whereas the weekly form sends a quarter
			// computed from the week.
			ren.setParameter("{?PARAM_QUARTER}", "-2");
			ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(webUser.getLanguage().getCode()));
			ren.setParameter("{?PARAM_DAYS}", String.valueOf(isDays()));
			ren.setParameter("{?PARAM_ADJUSTED}", String.valueOf(isAdjust()));
			ren.setParameter("{?PARAM_WEBUSER_ID}", String.valueOf(webUser.getID()));
			ReportUtils.printReport(ren);
		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Patient Days Entry", t, FacesContext.getCurrentInstance());
		}
		return null;

	}

	public ArrayList<SelectItem> getPeriods() {
		return periods;
	}

	public void setPeriods(ArrayList<SelectItem> periods) {
		this.periods = periods;
	}

	/**
	 * Nothing to prepare, since initPatientDays loads the data.
	 */
	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		// Adjust only matters when days is set: days and adjust give the adjusted name, days alone
		// gives the plain day name, and no days gives the patients name whatever adjust is.
		if (isDays()) {
			if (isAdjust()) {
				return "AdjustedPatientDayEntryPerPeriod";
			}
			return "PatientDayEntryPerPeriod";
		}
		return "PatientsEntryPerPeriod";
	}

	@Override
	public String getExportTitle() {
		// Picks the translated title by the same three cases as the export file name.
		if (isDays()) {
			if (isAdjust()) {
				return Utils.translate("prompt.patientdaysform.titlePeriodAdjust");
			}
			return Utils.translate("prompt.patientdaysform.titlePeriod");
		}
		return Utils.translate("prompt.patientsform.titleperiod");
	}

}
