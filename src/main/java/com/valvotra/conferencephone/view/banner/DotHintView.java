/*
 * Supplies ShapeHintView with its two dot drawables: a filled dot in color for the current page
 * and a hollow ring outlined in strokeColor for the others. ShapeHintView calls both factories
 * during init and swaps them as the page changes.
 */
package com.valvotra.conferencephone.view.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 *
 * 点指示器
 * <p>
 */
@SuppressLint("ViewConstructor")
public class DotHintView extends ShapeHintView {
    private int color;
    private int strokeColor;

    public DotHintView(Context context, int color, int strokeColor) {
        super(context);
        this.color = color;
        this.strokeColor = strokeColor;
    }

    @Override
    public Drawable createSelectedDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // A 3dp corner radius on a 6dp square makes the dot a full circle.
        drawable.setCornerRadius(DensityUtils.dpToPx(getContext(), 3.0F));
        drawable.setSize(DensityUtils.dpToPx(getContext(), 6.0F), DensityUtils.dpToPx(getContext(), 6.0F));
        return drawable;
    }

    @Override
    public Drawable createNormalDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        // The fill is transparent, so only the 1dp stroke shows, and the ring keeps the same 6dp
        // size as the selected dot.
        drawable.setStroke(DensityUtils.dpToPx(getContext(), 1.0F), strokeColor);
        drawable.setCornerRadius(DensityUtils.dpToPx(getContext(), 3.0F));
        drawable.setSize(DensityUtils.dpToPx(getContext(), 6.0F), DensityUtils.dpToPx(getContext(), 6.0F));
        return drawable;
    }
}
