/*
 * Keeps a PrimeFaces DualListModel of AbsSelectItem entries built from business objects, so a page
 * can let the user move items from a source list to a target list and then pass that choice to a
 * report or read it as object ids. initialize sorts the data, by a given property or a per-type
 * default, and turns each object into an item through buildSelectItemFromPo. It puts every item in
 * the source, leaves the target empty, and resetSelection then sets the summary label. After the
 * user moves items, selectionChanged recomputes the label and notifies the single optional
 * listener. The readers treat an empty target, and in some cases an empty source, as choosing
 * every item, with defaultAll deciding how fillReportParameters and the labels apply that rule.
 */
package obvatia.webportal.model;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.product.Activity;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WebOrder;
import obvatia.bl.pwb.Client;
import obvatia.bl.scan.TransactionType;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.model.garment.GenderPo;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.primefaces.model.DualListModel;

public class PickListModel<T extends PersistentObject> implements Serializable {
	/**
	 * Starts empty; initialize replaces its source and target lists rather than the instance when
	 * one exists.
	 */
	private DualListModel<AbsSelectItem> dualListModel = new DualListModel<>();
	private String selectedDataStr;
	/**
	 * When true, an empty source or target means "all" for the labels and report parameters; when
	 * false, only an empty target does.
	 */
	private boolean defaultAll = true;
	/**
	 * Transient, so it is null after deserialization until addPropertyChangeListener is called
	 * again.
	 */
	private transient PropertyChangeListener propertyChangeListener;

	private static final boolean PICKLIST_DEBUG = true;
	private static final boolean PICKLIST_DEBUG_EXTRA_FINE = false;

	/**
	 * Looks only at the source list, so it fits the state right after initialize, when the target
	 * is empty: "all" for no items, the single item's label when defaultAll is set and there is
	 * exactly one, otherwise "all".
	 */
	public void resetSelection() {
		List<AbsSelectItem> source = dualListModel.getSource();
		// if there is none item in source list
		if (source == null || source.isEmpty()) {
			setSelectedDataStr(Utils.translate("option.all"));
		} else {
			// if default all is marked (report with all option, and there is
			// only one item in source list - show it!!!
			if (defaultAll && source.size() == 1) {
				AbsSelectItem item = dualListModel.getSource().get(0);
				setSelectedDataStr(item.getLabel());
			} else {
				setSelectedDataStr(Utils.translate("option.all"));
			}
		}
	}

	public void initialize(final List<T> originalData) {
		initialize(originalData, null);
	}

	/**
	 * A null or empty list still resets both lists to empty and sets the label to "all".
	 */
	public void initialize(final List<T> originalData, String propertyToSortOn) {
		List<AbsSelectItem> dataForPickListSource = new ArrayList<AbsSelectItem>();
		List<AbsSelectItem> dataForPickListTarget = new ArrayList<AbsSelectItem>();

		if (originalData != null && !originalData.isEmpty()) {

			// Sorting runs first because items are built by walking originalData in its order, and
			// that order becomes the source list's order.
			sortInitialCollection(originalData, propertyToSortOn);

			long maxNumberLocal = -1;
			// The type is read from the first element only, so the list must hold one type; a
			// mixed list makes the casts in the loop below throw ClassCastException.
			Object obj = originalData.get(0);

			if (obj instanceof Customer || obj instanceof CustomerActivities || obj instanceof Department
					|| obj instanceof DistributionPoint) {

				// Finds the largest number among the elements. For Customer and CustomerActivities
				// it is computed, but buildSelectItemFromPo pads only Department and
				// DistributionPoint with it. For other types maxNumber stays -1.
				for (Iterator<T> it = originalData.iterator(); it.hasNext();) {
					long number = 0;

					if (obj instanceof Customer) {
						number = ((Customer) it.next()).getNumber();
					}
					if (obj instanceof CustomerActivities) {
						number = ((CustomerActivities) it.next()).getActivity().getID();
					}
					if (obj instanceof Department) {
						number = ((Department) it.next()).getNumber();
					}
					if (obj instanceof DistributionPoint) {
						number = ((DistributionPoint) it.next()).getDistributionPointNumber();
					}

					if (number > maxNumberLocal) {
						maxNumberLocal = number;
					}
				}

			}

			long maxNumber = maxNumberLocal;

			for (final Iterator<T> it = originalData.iterator(); it.hasNext();) {
				final T po = it.next();
				// Null elements get no item, so the source can be shorter than originalData.
				if (po != null) {
					dataForPickListSource.add(buildSelectItemFromPo(po, maxNumber));
				}
			}
		}

		// Covers a model that setDualListModel set to null. Reusing an existing instance keeps any
		// reference taken from getDualListModel pointing at the current lists.
		if (dualListModel == null) {
			dualListModel = new DualListModel<AbsSelectItem>(dataForPickListSource, dataForPickListTarget);
		} else {
			dualListModel.setSource(dataForPickListSource);
			dualListModel.setTarget(dataForPickListTarget);
		}

		Logger.debug("PickList: source = " + dataForPickListSource.size() + " target = "
				+ dataForPickListTarget.size() + ", dualListModel : " + dualListModel);

		resetSelection();
	}

