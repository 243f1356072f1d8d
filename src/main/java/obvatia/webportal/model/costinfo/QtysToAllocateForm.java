/*
 * Backs a view-scoped JSF screen that moves allocation quantities from a source distribution point
 * to a destination point on one allocation date. initForAllocateQtys reads flash values, picks a
 * source and a destination, then loads the rows from the delivery manager; the change and render
 * handlers rebuild the source and destination choice lists whenever either side changes.
 * Destination lists come from the dips of AllocateDeliveriesForm, while source lists come from the
 * session department list and the customer manager. Saving sends the rows to the web portal
 * manager; saveQtysAndMoveNext then steps to the next open dip. ProductForm holds the product
 * picker state, which is refreshed after each reload.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.AllocationTransaction;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.PrimeFaces;
import org.primefaces.component.datatable.DataTable;
import org.primefaces.component.inputtext.InputText;

/**
 * View scope keeps these fields alive across the Ajax calls of one view, so the chosen pair and
 * the loaded rows persist between handler invocations.
 */
@Named
@ViewScoped
public class QtysToAllocateForm extends GenericForm<DepartmentStockForWeb> {
	/**
	 * When the flash carries distribPointID, initForAllocateQtys replaces this injected instance
	 * with the one from the flash. Its getDips() feeds every destination list, and its date and
	 * stock count ID go into every server call made here.
	 */
	@Inject
	private AllocateDeliveriesForm allocateDeliveriesForm;

	/**
	 * Shared product picker: this bean sets its allocation date, product IDs and product list, and
	 * reads back the selected product, size and finishing method IDs.
	 */
	@Inject
	private ProductForm productForm;

	/**
	 * Destination point; together with fromDistribPointID it forms the pair used for loading and
	 * for saving, and the handlers work to keep the two sides from naming the same department and
	 * point.
	 */
	private long toDistribPointID;

	private long toDepartmentID;

	private long fromDistribPointID;

	private long fromDepID;

	/**
	 * The number and description fields of both sides exist only for display and are refreshed by
	 * setDepAndCP, by init and by saveQtysAndMoveNext.
	 */
	private long fromDistribPointNumber;
	
	private String fromDistribPointDesc;

	private long fromDepNumber;

	private String fromDepDesc;

	private long toDistribPointNumber;

	private String toDistribPointDesc;

	private long toDepNumber;

	private String toDepDesc;

	/**
	 * Set by updateChangeFromConsump and setChangeFromConsump, cleared by setChangeToConsump;
	 * inside this class it is read only through its getter.
	 */
	private boolean changeFromConsumpPoint;

	/**
	 * True only when the dip after the destination exists and has status 0 or 1.
	 */
	private boolean hasNextDistribPoint;

	/**
	 * Source department choices, copied from the session list or rebuilt from the dips, minus
	 * whatever a handler removes.
	 */
	private ArrayList<Department> fromDepartments;

	/**
	 * Source point choices, fetched from the customer manager for a whole department or built from
	 * the dips.
	 */
	private ArrayList<DistributionPoint> fromDistribPoints;

	/**
	 * Destination department choices, built only from the dips.
	 */
	private ArrayList<Department> departments;

	/**
	 * Destination point choices built from the dips; this list is also passed to
	 * processReallocateWeb on save.
	 */
	private ArrayList<DistributionPoint> distribPoints;

	/**
	 * Rows shown in the data table. Each reload replaces the list, addProduct appends to it, and
	 * calculateRequired edits rows by table index; it stays null if init returns early.
	 */
	private ArrayList<AllocationTransaction> qtystoallocate;

	/**
	 * Default label, replaced by a schedule description when the stock count ID matches a
	 * schedule.
	 */
	private String scheduleDesc = Utils.translate("column.allocatedeliveries.allDepartments");

	/**
	 * Null whenever the current source and destination differ; otherwise holds the localized
	 * warning shown in the dialog.
	 */
	private String sourceEqualToDestinationWarning;

	private DepartmentStockForWeb departmentStockForWeb;

	/**
	 * Starts true and is cleared only when the stock count ID matches a schedule.
	 */
	private boolean showUsage;
	
