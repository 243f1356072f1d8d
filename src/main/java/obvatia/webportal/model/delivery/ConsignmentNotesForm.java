/*
 * Holds the state of the consignment note search page: the notes found and the search criteria.
 * postConstruct starts the result list empty, and initSearchModel builds the criteria. The
 * criteria offer two fields, delivery date and note number, and each field has its own operator
 * list. Only the search model is marked @SaveProperty; the result list is not.
 */
package obvatia.webportal.model.delivery;

import obvatia.bl.delivery.ConsignmentNote;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The search for consignment notes by delivery date or note number, and the notes found.
 */
@Named
@ViewScoped
public class ConsignmentNotesForm extends GenericForm<ConsignmentNote> {

    private static final long serialVersionUID = 1L;

    /**
     * The list is created in postConstruct, so the page has an empty list to render before any
     * search has run.
     */
    private ArrayList<ConsignmentNote> consignmentNotes;

    @SaveProperty
    private SearchCriteriaWebModel<ConsignmentNote> searchModel;

    @PostConstruct
    public void postConstruct() {
        consignmentNotes = new ArrayList<>();
        setNoDataLabel("");
    }

    @Override
    public void initSearchModel() {
        searchModel = new SearchCriteriaWebModel<>();
        // The operator lists are keyed by an ID, and each search-for option names its key as its
        // third argument. Delivery date uses key 4 and note number uses key 6.
        searchModel.setOperators(new HashMap<>());

        List<SelectItem> deliveryDateOperators = new ArrayList<>();
        // Delivery dates offer only two operators: 1 (equal to) and 3 (after).
        deliveryDateOperators.add(new SelectItem(1, Utils.translate("option.equalTo")));
        deliveryDateOperators.add(new SelectItem(3, Utils.translate("option.after")));
        searchModel.getOperators().put(4, deliveryDateOperators);

        List<SelectItem> noteOperators = new ArrayList<>();
        noteOperators.add(new SelectItem(1, Utils.translate("option.equalTo")));
        // Note numbers offer operator 15 (ends with) on top of 1 and 3.
        noteOperators.add(new SelectItem(3, Utils.translate("option.gratterthan")));
        noteOperators.add(new SelectItem(15, Utils.translate("option.endswith")));
        searchModel.getOperators().put(6, noteOperators);

        List<SearchSelectItem> searchForList = new ArrayList<>();
        searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchconsignmentnotes.deliverydate"), 4));
        searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchconsignmentnotes.consignmentnoteno"), 6));

        // The default is search-for option 1 (delivery date) with operator 3, which is "after" in
        // that option's list.
        searchModel.setSearchFor(1);
        searchModel.setSearchType(3);
        searchModel.setValue("");
        searchModel.setSearchForList(searchForList);
        // This call comes after the selected option and the option list are set, so both are in
        // place when the current operators are updated.
        searchModel.updateCurrentOperators();
        // The default date is now minus 14 days. With operator "after", the first search covers
        // deliveries of the last two weeks.
        searchModel.setSearchDate(ABSDateUtils.getDatePlusDays(new Date(System.currentTimeMillis()), -14));
    }

    public ArrayList<ConsignmentNote> getConsignmentNotes() {
        return consignmentNotes;
    }

    public void setConsignmentNotes(ArrayList<ConsignmentNote> consignmentNotes) {
        this.consignmentNotes = consignmentNotes;
    }

    public SearchCriteriaWebModel<ConsignmentNote> getSearchModel() {
        return searchModel;
    }

    public void setSearchModel(SearchCriteriaWebModel<ConsignmentNote> searchModel) {
        this.searchModel = searchModel;
    }

    @Override
    public String getExportFilename() {
        return "ConsignmentNote";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.delivery.consignmentnotes");
    }
}
