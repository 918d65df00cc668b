// Billing stand-in: hears how a connection goes.
package billing;

import com.android.billingclient.api.BillingResult;

public interface ConnectionCallback {
    void onSetupFinished(BillingResult billingResult);

    void onDisconnected();
}