	/**
	 * Returns the target ids when the target holds anything and the source ids otherwise, whatever
	 * defaultAll is. For example, three items in the source and none moved gives all three ids.
	 * Both lists empty gives an empty list.
	 */
	public ArrayList<Long> getIdListFromPickListModel() {
		boolean defaultParams = this.isAllItemsSelected();

		ArrayList<Long> listOfIds = new ArrayList<Long>();
		defaultParams = defaultParams || dualListModel.getSource().isEmpty() || dualListModel.getTarget().isEmpty();
		List<AbsSelectItem> it = defaultParams && dualListModel.getTarget().isEmpty() ? dualListModel.getSource() : dualListModel.getTarget();
		for (AbsSelectItem si : it) {
			listOfIds.add(si.getPersistentObjectId());
		}
		return listOfIds;
	}

	/**
	 * Maps each supported type to an item of persistent id, value string and label, testing the
	 * types in order so the first match wins. It returns null for null and throws
	 * UnsupportedOperationException for any type not listed.
	 */
	public static AbsSelectItem buildSelectItemFromPo(PersistentObject po, long maxNumber) {
		if (po == null)
			return null;
		WEBUser webUser = Utils.getCurrentWebUser();
		if (po instanceof Customer) {
			Customer c = (Customer) po;
			// Label is the unpadded number, three spaces, then the name.
			String desc = Long.toString(c.getNumber()) + "   " + c.getName();
			return new AbsSelectItem(c.getID(), String.valueOf(c.getNumber()), desc);
		}
		if (po instanceof CustomerActivities) {
			CustomerActivities ca = (CustomerActivities) po;
			String desc = " " + ca.getActivity().getDescription(webUser.getLanguage()).getDescription();
			// Uses the activity's id and code rather than the link object's own id, matching the
			// number used for the maximum in initialize.
			return new AbsSelectItem(ca.getActivity().getID(), String.valueOf(ca.getActivity().getCode()), desc);
		}
		if (po instanceof Department) {
			Department d = (Department) po;

			// The pad width is the digit count of maxNumber. For example, a maximum of 1204 gives
			// width 4, so department 37 is shown as "0037". A maximum of -1 gives width 2, from
			// the text "-1".
			int noOfLeadingZeroes = String.valueOf(maxNumber).length();
			String desc = ABSStringUtils.LeftPad(Long.toString(d.getNumber()), noOfLeadingZeroes, '0') + "   "
					+ d.getDescription();
			return new AbsSelectItem(d.getID(), String.valueOf(d.getNumber()), desc);
		}
		if (po instanceof DistributionPoint) {
			DistributionPoint d = (DistributionPoint) po;
			int noOfLeadingZeroes = String.valueOf(maxNumber).length();
			String desc = ABSStringUtils.LeftPad(Long.toString(d.getDistributionPointNumber()), noOfLeadingZeroes,
					'0') + " " + d.getDescription() + " ";
			// The value joins number and department id, e.g. "5-12", or "5-" when there is no
			// department.
			return new AbsSelectItem(d.getID(), String.valueOf(
					d.getDistributionPointNumber() + "-" + (d.getDepartment() != null ? d.getDepartment().getID() : "")),
					desc);
		}
		if (po instanceof TransactionType) {
			TransactionType tt = (TransactionType) po;
			String desc = "";
			if (tt.getDescription(webUser.getLanguage()) != null)
				desc = tt.getDescription(webUser.getLanguage()).getDescription();
			// A missing or blank translated description falls back to the factory description.
			if (desc == null || "".equalsIgnoreCase(desc.trim()))
				desc = tt.getFactoryDescription();
			// Stores the chosen label back on the object as a DescriptionObject under 'X', so
			// building the item changes the object.
			tt.addDescription(new DescriptionObject('X', null, desc));

			return new AbsSelectItem(tt.getID(), String.valueOf(tt.getID()), desc);
		}
		if (po instanceof Product) {
			Product p = (Product) po;
			String desc;
			// With description-only display the label is the description alone. Otherwise it is
			// "code   description", and in both cases the code plus the translated not-found text
			// is used when the description is blank.
			if (webUser.isProductDescriptionOnly())
				desc = getFormattedDescription(p.getStrDescription(), p.getCode());
			else {
				desc = p.getStrDescription();
				if (desc == null) {
					desc = "";
				}
				if ("".equals(desc.trim())) {
					desc = p.getCode() + "   " + Utils.translate("error.descriptionNotFound");
				} else {
					desc = p.getCode() + "   " + desc;
				}
			}

			return new AbsSelectItem(p.getID(), p.getCode(), desc);
		}
		if (po instanceof CostCenter) {
			CostCenter cc = (CostCenter) po;
			String desc = cc.getDescription();
			if (desc == null) {
				desc = "";
			}
			if (desc.trim().isEmpty()) {
				desc = cc.getCode() + "   " + Utils.translate("error.descriptionNotFound");
			} else {
				desc = cc.getCode() + "   " + desc;
			}

			return new AbsSelectItem(cc.getID(), cc.getCode(), desc);
		}
		if (po instanceof DeliveryPoint) {
			DeliveryPoint dp = (DeliveryPoint) po;
			final String desc = getFormattedDescription(dp.getDescription(), dp.getCode());
			return new AbsSelectItem(dp.getID(), dp.getCode(), desc);
		}
		if (po instanceof ReasonCode) {
			ReasonCode rc = (ReasonCode) po;
			final String desc = getFormattedDescription(rc.getStrDescription(), rc.getCode());
			return new AbsSelectItem(rc.getID(), rc.getCode(), desc);
		}
		if (po instanceof WearerFunction) {
			WearerFunction wf = (WearerFunction) po;
			final String desc = getFormattedDescription(wf.getDescription(), wf.getCode());
			return new AbsSelectItem(wf.getID(), wf.getCode(), desc);
		}

		if (po instanceof CustomerActivities) {
			CustomerActivities cd = (CustomerActivities) po;
			final String desc = getFormattedDescription(cd.getActivity().getDescription(webUser.getLanguage()).getDescription(),
					cd.getActivity().getCode());
			return new AbsSelectItem(cd.getID(), cd.getActivity().getCode(), desc);
		}
		if (po instanceof ProductGroup) {
			ProductGroup pg = (ProductGroup) po;
			String desc;
			if (webUser.isProductDescriptionOnly())
				desc = getFormattedDescription(pg.getStrDescription(), pg.getCode());
			else 
				desc = getFormattedDescriptionCodeDescription(pg.getStrDescription(), pg.getCode());

			// A label containing the translated not-found text is replaced by an empty label.
			return new AbsSelectItem(pg.getID(), pg.getCode(),
					desc.contains(Utils.translate("error.descriptionNotFound")) ? "" : desc);
		}
		if (po instanceof FinishingMethod) {
			FinishingMethod a = (FinishingMethod) po;
			final String desc = getFormattedDescription(a.getStrDescription(), a.getCode());
			return new AbsSelectItem(a.getID(), a.getCode(), desc);
		}
		if (po instanceof Stay) {
			Stay a = (Stay) po;
			// Falls back to the factory description only when the description is null. A blank one
			// goes on to getFormattedDescription and shows the code with the not-found text.
			String desc = a.getStrDescription() == null ? a.getFactoryDescription() : a.getStrDescription();
			desc = getFormattedDescription(desc, a.getCode());

			return new AbsSelectItem(a.getID(), a.getCode(), desc);
		}
		if (po instanceof Flag) {
			Flag flag = (Flag) po;
			String desc = null;

			// Tries the plain description, then the one in the user's language, then the code with
			// the not-found text.
			if (flag.getStrDescription() != null) {
				desc = getFormattedDescription(flag.getStrDescription(), flag.getCode());
			} else if (flag.getDescription(webUser.getLanguage()) != null) {
				desc = getFormattedDescription(flag.getDescription(webUser.getLanguage()).getDescription(), flag.getCode());
			} else {
				desc = getFormattedDescription(null, flag.getCode());
			}

			return new AbsSelectItem(flag.getID(), flag.getCode(), desc);
		}
		if (po instanceof Activity) {
			Activity a = (Activity) po;
			String desc;

			// Same choice as for ProductGroup: "code       description" unless only descriptions
			// are to be shown.
			if (webUser.isProductDescriptionOnly()==false)
				desc = getFormattedDescriptionCodeDescription(a.getStrDescription(), a.getCode());
			else 
				desc = getFormattedDescription(a.getStrDescription(), a.getCode());

			return new AbsSelectItem(a.getID(), a.getCode(), desc);
		}

		if (po instanceof StockCountSchedule) {
			StockCountSchedule a = (StockCountSchedule) po;
			String desc = getFormattedDescription(a.getDescription(), a.getCode());
			return new AbsSelectItem(a.getID(), a.getCode(), desc);
		}

		if (po instanceof Client) {
			Client a = (Client) po;
			String desc = Long.toString(a.getClientNumber()) + "   " + a.getName();
			// The value is the database id, not the client number shown in the label.
			return new AbsSelectItem(a.getID(), a.getID() + "", desc);
		}

		if (po instanceof WebOrder) {
			WebOrder a = (WebOrder) po;
			String desc = Long.toString(a.getWebOrderNumber());
			return new AbsSelectItem(a.getID(), Long.toString(a.getID()), desc);
		}

		if (po instanceof SizeDefinition) {
			SizeDefinition a = (SizeDefinition) po;
			final String desc = getFormattedDescription(a.getStrDescription(), a.getCode());
			return new AbsSelectItem(a.getID(), Long.toString(a.getID()), desc);
		}
		
		if (po instanceof GenderPo) {
			GenderPo gender = (GenderPo)po;
			final String desc = getFormattedDescription(gender.getLabel(), gender.getCode());
			return new AbsSelectItem(gender.getID(), Long.toString(gender.getID()), desc);
		}

		throw new UnsupportedOperationException("Please implement " + po.getClass().getName()
				+ " class inside obvatia.webportal.model.PickListModel.buildSelectItemFromPo(PersistentObject po) method !!!");
	}

