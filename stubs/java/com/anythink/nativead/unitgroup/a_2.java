package com.anythink.nativead.unitgroup;

/**
 * Stand-in for the AnyThink (TopOn) ad network SDK, not the real one: the base of the native ads
 * a renderer is handed, under the name the app's renderer uses.
 */
public abstract class a_2 {
}
