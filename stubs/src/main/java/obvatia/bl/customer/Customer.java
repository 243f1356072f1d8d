/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.Customer (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import java.util.List;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.CustomerResidentialSettings;

public class Customer extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private List<Day> countDays;

    private int allocationMethod;
    private long contractWeeksLeft;
    private int allowRecalcPlannedData;
    private Customer commonCustomer;
    private int consignmentNoteLevel;
    private Currency currency;
    private CustomerBillingInfo customerBillingInfo;
    private CustomerInternetOptions customerInternetOptions;
    private CustomerLockerManagement customerLockerManagement;
    private CustomerResidentialSettings customerResidentialSettings;
    private Debtor debtor;
    private BusinessUnit defaultBU;
    private BusinessUnit defaultInvoiceBU;
    private String encryptedId;
    private int garmentRentSpecification;
    private InvoiceFrequency invoiceFrequency;
    private Language language;
    private int mainCustomerType;
    private Customer masterAccount;
    private String name;
    private long number;
    private int phasedDeliveryWO;
    private Customer sortCustomer;
    private int standardQtyDefinition;
    private int useMasterAccount;
    private boolean allowNegativeStockCount;
    private boolean lockerManagement;
    private boolean useDispenserObligated;
    private boolean usesGarmentDispenser;
    private boolean wearerGarmentsBudget;

    public Customer() {
    }

    public Customer(long id) {
        super(id);
    }

    public int getAllocationMethod() {
        return allocationMethod;
    }

    public int getAllowRecalcPlannedData() {
        return allowRecalcPlannedData;
    }

    public Customer getCommonCustomer() {
        return commonCustomer;
    }

    public int getConsignmentNoteLevel() {
        return consignmentNoteLevel;
    }

    public Currency getCurrency() {
        return currency;
    }

    public CustomerBillingInfo getCustomerBillingInfo() {
        return customerBillingInfo;
    }

    public CustomerInternetOptions getCustomerInternetOptions() {
        return customerInternetOptions;
    }

    public CustomerLockerManagement getCustomerLockerManagement() {
        return customerLockerManagement;
    }

    public CustomerResidentialSettings getCustomerResidentialSettings() {
        return customerResidentialSettings;
    }

    public Debtor getDebtor() {
        return debtor;
    }

    public BusinessUnit getDefaultBU() {
        return defaultBU;
    }

    public BusinessUnit getDefaultInvoiceBU() {
        return defaultInvoiceBU;
    }

    public String getEncryptedId() {
        return encryptedId;
    }

    public int getGarmentRentSpecification() {
        return garmentRentSpecification;
    }

    public InvoiceFrequency getInvoiceFrequency() {
        return invoiceFrequency;
    }

    public Language getLanguage() {
        return language;
    }

    public int getMainCustomerType() {
        return mainCustomerType;
    }

    public Customer getMasterAccount() {
        return masterAccount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getNumber() {
        return number;
    }

    public int getPhasedDeliveryWO() {
        return phasedDeliveryWO;
    }

    public Customer getSortCustomer() {
        return sortCustomer;
    }

    public int getStandardQtyDefinition() {
        return standardQtyDefinition;
    }

    public int getUseMasterAccount() {
        return useMasterAccount;
    }

    public boolean isAllowNegativeStockCount() {
        return allowNegativeStockCount;
    }

    public boolean isLockerManagement() {
        return lockerManagement;
    }

    public boolean isUseDispenserObligated() {
        return useDispenserObligated;
    }

    public boolean isUsesGarmentDispenser() {
        return usesGarmentDispenser;
    }

    public boolean isWearerGarmentsBudget() {
        return wearerGarmentsBudget;
    }

    public long getContractWeeksLeft() {
        return contractWeeksLeft;
    }
}
