/*
 * Connects the host framework's init and exit calls to the channel SDK singleton DyApiImpl2 and
 * passes each outcome to the matching QuickSDK notifier when one is registered. init sends a
 * screen-orientation flag read from AppConfig and then reports success. exit sets UserAdapter's
 * shared roleState to 4 before showing the channel's exit dialog, and that dialog's callback
 * decides the outcome. Exceptions from either path go to ExCollector and then to the failed
 * notifier, and printThrowableInfo logs the stack trace. A single instance is reached through
 * getInstance.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.app.Activity;
import android.util.Log;

import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.melvilia.gamesdk.openapi.OnExitCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 渠道SDK初始化及其他接口的实现类
 **/
public class SdkAdapter implements ISdkAdapter {

	private static String tag = ActivityAdapter.tag;
	/**
	 * Never reassigned here, so isShowExitDialog always returns true, which tells the caller that
	 * the channel shows its own exit dialog.
	 */
	private boolean channelHasExitDialog = true;

	@Override
	public void init(final Activity activity) {
		Log.d(tag, "init");
		try {
			// 渠道初始化，竖屏传 1，其余传 0
			DyApiImpl2.getInstance().setScreenOrientation(AppConfig.getInstance().getConfigValue("screenOrientation").equals("portrait") ? 1 : 0);
			initSuccessed();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}

	@Override
	public void exit(final Activity activity) {
		Log.d(tag, "exit");
		try {
			// 渠道有退出框，直接调用渠道退出
			final int state = UserAdapter.getInstance().roleState;
			// Set before the dialog opens so that a setGameRoleInfo call made while it is showing
			// reports exitServer; the previous value is captured first so that a declined exit can
			// restore it.
			UserAdapter.getInstance().roleState = 4;

			DyApiImpl2.getInstance().exist(activity, new OnExitCallback() {
				@Override
				public void onExitCallback(boolean isClickExit) {

					// Success is reported only when the player confirms; declining leaves the exit
					// notifier uncalled and puts back the role state from before the dialog.
					if (isClickExit) {
						exitSuccessed();
					} else {
						UserAdapter.getInstance().roleState = state;
					}
				}
			});

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}
	}

	@Override
	public boolean isShowExitDialog() {
		return channelHasExitDialog;
	}

	@Override
	public String getSdkSubVersion() {
		return "2";
	}

	@Override
	public String getChannelSdkVersion() {
		return "6.9.1";
	}

	@Override
	public void checkUpdate(Activity activity) {
	}

	public void initSuccessed() {
		Log.d(tag, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	public void initFailed(Throwable e) {
		Log.e(tag, "init failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			// e.getMessage() can be null and is passed on as is, whereas the String overload turns
			// null into an empty string.
			QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void initFailed(String message) {
		Log.e(tag, "init failed:" + message);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onFailed(message == null ? "" : message, "");
		}
	}

	public void exitSuccessed() {
		Log.d(tag, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	public void exitFailed(Throwable e) {
		Log.e(tag, "exit failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void exitFailed(String message) {
		Log.e(tag, "exit failed :" + message);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(message == null ? "" : message, "");
		}
	}

	/**
	 * 打印异常信息
	 * 
	 * @param e 需要打印的异常
	 */
	public static void printThrowableInfo(Throwable e) {
		Log.e(tag, "====printThrowableInfo begin====");
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		// Writes the full trace, including any causes, into the in-memory writer so it can be
		// logged as a single string.
		e.printStackTrace(pw);

		Log.e(tag, writer.toString());
		Log.e(tag, "====printThrowableInfo end====");
	}

	public static SdkAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	/**
	 * Holder idiom: the JVM creates the instance once, on the first getInstance call, with no
	 * explicit locking.
	 */
	private static class AdapterHolder {
		private static SdkAdapter adapter = new SdkAdapter();
	}
}
