/*
 * View-scoped JSF form bean for adding or editing a wearer. When the bean is constructed, it reads
 * a wearer ID from the flash scope. A missing ID yields a new Wearer with ID -1 and switches on
 * add mode. The select-item lists and the selected IDs bound to the page are plain fields that
 * other code fills through the setters. Date accessors convert between form dates and the wearer's
 * SQL dates, and helper methods derive a delivery point, default names and display labels from
 * whatever state has already been loaded.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.AbstractBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class AddWearerForm extends AbstractBean
{
	/**
	 * Flash-scope key under which the calling page passes the wearer ID as a Long.
	 */
	public final static String PARAM_WEARER = "wearer";
	public final static String PARAM_WEARER_EMPL = "wearerEmployment_id";
	// Model
	private Wearer				wearer;
	private WearerEmployment 	wearerEmployment;
	/**
	 * True when no wearer ID arrived in the flash scope, so the wearer was created with the -1
	 * placeholder ID.
	 */
	private boolean addMode;
	// select items
	private ArrayList<SelectItem> lockers;
	private ArrayList<SelectItem> dispensers;
	private ArrayList<SelectItem> flags;
	private ArrayList<SelectItem> costCenters;
	private ArrayList<SelectItem> distributionPoints;
	private ArrayList<SelectItem> functions;
	private ArrayList<SelectItem> departments;
	private ArrayList<SelectItem> deliveryPoints;
	private ArrayList<SelectItem> usesTypes;
	private ArrayList<SelectItem> bankList;
	// values of selectable items (User input)
	private ArrayList<DeliveryPoint> detailedDeliveryPoints;
	private List<WearerFunction> wearerFunctions;
	private List<SelectItem> sexTypes;
	/**
	 * Selected IDs hold the user's choices; as primitive longs they read 0 until something sets
	 * them.
	 */
	private long selectedCostCenterID;
	private long selectedDepartmentID;
	private long selectedDistributionPointID;
	private long selectedDeliveryPointID;
	private long selectedGarmentDispenserID;
	private long selectedFunctionID;
	private int selectedUsesType;
	private String selectedBank;
	private long selectedLockerID;
	private String selectedLocker;
	private String selectedCardNumber;
	private int selectedDispenseCredit;
	private String calculatedTotalBudget; 
	private String selectedRemark;
	private long selectedFlagID;
	private Date selectedFlagStartDate;
	private char selectedSexType;
	private boolean functionObligated;
	private boolean adminNumberObligated;
	private boolean deliverGarmentsVisible;
	private boolean myGenderEnabled;
	private String myGender;
	
	
	/**
	 * Runs once per view instance after injection, so the wearer is never null when the page first
	 * reads the bean.
	 */
	@PostConstruct
	public void postConstruct() {
		loadWearer();
	}
	
	private void loadWearer() {
		// The flash value is cast to Long, so a value of any other type throws ClassCastException;
		// an absent value gives null and falls back to -1.
		Long wearerID = (Long)Faces.getFlashAttribute(PARAM_WEARER); 
		this.wearer = new Wearer(wearerID != null ? wearerID : -1l);
		// An ID of -1 marks a wearer that does not exist yet.
		setAddMode(wearer.getID() == -1l);
	}

	public boolean isAddMode() {
		return addMode;
	}

	public void setAddMode(boolean addMode) {
		this.addMode = addMode;
	}

	/**
	 * Requires wearerEmployment to be set first, otherwise the first call on it throws
	 * NullPointerException. The branches are tried in order: external locker, locker, garment
	 * dispenser, then the employment's own delivery point. If no branch finds a usable ID,
	 * selectedDeliveryPointID keeps its previous value.
	 */
	public void loadCurrentDeliveryPoint(){
		// Get the current delivery point.
		if (wearerEmployment.getExternalLocker() != null){ // There is a deviation...
			if (wearerEmployment.getDeliveryPoint() != null && wearerEmployment.getDeliveryPoint().getID() > 0){
				setSelectedDeliveryPointID(wearerEmployment.getDeliveryPoint().getID());	
			} else if (wearerEmployment.getLocker() != null && wearerEmployment.getLocker().getDeliveryPoint() != null && wearerEmployment.getLocker().getDeliveryPoint().getID() > 0) {
				setSelectedDeliveryPointID(wearerEmployment.getLocker().getDeliveryPoint().getID());
			} 
		} else if (wearerEmployment.getLocker() != null){ // The wearer has a locker
			if (wearerEmployment.getLocker().getDeliveryPoint() != null && wearerEmployment.getLocker().getDeliveryPoint().getID() > 0)
				setSelectedDeliveryPointID(wearerEmployment.getLocker().getDeliveryPoint().getID());		
		} else if (wearerEmployment.getGarmentDispenser() != null) {
			if (wearerEmployment.getGarmentDispenser().getDeliveryPoint() != null && wearerEmployment.getGarmentDispenser().getDeliveryPoint().getID() > 0)
				setSelectedDeliveryPointID(wearerEmployment.getGarmentDispenser().getDeliveryPoint().getID());
		} else if (wearerEmployment.getDeliveryPoint() != null) {
			setSelectedDeliveryPointID(wearerEmployment.getDeliveryPoint().getID());
		}
	}
	
	/**
	 * Guess the first & last name of the person based on the full name 
	 */
	public void fillDefaultName(){
		// The first word becomes the first name, cut to 24 characters, and the last word becomes
		// the upper-cased search name, cut to 20. For example, "Jan van Dijk" gives first name
		// "Jan" and search name "DIJK". A single word fills both fields.
		if (getWearer().getFullName() != null && !"".equals(getWearer().getFullName())){
			// Splitting on single spaces keeps empty words: " Jan" splits to ["", "Jan"] and gives
			// an empty first name.
			String names[] = getWearer().getFullName().split(" "); 
			if (names.length > 0){
				getWearer().setFirstName(names[0].length() > 24 ? names[0].substring(0, 24) : names[0]);
				// The cut is applied before upper-casing, and toUpperCase uses the default locale.
				getWearer().setSearchName(names[names.length-1].length() > 20 ? names[names.length-1].substring(0, 20).toUpperCase() : names[names.length-1].toUpperCase());
			} else {
				getWearer().setFirstName(getWearer().getFullName());
				getWearer().setSearchName(getWearer().getFullName().toUpperCase());
			}
		} else {
			getWearer().setFirstName("");
			getWearer().setSearchName("");
		}
	}
	
	// Getters and Setters
	public ArrayList<SelectItem> getLockers() {
		return lockers;
	}

	public void setLockers(ArrayList<SelectItem> lockers) {
		this.lockers = lockers;
	}

	public ArrayList<SelectItem> getDeliveryPoints() {
		return deliveryPoints;
	}

	public void setDeliveryPoints(ArrayList<SelectItem> deliveryPoints) {
		this.deliveryPoints = deliveryPoints;
	}

	public ArrayList<SelectItem> getDispensers() {
		return dispensers;
	}

	public void setDispensers(ArrayList<SelectItem> dispensers) {
		this.dispensers = dispensers;
	}

	public ArrayList<SelectItem> getFlags() {
		return flags;
	}

	public void setFlags(ArrayList<SelectItem> flags) {
		this.flags = flags;
	}

	public ArrayList<SelectItem> getCostCenters() {
		return costCenters;
	}

	public void setCostCenters(ArrayList<SelectItem> costCenters) {
		this.costCenters = costCenters;
	}

	public ArrayList<SelectItem> getDistributionPoints() {
		return distributionPoints;
	}

	public void setDistributionPoints(ArrayList<SelectItem> distributionPoints) {
		this.distributionPoints = distributionPoints;
	}

	public ArrayList<SelectItem> getFunctions() {
		return functions;
	}

	public void setFunctions(ArrayList<SelectItem> functions) {
		this.functions = functions;
	}

	public ArrayList<SelectItem> getDepartments() {
		return departments;
	}

	public void setDepartments(ArrayList<SelectItem> departments) {
		this.departments = departments;
	}

	public ArrayList<SelectItem> getUsesTypes() {
		return usesTypes;
	}

	public void setUsesTypes(ArrayList<SelectItem> usesTypes) {
		this.usesTypes = usesTypes;
	}

	public ArrayList<SelectItem> getBankList() {
		return bankList;
	}

	public void setBankList(ArrayList<SelectItem> bankList) {
		this.bankList = bankList;
	}

	public ArrayList<DeliveryPoint> getDetailedDeliveryPoints() {
		return detailedDeliveryPoints;
	}

	public void setDetailedDeliveryPoints(
			ArrayList<DeliveryPoint> detailedDeliveryPoints) {
		this.detailedDeliveryPoints = detailedDeliveryPoints;
	}

	public Wearer getWearer() {
		return wearer;
	}

	public void setWearer(Wearer wearer) {
		this.wearer = wearer;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}
	
	public boolean isFunctionObligated() {
		return functionObligated;
	}

	public void setFunctionObligated(boolean functionObligated) {
		this.functionObligated = functionObligated;
	}

	public boolean isAdminNumberObligated() {
		return adminNumberObligated;
	}

	public void setAdminNumberObligated(boolean adminNumberObligated) {
		this.adminNumberObligated = adminNumberObligated;
	}

	public Date getDateActive() {
		return wearer.getDateActive();
	}

	/**
	 * Converts to java.sql.Date for the wearer; null is passed through unchanged.
	 */
	public void setDateActive(Date dateActive) {
		wearer.setDateActive(dateActive != null ? new java.sql.Date(dateActive.getTime()) : null);
	}

	public Date getDateInactive() {
		// The maximum date stored on the wearer means there is no inactive date, so the form sees
		// null in that case.
		return ABSDateUtils.compareSQLDates(wearer.getDateInactive(), ABSDateUtils.getABSMaxDate()) == 0 ? null : wearer.getDateInactive(); 
	}

	public void setDateInactive(Date dateInactive) {
		// The inverse of getDateInactive: clearing the field stores the maximum date instead of
		// null, so a round trip through the form keeps the open-ended case.
		wearer.setDateInactive(dateInactive != null ? new java.sql.Date(dateInactive.getTime()) : ABSDateUtils.getABSMaxDate());
	}
	
	public long getSelectedCostCenterID() {
		return selectedCostCenterID;
	}

	public void setSelectedCostCenterID(long selectedCostCenterID) {
		this.selectedCostCenterID = selectedCostCenterID;
	}

	public long getSelectedDepartmentID() {
		return selectedDepartmentID;
	}

	public void setSelectedDepartmentID(long selectedDepartmentID) {
		this.selectedDepartmentID = selectedDepartmentID;
	}

	public long getSelectedDistributionPointID() {
		return selectedDistributionPointID;
	}

	public void setSelectedDistributionPointID(long selectedDistributionPointID) {
		this.selectedDistributionPointID = selectedDistributionPointID;
	}

	public long getSelectedDeliveryPointID() {
		return selectedDeliveryPointID;
	}

	public void setSelectedDeliveryPointID(long selectedDeliveryPointID) {
		this.selectedDeliveryPointID = selectedDeliveryPointID;
	}

	public long getSelectedGarmentDispenserID() {
		return selectedGarmentDispenserID;
	}

	public void setSelectedGarmentDispenserID(long selectedGarmentDispenserID) {
		this.selectedGarmentDispenserID = selectedGarmentDispenserID;
	}

	public long getSelectedFunctionID() {
		return selectedFunctionID;
	}

	public void setSelectedFunctionID(long selectedFunctionID) {
		this.selectedFunctionID = selectedFunctionID;
	}
	
	/**
	 * Linear scan by ID; returns null when nothing matches, and throws NullPointerException if the
	 * detailed list was never set.
	 */
	public DeliveryPoint getDeliveryPointByID(long deliveryPointID) {
		for (DeliveryPoint dp : detailedDeliveryPoints) {
			if (deliveryPointID == dp.getID())
				return dp;
		}
		return null;
	}

	public int getSelectedUsesType() {
		return selectedUsesType;
	}

	public void setSelectedUsesType(int selectedUsesType) {
		this.selectedUsesType = selectedUsesType;
	}

	public boolean isDeliverGarmentsVisible() {
		return deliverGarmentsVisible;
	}

	public void setDeliverGarmentsVisible(boolean deliverGarmentsVisible) {
		this.deliverGarmentsVisible = deliverGarmentsVisible;
	}

	public String getSelectedBank() {
		return selectedBank;
	}

	public void setSelectedBank(String selectedBank) {
		this.selectedBank = selectedBank;
	}

	public long getSelectedLockerID() {
		return selectedLockerID;
	}

	public void setSelectedLockerID(long selectedLockerID) {
		this.selectedLockerID = selectedLockerID;
	}

	public String getSelectedLocker() {
		return selectedLocker;
	}

	public void setSelectedLocker(String selectedLocker) {
		this.selectedLocker = selectedLocker;
	}

	public String getSelectedCardNumber() {
		return selectedCardNumber;
	}

	public void setSelectedCardNumber(String selectedCardNumber) {
		this.selectedCardNumber = selectedCardNumber;
	}

	public int getSelectedDispenseCredit() {
		return selectedDispenseCredit;
	}

	public void setSelectedDispenseCredit(int selectedDispenseCredit) {
		this.selectedDispenseCredit = selectedDispenseCredit;
	}

	public String getCalculatedTotalBudget() {
		return calculatedTotalBudget;
	}

	public void setCalculatedTotalBudget(String calculatedTotalBudget) {
		this.calculatedTotalBudget = calculatedTotalBudget;
	}

	public List<WearerFunction> getWearerFunctions() {
		return wearerFunctions;
	}

	public void setWearerFunctions(List<WearerFunction> wearerFunctions) {
		this.wearerFunctions = wearerFunctions;
	}

	public String getSelectedRemark() {
		return selectedRemark;
	}

	public void setSelectedRemark(String selectedRemark) {
		this.selectedRemark = selectedRemark;
	}

	public long getSelectedFlagID() {
		return selectedFlagID;
	}

	public void setSelectedFlagID(long selectedFlagID) {
		this.selectedFlagID = selectedFlagID;
	}

	public Date getSelectedFlagStartDate() {
		return selectedFlagStartDate;
	}

	public void setSelectedFlagStartDate(Date selectedFlagStartDate) {
		this.selectedFlagStartDate = selectedFlagStartDate;
	}

	/**
	 * Requires the lockers list to be set. Every item value must parse as a long through toString,
	 * or NumberFormatException is thrown. The whole list is scanned, so the last matching label
	 * wins; with no match the result is the empty string.
	 */
	public String getLockerString(){
		String l="";
		for(int i=0;i<getLockers().size();i++){
			SelectItem  locker =(SelectItem)getLockers().get(i);
			long idLocker = Long.parseLong(locker.getValue().toString());
			if (idLocker == getSelectedLockerID())
				 l=locker.getLabel();
			
		}
		return l;
	}
	
	/**
	 * When the functions list is loaded, the label is looked up by ID and the result is "" if no
	 * item matches; the function's description is not used as a fallback then. The description is
	 * returned only when the list is null, and a null function gives "".
	 */
	public String getWearerFunctionString(WearerFunction function) {
		if (functions  != null && function != null) {
			for ( SelectItem si : functions) {
				// Item values must be Strings holding numbers; a value of another type throws
				// ClassCastException in the cast.
				if (si.getValue() != null && Long.valueOf((String)si.getValue()).equals(function.getID())) 
					return si.getLabel();
			}
		} else if (function != null) {
			return function.getDescription();
		}
		
		return "";
	}

	public List<SelectItem> getSexTypes() {
		return sexTypes;
	}

	public void setSexTypes(List<SelectItem> sexTypes) {
		this.sexTypes = sexTypes;
	}

	/**
	 * Holds a char, so the value is never null; it reads as the char 0 until set.
	 */
	public char getSelectedSexType() {
		return selectedSexType;
	}

	public void setSelectedSexType(char selectedSexType) {
		this.selectedSexType = selectedSexType;
	}

	public boolean isMyGenderEnabled() {
		return myGenderEnabled;
	}

	public void setMyGenderEnabled(boolean myGenderEnabled) {
		this.myGenderEnabled = myGenderEnabled;
	}

	public String getMyGender() {
		return myGender;
	}

	/**
	 * Only stores the value; no other shown method reads myGender or myGenderEnabled.
	 */
	public void setMyGender(String myGender) {
		this.myGender = myGender;
	}
}