	/**
	 * Returns the description unchanged when it is not blank. Otherwise it returns the code, three
	 * spaces and the translated not-found text, or only that text when the code is null. For
	 * example, (null, "A1") gives "A1   " followed by the text.
	 */
	public static String getFormattedDescription(final String description, final String code) {
		String desc = description;
		if (desc == null) {
			desc = "";
		}

		if ("".equals(desc.trim())) {
			desc = (code != null ? code + "   " : "") + Utils.translate("error.descriptionNotFound");
		}
		return desc;
	}
	/**
	 * A null description is replaced by the code, and any non-blank result gets the code and seven
	 * spaces in front. So ("Shirts", "PG1") gives "PG1       Shirts", (null, "PG1") gives "PG1
	 * PG1", and a blank description is returned as it is.
	 */
	public static String getFormattedDescriptionCodeDescription(final String description, final String code) {
		String desc = description;
		if (desc == null) {
			desc = code;
		}

		if (!("".equals(desc.trim()))) {
			desc = code +"       " + desc;
		}
		
		return desc;
	}

	/**
	 * Sorts ascending on one property. A null property reaches the default branch of the array
	 * overload, because props[0] is null there.
	 */
	private void sortInitialCollection(final List<T> originalData, String propertyToSortOn) {
		sortInitialCollection(originalData, new String[] { propertyToSortOn }, new boolean[] { true });
	}

