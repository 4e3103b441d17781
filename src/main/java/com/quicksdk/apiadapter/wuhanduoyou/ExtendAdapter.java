/*
 * Exposes one extended function, code 105, which asks DyApiImpl2 for the user's real-name
 * certification and reports the outcome. callFunction, callFunctionWithParams and
 * callFunctionWithParamsCallBack all route 105 to getVerifiedInfo, and only the last passes a
 * caller callback. Other codes are logged and ignored. Both certification outcomes build the same
 * JSON shape (uid, age, realName, resumeGame, other), hand it to the callback through onSuccess,
 * and copy the result into the UserInfo held by UserAdapter.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.app.Activity;
import android.util.Log;

import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.melvilia.gamesdk.openapi.OnCertificationCallback;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {

	/**
	 * Copied once when the singleton is built, so it holds whatever ActivityAdapter.tag was at
	 * that moment.
	 */
	private final String tag = ActivityAdapter.tag;

	private int ageChannel;

	private boolean adultChannel;

	private static class AdapterHolder {
		private static ExtendAdapter adapter = new ExtendAdapter();
	}

	public static ExtendAdapter getInstance() {
		return AdapterHolder.adapter;
	}


	public void setAdultChannel(boolean adultChannel) {
		this.adultChannel = adultChannel;
		Log.d(tag,"adultChannel======="+adultChannel);
	}


	public void setAgeChannel(int ageChannel) {
		this.ageChannel = ageChannel;
		Log.d(tag,"ageChannel======="+ageChannel);
	}


	@Override
	public String callFunction(Activity activity, int funcType) {
		Log.d(tag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + funcType);

		//实名认证功能
		if(funcType==105){
			getVerifiedInfo(activity,null);
		}
		// Returns an empty string for every code, including 105, whose result arrives later
		// through the certification callback.
		return "";
	}

	@Override
	public boolean isFunctionSupported(int funcType) {
		Log.d(tag, "isSupportedFunc&&&&&&&&&&&&&&&&funcType===" + funcType);
		// Only 105 is reported as supported, which matches the only code the call methods act on.
		if (funcType == 105) {
			return true;
		}
		return false;

	}

	/**
	 *获得实名认证信息
	 */
	private void getVerifiedInfo(final Activity activity, final BaseCallBack baseCallBack) {

		DyApiImpl2.getInstance().getCertificationInfo(activity, new OnCertificationCallback() {

			/**
			 * 认证成功
			 * @param isCert 0：用户未完成认证，1：用户完成认证
			 * @param age 防沉迷生效的年龄
			 */
			@Override
			public void onCertificationSuccess(int isCert, int age) {
				Log.d(tag,"onCertificationSuccess========isCert=="+isCert+"&&age=="+age);
				boolean realName;
				// resumeGame is always true here, so the game is never told to stop.
				boolean allowBuy = true;
				if(isCert ==1){
					realName =true;
				}else{
					realName =false;
				}
				JSONObject callbackJson = new JSONObject();
				try {
					callbackJson.put("uid",UserAdapter.getInstance().getUserInfo(activity).getUID());
					callbackJson.put("age",age);
					callbackJson.put("realName",realName);
					callbackJson.put("resumeGame",allowBuy);
					callbackJson.put("other","");
				} catch (JSONException e) {
				}
				String json = callbackJson.toString();
				Log.d(tag,json);
				// The callback is null when reached through callFunction or
				// callFunctionWithParams, so the result then only reaches UserInfo and the log.
				if(baseCallBack != null){
					baseCallBack.onSuccess(callbackJson);
				}
				UserAdapter.getInstance().getUserInfo(activity).setRealName(realName? "1":"0");
				// Age is stored in two buckets: 18 or more becomes "18" and anything lower becomes
				// "0". For example, 17 gives "0" and 25 gives "18".
				UserAdapter.getInstance().getUserInfo(activity).setAge(age>=18? "18":"0");
			}

			/**
			 * 认证失败
			 */
			@Override
			public void onCertificationFailure(String code, String message) {
				Log.d(tag,"onCertificationFailure========code=="+code+"&&message=="+message);
				boolean realName =false;
				boolean allowBuy = true;//默认都能继续游戏
				// -1 marks an unknown age. It falls in the under-18 bucket below, so userInfo gets
				// age "0".
				int ageNum = -1;
				// Before login there is no user, and the uid is left empty.
				UserInfo userInfo = UserAdapter.getInstance().getUserInfo(activity);
				JSONObject resultObject = new JSONObject();
				try {
					resultObject.put("uid", userInfo == null ? "" : userInfo.getUID());
					resultObject.put("age",ageNum);
					resultObject.put("realName",realName);
					resultObject.put("resumeGame",allowBuy);
					resultObject.put("other","");
				} catch (JSONException e) {
				}
				String json = resultObject.toString();
				Log.d(tag,json);
				if(baseCallBack != null){
					// A failure is still delivered through onSuccess, with realName false and age
					// -1, so callers tell the outcomes apart by the JSON contents.
					baseCallBack.onSuccess(resultObject);
				}
				if (userInfo != null) {
					userInfo.setRealName(realName? "1":"0");
					userInfo.setAge(ageNum>=18? "18":"0");
				}
				// Forwards the failure to plugin code 10086 together with the UserInfo, which may
				// be null before login.
				Extend.getInstance().callPlugin(activity, 10086, userInfo);
			}
		});

	}

	@Override
	public void callFunctionWithParams(Activity activity, int funcType,Object... args) {
		Log.d(tag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		//实名认证功能
		if(funcType==105){
			getVerifiedInfo(activity,null);
		}
	}

	@Override
	public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack baseCallBack,Object... args) {
		Log.d(tag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		//实名认证功能
		if(funcType==105){
			getVerifiedInfo(activity,baseCallBack);
		}

	}
}
