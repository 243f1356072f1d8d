/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.CustomerBudgetDefinition (not served by any registry).
 */
package obvatia.bl.customer;

import java.util.List;
import obvatia.bl.PersistentObject;
import obvatia.dto.customer.WebCustomerBudgetPrice;

public class CustomerBudgetDefinition extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private List<WebCustomerBudgetPrice> prices;

    public List<WebCustomerBudgetPrice> getPrices() {
        return prices;
    }

    public void setPrices(List<WebCustomerBudgetPrice> prices) {
        this.prices = prices;
    }
}
