// Billing stand-in: a store on this device that answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final List<Purchase> owned = new ArrayList<>();
    public static boolean paid;
    private PurchasesUpdatedListener listener;
    private boolean ready;

    public static final class BillingResponseCode {
        public static final int OK = 0;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient enablePendingPurchases(PendingPurchasesParams params) {
        return this;
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient build() {
        return this;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener callback) {
        ready = true;
        // Calls back at once, before returning; the real client connects asynchronously.
        callback.onBillingSetupFinished(new BillingResult());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesUpdatedListener listener) {
        // Answers at once with a copy of all owned purchases, whatever the params.
        listener.onPurchasesUpdated(new BillingResult(), new ArrayList<>(owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener callback) {
        callback.onProductDetailsResponse(new BillingResult(), new QueryProductDetailsResult(new ArrayList<>(params.productList)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (paid) {
            paid = false;
            Purchase purchase = new Purchase(params.productDetailsParamsList.get(0).productDetails.productId, Purchase.PurchaseState.PURCHASED);
            owned.add(purchase);
            // Reports the purchase before returning; with paid false nothing is ever reported.
            listener.onPurchasesUpdated(new BillingResult(), List.of(purchase));
        }
        return new BillingResult();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult());
    }
}
