/*
 * Stand-in for the ABSSolute client library class obvatia.dto.scan.IScanTransactionTypeHolder (not served by any registry).
 */
package obvatia.dto.scan;

import obvatia.bl.PersistentObject;


public class IScanTransactionTypeHolder extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private java.sql.Timestamp scanTimestamp;
    private long transactionTypeId;

    public java.sql.Timestamp getScanTimestamp() {
        return scanTimestamp;
    }

    public long getTransactionTypeId() {
        return transactionTypeId;
    }
}
