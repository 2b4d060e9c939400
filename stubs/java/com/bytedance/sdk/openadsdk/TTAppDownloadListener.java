package com.bytedance.sdk.openadsdk;

/** Stand-in for the splash ad network SDK's download listener, not the real one. */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadFinished(long totalBytes, String fileName, String appName);
}
