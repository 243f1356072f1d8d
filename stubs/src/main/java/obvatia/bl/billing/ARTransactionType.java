/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.ARTransactionType (not served by any registry):
 * the type of an accounts-receivable transaction (1 invoice, 2 debit memo, 3 finance charge, 11 payment, 12 credit
 * memo, 13 discount), with its texts per language.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

public class ARTransactionType extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private int typeNumber;
    private String factoryDescription;

    public int getTypeNumber() {
        return typeNumber;
    }

    public String getFactoryDescription() {
        return factoryDescription;
    }

    public void setFactoryDescription(String factoryDescription) {
        this.factoryDescription = factoryDescription;
    }
}
