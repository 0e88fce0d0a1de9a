/*
 * Makes a ViewPager appear to loop endlessly by reporting a huge page count and mapping each
 * position onto the real items with modulo. Subclasses supply getRealCount and createView;
 * instantiateItem reuses cached detached views before creating new ones. A nested delegate,
 * registered on the RollViewPager, keeps the hint view in real-item terms.
 */
package com.valvotra.conferencephone.view.banner;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 循环的PagerAdapter
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
    private ArrayList<View> recycledViews = new ArrayList<>();
    private RollViewPager viewPager;

    public LoopPagerAdapter(RollViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.setHintViewDelegate(new HintDelegate());
    }

    /**
     * 获取真实数量
     */
    public abstract int getRealCount();

    /**
     * 创建view
     */
    public abstract View createView(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //得到的view其实就是createview的返回值
        View view = obtainView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    /**
     * 重用容器，创建之前先判断viewpager里面有没有可复用的view
     */
    private View obtainView(ViewGroup container, int position) {
        View view;
        for (View v : recycledViews) {
            // A cached view is reused only if it was built for the same real position and is not
            // currently attached; if that position is still on screen, a fresh copy is created.
            if ((int) v.getTag() == position && v.getParent() == null) {
                return v;
            }
        }
        view = createView(container, position);
        view.setTag(position);
        recycledViews.add(view);//缓存区
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 控制总数，如果真实数量是1，就不让他轮询
     */
    @Deprecated
    @Override
    public int getCount() {
        // With zero or one item the real count is returned, so the pager cannot scroll; otherwise
        // Integer.MAX_VALUE pages are mapped back to real items with modulo.
        return getRealCount() <= 1 ? getRealCount() : Integer.MAX_VALUE;
    }

    /**
     * 根据index 判断view对象是否会这个创建的
     *
     * @param view   当前显示的页
     * @param object instantiateItem返回的对象
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 数据发生了变化，建议在重新加载真实数据后调用
     */
    @Override
    public void notifyDataSetChanged() {
        // Clearing the cache forces views to be rebuilt from the new data.
        recycledViews.clear();
        viewPager.getViewPager().setAdapter(this);
        resetPosition(true);
        super.notifyDataSetChanged();
    }


    /**
     * 数据观察着模式下，重置位置
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        resetPosition(false);
    }

    /**
     * @param isFirst 为true时跳到真实数量的三倍处，否则跳到最大值的中间
     */
    private void resetPosition(boolean isFirst) {
        if (getCount() <= 1) return;
        int half = Integer.MAX_VALUE / 2;
        if (isFirst) half = getRealCount() * 3;
        // Rounding down to a multiple of the real count makes the start page show item 0: with 4
        // items the middle value 1073741823 becomes 1073741820, and the first-load value 4 * 3 =
        // 12 is already a multiple.
        int center = half - half % getRealCount();
        viewPager.getViewPager().setCurrentItem(center, false);//无动画直接跳转
    }

    /**
     * 点指示器小圆点的刷新
     */
    private class HintDelegate implements RollViewPager.PageChangeListener {

        //初始化
        @Override
        public void onPageInit(int length, int gravity, HintView hintView) {
            if (null != hintView) {
                hintView.init(getRealCount(), gravity);
            }
        }

        //页面被选中
        @Override
        public void onPageSelected(int current, HintView hintView) {
            if (null != hintView) {
                // The pager's raw position is reduced to a real index before the hint sees it, so
                // page 14 with 4 items selects dot 2.
                hintView.setCurrent(current % getRealCount());
            }
        }
    }

}
