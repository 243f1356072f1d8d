/*
 * Abstract view-scoped form that shows patients or patient days per month for one customer and
 * year, with one column per month. On construction it takes month and year from flash attributes
 * when they are present, then loads the data. initPatientDays builds twelve month headers in the
 * user's locale and fetches the rows through the customer manager. The inherited isDays and
 * isAdjust flags decide what is counted, and the report and export names follow the same two
 * flags.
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

import java.text.DateFormatSymbols;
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
public abstract class AbstractPatientsPerMonth extends AbstractPatientsForm {

	private ArrayList<SelectItem> columns;
	private ArrayList<PatientDay> patientDay;

	public ArrayList<SelectItem> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<SelectItem> columns) {
		this.columns = columns;
	}

	@PostConstruct
	public void preparePatientDaysAction() {

		setPrintReportIcon(true);
		// Month and year change only when the previous request put them in flash. A missing value
		// keeps the inherited default.
		Integer monthI = (Integer) Faces.getFlashAttribute("month");
		Integer yearI = (Integer) Faces.getFlashAttribute("year");

		if (monthI != null) {
			this.setMonth(monthI);
		}

		if (yearI != null) {
			this.setYear(yearI);
		}
		initPatientDays();
	}

	public void initPatientDays() {
		Locale locale = (Locale) Utils.getSession().getAttribute("webUserLocale");
		try {
			DateFormatSymbols dfs = new DateFormatSymbols(locale);
			String[] monthNames = dfs.getShortMonths();

			setColumns(new ArrayList<SelectItem>(12));
			for (int i = 0; i < 12; i++) {
				// Each item pairs a 1-based month number with that month's short name. For
				// example, value 1 pairs with the locale's short name for January.
				this.getColumns().add(new SelectItem((i + 1), monthNames[i]));
			}

			ArrayList<PatientDay> patientDay = null;
			patientDay = ProxyAppServer.getInstance().getCustomerMgr(null).getAllPatientDaysPerYearCustomerWeb(getYear(),
					Utils.getCurrentCustomer().getID(), false, 0, 0, Utils.getCurrentWebUser().getID(), true, isAdjust(), this.getMonth(), false,
					isDays(), locale);
			// Any failure, including this exception for a null result, goes to handleException and
			// leaves patientDay as it was, because setPatientDay is never reached.
			if (patientDay == null) {
				throw new NoDataFoundException("", "");
			}
			setPatientDay(patientDay);
		} catch (Throwable t) {
			WEBUtilities.handleException("Retrieve patient days", t, FacesContext.getCurrentInstance());
		}

	}

	public ArrayList<PatientDay> getPatientDay() {
		return patientDay;
	}

	public void setPatientDay(ArrayList<PatientDay> patientDay) {
		this.patientDay = patientDay;
	}

	public String printReport() {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		try {
			// The week count here comes from customerlocale, while the month names use
			// webUserLocale.
			Locale userLocale = (Locale) session.getAttribute("customerlocale");
			ReportEngineNew ren = new ReportEngineNew("PatientAndPatientDays.rpt");
			ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
			ren.setParameter("{?PARAM_YEAR}", String.valueOf(getYear()));
			ren.setParameter("{?PARAM_WEEKS_IN_YEAR}", String.valueOf(ABSDateUtils.getWeeksInYear(getYear(), userLocale)));
			// The per-month report sends -1 as its quarter.
			ren.setParameter("{?PARAM_QUARTER}", "-1");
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

	@Override
	public void initSearchModel() {

	}

	@Override
	public String getExportFilename() {
		// The adjust flag matters only for day counts. Without days, the patients name is used
		// whatever adjust is.
		if (this.isDays()) {
			if (this.isAdjust()) {
				return "AdjustedPatientDayEntryPerMonth";
			} else {
				return "PatientDayEntryPerMonth";
			}
		} else {
			return "PatientsEntryPerMonth";
		}
	}

	@Override
	public String getExportTitle() {
		if (this.isDays()) {
			if (this.isAdjust()) {
				return Utils.translate("prompt.patientdaysform.titleadjust");
			} else {
				return Utils.translate("prompt.patientdaysform.title");
			}
		} else {
			return Utils.translate("prompt.patientsform.title");
		}
	}
}
