// Stand-in for the in-app billing inventory: the SKUs owned.
package za.co.norrovan.budgetbookpro.billing;

import java.util.List;

public class Inventory {
    private final List<String> ownedSkus;

    Inventory(List<String> ownedSkus) {
        this.ownedSkus = ownedSkus;
    }

    public List<String> getOwnedSkus() {
        return ownedSkus;
    }
}