	/**
	 * Runs once per view. Without the distribPointID flash value, the IDs keep their zero defaults
	 * and only the dip scan, the row load and the picker refresh run. A session customer must be
	 * present, because its ID is read with no null check.
	 */
	@PostConstruct
	public void initForAllocateQtys() {
		
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");

		// distribPointID is the gate, and the other flash values (allocateDeliveriesForm,
		// departmentID, allocationDate, allocationSchedule) are read on the assumption that they
		// were put in alongside it.
		if (Faces.getFlashAttribute("distribPointID") != null) {
			allocateDeliveriesForm = (AllocateDeliveriesForm) Faces.getFlashAttribute("allocateDeliveriesForm");
			// The casts unbox the Long values stored in the flash.
			toDistribPointID = (long) Faces.getFlashAttribute("distribPointID");
			toDepartmentID = (long) Faces.getFlashAttribute("departmentID");
			Date allocationDate = (Date) Faces.getFlashAttribute("allocationDate");
			// Copying the date onto the form makes every later server call in this bean use the
			// same allocation date.
			allocateDeliveriesForm.setDate(allocationDate);
			departmentStockForWeb = new DepartmentStockForWeb();
			showUsage = true;
	
			long stockCountID = (long) Faces.getFlashAttribute("allocationSchedule");
			allocateDeliveriesForm.setStockCountID(stockCountID);
			
			// A schedule whose ID equals the stock count ID supplies the header text and hides
			// usage. For example, ID 0 with no schedule of ID 0 keeps the "all departments" label
			// and leaves showUsage true.
			for (StockCountSchedule scs : allocateDeliveriesForm.getStockCounts()) {
				if (scs.getID() == allocateDeliveriesForm.getStockCountID()) {
					setScheduleDesc(scs.getDescription());
					showUsage = false;
					break;
				}
			}
	
			if (!allocateDeliveriesForm.getDips().isEmpty() && allocateDeliveriesForm.getDips() != null) {
			
				boolean found = false;
				
				departments = new ArrayList<>();
				distribPoints = new ArrayList<>();
		
				fromDepartments = new ArrayList<>();
				fromDistribPoints = new ArrayList<>();
		
				// Works on a copy of the session list, so later removals do not alter the session
				// attribute.
				fromDepartments = getAllDepartmentsForUserAndCustomer();
				
				// The first bulk-delivery department becomes the source
				for (int i = 0; i < fromDepartments.size(); i++) {
					Department d = fromDepartments.get(i);
		
					if (!d.isBulkDeliveries()) {
						continue;
					}
		
					// Departments are scanned in session-list order, and only the first bulk
					// department is used; if none is a bulk department, found stays false.
					fromDepID = d.getID();
					fromDepNumber = d.getNumber();
					fromDepDesc = d.getDescription();
					ArrayList<DistributionPoint> distribPointsForSourceDepart = fetchAllDistribPointsForDepartment(fromDepID);
		
					// Both branches take element 0. With more than one point, the list is first
					// sorted by the comparator that DistributionPoint itself provides, so the
					// source is the first point in that order.
					if (distribPointsForSourceDepart.size() == 1) {
						fromDistribPointID = distribPointsForSourceDepart.get(0).getID();
						fromDistribPointNumber = distribPointsForSourceDepart.get(0).getDistributionPointNumber();
						fromDistribPointDesc = distribPointsForSourceDepart.get(0).getDescription();
						found = true;
					} else {
						Collections.sort(distribPointsForSourceDepart, new DistributionPoint());
						fromDistribPointID = distribPointsForSourceDepart.get(0).getID();
						fromDistribPointNumber = distribPointsForSourceDepart.get(0).getDistributionPointNumber();
						fromDistribPointDesc = distribPointsForSourceDepart.get(0).getDescription();
						found = true;
						
					}
					
					// The break stops the scan after the first bulk department, so the remaining
					// departments are never examined.
					fromDistribPoints.addAll(distribPointsForSourceDepart);
					break;
				}
		
				// The fallback source is the first dip, and its department's points are fetched
				// from the customer manager.
				if (!found) {
					fromDepID = allocateDeliveriesForm.getDips().get(0).getDepartmentID();
					fromDepNumber = allocateDeliveriesForm.getDips().get(0).getDepartmentNumber();
					fromDepDesc = allocateDeliveriesForm.getDips().get(0).getDepartmentDescription();
					fromDistribPointID = allocateDeliveriesForm.getDips().get(0).getDistributionPointID();
					fromDistribPointNumber = allocateDeliveriesForm.getDips().get(0).getDistributionNumber();
					fromDistribPointDesc = allocateDeliveriesForm.getDips().get(0).getDistributionDescription();
					fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);
				}
		
				// Destination departments are the distinct runs of departments in the dips, as
				// produced by getAllDepartmentsFromDips.
				departments.addAll(getAllDepartmentsFromDips());
		
				distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
		
				// The flash department ID is looked up among the dip departments to fill the
				// destination header.
				Department dep = getDepartmentByID(toDepartmentID, departments);
				toDepNumber = dep.getNumber();
				toDepDesc = dep.getDescription();
				
				// An identical source and destination opens the warning dialog and adjusts the
				// lists. The return then skips the next-dip scan, the row load and the picker
				// refresh, so qtystoallocate stays null.
				if (fromDepID == toDepartmentID && fromDistribPointID == toDistribPointID) {
					DistributionPoint tempDP = getDistributionPointByID(toDistribPointID, distribPoints);
					toDistribPointNumber = tempDP.getDistributionPointNumber();
					toDistribPointDesc = tempDP.getDescription();
					
					setSourceEqualToDestinationWarning(
							Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
									"column.allocatedeliveries.changeDepCP", null,
									FacesContext.getCurrentInstance().getViewRoot().getLocale()));
					
					PrimeFaces.current().executeScript("PF('changeDepCPWarningDlg').show()");
					setValuesIfSourceEqualsDest();
					return;
				}
		
				setSourceEqualToDestinationWarning(null);
				// dp comes from the source list, while the destination list holds separate objects
				// built from the dips. The removal below therefore matches through
				// DistributionPoint.equals.
				DistributionPoint dp = getDistributionPointByID(fromDistribPointID, fromDistribPoints);
				
				// Allocation DP list
				distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
				distribPoints.remove(dp);
				
				// When the only destination point was the source, the destination moves to the
				// first dip department other than the source department, and its points are
				// reloaded.
				if (distribPoints.isEmpty()) {
					Department de = getDepartmentByID(fromDepID, fromDepartments);
					departments.clear();
					departments.addAll(getAllDepartmentsFromDips());
					departments.remove(de);

					toDepartmentID = departments.get(0).getID();
					toDepNumber = departments.get(0).getNumber();
					toDepDesc = departments.get(0).getDescription();

					distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
				}

				// A destination equal to the source is replaced by the first remaining destination
				// point; otherwise only its display fields are filled from the list.
				if (toDistribPointID == fromDistribPointID) {
					toDistribPointID = distribPoints.get(0).getID();
					toDistribPointNumber = distribPoints.get(0).getDistributionPointNumber();
					toDistribPointDesc = distribPoints.get(0).getDescription();
				} else {
					DistributionPoint d = getDistributionPointByID(toDistribPointID, distribPoints);
					toDistribPointNumber = d.getDistributionPointNumber();
					toDistribPointDesc = d.getDescription();
				}

				// Taking the destination point out of the source choices keeps the user from
				// picking the same point on both sides.
				if (fromDistribPoints.contains(getDistributionPointByID(toDistribPointID, distribPoints))) {
					fromDistribPoints.remove(getDistributionPointByID(toDistribPointID, distribPoints));
				}
				
				// Once no source point remains, the source departments are reset from the session
				// list without the current source department.
				if(fromDistribPoints.isEmpty() || fromDistribPoints == null) {
					fromDepartments.clear();
					fromDepartments.addAll(getAllDepartmentsForUserAndCustomer());
					fromDepartments.remove(getDepartmentByID(fromDepID, fromDepartments));
				}
				
				// If the destination list is still empty, the source departments drop the
				// destination department and the source points are refetched for fromDepID.
				if (distribPoints.isEmpty()) {
					fromDepartments = getAllDepartmentsForUserAndCustomer();
					fromDepartments.remove(getDepartmentByID(toDepartmentID, departments));
					fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);
				}
			}
			
		}
		
		// Locates the destination among the dips and sets the flag when the next dip is open. For
		// example, dips [point 5, point 7 with status 1] and destination 5 give true. With
		// destination 7 there is no next dip, so the flag keeps its default false.
		for (int i = 0; i < allocateDeliveriesForm.getDips().size(); i++) {
			DepartmentStockForWeb dsw = allocateDeliveriesForm.getDips().get(i);
			if (dsw.getDistributionPointID() == toDistribPointID) {

				if (i < allocateDeliveriesForm.getDips().size() - 1) {
					DepartmentStockForWeb dswNew = allocateDeliveriesForm.getDips().get(i + 1);

					if (dswNew.getStatus() == 0 || dswNew.getStatus() == 1) {
						// Inside this branch the condition was already checked above, so the
						// assignment always stores true.
						hasNextDistribPoint = i < allocateDeliveriesForm.getDips().size() - 1;
						break;
					}
				}
			}
		}
		// Loads the rows for the pair chosen above.
		fillQtysToAllocate(customer.getID());

		// Rebuilds the picker from the rows just loaded, so this call must follow the load.
		enableAddProductLink();

	}

	/**
	 * Sets the warning and returns true when the two sides coincide. It does not clear a warning
	 * left from an earlier call.
	 */
	public boolean check() {
		
		if (fromDepID == toDepartmentID && fromDistribPointID == toDistribPointID) {
			setSourceEqualToDestinationWarning(
					Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
							"column.allocatedeliveries.changeDepCP", null,
							FacesContext.getCurrentInstance().getViewRoot().getLocale()));
			return true;
		}
		return false;
	}
	
	/**
	 * Appends the IDs of the current rows to ProductForm's list without clearing it first, then
	 * asks ProductForm to load the details for the allocation date.
	 */
	public void initProducts() {
		java.sql.Date date = new java.sql.Date(allocateDeliveriesForm.getDate().getTime());

		productForm.setAllocationDate(date);
		qtystoallocate.forEach(at -> productForm.getProductIDs().add(at.getProduct().getID()));

		productForm.initProductDetails();
	}

	/**
	 * Ajax listener form that delegates to the no-argument handler.
	 */
	public void changeFromDepartConsumpPoint(AjaxBehaviorEvent e) {
		changeFromDepartConsumpPoint();
	}
	
	/**
	 * Runs after JSF has bound the newly chosen fromDepID and fromDistribPointID. setDepAndCP
	 * looks the new source up in the freshly fetched lists, so the chosen point has to be among
	 * the points of that department.
	 */
	public void changeFromDepartConsumpPoint() {
		
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");

		fromDepartments = getAllDepartmentsForUserAndCustomer();
		fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);

		setDepAndCP(true);
		
		// With a clash, the source choices are pruned and the dialog is shown. Returning early
		// keeps the rows of the previous pair.
		if (fromDepID == toDepartmentID && fromDistribPointID == toDistribPointID) {
			
			setSourceEqualToDestinationWarning(
					Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
							"column.allocatedeliveries.changeDepCP", null,
							FacesContext.getCurrentInstance().getViewRoot().getLocale()));
			
			// With several source points, only the destination point is dropped (it is looked up
			// in the destination list, removed via equals). Otherwise the whole source department
			// is dropped and the points of the first remaining department are shown.
			if(fromDistribPoints.size() > 1  && !fromDistribPoints.isEmpty() && fromDistribPoints != null) {
				fromDistribPoints.remove(getDistributionPointByID(toDistribPointID, distribPoints));
			}else {			
				fromDepartments.remove(getDepartmentByID(fromDepID, fromDepartments));						
				fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepartments.get(0).getID());
			}

			PrimeFaces.current().executeScript("PF('changeDepCPWarningDlg').show()");
			return;
		}

		setSourceEqualToDestinationWarning(null);

		// With one source point, the destination departments are rebuilt from the dips without the
		// source department, and the destination points are refetched.
		if (fromDistribPoints.size() == 1) {
			departments = getAllDepartmentsFromDips();
			departments.remove(getDepartmentByID(fromDepID, fromDepartments));
			distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
			
		} else if (fromDepID == toDepartmentID) {
			
			// When both sides share a department, the source point leaves the destination choices.
			// If that empties the list, the destination departments are rebuilt without the
			// destination department and the points are reloaded.
			DistributionPoint dpToExtract = getDistributionPointByID(fromDistribPointID, fromDistribPoints);
			
			if (distribPoints.contains(dpToExtract))
				distribPoints.remove(dpToExtract);

			if (distribPoints.isEmpty()) {

				departments = getAllDepartmentsFromDips();
				departments.remove(getDepartmentByID(toDepartmentID, departments));
				distribPoints = fetchDistribPointsForDepartment(toDepartmentID);

			}

		}
		// Reloads the rows and the picker for the new pair.
		fillQtysToAllocate(customer.getID());

		enableAddProductLink();

	}

	/**
	 * setDepAndCP runs before distribPoints is refetched, so the new destination is looked up in
	 * the list that was shown to the user. The source lists are then rebuilt from the dips rather
	 * than from the session.
	 */
	public void changeToDepartConsumpPoint() {
		
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");

		setDepAndCP(false);
		distribPoints = fetchDistribPointsForDepartment(toDepartmentID);

		fromDepartments = getAllDepartmentsFromDips();

		// With a single destination point, the source department is dropped and the source points
		// come from the dips for fromDepID. Otherwise the source points become the destination
		// department's points minus the destination point.
		if (distribPoints.size() == 1) {
			fromDepartments.remove(getDepartmentByID(fromDepID, fromDepartments));
			fromDistribPoints = fetchDistribPointsForDepartment(fromDepID);

		} else {
			// clear() empties the old list object before the field is pointed at a new list.
			fromDistribPoints.clear();
			fromDistribPoints = fetchDistribPointsForDepartment(toDepartmentID);
			DistributionPoint dpToExtract = getDistributionPointByID(toDistribPointID, distribPoints);
			if (dpToExtract != null)
				fromDistribPoints.remove(dpToExtract);

		}

		fillQtysToAllocate(customer.getID());
		enableAddProductLink();

	}

	/**
	 * Ajax handler for a new destination department. Its dip points are loaded and the source
	 * point is removed through the iterator, which avoids ConcurrentModificationException.
	 */
	public void renderToConsumpPointForDepartment(AjaxBehaviorEvent e) {

		distribPoints.clear();
		distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
		
		if(distribPoints.size() > 1 && distribPoints != null) {
			
			for (Iterator<DistributionPoint> it = distribPoints.iterator(); it.hasNext(); ) {
				DistributionPoint dip = it.next();
			    if (dip.getID() == fromDistribPointID) {
			        it.remove();
			    }
			}
		}else if(distribPoints.size() == 1) {
			if(distribPoints.get(0).getID() == fromDistribPointID) {
				departments = getAllDepartmentsFromDips();
				departments.remove(getDepartmentByID(toDepartmentID, departments));									
				distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
			}
		}
	}

	/**
	 * Mirrors the destination handler for the source side. It takes points from the customer
	 * manager and strips the destination point from them.
	 */
	public void renderFromConsumpPointForDepartment(AjaxBehaviorEvent e) {

		fromDistribPoints.clear();
		fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);
		
		if(fromDistribPoints.size() > 1 && fromDistribPoints != null) {
			
			for (Iterator<DistributionPoint> it = fromDistribPoints.iterator(); it.hasNext(); ) {
				DistributionPoint dip = it.next();
			    if (dip.getID() == toDistribPointID) {
			        it.remove();
			    }
			}
		}else if(fromDistribPoints.size() == 1) {
			if(fromDistribPoints.get(0).getID() == toDistribPointID) {
				fromDepartments = getAllDepartmentsFromDips();
				fromDepartments.remove(getDepartmentByID(fromDepID, fromDepartments));									
				fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);
			}
		}
		
	}

	/**
	 * Builds a row from ProductForm's selected IDs. Each part receives a single description copied
	 * from the matching entry in ProductForm's lists; when nothing matches, the part keeps only
	 * its ID.
	 */
	public void addProduct() {
		AllocationTransaction at = new AllocationTransaction();

		ProductLink productLink = new ProductLink(productForm.getProductID());

		productForm.getProducts().stream().filter(p -> p.getID() == productForm.getProductID()).forEachOrdered(p -> {
			ArrayList<DescriptionObject> desc = new ArrayList<>(Arrays.asList(new DescriptionObject('X', null, p.getDescription())));
			productLink.setAllDescriptions(desc);
			productLink.setCode(p.getCode());
		});

		at.setProduct(productLink);

		SizeDefinition size = new SizeDefinition(productForm.getSizeID());
		productForm.getSizes().stream().filter(sd -> sd.getID() == productForm.getSizeID()).forEachOrdered(sd -> {
			ArrayList<DescriptionObject> desc = new ArrayList<>(Arrays.asList(new DescriptionObject('X', null, sd.getDescription())));
			size.setAllDescriptions(desc);
			size.setCode(sd.getCode());
		});

		// The size is wrapped in a link that carries the same ID, code and descriptions.
		SizeDefinitionLink sdl = new SizeDefinitionLink(size.getID());
		sdl.setCode(size.getCode());
		sdl.setAllDescriptions(size.getAllDescriptions());
		sdl.setSizeDefinition(size);

		at.setSizeDefinitionLink(sdl);

		FinishingMethod fm = new FinishingMethod(productForm.getFmID());
		productForm.getFms().stream().filter(f -> f.getID() == productForm.getFmID()).forEachOrdered(f -> {
			ArrayList<DescriptionObject> desc = new ArrayList<>(Arrays.asList(new DescriptionObject('X', null, f.getDescription())));
			fm.setAllDescriptions(desc);
			fm.setCode(f.getCode());
		});

		at.setFinishingMethod(fm);
		at.setAllocationDate(new java.sql.Date(allocateDeliveriesForm.getDate().getTime()));

		// Needed when init returned early and no rows were ever loaded.
		if (qtystoallocate == null) {
			qtystoallocate = new ArrayList<>();
		}

		qtystoallocate.add(at);

		// The added product leaves the picker list (matched through equals), so it is not offered
		// a second time.
		if (productForm.getProducts().contains(at.getProduct()))
			productForm.getProducts().remove(at.getProduct());

	}

	/**
	 * Starts from an empty list and a reset table. If the delivery manager throws, the exception
	 * is logged and the screen shows no rows.
	 */
	public void fillQtysToAllocate(long customerID) {

		qtystoallocate = new ArrayList<>();
		// dataTable is inherited and may still be unset during the first load in init, hence the
		// guard.
		if (dataTable != null)
			dataTable.resetValue();

		try {
			java.sql.Date date = new java.sql.Date(getAllocateDeliveriesForm().getDate().getTime());
			qtystoallocate = ProxyAppServer.getInstance().getDeliveryMgr(null)
					.getDeliveriesToAllocatePerDepartment(customerID, Utils.getWebLanguagesDTO(),
							ABSDateUtils.fromDateToLong(date), fromDistribPointID,
							toDistribPointID, allocateDeliveriesForm.getStockCountID(), true);
		} catch (ServerArchipelException e) {
			Logger.log("", e);
		}
	}

	/**
	 * Returns null to stay on the page when saving fails or when the call comes from the confirm
	 * dialog. Otherwise it redirects to allocateDeliveries, passing the date and, only when
	 * positive, the stock count ID through the flash.
	 */
	public String saveQtys(boolean isFromConfirmDialog) {
		if (!saveQtys()) {
			return null;
		}

		if (!isFromConfirmDialog) {
			Faces.setFlashAttribute("allocationDate", allocateDeliveriesForm.getDate());

			if (allocateDeliveriesForm.getStockCountID() > 0)
				Faces.setFlashAttribute("allocationSchedule", allocateDeliveriesForm.getStockCountID());

			return MainServlet.navigateRedirect("/pages/costinfo/allocateDeliveries");
		}
		return null;
	}

	public String saveToBean() {
		return MainServlet.navigateRedirect("");
	}

	/**
	 * With no rows, nothing is sent to the server, yet the action is still logged and true is
	 * returned. Any exception from processReallocateWeb is logged and shown through WEBUtilities,
	 * and the method returns false.
	 */
	public boolean saveQtys() {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		if (qtystoallocate != null && !qtystoallocate.isEmpty()) {
			java.sql.Date date = new java.sql.Date(allocateDeliveriesForm.getDate().getTime());
			try {
				ProxyAppServer.getInstance().getWebPortalMgr(null).processReallocateWeb(qtystoallocate,
						allocateDeliveriesForm.getStockCountID(), ABSDateUtils.fromDateToLong(date),
						toDistribPointID, fromDistribPointID, webUser.getID(), customer.getID(),
						distribPoints);
			} catch (Exception e) {
				Logger.log("", e);
				WEBUtilities.handleException("Save allocation", e, FacesContext.getCurrentInstance());
				return false;
			}
		}
		// Builds the log text from the destination, e.g. department 12 "Ward" with point 3 "Store"
		// gives "12 Ward , 3 Store". If either lookup returns null, an empty text is logged.
		Department toDept = getDepartmentByID(toDepartmentID, departments);
		DistributionPoint toDitributionPoint = getDistributionPointByID(toDistribPointID, distribPoints);

		if (toDept != null && toDitributionPoint != null) {
			Utils.logWebUserAction(WebEventType.SAVE_DATA, toDept.getNumber() + " " + toDept.getDescription() + " , "
					+ toDitributionPoint.getDistributionPointNumber() + " " + toDitributionPoint.getDescription());
		} else {
			Utils.logWebUserAction(WebEventType.SAVE_DATA, "");
		}
		return true;
	}

	/**
	 * Saves first and stops if that fails. It then moves the destination to the next dip when that
	 * dip has status 0 or 1; if no dip qualifies, the same pair is reloaded.
	 */
	public void saveQtysAndMoveNext() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");

		if (!saveQtys()) {
			return;
		}

		for (int i = 0; i < allocateDeliveriesForm.getDips().size(); i++) {

			DepartmentStockForWeb dsw = allocateDeliveriesForm.getDips().get(i);

			if (dsw.getDistributionPointID() == toDistribPointID) {

				if (i < allocateDeliveriesForm.getDips().size() - 1) {

					DepartmentStockForWeb dswNew = allocateDeliveriesForm.getDips().get(i + 1);

					if (dswNew.getStatus() == 0 || dswNew.getStatus() == 1) {
						toDistribPointID = dswNew.getDistributionPointID();
						toDistribPointNumber = dswNew.getDistributionNumber();
						toDistribPointDesc = dswNew.getDistributionDescription();
						toDepartmentID = dswNew.getDepartmentID();
						toDepNumber = dswNew.getDepartmentNumber();
						toDepDesc = dswNew.getDepartmentDescription();

						// Checks whether a dip exists after the new destination. With four dips,
						// moving from index 1 to index 2 gives 1 < 2, which is true; moving from
						// index 2 to index 3 gives 2 < 2, which is false.
						hasNextDistribPoint = i < allocateDeliveriesForm.getDips().size() - 2;
						break;
					}

				}
			}
		}
		// Unlike fillQtysToAllocate, the list is not emptied before the call, so on a server error
		// the previous rows stay in place. The picker is not refreshed here.
		distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
		dataTable.resetValue();

		try {
			java.sql.Date date = new java.sql.Date(getAllocateDeliveriesForm().getDate().getTime());
			qtystoallocate = ProxyAppServer.getInstance().getDeliveryMgr(null)
					.getDeliveriesToAllocatePerDepartment(customer.getID(), Utils.getWebLanguagesDTO(),
							ABSDateUtils.fromDateToLong(date), fromDistribPointID,
							toDistribPointID, getAllocateDeliveriesForm().getStockCountID(), true);
		} catch (ServerArchipelException e) {
			Logger.log("", e);
		}
	}

	/**
	 * Builds a new DistributionPoint for each dip of the department, in dip order, with a
	 * department that carries only its ID. A department with no dips gives an empty list.
	 */
	public ArrayList<DistributionPoint> fetchDistribPointsForDepartment(long departmentId) {

		ArrayList<DistributionPoint> tempDP = new ArrayList<>();
		allocateDeliveriesForm.getDips().stream().filter(dsw -> dsw.getDepartmentID() == departmentId).map(dsw -> {
			DistributionPoint dip = new DistributionPoint(dsw.getDistributionPointID());
			dip.setDistributionPointNumber(dsw.getDistributionNumber());
			dip.setDescription(dsw.getDistributionDescription());
			dip.setDepartment(new Department(dsw.getDepartmentID()));
			return dip;
		}).forEachOrdered(dip -> {
			tempDP.add(dip);
		});
		return tempDP;
	}

	/**
	 * Returns the customer manager's list for the department, or null when that call throws.
	 */
	public ArrayList<DistributionPoint> fetchAllDistribPointsForDepartment(long departmentId) {

		try {
			return ProxyAppServer.getInstance().getCustomerMgr(null)
					.getAllDistributionPointsPerDepartment(departmentId, true);
		} catch (ServerArchipelException e) {
			Logger.log("", e);
		}
		return null;
	}

	/**
	 * The input's grandparent is taken to be the DataTable, and its current row index selects the
	 * list entry. For example, par level 20 and on-hand 6 store 14; a null on-hand stores null.
	 */
	public void calculateRequired(AjaxBehaviorEvent e) {
		int i = ((DataTable) ((InputText) e.getSource()).getParent().getParent()).getRowIndex();

		AllocationTransaction at = (AllocationTransaction) ((DataTable) ((InputText) e.getSource()).getParent()
				.getParent()).getRowData();

		if (at.getOnHand() != null) {
			qtystoallocate.get(i).setStocked(at.getParLevel() - at.getOnHand().intValue());
		} else {
			qtystoallocate.get(i).setStocked(null);
		}

		((DataTable) ((InputText) e.getSource()).getParent().getParent()).setValue(qtystoallocate);
	}

	/**
	 * true refreshes the source header, false refreshes the destination header. Both IDs must be
	 * present in the matching lists, because the looked-up objects are used without a null check.
	 */
	public void setDepAndCP(boolean isSource) {
		if (isSource) {
			Department d = getDepartmentByID(fromDepID, fromDepartments);
			fromDepNumber = d.getNumber();
			fromDepDesc = d.getDescription();

			DistributionPoint dip = getDistributionPointByID(fromDistribPointID, fromDistribPoints);
			fromDistribPointNumber = dip.getDistributionPointNumber();
			fromDistribPointDesc = dip.getDescription();
		} else {
			Department d = getDepartmentByID(toDepartmentID, departments);
			toDepNumber = d.getNumber();
			toDepDesc = d.getDescription();

			DistributionPoint dip = getDistributionPointByID(toDistribPointID, distribPoints);
			toDistribPointNumber = dip.getDistributionPointNumber();
			toDistribPointDesc = dip.getDescription();

		}
	}

	/**
	 * Called when source and destination coincide. Each side that has a single point gets a
	 * department list without the source department; a side with several points has the source
	 * point removed.
	 */
	public void setValuesIfSourceEqualsDest() {
		if (distribPoints.size() == 1) {
			departments.clear();
			departments.addAll(fromDepartments);
			departments.remove(getDepartmentByID(fromDepID, fromDepartments));
			distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
			// The destination point becomes the first dip point of toDepartmentID, which is left
			// unchanged.
			toDistribPointID = distribPoints.get(0).getID();

		} else {
			DistributionPoint dpToBeExtracted = getDistributionPointByID(fromDistribPointID, fromDistribPoints);
			distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
			distribPoints.remove(dpToBeExtracted);

		}

		if (fromDistribPoints.size() == 1) {

			fromDepartments.clear();
			fromDepartments.addAll(getAllDepartmentsFromDips());
			fromDepartments.remove(getDepartmentByID(fromDepID, fromDepartments));
			// The source moves to the first remaining dip department's first point, but fromDepID
			// itself is not updated.
			fromDistribPoints = fetchDistribPointsForDepartment(fromDepartments.get(0).getID());
			fromDistribPointID = fromDistribPoints.get(0).getID();
		} else {
			DistributionPoint dpToBeExtracted = getDistributionPointByID(fromDistribPointID, fromDistribPoints);
			fromDistribPoints = fetchDistribPointsForDepartment(fromDepID);
			fromDistribPoints.remove(dpToBeExtracted);
		}
	}

	/**
	 * Linear scan that returns the last match, or null when none matches. The two setter calls
	 * store each value back unchanged.
	 */
	public DistributionPoint getDistributionPointByID(long poID, ArrayList<DistributionPoint> distribPoints) {
		DistributionPoint dip = null;
		for (DistributionPoint dp : distribPoints) {
			if (dp.getID() == poID) {
				dp.setDistributionPointNumber(dp.getDistributionPointNumber());
				dp.setDescription(dp.getDescription());
				dip = dp;
			}
		}
		return dip;
	}

	/**
	 * Same scan for departments: the last match, or null.
	 */
	public Department getDepartmentByID(long poID, ArrayList<Department> deps) {
		Department dep = null;
		for (Department dp : deps) {
			if (dp.getID() == poID) {
				dp.setNumber(dp.getNumber());
				dp.setDescription(dp.getDescription());
				dep = dp;
			}
		}
		return dep;
	}

	public ArrayList<Department> getAllDepartmentsForUserAndCustomer() {
		// Returns a copy, so callers may remove entries without touching the session attribute.
		return new ArrayList<>((ArrayList<Department>) Utils.getSessionAttribute("departments"));
	}

	/**
	 * Adds a department only when its ID differs from the previous dip's, so only consecutive
	 * repeats are merged. For example, dip departments 4, 4, 9, 4 yield 4, 9, 4.
	 */
	public ArrayList<Department> getAllDepartmentsFromDips() {
		ArrayList<Department> deps = new ArrayList<>();
		for (int i = 0; i < allocateDeliveriesForm.getDips().size(); i++) {
			DepartmentStockForWeb dsw = allocateDeliveriesForm.getDips().get(i);
			if (i > 0) {
				if (dsw.getDepartmentID() != allocateDeliveriesForm.getDips().get(i - 1).getDepartmentID()) {
					Department dep = new Department(dsw.getDepartmentID());
					dep.setNumber(dsw.getDepartmentNumber());
					dep.setDescription(dsw.getDepartmentDescription());
					dep.setBulkDeliveries(dsw.isBulkDeliveriesDept());
					deps.add(dep);
				}
			} else {
				Department dep = new Department(dsw.getDepartmentID());
				dep.setNumber(dsw.getDepartmentNumber());
				dep.setDescription(dsw.getDepartmentDescription());
				dep.setBulkDeliveries(dsw.isBulkDeliveriesDept());
				deps.add(dep);
			}
		}
		return deps;
	}

	/**
	 * Clears ProductForm's IDs, then refills them from the current rows and passes them to the
	 * garment manager for the product list. When there are no rows, the previous product list
	 * stays as it was.
	 */
	public void enableAddProductLink() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");

		java.sql.Date date = new java.sql.Date(allocateDeliveriesForm.getDate().getTime());
		productForm.setAllocationDate(date);
		productForm.getProductIDs().clear();
		if (qtystoallocate != null) {
			qtystoallocate.forEach(at -> productForm.getProductIDs().add(at.getProduct().getID()));
			try {
				productForm.setProducts(ProxyAppServer.getInstance().getGarmentMgr(null).getAllActiveProducts(
						customer.getID(), Utils.getWebUserPlantLanguage().getID(), ABSDateUtils.fromDateToLong(date),
						productForm.getProductIDs()));
			} catch (ServerArchipelException e1) {
				Logger.log("", e1);
			}
		}
	}

	/**
	 * Reads the product, size and fm request parameters; Long.parseLong throws
	 * NumberFormatException if any of them is missing or not numeric.
	 */
	public void displayProductDetails() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();

		long productID = Long.parseLong(request.getParameter("product"));
		long sizeID = Long.parseLong(request.getParameter("size"));
		long fmID = Long.parseLong(request.getParameter("fm"));

		// The first matching row supplies the three header descriptions, each taken from the first
		// description of its part.
		for (AllocationTransaction at : qtystoallocate) {
			if (at.getProduct().getID() == productID && at.getSizeDefinitionLink().getID() == sizeID && at.getFinishingMethod().getID() == fmID) {
				productForm.setProductDesc(((DescriptionObject) at.getProduct().getAllDescriptions().get(0)).getDescription());
				productForm.setSizeDesc(((DescriptionObject) at.getSizeDefinitionLink().getAllDescriptions().get(0)).getDescription());
				productForm.setFmDesc(((DescriptionObject) at.getFinishingMethod().getAllDescriptions().get(0)).getDescription());
				break;
			}
		}

		java.sql.Date date = new java.sql.Date(allocateDeliveriesForm.getDate().getTime());
		ArrayList<AllocationTransaction> at = null;
		// Fetches the transactions for the destination point on the date. On failure, null is
		// stored in ProductForm.
		try {
			at = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllocationTransactionsForDateProductSizeFM(
					ABSDateUtils.fromDateToLong(date), toDistribPointID, productID, sizeID, fmID);
		} catch (ServerArchipelException e1) {
			Logger.log("", e1);
		}

		productForm.setAtList(at);
	}

	public void setChangeToConsump() {
		changeFromConsumpPoint = false;
	}

	/**
	 * The flag is set just before the test, so the branch always runs and reloads the source lists
	 * from the session and the customer manager.
	 */
	public void updateChangeFromConsump() {

		changeFromConsumpPoint = true;

		if (changeFromConsumpPoint) {

			fromDepartments = new ArrayList<>();
			fromDistribPoints = new ArrayList<>();

			fromDepartments = getAllDepartmentsForUserAndCustomer();

			fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);

		}
	}

	public void setChangeFromConsump() {
		changeFromConsumpPoint = true;
	}

	public String getScheduleDesc() {
		return scheduleDesc;
	}

	public void setScheduleDesc(String scheduleDesc) {
		this.scheduleDesc = scheduleDesc;
	}

	public AllocateDeliveriesForm getAllocateDeliveriesForm() {
		return allocateDeliveriesForm;
	}

	public void setAllocateDeliveriesForm(AllocateDeliveriesForm allocateDeliveriesForm) {
		this.allocateDeliveriesForm = allocateDeliveriesForm;
	}

	public long getToDistribPointID() {
		return toDistribPointID;
	}

	public void setToDistribPointID(long distribPointID) {
		this.toDistribPointID = distribPointID;
	}

	public long getToDepartmentID() {
		return toDepartmentID;
	}

	public void setToDepartmentID(long departmentID) {
		this.toDepartmentID = departmentID;
	}

	public DepartmentStockForWeb getDepartmentStockForWeb() {
		return departmentStockForWeb;
	}

	public void setDepartmentStockForWeb(DepartmentStockForWeb departmentStockForWeb) {
		this.departmentStockForWeb = departmentStockForWeb;
	}

	public long getFromDistribPointID() {
		return fromDistribPointID;
	}

	public void setFromDistribPointID(long fromDistribPointID) {
		this.fromDistribPointID = fromDistribPointID;
	}

	public long getFromDistribPointNumber() {
		return fromDistribPointNumber;
	}

	public void setFromDistribPointNumber(long fromDistribPointNumber) {
		this.fromDistribPointNumber = fromDistribPointNumber;
	}

	public String getFromDistribPointDesc() {
		return fromDistribPointDesc;
	}

	public void setFromDistribPointDesc(String fromDistribPointDesc) {
		this.fromDistribPointDesc = fromDistribPointDesc;
	}

	public long getFromDepID() {
		return fromDepID;
	}

	public void setFromDepID(long fromDepID) {
		this.fromDepID = fromDepID;
	}

	public long getFromDepNumber() {
		return fromDepNumber;
	}

	public void setFromDepNumber(long fromDepNumber) {
		this.fromDepNumber = fromDepNumber;
	}

	public String getFromDepDesc() {
		return fromDepDesc;
	}

	public void setFromDepDesc(String fromDepDesc) {
		this.fromDepDesc = fromDepDesc;
	}

	public boolean isChangeFromConsumpPoint() {
		return changeFromConsumpPoint;
	}

	public void setChangeFromConsumpPoint(boolean changeFromConsumpPoint) {
		this.changeFromConsumpPoint = changeFromConsumpPoint;
	}

	public ArrayList<Department> getDepartments() {
		return departments;
	}

	public void setFromDepartments(ArrayList<Department> departments) {
		this.fromDepartments = departments;
	}

	public ArrayList<DistributionPoint> getDistribPoints() {
		return distribPoints;
	}

	/**
	 * Despite the parameter name, this sets the source point list.
	 */
	public void setFromDistribPoints(ArrayList<DistributionPoint> distribPoints) {
		this.fromDistribPoints = distribPoints;
	}

	public ArrayList<AllocationTransaction> getQtystoallocate() {
		return qtystoallocate;
	}

	public void setQtystoallocate(ArrayList<AllocationTransaction> qtystoallocate) {
		this.qtystoallocate = qtystoallocate;
	}

	public void setDepartments(ArrayList<Department> departments) {
		this.departments = departments;
	}

	public void setDistribPoints(ArrayList<DistributionPoint> distribPoints) {
		this.distribPoints = distribPoints;
	}

	public ProductForm getProductForm() {
		return productForm;
	}

	public void setProductForm(ProductForm productForm) {
		this.productForm = productForm;
	}

	public boolean isHasNextDistribPoint() {
		return hasNextDistribPoint;
	}

	public void setHasNextDistribPoint(boolean hasNextDistribPoint) {
		this.hasNextDistribPoint = hasNextDistribPoint;
	}

	public ArrayList<Department> getFromDepartments() {
		return fromDepartments;
	}

	public ArrayList<DistributionPoint> getFromDistribPoints() {
		return fromDistribPoints;
	}

	public long getToDistribPointNumber() {
		return toDistribPointNumber;
	}

	public void setToDistribPointNumber(long toDistribPointNumber) {
		this.toDistribPointNumber = toDistribPointNumber;
	}

	public String getToDistribPointDesc() {
		return toDistribPointDesc;
	}

	public void setToDistribPointDesc(String toDistribPointDesc) {
		this.toDistribPointDesc = toDistribPointDesc;
	}

	public long getToDepNumber() {
		return toDepNumber;
	}

	public void setToDepNumber(long toDepNumber) {
		this.toDepNumber = toDepNumber;
	}

	public String getToDepDesc() {
		return toDepDesc;
	}

	public void setToDepDesc(String toDepDesc) {
		this.toDepDesc = toDepDesc;
	}

	public String getSourceEqualToDestinationWarning() {
		return sourceEqualToDestinationWarning;
	}

	public void setSourceEqualToDestinationWarning(String sourceEqualToDestinationWarning) {
		this.sourceEqualToDestinationWarning = sourceEqualToDestinationWarning;
	}

	public boolean isShowUsage() {
		return showUsage;
	}

	public void setShowUsage(boolean showUsage) {
		this.showUsage = showUsage;
	}

	/**
	 * Uses toString of the first description. Unlike the size and finishing method variants below,
	 * it does not test that description's text for null before falling back to the code.
	 */
	public String getProductDescriptionOrCode(ProductLink product) {

		if (product != null) {

			if (product.getAllDescriptions() != null && !product.getAllDescriptions().isEmpty()
					&& product.getAllDescriptions().get(0) != null) {
				return product.getAllDescriptions().get(0).toString();
			} else {
				return product.getCode();
			}

		}
		return null;
	}

	/**
	 * Falls back to the code when there is no first description or its text is null; a null link
	 * yields null.
	 */
	public String getSizeDescriptionOrCode(SizeDefinitionLink sizeDefinitionLink) {

		if (sizeDefinitionLink != null) {

			if (sizeDefinitionLink.getAllDescriptions() != null && !sizeDefinitionLink.getAllDescriptions().isEmpty() && sizeDefinitionLink.getAllDescriptions().get(0) != null
					&& ((DescriptionObject) sizeDefinitionLink.getAllDescriptions().get(0)).getDescription() != null) {

				return ((DescriptionObject) sizeDefinitionLink.getAllDescriptions().get(0)).getDescription();

			} else {
				return sizeDefinitionLink.getCode();
			}
		}
		return null;
	}

	public String getFinishingMethodDescriptionOrCode(FinishingMethod finishingMethod) {

		if (finishingMethod != null) {

			if (finishingMethod.getAllDescriptions() != null && !finishingMethod.getAllDescriptions().isEmpty() && finishingMethod.getAllDescriptions().get(0) != null
					&& ((DescriptionObject) finishingMethod.getAllDescriptions().get(0)).getDescription() != null) {

				return ((DescriptionObject) finishingMethod.getAllDescriptions().get(0)).getDescription();

			} else {
				return finishingMethod.getCode();
			}
		}
		return null;
	}

	/**
	 * No search model is needed on this screen.
	 */
	@Override
	public void initSearchModel() {
		
	}

	@Override
	public String getExportFilename() {
		// The export file name and the export title share the same fixed text.
		return "QtysToAllocate";
	}

	@Override
	public String getExportTitle() {
		return "QtysToAllocate";
	}

	/**
	 * Puts into the flash the same keys that initForAllocateQtys reads, then redirects to the
	 * reallocate page.
	 */
	public String resetScreen() {
		Faces.setFlashAttribute("allocationDate", allocateDeliveriesForm.getDate());
		Faces.setFlashAttribute("allocateDeliveriesForm", allocateDeliveriesForm);
		Faces.setFlashAttribute("distribPointID", toDistribPointID);
		Faces.setFlashAttribute("departmentID", toDepartmentID);
		Faces.setFlashAttribute("allocationSchedule", allocateDeliveriesForm.getStockCountID());

		return MainServlet.navigateRedirect("/pages/costinfo/reallocateDistributionPoint");
	}	

}
