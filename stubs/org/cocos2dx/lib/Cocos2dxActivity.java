// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: a plain Activity with no GL surface;
// runOnGLThread runs the task on the main thread, as there is no GL thread here.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
