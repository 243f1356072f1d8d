/*
 * Stand-in for the ABSSolute client library class obvatia.dto.scan.DTOUniqueItemScanForWeb (not served by any registry): a scan of a garment.
 */
package obvatia.dto.scan;

import java.sql.Timestamp;
import obvatia.bl.PersistentObject;

public class DTOUniqueItemScanForWeb extends PersistentObject implements IScanTransactionTypeHolder {
    private static final long serialVersionUID = 1L;

    private long uniqueItemId;
    private Timestamp scanTimestamp;
    private long transactionTypeId;
    private String transactionDescription;
    private String location;

    public DTOUniqueItemScanForWeb() {
    }

    public DTOUniqueItemScanForWeb(long id) {
        super(id);
    }

    public long getUniqueItemId() {
        return uniqueItemId;
    }

    public Timestamp getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(Timestamp scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }

    public long getTransactionTypeId() {
        return transactionTypeId;
    }

    public void setTransactionTypeId(long transactionTypeId) {
        this.transactionTypeId = transactionTypeId;
    }

    public String getTransactionDescription() {
        return transactionDescription;
    }

    public void setTransactionDescription(String transactionDescription) {
        this.transactionDescription = transactionDescription;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
