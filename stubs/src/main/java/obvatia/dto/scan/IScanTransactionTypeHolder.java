/*
 * Stand-in for the ABSSolute client library interface obvatia.dto.scan.IScanTransactionTypeHolder (not served by
 * any registry): a scan, with its time and transaction type.
 */
package obvatia.dto.scan;

import java.sql.Timestamp;

public interface IScanTransactionTypeHolder {

    Timestamp getScanTimestamp();

    long getTransactionTypeId();
}
