/*
 * Launcher Activity of the Cocos2d-x game. It forwards its creation, resume, pause, destroy and
 * permission results to the static PridanoPlatform methods, and calls each one only after the
 * matching superclass handler has run.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The game's launcher Activity: hands itself and its lifecycle to PridanoPlatform. */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init receives this Activity only after super.onCreate has returned, so the superclass's
        // own setup comes first.
        PridanoPlatform.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PridanoPlatform.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PridanoPlatform.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PridanoPlatform.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code, permissions and grant results are passed on unchanged once the
        // superclass has seen them.
        PridanoPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
