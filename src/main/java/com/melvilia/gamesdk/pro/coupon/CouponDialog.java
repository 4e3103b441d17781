/*
 * Loads the coupons the server offers for one order, shows each as a checkbox, and hands the
 * checked ones back. initData requests the list and, on a good answer, fills coupons and calls
 * renderCoupons. renderCoupons builds checkBoxes in the same order, so index i in one list matches
 * index i in the other. Confirming walks the boxes, collects ids and a yuan total, closes the
 * dialog and then calls the callback. Closing by the icon calls nothing.
 */
package com.melvilia.gamesdk.pro.coupon;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog;
import com.melvilia.gamesdk.common.utils.AmountUtils;
import com.melvilia.gamesdk.common.utils.DialogUtils;
import com.melvilia.gamesdk.common.utils.ResponseParser;
import com.melvilia.gamesdk.common.utils.ToastUtils;
import com.melvilia.gamesdk.pro.api.PayRequester;
import com.melvilia.gamesdk.pro.http.ErrorParser;
import com.melvilia.gamesdk.pro.http.ResponseCallback;
import com.melvilia.gamesdk.pro.order.PayOrder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券选择：列出本单可用的代金券，确认后交回所选的券和合计金额
 */
public class CouponDialog extends BaseDialog {

    private final PayOrder payOrder;
    /**
     * Ids to show as already checked, compared with each coupon's id by equals; the list is only
     * read, never changed.
     */
    private final List<String> selectedIds;
    private final CouponCallback callback;
    private final List<Coupon> coupons = new ArrayList<>();
    /**
     * Runs parallel to coupons: renderCoupons clears and refills it so each box sits at the index
     * of its coupon, which the confirm loop relies on.
     */
    private final List<CheckBox> checkBoxes = new ArrayList<>();

    private LinearLayout couponListLayout;
    private TextView emptyText;
    private View confirmText;
    private View closeIcon;

    public CouponDialog(Activity activity, PayOrder payOrder, List<String> selectedIds, CouponCallback callback) {
        super(activity);
        this.payOrder = payOrder;
        this.selectedIds = selectedIds;
        this.callback = callback;
    }

    @Override
    public String getLayoutName() {
        return "dy_coupon_layout";
    }

    @Override
    public void findViews() {
        couponListLayout = (LinearLayout) findViewByName("coupon_list_layout");
        emptyText = (TextView) findViewByName("empty_tv");
        confirmText = findViewByName("confirm_tv");
        closeIcon = findViewByName("close_iv");
    }

    @Override
    public void initData() {
        new PayRequester().requestCoupons(payOrder, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // A failed answer shows the server's message and returns before rendering, so the
                // list stays empty and the empty text keeps the visibility the layout gave it.
                if (!ResponseParser.isSuccess(response)) {
                    ToastUtils.show(ResponseParser.getErrorMessage(response));
                    return;
                }
                JSONArray list = ResponseParser.getData(response).optJSONArray("coupons");
                // A missing coupons array counts as no coupons: the loop does not run and
                // renderCoupons shows the empty text.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // When a key is absent, optString gives an empty id or name and optDouble
                    // gives NaN.
                    coupons.add(new Coupon(item.optString("id"), item.optString("name"), item.optDouble("amount")));
                }
                renderCoupons();
            }

            @Override
            public void onError(Throwable ex, boolean isNetworkError) {
                ToastUtils.show(ErrorParser.getErrorMessage(ex));
            }
        });
    }

    private void renderCoupons() {
        // Removing old views and boxes first keeps the two lists in step if rendering runs again.
        couponListLayout.removeAllViews();
        checkBoxes.clear();
        for (Coupon coupon : coupons) {
            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setText(coupon.getName() + "  -" + AmountUtils.format(coupon.getAmount()) + "元");
            // A box starts checked when its id is in selectedIds; ids there with no matching
            // coupon are ignored.
            checkBox.setChecked(selectedIds.contains(coupon.getId()));
            couponListLayout.addView(checkBox);
            checkBoxes.add(checkBox);
        }
        // Shown only when the server sent no coupons; a single coupon hides it.
        emptyText.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindListeners() {
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> ids = new ArrayList<>();
                double total = 0D;
                // Example: coupons of 5 and 10 yuan both checked give both ids and a total of
                // 15.0; none checked gives an empty list and 0.0, which is still passed to the
                // callback.
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i).isChecked()) {
                        ids.add(coupons.get(i).getId());
                        total += coupons.get(i).getAmount();
                    }
                }
                // The dialog is asked to close before the callback runs, so work done in the
                // callback happens after the dismiss call.
                dismiss();
                callback.onCouponsSelected(ids, total);
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Builds a dialog for the order and passes it to DialogUtils to show; the callback runs only
     * on confirm.
     */
    public static void show(Activity activity, PayOrder payOrder, List<String> selectedIds, CouponCallback callback) {
        DialogUtils.showDialog(activity, new CouponDialog(activity, payOrder, selectedIds, callback));
    }
}
