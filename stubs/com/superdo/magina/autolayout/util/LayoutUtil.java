// Stand-in for the AutoLayout library's LayoutUtil: sets a view's size and margins, given in layout
// units, in pixels; a size of 0 leaves that size as it is.
package com.superdo.magina.autolayout.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.superdo.magina.autolayout.AutoLayout;

public class LayoutUtil {
    /** margins: left, top, right, bottom */
    public static void adapterView4LL(View view, float width, float height, float... margins) {
        adapt(view, width, height, margins);
    }

    public static void adapterView4RL(View view, float width, float height, float... margins) {
        adapt(view, width, height, margins);
    }

    public static void adapterTextSize(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * AutoLayout.getUnitSize());
    }

    private static void adapt(View view, float width, float height, float[] margins) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (width != 0) params.width = px(width);
        if (height != 0) params.height = px(height);
        if (margins.length == 4) params.setMargins(px(margins[0]), px(margins[1]), px(margins[2]), px(margins[3]));
        view.setLayoutParams(params);
    }

    private static int px(float units) {
        return Math.round(units * AutoLayout.getUnitSize());
    }
}
