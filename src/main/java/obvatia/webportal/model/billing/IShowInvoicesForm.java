package obvatia.webportal.model.billing;

/**
 * The invoice selections of the AR invoices page ({@code ShowInvoicesForm.type}).
 */
public interface IShowInvoicesForm {

    /** The invoices of the from date on. */
    public static final int TYPE_FROM_DATE = -1;

    /** The open invoices, of any date. */
    public static final int TYPE_OPEN = 0;

    /** All invoices. */
    public static final int TYPE_ALL = 1;

}
