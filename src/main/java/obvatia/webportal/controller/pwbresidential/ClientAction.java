/*
 * Searches the current customer's residents and hands the results to the page through the injected
 * ClientsForm. searchAction builds a SelectionCriteria from the form's search model plus an
 * optional flag filter. It fetches residents through the app-server proxy and sorts them by client
 * number. It then overwrites each flag's code with its description. The navigation methods pass a
 * client ID to the add and view pages through flash scope.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.pwb.ClientResident;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.pwbresidential.ClientsForm;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.BackButtonReloadSearchListController;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/client/client")
public class ClientAction extends AbstractSearchController {

   @Inject
   private ClientsForm form;

   @Override
   public void searchAction() {
      // The label is set before the search, so it is still present if the search throws.
      form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
      try {
         SelectionCriteria sc = new SelectionCriteria();
         // Every search is limited to the current customer; the active-only option adds a second
         // condition.
         sc.addCondition("customer", 1, Utils.getCurrentCustomer().getID(), 9);
         if (form.isActiveClientsOnly()) {
            sc.addCondition("clientActive", 1, "Y", 9);
         }
         // A text condition is added only for a non-empty value. searchFor 0 to 5 picks the field,
         // and any other value, such as 6, adds no text condition.
         if (form.getSearchModel().getValue() != null && !form.getSearchModel().getValue().isEmpty()) {
            switch (form.getSearchModel().getSearchFor()) {
               case 0:
                  sc.addCondition("searchName", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(),
                        9);
                  break;
               case 1:
                  sc.addCondition("firstName", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(),
                        9);
                  break;
               case 2:
                  sc.addCondition("name", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(),
                        9);
                  break;
               case 3:
                  sc.addCondition("clientNumber", form.getSearchModel().getSearchType(),
                        form.getSearchModel().getValue(), 9);
                  break;
               case 4:
                  sc.addCondition("adminNumber", form.getSearchModel().getSearchType(),
                        form.getSearchModel().getValue(), 9);
                  break;
               case 5:
                  sc.addCondition("departmentRoomNo", form.getSearchModel().getSearchType(),
                        form.getSearchModel().getValue(), 9);
                  break;
               default:
                  break;
            }
         }
         ArrayList<Comparable> filters = null;
         // search by selected flags
         if (form.getSearchModel().getSearchFor() == 6) {
            List<AbsSelectItem> selectedList =
                  form.getSearchModel().getFilterPickListModel().getDualListModel().getTarget();
            if (selectedList != null && !selectedList.isEmpty()) {
               // Selected flag IDs are joined with commas, so items with IDs 3 and 7 give the
               // filter list [1, "3,7"]. With no selection, filters stays null.
               StringBuilder filterString = new StringBuilder();
               for (int i = 0; i < selectedList.size(); i++) {
                  AbsSelectItem item = selectedList.get(i);
                  if (i > 0) {
                     filterString.append(",");
                  }
                  filterString.append(item.getPersistentObjectId());
               }
               filters = new ArrayList<>(2);
               filters.add(Integer.valueOf(1));
               filters.add(filterString.toString());
            }
         }

         ArrayList<ClientResident> data =
               ProxyAppServer.getInstance().getPWBMgr(null)
                     .getAllResidentsForWeb(sc, filters, false, Utils.getWebLanguagesDTO());
         // Results are sorted by client number before they are stored on the form.
         WEBUtilities.sortCollection(data, "clientNumber");

         form.setClients(data);
         // An empty result resets the flag pick-list selection and adds a global no-information
         // message.
         if (data == null || data.isEmpty()) {
            form.getSearchModel().getFilterPickListModel().resetSelection();
            Utils.addGlobalErrorMessage("table.message.noinformationfound");
            form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
         }

         // This runs after the results are stored, because it walks form.getClients().
         setFlagCodeAsDescription();

      } catch (Exception t) {
         WEBUtilities.handleException("Display clients", t, FacesContext.getCurrentInstance());
      }
   }

   /**
    *  Set in the code property of the flag the description of the flag
    */
   private void setFlagCodeAsDescription() {
      // The flag code is overwritten in the loaded objects, so afterwards the code holds the
      // description. Flags with a null or empty description keep their code.
      for (ClientResident clientResident : form.getClients()) {

         //if the client has a flag
         if (clientResident.getFlag() != null) {
            String flagDescription = clientResident.getFlag().getStrDescription();

            if (flagDescription != null && !flagDescription.isEmpty()) {
               //set the description in the code property
               clientResident.getFlag().setCode(flagDescription);
            }
         }
      }
   }

   /**
    * Redirect to add new client page.
    */
   public void forwardToAddClientPage() {
      // -1L is put under the flash key client before opening the add page.
      Faces.setFlashAttribute("client", -1L);
      UtilsController.navigateFromPage("/pages/pwbresidential/client/addClient");
   }

   /**
    * @return the form
    */
   public ClientsForm getForm() {
      return form;
   }

   /**
    * @param pForm the form to set
    */
   public void setForm(ClientsForm pForm) {
      this.form = pForm;
   }

   /**
    *  Navigate to client's view card form
    */
   public void forwardToViewClientPage() {
      // This controller class is registered with BackButtonReloadSearchListController before
      // navigating. The selected row's ID is then passed under the flash key client.
      BackButtonReloadSearchListController.getInstance().addPage(this.getClass());
      Faces.setFlashAttribute("client", form.getSelectedObject().getID());
      UtilsController.navigateFromPage("/pages/pwbresidential/client/viewClient");
   }

}
