/*
 * Shows the page indicator as text: the current page number followed by "/" and the total, for
 * example "3/5" for index 2 of 5 pages. init rebuilds both TextViews each time, and setCurrent
 * rewrites only the first one.
 */
package com.valvotra.conferencephone.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.valvotra.conferencephone.R;

/**
 * 数字提示符容器
 * <p>
 */
public class TextHintView extends LinearLayout implements HintView {
    private TextView currentText, totalText;
    private int pageCount = 0;

    public TextHintView(Context context) {
        super(context);
    }

    public TextHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(int length, int gravity) {
        //初始化变量
        removeAllViews();
        setOrientation(HORIZONTAL);
        setBackground(getResources().getDrawable(R.drawable.ic_avatar_placeholder));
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
        setGravity(Gravity.CENTER);
        pageCount = length;
        //创建页码文本
        currentText = new TextView(getContext());
        totalText = new TextView(getContext());

        currentText.setTextColor(Color.WHITE);
        totalText.setTextColor(Color.WHITE);
        // The total is written only here, so a new page count needs another init call.
        totalText.setText("/" + length);


        // Without font padding, the 12sp texts take only their glyph height, which keeps the
        // indicator compact.
        currentText.setIncludeFontPadding(false);
        totalText.setIncludeFontPadding(false);

        currentText.setTextSize(12);
        totalText.setTextSize(12);

        //加入容器
        addView(currentText);
        addView(totalText);
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        //防止越界
        if (current < 0 || current > pageCount - 1) {
            return;
        }
        // The index is zero-based, so one is added for display.
        currentText.setText(String.valueOf(current + 1));
    }
}
