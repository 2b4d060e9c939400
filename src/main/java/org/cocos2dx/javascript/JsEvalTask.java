/*
 * Builds the JavaScript call text from the JsCallback reached through GlDispatch and evaluates it
 * on the GL thread, as the last hop of callback2JS.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class JsEvalTask implements Runnable {
    final GlDispatch dispatch;

    JsEvalTask(GlDispatch dispatch) {
        this.dispatch = dispatch;
    }
    @Override
    public void run() {
        JsCallback c = dispatch.callback;
        // Raw mode inserts the payload as an expression, for example
        // nativeSdk.loginCB(0,{openId:'dortatra_42'}); quoted mode wraps it in single quotes.
        String fmt = c.rawArg ? "%s.%s(%d,%s);" : "%s.%s(%d,'%s');";
        // Quoted payloads are escaped so they cannot break out of the JS string literal
        String arg = c.rawArg || c.payload == null ? c.payload : escapeJs(c.payload);
        // A null payload reaches String.format unchanged and is printed as the text null, inside
        // quotes in quoted mode.
        String cb = String.format(fmt, PridanoPlatform.adapter, c.functionName, c.status, arg);
        System.out.println("PridanoPlatform call:" + cb);
        Cocos2dxJavascriptJavaBridge.evalString(cb);
    }

    /**
     * Backslashes are doubled first, so the backslashes added later for quotes and line breaks are
     * not doubled again.
     */
    private static String escapeJs(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}
