// Stand-in for the AutoLayout library: sizes are given in layout units, and one unit is the
// screen's pixels over the design size for the orientation.
package com.superdo.magina.autolayout;

import android.content.Context;
import android.util.DisplayMetrics;

public class AutoLayout {
    public enum Orientation { LANDSCAPE, PORTRAIT }

    private static Context context;
    private static int designWidth;
    private static int designHeight;
    private static Orientation orientation;

    public static void init(Context ctx, int width, int height) {
        context = ctx.getApplicationContext();
        designWidth = width;
        designHeight = height;
    }

    public static void setOrientation(Orientation value) {
        orientation = value;
    }

    /**
     * Pixels per layout unit: in LANDSCAPE the screen's long side spans the design's long side;
     * in PORTRAIT, and before an orientation is set, the screen's width spans the design width.
     */
    public static float getUnitSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (orientation == Orientation.LANDSCAPE) {
            return Math.max(dm.widthPixels, dm.heightPixels) / (float) Math.max(designWidth, designHeight);
        }
        return dm.widthPixels / (float) designWidth;
    }
}
