/*
 * Keeps a PrimeFaces data table's per-user layout (column order, visibility, widths, sorting and
 * the filter flag) in step between the live component and a DataTableState that is stored as XML
 * for each web user and export file name. preRenderComponent loads the saved state on its first
 * run, applies sorting, order, widths and visibility to the table, then copies the applied values
 * back into dataTableState and the columns list. The toggle, resize and reorder handlers update
 * these shared fields, and saveDataTableState writes them back and re-arms the load so the next
 * render fetches the stored record again. The Excel and PDF hooks adjust the documents the
 * exporter produces.
 */
package obvatia.webportal.model;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.WebUserGridSettings;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.CalledAtPageBeanInitialization;
import obvatia.webportal.util.ABSRowsPerPageDropdownRenderer;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.primefaces.component.api.UIColumn;
import org.primefaces.component.column.Column;
import org.primefaces.component.datatable.DataTable;
import org.primefaces.event.ColumnResizeEvent;
import org.primefaces.event.ToggleEvent;
import org.primefaces.model.SortMeta;
import org.primefaces.model.SortOrder;
import org.primefaces.renderkit.DataRenderer;

public abstract class GenericForm<T extends PersistentObject> extends AbstractBean
{
    /**
     * Compared case-insensitively with the text of the toggle event's visibility, so any casing of
     * the word counts as shown.
     */
    private static final String VISIBLE = "VISIBLE";

    protected transient DataTable dataTable;
    protected Map<String, SortMeta> preSortOrder = new LinkedHashMap<>();
    /**
     * One flag per column, by position; setColumnsToDataTable treats positions past the end of the
     * list as visible.
     */
    protected ArrayList<Boolean> columnsVisible = new ArrayList<>();
    /**
     * The exportable flag each column declares on the page, captured before restored visibility
     * overwrites it, so a column hidden and then shown again gets back its declared setting.
     */
    private Map<String, Boolean> exportableColumns = new HashMap<>();
    protected ArrayList<String> columns = new ArrayList<>();   // contains column's clientIds in display order
    /**
     * Widths keyed by column client id, filled by columnResize or taken from the saved state.
     */
    protected HashMap<String, Integer> columnsWidths = new HashMap<>();
    private boolean filterable;
    /**
     * True until saved settings have been loaded; saveDataTableState sets it back so the next
     * render loads again.
     */
    private boolean executePreRenderComponent = true;
    /**
     * Holds the last loaded or applied state; with no stored record the default instance is
     * applied as it is.
     */
    private DataTableState dataTableState = new DataTableState();
    private String noDataLabel = Utils.translate("table.message.noinformationfound");
    protected boolean printReportIcon;
    private T selectedObject;

    /**
     * @return the printReportIcon
     */
    public boolean isPrintReportIcon()
    {
        return printReportIcon;
    }

    /**
     * @param printReport the printReportIcon to set
     */
    public void setPrintReportIcon(boolean printReport)
    {
        this.printReportIcon = printReport;
    }

    /**
     * The rows-per-page paginator element is removed before the project renderer is added, so the
     * registration is replaced rather than added twice; the concrete form then builds its search
     * model.
     */
    @CalledAtPageBeanInitialization
    private void restoreGridSettings()
    {
        DataRenderer.removePaginatorElement("{RowsPerPageDropdown}");
        DataRenderer.addPaginatorElement("{RowsPerPageDropdown}", new ABSRowsPerPageDropdownRenderer());

        initSearchModel();
    }

    public DataTable getDataTable()
    {
        return null;
    }

    /**
     * Stores the component bound by the page and gives it the no-data text; a null table is stored
     * without further action.
     */
    public void setDataTable(DataTable dataTable)
    {
        this.dataTable = dataTable;

        if (this.dataTable != null)
            dataTable.setEmptyMessage(noDataLabel);
    }

    /**
     * Does nothing unless isTableStateRestore allows it.
     */
    public void preRenderComponent()
    {
        if (isTableStateRestore())
            setDataTableState();
    }

