/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.CustomerBudgetDefinition (not served by any
 * registry): a budget of a customer (per budget unit) and the history of its amounts, each valid from a start date.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.BudgetUnit;
import obvatia.dto.customer.WebCustomerBudgetPrice;

import java.util.List;

public class CustomerBudgetDefinition extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Customer customer;
    private String description;
    private BudgetUnit budgetUnit;
    private List<WebCustomerBudgetPrice> prices;

    public String getDescription() {
        return description;
    }

    public BudgetUnit getBudgetUnit() {
        return budgetUnit;
    }

    public List<WebCustomerBudgetPrice> getPrices() {
        return prices;
    }

    public void setPrices(List<WebCustomerBudgetPrice> prices) {
        this.prices = prices;
    }
}
