package obvatia.webportal.model;

/**
 * The kinds of scans a garment's timeline shows, by the scan's transaction type, each with the style class of its
 * event on the timeline.
 */
public enum ScanType4Timeline {
    ISSUE(1, "scan-issue"),
    SOILED_IN(2, "scan-in"),
    CLEAN_OUT(3, "scan-out"),
    REPAIR(4, "scan-repair"),
    OUT_OF_CIRCULATION(5, "scan-outofcirculation"),
    OTHER(-1, "scan-other");

    private final long transactionTypeId;
    private final String style;

    ScanType4Timeline(long transactionTypeId, String style) {
        this.transactionTypeId = transactionTypeId;
        this.style = style;
    }

    /** @return the kind of scan of the transaction type; OTHER for a type without a kind of its own */
    public static ScanType4Timeline getEnumForTransactionype(long transactionTypeId) {
        for (ScanType4Timeline type : values()) {
            if (type.transactionTypeId == transactionTypeId) {
                return type;
            }
        }
        return OTHER;
    }

    public String getStyle() {
        return style;
    }
}
