// Billing stand-in: the answer to a call, always OK from this store.
package com.android.billingclient.api;

public class BillingResult {
    public int getResponseCode() {
        // Always OK, unlike real results.
        return BillingClient.BillingResponseCode.OK;
    }

    public String getDebugMessage() {
        return "";
    }
}
