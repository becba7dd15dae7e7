package com.android.billingclient.api;

/** Stand-in for the billing client's result: a response code (0 OK, 1 user cancelled) and a message. */
public class d_2 {
    private final int responseCode;
    private final String debugMessage;

    d_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public String a() {
        return debugMessage;
    }

    public int b() {
        return responseCode;
    }
}
