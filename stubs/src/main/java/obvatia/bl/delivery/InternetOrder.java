/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.InternetOrder (not served by any registry).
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

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
