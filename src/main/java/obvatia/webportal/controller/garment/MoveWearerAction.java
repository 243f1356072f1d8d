/*
 * Backs the web page that moves a wearer's employment to another customer. A chain of render
 * methods fills the destination combo boxes in the shared WearerForm: each stage clears every
 * later stage, and when only one choice exists it selects that choice and starts the next stage,
 * going from customer to cost center, department, consumption point and delivery point, then to
 * banks, lockers and dispensers. actionMoveWearer runs validateMoveWearerForm, which checks the
 * selected fields first and then asks the server about inventories, wearer numbers, budgets,
 * emblems, conversions and flags, stopping at the first blocking answer. Only when validation
 * passes does moveWearer send the move, together with the mismatching inventories that validation
 * kept in a field. Errors reach the page as FacesMessages under the client id
 * moveWearerErrorMessage.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.WearerForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.LockerUtility;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

/**
 * The bean is view scoped, so form and investoryDontMatchFm keep their values across the requests
 * made while this page view stays open, including the chain of render calls that fills the
 * destination lists.
 */
@AbsMainPage("/pages/garment/searchWearer")
@Named
@ViewScoped
public class MoveWearerAction extends AbstractController
{

    /**
     * Holds every selection and combo-box list of the page, and almost every method reads or
     * writes it. It must be set through setForm before any action or render method runs;
     * verifyWearerNumber is the only method that checks it for null.
     */
    private WearerForm form;
    /**
     * Inventories returned by checkWearerInventoriesForMoveWearer. validateMoveWearerForm sets it
     * only when that list is non-empty and none of its items has circInvLease 1, and moveWearer
     * passes it to the server unchanged. In every other case it keeps whatever it last held.
     */
    private ArrayList investoryDontMatchFm;
    /**
     * Flash key that moveWearer sets to true after a successful move, so that the search page
     * reached by navigation can read it.
     */
    public static final String MOVE_SUCCESSFULL = "move_successfull";

    /**
     * Entry point of the move button. The customer, department and consumption point are loaded
     * only to build the audit text. A failed load is logged and replaced by a "No ..."
     * placeholder, so the text can still be built. The move itself is attempted only when
     * validation returns true.
     */
    public void actionMoveWearer() throws Exception
    {
        Customer customer = null;
        Department department = null;
        DistributionPoint dp = null;
        try
        {
            customer = (Customer) ProxyAppServer.getInstance()
                    .getCustomerMgr(null)
                    .getCustomerInfo(form.getCustomerId());
        } catch (Exception e)
        {
            MainServlet.logStackTrace(e);
        }
        try
        {
            department = (Department) ProxyAppServer.getInstance()
                    .getCustomerMgr(null)
                    .genericLoad(form.getDepartmentID(), Department.class);
        } catch (Exception e)
        {
            MainServlet.logStackTrace(e);
        }
        try
        {
            dp = (DistributionPoint) ProxyAppServer.getInstance()
                    .getCustomerMgr(null)
                    .genericLoad(form.getDistributionPointID(), DistributionPoint.class);
        } catch (Exception e)
        {
            MainServlet.logStackTrace(e);
        }
        // Example: wearer number 12 with customer 400 and department 7, where the consumption
        // point load failed, gives "12 <name> moved to customer 400, department: 7, Consump. Point
        // No consumption point".
        String details = form.getNumber() + " " + form.getName() + " moved to customer " + (customer != null ? customer.getNumber() + "" : "No customer")
                + ", department: " + (department != null ? department.getNumber() + "" : "No department")
                + ", Consump. Point " + (dp != null ? dp.getDistributionPointNumber() + "" : "No consumption point");

        boolean isFormOk = validateMoveWearerForm();
        if (isFormOk)
        {
            // moveWearer catches its own exceptions and shows them as a page message, so the event
            // below is logged once validation passes, whatever the server answers.
            moveWearer();
            Utils.logWebUserAction(WebEventType.MOVEWEAREREMPLOYMENT, details);
        }
    }

