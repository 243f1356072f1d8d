/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): products,
 * their sizes, finishing methods, modifications, conversions and suppliers.
 */
package obvatia.proxy;

import obvatia.bl.product.WashingProcess;
import obvatia.bl.product.Color;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.product.ModificationGroup;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SupplierProduct;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.product.DTOProductConversion;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

public class ProductMgr extends AbstractMgr {

    ProductMgr(ProxyAppServer server) {
        super(server);
    }

    private Product product(long productId) throws ServerArchipelException {
        return (Product) genericLoad(productId, Product.class);
    }

    private static void copyTexts(PersistentObjectDesc from, PersistentObjectDesc to) {
        to.setID(from.getID());
        to.setAllDescriptions(from.getAllDescriptions());
    }

    /** @return the sizes the product is made in */
    public ArrayList<ProductSize> getSizeDefinitionsForWeb(long productId, long customerId, WebLanguagesDTO languages,
            int sizeSelection) throws ServerArchipelException {
        ArrayList<ProductSize> sizes = new ArrayList<>();
        for (SizeDefinition size : GarmentMgr.<SizeDefinition>listOf(product(productId), "sizes")) {
            SizeDefinition stored = store().load(size.getID(), SizeDefinition.class);
            ProductSize productSize = new ProductSize();
            copyTexts(stored, productSize);
            productSize.setCode(stored.getCode());
            sizes.add(productSize);
        }
        return sizes;
    }

    public List<ProductSize> getAllSizeDefinitionsForProduct(long productId) throws ServerArchipelException {
        return getSizeDefinitionsForWeb(productId, -1, null, 1);
    }

    /** @return the finishing methods of the customer's price list for the product, else the product's own */
    public ArrayList<ProductFinishingMethod> getFinishingMethodsForWeb(long customerId, long productId, long sizeId,
            WebLanguagesDTO languages) throws ServerArchipelException {
        List<FinishingMethod> methods = new ArrayList<>();
        for (ProductListPerCustomer price : store().find(ProductListPerCustomer.class,
                p -> id(p, "customer") == customerId && id(p, "product") == productId && value(p, "finishingMethod") != null)) {
            methods.add((FinishingMethod) value(price, "finishingMethod"));
        }
        if (methods.isEmpty()) {
            methods = GarmentMgr.listOf(product(productId), "finishingMethods");
        }
        ArrayList<ProductFinishingMethod> result = new ArrayList<>();
        for (FinishingMethod method : methods) {
            FinishingMethod stored = store().load(method.getID(), FinishingMethod.class);
            ProductFinishingMethod pfm = new ProductFinishingMethod();
            copyTexts(stored, pfm);
            pfm.setCode(stored.getCode());
            result.add(pfm);
        }
        return result;
    }

    /** @return the product's modification groups with their place (1 to 3) */
    public ArrayList<ProductModificationGroup> getAllModificationGroupsForProduct(long productId, boolean unused)
            throws ServerArchipelException {
        Product product = product(productId);
        ArrayList<ProductModificationGroup> groups = new ArrayList<>();
        for (short i = 1; i <= 3; i++) {
            ModificationGroup group = product.getModificationGroup(i);
            if (group != null) {
                ProductModificationGroup pmg = new ProductModificationGroup(group.getID());
                set(pmg, "code", group.getCode());
                set(pmg, "sequenceNumber", (int) i);
                groups.add(pmg);
            }
        }
        return groups;
    }

    /** @return the modifications of the product's modification group 1, 2 or 3 */
    public List<Modification> getModificationsOfProduct(long productId, int sequence, boolean webOnly, int unused)
            throws ServerArchipelException {
        ModificationGroup group = product(productId).getModificationGroup((short) sequence);
        if (group == null) {
            return new ArrayList<>();
        }
        return store().find(Modification.class, m -> id(m, "modificationGroup") == group.getID()
                && (value(m, "product") == null || id(m, "product") == productId));
    }

    /** @return the billing method of the customer's price list line (1 = by changes per week), 0 when none */
    public int getPLPCBillingMethod(long customerId, long productId, long sizeId, long finishingMethodId, long date)
            throws ServerArchipelException {
        ProductListPerCustomer price = server().getGarmentMgr(null).price(customerId, productId, finishingMethodId);
        return price == null ? 0 : (Integer) value(price, "billingMethod");
    }

    /** @return the conversion of the product at the customer (type 1 = phased out), null when there is none */
    public DTOProductConversion getProductConversionDTO(long customerId, long productId, boolean unused1, int unused2,
            boolean unused3) throws ServerArchipelException {
        return store().findFirst(DTOProductConversion.class, c -> id(c, "customer") == customerId && id(c, "product") == productId);
    }

    public Product getProductInfo(long productId) throws ServerArchipelException {
        return product(productId);
    }

    public SupplierProduct getSupplierProductForWeb(long productId) throws ServerArchipelException {
        return store().findFirst(SupplierProduct.class, s -> id(s, "product") == productId);
    }

