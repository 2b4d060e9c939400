package com.netease.mobsec;

/** Stand-in for NetEase's anti-fraud SDK options (mobsec), not the real one. */
public class WatchManConf {
    private boolean collectApk;
    private boolean collectSensor;

    public void setCollectApk(boolean collectApk) {
        this.collectApk = collectApk;
    }

    public void setCollectSensor(boolean collectSensor) {
        this.collectSensor = collectSensor;
    }

    @Override
    public String toString() {
        return "collectApk=" + collectApk + " collectSensor=" + collectSensor;
    }
}
