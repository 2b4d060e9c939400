package com.netease.mobsec;

/** Stand-in for NetEase's anti-fraud SDK (mobsec) token callback, not the real one. */
public interface GetTokenCallback {
    void onResult(int code, String token);
}
