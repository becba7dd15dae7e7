package c0;

import com.android.billingclient.api.d_2;

/** Stand-in for the billing client's acknowledge response listener (see com.android.billingclient.api.a_2). */
public interface b_2 {
    void a(d_2 billingResult);
}
