package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the billing client's sku details query parameters (see a_2); the sku type is not kept, as the stand-in sells in-app products only. */
public class f_2 {
    final List<String> skus;

    private f_2(List<String> skus) {
        this.skus = skus;
    }

    public static a_2 c() {
        return new a_2();
    }

    public static final class a_2 {
        private List<String> skus;

        public a_2 b(List<String> skus) {
            this.skus = skus;
            return this;
        }

        public a_2 c(String skuType) {
            return this;
        }

        public f_2 a() {
            return new f_2(skus);
        }
    }
}
