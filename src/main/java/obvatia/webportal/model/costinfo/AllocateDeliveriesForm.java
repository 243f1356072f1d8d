/*
 * Backs a view-scoped page that lists the current customer's active distribution points with the
 * allocation status of deliveries for a chosen date and stock-count schedule. The date, the
 * selected schedule ID and the row list are shared state. A date change reloads the schedules for
 * that weekday and rebuilds the rows without a schedule, while a schedule change rebuilds them for
 * the selected schedule. When a schedule ID above zero is chosen outside a date change, the rows
 * come ready-made from the server. Otherwise they are built here from each distribution point and
 * a status lookup for that point.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.AllocationStatus;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class AllocateDeliveriesForm extends GenericForm<DepartmentStockForWeb> implements IAllocateDeliveriesForm {
	
	private Date date;
	private ArrayList<DepartmentStockForWeb> dips;
	private ArrayList<StockCountSchedule> stockCounts;

	/**
	 * -1 means no schedule is chosen; only values above zero select the server-built rows.
	 */
	private long stockCountID = -1l;
	
	@PostConstruct
	public void initForStandardDeliveries() {
		// Uses the flash date when one was handed over, otherwise the current time as a
		// java.sql.Date.
		this.date = Faces.getFlashAttribute("allocationDate")!=null ? (Date)Faces.getFlashAttribute("allocationDate") : new java.sql.Date(System.currentTimeMillis());
		if (Faces.getFlashAttribute("allocationSchedule") != null) {
			// The flash value must be a Long. With a handed-over schedule the grid is loaded for
			// it; without one the grid is built per point.
			this.stockCountID = (Long) Faces.getFlashAttribute("allocationSchedule");
			updateGridOnChangeStockCountSchedule(false);
		}
		else {
			updateGridOnChangeStockCountSchedule(true);
		}
		// The schedules are fetched after the grid; if the fetch fails, the list stays empty
		// rather than null.
		stockCounts = new ArrayList<StockCountSchedule>();
		try {
			// Only schedules for the weekday of the chosen date are offered, sorted by code.
			stockCounts = (ArrayList<StockCountSchedule>) ProxyAppServer.getInstance().getStockCountingMgr(null).getAllSchedulesForCustomerForDay(Utils.getCurrentCustomer().getID(), ABSDateUtils.getABSDayOfWeek(date), 1);
			WEBUtilities.sortCollection(stockCounts, "code");
		} catch (Exception e) {
			WEBUtilities.handleException("Allocate deliveries init action", e, FacesContext.getCurrentInstance());
		}
	}
	
	public void updateSchedulesOnDateChange (AjaxBehaviorEvent e) {
		// Storing the date in the flash scope lets it carry over to the next request.
		Faces.setFlashAttribute("allocationDate", this.date);
		stockCounts = new ArrayList<StockCountSchedule>();
		try {
			stockCounts = (ArrayList<StockCountSchedule>) ProxyAppServer.getInstance().getStockCountingMgr(null).getAllSchedulesForCustomerForDay(Utils.getCurrentCustomer().getID(), ABSDateUtils.getABSDayOfWeek(date), 1);
			WEBUtilities.sortCollection(stockCounts, "code");
			// The selection is cleared before rebuilding, so the rows are built per point rather
			// than taken from the old schedule.
			this.stockCountID = -1l;
			updateGridOnChangeStockCountSchedule(true);
		} catch (Exception ex) {
			Logger.log(ex);
		}
	}
	
	/**
	 * Ajax listener for the schedule selector; it always rebuilds with the chosen schedule rather
	 * than in date-change mode.
	 */
	public void updateGridOnChangeStockCountSchedule (AjaxBehaviorEvent e) {
		updateGridOnChangeStockCountSchedule(false);
	}
	
	public void updateGridOnChangeStockCountSchedule(boolean isFromDateChange) {
		Customer customer = Utils.getCurrentCustomer();
		try	{
			// A local list shadows the field and is published by setDips only after all rows are
			// built, so a failure leaves the previous rows.
			ArrayList<DepartmentStockForWeb> dips = new ArrayList<DepartmentStockForWeb>();
			// Server-built rows are used only for a chosen schedule outside a date change. For
			// example, ID 5 after a schedule change takes this path, while the same ID with
			// isFromDateChange true does not.
			if (stockCountID > 0 && isFromDateChange==false) {
				dips = ProxyAppServer.getInstance().getCustomerMgr(null).getAllActiveDistrPointsForCustWithAllocationStatus(customer.getID(), stockCountID, ABSDateUtils.fromDateToLong(new java.sql.Date(this.date.getTime())));
			}
			else {
				ArrayList<DistributionPoint> dipsWeb = ProxyAppServer.getInstance().getCustomerMgr(null).getAllActiveDistrPointsForCust(customer.getID(),Utils.getCurrentWebUser().getID());
				java.sql.Date sqlDate = new java.sql.Date(this.date.getTime()); 
				// A null or empty result from the server leaves the row list empty.
				if (dipsWeb != null && !dipsWeb.isEmpty()) {
					for (DistributionPoint d : dipsWeb)	{
						DepartmentStockForWeb dsw = new DepartmentStockForWeb();
						// The row ID reuses the distribution point ID.
						dsw.setID(d.getID());
						dsw.setDistributionPointID(d.getID());
						dsw.setDistributionNumber(d.getDistributionPointNumber());
						dsw.setDistributionDescription(d.getDescription());
						dsw.setDepartmentID(d.getDepartment().getID());
						dsw.setDepartmentNumber(d.getDepartment().getNumber());
						dsw.setDepartmentDescription(d.getDepartment().getDescription());
						dsw.setBulkDeliveriesDept(d.getDepartment().isBulkDeliveries());
						// A stock count ID of 0 is sent as -1, so 0 and -1 query the same way;
						// positive IDs pass unchanged.
						AllocationStatus as = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllocationStatusForConsumptionPoint(ABSDateUtils.fromDateToLong(sqlDate),stockCountID==0?-1:stockCountID,d.getID());
						// Status 1 reads as in progress and 2 as done; any other value, or no
						// status at all, reads as to do. The login name is empty when no user is
						// attached.
						if (as!=null) {
							dsw.setStatus(as.getStatus());
							if (dsw.getStatus() == 1) {
								dsw.setStatusDescription(Utils.translate("column.allocatedeliveries.statusInProgress"));
							}
							else if (dsw.getStatus() == 2) {
								dsw.setStatusDescription(Utils.translate("column.allocatedeliveries.statusDone"));
							}
							else {
								dsw.setStatusDescription(Utils.translate("column.allocatedeliveries.statusToDo"));
							}
							dsw.setWebUserLoginName(as.getWebUser()!=null ? as.getWebUser().getLoginName() : "");
						}
						else {
							dsw.setStatusDescription(Utils.translate("column.allocatedeliveries.statusToDo"));
							dsw.setWebUserLoginName("");
						}
						dips.add(dsw);
					}
				}
			}
			setDips(dips);
		}
		catch (Exception ex) {
			Logger.log(ex);
		}
	}
	
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public ArrayList<DepartmentStockForWeb> getDips() {
		return dips;
	}

	public void setDips(ArrayList<DepartmentStockForWeb> dips) {
		this.dips = dips;
	}

	public ArrayList<StockCountSchedule> getStockCounts() {
		return stockCounts;
	}

	public void setStockCounts(ArrayList<StockCountSchedule> stockCounts) {
		this.stockCounts = stockCounts;
	}

	public long getStockCountID() {
		return stockCountID;
	}

	public void setStockCountID(long stockCountID) {
		this.stockCountID = stockCountID;
	}

	@Override
	public void initSearchModel() {

	}

	@Override
	public String getExportFilename() {
		return "AllocateDeliveries";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prompt.allocatedeliveries.title");
	}
	
	/**
	 * Upper limit for the date: the ABS maximum date when the database code equals the KBR
	 * customer code, otherwise the current time.
	 */
	public Date getMaxDate() {
		if(CustomerCode.KBR.getCode().equals(ProxyAppServer.getInstance().getDatabaseCode())) {
			return new Date(ABSDateUtils.getABSMaxDate().getTime());
		}
		return new Date(System.currentTimeMillis());
	}
}
