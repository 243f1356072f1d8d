/*
 * Backs a view-scoped form for an allocation sheet report. It builds the translated choice lists
 * for print mode, copy options, sort order, page break and report type, and loads three pick
 * lists: stock count schedules, departments and distribution points. postConstruct fills
 * everything once, then Ajax handlers and the print toggles rebuild the lists that depend on print
 * and reportType. Dates are kept in pairs: minDates and maxDates hold the actual dates, while
 * minDatesList and maxDatesList hold labelled items numbered from 0, with -1 for the placeholder.
 * findMinDate and findMaxDate turn a chosen index back into a date, and the isXxxDisabled checks
 * derive which controls are usable from print, multipleCopiesOption and the chosen indexes.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.converter.DateFormatConverter;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named @ViewScoped 
public class RptAllocationSheetForm extends AbstractBean implements IRptAllocationSheetForm {
	
	/**
	 * 1 means one copy and 2 means multiple copies, matching the item values in printList;
	 * printBool1 starts as its string mirror, "true".
	 */
	@SaveProperty private int print = 1;
	/**
	 * Kept in step with print by setPrint, setPrintBoolOne and setPrintBoolTwo; getPrintBool2 and
	 * getPrintBoolTwo return its negated string.
	 */
	@SaveProperty private String printBool1 = String.valueOf(print == 1);
	@SaveProperty private int oneCopyOption = 2;
	@SaveProperty private int multipleCopiesOption = 1;
	@SaveProperty private int noOfCopies = 2;
	@SaveProperty private boolean collate = true;
	@SaveProperty private int sortBy = 1; 
	@SaveProperty private int pageBreak = 1;
	/**
	 * 1 is the daily report and 2 the weekly one, as labelled in reportTypeList; the copy option
	 * lists and both date lists branch on this value.
	 */
	@SaveProperty private int reportType = 2;
	
	private PickListModel<StockCountSchedule> stockCountSchedulePickListModel = new PickListModel<>();
	private PickListModel<Department> departmentPickListModel = new PickListModel<>();
	private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();

	private List<SelectItem> printList = new ArrayList<SelectItem>();
	private List<SelectItem> printOneCopyList = new ArrayList<SelectItem>();
	private List<SelectItem> printMultipleCopiesList = new ArrayList<SelectItem>();
	private List<SelectItem> sortByList = new ArrayList<SelectItem>();
	private List<SelectItem> pageBreakList = new ArrayList<SelectItem>();
	private List<SelectItem> minDatesList = new ArrayList<SelectItem>();
	private List<SelectItem> maxDatesList = new ArrayList<SelectItem>();
	private List<SelectItem> reportTypeList = new ArrayList<SelectItem>();
	
	/**
	 * Dates behind minDatesList, in the same order; minDatesList has an extra -1 placeholder at
	 * its head, so it is an item's value, not its list position, that indexes into minDates.
	 */
	private ArrayList<java.sql.Date> minDates = new ArrayList<java.sql.Date>();
	private ArrayList<java.sql.Date> maxDates = new ArrayList<java.sql.Date>();
	
	/**
	 * -1 means no date chosen; initMinDatesList and refreshMaxDateList reset these two.
	 */
	private int minDateIdx; 
	private int maxDateIdx;
	
	
    @PostConstruct
    public void postConstruct() {
    	// Sets the copy count and collate flag again after field initialization, so every new view
    	// opens with two collated copies.
    	noOfCopies = 2;
    	collate = true;
    	
    	// Order matters here. initOneCopy and initMultipleCopies read reportType before
    	// initReportTypeList runs, so they see its current field value. initMinDatesList resets
    	// minDateIdx to -1, so the closing refreshMaxDateList only adds the placeholder and
    	// returns.
    	initPrint();
    	initOneCopy();
    	initMultipleCopies();
    	initSortBy();
    	initPageBreak();
    	initStockCountSchedules();
    	initDepartments();
    	initDistributionPoints();
    	initMinDatesList();
    	initReportTypeList();
    	
    	refreshMaxDateList();
    }

    /**
     * Switches to multiple-copies mode: the int and the string flag change together, then
     * initCopies rebuilds the multiple-copies list for the current reportType.
     */
    public void setPrintBoolTwo() {
    	print = 2;
    	printBool1 = String.valueOf(false);
    	
    	initCopies();
    }
    
    public void setPrintBoolOne() {
    	print = 1;
    	printBool1 = String.valueOf(true);
    	
    	initCopies();
    }
    
    public String getPrintBoolOne() {
 		return printBool1;
 	}
 
 	/**
 	 * Returns "true" exactly when printBool1 is "true" is false, which makes the two radio flags
 	 * mutually exclusive.
 	 */
 	public String getPrintBoolTwo() {
     	return String.valueOf(!Boolean.valueOf(printBool1));
 	}
    
	private void initStockCountSchedules() {
		this.stockCountSchedulePickListModel = new PickListModel<>();
		ArrayList<StockCountSchedule> scsm = null;
		
		try {
			// Loads the schedules for the current customer's id through the application server
			// proxy.
			scsm = ProxyAppServer.getInstance().getStockCountingMgr(null).getAllStockCountSchedulePerCustomerForWeb(Utils.getCurrentCustomer().getID());
		} catch (ServerArchipelException e) {
			// On failure the exception goes to WEBUtilities with the faces context, and scsm stays
			// null, which is then passed to initialize.
			WEBUtilities.handleException("RptAllocationSheetForm.initStockCountSchedules", e, Faces.getContext());
		}

		this.stockCountSchedulePickListModel.initialize(scsm);
	}
	
	
	@SuppressWarnings("unchecked")
	private void initDepartments() {
		this.departmentPickListModel = new PickListModel<>();
		// Takes the department list from the session attribute "departments" through an unchecked
		// cast; if the attribute is absent, null reaches initialize.
		ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
		
		this.departmentPickListModel.initialize(departments);
	}
	
    
	private void initDistributionPoints() {
		this.distributionPointPickListModel = new PickListModel<>();
		
		// Starts as an empty list, so a failed call still gives initialize an empty list; the
		// failure is only logged.
		ArrayList<DistributionPoint> distribPoints = new ArrayList<>();
		try {
			distribPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllActiveDistrPointsForCust(Utils.getCurrentCustomer().getID(), Utils.getCurrentWebUser().getID());
		} catch (ServerArchipelException e) {
			Logger.log("", e);
		}
		distributionPointPickListModel.initialize(distribPoints);
	}

	
	private void initPrint() {
		// Values of 0 or below fall back to the default 1, while positive values are kept as they
		// are; the other init methods follow the same pattern with their own defaults.
		if (print <= 0) {
			print = 1;
		}
		
		printList = new ArrayList<SelectItem>();
		printList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.oneCopy")));
		printList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.multipleCopies")));
	}


	private void initOneCopy() {
		if (oneCopyOption <= 0) {
			oneCopyOption = 2;
		}
		
		printOneCopyList = new ArrayList<SelectItem>();
		// Weekly labels are blank dates, this week and next week; any other reportType gets the
		// daily labels. Both sets use the values 1 to 3, so oneCopyOption keeps a valid value when
		// the type changes.
		if(reportType == 2){
			printOneCopyList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.oneCopy.blankDates")));
			printOneCopyList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.oneCopy.thisWeek")));
			printOneCopyList.add(new SelectItem(3, Utils.translate("reportReallocationSheet.print.oneCopy.nextWeek")));
		}
		else{
			printOneCopyList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.oneCopy.dailyblankDates")));
			printOneCopyList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.oneCopy.dailytoday")));
			printOneCopyList.add(new SelectItem(3, Utils.translate("reportReallocationSheet.print.oneCopy.dailynextDate")));
		}
	}
	
	/**
	 * Ajax handler that rebuilds only the list for the active print mode, using daily labels for
	 * reportType 1 and weekly ones otherwise. It then rebuilds the start dates, which also clears
	 * minDateIdx.
	 */
	public void initOneCopy(AjaxBehaviorEvent e) {
		if (print == 1) {
			printOneCopyList = new ArrayList<SelectItem>();
			if(reportType == 1){
				printOneCopyList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.oneCopy.dailyblankDates")));
				printOneCopyList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.oneCopy.dailytoday")));
				printOneCopyList.add(new SelectItem(3, Utils.translate("reportReallocationSheet.print.oneCopy.dailynextDate")));
			}
			else{
				printOneCopyList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.oneCopy.blankDates")));
				printOneCopyList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.oneCopy.thisWeek")));
				printOneCopyList.add(new SelectItem(3, Utils.translate("reportReallocationSheet.print.oneCopy.nextWeek")));
			}
		}
		else {
			printMultipleCopiesList = new ArrayList<SelectItem>();
			if(reportType == 1){
				printMultipleCopiesList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.multipleCopies.blankDate")));
				printMultipleCopiesList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.multipleCopies.days")));
			}
			else{
				printMultipleCopiesList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.multipleCopies.blankDates")));
				printMultipleCopiesList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.multipleCopies.weeks")));
			}
		}
		initMinDatesList();
	}
	
	/**
	 * Rebuilds the same lists as the Ajax handler above but leaves the dates alone; the two print
	 * toggles call it.
	 */
	public void initCopies() {
		if (print == 1) {
			printOneCopyList = new ArrayList<SelectItem>();
			if(reportType == 1){
				printOneCopyList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.oneCopy.dailyblankDates")));
				printOneCopyList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.oneCopy.dailytoday")));
				printOneCopyList.add(new SelectItem(3, Utils.translate("reportReallocationSheet.print.oneCopy.dailynextDate")));
			}
			else{
				printOneCopyList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.oneCopy.blankDates")));
				printOneCopyList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.oneCopy.thisWeek")));
				printOneCopyList.add(new SelectItem(3, Utils.translate("reportReallocationSheet.print.oneCopy.nextWeek")));
			}
		}
		else {
			printMultipleCopiesList = new ArrayList<SelectItem>();
			if(reportType == 1){
				printMultipleCopiesList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.multipleCopies.blankDate")));
				printMultipleCopiesList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.multipleCopies.days")));
			}
			else{
				printMultipleCopiesList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.multipleCopies.blankDates")));
				printMultipleCopiesList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.multipleCopies.weeks")));
			}
		}
	}


	private void initMultipleCopies() {
		if (multipleCopiesOption <= 0) {
			multipleCopiesOption = 1;
		}
		printMultipleCopiesList = new ArrayList<SelectItem>();
		// Both report types offer two items. Value 2 (weeks or days) is the option that
		// isDateSelectionDisabled and isSubmitButtonDisabled treat as a date range.
		if(reportType == 2){
			printMultipleCopiesList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.multipleCopies.blankDates")));
			printMultipleCopiesList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.multipleCopies.weeks")));
		}
		else{
			printMultipleCopiesList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.multipleCopies.blankDate")));
			printMultipleCopiesList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.multipleCopies.days")));
		}
	}


	private void initSortBy() {
		if (sortBy <= 0) {
			sortBy = 1;
		}
		sortByList = new ArrayList<SelectItem>();
		sortByList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.multipleCopies.sortBy.weekDepartment")));
		sortByList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.multipleCopies.sortBy.departmentWeek")));		
	}


	private void initPageBreak() {
		if (pageBreak <= 0) {
			pageBreak = 1;
		}
		pageBreakList = new ArrayList<SelectItem>();
		pageBreakList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.pageBreak.consPoint")));
		pageBreakList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.pageBreak.department")));	
	}
	
	private void initReportTypeList() {
		if (reportType <= 0) {
			reportType = 2;
		}
		reportTypeList = new ArrayList<SelectItem>();
		reportTypeList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.reporttype.daily")));
		reportTypeList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.reporttype.weekly")));	
	}
	
	private void initMinDatesList() {
		// Clears the selection because the list is rebuilt and an old index could point at a
		// different date.
		minDateIdx = -1;
		minDatesList = new ArrayList<SelectItem>();
		minDatesList.add(new SelectItem(-1, Utils.translate("option.pleaseSelect")));
		SimpleDateFormat sdf = WEBUtilities.getDateFormat(DateFormatConverter.getLocale());
		minDates = new ArrayList<java.sql.Date>();
		if(reportType == 2){
			// Weekly: starts from the first day of the current week as ABSDateUtils defines it,
			// then adds three more at 7-day steps. With week start D, the values 0 to 3 map to D,
			// D+7, D+14 and D+21.
			java.sql.Date date = ABSDateUtils.getDateABSFirstDayOfWeek(new java.sql.Date(System.currentTimeMillis()));
			minDatesList.add(new SelectItem(0, DateFormatConverter.getValueAsString(date, sdf)));
			minDates.add(date);
			for (int i = 0; i < 3; i++) {
				date = ABSDateUtils.getDatePlusDays(date, 7);
				minDates.add(date);
				minDatesList.add(new SelectItem(i + 1, DateFormatConverter.getValueAsString(date, sdf)));
			}
		}
		else{
			java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
			// Daily: lists remainingDays consecutive days starting today, where remainingDays = (8
			// - dayNo) + 8. A dayNo of 2 gives 14 days and a dayNo of 7 gives 9; item values 0 to
			// remainingDays-1 match the positions in minDates.
			int dayNo = ABSDateUtils.getJAVADayOfWeek(date);
			int remainingDays = (8 - dayNo) + 8;
			for (int i = 0; i < remainingDays; i++) {
				minDates.add(date);
				minDatesList.add(new SelectItem(i, DateFormatConverter.getValueAsString(date, sdf)));
				date = ABSDateUtils.getDatePlusDays(date, 1);
			}
		}
	}
	
	public void initMinDatesList(AjaxBehaviorEvent e) {
		initMinDatesList();
	}
	
	public java.sql.Date findMinDate(int idx) {
		return findDate(idx, minDates);
	}
	
	public java.sql.Date findMaxDate(int idx) {
		return findDate(idx, maxDates);
	}
	
	/**
	 * Returns null when the list is null or empty, when idx is -1, or when idx is at or beyond the
	 * list size; otherwise it returns the entry at idx. Example: the weekly minDates has 4
	 * entries, so idx 3 gives the fourth date and idx 4 gives null.
	 */
	public java.sql.Date findDate(int idx, ArrayList<java.sql.Date> dates) {
		if (dates == null || dates.isEmpty() || dates.size() <= idx || idx == -1) {
			return null;
		}
		
		java.sql.Date d = dates.get(idx);
		return d;
	}
	
	public void refreshMaxDateList() {
		// Always clears maxDateIdx and restarts the list with the placeholder. It returns early
		// when no start date is chosen, and in that case maxDates keeps its previous contents.
		maxDateIdx = -1;
		maxDatesList = new ArrayList<SelectItem>();
		maxDatesList.add(new SelectItem(-1, Utils.translate("option.pleaseSelect")));
		if (minDateIdx < 0) {
			return;
		}
		// The last start date is the upper bound in the daily branch below. Reading it needs
		// minDates to be non-empty, which holds whenever minDateIdx names an entry.
		java.sql.Date lastDateFromMinDates = minDates.get(minDates.size()-1);
		maxDates = new ArrayList<java.sql.Date>();
		SimpleDateFormat sdf = WEBUtilities.getDateFormat(DateFormatConverter.getLocale());
		java.sql.Date date = findMinDate(minDateIdx);
		if(reportType == 2){
			// Weekly: thirteen end dates, the first one week after the chosen start date. Item j
			// is the start plus 7*(j+1) days, so with start D, j=0 is D+7 and j=12 is D+91.
			for (int j = 0; j < 13; j++) {
				date = ABSDateUtils.getDatePlusDays(date, 7);
				maxDates.add(date);
				maxDatesList.add(new SelectItem(j, DateFormatConverter.getValueAsString(date, sdf)));
			}
		}
		else{
			// Daily: uses the same count formula as the start list, but with the chosen start
			// date's dayNo. It walks one day at a time and keeps only the days whose comparison
			// with the last start date returns -1 or 0. Each kept item's value is the loop counter
			// i.
			int dayNo = ABSDateUtils.getJAVADayOfWeek(date);
			int remainingDays = (8 - dayNo) + 8;
			for (int i = 0; i < remainingDays; i++) {
				java.sql.Date currentDate = new java.sql.Date(date.getTime());
				if(ABSDateUtils.compareSQLDates(currentDate, lastDateFromMinDates) == -1 || ABSDateUtils.compareSQLDates(currentDate, lastDateFromMinDates) == 0){
					maxDates.add(date);
					maxDatesList.add(new SelectItem(i, DateFormatConverter.getValueAsString(date, sdf)));
				}
				date = ABSDateUtils.getDatePlusDays(date, 1);
			}
		}
		setMaxDatesList(maxDatesList);
	}
	

	/**
	 * The schedule picker is shown only when its source holds more than one schedule; with one
	 * schedule or none it stays hidden.
	 */
	public boolean isStockCountScheduleSelectionVisible() {
		List<AbsSelectItem> data = this.stockCountSchedulePickListModel.getDualListModel().getSource();
		return data != null && data.size() > 1;
	}

	public boolean isOneCopyDisabled() {
		return print == 2;
	}

	public boolean isMultipleCopiesDisabled() {
		return print == 1;
	}
	
	/**
	 * The copy count can be edited only in multiple-copies mode with option 1.
	 */
	public boolean isNoOfCopiesDisabled() {
		return print == 1 || multipleCopiesOption == 2;
	}
	
	/**
	 * The date range can be edited only in multiple-copies mode with option 2, which is the
	 * reverse of the copy count rule within that mode.
	 */
	public boolean isDateSelectionDisabled() {
		return print == 1 || multipleCopiesOption == 1;
	}
	

	public boolean isSubmitButtonDisabled() {
		// Submit is blocked only in multiple-copies mode with option 2, and only until both a
		// start and an end date are chosen. Example: print 2, option 2, minDateIdx 1, maxDateIdx
		// -1 gives disabled; every other mode gives enabled.
		boolean b = (print == 2 && multipleCopiesOption == 2) ? (minDateIdx < 0 || maxDateIdx < 0) : false;
		return b;
	}

	public PickListModel<StockCountSchedule> getStockCountSchedulePickListModel() {
		return stockCountSchedulePickListModel;
	}

	public void setStockCountSchedulePickListModel(PickListModel<StockCountSchedule> stockCountSchedulePickListModel) {
		this.stockCountSchedulePickListModel = stockCountSchedulePickListModel;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}
	

	public int getPrint() {
		return print;
	}

	public void setPrint(int print) {
    	// Updates the string mirror from the new value before storing the int, so print 1 gives
    	// "true" and any other value gives "false".
    	this.printBool1 = String.valueOf(print == 1);
		this.print = print;
	}

	public String getPrintBool1() {
		return printBool1;
	}

	public void setPrintBool1(String printBool1) {
		this.printBool1 = printBool1;
	}
	
	public String getPrintBool2() {
    	return String.valueOf(!Boolean.valueOf(printBool1));
	}

	public void setPrintBool2(String printBool2) {
		// Stores the negation, so a value of "true" for option two sets printBool1 to "false".
		this.printBool1 = String.valueOf(!Boolean.valueOf(printBool2));
	}

	public int getOneCopyOption() {
		return oneCopyOption;
	}

	public void setOneCopyOption(int oneCopyOption) {
		this.oneCopyOption = oneCopyOption;
	}

	public int getMultipleCopiesOption() {
		return multipleCopiesOption;
	}

	public void setMultipleCopiesOption(int multipleCopiesOption) {
		this.multipleCopiesOption = multipleCopiesOption;
	}

	public int getNoOfCopies() {
		return noOfCopies;
	}

	public void setNoOfCopies(int noOfCopies) {
		this.noOfCopies = noOfCopies;
	}

	public boolean isCollate() {
		return collate;
	}

	public void setCollate(boolean collate) {
		this.collate = collate;
	}

	public int getMinDateIdx() {
		return minDateIdx;
	}

	/**
	 * Plain setter; the end date choices follow a new start date only after refreshMaxDateList
	 * runs.
	 */
	public void setMinDateIdx(int minDateIdx) {
		this.minDateIdx = minDateIdx;
	}

	public int getMaxDateIdx() {
		return maxDateIdx;
	}

	public void setMaxDateIdx(int maxDateIdx) {
		this.maxDateIdx = maxDateIdx;
	}

	public int getSortBy() {
		return sortBy;
	}

	public void setSortBy(int sortBy) {
		this.sortBy = sortBy;
	}

	public int getPageBreak() {
		return pageBreak;
	}

	public void setPageBreak(int pageBreak) {
		this.pageBreak = pageBreak;
	}

	public List<SelectItem> getPrintList() {
		return printList;
	}

	public void setPrintList(List<SelectItem> printList) {
		this.printList = printList;
	}

	public List<SelectItem> getPrintOneCopyList() {
		return printOneCopyList;
	}

	public void setPrintOneCopyList(List<SelectItem> printOneCopyList) {
		this.printOneCopyList = printOneCopyList;
	}

	public List<SelectItem> getPrintMultipleCopiesList() {
		return printMultipleCopiesList;
	}

	public void setPrintMultipleCopiesList(List<SelectItem> printMultipleCopiesList) {
		this.printMultipleCopiesList = printMultipleCopiesList;
	}

	public List<SelectItem> getSortByList() {
		return sortByList;
	}

	public void setSortByList(List<SelectItem> sortByList) {
		this.sortByList = sortByList;
	}

	public List<SelectItem> getPageBreakList() {
		return pageBreakList;
	}

	public void setPageBreakList(List<SelectItem> pageBreakList) {
		this.pageBreakList = pageBreakList;
	}

	public List<SelectItem> getMinDatesList() {
		return minDatesList;
	}

	public void setMinDatesList(List<SelectItem> minDatesList) {
		this.minDatesList = minDatesList;
	}

	public List<SelectItem> getMaxDatesList() {
		return maxDatesList;
	}

	public void setMaxDatesList(List<SelectItem> maxDatesList) {
		this.maxDatesList = maxDatesList;
	}

	public ArrayList<java.sql.Date> getMinDates() {
		return minDates;
	}

	public void setMinDates(ArrayList<java.sql.Date> minDates) {
		this.minDates = minDates;
	}

	public ArrayList<java.sql.Date> getMaxDates() {
		return maxDates;
	}

	public void setMaxDates(ArrayList<java.sql.Date> maxDates) {
		this.maxDates = maxDates;
	}

	public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
		return distributionPointPickListModel;
	}

	public void setDistributionPointPickListModel(PickListModel<DistributionPoint> distributionPointPickListModel) {
		this.distributionPointPickListModel = distributionPointPickListModel;
	}

	public int getReportType() {
		return reportType;
	}

	/**
	 * Plain setter; the lists that depend on the type are rebuilt only when
	 * initOneCopy(AjaxBehaviorEvent), initCopies or initMinDatesList is called.
	 */
	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	public List<SelectItem> getReportTypeList() {
		return reportTypeList;
	}

	public void setReportTypeList(List<SelectItem> reportTypeList) {
		this.reportTypeList = reportTypeList;
	}
}
