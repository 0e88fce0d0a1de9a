/*
 * Wraps a full-size ViewPager with a DotHintView pinned 8 dp above the bottom and turns pages
 * automatically. The page-change delegate drives the hint: it gets the page count and centre
 * gravity when an adapter is set, and every selected position after that. setHintViewDelegate must
 * be called before setAdapter, or onPageInit never reaches the hint. The roll runnable is posted 3
 * s after setAdapter. It advances one page and reposts itself while the adapter has more than one
 * page.
 */
package com.valvotra.conferencephone.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 轮播图：ViewPager 加底部的点提示符，每隔几秒自动翻到下一页
 */
public class RollViewPager extends FrameLayout {
    /** 自动翻页的间隔 */
    private static final long ROLL_DELAY = 3000;
    /** 提示符居中（HintView.init 的 gravity：0 居左，1 居中，2 居右） */
    private static final int HINT_CENTER = 1;

    /**
     * 页面数量与选中页的回调，由 LoopPagerAdapter 设置，用来刷新提示符
     */
    public interface PageChangeListener {
        void onPageInit(int length, int gravity, HintView hintView);

        void onPageSelected(int current, HintView hintView);
    }

    private final ViewPager viewPager;
    private final DotHintView hintView;
    private PageChangeListener hintViewDelegate;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            // With no adapter or a single page the runnable stops reposting, so rolling ends until
            // the next setAdapter.
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                postDelayed(this, ROLL_DELAY);
            }
        }
    };

    public RollViewPager(Context context) {
        this(context, null);
    }

    public RollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hintView = new DotHintView(context, Color.WHITE, Color.WHITE);
        LayoutParams hintParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        hintParams.bottomMargin = DensityUtils.dpToPx(context, 8);
        addView(hintView, hintParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The delegate may still be null at this point, since it is assigned after
                // construction.
                if (hintViewDelegate != null) hintViewDelegate.onPageSelected(position, hintView);
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setHintViewDelegate(PageChangeListener delegate) {
        this.hintViewDelegate = delegate;
    }

    public PagerAdapter getAdapter() {
        return viewPager.getAdapter();
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (hintViewDelegate != null) {
            hintViewDelegate.onPageInit(adapter.getCount(), HINT_CENTER, hintView);
            hintViewDelegate.onPageSelected(viewPager.getCurrentItem(), hintView);
        }
        // Removing first keeps repeated setAdapter calls from stacking several rolls that would
        // each advance a page.
        removeCallbacks(roll);
        postDelayed(roll, ROLL_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // This stops the self-reposting runnable once the view leaves the window; only setAdapter
        // posts it again.
        removeCallbacks(roll);
        super.onDetachedFromWindow();
    }
}
