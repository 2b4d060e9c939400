package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/** Stand-in for the Fresco image pipeline, not the real one: SimpleDraweeView needs no set-up. */
public class Fresco {
    public static void initialize(Context context) {
    }
}
