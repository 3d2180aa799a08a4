/*
 * Declares hooks named after the platform Activity callbacks (lifecycle, saved state, keys and
 * touch, window changes, menus, new intents), so an object can take an Activity's events without
 * being an Activity itself. ActivityDispatcher builds implementations by reflection with
 * Class.newInstance, so each implementation needs an accessible no-argument constructor.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public interface ActivityCallbacks {
    /**
     * Gives the implementation the host Activity. No other method here takes an Activity
     * parameter, so an implementation that needs one must keep it from this call.
     */
    void attach(Activity activity);

    void onCreate(Bundle savedInstanceState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onWindowAttributesChanged(WindowManager.LayoutParams params);

    void onWindowFocusChanged(boolean hasFocus);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onTouchEvent(MotionEvent event);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig);

    boolean onCreateOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);

    void onOptionsMenuClosed(Menu menu);

    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

    boolean onContextItemSelected(MenuItem item);

    void onContextMenuClosed(Menu menu);

    void onNewIntent(Intent intent);
}
