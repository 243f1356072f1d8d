/*
 * Holds a cascading choice of product, size and finishing method for a customer at an allocation
 * date. initProductDetails loads the active products and picks the first one, then loads that
 * product's sizes and picks the first, then loads the finishing methods for that pair and picks
 * the first. initSize restarts the cascade from the sizes of the current productID, and initFM
 * reloads only the finishing methods. At each level, an empty or null list sets that ID and every
 * ID below it to -1 and clears the lower lists. A ServerArchipelException is logged rather than
 * rethrown.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.AllocationTransaction;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ProductForm
		extends
		GenericForm<AllocationTransaction> {

	/**
	 * Date used for every lookup; it is converted to java.sql.Date and then to a long through
	 * ABSDateUtils before each call.
	 */
	private java.util.Date allocationDate;
	private long productID;
	private long sizeID;
	private long fmID;
	private ArrayList<Product> products;
	private ArrayList<ProductSize> sizes;
	private ArrayList<FinishingMethod> fms;
	/**
	 * Passed as is to getAllActiveProducts; starts empty in init.
	 */
	private ArrayList<Long> productIDs;
	private String productDesc;
	private String sizeDesc;
	private String fmDesc;
	/**
	 * Only stored and exposed through getAtList and setAtList; none of the methods here fill it.
	 */
	private ArrayList<AllocationTransaction> atList;

	@PostConstruct
	public void init() {
		// Defaults to the moment the view is created.
		allocationDate = new java.util.Date(System.currentTimeMillis());
		// -1 marks "nothing selected" for each of the three IDs; the init methods fall back to it
		// whenever a list comes back empty.
		productID = -1;
		sizeID = -1;
		fmID = -1;
		products = new ArrayList<Product>();
		sizes = new ArrayList<ProductSize>();
		fms = new ArrayList<FinishingMethod>();
		productIDs = new ArrayList<Long>();
		atList = new ArrayList<AllocationTransaction>();
	}

	public void initProductDetails() {
		Language webUserLanguage = Utils.getCurrentWebUserLanguage();
		Customer customer = Utils.getCurrentCustomer();
		java.sql.Date date = new java.sql.Date(allocationDate.getTime());
		try {
			products = ProxyAppServer
					.getInstance()
					.getGarmentMgr(null)
					.getAllActiveProducts(customer.getID(),
							webUserLanguage.getID(),
							ABSDateUtils.fromDateToLong(date), productIDs);
		} catch (ServerArchipelException e1) {
			// On failure products is not reassigned, so the check below works on whatever list was
			// held before the call.
			Logger.log("", e1);
		}
		// Choosing the first product drives the whole cascade. For example, products [12, 15] sets
		// productID 12, then sizes for 12 are loaded, then finishing methods for 12 and the first
		// size.
		if (products != null && !products.isEmpty()) {
			productID = products.get(0).getID();
			try {
				sizes = ProxyAppServer
						.getInstance()
						.getGarmentMgr(null)
						.getAllSizesForProduct(customer.getID(), productID,
								Utils.getWebLanguagesDTO(),
								ABSDateUtils.fromDateToLong(date));
			} catch (ServerArchipelException e1) {
				Logger.log("", e1);
			}
			if (sizes != null && !sizes.isEmpty()) {
				sizeID = sizes.get(0).getID();
				try {
					fms = ProxyAppServer
							.getInstance()
							.getGarmentMgr(null)
							.getAllFMsForProduct(customer.getID(), productID,
									sizeID, Utils.getWebLanguagesDTO(),
									ABSDateUtils.fromDateToLong(date));
				} catch (ServerArchipelException e1) {
					Logger.log("", e1);
				}
				if (fms != null && !fms.isEmpty()) {
					fmID = fms.get(0).getID();
				} else {
					fmID = -1;
				}
			} else {
				// No sizes for the chosen product, so the finishing-method level is cleared too,
				// keeping fmID consistent with sizeID.
				sizeID = -1;
				fmID = -1;
				fms = new ArrayList<FinishingMethod>();
			}
		} else {
			// No active products, so all three IDs fall back to -1 and both dependent lists are
			// emptied.
			productID = -1;
			sizeID = -1;
			fmID = -1;
			sizes = new ArrayList<ProductSize>();
			fms = new ArrayList<FinishingMethod>();
		}
	}

	/**
	 * Relies on productID already being set, for example through setProductID. It refreshes sizes
	 * and finishing methods and resets both selections to the first entry, or to -1 when a list is
	 * empty.
	 */
	public void initSize() {
		Customer customer = Utils.getCurrentCustomer();
		java.sql.Date date = new java.sql.Date(allocationDate.getTime());
		// Fetched once here and reused for both lookups, whereas initProductDetails and initFM
		// fetch it per call.
		WebLanguagesDTO languages = Utils.getWebLanguagesDTO();
		try {
			sizes = ProxyAppServer
					.getInstance()
					.getGarmentMgr(null)
					.getAllSizesForProduct(customer.getID(), productID,
							languages, ABSDateUtils.fromDateToLong(date));
		} catch (ServerArchipelException e1) {
			Logger.log("", e1);
		}
		if (sizes != null && !sizes.isEmpty()) {
			sizeID = sizes.get(0).getID();
			try {
				fms = ProxyAppServer
						.getInstance()
						.getGarmentMgr(null)
						.getAllFMsForProduct(customer.getID(), productID,
								sizeID, languages,
								ABSDateUtils.fromDateToLong(date));
			} catch (ServerArchipelException e1) {
				Logger.log("", e1);
			}
			if (fms != null && !fms.isEmpty()) {
				fmID = fms.get(0).getID();
			} else {
				fmID = -1;
			}
		} else {
			sizeID = -1;
			fmID = -1;
			fms = new ArrayList<FinishingMethod>();
		}
	}

	/**
	 * Uses the current productID and sizeID without checking them, so with -1 values the result
	 * depends on the garment manager.
	 */
	public void initFM() {
		java.sql.Date date = new java.sql.Date(allocationDate.getTime());
		try {
			fms = ProxyAppServer
					.getInstance()
					.getGarmentMgr(null)
					.getAllFMsForProduct(Utils.getCurrentCustomer().getID(),
							productID, sizeID, Utils.getWebLanguagesDTO(),
							ABSDateUtils.fromDateToLong(date));
		} catch (ServerArchipelException e1) {
			Logger.log("", e1);
		}
		if (fms != null && !fms.isEmpty()) {
			fmID = fms.get(0).getID();
		} else {
			fmID = -1;
		}
	}

	/**
	 * @return the productID
	 */
	public long getProductID() {
		return productID;
	}

	/**
	 * @param productID
	 *            the productID to set
	 */
	public void setProductID(long productID) {
		this.productID = productID;
	}

	/**
	 * @return the sizeID
	 */
	public long getSizeID() {
		return sizeID;
	}

	/**
	 * @param sizeID
	 *            the sizeID to set
	 */
	public void setSizeID(long sizeID) {
		this.sizeID = sizeID;
	}

	/**
	 * @return the fmID
	 */
	public long getFmID() {
		return fmID;
	}

	/**
	 * @param fmID
	 *            the fmID to set
	 */
	public void setFmID(long fmID) {
		this.fmID = fmID;
	}

	/**
	 * @return the products
	 */
	public ArrayList<Product> getProducts() {
		return products;
	}

	/**
	 * @param products
	 *            the products to set
	 */
	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}

	/**
	 * @return the sizes
	 */
	public ArrayList<ProductSize> getSizes() {
		return sizes;
	}

	/**
	 * @param sizes
	 *            the sizes to set
	 */
	public void setSizes(ArrayList<ProductSize> sizes) {
		this.sizes = sizes;
	}

	/**
	 * @return the fms
	 */
	public ArrayList<FinishingMethod> getFms() {
		return fms;
	}

	/**
	 * @param fms
	 *            the fms to set
	 */
	public void setFms(ArrayList<FinishingMethod> fms) {
		this.fms = fms;
	}

	/**
	 * @return the allocationDate
	 */
	public java.util.Date getAllocationDate() {
		return allocationDate;
	}

	/**
	 * @param allocationDate
	 *            the allocationDate to set
	 */
	public void setAllocationDate(Date allocationDate) {
		this.allocationDate = allocationDate;
	}

	/**
	 * @return the productIDs
	 */
	public ArrayList<Long> getProductIDs() {
		return productIDs;
	}

	/**
	 * @param productIDs
	 *            the productIDs to set
	 */
	public void setProductIDs(ArrayList<Long> productIDs) {
		this.productIDs = productIDs;
	}

	/**
	 * @return the productDesc
	 */
	public String getProductDesc() {
		return productDesc;
	}

	/**
	 * @param productDesc
	 *            the productDesc to set
	 */
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	/**
	 * @return the sizeDesc
	 */
	public String getSizeDesc() {
		return sizeDesc;
	}

	/**
	 * @param sizeDesc
	 *            the sizeDesc to set
	 */
	public void setSizeDesc(String sizeDesc) {
		this.sizeDesc = sizeDesc;
	}

	/**
	 * @return the fmDesc
	 */
	public String getFmDesc() {
		return fmDesc;
	}

	/**
	 * @param fmDesc
	 *            the fmDesc to set
	 */
	public void setFmDesc(String fmDesc) {
		this.fmDesc = fmDesc;
	}

	public ArrayList<AllocationTransaction> getAtList() {
		return atList;
	}

	public void setAtList(ArrayList<AllocationTransaction> atList) {
		this.atList = atList;
	}

	/**
	 * Left empty: this form builds no search model.
	 */
	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		// Export filename and title share the same fixed text.
		return "AllocationTransactionDialog";
	}

	@Override
	public String getExportTitle() {
		return "AllocationTransactionDialog";
	}
}
