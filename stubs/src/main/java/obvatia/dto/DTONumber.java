/*
 * Stand-in for the ABSSolute client library class obvatia.dto.DTONumber (not served by any registry).
 */
package obvatia.dto;

import obvatia.bl.PersistentObject;


public class DTONumber extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String name;
    private long number1;
    private long number2;

    public DTONumber() {
    }

    /** A pair of numbers, e.g. the IDs of a product and a size. */
    public DTONumber(long number1, long number2) {
        this.number1 = number1;
        this.number2 = number2;
    }

    public long getNumber1() {
        return number1;
    }

    public long getNumber2() {
        return number2;
    }

    public String getName() {
        return name;
    }
}
