package com.valvotra.conferencephone.view.banner;

import android.content.Context;

/**
 * dp 转 px（四舍五入）
 */
public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