	/**
	 * <p>
	 * Default sorting for different objects is built here. If sortingPropertyNames
	 * and orders is not null or empty - sorts using given orders else using
	 * defaults (built in).
	 * </p>
	 * Order -> take a look {@link WEBUtilities#sortCollection(List, String[],
	 * boolean[])}
	 * 
	 * @param originalData
	 * @param props
	 * @param asc
	 */
	private void sortInitialCollection(final List<T> originalData, String[] props, boolean[] asc) {
		if (originalData == null || originalData.isEmpty()) {
			return;
		}
		// An explicit property is used as given. The default branch below calls back with a
		// property name, which lands here, so the recursion goes at most one level deep. Types
		// with no default, such as GenderPo or CustomerActivities, keep their incoming order.
		if (props != null && (props.length > 0) && props[0] != null) {
			// sort by given property and direction
			WEBUtilities.sortCollection(originalData, props, asc);
		} else {
			// no sorting specified - sort with default properties, depending on
			// object type
			Object obj = originalData.get(0);
			if (obj instanceof Customer || obj instanceof Department) {
				sortInitialCollection(originalData, "number");
				return;
			}
			if (obj instanceof DistributionPoint) {
				sortInitialCollection(originalData, "distributionPointNumber");
				return;
			}
			// Matches the Product label: description-only users see items sorted by description,
			// others by code.
			if (obj instanceof Product) {
				WEBUser webUser = Utils.getCurrentWebUser();
				if (webUser != null && webUser.isProductDescriptionOnly()) {
					sortInitialCollection(originalData, "strDescription");
				} else {
					sortInitialCollection(originalData, "code");
				}

				return;
			}
			if (obj instanceof TransactionType) {
				sortInitialCollection(originalData, "strDescription");
				return;
			}
			if (obj instanceof Client) {
				sortInitialCollection(originalData, "clientNumber");
				return;
			}
			if (obj instanceof WebOrder) {
				sortInitialCollection(originalData, "webOrderNumber");
				return;
			}
			if (obj instanceof ReasonCode || obj instanceof ProductGroup || obj instanceof FinishingMethod
					|| obj instanceof Stay || obj instanceof Flag || obj instanceof Activity
					|| obj instanceof SizeDefinition) {
				sortInitialCollection(originalData, "strDescription");
				return;
			}
			if (obj instanceof DeliveryPoint || obj instanceof WearerFunction || obj instanceof StockCountSchedule) {
				sortInitialCollection(originalData, "description");
				return;
			}
			if (obj instanceof CostCenter) {
				sortInitialCollection(originalData, "code");
				return;
			}
		}

	}

