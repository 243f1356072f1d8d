/*
 * Backs the statements page: the statements from fromDate on, kept as InvoiceHeader objects, the
 * statement chosen in currentStatement and the chosen line in statementLine. The search model is
 * empty because only the date filters. The export gets a fixed file name and a translated title.
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.StatementLine;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The statements page: the customer's statements of the from date on with their lines, the statement chosen to
 * print and the line whose invoice is printed.
 */
@Named
@ViewScoped
public class StatementsForm extends GenericForm<InvoiceHeader> {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at January 1 of the year that ABSDateUtils.getYearNumberOfWeek returns for the
     * current time, read from the system clock when the bean is made. Only this field is marked
     * SaveProperty.
     */
    @SaveProperty
    private Date fromDate = ABSDateUtils.getDateFromYearMonthDay(
            ABSDateUtils.getYearNumberOfWeek(new java.sql.Date(System.currentTimeMillis())), Calendar.JANUARY, 1);

    private ArrayList<InvoiceHeader> statements = new ArrayList<>();

    private InvoiceHeader currentStatement;

    /**
     * Kept apart from currentStatement, so choosing a line leaves the chosen statement unchanged.
     * Both start as null.
     */
    private StatementLine statementLine;

    @Override
    public void initSearchModel() {
        // searched by date only
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public ArrayList<InvoiceHeader> getStatements() {
        return statements;
    }

    public void setStatements(ArrayList<InvoiceHeader> statements) {
        this.statements = statements;
    }

    public InvoiceHeader getCurrentStatement() {
        return currentStatement;
    }

    public void setCurrentStatement(InvoiceHeader currentStatement) {
        this.currentStatement = currentStatement;
    }

    public StatementLine getStatementLine() {
        return statementLine;
    }

    public void setStatementLine(StatementLine statementLine) {
        this.statementLine = statementLine;
    }

    @Override
    public String getExportFilename() {
        return "Statements";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("billing.statements.title");
    }
}
