/*
 * Stand-in for the host game framework's activity adapter type (not the real one).
 */
package com.quicksdk.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

public interface IActivityAdapter {

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onApplicationInit(Context context);

	void onConfigurationChanged(Configuration newConfig);

	void onPause(Activity activity);

	void onNewIntent(Intent intent);

	void onDestroy(Activity activity);

	void onStart(Activity activity);

	void onCreate(Activity activity);

	void onStop(Activity activity);

	void startActivity(Intent intent);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onResume(Activity activity);

	void startActivityForResult(Intent intent, int requestCode);

	void onRestart(Activity activity);

	void onWindowFocusChanged(boolean hasFocus);

	ClassLoader getClassLoader();

	Resources getResources();
}
