package com.anythink.core.api;

/** Stand-in for the AnyThink (TopOn) ad network SDK, not the real one: a placement's loaded ad, if any. */
public class ATAdStatusInfo {
    private final ATAdInfo top;

    public ATAdStatusInfo(ATAdInfo top) {
        this.top = top;
    }

    public boolean isReady() { return top != null; }
    public ATAdInfo getATTopAdInfo() { return top; }
}
