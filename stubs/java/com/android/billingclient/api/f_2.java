package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the billing client's sku details query parameters (see a_2). */
public class f_2 {
    final List<String> skus;
    final String skuType;

    private f_2(List<String> skus, String skuType) {
        this.skus = skus;
        this.skuType = skuType;
    }

    public static a_2 c() {
        return new a_2();
    }

    public static final class a_2 {
        private List<String> skus;
        private String skuType;

        public a_2 b(List<String> skus) {
            this.skus = skus;
            return this;
        }

        public a_2 c(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public f_2 a() {
            return new f_2(skus, skuType);
        }
    }
}
