package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

/** Stand-in for the billing client's purchase (see a_2). */
public class Purchase {
    private final String sku;
    private final int purchaseState;
    private final String purchaseToken;
    boolean acknowledged;

    /**
     * Real purchases parse JSON and a signature; this takes fields directly.
     */
    public Purchase(String sku, int purchaseState, String purchaseToken, boolean acknowledged) {
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    /** The purchase state: 1 purchased. */
    public int b() {
        return purchaseState;
    }

    public String c() {
        return purchaseToken;
    }

    public ArrayList<String> e() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public boolean f() {
        return acknowledged;
    }
}
