/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.ReportParam (not served by any registry).
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import java.util.Date;

public class ReportParam extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private long reportRunID;

    private int copyNumber;
    private Date dateValue1;
    private Date dateValue2;
    private int number1Value;
    private int number2Value;
    private int number3Value;
    private int number4Value;
    private int number5Value;
    private long number6Value;
    private double number7Value;
    private int numberValue;
    private String stringValue;
    private String stringValue1;

    // TODO constructor (long)

    // TODO constructor (Long)

    // TODO constructor (long, int, String)

    // TODO constructor (Object, int, String)

    public void setCopyNumber(int copyNumber) {
        this.copyNumber = copyNumber;
    }

    public void setDateValue1(Date dateValue1) {
        this.dateValue1 = dateValue1;
    }

    public void setDateValue2(Date dateValue2) {
        this.dateValue2 = dateValue2;
    }

    public void setNumber1Value(int number1Value) {
        this.number1Value = number1Value;
    }

    public void setNumber2Value(int number2Value) {
        this.number2Value = number2Value;
    }

    public void setNumber3Value(int number3Value) {
        this.number3Value = number3Value;
    }

    public void setNumber4Value(int number4Value) {
        this.number4Value = number4Value;
    }

    public void setNumber5Value(int number5Value) {
        this.number5Value = number5Value;
    }

    public void setNumber6Value(long number6Value) {
        this.number6Value = number6Value;
    }

    public void setNumber7Value(double number7Value) {
        this.number7Value = number7Value;
    }

    public void setNumberValue(int numberValue) {
        this.numberValue = numberValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public void setStringValue1(String stringValue1) {
        this.stringValue1 = stringValue1;
    }
}
