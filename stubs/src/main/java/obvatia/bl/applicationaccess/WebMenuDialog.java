/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.WebMenuDialog (not served by any registry).
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class WebMenuDialog extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Object biAnalysis;
    private Object biFilter;
    private Object biWebPortalContent;
    private Object dialog;
    private int optionsPrintExport;
    private boolean showForGarmentCustOnly;
    private boolean showForResidentialCustOnly;

    public Object getBiAnalysis() {
        return biAnalysis;
    }

    public Object getBiFilter() {
        return biFilter;
    }

    public Object getBiWebPortalContent() {
        return biWebPortalContent;
    }

    public Object getDialog() {
        return dialog;
    }

    public int getOptionsPrintExport() {
        return optionsPrintExport;
    }

    public boolean isShowForGarmentCustOnly() {
        return showForGarmentCustOnly;
    }

    public boolean isShowForResidentialCustOnly() {
        return showForResidentialCustOnly;
    }
}
