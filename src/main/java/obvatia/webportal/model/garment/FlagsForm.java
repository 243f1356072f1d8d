package obvatia.webportal.model.garment;

import obvatia.bl.garment.Flag;
import obvatia.bl.garment.IUniqueItemFlag;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.Dependent;
import javax.faces.model.SelectItem;

/**
 * The flags of an item (a garment, a residential item): the flags it carries, the flag being added or edited, and
 * the flags that can be chosen. A generic bean, so it lives as long as the flags controller it belongs to
 * (dependent scope).
 *
 * @param <T> the kind of flag of the item
 */
@Dependent
public class FlagsForm<T extends Flag & IUniqueItemFlag> extends GenericForm<T> {

    private static final long serialVersionUID = 1L;

    private long parentId;
    private String parentPrimaryIdCode;
    private List<T> flags = new ArrayList<>();
    private Map<Long, String> flagCodes = new HashMap<>();
    private List<SelectItem> availableFlags = new ArrayList<>();
    private List<SelectItem> allflags = new ArrayList<>();
    private boolean addMode;
    private String logRepairFreeText;

    @Override
    public void initSearchModel() {
        // flags are not searched
    }

    @Override
    public String getExportFilename() {
        return "Flags";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("garment.flag");
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getParentPrimaryIdCode() {
        return parentPrimaryIdCode;
    }

    public void setParentPrimaryIdCode(String parentPrimaryIdCode) {
        this.parentPrimaryIdCode = parentPrimaryIdCode;
    }

    public List<T> getFlags() {
        return flags;
    }

    public void setFlags(List<T> flags) {
        this.flags = flags;
    }

    public Map<Long, String> getFlagCodes() {
        return flagCodes;
    }

    public void setFlagCodes(Map<Long, String> flagCodes) {
        this.flagCodes = flagCodes;
    }

    public List<SelectItem> getAvailableFlags() {
        return availableFlags;
    }

    public void setAvailableFlags(List<SelectItem> availableFlags) {
        this.availableFlags = availableFlags;
    }

    public List<SelectItem> getAllflags() {
        return allflags;
    }

    public void setAllflags(List<SelectItem> allflags) {
        this.allflags = allflags;
    }

    public boolean isAddMode() {
        return addMode;
    }

    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
    }

    public String getLogRepairFreeText() {
        return logRepairFreeText;
    }

    public void setLogRepairFreeText(String logRepairFreeText) {
        this.logRepairFreeText = logRepairFreeText;
    }
}