    /**
     * Turns the chosen uses type into the arguments of the server move. Type 1 sends the selected
     * locker as the cupboard locker, type 4 sends it as the external locker, and type 3 sends a
     * GarmentDispenser. Any other type sends both locker ids as 0 and no dispenser. On success a
     * flash flag is set and the page navigates to the wearer search. On failure the exception
     * message is shown as a fatal message and the page stays open.
     */
    private void moveWearer()
    {
        // Only the id is set on this DistributionPoint, so the server receives just the selected
        // consumption point id.
        DistributionPoint dp = new DistributionPoint(form.getDistributionPointID());
        GarmentDispenser gd = null;
        // Stays 0 in every call made from this page.
        long newWearerID = 0;
        long newCupBoardLockerId = 0;
        long newExternalLockerId = 0;
        if (form.getUsesType() == 1)
        {
            newCupBoardLockerId = form.getLockerID();
        }

        if (form.getUsesType() == 4)
        {
            newExternalLockerId = form.getLockerID();
        }

        if (form.getUsesType() == 3)
        {
            gd = new GarmentDispenser(form.getGarmentDispenserId());
        }

        // The remaining arguments come from the form, except for the literal -1 and the empty list
        // at the end.
        try
        {
            // A function id of -1 means no function was chosen and is sent as null. When a
            // dispenser is sent, the delivery point is sent as -1, so a dispenser and a delivery
            // point are never sent together.
            ProxyAppServer.getInstance()
                    .getGarmentMgr(null)
                    .moveWearer(
                            form.getId(),
                            form.getCurrentWearer().getID(),
                            form.getCustomerId(),
                            form.getMoveToWearerNumber(),
                            form.getAdminNumber(),
                            newWearerID,
                            dp,
                            (form.getFunctionID() != -1) ? new WearerFunction(form.getFunctionID()) : null,
                            newCupBoardLockerId,
                            newExternalLockerId,
                            gd,
                            (gd != null) ? -1 : form.getDeliveryPointID(),
                            form.getReasonCodeId(),
                            form.getFlagID(),
                            investoryDontMatchFm,
                            -1,
                            new ArrayList()
                    );
            // The flag is set before navigating, so the search page can read it from the flash
            // scope.
            Faces.setFlashAttribute(MOVE_SUCCESSFULL, true);
            UtilsController.navigateFromPage("/pages/garment/searchWearer");
        } catch (Exception e)
        {
            MainServlet.logStackTrace(e);
            // The server's exception text becomes the summary of the message, shown under the same
            // client id that validation uses.
            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, e.getMessage(), null);
            FacesContext.getCurrentInstance().addMessage("moveWearerErrorMessage", messages);
        }
    }

    /**
     * Returns true only when the move may go ahead. Phase one checks the form fields: every
     * failing check overwrites the same summary, so only the last failing one is shown, prefixed
     * by reformulateMessage. Phase two asks the server in a fixed order and returns false at the
     * first blocking answer, each with its own message. Each server check that throws is logged
     * and keeps its default value, and that default lets the check pass.
     */
    private boolean validateMoveWearerForm()
    {
        // The bundle is used only for the msgWearerNr text further down; all other texts come from
        // Utils.translate.
        ABSResourceBundle res = ABSResourceBundle.getBundle("Wearer_Res");
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        // The session supplies the customer the wearer currently belongs to, read after the field
        // checks.
        HttpSession session = request.getSession();

        FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, "", null);
        // Fallback object holding only the id. It is used when the lookup below throws, so the
        // later getID, dispenser and budget checks still have a customer to read.
        Customer customer = new Customer(form.getCustomerId());
        try
        {
            customer = ((Customer) ProxyAppServer.getInstance()
                    .getCustomerMgr(null)
                    .getCustomerInfo(form.getCustomerId()));
        } catch (Exception e)
        {
            MainServlet.logStackTrace(e);
        }
        // Read once and used twice: a value of 0 is passed as true to
        // checkWearerInventoriesForMoveWearer and adds the finishing-method code to each listed
        // item.
        int settingMoveWearerProductCheck = ProxyAppServer.getInstance().getIntegerSettingValue("MOVEWEARERPRODUCTCHECK");
        long destinationCustomerWearerNumber = -1;

        try
        {
            // A result of -1 means the destination customer has no wearer with the requested
            // number. Any other value makes the check below set an error.
            destinationCustomerWearerNumber = ProxyAppServer.getInstance()
                    .getGarmentMgr(null)
                    .getWearerByNumber(customer.getID(), form.getMoveToWearerNumber());
        } catch (Exception e)
        {
            MainServlet.logStackTrace(e);
        }

        // Customer check
        if ("".equals(String.valueOf(form.getCustomerId())))
        {
            messages.setSummary(Utils.translate("error.moveEmployment.NoCustomer"));
        }

        // Wearer Number Check
        if ("".equals(String.valueOf(form.getMoveToWearerNumber())) || form.getMoveToWearerNumber() == null)
        {
            messages.setSummary(Utils.translate("error.moveEmployment.NoWearerNo"));
        }

        // Wearer Number Check If Same exists
        if (destinationCustomerWearerNumber != -1)
        {
            // This overwrites an earlier summary such as NoWearerNo, because every field check
            // writes to the same message.
            messages.setSummary(Utils.translate("error.moveEmployment.WearerAlreadyExists"));
        }

        // If no destination customers for move wearer
        if (form.getCustomers().isEmpty())
        {
            messages.setSummary(Utils.translate("error.moveEmployment.NoDestinationCustomers"));
        }

        // Move To Admin Number Check
        if (form.isMoveToAdminNumberRequired()
                && ("".equals(String.valueOf(form.getMoveToAdminNumber())) || form.getMoveToAdminNumber() == null))
        {
            messages.setSummary(Utils.translate("error.moveEmployment.NoAdminNumber"));
        }

        // Cost Center
        if (form.getMoveToCostcenters().size() > 1
                && (form.getMoveToCostCenterID() == 0 || form.getMoveToCostCenterID() == -1 || "".equals(String.valueOf(form.getMoveToCostCenterID()))))
        {
            // A cost center must be chosen only when the list offers more than one entry; with a
            // single entry the render chain has already selected it. The values 0 and -1 both mean
            // no choice. The same pattern is used for departments, consumption points, delivery
            // points, lockers, functions and reason codes.
            messages.setSummary(Utils.translate("error.moveEmployment.NoCostCenter"));
        }

        // DepartmentID
        if (form.getDepartments().size() > 1
                && (form.getDepartmentID() == 0 || form.getDepartmentID() == -1 || "".equals(String.valueOf(form.getDepartmentID()))))
        {
            messages.setSummary(Utils.translate("error.moveEmployment.NoDepartmentNo"));
        }

        // Distribution Point
        if (form.getDistributionPoints() != null && form.getDistributionPoints().size() > 1
                && (form.getDistributionPointID() == 0 || form.getDistributionPointID() == -1 || "".equals(String.valueOf(form.getDistributionPointID()))))
        {
            messages.setSummary(Utils.translate("error.moveEmployment.NoDistributionPointNo"));
        }

        // Garment Dispenser ID
        if (customer.isUsesGarmentDispenser() && form.getUsesType() == 3)
        {
            // The dispenser is required only when the destination customer uses garment dispensers
            // and uses type 3 is chosen.
            if (form.getGarmentDispenserId() == 0 || form.getGarmentDispenserId() == -1 || "".equals(String.valueOf(form.getGarmentDispenserId())))
            {
                messages.setSummary(Utils.translate("error.moveEmployment.NoGarmentDispenserId"));
            }
        }

        // Uses Type
        if (form.getUsesType() == 0 || form.getUsesType() == -1 || "".equals(String.valueOf(form.getUsesType())))
        {
            // The values 0 and -1 both mean that no uses type is selected.
            messages.setSummary(Utils.translate("error.moveEmployment.setNoUsesType"));
        }

        // Delivery Point Number
        if (form.getDeliveryPoints() != null && form.getDeliveryPoints().size() > 1
                && (form.getDeliveryPointID() == 0 || form.getDeliveryPointID() == -1 || "".equals(String.valueOf(form.getDeliveryPointID()))))
        {
            messages.setSummary(Utils.translate("error.moveEmployment.NoDeliveryPoint"));
        }

        // Delivery To
        if (form.getUsesType() == 1 || form.getUsesType() == 4)
        {
            // Bank and locker are checked only for the locker uses types 1 and 4. A bank is
            // required only when more than one bank is offered.
            if (form.getBankList().size() > 1
                    && (form.getBank() == null || "".equals((String.valueOf(form.getBank())))))
            {
                messages.setSummary(Utils.translate("error.moveEmployment.NoBank"));
            }

// Locker List
            if (form.getLockers().size() > 1
                    && (form.getLockerID() == 0 || form.getLockerID() == -1 || "".equals(String.valueOf(form.getLockerID()))))
            {
                messages.setSummary(Utils.translate("error.moveEmployment.NoLockerId"));
            }
        }

        // FunctionID
        if (form.getFunctions() != null && form.getFunctions().size() > 1
                && (form.getFunctionID() == 0 || form.getFunctionID() == -1 || "".equals(String.valueOf(form.getFunctionID()))))
        {
            messages.setSummary(Utils.translate("error.moveEmployment.NoFunctionID"));
        }

        //ReasonCode
        if (form.getReasonCodes().size() > 1
                && (form.getReasonCodeId() == 0 || form.getReasonCodeId() == -1 || "".equals(String.valueOf(form.getReasonCodeId()))))
        {
            messages.setSummary(Utils.translate("error.moveEmployment.NoReasonCodeId"));
        }

        // The message was created with an empty summary, so a non-empty summary means at least one
        // field check failed.
        if (messages.getSummary().length() > 0)
        {
            // reformulateMessage puts the translated "move not possible" text in front of the
            // reason and lowercases the reason's first letter.
            FacesContext.getCurrentInstance().addMessage("moveWearerErrorMessage", reformulateMessage(messages));
            return false;
        }

        // From here on the checks concern the employment being moved. oldCustomer is the session
        // customer, which is compared below with the destination customer.
        WearerEmployment we = form.getCurrentWearer();
        Customer oldCustomer = (Customer) session.getAttribute("customer");
        ArrayList inventories = null;

        try
        {
            // The last argument is true only when the setting read above is 0.
            inventories = ProxyAppServer.getInstance().getGarmentMgr(null).checkWearerInventoriesForMoveWearer(we.getID(), form.getCustomerId(), settingMoveWearerProductCheck == 0);
        } catch (Exception e)
        {
            MainServlet.logStackTrace(e);
        }

        // cant move to employment of other wearer Pick lists, Pick lists per wearer and iventories do not match
        if (inventories != null && !inventories.isEmpty())
        {
            WearerInventory wi;
            String list = "";
            int listLength = 0;
            // Only items with circInvLease 1 are listed and block the move. Each item is written
            // as product/size, plus /finishing when the setting is 0, and items are joined by " ,
            // ". A line break follows every fifth separator, so with seven items the break comes
            // before the sixth item.
            for (Iterator it = inventories.iterator(); it.hasNext();)
            {
                wi = (WearerInventory) it.next();

                if (wi.getCircInvLease() == 1)
                {
                    if (!"".equals(list))
                    {
                        list = (list + " , ");
                        if (listLength % 5 == 0)
                        {
                            list = list + "\r\n";
                        }
                    }
                    list = (list + wi.getProduct().getCode() + "/" + wi.getSizeDefinition().getCode() + (settingMoveWearerProductCheck == 0 ? "/" + wi.getFinishingMethod().getCode() : ""));
                    listLength++;

                }

            }
            // An empty list here means no item had circInvLease 1, so the mismatching inventories
            // do not block the move.
            if (!"".equals(list))
            {
                messages.setSummary(Utils.translate("error.moveEmployment.Plpc") + "\r\n" + list);
                FacesContext.getCurrentInstance().addMessage("moveWearerErrorMessage", reformulateMessage(messages));
                return false;
            }

            // This is reached only when no listed item blocked the move; the inventories are kept
            // for moveWearer.
            investoryDontMatchFm = inventories;
        }

        // Wearer number of the new destination customer
        long wearernr = form.getMoveToWearerNumber();
        long id = -1;
        try
        {
            // Same lookup as at the start of this method, but this time with the form's customer
            // id rather than the id of the loaded customer. Any positive id blocks the move, with
            // the bundle text.
            id = ProxyAppServer.getInstance().getGarmentMgr(null).getWearerByNumber(form.getCustomerId(), wearernr);
        } catch (Exception e)
        {
            MainServlet.logStackTrace(e);
        }

        if (id > 0)
        {
            messages.setSummary(res.getString("msgWearerNr"));
            FacesContext.getCurrentInstance().addMessage("moveWearerErrorMessage", reformulateMessage(messages));
            return false;
        }

        int no = -1;
        try
        {
            // Result of getNumberWearerBudgetTransRecords for the employment. It stays -1 if the
            // lookup throws, and -1 matches neither budget rule below.
            no = ProxyAppServer.getInstance().getGarmentMgr(null).getNumberWearerBudgetTransRecords(we.getID());
        } catch (Exception ex)
        {
            MainServlet.logStackTrace(ex);
        }

        // wearer has budget
        // cant move wearer between two employments having budgets
        if (no > 0 && oldCustomer.isWearerGarmentsBudget())
        {
            // A wearer with a positive count may leave only a customer that does not use wearer
            // garment budgets.
            messages.setSummary(Utils.translate("error.msgBudget_for_wearer"));
            FacesContext.getCurrentInstance().addMessage("moveWearerErrorMessage", reformulateMessage(messages));
            return false;
        }

        // employment to which employment is made has no budget 
        if (customer.isWearerGarmentsBudget() && no == 0)
        {
            // A destination customer that uses garment budgets accepts only a wearer with a
            // positive count. Together with the rule above, any count of 0 or more blocks a move
            // between two budget customers.
            messages.setSummary(Utils.translate("error.msgEmployment_does_not_have_budget"));
            FacesContext.getCurrentInstance().addMessage("moveWearerErrorMessage", reformulateMessage(messages));
            return false;
        }

        // Customer-owned garments are looked up only when the destination differs from the session
        // customer, so a move within one customer skips this check.
        if (oldCustomer.getID() != form.getCustomerId())
        {
            boolean existCustomerOwnedItems = false;
            try
            {
                // The lookup uses the wearer id and the employment's sequence number, not the
                // employment id used by the other checks.
                existCustomerOwnedItems = ProxyAppServer.getInstance().getGarmentMgr(null).existsCustomerOwnedGarmentsPerWearer(we.getWearer().getID(), we.getSequenceNumber());
            } catch (Exception e)
            {
                MainServlet.logStackTrace(e);
            }
            if (existCustomerOwnedItems)
            {
                messages.setSummary(Utils.translate("error.moveEmployment.ExistCustomerOwnedItems"));
                FacesContext.getCurrentInstance().addMessage("moveWearerErrorMessage", reformulateMessage(messages));
                return false;
            }
        }

        ArrayList emblems = null;
        StringBuilder list;
        try
        {
            SelectionCriteria sc = new SelectionCriteria();
            // The query selects the inventories of this employment that meet the emblem-template
            // condition. Any result blocks the move.
            sc.addCondition("weareremployment_id", 1, we.getID(), 9);
            sc.addCondition("emblemTemplate", 3, 0L, 9);
            emblems = ProxyAppServer.getInstance().getGarmentMgr(null).getAllWearerInventorys(sc);
        } catch (Exception e)
        {
            MainServlet.logStackTrace(e);
        }

        if (emblems != null && !emblems.isEmpty())
        {
            WearerInventory wi;
            list = new StringBuilder();
            for (Iterator it = emblems.iterator(); it.hasNext();)
            {
                wi = (WearerInventory) it.next();
                if (!"".equals(list.toString()))
                {
                    list.append(" , ");
                }
                // Each entry is written as product/size/finishing/emblem template codes, joined by
                // " , " without line breaks.
                list.append(wi.getProduct().getCode() + "/" + wi.getSizeDefinition().getCode() + "/" + wi.getFinishingMethod().getCode() + "/" + wi.getEmblemTemplate().getCode());
            }

            // The code list is put on the request as productList, apart from the translated
            // summary.
            request.setAttribute("productList", list);
            messages.setSummary(Utils.translate("error.moveEmployment.EmblemTemplateDefined"));
            FacesContext.getCurrentInstance().addMessage("moveWearerErrorMessage", reformulateMessage(messages));
            return false;
        }

        //check if wearer has product with conversions
        boolean checkProductConversionForMoveWearerEmployment = false;
        try
        {
            // A true answer blocks the move. False, including the value left after an exception,
            // lets the move pass.
            checkProductConversionForMoveWearerEmployment = ProxyAppServer.getInstance().getProductMgr(null).checkProductConversionForMoveWearerEmployment(form.getCustomerId(), we.getID());

        } catch (Exception e)
        {
            MainServlet.logStackTrace(e);
        }
        if (checkProductConversionForMoveWearerEmployment)
        {

            messages.setSummary(Utils.translate("error.moveEmployment.ProductConversionForMoveWearerEmployment"));
            FacesContext.getCurrentInstance().addMessage("moveWearerErrorMessage", reformulateMessage(messages));
            return false;

        }

        // flag check
        if (we.getFlag() != null)
        {
            AutomaticFlag automaticFlag = null;
            Flag flag = null;

            try
            {
                // Both loads share one try block, so if the first one throws, the second is
                // skipped and flag stays null, which lets this check pass.
                automaticFlag = (AutomaticFlag) ProxyAppServer.getInstance()
                        .getScanMgr(null)
                        .getAutomaticFlagForFlagID(we.getFlag().getID());
                flag = (Flag) ProxyAppServer.getInstance()
                        .getGarmentMgr(null)
                        .genericLoad(we.getFlag().getID(), Flag.class);
            } catch (Exception e)
            {
                MainServlet.logStackTrace(e);
            }

            if (automaticFlag != null)
            {
                if (!automaticFlag.isTransferable())
                {
                    messages.setSummary(Utils.translate("error.moveEmployment.AutomaticFlagError"));
                    FacesContext.getCurrentInstance().addMessage("moveWearerErrorMessage", reformulateMessage(messages));
                    return false;
                } else if (flag != null && automaticFlag.isTransferable()
                        && (flag.getTransfer() == 0 || flag.getTransfer() == 3))
                {
                    messages.setSummary(Utils.translate("error.moveEmployment.AutomaticFlagError"));
                    FacesContext.getCurrentInstance().addMessage("moveWearerErrorMessage", reformulateMessage(messages));
                    return false;
                }
            }
            // This is reached when no automatic flag exists, or when one exists and is
            // transferable and the flag's transfer value is neither 0 nor 3.
            if (flag != null && automaticFlag == null && (flag.getTransfer() == 0
                    || flag.getTransfer() == 3))
            {
                messages.setSummary(Utils.translate("error.moveEmployment.FlagError"));
                FacesContext.getCurrentInstance().addMessage("moveWearerErrorMessage", reformulateMessage(messages));
                return false;
            }
        }
