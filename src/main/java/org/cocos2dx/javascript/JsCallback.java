/*
 * Carries one pending call into JavaScript: the function name, an integer status, a payload, and
 * whether the payload is inserted raw or as a quoted string.
 */
package org.cocos2dx.javascript;

import android.os.Handler;

final class JsCallback implements Runnable {
    final boolean rawArg;
    final String functionName;
    final int status;
    final String payload;
    final int delayMs;

    JsCallback(boolean rawArg, String functionName, int status, String payload, int delayMs) {
        this.rawArg = rawArg;
        this.functionName = functionName;
        this.status = status;
        this.payload = payload;
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; callback2JS posts it with runOnUiThread. After delayMs it hands off to
        // GlDispatch.
        new Handler().postDelayed(new GlDispatch(this), delayMs);
    }
}
