// Stand-in for the Cocos2d-x JS bridge: there is no JS engine here, so it logs the script
// exactly as the game's JS would receive it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJsBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
