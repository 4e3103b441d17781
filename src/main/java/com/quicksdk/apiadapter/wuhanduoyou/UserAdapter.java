/*
 * Drives login, logout and role reporting through the channel SDK singleton DyApiImpl2 and
 * forwards the results to QuickSDK's notifiers. login registers a listener and then starts the
 * channel login. The listener's success path builds the UserInfo and hands it to Connect, and its
 * logout path clears the user and notifies. roleState is shared with SdkAdapter.exit and picks the
 * event type that each setGameRoleInfo upload carries: login sets 1, the first non-create upload
 * moves it to 2, and logout or exit set 4. A single instance is reached through getInstance.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.app.Activity;
import android.util.Log;

import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.melvilia.gamesdk.openapi.DyLoginResult;
import com.melvilia.gamesdk.openapi.DyRoleInfo;
import com.melvilia.gamesdk.openapi.OnLoginCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

/**
 * 登录相关接口SDK实现类
 **/
public class UserAdapter implements IUserAdapter {

	/**
	 * Assigned only by loginSuccessed and switchAccountSuccessed and cleared by logoutSuccessed,
	 * so getUserInfo returns null before any login and after logout.
	 */
	private UserInfo userInfo = null;
	private String TAG = ActivityAdapter.tag;

	// 状态码 1.login; 2.enterServer; 4.exitServer; 其他为 levelUp
	public int roleState = 0;
	@Override
	public void login(final Activity activity) {
		Log.d(TAG, "login");
		try {

			// A new listener object is created and set on every login call, before
			// DyApiImpl2.login is invoked below.
			DyApiImpl2.getInstance().setOnLoginCallback(new OnLoginCallback() {

				@Override
				public void onLoginSuccess(DyLoginResult dyLoginResult) {
					String token = dyLoginResult.getToken();
					String userName = dyLoginResult.getUsername();
					String userID = dyLoginResult.getUserId();
					int age = dyLoginResult.getAge();
					int isCert = dyLoginResult.getIsCert();

					roleState = 1;
					//是否为成人（0-未实名；1-实名）
					ExtendAdapter.getInstance().setAdultChannel(isCert == 1);
					//用户年龄
					ExtendAdapter.getInstance().setAgeChannel(age);

					loginSuccessed(activity, userID, userName, token);

					// Must run after loginSuccessed, which creates the userInfo being filled here.
					// Age is reduced to two values: 25 gives "18", while 17 or 0 gives "0".
					userInfo.setAge(age >= 18 ? "18" : "0");

					// Stores the certification flag as text, so 1 becomes "1".
					userInfo.setRealName(isCert + "");

				}

				@Override
				public void onLoginFailed(String code, String msg) {
					// For example, code "1001" and msg "x" produce 登录失败（1001）x.
					loginFailed("登录失败（" + code + "）" + msg);
				}

				@Override
				public void onLogOut(String msg) {

					// Setting 4 makes the next role uploads report exitServer, just as exit does.
					roleState = 4;
					logoutSuccessed();
				}
			});

			DyApiImpl2.getInstance().login(activity, true);

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}
	}

