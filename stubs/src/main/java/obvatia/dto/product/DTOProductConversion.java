/*
 * Stand-in for the ABSSolute client library class obvatia.dto.product.DTOProductConversion (not served by any registry).
 */
package obvatia.dto.product;

import obvatia.bl.PersistentObjectDesc;

public class DTOProductConversion extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;
    private java.sql.Date startDate;
    private int type;

    public String getCode() {
        return code;
    }

    public java.sql.Date getStartDate() {
        return startDate;
    }

    public int getType() {
        return type;
    }

    /** @return the text of the first short description */
    public String getDescription() {
        return getStrDescription();
    }
}
