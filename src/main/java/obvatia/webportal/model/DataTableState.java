/*
 * Stores one web user's layout of a table and turns it into XML and back with the java.beans
 * XMLEncoder and XMLDecoder. The layout is the visible columns by position, the widths and sorts
 * keyed by column, the column order and the filter flag. That pair works through the public
 * getters and setters and the implicit no-argument constructor, so a field without both accessors
 * is not saved.
 */
package obvatia.webportal.model;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A web user's settings of one table: which columns are shown, in which order, how wide, how the rows are sorted
 * and whether the filters are shown. Saved on the server as XML.
 */
public class DataTableState implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Indexed by position, unlike the two maps below, which are keyed by column.
     */
    private ArrayList<Boolean> columnsVisible = new ArrayList<>();
    private HashMap<String, Integer> columnsWidths = new HashMap<>();
    private List<String> columnsInOrder = new ArrayList<>();
    private HashMap<String, SortOrderMetaInf> columnSortings = new HashMap<>();
    private boolean filterable;

    /**
     * try-with-resources closes the encoder before the bytes are read, since closing writes the
     * end of the XML document. The bytes are then read as UTF-8, the encoder's default.
     */
    public static String convertToXML(DataTableState state) {
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        try (XMLEncoder encoder = new XMLEncoder(xml)) {
            encoder.writeObject(state);
        }
        return new String(xml.toByteArray(), StandardCharsets.UTF_8);
    }

    public static DataTableState convertToTableState(String xml) {
        // A null xml throws NullPointerException at getBytes. XML that holds another type fails
        // the cast with ClassCastException.
        try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))) {
            return (DataTableState) decoder.readObject();
        }
    }

    /**
     * A second call for the same column client ID replaces the earlier sort order.
     */
    public void addSortColumn(String columnClientId, SortOrderMetaInf sortOrder) {
        columnSortings.put(columnClientId, sortOrder);
    }

    public ArrayList<Boolean> getColumnsVisible() {
        return columnsVisible;
    }

    public void setColumnsVisible(ArrayList<Boolean> columnsVisible) {
        this.columnsVisible = columnsVisible;
    }

    public HashMap<String, Integer> getColumnsWidths() {
        return columnsWidths;
    }

    public void setColumnsWidths(HashMap<String, Integer> columnsWidths) {
        this.columnsWidths = columnsWidths;
    }

    public List<String> getColumnsInOrder() {
        return columnsInOrder;
    }

    public void setColumnsInOrder(List<String> columnsInOrder) {
        this.columnsInOrder = columnsInOrder;
    }

    public HashMap<String, SortOrderMetaInf> getColumnSortings() {
        return columnSortings;
    }

    public void setColumnSortings(HashMap<String, SortOrderMetaInf> columnSortings) {
        this.columnSortings = columnSortings;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }
}