	@Override
	public void logout(Activity activity) {
		Log.d(TAG, "logout");
		try {
			DyApiImpl2.getInstance().loginOut();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}

	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
		Log.d(TAG, "setGameRoleInfo");

		CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

		DyRoleInfo info = new DyRoleInfo();
		//状态码 1.login; 2.enterServer; 4.exitServer; 其他为 levelUp
		if (isCreate) {
			info.setType("createRole");
		} else {

			if (roleState == 1) {
				info.setType("enterServer");
				// From 2 on, every upload reports levelUp until logout or exit sets 4; uploads
				// before any login (state 0) also fall into levelUp.
				roleState = 2;
			} else if (roleState == 4) {
				// roleState stays 4 here, so every upload repeats exitServer until a new login or until
				// the player declines the exit dialog.
				info.setType("exitServer");
			} else {
				info.setType("levelUp");
			}


		}
		info.setZoneId(gameRoleInfo.getServerID());
		info.setZoneName(gameRoleInfo.getServerName());
		info.setRoleId(gameRoleInfo.getGameRoleID());
		info.setRoleName(gameRoleInfo.getGameRoleName());

		// Null, empty and the literal text "null" all count as missing and give 0; other text is
		// parsed, and unparsable text such as "mage" also falls back to 0.
		if (gameRoleInfo.getProfessionId() == null || gameRoleInfo.getProfessionId().equals("") || gameRoleInfo.getProfessionId().equals("null")) {
			info.setProfessionId(0);
		} else {
			info.setProfessionId(Utiles.stringToInt(gameRoleInfo.getProfessionId(), 0));
		}
		// A missing profession is sent as 无 rather than as an empty value; gender below follows
		// the same rule.
		if (gameRoleInfo.getProfession() == null || gameRoleInfo.getProfession().equals("") || gameRoleInfo.getProfession().equals("null")) {
			info.setProfession("无");
		} else {
			info.setProfession(gameRoleInfo.getProfession());
		}

		if (gameRoleInfo.getGameRoleGender() == null || gameRoleInfo.getGameRoleGender().equals("") || gameRoleInfo.getGameRoleGender().equals("null")) {
			info.setGender("无");
		} else {
			info.setGender(gameRoleInfo.getGameRoleGender());
		}

		// stringToInt returns 0 for text that is not a plain integer or that exceeds int, so
		// "12.5" or "" gives 0.
		info.setRoleLevel(Utiles.stringToInt(gameRoleInfo.getGameRoleLevel(), 0));
		info.setPower(Utiles.stringToInt(gameRoleInfo.getGameRolePower(), 0));
		info.setVip(Utiles.stringToInt(gameRoleInfo.getVipLevel(), 0));

		// The balance type is fixed; only the balance amount below is taken from the role.
		info.setBalanceId(0);
		info.setBalanceName("无");

		info.setExtra(gameRoleInfo.getPartyName());
		Log.d(TAG, "setGameRoleInfo: roleInfo.getExtra() == " + info.getExtra());

		info.setBalanceNum(Utiles.stringToInt(gameRoleInfo.getGameBalance(), 0));


		info.setTurn(0);

		DyApiImpl2.getInstance().uploadRoleInfo(activity, info);
	}

	@Override
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	public void loginSuccessed(Activity activity, String uid, String username, String token) {
		Log.d(TAG, "login successed");
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(username);
		userInfo.setToken(token);
		// The login notifier is passed on, so Connect reports this outcome rather than this
		// method.
		Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
	}

	public void loginFailed(Throwable e) {
		Log.e(TAG, "login failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void loginFailed(String message) {
		Log.e(TAG, "login failed content：" + message);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(message == null ? "" : message, "");
		}
	}

	public void loginCanceled() {
		Log.d(TAG, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	/**
	 * Same steps as loginSuccessed, but the outcome goes through the switch-account notifier.
	 */
	public void switchAccountSuccessed(Activity activity, String uid, String username, String token) {
		Log.d(TAG, "switchAccount successed");
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(username);
		userInfo.setToken(token);
		Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
	}

	public void switchAccountFailed(String message) {
		Log.e(TAG, "switchAccount failed content：" + message);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(message == null ? "" : message, "");
		}
	}

	public void switchAccountCanceled() {
		Log.d(TAG, "switchAccount canceled");

		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	public void logoutSuccessed() {
		Log.d(TAG, "logout successed");
		// Cleared before notifying, so a listener that calls getUserInfo already sees null.
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	public void logoutFailed(Throwable e) {
		Log.e(TAG, "logout failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void logoutFailed(String message) {
		Log.e(TAG, "logout failed content：" + message);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(message == null ? "" : message, "");
		}
	}

	public static UserAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	/**
	 * Holder idiom: the JVM creates the instance once, on first use, without explicit locking.
	 */
	private static class AdapterHolder {
		private static UserAdapter adapter = new UserAdapter();
	}
}
