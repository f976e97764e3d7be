// Stand-in for the in-app billing result: success or failure of a billing call.
package za.co.norrovan.budgetbookpro.billing;

public class BillingResult {
    private final boolean success;

    BillingResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
