// Billing stand-in: a purchase that the store owns.
package com.android.billingclient.api;

import java.util.List;
import java.util.UUID;

public class Purchase {
    private final String product;
    private final int purchaseState;
    /**
     * A fresh random token per object, not one issued by a store.
     */
    private final String purchaseToken = UUID.randomUUID().toString();
    boolean acknowledged;

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public Purchase(String product, int purchaseState) {
        this.product = product;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return List.of(product);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
