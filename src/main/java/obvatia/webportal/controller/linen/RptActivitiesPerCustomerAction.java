/*
 * Produces the activities-per-customer report. After the form validates the date range, the user,
 * customer and plant are read from session attributes and passed, with the formatted dates and the
 * session ID, as report parameters. The report is printed only when WEBUtilities allows a preview
 * for that range. Failures are reported through handleException, and the action always returns
 * null so the same page is shown again.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.linen.RptActivitiesPerCustomerForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.text.SimpleDateFormat;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage("/pages/linen/rptActivitiesPerCustomer")
public class RptActivitiesPerCustomerAction extends AbstractMenuItemController {
    
    @Inject private RptActivitiesPerCustomerForm form;

    public RptActivitiesPerCustomerForm getForm() {
        return form;
    }

    public void setForm(RptActivitiesPerCustomerForm form) {
        this.form = form;
    } 
    
    public String reportActivitiesPerCustomerAction() {

        //-- validate the user input values by the user
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // Invalid input stops here with null, before any session value or report engine is
        // touched.
        if(!form.validateForm(facesContext)){
            return null;
        }

        HttpSession session = Utils.getSession();
        // A missing attribute leads to an exception inside the try below, which handleException
        // then reports.
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");

        try {
            ReportEngineNew ren = new ReportEngineNew("WebActivitiesperCustomerNew.rpt");

            //-- add parameters to the report:
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Dates are sent as year-month-day text with a four-digit year and a two-digit month
            // and day. The same strings are passed to allowReportPreview.
            String fromDeliveryDate = sdf.format(form.getFromDeliveryDate());
            String toDeliveryDate = sdf.format(form.getToDeliveryDate());
            String webUserID = String.valueOf(webUser.getID());

            ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", customer.getNumber() + "");
            ren.setParameter("{?PARAM_FROMDELIVERYDATE}", fromDeliveryDate);
            ren.setParameter("{?PARAM_TODELIVERYDATE}", toDeliveryDate);
            ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
            ren.setParameter("{?PARAM_PLANT}", plant.getName());
            // The HTTP session ID and the web user ID go to the report as parameters alongside the
            // customer, plant and language values.
            ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
            ren.setParameter("{?PARAM_WEBUSERID}", webUserID);

            WEBUtilities.debugReportPrinting(ren);

            // When the preview check fails, nothing is printed and no message is added here.
            if (WEBUtilities.allowReportPreview(fromDeliveryDate, toDeliveryDate, ren)) {
                ReportUtils.printReport(ren);
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Report Activities per Customer", t, facesContext);
        }
        
        return null;
    }
}
