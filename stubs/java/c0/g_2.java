package c0;

import com.android.billingclient.api.d_2;

import java.util.List;

/** Stand-in for the billing client's sku details response listener (see com.android.billingclient.api.a_2). */
public interface g_2 {
    void a(d_2 billingResult, List skuDetails);
}
