/*
 * A horizontal row of dot ImageViews that marks the current page. init rebuilds one dot per page
 * using the subclass's normal and selected drawables. setCurrent moves the selected drawable from
 * the previously marked dot, tracked in currentIndex, to the new one.
 */
package com.valvotra.conferencephone.view.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 点指示器样式容器
 */
public abstract class ShapeHintView extends LinearLayout implements HintView {
    private int count = 0;
    private Drawable selectedDrawable, normalDrawable;
    private ImageView[] dotViews;
    private int currentIndex = 0;

    public ShapeHintView(Context context) {
        super(context);
    }

    public ShapeHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(int length, int gravity) {
        //初始化变量
        removeAllViews();
        // Resetting currentIndex before setCurrent(0) keeps it inside the newly sized dotViews
        // array.
        currentIndex = 0;
        setOrientation(HORIZONTAL);
        //设置对齐方式
        switch (gravity) {
            case 0:
                setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case 1:
                setGravity(Gravity.CENTER);
                break;
            case 2:
                setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
        }
        count = length;
        dotViews = new ImageView[count];
        selectedDrawable = createSelectedDrawable();
        normalDrawable = createNormalDrawable();
        //加载子View（也即点）
        for (int i = 0; i < count; i++) {
            dotViews[i] = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, 10 on each side, so neighbouring dots sit 20px apart.
            params.setMargins(10, 0, 10, 0);
            dotViews[i].setLayoutParams(params);
            dotViews[i].setBackgroundDrawable(normalDrawable);
            addView(dotViews[i]);
        }
        setCurrent(0);
    }

    /**
     * 选中状态
     */
    public abstract Drawable createSelectedDrawable();

    /**
     * 未选中状态
     */
    public abstract Drawable createNormalDrawable();

    @Override
    public void setCurrent(int current) {
        /** 防止越界*/
        if (current < 0 || current > count - 1) {
            return;
        }
        dotViews[currentIndex].setBackgroundDrawable(normalDrawable);
        dotViews[current].setBackgroundDrawable(selectedDrawable);
        currentIndex = current;
    }
}
