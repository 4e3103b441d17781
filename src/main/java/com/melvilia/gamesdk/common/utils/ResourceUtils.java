/*
 * Every lookup goes to Resources.getIdentifier with a resource type and the context's own package
 * name. Callers therefore need no R class, and the same code resolves ids in whatever app hosts
 * it.
 */
package com.melvilia.gamesdk.common.utils;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK works whichever package its resources are merged into.
 */
public class ResourceUtils {

    /**
     * Returns 0 when no resource of that name and type exists, so callers get 0 rather than an
     * exception.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    /**
     * Looks the name up as a style resource id.
     */
    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }
}