    /** @return true when a product of the employment's inventory is converted at the destination customer */
    public boolean checkProductConversionForMoveWearerEmployment(long destinationCustomerId, long employmentId)
            throws ServerArchipelException {
        for (WearerInventory wi : store().find(WearerInventory.class, i -> id(i, "wearerEmployment") == employmentId)) {
            if (getProductConversionDTO(destinationCustomerId, id(wi, "product"), false, -1, false) != null) {
                return true;
            }
        }
        return false;
    }

    // ---- residential ----

    /** The customer's residential price-list rows (product, finishing method, size, price). */
    private List<CustomerProdSizeFM> priceList(long customerId) throws ServerArchipelException {
        return store().find(CustomerProdSizeFM.class, l -> id(l, "customer") == customerId);
    }

    /** @return the products the customer's clients may have residential items of */
    public ArrayList<Product> getAllResidentialProductsForPwbWeb(long customerId, WebLanguagesDTO languages) throws ServerArchipelException {
        ArrayList<Product> products = new ArrayList<>();
        for (CustomerProdSizeFM line : priceList(customerId)) {
            Product product = store().load(line.getProduct().getID(), Product.class);
            if (!products.contains(product)) {
                products.add(product);
            }
        }
        return products;
    }

    /** @return the finishing methods of the customer's residential items, of one product or (-1) of all */
    public ArrayList<FinishingMethod> getAllFinishingMethodsForPwbWeb(long customerId, long productId, WebLanguagesDTO languages)
            throws ServerArchipelException {
        ArrayList<FinishingMethod> methods = new ArrayList<>();
        for (CustomerProdSizeFM line : priceList(customerId)) {
            FinishingMethod method = store().load(line.getFinishingMethod().getID(), FinishingMethod.class);
            if ((productId == -1 || line.getProduct().getID() == productId) && !methods.contains(method)) {
                methods.add(method);
            }
        }
        return methods;
    }

    /** @return the finishing methods the customer has the product with (the same for each of its clients) */
    public ArrayList<FinishingMethod> getFinishingMethodsPerProductForClientFilter(long customerId, long productId,
            WebLanguagesDTO languages, long clientId) throws ServerArchipelException {
        return getAllFinishingMethodsForPwbWeb(customerId, productId, languages);
    }

    public ArrayList<Color> getAllColorsForWeb(WebLanguagesDTO languages) throws ServerArchipelException {
        return new ArrayList<>(store().getAll(Color.class));
    }

    /** @return the washing processes a product may be washed with (all of them) */
    public ArrayList<WashingProcess> getAllWashingProcesForWeb(WebLanguagesDTO languages, long productId) throws ServerArchipelException {
        return new ArrayList<>(store().getAll(WashingProcess.class));
    }

    /** @return the size of the customer's price-list row of the product and finishing method, -1 when it has none */
    public long getFirstSizeNotStar(long customerId, long productId, long finishingMethodId) throws ServerArchipelException {
        for (CustomerProdSizeFM line : priceList(customerId)) {
            Object size = value(line, "sizeDefinition");
            if (line.getProduct().getID() == productId && line.getFinishingMethod().getID() == finishingMethodId
                    && size != null && !"*".equals(((SizeDefinition) size).getCode())) {
                return ((SizeDefinition) size).getID();
            }
        }
        return -1;
    }

    /** @return the first size of any price-list row of the product, else the first size there is */
    public SizeDefinition getFirstSize(long productId) throws ServerArchipelException {
        CustomerProdSizeFM line = store().findFirst(CustomerProdSizeFM.class,
                l -> l.getProduct() != null && l.getProduct().getID() == productId && value(l, "sizeDefinition") != null);
        return line != null ? (SizeDefinition) value(line, "sizeDefinition") : store().findFirst(SizeDefinition.class, s -> true);
    }

    /** @return the business unit the product's group has the customer's items processed at: the one given */
    public BusinessUnit getProcessingBUByProductGroup(long productId, long customerId, long businessUnitId) throws ServerArchipelException {
        return businessUnitId == -1 ? null : store().load(businessUnitId, BusinessUnit.class);
    }

    // ---- linen ----

    /** @return the customer's own code and description of the product (size, finishing method), null when it has none */
    public ProductListPerCustomer getProductListPerCustomerBasicInfo(long date, long customerId, long productId, long sizeId,
            long finishingMethodId) throws ServerArchipelException {
        return store().findFirst(ProductListPerCustomer.class, p -> id(p, "customer") == customerId && id(p, "product") == productId
                && id(p, "sizeDefinition") == sizeId && id(p, "finishingMethod") == finishingMethodId);
    }

    // ---- garment reports ----

    /** @return the groups of the products on the customer's product list, each once */
    public ArrayList<ProductGroup> getAllProductGroupsForCustomer(long customerId, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return WebPortalMgr.groupsOf(WebPortalMgr.productsOnLists(store(), List.of(customerId), false));
    }
}
