/*
 * Implements the game SDK's public API as one shared instance that ties together setup,
 * user-protocol consent, login, real-name and anti-addiction checks, payment, role reporting,
 * WeChat binding and a floating icon. init stores the application context, registers lifecycle
 * hooks and runs the consent-gated startup, and onCreate records the activity that later dialogs,
 * the float icon and logout draw on. Login starts in LoginRunnable, which may wait on the protocol
 * screen before startLoginFlow. Results reach handleLoginResult on the main thread through
 * postLoginResult, which tells the game and then runs the privacy, certification, member-init and
 * poster chain. pay stores an OnPayCallback that fetchPayInfo and the notify methods later report
 * to.
 */
package com.melvilia.gamesdk.pro.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.dyhelper.open.DyAdHelper;
import com.melvilia.dyhelper.open.DyAdRoleInfo;
import com.melvilia.gamesdk.common.utils.AgeGateHelper;
import com.melvilia.gamesdk.common.utils.AppInitializer;
import com.melvilia.gamesdk.common.utils.AppLifecycleInit;
import com.melvilia.gamesdk.common.utils.AppMetaUtils;
import com.melvilia.gamesdk.common.utils.BackgroundTaskManager;
import com.melvilia.gamesdk.common.utils.DialogUtils;
import com.melvilia.gamesdk.common.utils.DimenUtils;
import com.melvilia.gamesdk.common.utils.LoadingDialogUtils;
import com.melvilia.gamesdk.common.utils.ResourceUtils;
import com.melvilia.gamesdk.common.utils.ResponseParser;
import com.melvilia.gamesdk.common.utils.SdkCoreInitializer;
import com.melvilia.gamesdk.common.utils.SpUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils;
import com.melvilia.gamesdk.common.view.floatwindow.FloatWindow;
import com.melvilia.gamesdk.common.view.floatwindow.Util;
import com.melvilia.gamesdk.common.view.floatwindow.ViewStateListener;
import com.melvilia.gamesdk.openapi.DyLoginResult;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.DyPayResult;
import com.melvilia.gamesdk.openapi.DyRoleInfo;
import com.melvilia.gamesdk.openapi.DyWeiXinResult;
import com.melvilia.gamesdk.openapi.IDyApi;
import com.melvilia.gamesdk.openapi.OnBindWeiXinCallback;
import com.melvilia.gamesdk.openapi.OnCertificationCallback;
import com.melvilia.gamesdk.openapi.OnCheckBindWxCallback;
import com.melvilia.gamesdk.openapi.OnExitCallback;
import com.melvilia.gamesdk.openapi.OnLoginCallback;
import com.melvilia.gamesdk.openapi.OnOAIDCallback;
import com.melvilia.gamesdk.openapi.OnPayCallback;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.pro.api.SdkApiClient;
import com.melvilia.gamesdk.pro.bootstrap.SdkBootstrap;
import com.melvilia.gamesdk.pro.cache.UserInfoDao;
import com.melvilia.gamesdk.pro.config.SdkConfigKeys;
import com.melvilia.gamesdk.pro.device.DeviceInfoReporter;
import com.melvilia.gamesdk.pro.dialog.PrivacyDialog;
import com.melvilia.gamesdk.pro.dialog.RealNameDialog;
import com.melvilia.gamesdk.pro.login2.MobLoginHelper;
import com.melvilia.gamesdk.pro.login2.SelfLoginVerifyCodeDialog;
import com.melvilia.gamesdk.pro.message.RedPacketNotifier;
import com.melvilia.gamesdk.pro.message.UnreadCountFetcher;
import com.melvilia.gamesdk.pro.model.LoginInfo;
import com.melvilia.gamesdk.pro.model.UserInfo2;
import com.melvilia.gamesdk.pro.model.VipGear;
import com.melvilia.gamesdk.pro.module.SdkModuleInit;
import com.melvilia.gamesdk.pro.http.ErrorParser;
import com.melvilia.gamesdk.pro.net.EventLogger;
import com.melvilia.gamesdk.pro.net.NetworkInitializer;
import com.melvilia.gamesdk.pro.http.ResponseCallback;
import com.melvilia.gamesdk.pro.notice.MinorNoticeDialog;
import com.melvilia.gamesdk.pro.order.PayOrder;
import com.melvilia.gamesdk.pro.page.AccountPageLauncher;
import com.melvilia.gamesdk.pro.page.LoginPageLauncher;
import com.melvilia.gamesdk.pro.pay.LandscapePayDialog;
import com.melvilia.gamesdk.pro.pay.PayDialog;
import com.melvilia.gamesdk.pro.api.PayRequester;
import com.melvilia.gamesdk.pro.privacy.PrivacyStateManager;
import com.melvilia.gamesdk.pro.tracker.ActivityTracker;
import com.melvilia.gamesdk.pro.weixin.WeiXinAuthInfo;
import com.melvilia.gamesdk.pro.weixin.WeiXinAuthManager;
import com.melvilia.gamesdk.u.other.PosterDialog;
import com.melvilia.gamesdk.u.other.UserProtocolActivity;
import com.melvilia.mobhelper.openapi.DyMobApi;
import com.melvilia.oaid.api.DeviceID;
import com.melvilia.oaid.api.IGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DyApiImpl2 implements IDyApi {
    /**
     * Defaults to true; changed by setUseSDKAntiAddiction and read back through
     * isUseAntiAddiction.
     */
    private boolean useAntiAddiction = true; //true用、false不用
    /**
     * Stored and returned as is by setPendingLoginResponse and getPendingLoginResponse.
     */
    private String pendingLoginResponse;
    /**
     * One slot for the game's login listener: setLoginCallback and setOnLoginCallback both
     * overwrite it, and handleLoginResult and logout report to whatever is set at that moment,
     * skipping the call when it is null.
     */
    private OnLoginCallback loginCallback;
    /**
     * Replaced on each pay call, so fetchPayInfo errors and notifyPaySuccess or notifyPayFailure
     * report to the listener of the most recent payment.
     */
    private OnPayCallback payCallback;
    /**
     * Empty until setWeiXin or the manifest lookup in getWeiXinAppId fills it; the getters treat
     * an empty string as not yet loaded.
     */
    private String weiXinAppId = "";
    private String weiXinAppKey = "";
    /**
     * Set only in onCreate and never cleared here; certification, dialogs, the float icon and
     * logout all use it, so onCreate must have run before them.
     */
    private Activity currentActivity;//当前activity
    /**
     * Whether the activity passed to the last onCreate had FLAG_FULLSCREEN in its window flags.
     */
    private boolean fullScreen;
    /**
     * Updated by the lifecycle hook for every created activity, unlike currentActivity, which only
     * onCreate sets.
     */
    private Activity lastCreatedActivity;
    /**
     * Stored for getScreenOrientation; the float icon code here does not read it.
     */
    private int screenOrientation;//用户导向
    String extraText = "";
    private static DyApiImpl2 instance;
    private Context appContext;
    private String cachedText = "";
    /**
     * Set true whenever the float icon is hidden, destroyed or fails to show; the shake listener
     * from onCreate clears it and asks for the icon again, so a shake only brings back an icon
     * that was taken down.
     */
    private boolean pendingFloatRefresh = false;//是否悬浮刷新
    /**
     * Cached consent flag; true once the user agreed, mirrored in preferences under
     * agree_user_protocol.
     */
    private boolean protocolAgreed = false;
    /**
     * toString text of the last role map sent, used by uploadRoleInfo to skip repeated server
     * uploads of an unchanged role.
     */
    private String lastRoleInfo;
    private boolean showMelviLiaLogo = true;
    /**
     * When false, non-adult accounts skip the real-name dialogs in runAntiAddictionCheck.
     */
    private boolean showVerifyRealName = true;
    /**
     * 0 selects the SDK's own account pages, the protocol gate and the float icon after login;
     * other values take the mob or verify-code path in startLoginFlow, and the value 1 also
     * switches runAntiAddictionCheck to the login2 real-name dialog.
     */
    int customType = 0;//自定义登录类型
    private String privateProtocol = ""; //用户隐私协议对象
    private String serviceProtocol = "";//用户服务协议对象
    /**
     * Notice shown in an exit-type MinorNoticeDialog when certification finishes and LoginInfo
     * does not report an adult.
     */
    private final String minorNotice = "您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，此时段本游戏将无法为未成年人用户提供任何形式的游戏服务。";

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private DyApiImpl2() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DyApiImpl2 getInstance() {
        if (instance == null)
            instance = new DyApiImpl2();
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Context getAppContext() {
        return appContext;
    }

    public Activity getLastCreatedActivity() {
        return lastCreatedActivity;
    }

    /**
     * The one action to run after the protocol screen; LoginRunnable and loginWithWeiXin set it
     * just before starting UserProtocolActivity, each call replacing the previous one.
     */
    private AfterProtocolCallback afterProtocolCallback;

    public AfterProtocolCallback getAfterProtocolCallback() {
        return afterProtocolCallback;
    }

    @Override
    public String getSdkVersion() {
        return "7.0.0";
    }

    /**
     * Tears down the float icon and, when logged in, queues it to be rebuilt one second later; the
     * new value is stored after queueing, which does not matter because the queued message never
     * reads it.
     */
    @Override
    public void setScreenOrientation(int screenOrientation) {
        destroyFloatWindow();
        showFloatIconDelayed(currentActivity);
        this.screenOrientation = screenOrientation;
    }

    @Override
    public int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * Stores the callback first so the result of this login reaches it, and always passes true so
     * the age gate is checked.
     */
    @Override
    public void login(final Activity activity, final OnLoginCallback onLoginCallback) {
        setLoginCallback(onLoginCallback);
        login(activity, true);
    }


    /**
     * Posts LoginRunnable to the activity's UI thread, so this may be called from any thread;
     * isAgeGate travels through to startLoginFlow.
     */
    @Override
    public void login(final Activity activity, boolean isAgeGate) {
        activity.runOnUiThread(new LoginRunnable(this, activity, isAgeGate));
    }

    @Override
    @Deprecated
    public void setIsShowFloatBall(boolean isShowFloatBall) {

    }

    /**
     * Standard real-name path: RealNameDialog in MODE_TWO, then on success adulthood is read from
     * LoginInfo rather than the age argument. Minors get the exit-type notice, adults continue to
     * checkMemberInit, and a failure ends the chain without any further step.
     */
    private void startCertification() {
        RealNameDialog.show(currentActivity, RealNameDialog.MODE_TWO, new OnCertificationCallback() {
            @Override
            public void onCertificationSuccess(int type, int age) {
                if (!LoginInfo.getInstance().isAdult()) {
                    MinorNoticeDialog.show(currentActivity, MinorNoticeDialog.TYPE_EXIT, minorNotice);
                } else {
                    checkMemberInit();
                }
            }

            @Override
            public void onCertificationFailure(String code, String msg) {

            }
        });
    }

    /**
     * Used when customType is 1; shows the login2 RealNameDialog and, unlike startCertification,
     * does not continue to member init for adults.
     */
    private void startRealNameCertification() {
        com.melvilia.gamesdk.pro.login2.RealNameDialog.show(getCurrentActivity(), new OnCertificationCallback() {
            @Override
            public void onCertificationSuccess(int type, int age) {
                if (!LoginInfo.getInstance().isAdult()) {
                    MinorNoticeDialog.show(currentActivity, MinorNoticeDialog.TYPE_EXIT, minorNotice);
                }
            }

            @Override
            public void onCertificationFailure(String code, String msg) {

            }
        });
    }

    /**
     * Called from handleLoginResult when the privacy check reports false. Returns early without a
     * live activity because every following step shows a dialog on currentActivity.
     */
    private void runAntiAddictionCheck() {
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }

        // With customType 1 only a non-adult with the real-name prompt on sees a dialog; everyone
        // else stops here with no member init.
        if(customType == 1) {
            if (!LoginInfo.getInstance().isAdult() && showVerifyRealName) {
                startRealNameCertification();
            }
            return;
        }

        // Other types: a non-adult with the prompt on must pass certification first; everyone
        // else, including a non-adult with the prompt turned off, goes straight to member init.
        if (!LoginInfo.getInstance().isAdult() && showVerifyRealName) {
            startCertification();
        } else {
            checkMemberInit();
        }
    }

    /**
     * Asks the server for member-init settings and stores mobile_bind_dialog in LoginInfo. The
     * poster is shown after this step: right away when the value is 0 or missing, or only once
     * PrivacyDialog is dismissed when it is above 0. A failed response or a network error ends the
     * chain with nothing shown.
     */
    private void checkMemberInit() {
        new SdkApiClient().memberInit(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.i("json", "memberInit =" + response);
                if (ResponseParser.isSuccess(response)) {
                    JSONObject jsonObject = ResponseParser.getData(response);
                    // optInt gives 0 for a missing field, which takes the no-dialog branch below.
                    int mobileBindDialog = jsonObject.optInt("mobile_bind_dialog");
                    LoginInfo.getInstance().setMobileBindDialog(mobileBindDialog);
                    if (mobileBindDialog > 0) {
                        PrivacyDialog.show(currentActivity, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                DyApiImpl2.this.showPosterDialog();
                            }
                        });
                    } else {
                        DyApiImpl2.this.showPosterDialog();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isNetworkError) {

            }
        });
    }

    /**
     * Asks for the current poster and shows it on currentActivity only when poster_url is
     * non-empty; jump_url is passed through unchanged and may be empty.
     */
    public void showPosterDialog() {
        new SdkApiClient().getPoster(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (ResponseParser.isSuccess(response)) {
                        JSONObject jsonObject = ResponseParser.getData(response);
                        String posterUrl = jsonObject.optString("poster_url");
                        String jumpUrl = jsonObject.optString("jump_url");
                        if (!TextUtils.isEmpty(posterUrl)) {
                            PosterDialog posterDialog = new PosterDialog(currentActivity, posterUrl, jumpUrl);
                            DialogUtils.showDialog(currentActivity, posterDialog);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing or showing is printed and swallowed, so a
                    // malformed reply does not break the login chain that called this.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isNetworkError) {
                Log.i("json", "ex = " + ex.toString());
            }
        });
    }

    /**
     * An empty value triggers a manifest meta-data read through appContext on every call until one
     * is found, so init must have run; a value from setWeiXin takes precedence because it is no
     * longer empty.
     */
    public String getWeiXinAppId() {
        if (TextUtils.isEmpty(weiXinAppId)) {
            weiXinAppId = AppMetaUtils.getMetaValue(appContext, SdkConfigKeys.KEY_WEIXIN_APP_ID);
        }
        return weiXinAppId;
    }

    /**
     * Same lazy manifest lookup as getWeiXinAppId, under the app key name.
     */
    public String getWeiXinAppKey() {
        if (TextUtils.isEmpty(weiXinAppKey)) {
            weiXinAppKey = AppMetaUtils.getMetaValue(appContext, SdkConfigKeys.KEY_WEIXIN_APP_KEY);
        }
        return weiXinAppKey;
    }

    /**
     * Reads preferences only while the cached flag is false, so once true it stays true for the
     * process unless submitUserProtocol(false) resets it.
     */
    @Override
    public boolean isSubmitUserProtocol() {
        if (!protocolAgreed) {
            protocolAgreed = SpUtils.getBoolean(appContext, "agree_user_protocol", false);
        }
        return protocolAgreed;
    }

    /**
     * Consent gate for the SDK's services: rereads the stored flag and starts services, privacy
     * modules, device reporting and activity tracking only when it is true. Called from init and
     * again from submitUserProtocol, so agreeing later starts them without a restart.
     */
    private void initAfterProtocol() {
        protocolAgreed = SpUtils.getBoolean(appContext, "agree_user_protocol", false);
        if (protocolAgreed) {
            SdkBootstrap.startServices();
            SdkBootstrap.initPrivacyModules(appContext);
            new DeviceInfoReporter().report();
            ActivityTracker.init(appContext);
        }
    }

    @Override
    public void init(final Application context) {
        // Shorthand that enables the OAID request.
        init(context, true);
    }

    /**
     * Sets appContext, which the preference, manifest and WeChat lookups use, so it belongs before
     * the other calls. Helper setup runs in a fixed order ending with the ad helper, then the
     * consent-gated startup, the lifecycle hooks, the OAID request and the background task
     * manager.
     */
    @Override
    public void init(Application context, boolean initOaid) {
        appContext = context.getApplicationContext();
        SdkCoreInitializer.getInstance().init();
        SdkModuleInit.init(context);
        NetworkInitializer.init(context);
        AppLifecycleInit.init(context);
        AppInitializer.init(context);
        SdkBootstrap.init(context);
        DyAdHelper.getApi().init(context);
        initAfterProtocol();
        // Keeps lastCreatedActivity current and forwards resume and pause to ActivityTracker for
        // every activity of the app.
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                lastCreatedActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityTracker.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityTracker.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the activity recorded by onCreate tears down the float icon and releases
                // its FloatBallHelper; other activities are ignored, and currentActivity is left
                // set.
                if (currentActivity != null && currentActivity == activity) {
                    destroyFloatWindow();
                    FloatBallHelper.getInstance(activity).release();
                }
            }
        });
        // Passes isInitSdk as true, so on Android Q and later with initOaid set, a fresh OAID is
        // requested even when one is already stored.
        initOaidIfNeeded(context, initOaid, true);
        BackgroundTaskManager.getInstance().start();
    }

    @Override
    public void onCreate(Activity activity) {
        // Every later dialog, the float icon and logout use this activity.
        currentActivity = activity;
        PrivacyStateManager.getInstance().attach(activity);
        EventLogger.log("charge", "" + AppMetaUtils.getChargeState(activity));
        try {
            // Masks the window flags with FLAG_FULLSCREEN; equality means the bit is set. If
            // reading the window fails, fullScreen keeps its previous value.
            fullScreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restores the last saved user's name and account, when the DAO has one, through
        // AppMetaUtils.
        UserInfo2 user = UserInfoDao.getInstance(activity).getLatestUser();
        if (user != null) {
            AppMetaUtils.applyLastUser(activity, user.getUsername(), user.getAccount());
        }

        // The flag is cleared before showFloatIconDelayed checks login, so a shake while logged
        // out uses up the pending refresh without showing anything.
        FloatBallHelper.getInstance(activity).registerShake(activity, new FloatBallHelper.OnShakeListener() {
            @Override
            public void onShake() {
                if (pendingFloatRefresh) {
                    pendingFloatRefresh = false;
                    showFloatIconDelayed(activity);
                }
            }
        });
        DyAdHelper.getApi().onCreate(activity);
    }


    @Override
    public void onDestroy(Activity activity) {
        destroyFloatWindow();
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    /**
     * Stops with a toast when no WeChat app id is known, then resets login state before
     * authorizing.
     */
    @Override
    public void loginWithWeiXin(final Activity activity) {
        if (TextUtils.isEmpty(getWeiXinAppId())) {
            ToastUtils.show("微信appId为空");
            return;
        }
        LoginInfo.getInstance().prepareLogin();
        // With customType 0 and no stored consent, authorization waits for the protocol screen and
        // then runs whatever the agreed value is; otherwise it starts at once. Consent is read
        // through getCurrentActivity as the context.
        if (customType == 0 && !SpUtils.getBoolean(getCurrentActivity(), "agree_user_protocol", false)) {
            setAfterProtocolCallback(new AfterProtocolCallback() {
                @Override
                public void onProtocolResult(boolean passed) {
                    requestLoginAuth(activity);
                }
            });
            UserProtocolActivity.start(activity);
        } else {
            requestLoginAuth(activity);
        }
    }

    @Override
    public void onFinish(Activity activity) {
        // Same float teardown as onDestroy, plus the ad helper's destroy hook.
        destroyFloatWindow();
        DyAdHelper.getApi().onDestroy(activity);
    }

    /**
     * Shows a confirm dialog on the UI thread; confirming tears down the float icon and logs the
     * exit before reporting true, while the other button reports false.
     */
    @Override
    public void exist(final Activity activity, final OnExitCallback onExitCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showDialog(activity, "是否退出游戏", "退出游戏", "再玩一会", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        destroyFloatWindow();
                        EventLogger.onExit();
                        if (onExitCallback != null)
                            onExitCallback.onExitCallback(true);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onExitCallback != null)
                            onExitCallback.onExitCallback(false);
                    }
                });
            }
        });
    }

    /**
     * Reports code -1 when not logged in and makes no request.
     */
    @Override
    public void getCertificationInfo(Activity activity, final OnCertificationCallback onCertificationCallback) {
        if (!LoginInfo.getInstance().isLogin()) {
            if (onCertificationCallback != null) {
                onCertificationCallback.onCertificationFailure("-1", "没有登录");
            }
            return;
        }
        new SdkApiClient().getCertificationInfo(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (onCertificationCallback != null) {
                    // The response is parsed only when a callback was given, so with a null
                    // callback LoginInfo's certif and age are not updated; missing fields become 0
                    // through optInt.
                    if (ResponseParser.isSuccess(response)) {
                        JSONObject data = ResponseParser.getData(response);
                        int sign = data.optInt("certif");
                        int age = data.optInt("age");
                        LoginInfo.getInstance().setCertif(sign);
                        LoginInfo.getInstance().setAge(age);
                        onCertificationCallback.onCertificationSuccess(sign, age);
                    } else {
                        onCertificationCallback.onCertificationFailure(ResponseParser.getCode(response), ResponseParser.getMessage(response));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isNetworkError) {
                if (onCertificationCallback != null)
                    onCertificationCallback.onCertificationFailure(ErrorParser.getCode(ex), ErrorParser.getMessage(ex));
            }
        });
    }

    /**
     * Below Android Q the callback gets an empty string at once. On Q and later the answer arrives
     * asynchronously, and on error the exception message is passed through the same callback that
     * would carry an OAID.
     */
    @Override
    public void getOAID(final Context context, final OnOAIDCallback onOAIDCallback) {
        //判断是否为android Q以上系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.i("json", "oaid = 获取OAID");
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    Log.i("json", "oaid = " + oaid);
                    if (onOAIDCallback != null) {
                        onOAIDCallback.onOAIDCallback(oaid);
                    }
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    if (onOAIDCallback != null) {
                        onOAIDCallback.onOAIDCallback(error.getMessage());
                    }
                }
            });
        } else {
            if (onOAIDCallback != null) {
                onOAIDCallback.onOAIDCallback("");
            }
        }
    }

    /**
     * Copies the game's payment fields into a new PayOrder on the calling thread, then on the UI
     * thread installs the callback before the request so any earlier pay's callback is replaced
     * first.
     */
    @Override
    public void pay(final Activity activity, final DyPayInfo dyPayInfo, final OnPayCallback onPayCallback) {

        PayOrder payOrder = new PayOrder();
        payOrder.setOrderId(dyPayInfo.getOrderId());
        payOrder.setAmount(dyPayInfo.getAmount());
        payOrder.setGameOrderId(dyPayInfo.getGameOrderId());
        payOrder.setRoleId(dyPayInfo.getRoleId());
        payOrder.setRoleName(dyPayInfo.getRoleName());
        payOrder.setProductId(dyPayInfo.getProductId());
        payOrder.setProductIntro(dyPayInfo.getProductIntro());
        payOrder.setProductName(dyPayInfo.getProductIntro());
        payOrder.setPower(dyPayInfo.getPower());
        payOrder.setVip(dyPayInfo.getVip());
        payOrder.setZoneId(dyPayInfo.getZoneId());
        payOrder.setZoneName(dyPayInfo.getZoneName());
        payOrder.setRoleLevel(dyPayInfo.getRoleLevel());
        payOrder.setTurn(dyPayInfo.getTurn());
        payOrder.setExtra(dyPayInfo.getExtra());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPayCallback(onPayCallback);
                fetchPayInfo(activity, payOrder);
            }
        });
    }

    /**
     * Shows a loading dialog and asks the server for payment options; both result paths dismiss
     * it. A success fills the order and opens a pay dialog, while a failed reply or network error
     * shows a toast and reports to payCallback.
     */
    public void fetchPayInfo(Activity activity, PayOrder order) {
        LoadingDialogUtils.show(activity, "正在加载安全支付");
        new PayRequester().requestPayInfo(order, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialogUtils.dismiss();
                if (ResponseParser.isSuccess(response)) {
                    JSONObject json = ResponseParser.getData(response);
                    order.setDiscountType(json.optInt("pay_type"));
                    order.setWechatEnabled(json.optInt("show_pay_wx"));
                    order.setAlipayEnabled(json.optInt("show_pay_ali"));
                    order.setCouponCount(json.optInt("coupon_nums"));
                    order.setPlatformBalance(json.optString("platform_coins"));
                    order.setSpecialBalance(json.optString("game_special_coins"));
                    order.setDiscountRate(json.optInt("order_discount"));
                    order.setBannerText(json.optString("ali_random"));
                    order.setVipStatus(json.optInt("is_vip"));
                    order.setTotalSaved(json.optDouble("vip_total_discount"));
                    order.setVipDescUrl(json.optString("vip_url"));
                    // The server's order_amount replaces the amount copied from DyPayInfo, so the
                    // dialog shows what the server computed.
                    order.setAmount(json.optInt("order_amount"));
                    // VIP tiers are set only when the array is present and non-empty; otherwise
                    // setVipList is never called for this order.
                    JSONArray vipGearArray = json.optJSONArray("vip_gear");
                    if (vipGearArray != null && vipGearArray.length() > 0) {
                        List<VipGear> vipGearList = new ArrayList<>();
                        for (int i = 0; i < vipGearArray.length(); i++) {
                            JSONObject jsonObject = vipGearArray.optJSONObject(i);
                            VipGear vipGear = new VipGear();
                            vipGear.setPrice(jsonObject.optString("amount"));
                            vipGear.setId(jsonObject.optString("key"));
                            vipGear.setRecommendFlag(jsonObject.optInt("recommend"));
                            vipGear.setName(jsonObject.optString("title"));
                            vipGearList.add(vipGear);
                        }
                        order.setVipList(vipGearList);
                    }

                    // Chooses the dialog by the activity's orientation at the moment the reply
                    // arrives: landscape gets LandscapePayDialog, anything else PayDialog.
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        LandscapePayDialog.start(activity, order);
                    } else {
                        PayDialog.start(activity, order);
                    }
                } else {
                    ToastUtils.show(ResponseParser.getErrorMessage(response));
                    if (payCallback != null) {
                        payCallback.onPayFailure(ResponseParser.getCode(response), ResponseParser.getMessage(response));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isNetworkError) {
                LoadingDialogUtils.dismiss();
                ToastUtils.show(ErrorParser.getErrorMessage(ex));
                if (payCallback != null) {
                    payCallback.onPayFailure(ErrorParser.getCode(ex), ErrorParser.getMessage(ex));
                }
            }
        });
    }

    /**
     * Reflects the window of the activity passed to the most recent onCreate.
     */
    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Ignored before login. Builds a string map for the server and a DyAdRoleInfo for the ad
     * helper; the server upload is skipped when the map's text matches the previous call, but the
     * ad helper gets the role every time. Example: two calls with identical roles send one server
     * request and two ad uploads.
     */
    @Override
    public void uploadRoleInfo(Context context, DyRoleInfo roleInfo) {
        if (!LoginInfo.getInstance().isLogin()) {
            return;
        }
        Map<String, String> roleMap = new HashMap<>();
        roleMap.put("userKey", LoginInfo.getInstance().getUserId());
        roleMap.put("type", roleInfo.getType());
        roleMap.put("zoneId", roleInfo.getZoneId());
        roleMap.put("zoneName", roleInfo.getZoneName());
        roleMap.put("roleId", roleInfo.getRoleId());
        roleMap.put("roleName", roleInfo.getRoleName());
        roleMap.put("professionId", roleInfo.getProfessionId() + "");
        roleMap.put("professionName", roleInfo.getProfession() + "");
        roleMap.put("gender", roleInfo.getGender());
        roleMap.put("roleLevel", roleInfo.getRoleLevel() + "");
        roleMap.put("power", roleInfo.getPower() + "");
        roleMap.put("vip", roleInfo.getVip() + "");
        roleMap.put("balanceId", roleInfo.getBalanceId() + "");
        roleMap.put("balanceName", roleInfo.getBalanceName() + "");
        roleMap.put("balanceNum", roleInfo.getBalanceNum() + "");
        roleMap.put("turn", roleInfo.getTurn() + "");
        roleMap.put("dyUserId", roleInfo.getDyUserId());
        roleMap.put("extra", roleInfo.getExtra());
        // The comparison is on this text, so a change in any field, including extra, counts as a
        // new role.
        String roleText = roleMap.toString();
        Log.i("dysdk", "upload role = " + roleText);
        if (!roleText.equals(lastRoleInfo)) {
            new SdkApiClient().uploadRoleInfo(roleMap);
        }
        // Updated even when the upload was skipped, keeping it equal to the most recent role seen.
        lastRoleInfo = roleText;
        DyAdRoleInfo adRoleInfo = new DyAdRoleInfo();
        adRoleInfo.setGameUserId(LoginInfo.getInstance().getUserId());
        adRoleInfo.setServerId(roleInfo.getZoneId());
        adRoleInfo.setServerName(roleInfo.getZoneName());
        adRoleInfo.setRoleId(roleInfo.getRoleId());
        adRoleInfo.setRoleLevel(roleInfo.getRoleLevel());
        adRoleInfo.setRoleName(roleInfo.getRoleName());
        adRoleInfo.setPower(roleInfo.getPower());
        adRoleInfo.setTurn(roleInfo.getTurn());
        adRoleInfo.setVipLevel(roleInfo.getVip());
        DyAdHelper.getApi().uploadRoleInfo(adRoleInfo);
    }

    public boolean isUseAntiAddiction() {
        return useAntiAddiction;
    }

    public boolean isShowMelviLiaLogo() {
        return showMelviLiaLogo;
    }

    /**
     * Only minor status 1 counts; any other value, including an unset one, is treated as not
     * minor. Decides which float icon images are used.
     */
    public boolean isMinor() {
        return LoginInfo.getInstance().getMinorStatus() == 1;
    }

    /**
     * Writes the username and token to preferences as the last login, the same keys logout blanks,
     * and saves a full user record through UserInfoDao; userId is kept only in that record.
     */
    @Override
    public void saveOrUpdate(final Context context, String userId, String username, String uAccount, String loginToken) {
        SpUtils.putString(context, "last_username", username);
        SpUtils.putString(context, "last_login_token", loginToken);
        UserInfo2 user = new UserInfo2();
        user.setUserId(userId);
        user.setUsername(username);
        user.setAccount(uAccount);
        user.setAccessToken(loginToken);
        UserInfoDao.getInstance(context).saveUser(user);
    }

    public String getPendingLoginResponse() {
        return pendingLoginResponse;
    }

    @Override
    public void setIsShowVerifyRealName(boolean isShowVerifyRealName) {
        this.showVerifyRealName = isShowVerifyRealName;
    }

    /**
     * Same field as setOnLoginCallback; whichever of the two is called last wins.
     */
    @Override
    public void setLoginCallback(OnLoginCallback onLoginCallback) {
        this.loginCallback = onLoginCallback;
    }

    @Override
    public void setOnLoginCallback(OnLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * Only the exact manifest value "1" enables it; any other text or a missing value gives false.
     */
    public boolean isAutoLoginEnabled() {
        return "1".equals(AppMetaUtils.getMetaValue(appContext, SdkConfigKeys.KEY_AUTO_LOGIN));
    }

    /**
     * Stored under "oaid", the key initOaidIfNeeded checks, and forwarded to DyMobApi.
     */
    @Override
    public void setOAID(Context context, String OAID) {
        SpUtils.putString(context, "oaid", OAID);
        DyMobApi.setOAID(context, OAID);
    }

    @Override
    public void setPrivateProtocol(String privateProtocol) {
        this.privateProtocol = privateProtocol;
    }

    @Override
    public void setSelfCustomType(int customType) {
        this.customType = customType;
    }

    @Override
    public void setServiceProtocol(String serviceProtocol) {
        this.serviceProtocol = serviceProtocol;
    }

    public String getPrivateProtocol() {
        return privateProtocol;
    }

    @Override
    public void setShowMelviLiaLogo(boolean isShowMelviLiaLogo) {
        this.showMelviLiaLogo = isShowMelviLiaLogo;
    }

    public int getCustomType() {
        return customType;
    }

    public String getServiceProtocol() {
        return serviceProtocol;
    }

    @Override
    public void setUseSDKAntiAddiction(boolean isUseSDKAntiAddiction) {
        this.useAntiAddiction = isUseSDKAntiAddiction;
    }

    /**
     * Logs out with a null message, which is what onLogOut then receives.
     */
    @Override
    public void loginOut() {
        //退出
        logout(null);
    }

    /**
     * Picks the first login screen for this call.
     */
    public void startLoginFlow(Activity activity, boolean showAgeGate) {
        final String wxAppId = getWeiXinAppId();
        final String mobToken = SdkBootstrap.getMobToken(activity);
        AgeGateHelper ageGateHelper = new AgeGateHelper();

        // When requested and AgeGateHelper says it applies, the age gate replaces the login screen
        // for this call entirely.
        if (showAgeGate && ageGateHelper.shouldShow(activity)) {
            ageGateHelper.show(activity);
            return;
        }

        // With a WeChat app id the account page opens; without one, cached users are restored
        // before the plain login page opens.
        if(customType == 0) {
            if (!TextUtils.isEmpty(wxAppId)) {
                AccountPageLauncher.launch(activity);
            }
            else {
                UserInfoDao.getInstance(activity).restoreFromCache();
                LoginPageLauncher.launch(activity);
            }
        } else {
            Log.i("mob","login =");


            // Custom types use one-tap mob login when a mob token exists, otherwise the
            // verify-code dialog with argument 0.
            if(!TextUtils.isEmpty(mobToken)) {
                MobLoginHelper.startLogin(activity);
            }
            else {
                SelfLoginVerifyCodeDialog.show(activity, 0);
            }
        }

    }

    /**
     * Finishes the current activity when there is one and then ends the process with
     * System.exit(0), so nothing after this runs.
     */
    public void exitApp() {
        Activity activity = this.currentActivity;
        if (activity != null) {
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * Hides the float icon, clears login state, blanks the saved last username and token, clears
     * WeChat auth and then tells the game. Relies on currentActivity being set, since
     * hideFloatWindow posts to it and the preference writes use it.
     */
    public void logout(String loginMessage) {
        //取消悬浮球
        hideFloatWindow(currentActivity);
        LoginInfo.getInstance().clear();
        SpUtils.putString(currentActivity, "last_username", "");
        SpUtils.putString(currentActivity, "last_login_token", "");
        WeiXinAuthManager.getInstance().clear(currentActivity);
        if (loginCallback != null) {
            loginCallback.onLogOut(loginMessage);
        }
    }

    /**
     * Hides rather than destroys the icon, on the activity's UI thread, and marks it for a shake
     * to bring back.
     */
    private void hideFloatWindow(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    pendingFloatRefresh = true;
                    if (FloatWindow.get() != null) {
                        FloatWindow.get().hide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Marks the icon for a shake to restore, then destroys it when one exists and an activity is
     * recorded; otherwise it only cancels a queued show message so a delayed show cannot appear
     * afterwards.
     */
    private void destroyFloatWindow() {
        try {
            pendingFloatRefresh = true;
            if (FloatWindow.get() != null && currentActivity != null) {
                FloatWindow.destroy();
            }
            else {
                floatHandler.removeMessages(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 消息 1：在当前 Activity 上显示悬浮球
    private final Handler floatHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 1 is handled; any other code falls through to return false.
            if (msg.what == 1) {
                // Without a live activity the show is abandoned and pendingFloatRefresh is set so
                // a later shake can try again.
                if (currentActivity != null && !currentActivity.isFinishing()) {
                    try {
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The layout and its views are looked up by resource name at run
                                // time through ResourceUtils.
                                View floatView = currentActivity.getLayoutInflater().inflate(ResourceUtils.getLayoutId(currentActivity, "dy_floating_icon_layout"), null);
                                TextView unreadTextView = floatView.findViewById(ResourceUtils.getId(currentActivity, "red_tv"));
                                ImageView icon                  = floatView.findViewById(ResourceUtils.getId(currentActivity, "float_icon"));
                                // Captured once when the icon is built and used by
                                // onPositionUpdate for the right-edge test.
                                int screenWidth             = Util.getScreenWidth(currentActivity);
                                // Builds a 45 dp square floating window that shows when the app is
                                // on the desktop, listens for moves and position changes, then
                                // shows it on currentActivity.
                                FloatWindow.with(currentActivity)
                                        .setView(floatView)
                                        .setWidth(DimenUtils.dp2px(45.0f))
                                        .setHeight(DimenUtils.dp2px(45.0f))
                                        .setX(0, 0.2f)
                                        .setY(1, 0.3f)
                                        .setMoveType(3, 50, 50)
                                        .setMoveStyle(500L, new BounceInterpolator())
                                        .setDesktopShow(true)
                                        .build()
                                        .setViewStateListener(new ViewStateListener() {
                                            @Override
                                            public void onPositionUpdate(int x, int y) {
                                                // Only for minor accounts the red icon follows the
                                                // edge: x at or below 0 uses the left image with tag
                                                // 2, x at or past screenWidth minus the icon width
                                                // the right image with tag 3, anything between the
                                                // centre image with tag 1. Example: on a 1080 px
                                                // screen where 45 dp is 135 px, x of 945 or more
                                                // selects the right image.
                                                if (isMinor()) {
                                                    final int iconState = (int) icon.getTag();
                                                    // The tag holds the current image state so the
                                                    // drawable is replaced only when the state changes.
                                                    if (x <= 0) {
                                                        if (iconState != 2) {
                                                            icon.setTag(2);
                                                            icon.setImageResource(ResourceUtils.getDrawableId(currentActivity, "dy_sdk_float_red_left_icon"));
                                                        }
                                                    } else if (x >= (screenWidth - DimenUtils.dp2px(45.0f))) {
                                                        if (iconState != 3) {
                                                            icon.setTag(3);
                                                            icon.setImageResource(ResourceUtils.getDrawableId(currentActivity, "dy_sdk_float_red_right_icon"));
                                                        }
                                                    } else {
                                                        if (iconState != 1) {
                                                            icon.setTag(1);
                                                            icon.setImageResource(ResourceUtils.getDrawableId(currentActivity, "dy_sdk_float_red_icon"));
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onShow() {

                                            }

                                            @Override
                                            public void onHide() {

                                            }

                                            @Override
                                            public void onDismiss() {

                                            }

                                            @Override
                                            public void onMoveAnimStart() {

                                            }

                                            @Override
                                            public void onMoveAnimEnd() {

                                            }

                                            @Override
                                            public void onBackToDesktop() {

                                            }

                                            // Each move shows the delete area; reaching it
                                            // destroys the icon at once, hides the area and shows
                                            // a dialog saying a shake or a new login brings the
                                            // icon back, which works because destroyFloatWindow
                                            // sets pendingFloatRefresh.
                                            @Override
                                            public void onMove(int x, int y) {
                                                FloatBallHelper.getInstance(currentActivity).showDeleteArea();
                                                if (FloatBallHelper.getInstance(currentActivity).isInDeleteArea(x, y)) {
                                                    destroyFloatWindow();
                                                    FloatBallHelper.getInstance(currentActivity).hideDeleteArea();
                                                    DialogUtils.showDialog(currentActivity, "拿起手机摇一摇或者重新登录，即可重新展示悬浮球", "知道了", null, null, null);
                                                }
                                            }

                                            @Override
                                            public void onMoveUp() {
                                                FloatBallHelper.getInstance(currentActivity).hideDeleteArea();
                                            }
                                        })
                                        .show(currentActivity);
                                // Logged-in users open RedPacketNotifier with 1; otherwise the
                                // login page opens.
                                floatView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (LoginInfo.getInstance().isLogin()) {
                                            RedPacketNotifier.open(1);
                                        } else {
                                            LoginPageLauncher.launch(currentActivity);
                                        }
                                    }
                                });
                                // Minors start on the red centre image with tag 1, matching
                                // onPositionUpdate's states; others get the normal image with tag
                                // 0 and an unread-count request that shows the red dot only for a
                                // count above 0.
                                if (isMinor()) {
                                    icon.setTag(1);
                                    icon.setImageResource(ResourceUtils.getDrawableId(currentActivity, "dy_sdk_float_red_icon"));
                                } else {
                                    icon.setTag(0);
                                    icon.setImageResource(ResourceUtils.getDrawableId(currentActivity, "dy_sdk_float_icon"));
                                    new UnreadCountFetcher()
                                            .fetch(new UnreadCountFetcher.Callback() {
                                                @Override
                                                public void onResult(int count) {
                                                    try {
                                                        if (count > 0) {
                                                            unreadTextView.setVisibility(View.VISIBLE);
                                                        } else {
                                                            unreadTextView.setVisibility(View.GONE);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failure while posting the build also marks the icon for a shake to
                        // retry.
                        pendingFloatRefresh = true;
                        e.printStackTrace();
                    }
                } else {
                    pendingFloatRefresh = true;
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, which for a plain
            // Handler does nothing.
            return false;


        }
    });

    /**
     * Only when logged in, queues message 1 for one second later; the handler then shows the icon
     * on whatever currentActivity is at that time.
     */
    private void showFloatIconDelayed(final Activity activity) {
        if (LoginInfo.getInstance().isLogin()) {
            floatHandler.sendEmptyMessageDelayed(1, 1_000);
        }
    }

    /**
     * Asks the OAID library for an id and keeps only a non-empty result, passing it to setOAID so
     * it is stored and forwarded; errors are logged only.
     */
    public void requestOaidFromThirdParty(final Context context) {
        try {
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    Log.i("json", "oaid third = " + oaid);
                    // An empty result is dropped so a stored OAID is not overwritten with nothing.
                    if (TextUtils.isEmpty(oaid)) {
                        return;
                    }
                    setOAID(context, oaid);
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    Log.i("json", "oaid third error = " + error.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setPendingLoginResponse(String pendingLoginResponse) {
        this.pendingLoginResponse = pendingLoginResponse;
    }

    public void setPayCallback(OnPayCallback onPayCallback) {
        this.payCallback = onPayCallback;
    }

    /**
     * Tells the game when a pay callback is set and then asks the ad helper for its award
     * regardless of whether a callback exists.
     */
    public void notifyPaySuccess(PAY_TYPE payType, String orderNum) {
        DyPayResult dyPayResult = new DyPayResult();
        dyPayResult.setPayType(payType);
        dyPayResult.setOrderNum(orderNum);
        if (payCallback != null) {
            payCallback.onPaySuccess(dyPayResult);
        }
        DyAdHelper.getApi().getAward();
    }

    public void notifyPayFailure(String code, String msg) {
        if (payCallback != null) {
            payCallback.onPayFailure(code, msg);
        }
    }

    /**
     * Builds a reply with code -1 and a login-cancelled message and routes it through
     * postLoginResult like a server reply, so the game hears of it through handleLoginResult.
     */
    public void notifyLoginCancelled() {
        try {
            JSONObject json = new JSONObject();
            json.put("code", "-1");
            json.put("message", "登录取消");
            postLoginResult(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires Android Q or later and getOaid; then requests an OAID when none is stored or
     * isInitSdk is true. Example: init passes isInitSdk true, so with initOaid true on Android 10
     * a request is made even when one is stored, while with initOaid false nothing is requested.
     */
    private void initOaidIfNeeded(Context context, boolean getOaid, boolean isInitSdk) {
        //判断是否为android Q以上系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && getOaid) {
            if (TextUtils.isEmpty(SpUtils.getString(context, "oaid", "")) || isInitSdk) {
                requestOaidFromThirdParty(context);
            }
        }
    }

    /**
     * Successful WeChat authorization continues to the SDK's own login; a failure shows the code
     * and message, so code 5 with message x reads "(5)x", and reports a JSON reply with that code
     * through postLoginResult.
     */
    private void requestLoginAuth(final Activity activity) {
        WeiXinAuthManager.getInstance().authorizeForLogin(activity, new WeiXinAuthManager.WeiXinAuthListener() {
            @Override
            public void onAuthSuccess(WeiXinAuthInfo weiXinAuthInfo) {
                loginWithAuthInfo(weiXinAuthInfo);
            }

            @Override
            public void onAuthFailure(int code, String errorMsg) {
                try {
                    DialogUtils.showDialog(activity, String.format("(%d)%s", code, errorMsg), "我知道了", null, null, null);
                    JSONObject json = new JSONObject();
                    json.put("code", code);
                    json.put("message", errorMsg);
                    postLoginResult(json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * floatHandler runs on the main looper, so login results reach the game on the main thread
     * whatever thread produced them.
     */
    public void postLoginResult(final String msg) {
        floatHandler.post(new Runnable() {
            @Override
            public void run() {
                handleLoginResult(msg);
            }
        });
    }

    /**
     * The body only decides success or failure; the result given to the game is read from
     * LoginInfo, so the session must already be stored there, as loginWithAuthInfo does before
     * posting. Failures pass the server's code and message, and an exception reports -2 with its
     * message.
     */
    public void handleLoginResult(String responseBody) {
        try {
            if (ResponseParser.isSuccess(responseBody)) {

                DyLoginResult loginResult = new DyLoginResult();
                loginResult.setToken(LoginInfo.getInstance().getToken());
                loginResult.setUserId(LoginInfo.getInstance().getUserId());
                loginResult.setUsername(AppMetaUtils.formatUsername(LoginInfo.getInstance().getUsername()));
                loginResult.setIsCert(LoginInfo.getInstance().getIsCert());
                loginResult.setAge(LoginInfo.getInstance().getAge());
                loginResult.setSex(LoginInfo.getInstance().getSex());
                loginResult.setAvatar(LoginInfo.getInstance().getAvatar());
                loginResult.setMobile(LoginInfo.getInstance().getMobile());
                loginResult.setNickname(LoginInfo.getInstance().getNickname());
                loginResult.setOpenId(LoginInfo.getInstance().getOpenId());
                loginResult.setUnionId(LoginInfo.getInstance().getUnionId());

                Log.i("dyLogin", "accessToken =" + (TextUtils.isEmpty(loginResult.getToken()) ? "" : "***"));

                // With customType 0 and float ball state 1, the FloatBallHelper is reset and the
                // icon queued; custom types never show it here.
                if(customType == 0) {
                    if (LoginInfo.getInstance().getFloatBallState() == 1) {
                        FloatBallHelper.getInstance(currentActivity).reset();
                        showFloatIconDelayed(currentActivity);
                    }
                }
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess(loginResult);
                }
                ActivityTracker.onLogin();
                // After the game has been told, the privacy check runs and runAntiAddictionCheck
                // follows only when it reports false.
                PrivacyStateManager.getInstance().check(currentActivity, new PrivacyStateManager.PrivacyStateListener() {
                    @Override
                    public void onResult(boolean flag) {
                        if (!flag) {
                            runAntiAddictionCheck();
                        }
                    }
                });
            } else {
                String errorCode = ResponseParser.getCode(responseBody);
                String errorMsg = ResponseParser.getMessage(responseBody);
                if (loginCallback != null) {
                    loginCallback.onLoginFailed(errorCode, errorMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (loginCallback != null) {
                loginCallback.onLoginFailed("-2", e.getMessage());
            }
        }
    }

    /**
     * Exchanges the WeChat authorization for an SDK session behind a loading dialog that both
     * result paths dismiss.
     */
    private void loginWithAuthInfo(final WeiXinAuthInfo authInfo) {
        LoadingDialogUtils.show(currentActivity);
        new SdkApiClient().loginWithWeiXin(authInfo, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialogUtils.dismiss();
                if (ResponseParser.isSuccess(response)) {
                    // Stores the session with "2" as the third argument, then attaches unionid and
                    // openid from the authorization and records the last username and token, so
                    // handleLoginResult finds a full LoginInfo.
                    LoginInfo.getInstance().saveLoginData(response, "", "2");
                    LoginInfo.getInstance().setUnionId(authInfo.getUnionid());
                    LoginInfo.getInstance().setOpenId(authInfo.getOpenid());
                    SpUtils.putString(appContext, "last_username", LoginInfo.getInstance().getUsername());
                    SpUtils.putString(appContext, "last_login_token", LoginInfo.getInstance().getToken());
                    ToastUtils.show(ResponseParser.getMessage(response));
                } else {
                    DialogUtils.showDialog(currentActivity, ResponseParser.getErrorMessage(response), "我知道了", null, null, null);
                }
                // The raw reply is posted on both branches, so handleLoginResult judges success
                // from the same body.
                postLoginResult(response);
            }

            @Override
            public void onError(Throwable ex, boolean isNetworkError) {
                LoadingDialogUtils.dismiss();
                DialogUtils.showDialog(currentActivity, ErrorParser.getErrorMessage(ex), "我知道了", null, null, null);
                // Network errors become a reply body through ErrorParser.toResponse and take the
                // same route as server replies.
                postLoginResult(ErrorParser.toResponse(ex));
            }
        });
    }



    /**
     * Requires login and a known WeChat app id, each failing with code -1, then authorizes for
     * binding and asks the server to bind.
     */
    @Override
    public void bindWeiXin(Context context,final OnBindWeiXinCallback onBindWeiXinCallback) {
        if (!LoginInfo.getInstance().isLogin()) {
            if (onBindWeiXinCallback != null) {
                onBindWeiXinCallback.onBindFailure("-1", "用户未登录");
            }
            return;
        }
        if (TextUtils.isEmpty(getWeiXinAppId())) {
            if (onBindWeiXinCallback != null) {
                onBindWeiXinCallback.onBindFailure("-1", "微信appId为空");
            }
            return;
        }
        WeiXinAuthManager.getInstance().authorizeForBind(context, new WeiXinAuthManager.WeiXinAuthListener() {
            @Override
            public void onAuthSuccess(final WeiXinAuthInfo weiXinAuthInfo) {
                new SdkApiClient().bindWeiXin(weiXinAuthInfo, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (ResponseParser.isSuccess(response)) {
                            DyWeiXinResult dyWeiXinResult = new DyWeiXinResult();
                            // The profile returned to the game comes from the authorization step,
                            // not from the server reply.
                            dyWeiXinResult.setUnionid(weiXinAuthInfo.getUnionid());
                            dyWeiXinResult.setOpenid(weiXinAuthInfo.getOpenid());
                            dyWeiXinResult.setHeadimgurl(weiXinAuthInfo.getHeadimgurl());
                            dyWeiXinResult.setNickname(weiXinAuthInfo.getNickname());
                            dyWeiXinResult.setLanguage(weiXinAuthInfo.getLanguage());
                            dyWeiXinResult.setSex(weiXinAuthInfo.getSex());
                            dyWeiXinResult.setCountry(weiXinAuthInfo.getCountry());
                            dyWeiXinResult.setCity(weiXinAuthInfo.getCity());
                            if (onBindWeiXinCallback != null) {
                                onBindWeiXinCallback.onBindSuccess(dyWeiXinResult);
                            }
                        } else {
                            if (onBindWeiXinCallback != null) {
                                onBindWeiXinCallback.onBindFailure(ResponseParser.getCode(response), ResponseParser.getMessage(response));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isNetworkError) {
                        if (onBindWeiXinCallback != null)
                            onBindWeiXinCallback.onBindFailure(ErrorParser.getCode(ex), ErrorParser.getMessage(ex));
                    }
                });
            }

            @Override
            public void onAuthFailure(int code, String errorMsg) {
                if (onBindWeiXinCallback != null) {
                    // The integer auth failure code is passed to the game as a string.
                    onBindWeiXinCallback.onBindFailure(code + "", errorMsg);
                }
            }
        });
    }

    /**
     * Reports -1 when not logged in; otherwise asks the server whether WeChat is bound.
     */
    @Override
    public void checkBindWeiXin(Context context, final OnCheckBindWxCallback onCheckBindWxCallback) {
        if (!LoginInfo.getInstance().isLogin()) {
            if (onCheckBindWxCallback != null) {
                onCheckBindWxCallback.onCheckFailure("-1", "用户未登录");
            }
            return;
        }
        new SdkApiClient().checkBindWeiXin(new ResponseCallback<String>() {

            @Override
            public void onSuccess(String response) {
                if (ResponseParser.isSuccess(response)) {
                    JSONObject responseJson = ResponseParser.getData(response);
                    // Only is_bind equal to 1 counts as bound; a missing field gives 0 and reports
                    // false.
                    int isBind = responseJson.optInt("is_bind");
                    if (onCheckBindWxCallback != null) {
                        onCheckBindWxCallback.onCheckSuccess(isBind == 1);
                    }
                } else {
                    if (onCheckBindWxCallback != null)
                        onCheckBindWxCallback.onCheckFailure(ResponseParser.getCode(response), ResponseParser.getMessage(response));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isNetworkError) {
                if (onCheckBindWxCallback != null)
                    onCheckBindWxCallback.onCheckFailure(ErrorParser.getCode(ex), ErrorParser.getMessage(ex));
            }
        });
    }

    /**
     * Uses the manifest suffix when set. Otherwise it is the package name with "com", dots and
     * "melvilia" removed. For example, com.melvilia.mygame gives "mygame". Over 12 chars it is cut to
     * 11. Any exception yields "melvilia_game".
     */
    public String getGameSuffix(Context context) {
        try {
            String suffix = AppMetaUtils.getMetaValue(context, SdkConfigKeys.KEY_GAME_SUFFIX);
            if (TextUtils.isEmpty(suffix)) {
                suffix = context.getApplicationInfo().packageName.replaceAll("com", "").replaceAll("\\.", "").
                        replaceAll("melvilia", "");
            }
            return suffix.length() > 12 ? suffix.substring(0, 11) : suffix;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "melvilia_game";
    }

    public void setAfterProtocolCallback(AfterProtocolCallback afterProtocolCallback) {
        this.afterProtocolCallback = afterProtocolCallback;
    }

    /**
     * An empty app id is refused with a toast and leaves both fields unchanged, so the manifest
     * lookup still applies; a non-empty id sets both, even with an empty key, which
     * getWeiXinAppKey then fills from the manifest.
     */
    @Override
    public void setWeiXin(String weiXinAppId, String weiXinAppKey) {
        if(TextUtils.isEmpty(weiXinAppId)){
            ToastUtils.show("微信appId为空");
            return;
        }
        this.weiXinAppId = weiXinAppId;
        this.weiXinAppKey = weiXinAppKey;

    }

    /**
     * Needs login; otherwise it toasts and reports -1. Shows MODE_ONE and hands the game's
     * callback straight to the dialog, without the minor notice or member init that
     * startCertification adds.
     */
    @Override
    public void showCertificationDialog(Activity activity, OnCertificationCallback callback) {
        if (!LoginInfo.getInstance().isLogin()) {
            ToastUtils.show("请先登录");
            if (callback != null) {
                callback.onCertificationFailure("-1", "请先登录");
            }
            return;
        }
        RealNameDialog.show(activity, RealNameDialog.MODE_ONE, callback);
    }

    /**
     * Saves the choice under agree_user_protocol, the key the login paths check, and reruns
     * initAfterProtocol so agreeing starts the consent-gated services at once; false only updates
     * the flag.
     */
    @Override
    public void submitUserProtocol(boolean submit) {
        protocolAgreed = submit;
        SpUtils.putBoolean(appContext, "agree_user_protocol", submit);
        initAfterProtocol();
    }
}
