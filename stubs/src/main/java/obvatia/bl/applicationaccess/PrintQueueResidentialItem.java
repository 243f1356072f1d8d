/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.PrintQueueResidentialItem (not served
 * by any registry): the print job of one residential label, in the label printer's command language.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class PrintQueueResidentialItem extends PersistentObject implements IPrintQueue {
    private static final long serialVersionUID = 1L;

    private final StringBuilder stringBuilderToPrint;

    public PrintQueueResidentialItem(StringBuilder stringBuilderToPrint) {
        this.stringBuilderToPrint = stringBuilderToPrint;
    }

    @Override
    public StringBuilder getStringBuilderToPrint() {
        return stringBuilderToPrint;
    }
}
