package com.android.billingclient.api;

/** Stand-in for the billing client's purchase flow parameters (see a_2); the flow it launches is always cancelled, so it keeps nothing. */
public class c_2 {
    private c_2() {}

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        public Builder b(SkuDetails skuDetails) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
