package obvatia.webportal.model.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The inventory lines of the wearer employment shown on the wearer details page, and the line selected.
 */
@Named
@ViewScoped
public class ViewWearerInventoryForm extends GenericForm<WearerInventory> {

    private static final long serialVersionUID = 1L;

    private ArrayList<WearerInventory> inventories = new ArrayList<>();

    @Override
    public void initSearchModel() {
        // the inventory is not searched
    }

    public ArrayList<WearerInventory> getInventories() {
        return inventories;
    }

    public void setInventories(ArrayList<WearerInventory> inventories) {
        this.inventories = inventories;
    }

    @Override
    public String getExportFilename() {
        return "WearerInventory";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.inventories.wearer");
    }
}
