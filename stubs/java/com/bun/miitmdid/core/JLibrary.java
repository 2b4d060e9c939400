package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the device-id (OAID) SDK's library loader, not the real one: nothing to load. */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