	/**
	 * Marks "all" as true and puts the single value -1 in the list parameter.
	 */
	public static void fillDefaultReportParameters(final ReportEngineNew ren, final String paramAll, final String paramList) {
		ren.setParameter(paramAll, String.valueOf(true));
		ren.setParameter(paramList, "-1");
	}

	/**
	 * True when every item sits on one side, whichever side that is, regardless of defaultAll.
	 */
	public boolean isAllItemsSelected() {
		return (dualListModel.getSource().isEmpty()) || (dualListModel.getTarget().isEmpty());
	}

	/**
	 * With defaultAll, either list being empty sends the defaults. Without it, only an empty
	 * target does. For example, moving all three items to the target sends "all" when defaultAll
	 * is set, but sends "false" and three ids when it is not. Each target id is a separate
	 * setParameter call on the same list parameter.
	 */
	public void fillReportParameters(final ReportEngineNew ren, final String paramAll, final String paramList) {
		boolean defaultParams = defaultAll && this.isAllItemsSelected();
		defaultParams = defaultParams || (!defaultAll && dualListModel.getTarget().isEmpty());
		if (defaultParams) {
			fillDefaultReportParameters(ren, paramAll, paramList);
		} else {
			ren.setParameter(paramAll, String.valueOf(false));
			for (AbsSelectItem item : dualListModel.getTarget()) {
				ren.setParameter(paramList, String.valueOf(item.getPersistentObjectId()));
			}
			if (dualListModel.getTarget().isEmpty()) {
				ren.setParameter(paramList, String.valueOf(-1));
			}
		}
	}