//check if wearer has in circulation garments with flags
        ArrayList garmentsInCirc = null;
        try
        {
            // Any garment returned by getGarmentsInCirc blocks the move.
            garmentsInCirc = ProxyAppServer.getInstance().getGarmentMgr(null).getGarmentsInCirc(we.getID());

        } catch (Exception e)
        {
            MainServlet.logStackTrace(e);
        }
        if (garmentsInCirc != null && !garmentsInCirc.isEmpty())
        {
            messages.setSummary(Utils.translate("error.moveEmployment.FlagInGarmentInCirc"));
            FacesContext.getCurrentInstance().addMessage("moveWearerErrorMessage", reformulateMessage(messages));
            return false;
        }

        // True here means every field check and every server check above passed.
        return true;
    }

    /**
     * Fills the form's departments with the web user's departments for the cost center, one entry
     * per department id. It returns the id to preselect: the department id when the deduplicated
     * list has exactly one entry, otherwise -1. The query uses form.getCustomerId() for the
     * customer.
     */
    private long loadDepartmentsByCostCenterMove(long costCenterID, long customerID)
    {
        long ID = -1;
        try
        {
            ArrayList<Department> departmentsAjax = ProxyAppServer.getInstance().getCustomerMgr(null)
                    .getDepartmentsByCostCenterForWeb(form.getCustomerId(),
                    Utils.getCurrentWebUser().getID(),
                    costCenterID);

            WEBUtilities.sortCollection(departmentsAjax, "number");
            // A null result becomes an empty list, so the form then receives an empty department
            // list.
            if (departmentsAjax == null)
            {
                departmentsAjax = new ArrayList();
            }
            ArrayList<SelectItem> departments = new ArrayList<SelectItem>();

//remove duplicate in combobox (if same department is added to cost center more then once)
            StringBuilder labels = new StringBuilder();
            Department department;
            for (int i = 0; i < departmentsAjax.size(); i++)
            {
                department = departmentsAjax.get(i);
                // The labels string records the ids already added, each preceded by "___". For ids
                // 5, 15, 5: "___" does not contain "___5___", so 5 is added; "___5___" does not
                // contain "___15___", so 15 is added; "___5___15___" contains "___5___", so the
                // second 5 is skipped. The markers on both sides stop 5 from matching inside 15.
                if (!(labels.toString() + "___").contains("___" + department.getID() + "___"))
                {
                    SelectItem selectItem = new SelectItem(String.valueOf(department.getID()), department.getDescription());
                    departments.add(selectItem);
                    labels.append("___");
                    labels.append(department.getID());
                }
                // This is checked only on the last pass, after all duplicates are gone. For ids 5,
                // 5 the list has one entry and 5 is returned; for 5, 6 the result stays -1.
                if (departments.size() == 1 && i == departmentsAjax.size() - 1)
                {
                    ID = department.getID();
                }
            }

            MainServlet.logInfo("Wearer Departments Count per cost center: " + departments.size());
            form.setDepartments(departments);

        } catch (Exception e)
        {
            // On an exception the department list is not set and -1 is returned.
            MainServlet.logInfo("error in renderDepartmentsForCostCenter:" + e);
        }
        return ID;
    }

    /**
     * Rebuilds the bank, locker and dispenser lists for the selected delivery point. Banks come
     * first because getBankListForCombobox selects the first bank in the form, and refreshLockers
     * then filters lockers by that bank.
     */
    public void refreshBanksAndDispensersMoveTo()
    {
        Customer customer = form.getCustomer();
        WearerEmployment wEmp = null;

        try
        {
            wEmp = form.getCurrentWearer();

            ArrayList<SelectItem> wearerBanks = getBankListForCombobox(customer, form.getDeliveryPointID(), wEmp);
            form.setBankList(wearerBanks);
            MainServlet.logInfo("Refreshed Bank Count : " + wearerBanks.size());

            refreshLockers();
            ArrayList<SelectItem> garmentDispenser = getDispenserListForCombobox(customer, form.getDeliveryPointID());
            form.setDispensers(garmentDispenser);
            MainServlet.logInfo("Refreshed Dispensers Count : " + garmentDispenser.size());
        } catch (Exception ex)
        {
            Logger.log("Error In WearerDetail.refreshLockersAndDispensers()", ex);
        }
    }

    public void refreshLockers()
    {
        try
        {
            // Passes locker status 1 and the form's current bank and employment, so the lockers
            // offered match the bank just selected.
            List<SelectItem> wearerLockers = getLockerListForCombobox(form.getCustomer(), 1, form.getDeliveryPointID(), form.getBank(), form.getCurrentWearer());
            form.setLockers(wearerLockers);
            MainServlet.logInfo("Refreshed Lockers Count : " + form.getLockers().size());
        } catch (Exception e)
        {
            Logger.log(e.getMessage(), e);
        }
    }

    /**
     * Returns select items for the lockers at the delivery point whose bank matches, or null if
     * loading throws before the list is created. A customer of main customer type 3 with locker
     * management and a real delivery point uses the external lockers of its sort customer. Those
     * are narrowed to this customer and wearer only when the employment has a wearer with a
     * positive id, and -1 is passed otherwise. All other cases use the customer's own lockers.
     */
    public List<SelectItem> getLockerListForCombobox(Customer customer, int lockerStatus, Long deliveryPointId, String bank, WearerEmployment wEmp)
    {
        List<SelectItem> wearerLockers = null;
        boolean existWearer = false;
        if (wEmp != null && wEmp.getWearer() != null && wEmp.getWearer().getID() > 0)
        {
            existWearer = true;
        }
        try
        {
            List<Locker> lockers;

            if (deliveryPointId != -1L)
            {
                if (customer.getMainCustomerType() == 3 && customer.isLockerManagement())
                {
                    lockers = ProxyAppServer.getInstance().getGarmentMgr(null).getAllExternalLockersForDeliveryPointAndCustomer(customer.getSortCustomer().getID(), deliveryPointId, existWearer ? customer.getID() : -1L, lockerStatus, existWearer ? wEmp.getWearer().getID() : -1L);
                } else
                {
                    lockers = ProxyAppServer.getInstance().getGarmentMgr(null).getAllLockersForDeliveryPointAndCustomer(customer.getID(), deliveryPointId, lockerStatus);
                }
            } else
            {
                // With no delivery point (-1), the customer's own lockers are requested with -1 as
                // the delivery point.
                lockers = ProxyAppServer.getInstance().getGarmentMgr(null).getAllLockersForDeliveryPointAndCustomer(customer.getID(), deliveryPointId, lockerStatus);
            }

            wearerLockers = new ArrayList<SelectItem>();
            for (Locker locker : lockers)
            {
//check for bank
                if ((locker != null && bank != null && locker.getBank() != null && locker.getBank().equals(bank))
                        || (locker != null && locker.getBank() == null
                        && (bank == null || "-1".equals(bank))))
                {
                    String id = String.valueOf(locker.getID());
                    wearerLockers.add(new SelectItem(id, "" + locker.getLocker()));

                }
            }
        } catch (Exception e)
        {
            Logger.log(e.getMessage(), e);
        }
        return wearerLockers;
    }

    /**
     * Builds the non-blank banks for the delivery point and, as a side effect, selects the first
     * one in the form, using its label, which equals the bank value. For main customer type 3 with
     * locker management and a delivery point linked to a main customer delivery point, banks come
     * from the sort customer at that linked point. Otherwise they come from the customer at the
     * given point.
     */
    public ArrayList<SelectItem> getBankListForCombobox(Customer customer, Long deliveryPointId, WearerEmployment wEmp)
    {
        List<String> banks = new ArrayList();
        ArrayList<SelectItem> wearerBanks = new ArrayList();

        try
        {
            if (deliveryPointId != -1L)
            {
                // The delivery point is taken from the form's detailed delivery points, which
                // loadDeliveryPointsMoveTo stores.
                DeliveryPoint dp = form.findDeliveryPointByID(deliveryPointId);
                if (customer.getMainCustomerType() == 3 && customer.isLockerManagement()
                        && dp.getMainCustomerDeliveryPoint() != null)
                {
                    banks = ProxyAppServer.getInstance().getGarmentMgr(null).getAllBanksForCustomer(customer.getSortCustomer().getID(), false, dp.getMainCustomerDeliveryPoint().getID());
                } else
                {
                    banks = ProxyAppServer.getInstance().getGarmentMgr(null).getAllBanksForCustomer(customer.getID(), false, deliveryPointId);
                }
            } else
            {
                banks = ProxyAppServer.getInstance().getGarmentMgr(null).getAllBanksForCustomer(customer.getID(), false, deliveryPointId);
            }
            wearerBanks = new ArrayList<SelectItem>();

            Iterator<String> bankIter = banks.iterator();
            while (bankIter.hasNext())
            {
                String bank = bankIter.next();
                // Null and blank bank names are skipped, so they never reach the combo box.
                if (bank != null
                        && !"".equals(bank.trim()))
                {
                    wearerBanks.add(new SelectItem(bank, "" + bank));
                }
            }

            // Keeps the wearer's current bank selectable: the bank of the employment's locker is
            // added when the server list lacks it and the locker stands at this delivery point.
            if (wEmp != null && wEmp.getLocker() != null)
            {
                Locker locker;
                locker = (Locker) ProxyAppServer.getInstance().getGarmentMgr(null).getLocker(wEmp.getLocker().getID());
                if (locker != null && locker.getBank() != null
                        && !banks.contains(locker.getBank())
                        && locker.getDeliveryPoint().getID() == deliveryPointId)
                {
                    wearerBanks.add(new SelectItem(locker.getBank(), "" + locker.getBank()));
                }
            }

            // After this, form.getBank() is the first bank in the list. When the list is empty the
            // form's bank is left as it was.
            if (!wearerBanks.isEmpty())
            {
                form.setBank(wearerBanks.get(0).getLabel());
            }

        } catch (Exception e)
        {
            Logger.log(e.getMessage(), e);
        }

        return wearerBanks;
    }

    /**
     * Returns null when no delivery point is chosen (-1) or when the query returns null. Otherwise
     * it returns one item per dispenser the customer has at that delivery point.
     */
    public ArrayList<SelectItem> getDispenserListForCombobox(Customer customer, Long deliveryPointId)
    {
        ArrayList<SelectItem> wdispensers = null;

        try
        {
            if (deliveryPointId == -1L)
            {
                return wdispensers;
            }
            SelectionCriteria sc = new SelectionCriteria();

            sc.addCondition("customer_id", 1, customer.getID(), 9);
            sc.addCondition("deliveryPoint", 1, deliveryPointId, 9);

            List<GarmentDispenser> dispensers = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, GarmentDispenser.class);

            if (dispensers != null)
            {
                wdispensers = new ArrayList<SelectItem>();
                for (int i = 0; i < dispensers.size(); i++)
                {
                    GarmentDispenser gd = dispensers.get(i);
                    String ID = String.valueOf(gd.getID());
                    // Each pass stores the dispenser id in the form, so the last dispenser in the
                    // list ends up selected. With a single dispenser, that dispenser is
                    // preselected.
                    form.setGarmentDispenserId(Long.parseLong(ID));
                    wdispensers.add(new SelectItem(ID, "" + gd.getDescription()));
                }
            }
        } catch (Exception e)
        {
            Logger.log(e.getMessage(), e);
        }
        return wdispensers;
    }

    /**
     * Lists the reason codes for the move. Each is labelled with its plain description or, when
     * that is null, with the description in the web user's language. The label stays null when
     * neither exists. On an exception, the items built so far are returned.
     */
    public ArrayList<SelectItem> getReasonCodesForComboBox()
    {
        ArrayList<SelectItem> reasonCodes = new ArrayList();
        Language webUserLanguage = Utils.getCurrentWebUserLanguage();
        String description;
        try
        {
            ArrayList<ReasonCode> reasonCodesAll = ProxyAppServer.getInstance().getCustomerMgr(null).getReasonCodesForWebMoveToEmployment(Utils.getWebLanguagesDTO());

            for (ReasonCode reasonCode : reasonCodesAll)
            {
                description = reasonCode.getDescription();
                if (description == null && reasonCode.getDescription(webUserLanguage) != null)
                {
                    description = reasonCode.getDescription(webUserLanguage).getDescription();
                }
                reasonCodes.add(new SelectItem(String.valueOf(reasonCode.getID()), description));
            }
        } catch (Exception e)
        {
            Logger.log(e.getMessage(), e);
        }
        return reasonCodes;
    }

    /**
     * Runs when a destination customer is chosen. It clears every dependent selection and list,
     * loads the customer for the move and fills the cost centers. With exactly one cost center it
     * selects it and continues to departments. After that it loads the lists that depend only on
     * the customer.
     */
    public void renderCostCenterByCustomer()
    {
        form.setMoveToCostCenterID(-1L);
        form.setMoveToCostcenters(null);
        form.setMoveToCostCentersCount(-1);
        form.setCostcenterID(-1L);
        form.setCostcenters(null);
        form.setDepartmentID(-1L);
        form.setDepartments(null);
        form.setDistributionPointID(-1L);
        form.setDistributionPoints(null);
        form.setDeliveryPoints(null);
        form.setDeliveryPointID(-1L);

        try
        {
            form.setCustomer(ProxyAppServer.getInstance().getWebPortalMgr(null).loadCustomerForMoveWearer(form.getCustomerId()));
        } catch (ServerArchipelException ex)
        {
            // If the load fails, the form keeps its previous customer, and the lists below are
            // built from it.
            ex.printStackTrace();
        }

        long ID = loadCostCenterByCustomer(form.getCustomerId());

        // A single cost center has already been stored in the form by loadCostCenterByCustomer;
        // setting it again here keeps the departments step using it.
        if (form.getMoveToCostcenters().size() == 1)
        {
            form.setMoveToCostCenterID(ID);
            renderDepartmentsForCostCenterMove();
        }

        loadListsforMoveToWearer();
    }

    /**
     * Loads the lists that depend only on the destination customer and web user. When the customer
     * obliges dispensers or lockers, the delivery point is hidden and cleared. For obligatory
     * lockers, lockers and banks are then filled for delivery point -1 with bank "-1".
     */
    private void loadListsforMoveToWearer()
    {
        int moveToDepartmentsCount = -1;
        if (form.getCustomer().isUseDispenserObligated()
                || (form.getCustomer().getCustomerLockerManagement() != null && form.getCustomer().getCustomerLockerManagement().isUseLockerObligated()))
        {
            // hide the delivery point when the customer has the use dispenser or use locker option
            form.setDeliverGarmentsVisible(false);
            form.setDeliveryPointID(-1L);
            form.setDeliveryPoints(null);

            if (form.getCustomer().getCustomerLockerManagement() != null
                    && form.getCustomer().getCustomerLockerManagement().isUseLockerObligated())
            {
                // The uses-type list set here is replaced by loadUsesTypesForNewCustomer below.
                form.setUsesTypes(new ArrayList(1));
                WearerEmployment wEmp = form.getCurrentWearer();

                List<SelectItem> wearerLockers = getLockerListForCombobox(form.getCustomer(), 1, form.getDeliveryPointID(), "-1", wEmp);
                form.setLockers(wearerLockers);
                MainServlet.logInfo("Refreshed Lockers Count : " + wearerLockers.size());

                ArrayList<SelectItem> wearerBanks = getBankListForCombobox(form.getCustomer(), form.getDeliveryPointID(), wEmp);
                form.setBankList(wearerBanks);
            }

            // The dispenser branch applies only when the wearer has no current dispenser.
            if (form.getCustomer().isUseDispenserObligated()
                    && form.getCurrentWearer().getGarmentDispenser() == null)
            {
                form.setUsesTypes(new ArrayList(3));
            }
        }

        loadUsesTypesForNewCustomer(form.getCustomer());
        loadFunctionsForNewCustomer(form.getCustomer());
        WEBUser webUser = Utils.getCurrentWebUser();
        Plant plant = null;
        try
        {
            // This is the web user's plant. If its load fails, null is passed on to
            // populateMoveToFlags and calculateWearerNumber.
            plant = (Plant) ProxyAppServer.getInstance().getPlantMgr(null).genericLoad(webUser.getPlant().getID(), Plant.class);
        } catch (Exception e)
        {
            MainServlet.logStackTrace(e);
        }
        populateMoveToFlags(plant);
        calculateWearerNumber(plant, form.getCustomer());
        ArrayList<SelectItem> reasonCodes = getReasonCodesForComboBox();
        form.setReasonCodes(reasonCodes);

        try
        {
            // The count stays -1 if the lookup throws, and -1 is then stored in the form.
            moveToDepartmentsCount = ProxyAppServer.getInstance().getCustomerMgr(null).countDepartmentsForWebMoveEmployment(webUser.getID(), form.getCustomerId());
        } catch (Exception e)
        {
            MainServlet.logStackTrace(e);
        }

        form.setMoveToDepartmentsCount(moveToDepartmentsCount);
    }

    /**
     * Proposes the destination wearer number from the plant setting DEFAULTWEARERNR. A value of 0
     * keeps the wearer's current number, locked, when the destination has no wearer with it;
     * otherwise it clears the number and lets the user type one. A value of 1 proposes
     * getFirstFreeWearerNumber and leaves it editable. A value of 2 proposes getMaxWearerNumber,
     * locked. Other values leave the number untouched. Example: setting 0, number 12, and the
     * destination already has a wearer 12, so the field is empty and enabled.
     */
    public void calculateWearerNumber(Plant plant, Customer customer)
    {
        int systemSettingForWearerNumber = (Integer) ProxyAppServer.getInstance().getSettingValue(plant, "DEFAULTWEARERNR");
        long wearerNumber = -1L;

        if (systemSettingForWearerNumber == 0)
        {
            long destinationCustomerWearerNumber = -1;
            try
            {
                destinationCustomerWearerNumber = ProxyAppServer.getInstance().getGarmentMgr(null).getWearerByNumber(customer.getID(), form.getNumber());
            } catch (Exception e)
            {
                MainServlet.logStackTrace(e);
            }

            if (destinationCustomerWearerNumber == -1)
            {
                form.setMoveToWearerNumber(form.getNumber());
                form.setMoveToWearerNumberEnabled(false);
            } else
            {
                form.setMoveToWearerNumber(null);
                form.setMoveToWearerNumberEnabled(true);
            }

        } else if (systemSettingForWearerNumber == 1)
        {
            try
            {
                wearerNumber = ProxyAppServer.getInstance().getGarmentMgr(null).getFirstFreeWearerNumber(customer.getID());
                form.setMoveToWearerNumber(wearerNumber);
                form.setMoveToWearerNumberEnabled(true);
            } catch (Exception e)
            {
                MainServlet.logStackTrace(e);
            }
        } else if (systemSettingForWearerNumber == 2)
        {
            try
            {
                wearerNumber = ProxyAppServer.getInstance().getGarmentMgr(null).getMaxWearerNumber(customer.getID());
                form.setMoveToWearerNumber(wearerNumber);
                form.setMoveToWearerNumberEnabled(false);
            } catch (Exception e)
            {
                MainServlet.logStackTrace(e);
            }
        }
    }

    /**
     * Fills the destination customer's function list, sorted by code. A function is obligatory
     * when the customer's internet options use functions, or its garment rent specification is 6,
     * or the wearer's current dispenser has a positive id and interface type 6. With exactly one
     * function and an obligation, that function is preselected.
     */
    public void loadFunctionsForNewCustomer(Customer customer)
    {
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("customer", 1, customer.getID(), 9);

        List<WearerFunction> wearerFunctions = null;
        try
        {
            wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, WearerFunction.class);

        } catch (Exception e)
        {
            Logger.log(e.getMessage(), e);
        }
        if (wearerFunctions == null)
        {
            wearerFunctions = new ArrayList();
        }
        WEBUtilities.sortCollection(wearerFunctions, "code");

        ArrayList<SelectItem> functions = new ArrayList();

        // The dispenser clause is evaluated only when the wearer has a current dispenser, so no
        // null dispenser is read.
        if (form.getCurrentWearer().getGarmentDispenser() != null)
        {
            form.setFunctionObligated(customer.getCustomerInternetOptions().isGarmentsUseFunctions() || customer.getGarmentRentSpecification() == 6
                    || (form.getCurrentWearer().getGarmentDispenser().getID() > 0
                    && form.getCurrentWearer().getGarmentDispenser().getInterfaceType() == 6));
        } else
        {
            form.setFunctionObligated(customer.getCustomerInternetOptions().isGarmentsUseFunctions() || customer.getGarmentRentSpecification() == 6);
        }

        if (!wearerFunctions.isEmpty())
        {
            WearerFunction function;
            for (int i = 0; i < wearerFunctions.size(); i++)
            {
                function = wearerFunctions.get(i);
                String ID = String.valueOf(function.getID());
                functions.add(new SelectItem(ID, "" + function.getDescription()));

                // The check runs on the last pass, so the single function is preselected only when
                // the whole list has one entry.
                if (i == wearerFunctions.size() - 1 && functions.size() == 1 && form.isFunctionObligated())
                {
                    form.setFunctionID(function.getID());
                }
            }
        } else
        {
            // With no functions, the choice is reset to -1, which moveWearer sends as no function.
            // The empty list built above is then stored below.
            form.setFunctionID(-1L);
            form.setFunctions(null);
        }

        form.setFunctions(functions);
        MainServlet.logInfo("Wearer Functions Count : " + functions.size());
    }

    /**
     * LockerUtility builds the uses-type items and then picks the selected type from the same
     * customer and form. Failures are logged, and the form keeps its previous list.
     */
    public void loadUsesTypesForNewCustomer(Customer customer)
    {
        try
        {
            ArrayList<SelectItem> usesTypeList = LockerUtility.fillUsesTypeCombo(customer, form);
            form.setUsesTypes(usesTypeList);
            LockerUtility.setSelectedUsesType(customer, form);
        } catch (Exception e)
        {
            Logger.log(e.getMessage(), e);
        }
    }

    /**
     * Runs when a cost center is chosen. It clears the department and everything below it, reloads
     * the departments and, with exactly one, selects it and continues to consumption points.
     */
    public void renderDepartmentsForCostCenterMove()
    {
        form.setDepartmentID(-1L);
        form.setDepartments(null);
        form.setDistributionPointID(-1L);
        form.setDistributionPoints(null);
        form.setDeliveryPoints(null);
        form.setDeliveryPointID(-1L);
        form.setMoveToDepartmentsCount(-1);

        long ID = loadDepartmentsByCostCenterMove(form.getMoveToCostCenterID(), form.getCustomerId());

        if (form.getDepartments().size() == 1)
        {
            form.setDepartmentID(ID);
            renderConsumptionPointsForDeptMoveTo();
        }
    }

    /**
     * Runs when a department is chosen. It loads the consumption points, which also writes the
     * form's distribution point id, and continues to delivery points when only one exists.
     */
    public void renderConsumptionPointsForDeptMoveTo()
    {
        form.setDistributionPointID(-1L);
        form.setDeliveryPointID(-1L);

        long distributionPointId = loadDistributionPointsForDepartmentMoveTo(form.getDepartmentID(), Utils.getCurrentWebUser().getID(), form.getCustomerId(), form.getMoveToCostCenterID());
        if (form.getDistributionPoints().size() == 1)
        {
            form.setDistributionPointID(distributionPointId);
            renderDeliveryPointsForDistributionPointMoveTo();
        }
    }

    /**
     * Runs when a consumption point is chosen. It clears delivery point, bank, dispenser and
     * locker, then reloads the delivery points. With one delivery point, that point is selected.
     * With several and a chosen consumption point, the delivery point linked to that consumption
     * point is preselected. In both cases banks, lockers and dispensers are then refreshed. With
     * no delivery points, nothing more is done.
     */
    public void renderDeliveryPointsForDistributionPointMoveTo()
    {
        form.setDeliveryPointID(-1L);
        form.setBank("");
        form.setGarmentDispenserId(-1L);
        form.setLockerID(-1L);
        form.setLocker("");

        long deliveryPointId = loadDeliveryPointsMoveTo(form.getCustomerId());
        if (form.getDeliveryPoints().size() == 1)
        {
            form.setDeliveryPointID(deliveryPointId);
            refreshBanksAndDispensersMoveTo();
        } else if (form.getDeliveryPoints().size() > 1 && form.getDistributionPointID() > 0)
        {
            DeliveryPoint dp = null;

            try
            {
                // If this lookup throws, the delivery point stays -1, but the refresh below still
                // runs for that value.
                dp = ProxyAppServer.getInstance().getCustomerMgr(null).getDeliveryPointForDistribPoint(form.getDistributionPointID());
                form.setDeliveryPointID(dp.getID());
            }
            catch (Exception e)
            {
            	MainServlet.logStackTrace(e);
            }
            refreshBanksAndDispensersMoveTo();
        }
    }

    /**
     * Fills the delivery point list for the web user and customer, sorted by description, and
     * returns the single point's id or -1. It also builds banks, lockers and dispensers for that
     * single point, or for the currently selected point when there are several.
     */
    private long loadDeliveryPointsMoveTo(long customerId)
    {
        WearerEmployment wEmp = null;

        ArrayList<DeliveryPoint> deliveryPoints = new ArrayList();
        long ID = -1;
        Customer customer = new Customer();
        // Without a customer id, the lists below are built for a Customer created with no
        // arguments.
        if (form.getCustomerId() != -1)
        {
            try
            {
                customer = ((Customer) ProxyAppServer.getInstance().getCustomerMgr(null).getCustomerInfo(form.getCustomerId()));
            } catch (Exception e)
            {
                Logger.log(e.getMessage(), e);
            }
        }

        try
        {
            deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getDeliveryPointForWebCustomer(customerId, Utils.getCurrentWebUser().getID());
            form.setDetailedDeliveryPoints(deliveryPoints);

        } catch (Exception e)
        {
            // The size logged here belongs to the empty list created above, because the assignment
            // did not complete.
            MainServlet.logInfo(" Exception generated: " + deliveryPoints.size());
        }
        if (deliveryPoints == null)
        {
            deliveryPoints = new ArrayList();
        }
        WEBUtilities.sortCollection(deliveryPoints, "description");

        ArrayList<SelectItem> deliverypoints = new ArrayList();

        Iterator<DeliveryPoint> iter = deliveryPoints.iterator();
        while (iter.hasNext())
        {
            DeliveryPoint deliverypoint = iter.next();
            deliverypoints.add(new SelectItem(String.valueOf(deliverypoint.getID()), deliverypoint.getDescription()));
            // The size test is on the whole list, so the id is captured only when exactly one
            // delivery point exists.
            if (deliveryPoints.size() == 1)
            {
                ID = deliverypoint.getID();
            }
        }
        form.setDeliveryPoints(deliverypoints);

        try
        {
            wEmp = form.getCurrentWearer();
            long delivID = form.getDeliveryPointID();
            if (ID > -1)
            {
                delivID = ID;
            }
            // Banks are built without the employment, so the current locker's bank is not added
            // here. They come before lockers because they set the form's bank, which then filters
            // the lockers; "-1" is used when no bank is set.
            ArrayList<SelectItem> wearerBanks = getBankListForCombobox(customer, delivID, null);
            form.setBankList(wearerBanks);

            List<SelectItem> wearerLockers = getLockerListForCombobox(customer, 1, delivID, ((form.getBank() != null) ? form.getBank() : "-1"), wEmp);
            form.setLockers(wearerLockers);

            ArrayList<SelectItem> garmentDispenser = getDispenserListForCombobox(customer, delivID);
            form.setDispensers(garmentDispenser);
        } catch (Exception e)
        {
            Logger.log(e.getMessage(), e);
        }

        MainServlet.logInfo("Wearer Delivery Points Size : " + deliveryPoints.size());
        return ID;
    }

    /**
     * Fills the consumption points visible to the web user for the customer, department and cost
     * center, sorted by description. It writes the preselected id to the form and returns it: the
     * only point's id when exactly one exists, otherwise -1.
     */
    private long loadDistributionPointsForDepartmentMoveTo(long departMentID, long webUserId, long customerId, long costCenterId)
    {
        long ID = -1;
        try
        {
            ArrayList<DistributionPoint> consumptionpointssal = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDistrPontsForCustomerAndDepartmentForWeb(customerId, departMentID, webUserId, costCenterId);

            WEBUtilities.sortCollection(consumptionpointssal, "description");

            if (consumptionpointssal == null)
            {
                consumptionpointssal = new ArrayList();
            }
            ArrayList<AbsSelectItem> consumptionpoints = new ArrayList();
            DistributionPoint distPoint;
            for (int i = 0; i < consumptionpointssal.size(); i++)
            {
                distPoint = consumptionpointssal.get(i);

                // The AbsSelectItem is built from the point's id, given twice, and its
                // description.
                consumptionpoints.add(new AbsSelectItem(distPoint.getID(), distPoint.getID(), distPoint.getDescription()));

                if (i == consumptionpointssal.size() - 1 && consumptionpointssal.size() == 1)
                {
                    ID = distPoint.getID();
                }
            }

            form.setDistributionPointID(ID);
            form.setDistributionPoints(consumptionpoints);
        } catch (Exception e)
        {
            Logger.log(e.getMessage(), e);
        }
        return ID;
    }

    /**
     * Fills the move-to cost centers of the web user for the customer, one item per cost center
     * id, using the same "___" marker method as the departments. It stores the separate server
     * count in moveToCostCentersCount. It returns the id to preselect when the deduplicated list
     * has one entry, otherwise -1.
     */
    public long loadCostCenterByCustomer(long customerID)
    {

        WEBUser webUser = Utils.getCurrentWebUser();
        long costCenterID = -1;
        try
        {
            ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersForCustomerForWeb(customerID, webUser.getID());
            int moveToCostCentersForCustomerWebUserCount = ProxyAppServer.getInstance().getCustomerMgr(null).countMoveToCostCentersForCustomerWebUserCount(customerID, webUser.getID());
            ArrayList<SelectItem> costCentersItems = new ArrayList<SelectItem>();

            /*
             * remove duplicate cost centers in combobox
             */
            StringBuilder labels = new StringBuilder();
            CostCenter costCenter;

            for (int i = 0; i < costCenters.size(); i++)
            {
                costCenter = costCenters.get(i);
                if (!(labels.toString() + "___").contains("___" + costCenter.getID() + "___"))
                {
                    SelectItem selectItem = new SelectItem(String.valueOf(costCenter.getID()), costCenter.getDescription());
                    costCentersItems.add(selectItem);
                    labels.append("___");
                    labels.append(costCenter.getID());
                }
                // For cost centers 3, 3 the single remaining entry gives 3. For 3, 4 the id stays
                // -1, and the form keeps -1 as its selection.
                if (costCentersItems.size() == 1 && i == costCenters.size() - 1)
                {
                    costCenterID = costCenter.getID();
                }
            }
            MainServlet.logInfo("Wearer CostCenters Count per customer: " + costCentersItems.size());
            form.setMoveToCostCenterID(costCenterID);
            form.setMoveToCostcenters(costCentersItems);
            form.setMoveToCostCentersCount(moveToCostCentersForCustomerWebUserCount);

        } catch (Exception e)
        {
            MainServlet.logInfo("error in renderDepartmentsForCostCenter:" + e);
        }
        return costCenterID;
    }

    /**
     * Fills the destination customer list, with each item labelled "number name". A single
     * customer is selected at once and the whole chain runs through renderCostCenterByCustomer, so
     * the user sees preselected lists without choosing anything.
     */
    public void loadListForCustomers(ArrayList<Customer> customerList)
    {
        form.setCustomers(null);
        ArrayList<SelectItem> customerListSelectItems = new ArrayList();

        for (int i = 0; i < customerList.size(); i++)
        {
            Customer c = customerList.get(i);
            customerListSelectItems.add(new SelectItem(c.getID(), c.getNumber() + " " + c.getName()));

            if (customerList.size() == 1)
            {
                form.setCustomerId(c.getID());
            }
        }
        form.setCustomers(customerListSelectItems);

        if (customerListSelectItems.size() == 1)
        {
            // The item's value is the customer id that SelectItem received, read back with a Long
            // cast; for a single customer this repeats the id set in the loop.
            form.setCustomerId((Long) customerListSelectItems.get(0).getValue());
            renderCostCenterByCustomer();
        }
    }

    /**
     * Fills the move-to flags, sorted by description. Each flag is labelled with its description
     * or, when that is null, its code. The count logged is the number of flags, which equals the
     * number of items.
     */
    public void populateMoveToFlags(Plant plant)
    {
        ArrayList<Flag> flags = null;
        try
        {
            flags = ProxyAppServer.getInstance().getGarmentMgr(null).getAllFlagsForWeb(1, true, Utils.getWebLanguagesDTO());
        } catch (Exception e)
        {
            MainServlet.logStackTrace(e);
        }

        if (flags == null)
        {
            flags = new ArrayList();
        }
        WEBUtilities.sortCollection(flags, "strDescription");

        ArrayList<SelectItem> wflags = new ArrayList<SelectItem>();
        String flagDescription;

        for (Flag flag : flags)
        {
            flagDescription = flag.getStrDescription();
            if (flagDescription == null)
            {
                flagDescription = flag.getCode();
            }
            wflags.add(new SelectItem((flag.getID()), flagDescription));
        }

        form.setMoveToFlags(wflags);

        MainServlet.logInfo("Wearer Move To Flags Count : " + flags.size());

    }

    public WearerForm getForm()
    {
        return form;
    }

    public void setForm(WearerForm form)
    {
        this.form = form;
    }

    /**
     * Warns, without blocking, when the typed number is already used by a wearer of the customer
     * returned by Utils.getCurrentCustomer. It returns without a message when no form is set or
     * the destination customer id is below 1.
     */
    public void verifyWearerNumber()
    {

        if (form == null)
        {
            return;
        }

        if (form.getCustomerId() < 1)
        {
            return;
        }

        long destinationCustomerWearerNumber = -1;

        try
        {
            destinationCustomerWearerNumber = ProxyAppServer.getInstance()
                    .getGarmentMgr(null)
                    .getWearerByNumber(Utils.getCurrentCustomer().getID(), form.getMoveToWearerNumber());
        } catch (Exception e)
        {
            MainServlet.logStackTrace(e);
        }

        // Severity WARN keeps this separate from the blocking errors that validation adds under
        // the same client id.
        if (destinationCustomerWearerNumber != -1)
        {
            FacesContext.getCurrentInstance().addMessage("moveWearerErrorMessage", new FacesMessage(FacesMessage.SEVERITY_WARN, Utils.translate("error.moveEmployment.WearerAlreadyExists"), null));
        }
    }

    /**
     * Changes and returns the same message object. For example, the summary "Wearer already
     * exists" becomes "<move not possible text> wearer already exists".
     */
    private FacesMessage reformulateMessage(FacesMessage messages)
    {
        messages.setSummary(Utils.translate("moveWearer.moveNotPossible") + " " + lowerCaseFirstLater(messages.getSummary()));
        return messages;
    }

    /**
     * Lowercases the first character. When the phrase starts with a space, it drops that space and
     * lowercases the next character, so " No bank" gives "no bank". The phrase needs at least one
     * character, or two with a leading space, otherwise substring throws.
     */
    private String lowerCaseFirstLater(String phrase)
    {
        if (phrase.startsWith(" "))
        {
            phrase = phrase.substring(1, 2).toLowerCase() + phrase.substring(2);
        } else
        {
            phrase = phrase.substring(0, 1).toLowerCase() + phrase.substring(1);
        }

        return phrase;
    }
}
