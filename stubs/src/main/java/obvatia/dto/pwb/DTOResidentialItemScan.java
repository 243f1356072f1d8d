/*
 * Stand-in for the ABSSolute client library class obvatia.dto.pwb.DTOResidentialItemScan (not served by any
 * registry): a scan of a residential item as the portal shows it.
 */
package obvatia.dto.pwb;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.dto.scan.IScanTransactionTypeHolder;

public class DTOResidentialItemScan extends PersistentObject implements IScanTransactionTypeHolder {
    private static final long serialVersionUID = 1L;

    private Timestamp scanTimestamp;
    private long transactionTypeId;
    private String transactionDescription;
    private String stayDescription;
    private String scanStation;
    private String clientName;

    public DTOResidentialItemScan(long id, Timestamp scanTimestamp, long transactionTypeId, String transactionDescription,
            String stayDescription, String scanStation, String clientName) {
        super(id);
        this.scanTimestamp = scanTimestamp;
        this.transactionTypeId = transactionTypeId;
        this.transactionDescription = transactionDescription;
        this.stayDescription = stayDescription;
        this.scanStation = scanStation;
        this.clientName = clientName;
    }

    @Override
    public Timestamp getScanTimestamp() {
        return scanTimestamp;
    }

    @Override
    public long getTransactionTypeId() {
        return transactionTypeId;
    }

    public String getTransactionDescription() {
        return transactionDescription;
    }

    public String getStayDescription() {
        return stayDescription;
    }

    public String getScanStation() {
        return scanStation;
    }

    public String getClientName() {
        return clientName;
    }
}
