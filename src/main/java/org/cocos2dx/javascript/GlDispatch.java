/*
 * Second hop of a delayed JavaScript callback: it runs on the UI thread and queues JsEvalTask on
 * the Cocos GL thread.
 */
package org.cocos2dx.javascript;

class GlDispatch implements Runnable {
    final JsCallback callback;

    GlDispatch(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        PridanoPlatform.mContext.runOnGLThread(new JsEvalTask(this));
    }
}
