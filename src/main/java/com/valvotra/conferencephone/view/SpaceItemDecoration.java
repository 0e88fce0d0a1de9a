/*
 * Gives every RecyclerView item the same fixed margins on all four sides, converting the dp values
 * passed in to pixels once, at construction.
 */
package com.valvotra.conferencephone.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 设置所有item的间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int top;
    private int right;
    private int bottom;

    //每个item上下左右的间距，dp转换为px
    public SpaceItemDecoration(Context context, int left, int top, int right, int bottom) {
        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 +
        // 0.5 = 8px.
        this.left = (int) (left * scale + 0.5f);
        this.top = (int) (top * scale + 0.5f);
        this.right = (int) (right * scale + 0.5f);
        this.bottom = (int) (bottom * scale + 0.5f);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Offsets apply to each item, so two stacked items end up bottom + top pixels apart.
        outRect.top = top;
        outRect.bottom = bottom;
        outRect.left = left;
        outRect.right = right;
    }
}
