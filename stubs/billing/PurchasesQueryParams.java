// Billing stand-in: which purchases to list.
package billing;

public class PurchasesQueryParams {
    public static PurchasesQueryParams newBuilder() {
        return new PurchasesQueryParams();
    }

    public PurchasesQueryParams setProductType(String productType) {
        return this;
    }

    public PurchasesQueryParams build() {
        return this;
    }
}
