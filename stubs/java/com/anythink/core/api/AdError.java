package com.anythink.core.api;

/** Stand-in for the AnyThink (TopOn) ad network SDK, not the real one: why a load or show failed. */
public class AdError {
    private final String code;
    private final String platformCode;
    private final String platformMSG;
    private final String desc;

    private AdError(String code, String platformCode, String platformMSG, String desc) {
        this.code = code;
        this.platformCode = platformCode;
        this.platformMSG = platformMSG;
        this.desc = desc;
    }

    static AdError of(String code, String desc) {
        return new AdError(code, "", "", desc);
    }

    public String getCode() { return code; }
    public String getDesc() { return desc; }

    @Override
    public String toString() { return "AdError{code=" + code + ", desc=" + desc + ", platform=" + platformCode + " " + platformMSG + "}"; }
}
