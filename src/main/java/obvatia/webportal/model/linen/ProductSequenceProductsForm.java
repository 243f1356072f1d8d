/*
 * A view-scoped bean for the products page of one distribution point. On construction it reads
 * three flash attributes: the distribution point list, the current point and the next point. It
 * then loads the product sequence records of the current point from the application server. Each
 * record is wrapped in two separate ProductSequenceBean objects: one goes into products, the list
 * the page edits, and the other into originalData, which is kept apart from the edited list. The
 * Next button state follows from whether a next point was passed.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;
import org.primefaces.component.orderlist.OrderList;

@Named
@ViewScoped
public class ProductSequenceProductsForm extends GenericForm<ProductSequenceBean> {

	private List<ProductSequenceBean> products = new ArrayList<>();
	private List<ProductSequenceBean> originalData = new ArrayList<>();
	/**
	 * Holds a bound PrimeFaces OrderList component; marked transient so it is left out when the
	 * view-scoped bean is serialized.
	 */
	private transient OrderList bindedList;
	private boolean nextButonDisabled = false;
	private List<DistributionPoint> distributionPoints;
	private DistributionPoint currentDistribPoint;
	private DistributionPoint nextDistribPoint;
	/**
	 * Boxed and null until populate copies the current web user's setting into it.
	 */
	private Boolean productDescriptionOnly;

	public Boolean getProductDescriptionOnly() {
		return productDescriptionOnly;
	}

	public void setProductDescriptionOnly(Boolean productDescriptionOnly) {
		this.productDescriptionOnly = productDescriptionOnly;
	}

	@PostConstruct
	private void postConstruct() {

		Logger.debug("ProductSequenceProductsForm init " + this);

		try {

			List<DistributionPoint> dips = (List) Faces.getFlashAttribute("productSequence-distribPoints");
			DistributionPoint dip = (DistributionPoint) Faces.getFlashAttribute("productSequence-currentDistribPoint");
			DistributionPoint nextDip = (DistributionPoint) Faces.getFlashAttribute("productSequence-nextDistribPoint");

			// Each missing flash value is logged as -1, so a log line shows which of the three was
			// absent.
			Logger.debug("GET DIPS "
					+ (dips == null ? -1 : dips.size())
					+ " CDIP : "
					+ (dip == null ? -1 : dip.getID())
					+ " NDIP : "
					+ (nextDip == null ? -1 : nextDip.getID())
			);

			// All three values may be null when the page is opened without flash data; populate
			// then leaves both product lists empty.
			setDistributionPoints(dips);
			setCurrentDistribPoint(dip);
			setNextDistribPoint(nextDip);
			// The Next button is disabled exactly when no next point was passed.
			setNextButonDisabled(nextDip == null);
			populate(dip);

		} catch (Exception e) {

			Logger.log("", e);
			// The setters above have already run, so the distribution point fields keep their
			// values even if populate fails.
			WEBUtilities.handleException("Display ProductSequenceProducts form", e, FacesContext.getCurrentInstance());
		}

	}

	/**
	 * Without a point, or when the server returns null, both lists are replaced by empty lists.
	 * productDescriptionOnly is refreshed from the web user in every case.
	 */
	public void populate(DistributionPoint dip) throws Exception {

		WEBUser webUser = Utils.getCurrentWebUser();

		ArrayList<ProductListPerDistributionPoint> prods = null;

		if (dip != null) {
			prods = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductSequencesForWeb(dip.getID(), Utils.getWebLanguagesDTO());
		}

		if (prods == null) {
			prods = new ArrayList<>();
		}

		ArrayList<ProductSequenceBean> newData = new ArrayList<>(prods.size());
		// This local list shadows the field of the same name and is stored through setOriginalData
		// below.
		ArrayList<ProductSequenceBean> originalData = new ArrayList<>(prods.size());

		productDescriptionOnly = webUser.isProductDescriptionOnly();

		for (ProductListPerDistributionPoint p : prods) {

			// Two distinct beans are built from each record, so reordering or replacing entries in
			// products leaves the order and entries of originalData unchanged.
			newData.add(new ProductSequenceBean(p, webUser));
			originalData.add(new ProductSequenceBean(p, webUser));
		}

		setProducts(newData);
		setOriginalData(originalData);
	}

	public List<ProductSequenceBean> getProducts() {
		return products;
	}

	public void setProducts(List<ProductSequenceBean> products) {
		this.products = products;
	}

	public List<ProductSequenceBean> getOriginalData() {
		return originalData;
	}

	public void setOriginalData(List<ProductSequenceBean> originalData) {
		this.originalData = originalData;
	}

	public boolean isNextButonDisabled() {
		return nextButonDisabled;
	}

	public void setNextButonDisabled(boolean nextButonDisabled) {
		this.nextButonDisabled = nextButonDisabled;
	}

	public DistributionPoint getCurrentDistribPoint() {
		return currentDistribPoint;
	}

	public void setCurrentDistribPoint(DistributionPoint currentDistribPoint) {
		this.currentDistribPoint = currentDistribPoint;
	}

	public DistributionPoint getNextDistribPoint() {
		return nextDistribPoint;
	}

	public void setNextDistribPoint(DistributionPoint nextDistribPoint) {
		this.nextDistribPoint = nextDistribPoint;
	}

	public List<DistributionPoint> getDistributionPoints() {
		return distributionPoints;
	}

	public void setDistributionPoints(List<DistributionPoint> distributionPoints) {
		this.distributionPoints = distributionPoints;
	}

	public OrderList getBindedList() {
		return bindedList;
	}

	public void setBindedList(OrderList bindedList) {
		this.bindedList = bindedList;
	}

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "ProductSequence-Products";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prodSeq.products");
	}

	@Override
	public boolean isTableStateRestore() {
		return false;
	}

}
