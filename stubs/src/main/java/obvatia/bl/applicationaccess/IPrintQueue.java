/*
 * Stand-in for the ABSSolute client library interface obvatia.bl.applicationaccess.IPrintQueue (not served by any
 * registry): a job of the print queue, with the printer commands it sends.
 */
package obvatia.bl.applicationaccess;

public interface IPrintQueue {

    /** @return the printer commands of the job */
    StringBuilder getStringBuilderToPrint();
}
