/*
 * Manages in-app purchase of the single product id "zalvotia.bd2w.premium_content" through one
 * shared helper obtained from getInstance. Callers must pass a Context to initialize before
 * connect can build the billing client; once connectionListener reports code 0, the helper loads
 * the owned purchases and the product's details. Purchases from either the owned-purchase query or
 * purchaseUpdateListener go through handlePurchase, which checks them in verifyPurchase, reports
 * the result to the registered listener and acknowledges qualifying ones. purchase() launches the
 * flow for the first cached details entry, and disconnect() drops the listeners and the shared
 * instance.
 */
package com.zalvotia.bluedefense2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import c0.c_2;
import c0.e_2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingHelper
{
    /**
     * Receives the outcome of every verifyPurchase call, and false when the owned-purchase query
     * returns an empty list.
     */
    public interface PurchaseVerificationListener
    {
        void onPurchaseVerified(boolean isVerified);
    }

    /**
     * Receives the details list each time a details query succeeds; the same list is also cached
     * for purchase().
     */
    public interface SkuDetailsListener
    {
        void onSkuDetailsReceived(List skuDetailsList);
    }

    private Context context;

    private a_2 billingClient;

    /**
     * Filled only by a successful querySkuDetails callback; purchase() reads entry 0 and cannot
     * proceed while this is null or empty.
     */
    private List skuDetailsList;

    private PurchaseVerificationListener purchaseVerificationListener;
    private SkuDetailsListener skuDetailsListener;

    /**
     * Cleared by disconnect(); the connection listener checks it so that a disconnected helper
     * does not schedule reconnects.
     */
    private static BillingHelper instance;

    private BillingHelper() {}

    private final c_2 connectionListener = new c_2() {

        // Created with the constructing thread's Looper, so the delayed reconnect attempts run on
        // that thread.
        private Handler handler = new Handler();

        // Backoff delay, doubled after each scheduled retry and capped at 15*60*1000 = 900000 ms,
        // so the waits run 1000, 2000, 4000 ... 512000 ms and then 900000 ms from the eleventh
        // retry on.
        private long retryDelayMs = 1000;

        private void scheduleReconnect()
        {
            Log.i("BlueDefense2:Billing", "Will try to reconnecting BillingClient in " + retryDelayMs + " ms");

            try {
                handler.postDelayed(this::reconnect, retryDelayMs);
            } catch (Exception e) {
                Log.e("BlueDefense2:Billing", "Unable to start reconnect timer " + e.getMessage());
            }
            // The doubling happens even when posting the timer failed, so the next attempt still
            // waits longer.
            retryDelayMs = Math.min(retryDelayMs * 2, 15 * 60 * 1000);
        }

        // Connection-setup result: on code 0 the owned purchases and then the product details are
        // loaded; otherwise a retry is scheduled unless the client is in state 1.
        @Override
        public void a(d_2 billingResult) {
            if (billingResult.b() == 0) {
                Log.i("BlueDefense2:Billing", "BillingHelper client connected");
                queryPurchases();
                querySkuDetails();
            } else {
                Log.e("BlueDefense2:Billing", "BillingHelper failed to connect responseCode=" + billingResult.a());
                // 1: still connecting
                if (billingClient.c() != 1) {
                    scheduleReconnect();
                }
            }
        }

        // Called when the connection drops; it retries with the same backoff unless disconnect()
        // has already cleared instance.
        @Override
        public void b() {
            Log.i("BlueDefense2:Billing", "BillingHelper client disconnected");
            if (instance != null) {
                scheduleReconnect();
            }
        }

        // Goes through connect(), which replaces a client in state 3 before starting a new
        // connection.
        private void reconnect() {
            connect();
        }
    };

    /**
     * Needs initialize() to have set context, otherwise it only logs. Any existing client is ended
     * with b() before being replaced, and the new one is built with purchaseUpdateListener so that
     * purchase results reach handlePurchase.
     */
    private synchronized void rebuildBillingClient()
    {
        if (context == null) {
            Log.e("BlueDefense2:Billing", "BillingClient has not be initialized!");
            return;
        }

        if (billingClient != null) {
            billingClient.b();
        }

        Log.i("BlueDefense2:Billing", "BillingClient building a new client!");

        billingClient = a_2.f(context)
                .d(purchaseUpdateListener)
                .b()
                .a();
    }

    /**
     * Lazily creates the shared helper, with a second check under the lock so that concurrent
     * first calls build only one. After disconnect() clears instance, the next call returns a
     * fresh helper with no context, so initialize must run again.
     */
    public static BillingHelper getInstance()
    {
        if (instance == null) {
            synchronized (BillingHelper.class) {
                if (instance == null) {
                    instance = new BillingHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Called for each purchase from both the owned-purchase query and purchaseUpdateListener.
     * verifyPurchase runs first every time, so the verification listener is notified even for
     * purchases that are then skipped.
     */
    private synchronized void handlePurchase(Purchase purchase)
    {
        Log.i("BlueDefense2:Billing", "BillingHelper handle purchase");

        boolean isVerified = verifyPurchase(purchase);

        // 1: purchased
        if (purchase.b() == 1 && isVerified) {
            // Only purchases whose f() is false are sent for acknowledgement, with the purchase's
            // c() value as the request parameter; the response listener logs the same message for
            // every result.
            if (!purchase.f()) {
                c0.a_2 acknowledgePurchaseParams = c0.a_2.b()
                        .b(purchase.c())
                        .a();

                c0.b_2 acknowledgePurchaseResponseListener = new c0.b_2()
                {
                    @Override
                    public void a(d_2 billingResult)
                    {
                        Log.i("BlueDefense2:Billing", "BillingHelper acknowledge purchase succeeded");
                    }
                };

                billingClient.a(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    /**
     * Stores the context and immediately builds a new client, but starts no connection; that is
     * left to connect().
     */
    public synchronized void initialize(Context context_)
    {
        context = context_;
        rebuildBillingClient();
    }

    /**
     * Returns true only when the flow launch reports code 0. If the client is missing or its d()
     * check fails, it starts a connection and returns false, so the caller has to try again later.
     */
    private synchronized boolean launchPurchaseFlow(Activity activity, SkuDetails skuDetails)
    {
        boolean success = false;

        if (billingClient == null || !billingClient.d()) {
            Log.e("BlueDefense2:Billing", "BillingHelper unable to launch purchase screen because BillingClient is not connected");
            connect();
            return success;
        }

        com.android.billingclient.api.c_2 billingFlowParams = com.android.billingclient.api.c_2.a()
                .b(skuDetails)
                .a();

        d_2 billingResult = billingClient.e(activity, billingFlowParams);

        if (billingResult.b() == 0) {
            Log.i("BlueDefense2:Billing", "BillingHelper launched purchase flow");
            success = true;
        } else {
            Log.e("BlueDefense2:Billing", "Error launching purchase flow" + billingResult.a());
        }

        return success;
    }

    /**
     * A purchase passes only if its e() list contains the premium product id and its b() state is
     * 1, so a state such as 2 fails. The result is pushed to the listener on each call, so a list
     * of three purchases notifies it three times.
     */
    private boolean verifyPurchase(Purchase purchase)
    {
        boolean isVerified = false;

        if (purchase.e().contains("zalvotia.bd2w.premium_content") && purchase.b() == 1) {
            isVerified = true;
        }

        Log.i("BlueDefense2:Billing", "Purchase verification=" + isVerified);
        if (purchaseVerificationListener != null) {
            purchaseVerificationListener.onPurchaseVerified(isVerified);
        }

        return isVerified;
    }

    /**
     * Acts on the client's c() state: 2 does nothing and 1 leaves the running attempt alone. Any
     * other state starts a connection, and a client in state 3 is first swapped for a fresh one.
     * If context is still unset, the rebuild leaves the client null and the method returns.
     */
    public synchronized void connect()
    {
        if (billingClient == null) {
            rebuildBillingClient();
            if (billingClient == null) {
                return;
            }
        }

        // connection states: 1 connecting, 2 connected, 3 closed
        if (billingClient.c() != 2) {
            if (billingClient.c() == 1) {
                Log.i("BlueDefense2:Billing", "BillingClient already trying to connect");
            } else {
                if (billingClient.c() == 3) {
                    rebuildBillingClient();
                }
                Log.i("BlueDefense2:Billing", "BillingClient startConnection");
                billingClient.i(connectionListener);
            }
        } else {
            Log.i("BlueDefense2:Billing", "BillingClient already connected");
        }
    }

    /**
     * Because instance is cleared here, a disconnect callback that arrives from the connection
     * listener afterwards schedules no reconnect; the listeners are dropped so that no further
     * callbacks reach the old caller.
     */
    public synchronized void disconnect()
    {
        Log.i("BlueDefense2:Billing", "Disconnecting Billing client");

        purchaseVerificationListener = null;
        skuDetailsListener =  null;
        instance = null;

        if (billingClient != null) {
            billingClient.b();
        }
    }

    /**
     * Launches the first cached details entry. With nothing cached it calls connect(), whose
     * success path reloads the details, and returns false.
     */
    public boolean purchase(Activity activity)
    {
        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
            Log.e("BlueDefense2:Billing", "Unable to launch purchase flow. No Skus available to purchase!");
            connect();
            return false;
        }

        return launchPurchaseFlow(activity, (SkuDetails)skuDetailsList.get(0));
    }

    /**
     * Requests details for the one premium product id of type "inapp". The results arrive later in
     * the callback, which replaces the cached list only on code 0.
     */
    public synchronized void querySkuDetails()
    {
        if (billingClient == null || !billingClient.d()) {
            connect();
            return;
        }

        List<String> skuList = new ArrayList<>();
        skuList.add("zalvotia.bd2w.premium_content");
        com.android.billingclient.api.f_2.a_2 builder = com.android.billingclient.api.f_2.c();
        builder.b(skuList).c("inapp");

        billingClient.h(builder.a(), new c0.g_2()
        {
            @Override
            public void a(d_2 billingResult, List skuDetailsList)
            {
                if (billingResult.b() == 0) {
                    Log.i("BlueDefense2:Billing", "BillingHelper received sku details size=" + skuDetailsList.size());

                    BillingHelper.this.skuDetailsList = skuDetailsList;
                    if (skuDetailsListener != null) {
                        skuDetailsListener.onSkuDetailsReceived(skuDetailsList);
                    }
                } else {
                    Log.e("BlueDefense2:Billing", "Error receiving sku details: " + billingResult.a());
                }
            }
        });
    }

    /**
     * Asks for owned "inapp" purchases. Each returned purchase goes through handlePurchase, an
     * empty list is reported to the verification listener as false, and an error code is only
     * logged.
     */
    public synchronized void queryPurchases()
    {
        if (billingClient == null || !billingClient.d()) {
            connect();
            return;
        }

        e_2 purchasesResponseListener = new e_2() {
            @Override
            public void a(d_2 billingResult, List purchaseList)
            {
                if (billingResult.b() == 0) {
                    Log.i("BlueDefense2:Billing", "BillingHelper received purchase list size=" + purchaseList.size());

                    if (!purchaseList.isEmpty()) {
                        Iterator purchaseIterator = purchaseList.iterator();
                        while (purchaseIterator.hasNext()) {
                            Purchase purchase = (Purchase) purchaseIterator.next();
                            handlePurchase(purchase);
                        }
                    } else if (purchaseVerificationListener != null) {
                        purchaseVerificationListener.onPurchaseVerified(false);
                    }
                } else {
                    Log.e("BlueDefense2:Billing", "Error receiving purchases: " + billingResult.a());
                }
            }
        };

        billingClient.g("inapp", purchasesResponseListener);
    }

    /**
     * Registered on each client built in rebuildBillingClient. A non-zero code or a null list ends
     * processing; code 1 re-queries the owned purchases so they are checked again, and other codes
     * are only logged.
     */
    private final c0.f_2 purchaseUpdateListener = new c0.f_2()
    {
        @Override
        public void a(d_2 billingResult, List purchases)
        {
            if (billingResult.b() != 0 || purchases == null) {
                // 1: user cancelled
                if (billingResult.b() == 1) {
                    Log.i("BlueDefense2:Billing", "User cancelled billing purchase");
                    queryPurchases();
                } else {
                    Log.e("BlueDefense2:Billing", "Error with purchase: responseCode=" + billingResult.b() + " " + billingResult.a());
                }
                return;
            }

            Log.i("BlueDefense2:Billing", "Purchases updated numPurchases=" + purchases.size());

            for (Purchase purchase : (List<Purchase>)purchases) {
                handlePurchase(purchase);
            }
        }
    };

    /**
     * Replaces both listeners at once; passing null for either one stops its callbacks until it is
     * set again.
     */
    public synchronized void setListeners(PurchaseVerificationListener purchaseVerificationListener_,
                                          SkuDetailsListener skuDetailsListener_)
    {
        purchaseVerificationListener = purchaseVerificationListener_;
        skuDetailsListener = skuDetailsListener_;
    }
}
