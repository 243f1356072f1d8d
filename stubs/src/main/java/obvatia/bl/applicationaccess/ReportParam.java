/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.ReportParam (not served by any
 * registry): one parameter row of a report run (table REPORT_PARAM), which the report reads by the run's ID.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import java.util.Date;

public class ReportParam extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private long reportRunID;
    private long numberValue;
    private long number1Value;
    private long number2Value;
    private long number3Value;
    private long number4Value;
    private double number5Value;
    private long number6Value;
    private double number7Value;
    private String stringValue;
    private String stringValue1;
    private Date dateValue1;
    private Date dateValue2;
    private int copyNumber;

    public ReportParam() {
    }

    public ReportParam(long numberValue) {
        this.numberValue = numberValue;
    }

    public ReportParam(long numberValue, int number2Value, String stringValue) {
        this(numberValue);
        this.number2Value = number2Value;
        this.stringValue = stringValue;
    }

    public ReportParam(long numberValue, int number2Value, String stringValue, long number3Value, long number4Value,
            double number5Value, long number6Value, double number7Value, Date dateValue1) {
        this(numberValue, number2Value, stringValue);
        this.number3Value = number3Value;
        this.number4Value = number4Value;
        this.number5Value = number5Value;
        this.number6Value = number6Value;
        this.number7Value = number7Value;
        this.dateValue1 = dateValue1;
    }

    public ReportParam(long numberValue, int number2Value, String stringValue, long number3Value, long number4Value,
            double number5Value, long number6Value, double number7Value, Date dateValue1, Date dateValue2) {
        this(numberValue, number2Value, stringValue, number3Value, number4Value, number5Value, number6Value, number7Value,
                dateValue1);
        this.dateValue2 = dateValue2;
    }

    public void setNumberValue(long numberValue) {
        this.numberValue = numberValue;
    }

    public void setNumber1Value(long number1Value) {
        this.number1Value = number1Value;
    }

    public void setNumber2Value(long number2Value) {
        this.number2Value = number2Value;
    }

    public void setNumber3Value(long number3Value) {
        this.number3Value = number3Value;
    }

    public void setNumber4Value(long number4Value) {
        this.number4Value = number4Value;
    }

    public void setNumber5Value(double number5Value) {
        this.number5Value = number5Value;
    }

    public void setNumber6Value(long number6Value) {
        this.number6Value = number6Value;
    }

    public void setNumber7Value(double number7Value) {
        this.number7Value = number7Value;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public void setStringValue1(String stringValue1) {
        this.stringValue1 = stringValue1;
    }

    public void setDateValue1(Date dateValue1) {
        this.dateValue1 = dateValue1;
    }

    public void setDateValue2(Date dateValue2) {
        this.dateValue2 = dateValue2;
    }

    public void setCopyNumber(int copyNumber) {
        this.copyNumber = copyNumber;
    }

    /** The row as the report shows it. */
    @Override
    public String toString() {
        return numberValue + " | " + number1Value + " | " + (stringValue == null ? "" : stringValue) + " | " + number2Value
                + " | " + number3Value + " | " + number4Value + " | " + number5Value + " | " + number6Value + " | "
                + number7Value + " | " + (stringValue1 == null ? "" : stringValue1) + " | " + (dateValue1 == null ? "" : dateValue1)
                + " | " + (dateValue2 == null ? "" : dateValue2) + (copyNumber == 0 ? "" : " | copy " + copyNumber);
    }
}
