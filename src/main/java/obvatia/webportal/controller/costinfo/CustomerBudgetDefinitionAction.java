/*
 * Drives a dialog for editing the dated price history of one customer budget definition.
 * showBudgetAmountHistory picks the definition matching the selected object, sorts its prices and
 * snapshots them into initialCurrentPricesList. Add, delete and cancel then change the
 * definition's price list in memory, and saveAction validates, flags and sends the whole list to
 * the garment manager. The snapshot, lastInsertedRow and enabledSaveBtn are shared across these
 * calls. showBudgetAmountHistory must run first, because the other actions read the current
 * definition it sets.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.customer.CustomerBudgetDefinition;
import obvatia.bl.customer.Language;
import obvatia.dto.customer.WebCustomerBudgetPrice;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.CustomerBudgetDefinitionForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.PrimeFaces;

@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/customerbudgetdefinition")
public class CustomerBudgetDefinitionAction extends AbstractMenuItemController {

    @Inject
    private CustomerBudgetDefinitionForm form;
    /**
     * Snapshot of the price rows taken when the dialog opens. cancelAction rebuilds the list from
     * it, and deleteAction marks stored rows 'D' here so saveAction can still send them. It holds
     * the same row objects as the live list, so cancel restores which rows are present but not
     * values already typed into existing rows.
     */
    ArrayList<WebCustomerBudgetPrice> initialCurrentPricesList = new ArrayList<WebCustomerBudgetPrice>();
    private Language language;
    /**
     * Most recently added row; cleared when the dialog opens and after a delete.
     */
    private WebCustomerBudgetPrice lastInsertedRow;
    private boolean enabledSaveBtn;

    @PostConstruct
    public void init() {
        language = Utils.getCurrentWebUserLanguage();
    }

    public CustomerBudgetDefinitionForm getForm() {
        return form;
    }

    public void setForm(CustomerBudgetDefinitionForm form) {
        this.form = form;
    }

    /**
     * Searches the definitions linearly for the selected ID. If none matches, the current
     * definition and the snapshot keep their previous values.
     */
    public void showBudgetAmountHistory() {
        try {
            lastInsertedRow = null;
            enabledSaveBtn = false;
            CustomerBudgetDefinition cbd;
            long idcode = form.getSelectedObject().getID();
            Iterator iterator = form.getCustomerBudgetDefinitions().iterator();
            while (iterator.hasNext()) {
                cbd = (CustomerBudgetDefinition) iterator.next();

                if (cbd.getID() == idcode) {
                    // Sorting before the snapshot keeps the row indexes consistent with the
                    // display order.
                    cbd.setPrices(sortCustomerBudgetPrices(cbd.getPrices()));
                    form.setCurrentCustomerBudgetDefinition(cbd);
                    initialCurrentPricesList = new ArrayList<WebCustomerBudgetPrice>();
                    initialCurrentPricesList.addAll(cbd.getPrices());
                    break;
                }
            }
        } catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Display budget amount history form", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Does nothing when no definition is open. The new row starts today, is flagged 'I' for insert
     * and is re-sorted into date order; as the newest date it usually ends up at index 0.
     */
    public void addPriceAction() {
        CustomerBudgetDefinition currentCustomerBudgetDefinition = form.getCurrentCustomerBudgetDefinition();

        if (currentCustomerBudgetDefinition != null) {
            enabledSaveBtn = true;
            WebCustomerBudgetPrice price = new WebCustomerBudgetPrice();
            price.setStartDate(new java.sql.Date(System.currentTimeMillis()));
            price.setCustomerBudgetDefinition(currentCustomerBudgetDefinition);
            price.setDbFlag('I');
            lastInsertedRow = price;
            currentCustomerBudgetDefinition.getPrices().add(price);
            currentCustomerBudgetDefinition.setPrices(sortCustomerBudgetPrices(currentCustomerBudgetDefinition.getPrices()));

        }
    }

    /**
     * Rows added since the dialog opened are dropped, deleted rows come back, and every row is
     * unselected. A fresh list copy is used so that later edits don't alter the snapshot list
     * itself.
     */
    public void cancelAction() {
        for (WebCustomerBudgetPrice price : initialCurrentPricesList) {
            price.setSelected(false);
        }

        form.getCurrentCustomerBudgetDefinition().setPrices(sortCustomerBudgetPrices(new ArrayList<WebCustomerBudgetPrice>(initialCurrentPricesList)));
    }

    /**
     * Sorts in place, newest start date first (p2 is compared with p1), then numbers the rows
     * 0..n-1. With start dates A < B < C the order becomes C, B, A with indexes 0, 1, 2. It
     * returns the same list it was given.
     */
    private List<WebCustomerBudgetPrice> sortCustomerBudgetPrices(List<WebCustomerBudgetPrice> prices) {
        Collections.sort(prices, (WebCustomerBudgetPrice p1, WebCustomerBudgetPrice p2) -> ABSDateUtils.compareSQLDates(p2.getStartDate(), p1.getStartDate()));

        int i = 0;
        for (WebCustomerBudgetPrice price : prices) {
            price.setIndex(i++);
        }
        return prices;
    }

    /**
     * Removes the selected rows from the live list. Only rows with a positive ID, which are
     * already stored, get a 'D' mark on their snapshot entry; rows that were never saved simply
     * disappear.
     */
    public void deleteAction() {
        List<WebCustomerBudgetPrice> prices = getForm().getCurrentCustomerBudgetDefinition().getPrices();
        Iterator itr = prices.iterator();
        while (itr.hasNext()) {
            WebCustomerBudgetPrice price = (WebCustomerBudgetPrice) itr.next();
            if (price.isSelected()) {
                for (WebCustomerBudgetPrice initialPrice : initialCurrentPricesList) {
                    if (price.getID() > 0 && initialPrice.getID() == price.getID()) {
                        initialPrice.setDbFlag('D');
                    }
                }
                itr.remove();
            }
            // This runs for every row visited, so save becomes enabled whenever the list has any
            // row, selected or not.
            enabledSaveBtn = true;
        }

        // Re-indexes the remaining rows so the indexes stay contiguous after removal.
        sortCustomerBudgetPrices(prices);
        lastInsertedRow = null;


    }

    public void onValueChanged() {
        enabledSaveBtn = true;
    }

    /**
     * True as soon as any row is selected; false when no definition is open.
     */
    public boolean isEnableDeleteBtn() {
        if (form.getCurrentCustomerBudgetDefinition() != null) {
            List<WebCustomerBudgetPrice> prices = form.getCurrentCustomerBudgetDefinition().getPrices();
            Iterator itr = prices.iterator();
            while (itr.hasNext()) {
                WebCustomerBudgetPrice price = (WebCustomerBudgetPrice) itr.next();
                if (price.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rejects a list in which any start date occurs twice, using equals on the dates. For three
     * rows where two share a start date, frequency returns 2 and the result is false. An empty
     * list is valid.
     */
    private boolean isValidPriceList(List<WebCustomerBudgetPrice> prices) {

        ArrayList<java.sql.Date> pricesDate = new ArrayList<>();
        for (WebCustomerBudgetPrice price : prices) {
            pricesDate.add(price.getStartDate());
        }
        for (java.sql.Date date : pricesDate) {
            int occurrences = Collections.frequency(pricesDate, date);
            if (occurrences >= 2) {
                return false;
            }
        }
        return true;
    }

    public void saveAction() {

        List<WebCustomerBudgetPrice> prices = form.getCurrentCustomerBudgetDefinition().getPrices();
        try {
            // On duplicate dates an error is attached to the given component id, save is disabled,
            // and no flags are changed and nothing is sent.
            if (!isValidPriceList(prices)) {
                String stringMsg = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication()
                        .getMessageBundle(), "customerbudgetdef.date.notvalid", null, FacesContext.getCurrentInstance()
                        .getViewRoot().getLocale());
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, stringMsg, null);
                FacesContext.getCurrentInstance().addMessage("filterFlagExpectedDateInputTxt", messages);
                enabledSaveBtn = false;
                return;
            }

            for (WebCustomerBudgetPrice price : prices) {

                // Every row that isn't new is flagged 'U', so all existing rows are sent as
                // updates whether or not they changed.
                if (price.getDbFlag() != 'I') {
                    price.setDbFlag('U');
                }
            }
            // Deleted rows are appended to the live list, so the single list sent to the server
            // carries 'I', 'U' and 'D' rows together.
            for (WebCustomerBudgetPrice priceForDelete : initialCurrentPricesList) {
                if (priceForDelete.getDbFlag() == 'D') {
                    prices.add(priceForDelete);
                }
            }
            ProxyAppServer.getInstance().getGarmentMgr(null).updateAllPrices(form.getCurrentCustomerBudgetDefinition().getID(), prices, "CUSTOMERBUDGETPRICE");

        } catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Save customer budget history prices form", t, FacesContext.getCurrentInstance());
            return;
        }


        // Reached only after a successful save: hides the dialog through a client script, then
        // reloads the page.
        PrimeFaces.current().executeScript("PF('budgetAmountHistoryDlgVar').hide()");

        UtilsController.navigateFromPage("/pages/costinfo/customerbudgetdefinition");
    }

    public Language getLanguage() {
        return language;
    }

    /**
     * True when the date equals the application's maximum date under the SQL-date comparison.
     */
    public boolean isAbsMaxDate(java.util.Date date) {
        return ABSDateUtils.compareSQLDates(date, ABSDateUtils.getABSMaxDate()) == 0;
    }

    public WebCustomerBudgetPrice getLastInsertedRow() {
        return lastInsertedRow;
    }

    public void setLastInsertedRow(WebCustomerBudgetPrice lastInsertedRow) {
        this.lastInsertedRow = lastInsertedRow;
    }

    public boolean isEnabledSaveBtn() {
        return enabledSaveBtn;
    }

    public void setEnabledSaveBtn(boolean enabledSaveBtn) {
        this.enabledSaveBtn = enabledSaveBtn;
    }
	
}
