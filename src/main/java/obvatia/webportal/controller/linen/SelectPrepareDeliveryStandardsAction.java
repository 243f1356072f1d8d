/*
 * Builds and saves a weekly grid of standard quantities per product for a selected standard
 * delivery, serving three page variants chosen by the injected form's type. showDeliveryDetails
 * loads the delivery, its lines and the seven days from the app server. It works out which day
 * cells can be edited, fills in their current amounts and stores everything on the shared
 * DeliveryStandardsForm. It then passes these to the next page as flash attributes.
 * saveDeliveryStandards reads the edited grid back from that same form, merges each cell into the
 * line's amount list and saves only the changed lines, so it relies on showDeliveryDetails having
 * run first.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.DeliveryStandardsForm;
import obvatia.webportal.model.linen.SelectDistributionPointForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.omnifaces.util.Faces;

/**
 * Type 0 opens the delivery-standards pages and type 1 the norm-stock-level pages; any other type
 * opens the planned-data pages. Type 0 reads and writes amounts on the delivery line itself, while
 * the other types use the line's product-per-distribution-point amounts.
 */
public abstract class SelectPrepareDeliveryStandardsAction<T extends SelectDistributionPointForm> extends AbstractMenuItemController {

    /**
     * Selection form of the concrete subclass; it holds the selected standard delivery, the form
     * type and the flag for showing schedules.
     */
    @Inject
    private T form;
    /**
     * Holds the grid state that showDeliveryDetails fills (delivery, products, days, columns) and
     * saveDeliveryStandards reads back.
     */
    @Inject
    private DeliveryStandardsForm deliveryStandardsForm;

    public int getFormType() {
        return form.getFormType();
    }

