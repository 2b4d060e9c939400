package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Stetho debug bridge, not the real one: there is no debugger to serve here. */
public class Stetho {
    public static void initializeWithDefaults(Context context) {
        Log.d("Stetho", "initializeWithDefaults " + context.getPackageName());
    }
}
