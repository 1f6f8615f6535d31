package com.demo.cleanlib.util;

import android.content.Context;
import android.util.TypedValue;

public class UiUtils {

    public static class DimenUtils {

        /**
         * dp to pixels for the context's display density.
         */
        public static float dpToPx(Context context, float dp) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics());
        }
    }

    public static class ColorUtils {

        /**
         * The colour with its alpha replaced by alpha (0 to 1).
         */
        public static int withAlpha(int color, float alpha) {
            return (Math.round(alpha * 255) << 24) | (color & 0x00FFFFFF);
        }
    }
}
