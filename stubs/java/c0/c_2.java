package c0;

import com.android.billingclient.api.d_2;

/** Stand-in for the billing client's connection state listener: a(result) connected, b() disconnected (see com.android.billingclient.api.a_2). */
public interface c_2 {
    void a(d_2 billingResult);

    void b();
}
