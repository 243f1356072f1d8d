package obvatia.webportal.model;

import java.io.Serializable;

import org.primefaces.model.SortOrder;

/**
 * How a table column is sorted: the field it sorts by and the order.
 */
public class SortOrderMetaInf implements Serializable {

    private static final long serialVersionUID = 1L;

    private String columnName;
    private SortOrder sortOrder;

    /** For the XML form of the grid settings. */
    public SortOrderMetaInf() {
    }

    public SortOrderMetaInf(String columnName, SortOrder sortOrder) {
        this.columnName = columnName;
        this.sortOrder = sortOrder;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }
}
