/*
 * Stand-in for the ABSSolute client library class obvatia.bl.scan.TransactionType (not served by any registry).
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObjectDesc;

public class TransactionType extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String factoryDescription;
    // stand-in only: the transaction type's number, which searches name TRANSACTIONTYPE_ID (equal to the ID)
    private long transactionTypeId;

    public TransactionType() {
    }

    public TransactionType(long id) {
        super(id);
    }

    public String getFactoryDescription() {
        return factoryDescription;
    }
}
