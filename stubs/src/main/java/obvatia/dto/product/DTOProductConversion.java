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
    // stand-in only: the customer and the product converted
    private obvatia.bl.customer.Customer customer;
    private obvatia.bl.product.Product product;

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

    /** Replaces the descriptions by one valid in every language. */
    public void setDescription(String description) {
        getAllDescriptions().clear();
        addDescription(new obvatia.bl.DescriptionObject('X', null, description));
    }
}
