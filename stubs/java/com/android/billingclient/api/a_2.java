package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the billing client (billing is a service that is not rebuilt). It answers unpaid:
 * the user owns nothing unless a test adds to {@link #HELD}, and every purchase flow is cancelled.
 * Like the real client it answers on the main thread.
 */
public class a_2 {
    /** The purchases the store holds for this user. */
    public static final List<Purchase> HELD = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final c0.f_2 purchasesUpdatedListener;
    // 0 disconnected, 1 connecting, 2 connected, 3 closed
    private int connectionState = 0;

    private a_2(c0.f_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder f(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private c0.f_2 purchasesUpdatedListener;

        public Builder d(c0.f_2 listener) {
            purchasesUpdatedListener = listener;
            return this;
        }

        /** Enables pending purchases; the stand-in has none. */
        public Builder b() {
            return this;
        }

        public a_2 a() {
            return new a_2(purchasesUpdatedListener);
        }
    }

    private static d_2 ok() {
        return new d_2(0, "");
    }

    /** Acknowledges the held purchase with the given token. */
    public void a(c0.a_2 params, c0.b_2 listener) {
        for (Purchase purchase : HELD) {
            if (purchase.c().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        mainHandler.post(() -> listener.a(ok()));
    }

    /** Ends the connection. */
    public void b() {
        connectionState = 3;
    }

    public int c() {
        return connectionState;
    }

    public boolean d() {
        return connectionState == 2;
    }

    /** Launches the purchase flow, which the user then cancels. */
    public d_2 e(Activity activity, c_2 params) {
        mainHandler.post(() -> purchasesUpdatedListener.a(new d_2(1, "User cancelled"), null));
        return ok();
    }

    public void g(String skuType, c0.e_2 listener) {
        List<Purchase> purchases = new ArrayList<>(HELD);
        mainHandler.post(() -> listener.a(ok(), purchases));
    }

    public void h(f_2 params, c0.g_2 listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(() -> listener.a(ok(), details));
    }

    /** Starts the connection, which succeeds unless it is ended first. */
    public void i(c0.c_2 listener) {
        connectionState = 1;
        mainHandler.post(() -> {
            if (connectionState == 1) {
                connectionState = 2;
                listener.a(ok());
            }
        });
    }
}
