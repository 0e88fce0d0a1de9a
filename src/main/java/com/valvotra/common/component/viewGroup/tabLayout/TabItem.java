/*
 * Reads a tab's text, icon and layout resource from XML attributes into final fields that other
 * classes in the package can read.
 */
package com.valvotra.common.component.viewGroup.tabLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.valvotra.common.R;

/**
 * Holds a tab's text, icon and custom layout as declared in XML attributes.
 */
public final class TabItem extends View {
    final CharSequence text;
    final Drawable icon;
    final int layoutResId;

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The TypedArray is recycled once the values are copied out; text and icon are null when
        // their attributes are absent, and layoutResId is 0 when no layout is set.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabItem);

        text = array.getText(R.styleable.TabItem_android_text);
        icon = array.getDrawable(R.styleable.TabItem_android_icon);
        layoutResId = array.getResourceId(R.styleable.TabItem_android_layout, 0);
        array.recycle();
    }
}
