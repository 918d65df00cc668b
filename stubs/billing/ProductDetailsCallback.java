// Billing stand-in: hears of the products described.
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsResult;

public interface ProductDetailsCallback {
    void onResult(BillingResult billingResult, QueryProductDetailsResult productDetailsList);
}