    /**
     * Loads stored settings only while executePreRenderComponent is true, then reapplies the state
     * on every call. Sorting and column order are applied before visibility because visibility
     * flags match columns by position, and the table's live sort is read back into the state
     * afterwards. Any exception is logged and swallowed, so the page still renders.
     */
    private void setDataTableState()
    {
        WEBUser webUser = Utils.getCurrentWebUser();
        
        try
        {
            if (executePreRenderComponent)
            {
                Logger.debug("LOAD grid settings webUser.ID=" + webUser.getID() + ", exportFilename='" + getExportFilename() + "'");
                // The stored record is looked up by user id and export file name, so forms that
                // return the same export name share one record.
                WebUserGridSettings wugs = ProxyAppServer.getInstance().getApplicationAccessMgr(null).getSavedWebUserGridSettings(webUser.getID(), getExportFilename());

                // With no stored record the current dataTableState stays in use.
                if (wugs != null)
                {
                    String xml = wugs.getValue();
                    dataTableState = DataTableState.convertToTableState(xml);
                }

                // Runs after loading but before visibility is applied, so the flags recorded are
                // the ones the page declares.
                setColumnExportableInitialValues();
                executePreRenderComponent = false;
            }

            if (dataTableState != null)
            {
                setColumnsSorting(dataTableState);
                setColumnsOrderFromDB(dataTableState);

                columnsWidths = dataTableState.getColumnsWidths();
                filterable = dataTableState.isFilterable();

                setColumnsVisibility(dataTableState);
                saveSortingOrder(dataTableState);

                // The state object is refreshed from the fields just applied, so later calls such
                // as setFilterable work on current values.
                dataTableState.setColumnsVisible(columnsVisible);
                dataTableState.setColumnsWidths(columnsWidths);
                dataTableState.setColumnsInOrder(columns);
                dataTableState.setFilterable(filterable);
            }

            setColumns();
        } catch (Exception e)
        {
            Logger.log(e);
        }
    }

    private void setColumnExportableInitialValues()
    {
        List<UIColumn> columnList = dataTable.getColumns();

        if (columnList != null)
        {
            for (UIColumn uc : columnList)
            {
                Column c = (Column) uc;
                exportableColumns.put(uc.getClientId(), c.isExportable());
            }
        }
    }

