/*
 * Lists the stock count schedules of the customer held in the session. On construction it reads
 * the web user and the customer from the session. It then loads all their schedules through the
 * application server's stock counting manager, keyed by customer ID, the user's language ID and
 * the user ID. getSelectedStockCountLine later finds one of the loaded lines by schedule ID and
 * day ID.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class StockCountForm extends GenericForm<StockCountScheduleWeb> {

    private ArrayList<StockCountScheduleWeb> stockCounts;
    private StockCountScheduleWeb selectedStockLine;
    private boolean showStockSchedules;
    private boolean levelsSavedOK;

    @PostConstruct
    public void postConstruct() {
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");

        showStockSchedules = true;
        // The empty list is set before the call so that a failure leaves an empty list instead of
        // null. That includes a missing user or customer in the session, whose
        // NullPointerException is caught and logged below.
        stockCounts = new ArrayList<>();
        try {
            stockCounts = ProxyAppServer.getInstance().getStockCountingMgr(null).getAllSchedulesForCustomer(customer.getID(), webUser.getLanguage().getID(), webUser.getID());
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        return "StockCountSchedules";
    }

    @Override
    public String getExportTitle() {
        return "StockCountSchedules";
    }

    public ArrayList<StockCountScheduleWeb> getStockCounts() {
        return stockCounts;
    }

    public void setStockCounts(ArrayList<StockCountScheduleWeb> stockCounts) {
        this.stockCounts = stockCounts;
    }

    public StockCountScheduleWeb getSelectedStockLine() {
        return selectedStockLine;
    }

    public void setSelectedStockLine(StockCountScheduleWeb selectedStockLine) {
        this.selectedStockLine = selectedStockLine;
    }

    public boolean isShowStockSchedules() {
        return showStockSchedules;
    }

    public void setShowStockSchedules(boolean showStockSchedules) {
        this.showStockSchedules = showStockSchedules;
    }

    public boolean isLevelsSavedOK() {
        return levelsSavedOK;
    }

    public void setLevelsSavedOK(boolean levelsSavedOK) {
        this.levelsSavedOK = levelsSavedOK;
    }

    /**
     * Lines are identified by the pair of schedule ID and count day ID. The search returns the
     * first line matching both, or null if the list is null (a manager call that returned null) or
     * nothing matches.
     */
    public StockCountScheduleWeb getSelectedStockCountLine(long selectedStockCountID, long countDayID) {
        if (stockCounts == null) {
            return null;
        }
        for (int i = 0; i < stockCounts.size(); i++) {
            StockCountScheduleWeb stock = stockCounts.get(i);
            if ((stock.getScheduleID() == selectedStockCountID) && (stock.getDayID() == countDayID)) {
                return stock;
            }
        }
        return null;
    }
}
