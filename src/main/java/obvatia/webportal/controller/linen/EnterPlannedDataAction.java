/*
 * Controller for entering planned current-year delivery quantities per distribution point, built
 * on the parent's delivery-standards selection flow. savePlannedDataEntry writes each product's
 * planned quantity, then hands the delivery-standard data to the next request through flash scope
 * and redirects to the main page.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.SelectDistributionPointFormPlannedData;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/linen/enterPlannedData")
public class EnterPlannedDataAction extends SelectPrepareDeliveryStandardsAction<SelectDistributionPointFormPlannedData> {

	public static final String initDefault() {
		return MainServlet.navigateRedirect("/pages/linen/enterPlannedData");
	}

	@Override
	public void navigateToPreviousPage() {
		UtilsController.navigateFromPage("/pages/linen/enterPlannedData");
	}

	/**
	 * The back button appears only on the details page; the main page and any other page hide it.
	 */
	@Override
	public boolean isBackButtonVisible() {
		switch (getCurrentPage()) {
		case "/pages/linen/enterPlannedData":
			return false;
		case "/pages/linen/enterPlannedDataDetails":
			return true;
		}
		return false;
	}

	/**
	 * Saves one line per call and logs one action per saved line. The first failure returns null
	 * to stay on the page, and lines saved before it stay saved. A null or empty list saves
	 * nothing but still redirects.
	 */
	public String savePlannedDataEntry() {
		List<StandardDeliveryLine> sdlList = getDeliveryStandardsForm().getProducts();
		if (sdlList != null && !sdlList.isEmpty()) {
			for (StandardDeliveryLine p : sdlList) {
				try {
					ProxyAppServer.getInstance().getContractMgr(null)
							.updatePLPDQtyCurrentYear(p.getProductListPerDistrPoint().getID(),
									p.getProductListPerDistrPoint().getPlannedDelQtyCurrentYear());
					Utils.logWebUserAction(WebEventType.PLANNED_DATA_ENTRY, null);
				} catch (Exception ex) {
					WEBUtilities.handleException("Saving Planned Data Entry ", ex, FacesContext.getCurrentInstance());
					Logger.log("", ex);
					return null;
				}
			}
		}
		getForm().setShowStandardDeliverySchedules(false);

		// Flash attributes survive the redirect that initDefault returns, so the reloaded page can
		// rebuild its schedule.
		Faces.setFlashAttribute("standardDelivery", getDeliveryStandardsForm().getStandardDelivery());
		Faces.setFlashAttribute("products", getDeliveryStandardsForm().getProducts());
		Faces.setFlashAttribute("days", getDeliveryStandardsForm().getDays());
		Faces.setFlashAttribute("columns", getDeliveryStandardsForm().getColumns());

		return initDefault();
	}

}
