/*
 * Looks up app resources by name at runtime through Resources.getIdentifier in the app's own
 * package.
 */
package com.dalverex.Jp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResUtil {

    public static int getId(Context context, String type, String idName) {
        // Returns 0 when no resource of that type and name exists, and the getters below then
        // throw Resources.NotFoundException.
        return context.getResources().getIdentifier(idName, type, context.getPackageName());
    }

    public static Drawable getDrawable(Context context, String itemName) {
        return context.getResources().getDrawable(getId(context, "drawable", itemName));
    }

    public static String getString(Context context, String itemName) {
        return context.getResources().getString(getId(context, "string", itemName));
    }

    public static int getColorId(Context context, String itemName) {
        // Returns the resolved color value, not a resource id; a color defined as #FF0000 gives
        // 0xFFFF0000.
        return context.getResources().getColor(getId(context, "color", itemName));
    }

    public static int getLayoutId(Context context, String itemName) {
        return context.getResources().getIdentifier(itemName, "layout", context.getPackageName());
    }
}
