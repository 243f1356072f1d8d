/*
 * A view-scoped JSF bean that holds the distribution points the current customer and web user can
 * sequence products for, and which of them is current. On construction it first tries to restore
 * both from flash attributes passed from another view. It reuses them only when the flash list is
 * non-empty and a current point is present; otherwise it loads the active distribution points from
 * the application server, using the customer and web user stored in the HTTP session. Static
 * helpers find a point by ID or the point that follows a given ID, and instance wrappers apply
 * them to the held list.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class ProductSequenceForm extends GenericForm<DistributionPoint> implements IProductSequenceForm {

	private List<DistributionPoint> distributionPoints;
	private DistributionPoint currentDistribPoint;

	@PostConstruct
	public void postConstruct() {

		// Starts as an empty list so the getter never returns null, even if the server load below
		// fails.
		distributionPoints = new ArrayList<>();

		List<DistributionPoint> dips = (List) Faces.getFlashAttribute("productSequence-distribPoints");
		DistributionPoint dip = (DistributionPoint) Faces.getFlashAttribute("productSequence-currentDistribPoint");

		if (dips != null && !dips.isEmpty() && dip != null) {

			distributionPoints = dips;
			// The flash copy of the current point is not kept as is; it is resolved by ID against
			// the restored list, so the current point is an element of distributionPoints, or null
			// if no element has that ID.
			currentDistribPoint = findDistributionPointById(dip.getID());

		} else {
			// Reached when either flash attribute is missing or the list is empty;
			// currentDistribPoint then stays null.
			initDepartments();
		}
	}

	public void initDepartments() {

		Logger.debug("\tinitDepartments");

		final HttpSession session = Utils.getSession();

		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		try {

			// A missing "customer" or "webuser" session attribute throws a NullPointerException
			// here, which the catch below reports like any server failure.
			ArrayList<DistributionPoint> distribPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllActiveDistrPointsForCust(customer.getID(), webUser.getID(), false, true);
			setDistributionPoints(distribPoints);
		} catch (Exception ex) {
			Logger.log("", ex);
			// On failure distributionPoints keeps its previous value; when called from
			// postConstruct, that is the empty list.
			WEBUtilities.handleException("Product Sequence init action", ex, FacesContext.getCurrentInstance());
		}

	}

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "ProductSequence";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prodSeq.title");
	}

	public List<DistributionPoint> getDistributionPoints() {
		return distributionPoints;
	}

	public void setDistributionPoints(List<DistributionPoint> distributionPoints) {
		this.distributionPoints = distributionPoints;
	}

	public DistributionPoint getCurrentDistribPoint() {
		return currentDistribPoint;
	}

	public void setCurrentDistribPoint(DistributionPoint currentDistribPoint) {
		this.currentDistribPoint = currentDistribPoint;
	}

	/**
	 * Linear search that returns the first point with a matching ID, or null when the list is null
	 * or nothing matches.
	 */
	public static DistributionPoint findDistributionPointById(long id, List<DistributionPoint> dips) {

		if (dips != null) {
			for (DistributionPoint dp : dips) {

				if (dp.getID() == id) {
					return dp;
				}
			}
		}

		return null;
	}

	public DistributionPoint findDistributionPointById(long id) {
		return findDistributionPointById(id, this.distributionPoints);
	}

	public DistributionPoint findNextDistributionPoint() {

		// -1 stands for "no current point", which the static overload treats as the start of the
		// list.
		long id = -1;

		if (currentDistribPoint != null) {
			id = currentDistribPoint.getID();
		}

		return findNextDistributionPoint(id, this.distributionPoints);
	}

	/**
	 * Returns the element after the first one with the given ID. Example with IDs [5, 8, 9]: id 8
	 * gives 9, id 9 gives null because it is the last, id 7 gives null because it is not found,
	 * and id 0 or -1 gives 5. A null or empty list gives null.
	 */
	public static DistributionPoint findNextDistributionPoint(long id, List<DistributionPoint> distributionPoints) {

		if (distributionPoints != null && !distributionPoints.isEmpty()) {

			if (id <= 0) {
				return distributionPoints.get(0);
			}

			boolean found = false;
			Iterator<DistributionPoint> it = distributionPoints.iterator();
			DistributionPoint dp;
			while (it.hasNext()) {

				dp = it.next();

				if (found) {
					return dp;
				}

				if (dp.getID() == id) {
					found = true;
				}
			}
		}

		return null;
	}
}
