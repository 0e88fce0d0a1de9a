/*
 * Gives Java callers a static dp-to-px conversion by delegating to the shared Kotlin Context
 * extension.
 */
package com.valvotra.conferencephone.view.banner;

import android.content.Context;

import com.valvotra.common.util.DimensionsKtKt;

/**
 * dp 转 px（四舍五入），即 common.util 的 Context.dpToPx
 */
public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        return DimensionsKtKt.dpToPx(context, dp);
    }
}
