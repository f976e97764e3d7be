// Stand-in for an in-app billing purchase: the SKU bought.
package za.co.norrovan.budgetbookpro.billing;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
