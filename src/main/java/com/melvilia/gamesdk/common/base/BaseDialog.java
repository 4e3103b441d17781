/*
 * Subclasses give only a layout name and override the hooks they need. The hooks run once, in
 * order, inside onCreate. Ids, layouts, drawables and resources all resolve through the activity
 * passed to the constructor, which also backs getActivity().
 */
package com.melvilia.gamesdk.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melvilia.gamesdk.common.utils.ResourceUtils;

/**
 * Base of the SDK's dialogs: loads the layout named by getLayoutName(), then runs the hooks in
 * order: find views, set them up, fill in data, attach listeners. Neither Back nor a touch outside
 * closes it; only its own buttons do.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * The owning activity; every resource lookup in this class goes through it.
     */
    private final Activity activity;

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public abstract String getLayoutName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout id comes from the name through the activity's package. The subclass's
        // getLayoutName() must therefore return a layout that exists there.
        setContentView(getLayoutId(getLayoutName()));
        // A transparent window background lets the layout's own shape and corners show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        // Each hook is empty here. The calls follow the order views, data, listeners, so data
        // hooks can use the views found before them.
        findViews();
        initView();
        initViews();
        initData();
        bindData();
        initListener();
        initListeners();
        bindListeners();
    }

    public void findViews() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void bindData() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void bindListeners() {
    }

    /**
     * Looks the id up by name through the activity, so callers need no generated R class.
     */
    public View findViewByName(String name) {
        return findViewById(ResourceUtils.getId(activity, name));
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Answers with the activity's resources rather than the dialog's context.
     */
    public Resources getResources() {
        return activity.getResources();
    }

    public int getDrawableId(String name) {
        return ResourceUtils.getDrawableId(activity, name);
    }

    public int getLayoutId(String name) {
        return ResourceUtils.getLayoutId(activity, name);
    }

    /**
     * Dismisses only while shown, so calling it twice, or before the dialog is shown, does
     * nothing.
     */
    public void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
