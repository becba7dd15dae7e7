package com.android.billingclient.api;

/** Stand-in for the billing client's details of one sku (see a_2). */
public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
