// Billing stand-in: a product that the store sells.
package com.android.billingclient.api;

/**
 * Has no getProductId, unlike the real class.
 */
public class ProductDetails {
    String productId;
}
