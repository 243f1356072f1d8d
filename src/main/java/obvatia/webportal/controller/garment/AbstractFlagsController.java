/*
 * Builds the flag picker for one parent object. initialize stores the parent id and code in the
 * injected form, clears the selection and reloads. The subclass supplies the flags already
 * attached to the parent through getInitialFlagCollection. populateAllFlags then fetches the
 * server's flags of this controller's flagType that are marked for web use and fills two lists:
 * all flags, and an available list that leaves out the attached ones. Subclasses implement the
 * add, create, update and remove actions against the same form.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.IUniqueItemFlag;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.model.garment.FlagsForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.inject.Inject;

public abstract class AbstractFlagsController<T extends Flag & IUniqueItemFlag> extends AbstractController {

	/**
	 * Selects which flags the server query returns; fixed at construction, and 1 when the
	 * no-argument constructor is used.
	 */
	protected final int flagType;

	private boolean addButtonActive = true;

	@Inject
	private FlagsForm<T> form;

	public AbstractFlagsController() {
		this(1);
	}

	public AbstractFlagsController(int flagType) {
		this.flagType = flagType;
	}

	public void initialize(long parentId, String parentPrimaryIdCode) {
		form.setParentId(parentId);
		form.setParentPrimaryIdCode(parentPrimaryIdCode);
		form.setSelectedObject(null);
		refreshFlagsFromDb();
	}

	/**
	 * Order matters: the attached flags must be on the form before populateAllFlags runs, because
	 * it reads them back to decide which flags are still available.
	 */
	protected void refreshFlagsFromDb() {
		List<T> flags = getInitialFlagCollection();
		form.setFlags(flags);
		populateAllFlags();
	}

	private void populateAllFlags() {

		List<javax.faces.model.SelectItem> availableFlags = new ArrayList<javax.faces.model.SelectItem>();
		List<javax.faces.model.SelectItem> allFlags = new ArrayList<javax.faces.model.SelectItem>();
		Map<Long, String> flagCodes = new HashMap<Long, String>();

		try {

			List<T> existingFlags = form.getFlags();
			if (existingFlags == null) {
				existingFlags = new ArrayList<T>();
			}
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("flagType", 1, (long) flagType, 9);
			sc.addCondition("useinwebapplication", 1, Boolean.TRUE, 9);
			List<Flag> flags = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Flag.class);
			if (flags == null) {
				flags = new ArrayList<Flag>();
			}

			for (Iterator<Flag> iterator = flags.iterator(); iterator.hasNext();) {
				Flag flag = iterator.next();
				// Flags that are both automatic and not selectable are dropped from both lists and
				// from the code map, so they cannot be picked.
				if (flag.isAutoFlag() && flag.isAutoNotSelectableFlag()) {
					continue;
				}
				flagCodes.put(flag.getID(), flag.getCode());
				String flagDescription = flag.getCode();
				// The label falls back from the user's language to the plant language, and then to
				// the flag code when neither description exists.
				DescriptionObject dObj = flag.getDescription(Utils.getCurrentWebUserLanguage()) != null ? flag.getDescription(Utils.getCurrentWebUserLanguage())
						: flag.getDescription(Utils.getWebUserPlantLanguage());
				if (dObj != null) {
					dObj.setLanguage(null);
					flagDescription = dObj.getDescription();
				} else {
					Logger.debug("FlagsController(" + flagType + "): Flag Description is NULL");
				}
				// Relies on Flag equality; a flag that is already attached appears only in the
				// all-flags list.
				if (!existingFlags.contains(flag)) {
					availableFlags.add(new javax.faces.model.SelectItem(String.valueOf(flag.getID()), flagDescription));
				}
				allFlags.add(new javax.faces.model.SelectItem(String.valueOf(flag.getID()), flagDescription));
			}
			// Sorts by label ignoring case, so "belt" comes before "Coat".
			Comparator<SelectItem> comparator = (o1, o2) -> o1.getLabel().compareToIgnoreCase(o2.getLabel());
			Collections.sort(availableFlags, comparator);
			Collections.sort(allFlags, comparator);
		} catch (Exception e) {
			Logger.log("", e);
			WEBUtilities.handleException("Exception loading flags from DB", e, FacesContext.getCurrentInstance());
		}
		// These setters run even after an exception, so the form then gets whatever was collected
		// up to the failure, unsorted, instead of keeping the old lists.
		form.setFlagCodes(flagCodes);
		form.setAvailableFlags(availableFlags);
		form.setAllflags(allFlags);
	}

	public abstract List<T> getInitialFlagCollection();

	public abstract void addButtonPressed();

	public FlagsForm<T> getForm() {
		return form;
	}

	public void setForm(FlagsForm<T> form) {
		this.form = form;
	}

	public void setEditMode() {
		form.setAddMode(false);
	}

	/**
	 * Example: three attached flags give "(3)"; no flags or a null list give an empty string, so
	 * no count is shown.
	 */
	public String getNoOfFlagsAsString() {
		int no = 0;
		List<T> flags = getForm().getFlags();
		if (flags != null) {
			no = flags.size();
		}
		return no == 0 ? "" : "(" + no + ")";
	}

	public void validateDeleteAction() {
	}

	public abstract void createAction();

	public abstract void updateAction();

	public abstract void removeAction();

	public boolean isAutoFlag() {
		// Reports false when nothing is selected.
		return form.getSelectedObject() != null ? form.getSelectedObject().isAutoFlag() : false;
	}

	public boolean isAddButtonActive() {
		return addButtonActive;
	}

	public void setAddButtonActive(boolean addButtonActive) {
		this.addButtonActive = addButtonActive;
	}

}
