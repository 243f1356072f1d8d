/*
 * Backs the product sequence reorder page for one distribution point. The table's product list is
 * saved by pairing the original and the reordered product-line IDs position by position and
 * sending both arrays to the contract manager. The navigation actions hand the distribution point
 * list, the current point and the next point to the reorder page through flash attributes. The
 * save-and-next action saves first and then moves current and next one point forward. The class
 * also serves as the JSF converter for the table's ProductSequenceBean rows, mapping each row to
 * and from its ID string.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.DistributionPoint;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.ProductSequenceBean;
import obvatia.webportal.model.linen.ProductSequenceForm;
import obvatia.webportal.model.linen.ProductSequenceProductsForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;
import org.primefaces.event.ReorderEvent;

@SuppressWarnings("rawtypes")
@Named
@ViewScoped
@AbsMainPage("/pages/linen/productsequence")
public class ProductSequenceProductsAction extends AbstractMenuItemController implements Converter {

    //<editor-fold defaultstate="collapsed" desc="Fields">
    @Inject
    private ProductSequenceProductsForm productsForm;
    /**
     * Injected so actionShowProducts can read the points and the selection of the list page.
     */
    @Inject
    private ProductSequenceForm distribPointsForm;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Getters/setters">
    public ProductSequenceProductsForm getProductsForm() {
        return productsForm;
    }

    public void setProductsForm(ProductSequenceProductsForm productsForm) {
        this.productsForm = productsForm;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Event handlers">
    public void onRowReorder(ReorderEvent event) {
        // Only reports the drag indices; productsForm is not changed here, so the saved order
        // comes from productsForm.getProducts.
        System.err.println(event);
        int from = event.getFromIndex();
        int to = event.getToIndex();
        System.err.println("from=" + from + ", to=" + to);
        Logger.debug("from=" + from + ", to=" + to);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Actions">
    public String actionNextDistributionPoint() {
        Logger.debug("Action Save&Next");

        // A failed save returns null and leaves the user on the same point, with the error shown
        // by handleException.
        boolean saveOk = save();
        if (!saveOk) {
            return null;
        }

        // The point that was next becomes current, and the point after it is looked up from the
        // old next's ID, or from -1 when there was no next. The button is disabled once no further
        // point is found.
        long nextId = (productsForm.getNextDistribPoint() == null) ? -1 : productsForm.getNextDistribPoint().getID();
        DistributionPoint nextDip = ProductSequenceForm.findNextDistributionPoint(nextId, productsForm.getDistributionPoints());
        DistributionPoint currentDip = productsForm.getNextDistribPoint();
        productsForm.setCurrentDistribPoint(currentDip);
        productsForm.setNextDistribPoint(nextDip);
        productsForm.setNextButonDisabled(nextDip==null);
        try {
            //-- re-read the data for the new distribution point:
            productsForm.populate(productsForm.getCurrentDistribPoint()); //-- pass the NEW current DP
        } catch (Exception e) {
            // A failed reload is reported, but navigation still goes on with the new current and
            // next points.
            Logger.log("", e);
            WEBUtilities.handleException("Display ProductSequence details form", e, FacesContext.getCurrentInstance());
        }
        
        //-- move the state to the next page:
        Faces.setFlashAttribute("productSequence-distribPoints", productsForm.getDistributionPoints());
        Faces.setFlashAttribute("productSequence-currentDistribPoint", currentDip);
        Faces.setFlashAttribute("productSequence-nextDistribPoint", nextDip);
        // Navigation happens through UtilsController, so the action returns null instead of an
        // outcome.
        UtilsController.navigateFromPage("/pages/linen/productsequencereorder");
        return null;
    }

    /** Opens the products of the distribution point chosen on the list, handing the list and the next point on. */
    public void actionShowProducts() {
        Faces.setFlashAttribute("productSequence-distribPoints", distribPointsForm.getDistributionPoints());
        Faces.setFlashAttribute("productSequence-currentDistribPoint", distribPointsForm.getCurrentDistribPoint());
        Faces.setFlashAttribute("productSequence-nextDistribPoint", distribPointsForm.findNextDistributionPoint());
        UtilsController.navigateFromPage("/pages/linen/productsequencereorder");
    }

    public String actionCancel() {
        Logger.debug("Action Cancel");
        // Returns to the distribution point list without saving the new order.
        return MainServlet.navigate("/pages/linen/productsequence");
    }

    public String actionSave() {
        Logger.debug("Action Save");

        boolean saveOk = save();
        if (!saveOk) {
            return null;
        }

        return MainServlet.navigate("/pages/linen/productsequence");
    }

    private boolean save() {
        boolean saveOk = true;
        try {
            List<ProductSequenceBean> originalData = productsForm.getOriginalData();
            List<ProductSequenceBean> newData = productsForm.getProducts();
            // A null or empty product list counts as a successful save and makes no server call.
            if ((newData == null) || (newData.isEmpty())) {
                return saveOk; //-- nothing to save
            }

            // Positions are taken from the length of the original list, so the new list must hold
            // at least as many rows. For original IDs 11, 12, 13 with 13 dragged to the top, the
            // arrays become 11, 12, 13 and 13, 11, 12.
            int len = originalData.size();
            long[] originalPlpdpOrder = new long[originalData.size()];
            long[] newPlpdpOrder = new long[originalData.size()];
            for (int i = 0; i < len; i++) {
                ProductSequenceBean newBean = newData.get(i);
                ProductSequenceBean originalBean = originalData.get(i);
                originalPlpdpOrder[i] = originalBean.getID();
                newPlpdpOrder[i] = newBean.getID();
            }

            System.out.println("originalPlpdpOrder: ");
            writeInfo(originalPlpdpOrder);
            System.out.println("newPlpdpOrder: ");
            writeInfo(newPlpdpOrder);

            // Both arrays go to the server together with the web user's ID. The department number
            // and description of the current point are logged only after this call returns.
            ProxyAppServer.getInstance().getContractMgr(null).swapPLPDPCountSequencesForWeb(
                    originalPlpdpOrder, newPlpdpOrder, Utils.getCurrentWebUser().getID());

            // Log web user operation
            String logText = productsForm.getCurrentDistribPoint().getDepartment().getNumber() + " " + productsForm.getCurrentDistribPoint().getDepartment().getDescription();
            Utils.logWebUserAction(WebEventType.SAVE_DATA, logText);
        } catch (Exception e) {
            Logger.log("", e);
            WEBUtilities.handleException("Save ProductSequence details form", e, FacesContext.getCurrentInstance());
            // Any failure makes save return false after the exception has been reported, so
            // callers stay on the page.
            saveOk = false;
        }

        return saveOk;
    }

    private void writeInfo(long[] plpdpOrder) {
        for (long l : plpdpOrder) {
            // Each ID is followed by ", ", so 3 and 1 print as "3, 1, " before the line break.
            System.out.print(l + ", ");
        }
        System.out.println("");
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Converter methods">
    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        // Stays null when the form or its product list is missing, or when no row's ID string
        // equals the submitted value.
        Object ret = null;

        //-- Determine the correct element from the productsForm.products LIST model, based on the SUBMITTED selection by the user
        if ((productsForm != null) && (productsForm.getProducts() != null)) {
            for (Object rol : productsForm.getProducts()) {
                // Compares the submitted text with each row's ID written as a decimal string, the
                // same form getAsString produces, so "42" matches the row whose ID is 42; the
                // first match wins.
                if (value.equals(String.valueOf(((ProductSequenceBean) rol).getID()))) {
                    ret = rol;
                    break;
                }
            }
        }

        return ret;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        String text = "";
        // Any value that is not a ProductSequenceBean, null included, throws instead of producing
        // text.
        if (value instanceof ProductSequenceBean) {
            text = ((ProductSequenceBean) value).getID() + "";
        } else {
            throw new IllegalArgumentException("ABS error: ProductSequenceConverter used with invalid object type!!!");
        }
        return text;
    }
//</editor-fold>

}
