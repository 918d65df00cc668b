// Billing stand-in: which purchase to acknowledge.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    public String purchaseToken;

    public static AcknowledgePurchaseParams newBuilder() {
        return new AcknowledgePurchaseParams();
    }

    public AcknowledgePurchaseParams setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    /**
     * Returns the same object rather than a separate params object.
     */
    public AcknowledgePurchaseParams build() {
        return this;
    }
}
