/*
 * Backs a clients report page with its filter choices: which clients to show by status, one of
 * four sort levels, whether to print the selections, and a pick list of departments. postConstruct
 * reads the web user, the customer and the all-departments switch from the HTTP session. It then
 * builds the translated option lists and loads the departments from the application server. The
 * interface methods expose each setting, its option list and the user's language id to the page
 * and to other callers.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class RptClientsForm extends AbstractBean implements IRptClientsForm {

    @SaveProperty
    private int show = 0; // 0 - All, 1 - Active only, 2 - Inactive only

    private List<SelectItem> showList = new ArrayList<>();

    /**
     * Sort level, one of the values 1 to 4 built in initLevelSelection; it starts at 1.
     */
    @SaveProperty
    private int level = 1;
    private List<SelectItem> levelList = new ArrayList<>();


    @SaveProperty
    private boolean printSelections = true;

    private PickListModel<Department> departmentPickListModel = new PickListModel<>();

    private long webUserLanguageId;

    @PostConstruct
    public void postConstruct() {
        // The session must hold the attributes webuser, customer and allDepartments. They are read
        // before the try, so a missing one fails here without going through handleException.
        HttpSession session = Utils.getSession();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");

        webUserLanguageId = webUser.getLanguage().getID();

        boolean allDepartments = (boolean) session.getAttribute("allDepartments");
        try {
            // Each init also resets its own value, and printSelections is set to true after the
            // departments load, so every new view starts with show 0, level 1 and printing on.
            initshowSelection();
            initLevelSelection();
            initDepartments(customer.getID(), webUser.getID(), allDepartments);
            printSelections = true;
        } catch (Exception t) {
            WEBUtilities.handleException("Display Report Clients form", t, FacesContext.getCurrentInstance());
        }
    }

    private void initshowSelection() {

        show = 0;
        // Values 0, 1 and 2 match the codes noted on show, and the labels come from
        // Utils.translate.
        showList = new ArrayList<>();
        showList.add(new SelectItem(0, Utils.translate("rptClients.show.All")));
        showList.add(new SelectItem(1, Utils.translate("rptClients.show.OnlyActive")));
        showList.add(new SelectItem(2, Utils.translate("rptClients.show.OnlyInactive")));
    }

    private void initLevelSelection() {
        level = 1;
        levelList = new ArrayList<>();
        levelList.add(new SelectItem(1, Utils.translate("rptClients.sortOrder.departmentRoom")));
        levelList.add(new SelectItem(2, Utils.translate("rptClients.sortOrder.departmentClient")));
        levelList.add(new SelectItem(3, Utils.translate("rptClients.sortOrder.roomNumber")));
        levelList.add(new SelectItem(4, Utils.translate("rptClients.sortOrder.clientName")));
    }

    private void initDepartments(long customerId, long webUserId, boolean allUserDepartments) {

        ArrayList<Department> departmentsAll;
        // Sends -1 in place of the user id when allUserDepartments is true, and the user's own id
        // otherwise.
        long webUserIdToPass = allUserDepartments ? -1 : webUserId;

        try {
            departmentsAll = ProxyAppServer.getInstance().getCustomerMgr(null)
                    .getAllDepartmentsForPwbWeb(customerId, webUserIdToPass);
        } catch (Exception t) {
            // On any failure the pick list is still initialized, with an empty list, so the page
            // renders with no departments after the error is reported.
            departmentsAll = new ArrayList<>();
            WEBUtilities.handleException("Report Clients form init departments", t, FacesContext.getCurrentInstance());
        }
        departmentPickListModel.initialize(departmentsAll);
    }


    public String getCurrentCustomerAsString() {
        // Joins the customer number and name with one space, e.g. number 1024 and name Home gives
        // "1024 Home". The current customer is looked up twice.
        return String.valueOf(Utils.getCurrentCustomer().getNumber()) + " " + Utils.getCurrentCustomer().getName();
    }

    @Override
    public int getShow() {
        return show;
    }

    @Override
    public void setShow(int show) {
        this.show = show;
    }

    @Override
    public List<SelectItem> getShowList() {
        return showList;
    }

    @Override
    public void setShowList(List<SelectItem> showList) {
        this.showList = showList;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public List<SelectItem> getLevelList() {
        return levelList;
    }

    @Override
    public void setLevelList(List<SelectItem> levelList) {
        this.levelList = levelList;
    }

    @Override
    public boolean isPrintSelections() {
        return printSelections;
    }

    @Override
    public void setPrintSelections(boolean printSelections) {
        this.printSelections = printSelections;
    }

    @Override
    public long getWebUserLanguageId() {
        return webUserLanguageId;
    }

    @Override
    public void setWebUserLanguageId(long webUserLanguageId) {
        this.webUserLanguageId = webUserLanguageId;
    }

    @Override
    public PickListModel<Department> getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    @Override
    public void setDepartmentPickListModel(PickListModel<Department> pickListModel) {
        this.departmentPickListModel = pickListModel;
    }
}
