/*
 * Lists the calls a game makes into the SDK: setup and protocol settings, Activity lifecycle
 * forwarding, login and logout, real-name certification, payment, role upload, OAID lookup, WeChat
 * binding and exit. Results come back through the On*Callback interfaces that are passed in or
 * registered.
 */
package com.melvilia.gamesdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Public face of the game SDK; the game reaches it through DyApiImpl2.getInstance().
 */
public interface IDyApi {

    String getSdkVersion();

    void setScreenOrientation(int screenOrientation);

    int getScreenOrientation();

    /**
     * One overload takes the callback directly. The other takes an isAgeGate flag instead of a
     * callback.
     */
    void login(Activity activity, OnLoginCallback onLoginCallback);

    void login(Activity activity, boolean isAgeGate);

    @Deprecated
    void setIsShowFloatBall(boolean isShowFloatBall);

    boolean isSubmitUserProtocol();

    void init(Application context);

    void init(Application context, boolean initOaid);

    /**
     * Lifecycle hooks, one for each Activity callback of the same name.
     */
    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void loginWithWeiXin(Activity activity);

    void onFinish(Activity activity);

    void exist(Activity activity, OnExitCallback onExitCallback);

    void getCertificationInfo(Activity activity, OnCertificationCallback onCertificationCallback);

    void getOAID(Context context, OnOAIDCallback onOAIDCallback);

    /**
     * dyPayInfo's amount is in fen. The outcome arrives as onPaySuccess with a DyPayResult, or as
     * onPayFailure with a code and message.
     */
    void pay(Activity activity, DyPayInfo dyPayInfo, OnPayCallback onPayCallback);

    void uploadRoleInfo(Context context, DyRoleInfo roleInfo);

    void saveOrUpdate(Context context, String userId, String username, String uAccount, String loginToken);

    void setIsShowVerifyRealName(boolean isShowVerifyRealName);

    void setLoginCallback(OnLoginCallback onLoginCallback);

    void setOnLoginCallback(OnLoginCallback loginCallback);

    void setOAID(Context context, String OAID);

    void setPrivateProtocol(String privateProtocol);

    void setSelfCustomType(int customType);

    void setServiceProtocol(String serviceProtocol);

    void setShowMelviLiaLogo(boolean isShowMelviLiaLogo);

    void setUseSDKAntiAddiction(boolean isUseSDKAntiAddiction);

    void loginOut();

    void bindWeiXin(Context context, OnBindWeiXinCallback onBindWeiXinCallback);

    void checkBindWeiXin(Context context, OnCheckBindWxCallback onCheckBindWxCallback);

    void setWeiXin(String weiXinAppId, String weiXinAppKey);

    void showCertificationDialog(Activity activity, OnCertificationCallback callback);

    void submitUserProtocol(boolean submit);
}
