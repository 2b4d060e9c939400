package com.netease.mobsec;

/** Stand-in for NetEase's anti-fraud SDK (mobsec) init callback, not the real one. */
public interface InitCallback {
    void onResult(int code, String msg);
}
