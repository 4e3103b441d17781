/*
 * Shows a bottom-sheet checkout for one PayOrder and takes it from channel choice through server
 * submission to a success or failure report. initView finds the views and builds the four channel
 * holders, initData fills the sheet from the order and may query vouchers and VIP text, and
 * initListener wires clicks and registers an app-wide lifecycle callback that is removed on
 * dismiss. The price shown and the balance channels' enabled state all come from computePayAmount,
 * which reads the shared discount, selectedVipIndex and order amount, so every change to those
 * fields is followed by a refresh of the totals and channel icons. Payment runs startPay, then
 * confirmDiscountThenPay, then submitPayment, and ends in onPaySuccess or onPayFail; WeChat and
 * web Alipay go through the embedded WebView, and WeChat's result is checked by querying the order
 * when the user returns to the app.
 */
package com.melvilia.gamesdk.pro.pay;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.melvilia.gamesdk.common.base.BaseDialog;
import com.melvilia.gamesdk.common.utils.AmountUtils;
import com.melvilia.gamesdk.common.utils.AppMetaUtils;
import com.melvilia.gamesdk.common.utils.DialogUtils;
import com.melvilia.gamesdk.common.utils.DimenUtils;
import com.melvilia.gamesdk.common.utils.LoadingDialogUtils;
import com.melvilia.gamesdk.common.utils.LogUtils;
import com.melvilia.gamesdk.common.utils.NumberUtils;
import com.melvilia.gamesdk.common.utils.ResourceUtils;
import com.melvilia.gamesdk.common.utils.ResponseParser;
import com.melvilia.gamesdk.common.utils.ToastUtils;
import com.melvilia.gamesdk.common.utils.WebViewUtils;
import com.melvilia.gamesdk.common.webview.WebViewActivity;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.pro.http.ApiConstants;
import com.melvilia.gamesdk.pro.http.ErrorParser;
import com.melvilia.gamesdk.pro.http.ResponseCallback;
import com.melvilia.gamesdk.pro.alipay.AlipayHelper;
import com.melvilia.gamesdk.pro.tracker.ActivityTracker;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.melvilia.gamesdk.pro.model.LoginInfo;
import com.melvilia.gamesdk.pro.model.VipGear;
import com.melvilia.gamesdk.pro.notice.MinorNoticeDialog;
import com.melvilia.gamesdk.pro.api.PayRequester;
import com.melvilia.gamesdk.pro.coupon.Coupon;
import com.melvilia.gamesdk.pro.coupon.CouponCallback;
import com.melvilia.gamesdk.pro.coupon.CouponDialog;
import com.melvilia.gamesdk.pro.order.PayOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayDialog extends BaseDialog {

    /**
     * Set only in the WeChat branch of submitPayment; the lifecycle callback clears it on the next
     * resume and queries the order, so one return to the app triggers one query.
     */
    private boolean waitingPayResult;
    /**
     * Built once on the first WeChat submission and reused; it is posted with a 30 second delay
     * and removed when the WeChat intent is launched, so it only runs if the hand-off never
     * happens.
     */
    private Runnable timeoutRunnable;
    /**
     * Last http(s) URL the WebView navigated to that was not a wx.tenpay.com address; its origin
     * becomes the Referer when the tenpay page is loaded.
     */
    private String lastPayUrl;
    protected PAY_TYPE payType;
    /**
     * Order being paid, set once by the constructor; submitPayment writes the server's order
     * number back into it, and the lifecycle callback and onPaySuccess read that number.
     */
    private PayOrder payInfo;

    private ImageView wechatCheckIv;
    private ImageView alipayCheckIv;
    private ImageView specialCheckIv;
    private ImageView platformCheckIv;

    /**
     * Filled by initChannels in a fixed order (Alipay, WeChat, platform, special), so index 2 is
     * always the platform channel and index 3 the special one; several callers rely on these two
     * indexes.
     */
    protected List<ChannelHolder> payChannels = new ArrayList<>();
    private ImageView closeIv;
    private ImageView vipAskIv, vipTotalAskIv;
    private View wechatLayout, alipayLayout, platformLayout, specialLayout;
    private TextView coinTv, alipayDescTv, specialBalanceTv, platformBalanceTv, discountTv, rechargeTv, payMoneyTv;
    private WebView webView;
    /**
     * Headers for WebView loads; initData seeds the Referer with ApiConstants.REFERER and the
     * WeChat paths overwrite it with an origin taken from a pay URL.
     */
    private Map<String, String> requestHeaders = new HashMap<>();
    /**
     * Voucher ids submitted with the order; replaced by fetchDiscount or by the CouponDialog
     * choice, and emptied when the voucher query fails.
     */
    private List<String> couponIds = new ArrayList<>();
    /**
     * Created on the thread that builds the dialog and used only to schedule and cancel the WeChat
     * timeout.
     */
    private Handler handler = new Handler();
    private View confirmPayLayout;
    private View vipParentLayout, couponLayout, vipTotalLayout;
    private LinearLayout vipItemsLayout;
    /**
     * Index into payInfo.getVipList(), or -1 when no VIP plan is chosen; getVipItem treats any
     * out-of-range value as none.
     */
    private int selectedVipIndex = -1;
    private TextView vipDescTv, payLeftTv, discountPresentTv, vipTotalAmountTv;
    private TextView orderCouponNameTv;
    /**
     * Voucher discount in yuan (not cents), subtracted from the card amount for discount types
     * other than 1 and compared against it in confirmDiscountThenPay.
     */
    private double discount = 0.0D;

    private List<Coupon> coupons = new ArrayList<>();
    /**
     * When true, a failed result closes the dialog through onPayFail; when false, only a toast is
     * shown and the sheet stays open for another try.
     */
    private boolean showErrorToast = true;


    /**
     * 计算付款金额
     */
    private String formatPayAmount() {
        // Text for the two price labels; every caller shows it right after changing the discount,
        // the VIP choice or the voucher ids.
        return AmountUtils.format(computePayAmount());
    }

    /**
     * Returns the amount due in yuan. The order amount is in cents, so 1000 becomes 10.0. With
     * discount type 1, the rate is a percentage of that and any VIP price is ignored: rate 80
     * gives 8.0. Otherwise the voucher discount is subtracted and floored at zero before the VIP
     * price is added: discount 3 and VIP price 15 give 7 + 15 = 22, while discount 12 gives 0 + 15
     * = 15, so a voucher never eats into the VIP fee.
     */
    private double computePayAmount() {
        double payAmount;
        VipGear selectedVip = getVipItem(selectedVipIndex);
        // The VIP price arrives as a string; with no plan selected getVipItem returns null and
        // nothing is added.
        double vipPrice = selectedVip != null ? NumberUtils.toDouble(selectedVip.getPrice()) : 0D;
        double cardAmount = this.payInfo.getAmount() / 100.0D;
        if (this.payInfo.getDiscountType() == 1) {
            payAmount = cardAmount * this.payInfo.getDiscountRate() / 100.0D;
        } else {
            payAmount = cardAmount - this.discount;
            payAmount =  payAmount <= 0 ? 0D : payAmount;
            payAmount = payAmount + vipPrice;
        }
        // Last guard for the type 1 branch, where a negative rate could otherwise yield a negative
        // total.
        if (payAmount < 0) payAmount = 0D;
        return payAmount;
    }

    /**
     * 查询代金券，优化券
     */
    private void fetchDiscount() {
        // With no VIP plan selected this sends an empty id, so the server prices vouchers against
        // the order alone.
        String vipId = getVipId(selectedVipIndex);

        new PayRequester().requestDiscount(payInfo.getAmount(), vipId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String results) {
                if (ResponseParser.isSuccess(results)) {
                    JSONObject dataJson = ResponseParser.getData(results);
                    // On success the server's best voucher combination replaces any discount the
                    // user picked earlier.
                    discount = dataJson.optDouble("discount");
                    discountTv.setText(String.format("-%.2f元>", discount));
                    JSONArray couponIdArray = dataJson.optJSONArray("coupon_ids");
                    // Cleared before refilling so the ids always match the discount just shown
                    // rather than accumulating across queries.
                    couponIds.clear();
                    for (int i = 0; i < couponIdArray.length(); i++) {
                        couponIds.add(couponIdArray.optString(i));
                    }

                    // Both price labels must be redrawn after the discount changes, since
                    // computePayAmount reads the new value.
                    payMoneyTv.setText(formatPayAmount() + "元");
                    payLeftTv.setText("￥" + formatPayAmount());

                    // Indexes 2 and 3 are the platform and special channels as built by
                    // initChannels; a positive discount now disables them.
                    updateChannelState(payChannels.get(2), NumberUtils.toDouble(payInfo.getPlatformBalance()));
                    updateChannelState(payChannels.get(3), NumberUtils.toDouble(payInfo.getSpecialBalance()));
                }
            }

            // Failure is silent: the discount keeps its value and the coupon ids are dropped, so
            // no voucher is submitted that the sheet does not show.
            @Override
            public void onError(Throwable error, boolean isNetworkError) {
                couponIds.clear();
            }
        });
    }


    /**
     * Turns the dialog into a full-width bottom sheet with a slide animation, no decor padding, a
     * transparent background and fullscreen flags; any failure is only printed and the dialog
     * keeps its default window settings.
     */
    protected void setupWindow() {
        try {
            Window window = getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = ResourceUtils.getStyle(getActivity(), "dymgBottomInAndOutStyle");
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public String getLayoutName() {
        return "dy_pay_portrait_layout";
    }


    /**
     * Exposed to page script as window.melvilia by setupWebView. The timeout script calls showToast
     * through it.
     */
    class JsBridge {


        @JavascriptInterface
        public void showToast(final String message) {
            // Methods on a JavaScript interface are called off the main thread, so the toast is
            // posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The timeout script passes the page element's text, which may be empty, in
                    // which case a generic timeout message is shown instead.
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils.show("请求超时，请稍后再试！");
                    } else {
                        ToastUtils.show(message);
                    }
                }
            });
        }

    }

    /**
     * Must run after initView has found the four check views, because each holder keeps a
     * reference to its view; clearing first keeps the list at exactly four entries if this runs
     * again.
     */
    protected void initChannels() {
        payChannels.clear();
        ChannelHolder alipayChannel = new ChannelHolder();
        alipayChannel.checkView = alipayCheckIv;
        alipayChannel.type = PAY_TYPE.ALIPAY;
        payChannels.add(alipayChannel);

        ChannelHolder wechatChannel = new ChannelHolder();
        wechatChannel.checkView = wechatCheckIv;
        wechatChannel.type = PAY_TYPE.WEIXIN;
        payChannels.add(wechatChannel);

        ChannelHolder platformChannel = new ChannelHolder();
        platformChannel.checkView = platformCheckIv;
        platformChannel.type = PAY_TYPE.PLATFORM;
        payChannels.add(platformChannel);

        ChannelHolder specialChannel = new ChannelHolder();
        specialChannel.checkView = specialCheckIv;
        specialChannel.type = PAY_TYPE.SPECIAL;
        payChannels.add(specialChannel);

        // Only the two balance channels get an initial state; the Alipay and WeChat icons are left
        // as the layout draws them.
        updateChannelState(platformChannel, NumberUtils.toDouble(payInfo.getPlatformBalance()));
        updateChannelState(specialChannel, NumberUtils.toDouble(payInfo.getSpecialBalance()));
    }

    /**
     * Stores the new type and redraws every channel. The chosen one gets the selected icon; a
     * balance channel that is not chosen is re-checked, so it shows disabled rather than normal
     * when it cannot pay; the rest show the normal icon.
     */
    protected void selectPayType(PAY_TYPE newType) {
        payType = newType;
        for (int i = 0; i < payChannels.size(); i++) {
            ChannelHolder channelHolder = payChannels.get(i);
            if (channelHolder.type == newType) {
                channelHolder.checkView.setImageResource(getDrawableId("dy_sdk_pay_check_sel"));
            } else if (channelHolder.type == PAY_TYPE.PLATFORM) {
                updateChannelState(channelHolder, NumberUtils.toDouble(payInfo.getPlatformBalance()));
            } else if (channelHolder.type == PAY_TYPE.SPECIAL) {
                updateChannelState(channelHolder, NumberUtils.toDouble(payInfo.getSpecialBalance()));
            } else {
                channelHolder.checkView.setImageResource(getDrawableId("dy_sdk_pay_check_nor"));
            }
        }
    }

    /**
     * A balance channel is disabled when a VIP plan is chosen, when any voucher discount applies,
     * or when the balance cannot cover the total. For example, a balance of 5 against a total of 8
     * shows the disabled icon. Only the icon changes; the click listeners in initListener repeat
     * the same test to refuse selection.
     */
    private void updateChannelState(ChannelHolder channelHolder, double balance) {

        double payAmount = computePayAmount();

        boolean payAmountLimit = selectedVipIndex >= 0 || discount > 0 || balance < payAmount;

        if (payAmountLimit) {
            channelHolder.checkView.setImageResource(getDrawableId("dy_sdk_pay_check_disable"));
        } else {
            channelHolder.checkView.setImageResource(getDrawableId("dy_sdk_pay_check_nor"));
        }
    }

    @Override
    public void initData() {

        // Default Referer for WebView pay loads, later replaced by an origin taken from the actual
        // pay URL.
        requestHeaders.put("Referer", ApiConstants.REFERER);

        if (payInfo.getAlipayEnabled() == 1) {
            alipayLayout.setVisibility(View.VISIBLE);
        } else {
            alipayLayout.setVisibility(View.GONE);
        }

        if (payInfo.getWechatEnabled() == 1) {
            wechatLayout.setVisibility(View.VISIBLE);
        } else {
            wechatLayout.setVisibility(View.GONE);
        }

        // Defaults to Alipay, then WeChat; with neither enabled payType stays null until the user
        // taps a balance channel.
        if (payInfo.getAlipayEnabled() == 1) {
            payType = PAY_TYPE.ALIPAY;
        } else if (payInfo.getWechatEnabled() == 1) {
            payType = PAY_TYPE.WEIXIN;
        } else {
            payType = null;
        }


        // The balance channels and, below, the voucher row use the same condition, so they are
        // shown or hidden together.
        if (DyApiImpl2.getInstance().getCustomType() == 1 || !DyApiImpl2.getInstance().isShowMelviLiaLogo()) {
            platformLayout.setVisibility(View.GONE);
            specialLayout.setVisibility(View.GONE);
        } else {
            platformLayout.setVisibility(View.VISIBLE);
            specialLayout.setVisibility(View.VISIBLE);
        }

        // The fallback title formats the raw amount field, while the totals elsewhere divide it by
        // 100 first.
        if (!TextUtils.isEmpty(payInfo.getTitle())) {
            coinTv.setText(payInfo.getTitle());
        } else {
            coinTv.setText("充值" + AmountUtils.format(payInfo.getAmount()) + "元");
        }
        rechargeTv.setText(AmountUtils.format(payInfo.getAmount()) + "元");

        // Placeholder until fetchDiscount or the type 1 branch below replaces it with an actual
        // discount.
        discountTv.setText(payInfo.getCouponCount() + "张可用>");

        payMoneyTv.setText(formatPayAmount() + "元");
        payLeftTv.setText("￥" + formatPayAmount());
        if (TextUtils.isEmpty(payInfo.getBannerText())) alipayDescTv.setVisibility(View.GONE);
        else {
            alipayDescTv.setText(payInfo.getBannerText());
            alipayDescTv.setVisibility(View.VISIBLE);
        }
        specialBalanceTv.setText("余额" + payInfo.getSpecialBalance() + "元");
        platformBalanceTv.setText("余额" + payInfo.getPlatformBalance() + "元");

        int discountType = payInfo.getDiscountType();

        // The VIP picker appears only for discount type 3 and a user whose VIP status is 0;
        // loadVipDesc runs with index -1 here, so its first query carries no plan id.
        if (discountType == 3 && payInfo.getVipStatus() == 0) {
            vipParentLayout.setVisibility(View.VISIBLE);
            renderVipItems();
            loadVipDesc(selectedVipIndex);
        } else {
            vipParentLayout.setVisibility(View.GONE);
        }

        if (discountType == 1) {
            orderCouponNameTv.setText("优惠：");
            discountPresentTv.setText(payInfo.getCouponName());
            discountPresentTv.setVisibility(View.VISIBLE);

            // Discount in yuan for the fixed-rate type: amount 1000 cents at rate 80 gives 10.0 ×
            // 20 / 100 = 2.0, shown as "-2.00元" if AmountUtils formats to two places.
            double discountAmount = payInfo.getAmount() / 100.0D * (100 - payInfo.getDiscountRate()) / 100.0D;
            discountTv.setText("-" + AmountUtils.format(discountAmount) + "元");
            // A fixed-rate discount cannot be swapped for vouchers, which the click listener also
            // enforces by returning early for type 1.
            discountTv.setClickable(false);
        } else if (discountType == 2) {
            orderCouponNameTv.setText("代金券：");
            discountPresentTv.setVisibility(View.GONE);
            // Types 2 and 3 both ask the server for the best voucher set; other types leave
            // discount at 0.
            fetchDiscount();
        } else if (discountType == 3) {
            orderCouponNameTv.setText("代金券：");
            discountPresentTv.setVisibility(View.GONE);
            fetchDiscount();
        }

        if (DyApiImpl2.getInstance().isShowMelviLiaLogo() && DyApiImpl2.getInstance().getCustomType() != 1) {
            couponLayout.setVisibility(View.VISIBLE);
        } else {
            couponLayout.setVisibility(View.GONE);
        }

        // Users with VIP status 1 see a savings row, and the confirm button gets a 30dp top margin
        // so it clears that row.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) confirmPayLayout.getLayoutParams();
        if (payInfo.getVipStatus() == 1) {
            vipTotalLayout.setVisibility(View.VISIBLE);
            layoutParams.topMargin = DimenUtils.dp2px(30);
        } else {
            layoutParams.topMargin = DimenUtils.dp2px(0);
            vipTotalLayout.setVisibility(View.GONE);
        }
        vipTotalAmountTv.setText("已累计节省￥" + payInfo.getTotalSaved());
        // Layout params are applied after both branches so the margin change takes effect.
        confirmPayLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void initListener() {

        // Alipay and WeChat are always selectable; the balance channels below check their own
        // limits first.
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayType(PAY_TYPE.ALIPAY);
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayType(PAY_TYPE.WEIXIN);
            }
        });

        specialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double payAmount = computePayAmount();
                // Same test as updateChannelState: a tap on a disabled balance channel is ignored
                // instead of selecting it.
                if (selectedVipIndex >= 0 || discount > 0 || NumberUtils.toDouble(payInfo.getSpecialBalance()) < payAmount)
                    return;
                selectPayType(PAY_TYPE.SPECIAL);
            }
        });

        platformLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double payAmount = computePayAmount();
                if (selectedVipIndex >= 0 || discount > 0 || NumberUtils.toDouble(payInfo.getPlatformBalance()) < payAmount)
                    return;
                selectPayType(PAY_TYPE.PLATFORM);
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing counts as a failure with code "-1", so the game always receives either a
                // success or a failure callback.
                onPayFail("-1", "支付取消");

            }
        });

        confirmPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPay();
            }
        });


        discountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fixed-rate orders have no vouchers to choose.
                if (payInfo.getDiscountType() == 1) return;
                // The order carries the current VIP plan id into CouponDialog, so voucher choices
                // can be priced with that plan.
                payInfo.setVipId(getVipId(selectedVipIndex));
                // The current ids are passed in so the coupon dialog can start from the present
                // selection.
                CouponDialog.show(getActivity(), payInfo, couponIds,
                        new CouponCallback() {
                            @Override
                            public void onCouponsSelected(List<String> couponIds, double discountAmount) {
                                // The callback's list replaces the field outright, and discount is
                                // updated before formatPayAmount and updateChannelState read it.
                                PayDialog.this.couponIds = couponIds;
                                discountTv.setText(String.format("-%.2f元>", discountAmount));
                                discount = discountAmount;
                                payMoneyTv.setText(formatPayAmount() + "元");
                                payLeftTv.setText("￥" + formatPayAmount());

                                updateChannelState(payChannels.get(2), NumberUtils.toDouble(payInfo.getPlatformBalance()));
                                updateChannelState(payChannels.get(3), NumberUtils.toDouble(payInfo.getSpecialBalance()));
                                // A voucher shuts the balance channels, so a chosen one gives way
                                // to the first pay channel, as with a VIP plan.
                                if (discount > 0 && (payType == PAY_TYPE.PLATFORM || payType == PAY_TYPE.SPECIAL)) {
                                    selectPayType(PAY_TYPE.ALIPAY);
                                }
                            }
                        });
            }
        });

        // All four VIP help controls open the same description page.
        vipAskIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipDescription();
            }
        });
        vipDescTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipDescription();
            }
        });

        vipTotalAskIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipDescription();
            }
        });

        vipTotalAmountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipDescription();
            }
        });


        // The lifecycle callback is registered on the Application, so it must be removed when the
        // dialog closes or it would keep firing for every activity.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    getActivity().getApplication()
                            .unregisterActivityLifecycleCallbacks(
                                    lifecycleCallbacks);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Registered last, after the dismiss listener that removes it is in place.
        getActivity().getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void openVipDescription() {

        // Opens the VIP help page with the SDK version, login token and game id appended as query
        // parameters.
        String vipDescUrl = payInfo.getVipDescUrl();

        if (TextUtils.isEmpty(vipDescUrl)) {
            ToastUtils.show("vip说明地址为空");
            return;
        }

        // Picks the separator so existing query parameters are kept: "a/b?x=1" becomes
        // "a/b?x=1&version_name=…", and "a/b" becomes "a/b?version_name=…".
        if (vipDescUrl.contains("?")) {
            vipDescUrl += "&";
        } else {
            vipDescUrl += "?";
        }

        WebViewActivity.start(getActivity(), String.format("%sversion_name=%s&token=%s&game_id=%s", vipDescUrl,
                DyApiImpl2.getInstance().getSdkVersion(),
                LoginInfo.getInstance().getToken(), LoginInfo.getInstance().getGameId()));

    }

    /**
     * Watches every activity in the app so the sheet notices when the user comes back from the
     * WeChat app after paying.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Any activity's resume counts, and only once an order number exists, so the check
            // fails closed when the submission never returned an order.
            if (waitingPayResult && !TextUtils.isEmpty(payInfo.getOrderNum())) {
                //付款完成，回到应用

                waitingPayResult = false;
                // The outcome comes from the server's order status, not from the WeChat app, and
                // ends in onPaySuccess or onPayFail.
                queryOrderThenPay(payType, payInfo.getOrderNum());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * 加载VIP介绍文字
     */
    private void loadVipDesc(final int vipIndex) {

        // An index of -1 or out of range sends an empty plan id.
        String vipId = getVipId(vipIndex);
        // Fetches the text saying how much this order could use with VIP; a rejected response
        // hides the text and shows the server message.
        new PayRequester().fetchVipDesc(payInfo, vipId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {

                if (ResponseParser.isSuccess(result)) {
                    vipDescTv.setVisibility(View.VISIBLE);
                    JSONObject dataJson = ResponseParser.getData(result);
                    // The amount is inserted as text inside a red HTML font tag and rendered with
                    // Html.fromHtml.
                    String amount = dataJson.optString("amount");
                    vipDescTv.setText(Html.fromHtml(String.format("开通星乐会员，本单可用<font color='red'>%s元</font>", amount)));
                } else {
                    vipDescTv.setVisibility(View.GONE);
                    ToastUtils.show(ResponseParser.getErrorMessage(result));
                }
            }

            @Override
            public void onError(Throwable error, boolean isNetworkError) {
                ToastUtils.show(ErrorParser.getErrorMessage(error));
            }
        });
    }

    /**
     * Pairs a pay channel type with its check icon so selectPayType and updateChannelState can
     * redraw all channels in one loop.
     */
    public class ChannelHolder {
        PAY_TYPE type;
        ImageView checkView;
    }

    /**
     * Value of VipGear.getRecommendFlag that shows the recommend badge on a plan row.
     */
    private static final int VIP_RECOMMEND = 1;

    /**
     * View references for one inflated VIP plan row, kept in a list shared by every row's click
     * listener.
     */
    public class VipHolder {
        View layout;
        TextView nameTv;
        ImageView recommendIv;
        TextView amountTv;
        ImageView checkIv;
    }

    /**
     * 渲染会员列表
     */
    private void renderVipItems() {
        // Clears old rows so rendering again does not duplicate plans.
        vipItemsLayout.removeAllViews();
        List<VipGear> vipList = payInfo.getVipList();
        final List<VipHolder> vipHolders = new ArrayList<>();
        // One row per plan; the loop index doubles as the tag and the position in vipHolders, so
        // tag i always matches vipHolders.get(i) and getVipList().get(i).
        for (int i = 0; i < vipList.size(); i++) {
            VipGear vipInfo = vipList.get(i);
            final VipHolder holder = new VipHolder();
            // Inflated with the parent for layout params but not attached, since addView attaches
            // it below.
            View itemView =
                    LayoutInflater.from(getActivity()).inflate(getLayoutId("dy_pay_vip_item"), vipItemsLayout, false);
            holder.layout = itemView.findViewById(ResourceUtils.getId(getActivity(), "vip_layout"));
            holder.nameTv = itemView.findViewById(ResourceUtils.getId(getActivity(), "vip_name_tv"));
            holder.recommendIv = itemView.findViewById(ResourceUtils.getId(getActivity(), "recommend_iv"));
            holder.amountTv = itemView.findViewById(ResourceUtils.getId(getActivity(), "vip_amount_tv"));
            holder.checkIv = itemView.findViewById(ResourceUtils.getId(getActivity(), "vip_ck_iv"));
            vipItemsLayout.addView(itemView);
            vipHolders.add(holder);


            holder.nameTv.setText(vipInfo.getName());
            holder.amountTv.setText("￥" + AmountUtils.format(NumberUtils.toDouble(vipInfo.getPrice())));

            if (vipInfo.getRecommendFlag() == VIP_RECOMMEND) {
                holder.recommendIv.setVisibility(View.VISIBLE);
            } else {
                holder.recommendIv.setVisibility(View.GONE);
            }
            // The listener reads the index back from the tag, not from the loop variable.
            holder.layout.setTag(i);

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Redraws all rows: the tapped row toggles between selected and not, and all
                    // other rows return to normal, so at most one plan is marked.
                    int index = (Integer) view.getTag();
                    for (int j = 0; j < vipHolders.size(); j++) {
                        final VipHolder vipHolder = vipHolders.get(j);
                        if (index == j) {

                            // Any earlier voucher discount is dropped, because fetchDiscount below
                            // recomputes it for the new plan choice.
                            discount = 0D;

                            // Tapping the selected plan deselects it, and the balance channels are
                            // re-checked because a VIP plan no longer blocks them.
                            if (selectedVipIndex == index) {
                                //点击的是选中的
                                selectedVipIndex = -1;
                                // The deselected row returns to the normal look.
                                vipHolder.checkIv.setImageResource(getDrawableId("dy_sdk_pay_check_nor"));
                                vipHolder.layout.setBackgroundResource(getDrawableId("dy_sdk_vip_nor"));
                                updateChannelState(payChannels.get(2), NumberUtils.toDouble(payInfo.getPlatformBalance()));
                                updateChannelState(payChannels.get(3), NumberUtils.toDouble(payInfo.getSpecialBalance()));
                            } else {
                                //点击的是未选中的
                                selectedVipIndex = index;
                                // Refreshes the VIP text for the newly chosen plan.
                                loadVipDesc(selectedVipIndex);

                                vipHolder.checkIv.setImageResource(getDrawableId("dy_sdk_pay_check_sel"));
                                vipHolder.layout.setBackgroundResource(getDrawableId("dy_sdk_vip_sel"));
                                //让平台币和专属币不可选
                                payChannels.get(2).checkView.setImageResource(getDrawableId("dy_sdk_pay_check_disable"));
                                // With a plan chosen, both balance channels are marked disabled at
                                // once instead of through updateChannelState.
                                payChannels.get(3).checkView.setImageResource(getDrawableId("dy_sdk_pay_check_disable"));

                                //直接换成第一个支付方式
                                if (payType == PAY_TYPE.PLATFORM || payType == PAY_TYPE.SPECIAL) {
                                    // A chosen balance channel would be invalid now, so the choice
                                    // falls back to Alipay.
                                    selectPayType(PAY_TYPE.ALIPAY);
                                }
                            }

                            // Totals are refreshed now with discount 0 and again when
                            // fetchDiscount answers.
                            payMoneyTv.setText(formatPayAmount() + "元");
                            payLeftTv.setText("￥" + formatPayAmount());

                            // Vouchers are re-queried for the new plan id; on failure couponIds is
                            // emptied and discount stays 0.
                            fetchDiscount();
                        } else {
                            // Non-tapped rows return to normal.
                            vipHolder.checkIv.setImageResource(getDrawableId("dy_sdk_pay_check_nor"));
                            vipHolder.layout.setBackgroundResource(getDrawableId("dy_sdk_vip_nor"));
                        }
                    }

                }
            });
        }
    }

    private VipGear getVipItem(int vipIndex) {
        // Returns null for -1, for any index past the list, and so for any list shorter than the
        // stored index.
        if (vipIndex < 0 || vipIndex >= payInfo.getVipList().size()) {
            return null;
        }
        return payInfo.getVipList().get(vipIndex);
    }

    private String getVipId(int vipIndex) {
        VipGear vipGear = getVipItem(vipIndex);
        if (vipGear != null) {
            return vipGear.getId();
        }
        // No plan selected is sent to the server as an empty id.
        return "";
    }

    /**
     * 设置WebView
     */
    private void setupWebView() {
        // The bridge is registered as window.melvilia, the name the timeout script calls.
        WebViewUtils.initWebView(webView);
        webView.addJavascriptInterface(new JsBridge(), "melvilia");
        webView.setWebChromeClient(new WebChromeClient());
        // Routes URLs from the pay pages: WeChat pages get a Referer, the WeChat scheme goes to
        // the WeChat app, and everything else is offered to the Alipay interceptor.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load and the page stays blank.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("json", "weixin Url = " + url);
                // An empty URL is consumed so the WebView does not try to load it.
                if (TextUtils.isEmpty(url)) {
                    return true;
                }

                // Every http(s) address other than the tenpay page is recorded, so lastPayUrl
                // holds the page that led to it.
                if (!url.contains("wx.tenpay.com")) {

                    if (url.startsWith("https") || url.startsWith("http")) {
                        lastPayUrl = url;
                    }
                }


                // The tenpay page is reloaded with the Referer set to the origin of the page that
                // led to it; this needs a recorded lastPayUrl.
                if (url.contains("wx.tenpay.com") && !TextUtils.isEmpty(lastPayUrl)) {
                    requestHeaders.put("Referer", AppMetaUtils.getOrigin(lastPayUrl));
                    webView.loadUrl(url, requestHeaders);
                    return true;
                }

                // The WeChat pay scheme cannot load in a WebView, so it is handed to the system as
                // a VIEW intent.
                if (url.startsWith("weixin://wap/pay?")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogUtils.dismiss();
                            try {
                                // Blanks the WebView and cancels the timeout so the timeout toast
                                // does not appear after the hand-off.
                                webView.loadUrl("");
                                if (timeoutRunnable != null)
                                    handler.removeCallbacks(timeoutRunnable);
                                // If no app handles the intent, startActivity throws and the user
                                // is asked to install WeChat.
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse(url));
                                getActivity().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.show("请先安装微信");

                            }
                        }
                    });
                    return true;
                }

                // Any other URL goes to the Alipay SDK, which reports through the callback when it
                // takes over the URL.
                PayTask task = new PayTask(getActivity());
                // The callback can arrive off the main thread, so its result is posted to the UI
                // thread.
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code "9000" is the only result treated as success; every other
                                // code becomes a failure or a toast, depending on showErrorToast.
                                if ("9000".equals(result.getResultCode())) {
                                    onPaySuccess(PAY_TYPE.ALIPAY);
                                } else {
                                    if (showErrorToast) {
                                        onPayFail(result.getResultCode(), AlipayHelper.getResultMessage(result.getResultCode()));
                                    } else {
                                        ToastUtils.show(AlipayHelper.getResultMessage(result.getResultCode()));
                                    }
                                }

                            }
                        });
                    }
                });
                // When the SDK takes the URL, the loading dialog is closed and the WebView skips
                // it; otherwise the WebView loads it normally.
                if (isIntercepted) {
                    LoadingDialogUtils.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 提交支付
     */
    private void submitPayment() {
        // Sends the order with the chosen channel, VIP plan id and voucher ids; the server answers
        // with a pay string, an order number and a pay status.
        String vipId = getVipId(selectedVipIndex);

        new PayRequester().submitOrder(payType, payInfo, vipId, couponIds, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (ResponseParser.isSuccess(result)) {
                    JSONObject dataJson = ResponseParser.getData(result);
                    // For WeChat and web Alipay this is a URL loaded in the WebView; for Alipay
                    // type 0 it is passed to AlipayHelper.
                    String payInfoStr = dataJson.optString("payString");
                    // Stored before any branch so the resume callback, queryOrderThenPay and
                    // onPaySuccess can read it.
                    payInfo.setOrderNum(dataJson.optString("orderNum"));
                    // A status of 1 means nothing remains to be paid, so the channel is skipped
                    // and success is reported directly.
                    int payStatus = dataJson.optInt("payStatus");
                    if (payType == PAY_TYPE.WEIXIN) {
                        // A fully paid order ends here at once.
                        if (payStatus == 1) {
                            //直接掉用
                            onPaySuccess(payType);
                        } else {
                            LogUtils.d("json", "payInfoStr = " + payInfoStr);
                            // A tenpay URL keeps the current Referer; any other URL gets its own
                            // origin as Referer.
                            if (!payInfoStr.contains("wx.tenpay.com"))
                                requestHeaders.put("Referer", AppMetaUtils.getOrigin(payInfoStr));
                            // The page is expected to redirect to the WeChat scheme, which
                            // shouldOverrideUrlLoading turns into an intent.
                            webView.loadUrl(payInfoStr, requestHeaders);

                            // Set before the WeChat app opens, so the next resume triggers the
                            // order query.
                            waitingPayResult = true;
                            // Created once and reused; because handler.postDelayed is called on
                            // every submission, each attempt gets its own 30 second timer.
                            if (timeoutRunnable == null) {
                                timeoutRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            LoadingDialogUtils.dismiss();
                                            webView.stopLoading();
                                            // Runs script in the page that reads one element's
                                            // text and passes it to JsBridge.showToast.
                                            webView.loadUrl(
                                                    "javascript:var text = document.getElementById('111').innerText;" +
                                                            "window.melvilia.showToast(text);");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                            }
                            // The timeout is 30 × 1000 = 30000 ms.
                            handler.postDelayed(timeoutRunnable, 30 * 1000);
                        }
                    } else if (payType == PAY_TYPE.ALIPAY) {
                        // 0 selects the native Alipay SDK via AlipayHelper; any other value loads
                        // the pay string in the WebView, where shouldOverrideUrlLoading offers it
                        // to PayTask.
                        int alipayType = dataJson.optInt("alipay_type");
                        if (payStatus == 1) {
                            onPaySuccess(payType);
                        } else {
                            if (alipayType == 0) {
                                LoadingDialogUtils.dismiss();
                                // The loading dialog is closed first because the Alipay SDK shows
                                // its own screens.
                                AlipayHelper.getInstance().startPay(getActivity(), payInfo, payInfoStr, new AlipayHelper.AlipayCallback() {
                                    @Override
                                    public void onResult(String response) {
                                        if (ResponseParser.isSuccess(response)) {
                                            onPaySuccess(payType);
                                        } else {
                                            if (showErrorToast) {
                                                onPayFail(ResponseParser.getCode(response), ResponseParser.getMessage(response));
                                            } else {
                                                ToastUtils.show(ResponseParser.getErrorMessage(response));
                                            }
                                        }
                                    }
                                });
                            } else {
                                LogUtils.d("json", "payInfoStr = " + payInfoStr);
                                // No Referer header is added here, unlike the WeChat branch.
                                webView.loadUrl(payInfoStr);
                            }
                        }
                    } else if (payType == PAY_TYPE.SPECIAL || payType == PAY_TYPE.PLATFORM) {
                        // Success is reported as soon as the server accepts the order.
                        onPaySuccess(payType);
                    }
                } else {
                    // A rejected order leaves the dialog open with the server's message so the
                    // user can retry.
                    LoadingDialogUtils.dismiss();
                    ToastUtils.show(ResponseParser.getErrorMessage(result));
                }
            }

            @Override
            public void onError(Throwable error, boolean isNetworkError) {
                LoadingDialogUtils.dismiss();
                ToastUtils.show(ErrorParser.getErrorMessage(error));
            }
        });
    }

    private void startPay() {
        // The loading dialog stays up across the limit check, the confirmation and the submission;
        // every exit path must dismiss it.
        LoadingDialogUtils.show(getActivity(), "正在加载安全支付");
        // Certified users skip the limit check; others must pass the server's amount check first,
        // and a refusal shows the minor notice with the server message.
        if (LoginInfo.getInstance().isCertified()) {
            confirmDiscountThenPay();
        } else {
            new PayRequester().checkPayLimit(payInfo.getAmount(), new ResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (ResponseParser.isSuccess(result)) {
                        confirmDiscountThenPay();
                    } else {
                        LoadingDialogUtils.dismiss();
                        MinorNoticeDialog.show(getActivity(), 0, ResponseParser.getMessage(result));
                    }
                }

                @Override
                public void onError(Throwable error, boolean isNetworkError) {
                    LoadingDialogUtils.dismiss();
                    ToastUtils.show(ErrorParser.getErrorMessage(error));
                }
            });
        }
    }

    private void confirmDiscountThenPay() {
        //金额
        double cardAmount = this.payInfo.getAmount() / 100.0D;
        // Example: an order of 1000 cents is 10.0 yuan; vouchers worth 12 exceed it, so the user
        // must confirm before those vouchers are spent.
        if (this.discount > cardAmount) {
            //您当前使用的优惠金额已经大于订单总金额，若继续支付代金券将会被核销，确定？
            DialogUtils.showDialog(getActivity(), "您当前使用的优惠金额已经大于订单金额，若继续支付所选优惠券将会被核销，请确认"
                    , "确认", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming submits with the current vouchers.
                            submitPayment();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancelling closes only the loading dialog, and the pay sheet stays
                            // open.
                            LoadingDialogUtils.dismiss();
                        }
                    });
        }else {
            submitPayment();
        }
    }

    /**
     * 查询结果，标记成功
     */
    private void queryOrderThenPay(final PAY_TYPE payType, String orderNum) {
        // The order number comes from payInfo, written by submitPayment; the payType argument is
        // only passed on to onPaySuccess.
        LoadingDialogUtils.show(getActivity(), "订单查询中...");
        new PayRequester().queryOrder(orderNum, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("PayActivity", "result = " + result);
                LoadingDialogUtils.dismiss();
                // The server's order status decides the outcome, whatever happened in the WeChat
                // app.
                if (ResponseParser.isSuccess(result)) {
                    onPaySuccess(payType);
                } else {
                    // A failed query closes the sheet through onPayFail, or only shows a toast
                    // when showErrorToast is false.
                    if (showErrorToast) {
                        onPayFail(ResponseParser.getCode(result), ResponseParser.getMessage(result));
                    } else {
                        ToastUtils.show(ResponseParser.getErrorMessage(result));
                    }

                }
            }

            @Override
            public void onError(Throwable e, boolean isNetworkError) {
                LogUtils.d("PayActivity", "result = " + ErrorParser.getErrorMessage(e));
                LoadingDialogUtils.dismiss();
                if (showErrorToast) {
                    onPayFail(ErrorParser.getCode(e), ErrorParser.getErrorMessage(e));
                } else {
                    ToastUtils.show(ErrorParser.getErrorMessage(e));
                }
            }
        });
    }

    private void onPaySuccess(PAY_TYPE payType) {
        // The order number is read before closeDialog so it is still at hand for the success
        // notice.
        LoadingDialogUtils.dismiss();
        ToastUtils.show("支付成功");
        String orderNum = payInfo.getOrderNum();
        // The amount is cast to int before it is divided by 100, so 1050 cents is tracked as 10.
        ActivityTracker.trackPayment(payType.toString(), (int) payInfo.getAmount() / 100);
        closeDialog();
        // The game is notified after the dialog closes, with the channel type and the server order
        // number.
        DyApiImpl2.getInstance().notifyPaySuccess(payType, orderNum);
    }

    private void onPayFail(String code, String msg) {
        // Failure codes come from the server, the Alipay SDK, ErrorParser or the close button
        // ("-1").
        LoadingDialogUtils.dismiss();
        // The toast includes the code alongside the message.
        ToastUtils.showCoded(code, msg);
        closeDialog();
        DyApiImpl2.getInstance().notifyPayFailure(code, msg);
    }


    @Override
    public void initView() {
        // The window is configured before any view lookups.
        setupWindow();
        coinTv = (TextView) findViewByName("coin_tv");
        orderCouponNameTv = (TextView) findViewByName("order_coupon_name_tv");
        rechargeTv = (TextView) findViewByName("recharge_tv");
        couponLayout = findViewByName("coupon_parent_tv");
        discountTv = (TextView) findViewByName("discount_tv");
        payMoneyTv = (TextView) findViewByName("pay_money_tv");
        alipayDescTv = (TextView) findViewByName("alipay_desc_tv");
        specialBalanceTv = (TextView) findViewByName("special_balance_tv");
        platformBalanceTv = (TextView) findViewByName("platform_balance_tv");
        closeIv = (ImageView) findViewByName("close_iv");
        alipayLayout = findViewByName("alipay_pay_layout");
        wechatLayout = findViewByName("wechat_pay_layout");
        specialLayout = findViewByName("special_pay_layout");
        platformLayout = findViewByName("platform_pay_layout");
        alipayCheckIv = (ImageView) findViewByName("alipay_ck_iv");
        wechatCheckIv = (ImageView) findViewByName("wechat_ck_iv");
        platformCheckIv = (ImageView) findViewByName("platform_ck_iv");
        specialCheckIv = (ImageView) findViewByName("special_ck_iv");
        webView = (WebView) findViewByName("web_view");
        confirmPayLayout = findViewByName("confirm_pay_layout");
        vipParentLayout = findViewByName("vip_parent_layout");
        vipItemsLayout = (LinearLayout) findViewByName("vip_items_layout");
        vipDescTv = (TextView) findViewByName("vip_desc_tv");
        vipAskIv = (ImageView) findViewByName("vip_ask_iv");
        payLeftTv = (TextView) findViewByName("pay_left_tv");
        discountPresentTv = (TextView) findViewByName("discount_present_tv");
        vipTotalLayout = findViewByName("vip_total_layout");
        vipTotalAmountTv = (TextView) findViewByName("vip_total_amount_tv");
        vipTotalAskIv = (ImageView) findViewByName("vip_total_ask_iv");
        // initChannels needs the check views found above, and updateChannelState inside it reads
        // payInfo, which the constructor has already set.
        initChannels();
        // The WebView is set up before any submission can load a pay URL into it.
        setupWebView();
    }

    public PayDialog(Activity activity, PayOrder payInfo) {
        super(activity);
        // Kept for the dialog's lifetime; the order number and VIP id are written back into this
        // same object.
        this.payInfo = payInfo;
    }


    /**
     * 显示支付窗口
     */
    public static void start(Activity context, PayOrder payInfo) {
        // Each guard shows a toast and returns without creating the dialog: the user must be
        // logged in, the order must be present, and its amount must be positive.
        if (!LoginInfo.getInstance().isLogin()) {
            ToastUtils.show("请先登录");
            return;
        }

        if (payInfo == null) {
            ToastUtils.show("支付信息为空");
            return;
        }

        if (payInfo.getAmount() <= 0) {
            ToastUtils.show("支付金额必须大于0");
            return;
        }


        // DialogUtils shows the new dialog, which calls initView, initData and initListener.
        DialogUtils.showDialog(context, new PayDialog(context, payInfo));
    }
}
