/*
 * Stand-in for the host game framework's login hand-off (not the real one). The real one checks
 * the channel's user with the host's server first; this one hands the user to the login notifier
 * on the main thread's next turn, as that answer would arrive.
 */
package com.quicksdk.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

public class Connect {
	private static final Connect instance = new Connect();

	public static Connect getInstance() {
		return instance;
	}

	public void login(Activity activity, final UserInfo userInfo, final LoginNotifier notifier) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (notifier != null) {
					notifier.onSuccess(userInfo);
				}
			}
		});
	}
}