	/**
	 * Like {@link #fillReportParameters(ReportEngineNew, String, String)}, but
	 * adds an extra -1 entry to the list parameter when exactly one item is
	 * selected.
	 * 
	 * @param ren
	 * @param paramAll
	 * @param paramList
	 */
	public void fillReportParametersAddDummyParameter(final ReportEngineNew ren, final String paramAll, final String paramList) {
		boolean defaultParams = defaultAll && this.isAllItemsSelected();

		List<AbsSelectItem> selectedData = dualListModel.getTarget();
		defaultParams = defaultParams || (!defaultAll && selectedData.isEmpty());
		if (defaultParams) {
			fillDefaultReportParameters(ren, paramAll, paramList);
		} else {
			ren.setParameter(paramAll, String.valueOf(false));
			for (AbsSelectItem item : dualListModel.getTarget()) {
				ren.setParameter(paramList, String.valueOf(item.getPersistentObjectId()));
			}
			if (dualListModel.getTarget().isEmpty()) {
				ren.setParameter(paramList, String.valueOf(-1));
			}
			// For example, a single selected id 42 makes the list calls 42 and then -1.
			if (selectedData.size() == 1) {
				ren.setParameter(paramList, String.valueOf(-1));
			}
		}
	}

	/**
	 * <p>
	 * Labels are based on following rules:
	 * </p>
	 * <ul>
	 * <li>{@link PickListModel#setDefaultAll(boolean)} was set to <b>true</b> - it
	 * will <b>show all option</b> when "target" pick list is empty (unless there
	 * is only one item in "source", which is then shown) or "source" is empty;
	 * when there is only one item in "target" pick list, its label is shown,
	 * otherwise the multiple option</li>
	 * <li>{@link PickListModel#setDefaultAll(boolean)} was set to <b>false</b> - it
	 * will <b>show Multiple option</b> when size of "target" pick list > 1, if
	 * only one item is in target, its label is shown</li>
	 * </ul>
	 */
	public void selectionChanged() {
		final List<AbsSelectItem> targets = dualListModel.getTarget();
		final List<AbsSelectItem> sources = dualListModel.getSource();

		if (!defaultAll) {
			if (targets.isEmpty() || sources.isEmpty()) {
				selectedDataStr = Utils.translate("option.all");
			} else {
				if (targets.size() == 1) {
					selectedDataStr = targets.get(0).getLabel();
				} else {
					selectedDataStr = Utils.translate("option.multipleNoBrackets");
				}
			}
		}

		else {// default all is true
			if (targets.isEmpty()) {
				if (sources.size() == 1 && targets.isEmpty()) {
					setSelectedDataStr(sources.get(0).getLabel());
				} else
					setSelectedDataStr(Utils.translate("option.all"));
			} else if (targets.size() == 1) {
				setSelectedDataStr(targets.get(0).getLabel());
			} else if (sources.isEmpty()) {
				setSelectedDataStr(Utils.translate("option.all"));
			} else {
				setSelectedDataStr(Utils.translate("option.multipleNoBrackets"));
			}
		}

		// The event carries only the name "valueChanged" with null old and new values, so the
		// listener must read the model again. It fires after the label has been updated.
		if (propertyChangeListener != null) {
			PropertyChangeEvent evt2 = new PropertyChangeEvent(PickListModel.this, "valueChanged", null, null);
			propertyChangeListener.propertyChange(evt2);
		}
	}

	/**
	 * Holds one listener; a new call replaces the previous one instead of adding to it.
	 */
	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		this.propertyChangeListener = propertyChangeListener;
	}

	public DualListModel<AbsSelectItem> getDualListModel() {
		return dualListModel;
	}

	public void setDualListModel(DualListModel<AbsSelectItem> dualListModel) {
		this.dualListModel = dualListModel;
	}

	public String getSelectedDataStr() {
		return selectedDataStr;
	}

	public void setSelectedDataStr(String selectedDataStr) {
		this.selectedDataStr = selectedDataStr;
	}

	public boolean isDefaultAll() {
		return defaultAll;
	}

	public void setDefaultAll(boolean defaultAll) {
		this.defaultAll = defaultAll;
	}

	/**
	 * Same choice as getIdListFromPickListModel: the target ids, or every source id while the
	 * target is empty, ignoring defaultAll.
	 */
	public List<Long> getSelectedPOIds() {
	    List<AbsSelectItem> selectedItems;
	    if (dualListModel.getTarget().isEmpty()) {
	        selectedItems = dualListModel.getSource();
	    } else {
	        selectedItems = dualListModel.getTarget();
	    }
	    return selectedItems.stream()
	                        .map(item -> item.getPersistentObjectId())
	                        .collect(Collectors.toList());
	}
}
