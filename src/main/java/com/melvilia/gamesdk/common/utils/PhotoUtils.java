/*
 * Saves a bitmap to the device's image gallery through MediaStore, titled account_ plus the
 * current milliseconds; a null bitmap is skipped.
 */
package com.melvilia.gamesdk.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public class PhotoUtils {

    public static void saveToAlbum(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "account_" + System.currentTimeMillis(), null);
    }
}
