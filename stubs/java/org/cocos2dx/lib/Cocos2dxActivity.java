package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Cocos engine's Activity, not the real engine: no GL view is drawn; the GL thread
 * is a plain worker thread that runs what is queued on it in order.
 */
public class Cocos2dxActivity extends Activity {
    private static final ExecutorService GL_THREAD =
            Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "GLThread");
                thread.setDaemon(true);
                return thread;
            });

    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }
}
