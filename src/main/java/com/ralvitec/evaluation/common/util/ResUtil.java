/*
 * Resolves resource ids by name at runtime through Resources.getIdentifier, always within the
 * context's own package. The typed getters differ only in the resource type string they pass.
 * getIdentifier returns 0 when no resource matches. Each lookup through getId or getIdentifier is
 * logged at debug level under the tag "RES".
 */
package com.ralvitec.evaluation.common.util;

import android.content.Context;
import android.util.Log;

/**
 * 资源工具类
 */

public class ResUtil {
    /**
     * StatusBarUtil uses this to find the "status_bar_holder" view.
     */
    public static int getId(final Context context, final String name) {
        Log.d("RES", context + " " + name);
        return getIdentifier(context, name, "id");
    }

    public static int getIdentifier(final Context context, final String name, final String type) {
        Log.d("RES", context + " " + name + "  " + type);
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(final Context context, final String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getMipmapId(final Context context, final String name) {
        return getIdentifier(context, name, "mipmap");
    }

    public static int getLayoutId(final Context context, final String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(final Context context, final String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStyleableId(final Context context, final String name) {
        return getIdentifier(context, name, "styleable");
    }

    public static int getAttrId(final Context context, final String name) {
        return getIdentifier(context, name, "attr");
    }

    public static int getDimenId(final Context context, final String name) {
        return getIdentifier(context, name, "dimen");
    }
}
