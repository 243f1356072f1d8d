/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.InternetOrder (not served by any registry):
 * the count (and order) of one distribution point for one count date, with its lines.
 */
package obvatia.bl.delivery;

import java.sql.Time;
import java.util.List;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;

public class InternetOrder extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private java.sql.Date date;
    private DistributionPoint distributionPoint;
    private List<InternetOrderLine> internetOrderLines;
    private Time orderingDeadlineTime;
    private Time orderingExtendedDeadlineTime;
    private int status;
    private boolean orderYesterdayOrBefore;
    private boolean selected;
    private String statusText;
    private WEBUser webUser;
    /** Stand-in only: the count schedule the order was generated for. */
    private StockCountSchedule schedule;
    /** Stand-in only: the reference given when the order was confirmed. */
    private String reference;
    /** Stand-in only: the order was skipped (not counted). */
    private boolean skipped;

    public java.sql.Date getDate() {
        return date;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public List<InternetOrderLine> getInternetOrderLines() {
        return internetOrderLines;
    }

    public Time getOrderingDeadlineTime() {
        return orderingDeadlineTime;
    }

    public Time getOrderingExtendedDeadlineTime() {
        return orderingExtendedDeadlineTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isOrderYesterdayOrBefore() {
        return orderYesterdayOrBefore;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
