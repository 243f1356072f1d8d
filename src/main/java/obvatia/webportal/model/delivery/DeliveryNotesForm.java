/*
 * Backs a view-scoped list page of delivery notes, whose rows are PackingNote objects. It holds
 * the notes shown, the rows the user selected, a search model and a value for filtering the
 * delivery-date column. initSearchModel builds operator lists keyed by group number, adds the
 * search-for options that each point to one group, sets the defaults and picks an initial search
 * date. filterDeliveryDateColumn keeps only rows whose delivery date matches the filter date, or
 * all rows when no filter is set.
 */
package obvatia.webportal.model.delivery;

import obvatia.bl.delivery.PackingNote;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class DeliveryNotesForm extends GenericForm<PackingNote> {

    /**
     * Created empty in postConstruct; selectedDeliveryNotes stays null until the view sets it.
     */
    private ArrayList<PackingNote> deliveryNotes;
     private ArrayList<PackingNote> selectedDeliveryNotes;

    @SaveProperty
    private SearchCriteriaWebModel<PackingNote> searchModel;
    /**
     * Null means no date filter is active.
     */
    private Date filterDeliveryDateValue = null;

    @PostConstruct
    public void postConstruct() {
        deliveryNotes = new ArrayList<>();
        // An empty no-data label shows nothing when the table has no rows.
        setNoDataLabel("");//NOI18N
    }

    @Override
    public void initSearchModel() {
        // Operator lists are stored by group number (4, 5 and 6), and each search-for item names
        // its group as its third constructor argument.
        searchModel = new SearchCriteriaWebModel<>();
        searchModel.setOperators(new HashMap<>());

        ArrayList<SelectItem> deliveryDateOperators = new ArrayList<>();
        // Operator codes as used here: 1 is equal to, 3 is after or greater than, and 15 is ends
        // with.
        deliveryDateOperators.add(new SelectItem(1, Utils.translate("option.equalTo")));//NOI18N
        deliveryDateOperators.add(new SelectItem(3, Utils.translate("option.after")));//NOI18N
        searchModel.getOperators().put(4, deliveryDateOperators);

        ArrayList<SelectItem> invNoOperators = new ArrayList<>();
        invNoOperators.add(new SelectItem(1, Utils.translate("option.equalTo")));//NOI18N
        invNoOperators.add(new SelectItem(3, Utils.translate("option.gratterthan")));//NOI18N
        invNoOperators.add(new SelectItem(15, Utils.translate("option.endswith")));//NOI18N        
        searchModel.getOperators().put(5, invNoOperators);

        ArrayList<SelectItem> delNoteOperators = new ArrayList<>();
        delNoteOperators.add(new SelectItem(1, Utils.translate("option.equalTo")));//NOI18N
        delNoteOperators.add(new SelectItem(3, Utils.translate("option.gratterthan")));//NOI18N
        delNoteOperators.add(new SelectItem(15, Utils.translate("option.endswith")));//NOI18N        
        searchModel.getOperators().put(6, delNoteOperators);

        ArrayList<SearchSelectItem> searchForList = new ArrayList<>();

        // Delivery date uses group 4, invoice number uses group 5, and both delivery note number
        // and consignment note number share group 6.
        searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchdeliverynotes.deliverydate"), 4));//NOI18N     
        searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchdeliverynotes.deliverynoteno"), 6));//NOI18N
        searchForList.add(new SearchSelectItem(3, Utils.translate("option.searchdeliverynotes.invoiceno"), 5));//NOI18N
        searchForList.add(new SearchSelectItem(4, Utils.translate("option.searchdeliverynotes.consignmentnoteno"), 6));//NOI18N

        // Defaults to search-for 1, the delivery date, whose operators are group 4.
        searchModel.setSearchFor(1);
        searchModel.setSearchType(3);
        searchModel.setValue("");//NOI18N        
        searchModel.setSearchForList(searchForList);
        // Runs after searchFor and searchForList are both set, so it sees the final defaults.
        searchModel.updateCurrentOperators();

        //initial search date, derived from the week of the current date in the user's locale
        Date currentDate = new Date(System.currentTimeMillis());
        Locale locale = (Locale) Utils.getSessionAttribute("webUserLocale");//NOI18N
        // Takes today's week number minus 2 and the week-based year for the session locale, passes
        // both to getLastWeekDate, then adds one day to the result.
        searchModel.setSearchDate(ABSDateUtils.getDatePlusDays(ABSDateUtils.getLastWeekDate(ABSDateUtils.getYearNumberOfWeek(currentDate, locale), ABSDateUtils.getWeekNumber(currentDate) - 2), 1));

    }

    /**
     * Column filter callback: current is cast to PackingNote, so another row type throws
     * ClassCastException, and a note with no delivery date throws NullPointerException.
     */
    public boolean filterDeliveryDateColumn(Object current) {
        // With no filter value set, every row passes.
        if (filterDeliveryDateValue == null) {
            return true;
        }

        // Both values are converted to java.sql.Date before compareSQLDates is called, and a
        // result of 0 counts as a match.
        java.sql.Date objDate = new java.sql.Date(((PackingNote) current).getDeliveryDate().getTime());
        java.sql.Date d = new java.sql.Date(filterDeliveryDateValue.getTime());

        return 0 == ABSDateUtils.compareSQLDates(d, objDate);
    }

    /**
     * @return the deliveryNotes
     */
    public ArrayList<PackingNote> getDeliveryNotes() {
        return deliveryNotes;
    }

    /**
     * @param deliveryNotes the deliveryNotes to set
     */
    public void setDeliveryNotes(ArrayList<PackingNote> deliveryNotes) {
        this.deliveryNotes = deliveryNotes;
    }

    /**
     * @return the searchModel
     */
    public SearchCriteriaWebModel<PackingNote> getSearchModel() {
        return searchModel;
    }

    /**
     * @param searchModel the searchModel to set
     */
    public void setSearchModel(SearchCriteriaWebModel<PackingNote> searchModel) {
        this.searchModel = searchModel;
    }

    /**
     * @return the filterDeliveryDateValue
     */
    public Date getFilterDeliveryDateValue() {
        return filterDeliveryDateValue;
    }

    /**
     * @param filterDeliveryDateValue the filterDeliveryDateValue to set
     */
    public void setFilterDeliveryDateValue(Date filterDeliveryDateValue) {
        this.filterDeliveryDateValue = filterDeliveryDateValue;
    }

    @Override
    public String getExportFilename() {
        // Base name for files exported from this list.
        return "DeliveryNote";//NOI18N
    }

    @Override
    public String getExportTitle() {
        // The export title is looked up through Utils.translate with the key
        // prompt.delivery.deliverynotes.
        return Utils.translate("prompt.delivery.deliverynotes");//NOI18N
    }

    /**
     * @return the selectedDeliveryNotes
     */
    public ArrayList<PackingNote> getSelectedDeliveryNotes() {
        return selectedDeliveryNotes;
    }

    /**
     * @param selectedDeliveryNotes the selectedDeliveryNotes to set
     */
    public void setSelectedDeliveryNotes(ArrayList<PackingNote> selectedDeliveryNotes) {
        this.selectedDeliveryNotes = selectedDeliveryNotes;
    }

   

}