    /**
     * Reorders the live column list in place to follow the saved order: at each position i, if the
     * column differs from the saved id, the matching column is found and swapped into i. For
     * example, live [a,b,c] with saved [c,a,b]: i=0 swaps c in to give [c,b,a], i=1 swaps a in to
     * give [c,a,b], and i=2 already matches. Live columns missing from the saved list end up in
     * the trailing positions.
     */
    private void setColumnsOrderFromDB(DataTableState dataTableState)
    {
        List<String> columnsInOrder = dataTableState.getColumnsInOrder();
        List<UIColumn> dataTableColumns = dataTable.getColumns();
        List<String> renderedColumns = dataTableColumns.stream().map(UIColumn::getClientId).collect(Collectors.toList());

        // Saved ids that no longer match a rendered column are dropped, so they cannot hold a
        // position the swaps would fill.
        columnsInOrder = columnsInOrder.stream().filter(renderedColumns::contains).collect(Collectors.toList());

        if (columnsInOrder != null && !columnsInOrder.isEmpty())
        {
            for (int i = 0; i < columnsInOrder.size() && i < dataTableColumns.size(); i++)
            {
                String columnClientInOrderID = columnsInOrder.get(i);
                String columnClientID = dataTableColumns.get(i).getClientId();

                if (!columnClientInOrderID.equals(columnClientID))
                {
                    for (int j = 0; j < dataTableColumns.size(); j++)
                    {
                        if (dataTableColumns.get(j).getClientId().equals(columnClientInOrderID))
                        {
                            Collections.swap(dataTableColumns, i, j);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the columns field from the table's current order; this is the order that
     * saveDataTableState stores.
     */
    private void setColumns()
    {
        if (dataTable == null)
            return;

        List<UIColumn> columns = dataTable.getColumns();

        this.columns.clear();

        for (UIColumn c : columns)
        {
            Column col = (Column) c;
            this.columns.add(col.getClientId());
        }
    }

    /**
     * Fills columnsVisible only when it is empty, taking the saved flags if there are any and
     * otherwise each column's declared visibility. A list already filled by toggles or a reorder
     * is kept. The flags are then pushed to the table.
     */
    private void setColumnsVisibility(DataTableState dataTableState)
    {
        if (columnsVisible == null)
            return;

        if (columnsVisible.isEmpty())
        {
            ArrayList<Boolean> cv = (dataTableState != null ? dataTableState.getColumnsVisible() : null);

            if (cv != null && !cv.isEmpty() || dataTable == null)
            {
                columnsVisible = cv;
            }
            else
            {
                List<UIColumn> columns = dataTable.getColumns();

                if (columns != null)
                {
                    for (UIColumn uc : columns)
                    {
                        Column c2 = (Column) uc;
                        columnsVisible.add(c2.isVisible());
                    }
                }
            }
        }

        setColumnsToDataTable();
    }

    /**
     * Applies visibility, export flag and width to each column that is found in the view by its
     * client id. For example, with three columns and flags [true,false], the third column has no
     * flag and stays visible. A column is exportable only when it is visible and was declared
     * exportable.
     */
    private void setColumnsToDataTable()
    {
        if (dataTable == null)
            return;

        UIViewRoot viewRoot = FacesContext.getCurrentInstance().getViewRoot();
        List<UIColumn> columns = dataTable.getColumns();

        if (columns != null)
        {
            for (int i = 0; i < columns.size(); i++)
            {
                UIColumn uc = columns.get(i);
                Column col = (Column) viewRoot.findComponent(uc.getClientId());

                if (col != null)
                {
                    col.setVisible(i >= columnsVisible.size() || columnsVisible.get(i));
                    col.setExportable(col.isVisible() && exportableColumns.get(uc.getClientId()));

                    if (columnsWidths.containsKey(uc.getClientId()))
                        col.setWidth(String.valueOf(columnsWidths.get(uc.getClientId())));
                }
            }
        }
    }

    /**
     * Turns each saved sort entry into a SortMeta keyed by column key and adds it to preSortOrder.
     * Ids with no matching component in the view are skipped. The map is never cleared here, so an
     * existing key is overwritten.
     */
    private void setColumnsSorting(DataTableState dataTableState)
    {
        UIViewRoot viewRoot = FacesContext.getCurrentInstance().getViewRoot();
        HashMap<String, SortOrderMetaInf> sortingData = dataTableState.getColumnSortings();
        Set<String> clientIDs = sortingData.keySet();

        for (String clientID : clientIDs)
        {
            UIColumn column = (UIColumn) viewRoot.findComponent(clientID);

            if (column != null)
            {
                String sortField = sortingData.get(clientID).getColumnName();
                SortOrder sortOrder = sortingData.get(clientID).getSortOrder();

                SortMeta sm = new SortMeta(column.getColumnKey(), sortField, sortOrder, null);

                preSortOrder.put(column.getColumnKey(), sm);
            }
        }
    }

    /**
     * Builds a fresh state from the current fields and the table's live sort, then stores it as
     * XML under the same user id and export name used for loading. Failures are logged.
     * executePreRenderComponent is set back even when storing fails.
     */
    public void saveDataTableState()
    {
        if (!isTableStateRestore())
            return;

        DataTableState dataTableState = new DataTableState();

        saveSortingOrder(dataTableState);
        dataTableState.setColumnsVisible(columnsVisible);
        dataTableState.setColumnsWidths(columnsWidths);
        dataTableState.setColumnsInOrder(columns);
        dataTableState.setFilterable(filterable);

        try
        {
            WEBUser webUser = Utils.getCurrentWebUser();
            String xml = DataTableState.convertToXML(dataTableState);

            Logger.debug("SAVE grid settings webUser.ID=" + webUser.getID() + ", exportFilename='" + getExportFilename() + "'");
            
            ProxyAppServer.getInstance().getApplicationAccessMgr(null).saveWebUserGridSettings(webUser.getID(), getExportFilename(), xml);
        } catch (Exception e)
        {
            Logger.log(e);
        }

        this.executePreRenderComponent = true;
    }

    /**
     * Copies the table's active sort into the state, keyed by the column's client id, with the
     * column's sortBy value as text for the field name. Sort entries without a column key are
     * skipped.
     */
    private void saveSortingOrder(DataTableState dataTableState)
    {
        if (dataTable == null)
            return;

        Collection<SortMeta> multiMetaList = dataTable.getSortMeta().values();

        if (multiMetaList != null)
        {
            for (SortMeta sm : multiMetaList)
            {
                if (sm.getColumnKey() != null)
                {
                    SortOrderMetaInf somi = new SortOrderMetaInf(String.valueOf((Object) dataTable.findColumn(sm.getColumnKey()).getSortBy()), sm.getSortOrder());
                    dataTableState.addSortColumn(dataTable.findColumn(sm.getColumnKey()).getClientId(), somi);
                }
            }
        }
    }

    /**
     * The event data is read as the column's position. That flag is updated and the state is
     * reapplied at once, so the table reflects the change.
     */
    public void togglerEvent(ToggleEvent event)
    {
        if (!isTableStateRestore())
            return;

        boolean isColumnVisible = VISIBLE.equalsIgnoreCase(String.valueOf(event.getVisibility()));
        columnsVisible.set(Integer.parseInt(String.valueOf((Object) event.getData())), isColumnVisible);

        setDataTableState();
    }

    /**
     * Only records the width. It reaches the table when the state is next applied and is stored by
     * saveDataTableState.
     */
    public void columnResize(ColumnResizeEvent event)
    {
        if (!isTableStateRestore())
            return;

        columnsWidths.put(event.getColumn().getClientId(), event.getWidth());
    }

    /**
     * After a drag, rebuilds both the visibility flags and the column ids from the table's new
     * order, so the position-based flags stay aligned with the columns.
     */
    public void columnReorder()
    {
        if (!isTableStateRestore())
            return;

        List<UIColumn> columns = dataTable.getColumns();

        columnsVisible.clear();

        this.columns.clear();

        for (int k = 0; k < columns.size(); k++)
        {
            Column col = (Column) columns.get(k);
            columnsVisible.add(col.isVisible());

            this.columns.add(col.getClientId());
        }
    }

    // ---- Exporter ------- //
    public void exportToExcel(Object document)
    {
        // Post-processes the workbook the exporter built: row 0 gets a merged, centred, bold
        // title, the existing rows move down one, and row 1 receives a header for each visible
        // column.
        HSSFWorkbook wb = (HSSFWorkbook) document;
        HSSFSheet sheet = wb.getSheetAt(0);
        HSSFRow titleRow = sheet.getRow(0);

        // Create title row
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, titleRow.getPhysicalNumberOfCells()));
        HSSFCell titleCell = titleRow.createCell(0);
        titleCell.setCellValue(getExportTitle());

        // Set font and style of the table
        HSSFFont font = wb.createFont();
        font.setBold(true);

        HSSFCellStyle titleStyle = wb.createCellStyle();
        titleStyle.setAlignment(HorizontalAlignment.CENTER);
        titleStyle.setFont(font);
        titleCell.setCellStyle(titleStyle);

        HSSFCellStyle headerStyle = wb.createCellStyle();
        headerStyle.setAlignment(HorizontalAlignment.CENTER);
        headerStyle.setFont(font);

        // An IllegalArgumentException from POI while shifting rows, writing headers or sizing
        // columns is swallowed; the title stays in place.
        try
        {
            // A sheet holding only row 0 gets an empty row 1, so the shift below has a row to
            // move.
            if (sheet.getLastRowNum() == 0)
                sheet.createRow(1);

            // Rows 1 to last move down one, leaving row 1 free for headers while row 0 keeps the
            // title.
            sheet.shiftRows(1, sheet.getLastRowNum(), 1);

            HSSFRow headerRow = sheet.getRow(1);
            List<UIColumn> columns = dataTable.getColumns();
            int i = 0;

            for (UIColumn column : columns)
            {
                if (column.isVisible())
                {
                    HSSFCell cell = headerRow.createCell(i++);
                    cell.setCellStyle(headerStyle);
                    cell.setCellValue(column.getHeaderText());
                }
            }

            // Styles each title-row cell and auto-sizes the matching column.
            for (i = 0; i < titleRow.getPhysicalNumberOfCells(); i++)
            {
                titleRow.getCell(i).setCellStyle(headerStyle);
                sheet.autoSizeColumn(i);
            }
        } catch (IllegalArgumentException e)
        {
            // ignored
        }
    }

    public void exportToPDF(Object document)
    {
        // Only the page setup changes: A4, rotated to landscape.
        Document pdf = (Document) document;
        pdf.setPageSize(PageSize.A4.rotate());
    }

    // ---- Getters / Setters ----- //    
    public Map<String, SortMeta> getPreSortOrder()
    {
        return preSortOrder;
    }

    public void setPreSortOrder(Map<String, SortMeta> preSortOrder)
    {
        this.preSortOrder = preSortOrder;
    }

    public ArrayList<Boolean> getColumnsVisible()
    {
        return columnsVisible;
    }

    public void setColumnsVisible(ArrayList<Boolean> columnsVisible)
    {
        this.columnsVisible = columnsVisible;
    }

    public String getNoDataLabel()
    {
        return noDataLabel;
    }

    /**
     * Also passes the text to the bound table when there is one.
     */
    public void setNoDataLabel(String noDataLabel)
    {
        this.noDataLabel = noDataLabel;

        if (dataTable != null)
            dataTable.setEmptyMessage(noDataLabel);
    }

    /**
     * Returns true here; every state handler checks it before doing anything.
     */
    public boolean isTableStateRestore()
    {
        return true;
    }

    public boolean isFilterable()
    {
        return filterable;
    }

    /**
     * Also writes the flag into dataTableState so the next time the state is applied it keeps the
     * value.
     */
    public void setFilterable(boolean filterable)
    {
        this.filterable = filterable;
        dataTableState.setFilterable(filterable);
    }

    public T getSelectedObject()
    {
        return selectedObject;
    }

    public void setSelectedObject(T selectedObject)
    {
        this.selectedObject = selectedObject;
    }

    public void clearSelectedObject()
    {
        selectedObject = null;
    }

    // ---- Abstract methods ----- //
    public abstract void initSearchModel();

    /**
     * Used together with the user id as the lookup key for stored grid settings.
     */
    public abstract String getExportFilename();

    /**
     * Text written into the merged title cell of the Excel export.
     */
    public abstract String getExportTitle();

}
