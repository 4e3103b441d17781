/*
 * Forwards the host activity's lifecycle calls to the DyApiImpl2 singleton and logs each one under
 * a channel tag. onApplicationInit must run first: it stores the application context used by
 * getResId, builds the tag that the other adapters read, and initialises DyApiImpl2 with that
 * context cast to Application. Only onCreate, onResume, onPause and onDestroy reach DyApiImpl2.
 * The other callbacks log or do nothing, and onDestroy clears the stored context.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter {
	/**
	 * Empty until onApplicationInit sets it. ExtendAdapter and PayAdapter copy it into their own
	 * fields when their singletons are built, so a singleton created earlier keeps the empty
	 * value.
	 */
	public static String tag = "";
	private static Context mContext;
	
	/**
	 * Looks up a resource id by name and type in the app's own package, and returns 0 when no such
	 * resource exists. It needs mContext, so it only works between onApplicationInit and
	 * onDestroy.
	 */
	public static int getResId(String resName, String type) {
		return mContext.getResources().getIdentifier(resName, type, mContext.getPackageName());
	}

	/**
	 * The holder class lets the JVM create the single instance lazily and thread-safely on the
	 * first getInstance call.
	 */
	private static class AdapterHolder {
		private static ActivityAdapter adapter = new ActivityAdapter();
	}

	public static ActivityAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		
		Log.i(tag, "onActivityResult");
	}

	@Override
	public void onApplicationInit(Context context) {
		mContext = context;
		tag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
		Log.i(tag, "onApplicationInit");

		// The cast throws ClassCastException if the context passed to onApplicationInit is not an
		// Application.
		DyApiImpl2.getInstance().init((Application) mContext);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	public void onPause(Activity activity) {
		DyApiImpl2.getInstance().onPause(activity);
		Log.i(tag, "onPause");
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i(tag, "onNewIntent");
	}

	@Override
	public void onDestroy(Activity activity) {
		DyApiImpl2.getInstance().onFinish(activity);
		Log.i(tag, "onDestroy");
		// From here on getResId has no context until onApplicationInit runs again.
		mContext=null;
	}

	@Override
	public void onStart(Activity activity) {
		
		Log.i(tag, "onStart");
	}

	@Override
	public void onCreate(Activity activity) {
		DyApiImpl2.getInstance().onCreate(activity);
		Log.i(tag, "onCreate");
	}

	@Override
	public void onStop(Activity activity) {
		
		Log.i(tag, "onStop");
	}

	@Override
	public void startActivity(Intent intent) {
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		
	}

	@Override
	public void onResume(Activity activity) {
		DyApiImpl2.getInstance().onResume(activity);
		Log.i(tag, "onResume");
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		
	}

	@Override
	public void onRestart(Activity activity) {
		Log.i(tag, "onRestart");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}

	@Override
	public ClassLoader getClassLoader() {
		
		return null;
	}

	@Override
	public Resources getResources() {
		
		return null;
	}
}
