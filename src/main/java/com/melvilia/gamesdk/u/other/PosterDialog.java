/*
 * Pop-up that fetches a poster image from posterUrl on a background task and posts the decoded
 * bitmap to the UI thread. Tapping the poster closes the dialog and, when jumpUrl is not empty,
 * opens it in WebViewActivity. The close icon only closes the dialog.
 */
package com.melvilia.gamesdk.u.other;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvilia.gamesdk.common.base.BaseDialog;
import com.melvilia.gamesdk.common.utils.BackgroundTaskManager;
import com.melvilia.gamesdk.common.webview.WebViewActivity;

import java.io.InputStream;
import java.net.URL;

/**
 * 活动海报弹窗：点击海报打开活动页
 */
public class PosterDialog extends BaseDialog {

    private final String posterUrl;
    private final String jumpUrl;
    private ImageView posterImage;
    private ImageView closeIcon;

    public PosterDialog(Activity activity, String posterUrl, String jumpUrl) {
        super(activity);
        this.posterUrl = posterUrl;
        this.jumpUrl = jumpUrl;
    }

    @Override
    public String getLayoutName() {
        return "dy_poster_dialog";
    }

    @Override
    public void findViews() {
        posterImage = (ImageView) findViewByName("poster_iv");
        closeIcon = (ImageView) findViewByName("close_iv");
    }

    @Override
    public void initData() {
        BackgroundTaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Try-with-resources closes the stream. Any failure, including a malformed or null
                // URL, is only printed, and the poster stays blank.
                try (InputStream in = new URL(posterUrl).openStream()) {
                    // decodeStream returns null for data it cannot decode, and the null check
                    // below handles that case.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Views may only be touched on the UI thread, so the bitmap is handed over
                    // there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                posterImage.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initListeners() {
        posterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A null or empty jumpUrl makes a tap on the poster behave like the close icon.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    WebViewActivity.start(getActivity(), jumpUrl);
                }
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
