/*
 * Tests the payment sheet opened by the adapter's pay call: amounts, the coin and Alipay channels,
 * vouchers, rate discounts, VIP plans, the real-name gate, landscape layout and a missing order.
 * Most tests first get an adult, certified player through certifiedPlayer, then open a sheet with
 * pay. pay clears told, so each assertion sees only that payment's reports. Server state is set
 * through PlatformServer, and Alipay's result through PayTask.setResultStatus, before the sheet or
 * confirm tap that uses them. Outcomes are read from told and from the resource ids behind the
 * check icons.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melvilia.gamesdk.SdkTest;
import com.melvilia.gamesdk.common.utils.ResourceUtils;
import com.melvilia.gamesdk.pro.coupon.CouponDialog;
import com.melvilia.gamesdk.pro.dialog.RealNameDialog;
import com.melvilia.gamesdk.pro.model.LoginInfo;
import com.melvilia.gamesdk.pro.notice.MinorNoticeDialog;
import com.melvilia.gamesdk.pro.pay.LandscapePayDialog;
import com.melvilia.gamesdk.pro.pay.PayDialog;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTest {

    /**
     * Every order carries cp-1 as the game's order id, which is why the paid and failed reports
     * contain cp-1; only the amount varies.
     */
    private static OrderInfo order(double amount) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-1");
        order.setGoodsID("gem");
        order.setGoodsName("60钻石");
        order.setCount(1);
        order.setAmount(amount);
        return order;
    }

    private static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("10");
        return role;
    }

    /**
     * Fills the RealNameDialog shown after a new login with a name and an ID number from
     * AfterLoginTest.idNumber for someone 25 years old. It then waits until LoginInfo reports an
     * adult. Paying tests need this, since an uncertified player gets the minor notice instead of
     * a payment.
     */
    private String certifiedPlayer() throws InterruptedException {
        String uid = loginNewPlayer();
        RealNameDialog dialog = shown(RealNameDialog.class);
        ((EditText) view(dialog, "username_et")).setText("张三");
        ((EditText) view(dialog, "password_et")).setText(AfterLoginTest.idNumber(LocalDate.now().minusYears(25)));
        click(view(dialog, "complete_verify_tv"));
        waitFor(() -> LoginInfo.getInstance().isAdult());
        return uid;
    }

    private PayDialog pay(Activity game, double amount) throws InterruptedException {
        // Clearing told first lets a test open several sheets in a row and still compare told with
        // a single report.
        told.clear();
        factory.adtPay().pay(game, "sdk-1", "", order(amount), role());
        waitFor(() -> shown(PayDialog.class) != null);
        PayDialog dialog = shown(PayDialog.class);
        // Waiting for discount_tv to begin with a minus sign holds the test until the discount
        // line has text. Every sheet checked here shows such a line, even -0.00元>.
        waitFor(() -> text(dialog, "discount_tv").startsWith("-"));
        return dialog;
    }

    private static String text(PayDialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    private static int icon(PayDialog dialog, String name) {
        // Robolectric's drawable shadow gives the resource id the image was created from, so icons
        // can be compared with ids from drawable().
        return shadowOf(((ImageView) view(dialog, name)).getDrawable()).getCreatedFromResId();
    }

    private static int drawable(String name) {
        return ResourceUtils.getDrawableId(RuntimeEnvironment.getApplication(), name);
    }

    @Test
    public void theSheetShowsTheServersAmountAndOnlyItsCloseButtonReportsFailure() throws Exception {
        certifiedPlayer();
        PayDialog dialog = pay(activity, 6.00);
        assertEquals("6.00元", text(dialog, "recharge_tv"));
        assertEquals("6.00元", text(dialog, "pay_money_tv"));
        assertEquals(2, ((LinearLayout) view(dialog, "vip_items_layout")).getChildCount());

        // The back key must neither close the sheet nor report anything; only close_iv ends it,
        // reporting code -1 with the cancel text.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertTrue(told.isEmpty());
        click(view(dialog, "close_iv"));
        assertFalse(dialog.isShowing());
        assertEquals("[pay failed cp-1 code:-1,  msg:支付取消]", told.toString());
    }

    @Test
    public void alipayReportsUnpaidUnlessTheBillingServicePays() throws Exception {
        certifiedPlayer();
        // With no status set, PayTask yields 6001 and the adapter reports a failure with that
        // code. After setResultStatus("9000"), the same tap reports paid with sdk-1 and cp-1.
        click(view(pay(activity, 6.00), "confirm_pay_layout"));
        waitFor(() -> !told.isEmpty());
        assertEquals("[pay failed cp-1 code:6001,  msg:用户中途取消]", told.toString());

        PayTask.setResultStatus("9000");
        click(view(pay(activity, 6.00), "confirm_pay_layout"));
        waitFor(() -> !told.isEmpty());
        assertEquals("[paid sdk-1 cp-1]", told.toString());
    }

    @Test
    public void platformCoinsArePayableOnlyWithEnoughBalance() throws Exception {
        String uid = certifiedPlayer();
        PayDialog dialog = pay(activity, 6.00);
        // With no balance the coin channel is drawn disabled, and tapping its row leaves Alipay
        // selected.
        assertEquals(drawable("dy_sdk_pay_check_disable"), icon(dialog, "platform_ck_iv"));
        click(view(dialog, "platform_pay_layout"));
        assertEquals(drawable("dy_sdk_pay_check_sel"), icon(dialog, "alipay_ck_iv"));
        click(view(dialog, "close_iv"));

        // A first amount of 1000 shows as 余额10.00元, so it is counted in fen: 1000 / 100 = 10.00,
        // enough for the 6.00 order.
        PlatformServer.setBalance(uid, 1000, 0);
        dialog = pay(activity, 6.00);
        assertEquals("余额10.00元", text(dialog, "platform_balance_tv"));
        click(view(dialog, "platform_pay_layout"));
        assertEquals(drawable("dy_sdk_pay_check_sel"), icon(dialog, "platform_ck_iv"));
        assertEquals(drawable("dy_sdk_pay_check_nor"), icon(dialog, "alipay_ck_iv"));
        click(view(dialog, "confirm_pay_layout"));
        waitFor(() -> !told.isEmpty());
        assertEquals("[paid sdk-1 cp-1]", told.toString());
    }

    /**
     * Opens the voucher list from discount_tv and waits for exactly one row. The assert requires
     * the box to be in the opposite state before it is set and confirmed, so a test cannot tick a
     * voucher that is already ticked.
     */
    private static void tickVoucher(PayDialog dialog, boolean ticked) throws InterruptedException {
        click(view(dialog, "discount_tv"));
        waitFor(() -> shown(CouponDialog.class) != null && ((LinearLayout) view(shown(CouponDialog.class), "coupon_list_layout")).getChildCount() == 1);
        CouponDialog coupons = shown(CouponDialog.class);
        CheckBox coupon = (CheckBox) ((LinearLayout) view(coupons, "coupon_list_layout")).getChildAt(0);
        assertEquals(!ticked, coupon.isChecked());
        coupon.setChecked(ticked);
        click(view(coupons, "confirm_tv"));
    }

    @Test
    public void aVoucherLowersTheBillShutsTheCoinChannelsAndIsUsedUp() throws Exception {
        String uid = certifiedPlayer();
        PlatformServer.setBalance(uid, 1000, 0);
        PlatformServer.addCoupon(uid, "新人券", 3.50);
        PayDialog dialog = pay(activity, 10.00);
        // The 3.50 voucher is applied without being picked: the discount reads -3.50元>, and 10.00
        // - 3.50 = 6.50 is left to pay.
        assertEquals("-3.50元>", text(dialog, "discount_tv"));
        assertEquals("6.50元", text(dialog, "pay_money_tv"));

        tickVoucher(dialog, false);
        assertEquals("10.00元", text(dialog, "pay_money_tv"));
        // Coins are picked while the voucher is off. Ticking the voucher back disables the coin
        // channel and moves the selection to Alipay.
        click(view(dialog, "platform_pay_layout"));
        tickVoucher(dialog, true);
        assertEquals("6.50元", text(dialog, "pay_money_tv"));
        assertEquals(drawable("dy_sdk_pay_check_disable"), icon(dialog, "platform_ck_iv"));
        assertEquals(drawable("dy_sdk_pay_check_sel"), icon(dialog, "alipay_ck_iv"));
        PayTask.setResultStatus("9000");
        PlatformServer.setPaid(true);
        click(view(dialog, "confirm_pay_layout"));
        waitFor(() -> !told.isEmpty());
        assertEquals("[paid sdk-1 cp-1]", told.toString());

        // On the next sheet the balance is still 10.00 because the bill went through Alipay, and
        // the spent voucher leaves -0.00元>.
        dialog = pay(activity, 10.00);
        assertEquals("余额10.00元", text(dialog, "platform_balance_tv"));
        assertEquals("-0.00元>", text(dialog, "discount_tv"));
    }

    @Test
    public void aRateDiscountShowsOnTheSheetAndInTheBill() throws Exception {
        String uid = certifiedPlayer();
        PlatformServer.setBalance(uid, 1000, 0);
        // With setDiscount(1, 80) the player pays 80 percent: 10.00 × 0.80 = 8.00, shown as
        // -2.00元. Unlike a voucher, this leaves coins payable, and paying with them leaves 10.00 -
        // 8.00 = 2.00.
        PlatformServer.setDiscount(1, 80);
        PayDialog dialog = pay(activity, 10.00);
        assertEquals("-2.00元", text(dialog, "discount_tv"));
        assertEquals("8.00元", text(dialog, "pay_money_tv"));
        click(view(dialog, "platform_pay_layout"));
        click(view(dialog, "confirm_pay_layout"));
        waitFor(() -> !told.isEmpty());
        assertEquals("[paid sdk-1 cp-1]", told.toString());
        assertEquals("余额2.00元", text(pay(activity, 10.00), "platform_balance_tv"));
    }

    @Test
    public void aVipPlanAddsItsPriceAndShutsTheCoinChannelsUntilItIsDropped() throws Exception {
        String uid = certifiedPlayer();
        PlatformServer.setBalance(uid, 10000, 10000);
        PayDialog dialog = pay(activity, 6.00);
        LinearLayout plans = (LinearLayout) view(dialog, "vip_items_layout");
        TextView monthly = plans.getChildAt(0).findViewById(ResourceUtils.getId(activity, "vip_name_tv"));
        assertEquals("月卡会员", monthly.getText().toString());

        // Picking the monthly plan turns 6.00 into 24.00, adding 18.00, and disables
        // special_ck_iv. Tapping the row again drops the plan and restores both.
        click(plans.getChildAt(0));
        assertEquals("24.00元", text(dialog, "pay_money_tv"));
        assertEquals(drawable("dy_sdk_pay_check_disable"), icon(dialog, "special_ck_iv"));
        click(plans.getChildAt(0));
        assertEquals("6.00元", text(dialog, "pay_money_tv"));
        assertEquals(drawable("dy_sdk_pay_check_nor"), icon(dialog, "special_ck_iv"));

        // Clearing started activities first makes getNextStartedActivity return the page opened by
        // vip_ask_iv, not one left over from login.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(view(dialog, "vip_ask_iv"));
        // The url must end with the vip page path, the encoded title, version_name 7.0.0, and the
        // current token and game id from LoginInfo.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url")
                .endsWith("page/vip?title=%E4%BC%9A%E5%91%98&version_name=7.0.0&token=" + LoginInfo.getInstance().getToken()
                        + "&game_id=" + LoginInfo.getInstance().getGameId()));
    }

    @Test
    public void aPlayerWithoutRealNameIsRefusedWithTheMinorNotice() throws Exception {
        loginNewPlayer();
        // Dismissing RealNameDialog leaves the player uncertified. Confirming then shows
        // MinorNoticeDialog with text about real-name verification and reports nothing to told.
        shown(RealNameDialog.class).dismiss();
        click(view(pay(activity, 6.00), "confirm_pay_layout"));
        waitFor(() -> shown(MinorNoticeDialog.class) != null);
        assertTrue(((TextView) view(shown(MinorNoticeDialog.class), "content_tv")).getText().toString().contains("实名认证"));
        assertTrue(told.isEmpty());
    }

    @Test
    public void aLandscapeGameGetsTheLandscapeSheetWithItsPayButtonOnScreen() throws Exception {
        certifiedPlayer();
        // Qualifiers are set before the Activity is built, so it is created in a 740 by 360 dp
        // landscape configuration. The adapter's onCreate is then called for it, as for the main
        // activity.
        RuntimeEnvironment.setQualifiers("w740dp-h360dp-land");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        factory.adtActivity().onCreate(game);
        PayDialog dialog = pay(game, 6.00);
        assertTrue(dialog instanceof LandscapePayDialog);
        View button = view(dialog, "confirm_pay_layout");
        int[] location = new int[2];
        button.getLocationInWindow(location);
        // The position check alone would pass for a zero-height button, so a positive height is
        // required too. Top plus height within the decor view's height means the whole button is
        // on screen.
        assertTrue(button.getHeight() > 0);
        assertTrue(location[1] + button.getHeight() <= dialog.getWindow().getDecorView().getHeight());
    }

    @Test
    public void anOrderWithoutInfoFailsAtOnce() {
        // A null order fails at once and no sheet opens. The report has an empty cp order id,
        // hence the two spaces after failed.
        factory.adtPay().pay(activity, "sdk-1", "", null, role());
        assertEquals("[pay failed  \u6ca1\u6709\u8ba2\u5355\u4fe1\u606f]", told.toString());
        assertNull(shown(PayDialog.class));
    }
}
