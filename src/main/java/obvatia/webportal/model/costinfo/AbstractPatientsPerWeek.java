/*
 * Backs a view-scoped page that lists patient or patient-day figures per week of one year for the
 * current customer, and prints them as a report. When the bean is created, it takes the year and
 * week from the flash scope when they are present. It then builds one column per week and fetches
 * the rows. The number of weeks in the year, 52 or 53, decides the columns, and printReport
 * derives the quarter parameter from the selected week.
 */
package obvatia.webportal.model.costinfo;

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
import java.util.Date;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public abstract class AbstractPatientsPerWeek extends AbstractPatientsForm {
	/**
	 * Recomputed from the week number each time printReport runs; it holds 1 only until then.
	 */
	private int quarter = 1;
	private ArrayList<SelectItem> columns;
	private ArrayList<PatientDay> patientDay;
	/**
	 * Defaults to the current week, taken once when the bean is created.
	 */
	private int weekNumber = ABSDateUtils.getWeekNumber(new Date(System.currentTimeMillis()));
	
	@PostConstruct
	public void preparePatientDaysAction() {
		setPrintReportIcon(true);
		// The year must be set before initPatientDays, which uses it for both the column count and
		// the fetch.
		Integer weekNo=(Integer) Faces.getFlashAttribute("week");
		Integer yearI=(Integer) Faces.getFlashAttribute("year");
		if(yearI!=null) {
			setYear(yearI);
		}
		if(weekNo !=null) {
			setWeekNumber(weekNo);
		}
		initPatientDays();
	}
	
	public void initPatientDays() {
		Locale locale = (Locale) Utils.getSession().getAttribute("webUserLocale");
		try {
			// The columns follow the year's week count for the session locale: a 53-week year
			// gives columns 1 to 53, and any other year gives 1 to 52.
			setColumns(new ArrayList<SelectItem>(isShowWeek53(locale)?53:52));
			for (int i = 0; i < (isShowWeek53(locale)?53:52); i++) {
				getColumns().add(new SelectItem(Integer.valueOf(i+1), String.valueOf(i+1)));
			}
			ArrayList<PatientDay> patientDayList = ProxyAppServer.getInstance().getCustomerMgr(null).getAllPatientDaysPerYearCustomerWeb(getYear(),Utils.getCurrentCustomer().getID(), 
					true, getWeekNumber(), 0,Utils.getCurrentWebUser().getID(), true, isAdjust(), 0, false, isDays(),locale);
			// A null list goes to the shared handler as an exception and leaves the previous rows
			// in place.
			if (patientDayList == null) {
				throw new NoDataFoundException("", "");
			}
			setPatientDay(patientDayList);
		} catch (Throwable t) {
			WEBUtilities.handleException("Retrieve patient days", t, FacesContext.getCurrentInstance());
		}
	}
	
	/**
	 * True only when ABSDateUtils reports exactly 53 weeks for the form's year in the given
	 * locale.
	 */
	public boolean isShowWeek53(Locale locale) {
		return (53 == ABSDateUtils.getWeeksInYear(getYear(), locale));
	}
	
	public String printReport() {
		try {
			ReportEngineNew ren = new ReportEngineNew("PatientAndPatientDays.rpt");
			// Weeks map to quarters as follows: up to 13 gives 1, 14 to 27 gives 2, 28 to 41 gives
			// 3 and above 41 gives 4. For example, week 27 gives 2 and week 28 gives 3. The chosen
			// quarter stays stored in the field.
			if (getWeekNumber() <= 13) {
				setQuarter(1);
			} else if (getWeekNumber() > 13 && getWeekNumber() <= 27) {
				setQuarter(2);
			} else if (getWeekNumber() > 27 && getWeekNumber() <= 41) {
				setQuarter(3);
			} else if (getWeekNumber() > 41) {
				setQuarter(4);
			}
			WEBUser webUser = Utils.getCurrentWebUser();
			// The report's week count uses the customerlocale session key, not the webUserLocale
			// key used for the columns.
			Locale userLocale = (Locale) Utils.getSession().getAttribute("customerlocale");
			ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(Utils.getCurrentCustomer().getID()));
			ren.setParameter("{?PARAM_YEAR}", String.valueOf(getYear()));
			ren.setParameter("{?PARAM_WEEKS_IN_YEAR}", String.valueOf(ABSDateUtils.getWeeksInYear(getYear(), userLocale)));
			ren.setParameter("{?PARAM_QUARTER}", String.valueOf(getQuarter()));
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
	
	public void setQuarter(int quarter) {
		this.quarter = quarter;
	}

	public int getQuarter() {
		return quarter;
	}

	public ArrayList<SelectItem> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<SelectItem> columns) {
		this.columns = columns;
	}

	public ArrayList<PatientDay> getPatientDay() {
		return patientDay;
	}

	public void setPatientDay(ArrayList<PatientDay> patientDay) {
		this.patientDay = patientDay;
	}
	
	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		// Adjust only changes the name when days is set; without days the patients name is used.
		if (isDays()) {
			if (isAdjust()) {
				return "AdjustedPatientDayEntryPerWeek";
			}
			return "PatientDayEntryPerWeek";
		}
		return "PatientsEntryPerWeek";
	}

	@Override
	public String getExportTitle() {
		// Picks the translated title by the same three cases as getExportFilename.
		if (isDays()) {
			if (isAdjust()) {
				return Utils.translate("prompt.patientdaysform.titleweekadjust");
			}
			return Utils.translate("prompt.patientdaysform.titleweek");
		}
		return Utils.translate("prompt.patientsform.titleweek");
	}
	public int getWeekNumber() {
		return weekNumber;
	}
	public void setWeekNumber(int weekNumber) {
		this.weekNumber = weekNumber;
	}

}