    public void showDeliveryDetails() {
        StandardDeliveryLine sdl = null;
        Day d = null;
        Day[] days;
        String dayCode;
        Iterator<AmountPerDay> ita;
        Iterator<StandardDeliveryLine> it;
        Iterator<Day> itd;
        List<StandardDeliveryLine> products;
        List<AmountPerDay> amounts;
        List<Day> allDays;
        Customer customer = Utils.getCurrentCustomer();
        WEBUser webUser = Utils.getCurrentWebUser();
        // The selected object is cast to StandardDelivery, and its ID goes through a String and
        // back to a long; a parse failure leaves the ID at -1.
        String strStdDelivID = String.valueOf(((StandardDelivery) getForm().getSelectedObject()).getID());
        long stdDelivID = -1;
        if (strStdDelivID != null) {
            try {
                stdDelivID = Long.parseLong(strStdDelivID);
            } catch (NumberFormatException ex) {
                stdDelivID = -1;
            }
        }
        try {
            // The last argument is true only for form type 1.
            StandardDelivery std = (StandardDelivery) ProxyAppServer.getInstance().getContractMgr(null).
                    getStandardDeliveryMinInfoForWeb(
                            stdDelivID,
                            Utils.getWebLanguagesDTO(),
                            getFormType() == 1);

            // Attaches the current customer to the loaded department, so later checks such as
            // bulk-delivery flags run against this delivery's own department.
            std.getDistributionPoint().getDepartment().setCustomer(customer);
            getDeliveryStandardsForm().setStandardDelivery(std);

            allDays = ProxyAppServer.getInstance().getCustomerMgr(null).
                        genericGetAll(null, Day.class);
            // Both arrays are indexed by day number minus one, so a Day numbered 1 lands in slot
            // 0; day numbers are expected to be 1 to 7.
            days = new Day[7];
            String[] dayText = new String[7];
            String[] weekDays = new DateFormatSymbols().getShortWeekdays();
            if (allDays != null) {
                itd = allDays.iterator();
                while (itd.hasNext()) {
                    d = itd.next();
                    days[d.getDayNumber()-1] = d;
                    // Uses the day's description in the web user's language when one exists.
                    // Otherwise it falls back to the JVM locale's short weekday name, found by
                    // converting the day number to a Java day-of-week index.
                    dayCode = d.getCode(webUser.getLanguage()) == null ? null :
                                        d.getCode(webUser.getLanguage()).getDescription();
                    if (dayCode == null) {
                        dayCode = weekDays[ABSDateUtils.fromABSToJavaDayOfWeek(d.getDayNumber())];
                    }
                    dayText[d.getDayNumber()-1] = dayCode;
                }
            }
            // One column header per weekday slot; a slot with no Day stays null here.
            getDeliveryStandardsForm().setColumns(new ArrayList<String>(7));
            for (int i = 0 ; i < 7; i++){
                getDeliveryStandardsForm().getColumns().add(dayText[i]);
            }

            // A null history list becomes empty so the loops below and the form always get a list.
            products = std.getAllStandardDeliveryHistories();

            if (products == null) {
                products = new ArrayList<>();
            }

            it = products.iterator();
            while (it.hasNext()) {
                sdl = it.next();
                // Links each line back to the loaded delivery before its descriptions are
                // prepared.
                sdl.setStandardDelivery(std);
                // The product description takes the plant language before the user's language,
                // while size and finishing method take the user's language first.
                WEBUtilities.prepareMLDescription(
                        sdl.getProductListPerDistrPoint().getProduct(),
                        webUser.getPlant().getLanguage(),
                        webUser.getLanguage(),
                        null);
                WEBUtilities.prepareMLDescription(
                        sdl.getProductListPerDistrPoint().getSizeDefinition(),
                        webUser.getLanguage(),
                        webUser.getPlant().getLanguage(),
                        null);
                WEBUtilities.prepareMLDescription(
                        sdl.getProductListPerDistrPoint().getFinishingMethod(),
                        webUser.getLanguage(),
                        webUser.getPlant().getLanguage(),
                        null);
                if (sdl.getDeliveryScheme() != null) {
                    WEBUtilities.prepareMLDescription(
                        sdl.getDeliveryScheme(),
                        webUser.getLanguage(), null, null);
                }
                if (sdl.getSeason() != null) {
                    WEBUtilities.prepareMLDescription(
                        sdl.getSeason().getSeasonType(),
                        webUser.getLanguage(), null, null);
                }
            }

            // sort
            String[] props = new String[4];
            // Lines are ordered by count sequence, then by product, size and finishing method
            // codes, with all four flags set to true.
            int idx = 0; 
            props[idx++] = "productListPerDistrPoint.countSequence";
            props[idx++] = "productListPerDistrPoint.product.code";
            props[idx++] = "productListPerDistrPoint.sizeDefinition.code";
            props[idx++] = "productListPerDistrPoint.finishingMethod.code";

            boolean[] bools = new boolean[4];
            idx = 0; 
            bools[idx++] = true;
            bools[idx++] = true;
            bools[idx++] = true;
            bools[idx++] = true;
            WEBUtilities.sortCollection(products, props, bools);

            // enable entry fields
            String qty = null;
            boolean usageStandard = false;
            ArrayList<Day> countDays = null;
            // For type 0 the customer counts as a usage standard when its standard quantity
            // definition is 2. The other types instead load the distribution point's counting
            // days, and a failed lookup leaves them null, which disables every day.
            if (getFormType() == 0) {
                usageStandard = customer.getStandardQtyDefinition() == 2;
            } else {
                try {
                    countDays = ProxyAppServer.getInstance().getStockCountingMgr(null).
                    getCountingDaysForDistribPoint(std.getDistributionPoint().getID());
                } catch (Exception ex) {
                    countDays = null;
                }
            }
            boolean found;
            AmountPerDay amountPerDay;
            it = products.iterator();
            while (it.hasNext()) {
                sdl = it.next();
                // Fresh arrays on each line, one cell per weekday slot, replace any quantities or
                // flags left from an earlier call.
                sdl.setQuantitiesWeb(new String[days.length]);
                sdl.setEnabledDaysWeb(new boolean[days.length]);
                for (int i = 0; i < 7; i++) {
                    d = days[i];
                    if (getFormType() == 0) {
                        // When the customer uses a nonzero allocation method and the department is
                        // neither a bulk-delivery department nor excluded from bulk delivery, all
                        // seven days are enabled. Otherwise the delivery scheme decides.
                        if (customer.getAllocationMethod() != 0
                                && !std.getDistributionPoint().getDepartment()
                                .isBulkDeliveries()
                                && !std.getDistributionPoint().getDepartment()
                                .isExcludeFromBulkDelivery()) {
                            sdl.getEnabledDaysWeb()[i] = true;
                        } else {
                            sdl.getEnabledDaysWeb()[i] = isDayEditable(std, sdl, i, usageStandard, days);
                        }
                    } else {
                        sdl.getEnabledDaysWeb()[i] = isDayEditableForCount(countDays, i, days);
                    }
                    qty = null;
                    // Picks the stored amount for this day from the line (type 0) or from its
                    // product-per-distribution-point (other types). The first amount whose
                    // compareTo the day gives 0 is used.
                    if (sdl.getEnabledDaysWeb()[i]) {
                        amounts = null;
                        if (getFormType() == 0) {
                            amounts = sdl.getAllAmounts();
                        } else {
                            amounts = sdl.getProductListPerDistrPoint().getAllAmounts();
                        }
                        if (amounts != null && !amounts.isEmpty()) {
                            found = false;
                            ita = amounts.iterator();
                            amountPerDay = null;
                            while (ita.hasNext() && !found) {
                                amountPerDay = ita.next();
                                if (amountPerDay.compareTo(d) == 0) {
                                    found = true;
                                    qty = String.valueOf(amountPerDay.getAmount());
                                }
                            }
                        }
                        // An enabled day stays editable only if an amount was found. For example,
                        // if Monday is enabled and the list holds Monday with 5, the cell shows
                        // "5"; with no Monday entry the cell is null and disabled.
                        sdl.getEnabledDaysWeb()[i] = sdl.getEnabledDaysWeb()[i] && qty != null;
                    }
                    sdl.getQuantitiesWeb()[i] = qty;
                }
            }

            getDeliveryStandardsForm().setProducts(products);
            getDeliveryStandardsForm().setDays(days);
        } catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Error at maintain delivery standards",
                    t,
                    FacesContext.getCurrentInstance());
        }
        // Flash attributes carry the prepared grid across the redirect to the page chosen by the
        // form type.
        getForm().setShowStandardDeliverySchedules(true);

        Faces.setFlashAttribute("standardDelivery", getDeliveryStandardsForm().getStandardDelivery());
        Faces.setFlashAttribute("products", getDeliveryStandardsForm().getProducts());
        Faces.setFlashAttribute("days", getDeliveryStandardsForm().getDays());
        Faces.setFlashAttribute("columns", getDeliveryStandardsForm().getColumns());

        switch (getForm().getFormType()) {
            case 0:
                UtilsController.navigateFromPage("/pages/linen/maintainDeliveryStandards");
                break;
            case 1:
                UtilsController.navigateFromPage("/pages/linen/maintainNormStockLevels");
                break;
            default:
                UtilsController.navigateFromPage("/pages/linen/enterPlannedDataDetails");
                break;
        }

    }

    /**
     * Handles save action
     */
    public String saveDeliveryStandards() {
        String qty;
        StandardDeliveryLine sdl;
        StandardDeliveryLine product;
        List<StandardDeliveryLine> sdlList;
        try {
            sdlList = getDeliveryStandardsForm().getProducts();
            // An empty or missing grid skips all saving but still navigates back.
            if (sdlList != null && !sdlList.isEmpty()) {

                qty = null;
                product = null;
                // The first pass checks every cell before anything is changed, so one non-integer
                // entry such as "2.5" stops the whole save.
                for (int k = 0; k < sdlList.size(); k++) {
                    product = sdlList.get(k);
                    for (int j = 0; j < product.getQuantitiesWeb().length; j++) {
                        qty = product.getQuantitiesWeb()[j];
                        if (qty != null && !"".equals(qty) && !checkQty(qty)) {
                            FacesContext.getCurrentInstance().addMessage(
                                    "error",
                                    Utils.getMessageFromResourceFile("error.budgetform.decimalsnotallowed"));
                            return null; // not saved: the value would be saved as 0
                        }
                    }
                }
                Day d;
                Iterator<AmountPerDay> ita;
                Iterator<StandardDeliveryLine> it;
                List<AmountPerDay> amounts;
                ArrayList<StandardDeliveryLine> allStdLines;
                // Days set by showDeliveryDetails; cell index i matches days[i] and the enabled
                // and quantity arrays built there.
                Day[] days = getDeliveryStandardsForm().getDays();
                int q;

                allStdLines = new ArrayList<>(sdlList.size());
                sdl = null;
                amounts = null;
                AmountPerDay amountPerDay = null;
                d = null;
                qty = null;
                q = 0;
                boolean found = false;
                boolean toStore = false;
                ita = null;
                it = sdlList.iterator();

                while (it.hasNext()) {
                    sdl = it.next();
                    toStore = false;

                    for (int i = 0; i < days.length; i++) {
                        d = days[i];
                        q = 0;
                        // A disabled day yields null, which later removes its stored amount. An
                        // enabled blank or null cell becomes "0".
                        if (!sdl.getEnabledDaysWeb()[i]) {
                            qty = null;
                        } else {
                            qty = sdl.getQuantitiesWeb()[i] == null ? "" : sdl.getQuantitiesWeb()[i];
                        }

                        if (qty != null && "".equals(qty)) {
                            qty = "0";
                        }

                        // q is reset to 0 for each day; the first pass has already rejected any
                        // non-empty text that Integer.parseInt cannot read.
                        if (qty == null) {
                            q = 0;
                        } else {
                            try {
                                q = Integer.parseInt(qty);
                            } catch (NumberFormatException e) {
                            }
                        }
                        amounts = null;
                        if (getFormType() == 0) {
                            amounts = sdl.getAllAmounts();
                        } else {
                            amounts = sdl.getProductListPerDistrPoint().getAllAmounts();
                        }

                        // Gives the line or product an empty amount list when it has none.
                        if (amounts == null) {
                            if (getFormType() == 0) {
                                sdl.setAllAmounts(new ArrayList<AmountPerDay>());
                            } else {
                                sdl.getProductListPerDistrPoint().setAllAmounts(new ArrayList<AmountPerDay>());
                            }
                        }

                        if (amounts != null) {
                            found = false;
                            ita = amounts.iterator();
                            while (ita.hasNext() && !found) {
                                amountPerDay = ita.next();

                                // Merges the cell into the matching amount. For example, an
                                // enabled cell changed from 5 to 3 sets the amount to 3, and a
                                // disabled cell removes the entry. Either marks the line to be
                                // stored, while an unchanged value leaves it alone.
                                if (amountPerDay.compareTo(d) == 0) {
                                    found = true;

                                    if (amountPerDay.getAmount() != q && qty != null) {
                                        toStore = true;
                                        amountPerDay.setAmount(q);
                                    }

                                    if (qty == null) {
                                        toStore = true;
                                        ita.remove();
                                    }
                                }
                            }

                            // An enabled day with no stored amount gets a new entry, even for 0.
                            // For example, an empty Tuesday cell adds Tuesday with amount 0.
                            if (!found && qty != null) {
                                amountPerDay = new AmountPerDay(d, q);
                                amounts.add(amountPerDay);
                                toStore = true;
                            }
                        }


                    }
                    // Only changed lines are sent. They are flagged with change flag 2 for type 0
                    // and 1 otherwise, stamped with the current web user and marked with DB flag
                    // 'U'.
                    if (toStore) {
                        if (getFormType() == 0) {
                            sdl.setChangeFlags(2);
                        } else {
                            sdl.setChangeFlags(1);
                        }
                        sdl.setWebUser(Utils.getCurrentWebUser());
                        sdl.setDbFlag('U');
                        allStdLines.add(sdl);
                    }
                }

                if (allStdLines != null && !allStdLines.isEmpty()) {
                    ProxyAppServer.getInstance().getContractMgr(null).saveAllStandardDeliveryLines(allStdLines);
 	                // The web action log gets the department number and description of the
 	                // delivery being saved.
 	                String str = getDeliveryStandardsForm().getStandardDelivery().getDistributionPoint().getDepartment().getNumber() + " " + getDeliveryStandardsForm().getStandardDelivery().getDistributionPoint().getDepartment().getDescription();
                    Utils.logWebUserAction(WebEventType.SAVE_DATA, str);
                }
            }
        } catch (Exception t) {
            // A failure reports the error and stays on the page, since returning null keeps the
            // current view.
            WEBUtilities.handleException("Saving DeliveryStandards ", t, FacesContext.getCurrentInstance());
            Logger.log("", t);
            return null;
        }
        // Hides the schedule view and returns to the selection page that matches the form type.
        getForm().setShowStandardDeliverySchedules(false);
        Faces.setFlashAttribute("standardDelivery", getDeliveryStandardsForm().getStandardDelivery());
        Faces.setFlashAttribute("products", getDeliveryStandardsForm().getProducts());
        Faces.setFlashAttribute("days", getDeliveryStandardsForm().getDays());
        Faces.setFlashAttribute("columns", getDeliveryStandardsForm().getColumns());
        
        switch (getForm().getFormType()) {
            case 0:
                UtilsController.navigateFromPage("/pages/linen/selectStandardDelivery");
                break;
            case 1:
                UtilsController.navigateFromPage("/pages/linen/selectStandardDeliveryNormStock");
                break;
            default:
                UtilsController.navigateFromPage("/pages/linen/enterPlannedData");
                break;
        }
        return null;     
    }

    /**
     * The days on which a product is delivered to a distribution point are
     * determined by the days on which the department of this distribution
     * point receives deliveries and the days included in the delivery scheme
     * which is assigned to the product.
     */
    private boolean isDayEditable(StandardDelivery std,
            StandardDeliveryLine sdl,
            int dayNr,
            boolean custUsageStandard,
            Day[] days) {
        // Example: if the department receives deliveries on Monday and Thursday and the scheme
        // covers Monday and Friday, only Monday is editable. A line without a scheme is never
        // editable, and for a usage-standard customer any line with a scheme is editable on every
        // day.
        List<Day> delDays;
        boolean b;
        if (sdl.getDeliveryScheme() == null) {
            return false;
        }

        if (custUsageStandard) {
            return true;
        }

        ArrayList<Day> depDays = std.getDistributionPoint().getDepartment().getAllDeliveryDays();

        ArrayList<Day> dsDays = sdl.getDeliveryScheme().getAllDays();

        delDays = PersistentObject.intersect(depDays, dsDays);

        if (delDays == null) {
            return false;
        }
        b = delDays.contains(days[dayNr]);

        return b;
    }

    /**
     * Count forms allow editing only on the distribution point's counting days, and a null list
     * means none.
     */
    private boolean isDayEditableForCount(ArrayList<Day> countDays, int dayNr, Day[] days) {
        if (countDays == null) {
            return false;
        }

        return countDays.contains(days[dayNr]);
    }
    
    /**
     * Returns true for null or any text Integer.parseInt accepts, such as "-4", and false for
     * decimals, overflowing values or letters.
     */
    private boolean checkQty(String qty) {

        if (qty != null) {
            try {
                Integer.parseInt(qty);
            } catch (NumberFormatException nfe) {
                return false;
            }
        }
        return true;
    }

    public T getForm() {
        return form;
    }

    public void setForm(T form) {
        this.form = form;
    }

    public DeliveryStandardsForm getDeliveryStandardsForm() {
        return deliveryStandardsForm;
    }

    public void setDeliveryStandardsForm(DeliveryStandardsForm deliveryStandardsForm) {
        this.deliveryStandardsForm = deliveryStandardsForm;
    }

   
}
