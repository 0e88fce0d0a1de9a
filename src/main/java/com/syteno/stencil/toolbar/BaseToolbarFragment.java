/*
 * An abstract fragment base that finds a toolbar in the fragment's view and gives subclasses
 * helpers to fill its title, navigation, menu and icon slots, plus loading and toast helpers that
 * act on the host activity. initToolbar must run first: it stores the toolbar in mToolBar and
 * records the title color in mTitleColor, and every other toolbar method reads that shared state.
 * The setDisplay helpers dereference mToolBar and the looked-up child without a null check, while
 * setTitle, setSubTitle, setMenu, setLogo, setNavigationIcon and the back-navigation setters do
 * nothing when no toolbar was found. isAdaptTheme decides whether colors come from the theme or
 * from fixed values.
 */
package com.syteno.stencil.toolbar;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.base.R;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.uispecs.component.ProgressUtils;
import com.tuya.smart.uispecs.component.tab.PagerTab;
import com.tuya.smart.uispecs.component.toolbar.ToolbarIcon;
import com.tuya.smart.uispecs.component.util.DrawableUtils;
import com.tuya.smart.uispecs.component.util.Utils;
import com.tuya.smart.utils.ToastUtil;

public abstract class BaseToolbarFragment extends Fragment {
    /**
     * Log tag used by initToolbar when the layout has no toolbar.
     */
    private static final String TAG = "InternalFragment";

    /**
     * Null until initToolbar finds the toolbar view, and stays null if the layout lacks it.
     */
    protected Toolbar mToolBar;

    /**
     * Color that initToolbar applied to the title. The one-argument setDisplayHomeAsUpEnabled
     * reads it to choose between the white and dark back icons.
     */
    protected int mTitleColor = Color.WHITE;

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * With the default isAdaptTheme this returns the theme color. When a subclass turns theming
     * off it returns white, unless it also overrides this method.
     */
    protected int getTitleBarTitleColor() {
        if (isAdaptTheme()) {
            return ContextCompat.getColor(getContext(), R.color.ty_theme_color_b2_n1);
        } else {
            return Color.WHITE;
        }
    }

    /**
     * Subclasses override this to return false and get the fixed, non-theme colors used throughout
     * this class.
     */
    protected boolean isAdaptTheme() {
        return true;
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }


    public void hideLoading(){
        ProgressUtils.hideLoadingViewInPage();
    }

    protected void hideToolBarView(){
        // isShown is true only when the toolbar and all its ancestors are visible, so nothing
        // changes if a parent already hides it.
        if (mToolBar != null && mToolBar.isShown()){
            mToolBar.setVisibility(View.GONE);
        }
    }

    protected void initToolbar(View view){
        // The lookup runs once; later calls keep the first toolbar even if a different view is
        // passed.
        if (mToolBar==null){
            mToolBar = view.findViewById(R.id.toolbar_top_view);
            if (mToolBar == null){
                L.w(TAG,"BaseActivity.getToolbarTopView().Must include ToolbarTopView layout in content view");
            }
            else {
                // A custom title TextView in the layout takes precedence over the toolbar's
                // built-in title. setTitle makes the same choice, so the text and the color land
                // on the same view.
                TextView tvTitle = mToolBar.findViewById(R.id.toolbar_title);
                mTitleColor = getTitleBarTitleColor();
                if (tvTitle != null){
                    tvTitle.setTextColor(mTitleColor);
                }else {
                    mToolBar.setTitleTextColor(mTitleColor);
                }
            }
        }
    }

    protected void setDisplayHomeAsCancel() {
        // Needs initToolbar to have found a toolbar whose layout contains tv_cancel; otherwise
        // this throws.
        mToolBar.findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
    }

    protected void setDisplayHomeAsUpEnabled() {
        // Installs a listener that forwards to the activity's back handling, using the theme-aware
        // icon chosen by the one-argument overload.
        setDisplayHomeAsUpEnabled(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }
    /**
     * Keeps whatever image the layout gives this slot. Unlike the right-side helpers, the listener
     * is set even when it is null, which removes any earlier one.
     */
    protected ImageView setDisplayLeftFirstIcon(android.view.View.OnClickListener onClickListener) {
        ImageView ivMenuFirst = mToolBar.findViewById(R.id.iv_menu_left_1);
        ivMenuFirst.setVisibility(View.VISIBLE);
        ivMenuFirst.setOnClickListener(onClickListener);
        return ivMenuFirst;
    }

    protected ImageView setDisplayLeftFirstIcon(ToolbarIcon icon, android.view.View.OnClickListener onClickListener) {
        ImageView ivMenuFirst = mToolBar.findViewById(R.id.iv_menu_left_1);
        ivMenuFirst.setImageResource(icon.getResId());
        ivMenuFirst.setVisibility(View.VISIBLE);
        ivMenuFirst.setOnClickListener(onClickListener);
        return ivMenuFirst;

    }

    /**
     * Same as the left-first helpers but for the second left slot; the local name is reused from
     * those methods.
     */
    protected ImageView setDisplayLeftSecondIcon(android.view.View.OnClickListener onClickListener) {
        ImageView ivMenuFirst = mToolBar.findViewById(R.id.iv_menu_left_2);
        ivMenuFirst.setVisibility(View.VISIBLE);
        ivMenuFirst.setOnClickListener(onClickListener);
        return ivMenuFirst;
    }

    protected ImageView setDisplayLeftSecondIcon(ToolbarIcon icon, android.view.View.OnClickListener onClickListener) {
        ImageView ivMenuFirst = mToolBar.findViewById(R.id.iv_menu_left_2);
        ivMenuFirst.setImageResource(icon.getResId());
        ivMenuFirst.setVisibility(View.VISIBLE);
        ivMenuFirst.setOnClickListener(onClickListener);
        return ivMenuFirst;
    }

    protected TextView setDisplayLeftTitle(android.view.View.OnClickListener onClickListener) {
        TextView left_title = mToolBar.findViewById(R.id.toolbar_left_title);

        // The cast requires the toolbar's parent to be a FrameLayout; any other parent throws
        // ClassCastException. The 10dp left margin moves the whole toolbar, not just the title.
        android.widget.FrameLayout.LayoutParams params_title = (android.widget.FrameLayout.LayoutParams) mToolBar.getLayoutParams();
        params_title.leftMargin = Utils.convertDpToPixel(getContext(),10f);

        mToolBar.setLayoutParams(params_title);

        left_title.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            left_title.setOnClickListener(onClickListener);
        }
        return left_title;
    }

    /**
     * Returns null when the layout has no left title. Otherwise it tints the title's compound
     * drawables with the theme color and replaces their colors via SRC_IN.
     */
    protected TextView setDisplayLeftTitleWithMargin(View.OnClickListener viewOnClickListener) {
        TextView view = this.mToolBar.findViewById(R.id.toolbar_left_title);
        if (view != null) {
            TextViewCompat.setCompoundDrawableTintList(view, ColorStateList.valueOf(TyTheme.INSTANCE.B2().getN1()));
            TextViewCompat.setCompoundDrawableTintMode(view, PorterDuff.Mode.SRC_IN);
        } else {
            return null;
        }

        android.widget.FrameLayout.LayoutParams toolbar_params_title = (android.widget.FrameLayout.LayoutParams) mToolBar.getLayoutParams();
        toolbar_params_title.leftMargin = Utils.convertDpToPixel(getContext(), 10.0f);
        this.mToolBar.setLayoutParams(toolbar_params_title);
        // The title's params must be Toolbar.LayoutParams, which holds when it is a direct child
        // of the toolbar. The 236dp right margin keeps that much space free to the right of the
        // left title.
        Toolbar.LayoutParams title_params = (Toolbar.LayoutParams) view.getLayoutParams();
        title_params.rightMargin = Utils.convertDpToPixel(getContext(), 236.0f);
        view.setLayoutParams(title_params);
        view.setVisibility(View.VISIBLE);
        if (viewOnClickListener != null) {
            view.setOnClickListener(viewOnClickListener);
        }
        return view;
    }
    protected void setDisplayRightPlaceHolder() {
        mToolBar.findViewById(R.id.iv_menu_placeholder).setVisibility(View.VISIBLE);
    }

    /**
     * Only ADD_PRIMARY_COLOR gets a color filter. Any filter set earlier on this slot stays when a
     * different icon is passed later.
     */
    protected ImageView setDisplayRightIconFirst(ToolbarIcon icon, android.view.View.OnClickListener onClickListener) {
        ImageView ivMenuFirst = mToolBar.findViewById(R.id.iv_menu_first);
        ivMenuFirst.setImageResource(icon.getResId());
        ivMenuFirst.setVisibility(View.VISIBLE);
        // Uses themed_primary_btn_color, while setDisplayRightIconSecond uses
        // primary_button_bg_color for the same icon.
        if (icon == ToolbarIcon.ADD_PRIMARY_COLOR){
            ivMenuFirst.setColorFilter(getResources().getColor(R.color.themed_primary_btn_color));
        }
        if (onClickListener != null) {
            ivMenuFirst.setOnClickListener(onClickListener);
        }
        return ivMenuFirst;
    }

    protected ImageView setDisplayRightIconFirst(int res, View.OnClickListener onClickListener) {
        ImageView ivMenuFirst = mToolBar.findViewById(R.id.iv_menu_first);
        ivMenuFirst.setImageResource(res);
        ivMenuFirst.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            ivMenuFirst.setOnClickListener(onClickListener);
        }
        return ivMenuFirst;
    }

    /**
     * Unlike the int overload, this sets the listener even when it is null.
     */
    protected ImageView setDisplayRightIconSecond(ToolbarIcon iconResId, View.OnClickListener onClickListener) {
        ImageView ivMenuSecond = mToolBar.findViewById(R.id.iv_menu_second);
        ivMenuSecond.setImageResource(iconResId.getResId());
        if (iconResId == ToolbarIcon.ADD_PRIMARY_COLOR){
            ivMenuSecond.setColorFilter(getResources().getColor(R.color.primary_button_bg_color));
        }
        ivMenuSecond.setVisibility(View.VISIBLE);
        ivMenuSecond.setOnClickListener(onClickListener);
        return ivMenuSecond;
    }

    protected ImageView setDisplayRightIconSecond(int res, View.OnClickListener onClickListener) {
        ImageView ivMenuSecond = mToolBar.findViewById(R.id.iv_menu_second);
        ivMenuSecond.setImageResource(res);
        ivMenuSecond.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            ivMenuSecond.setOnClickListener(onClickListener);
        }
        return ivMenuSecond;
    }

    /**
     * tv_right_color is also used by the two black-text helpers, so whichever runs last decides
     * its color and drawable.
     */
    protected TextView setDisplayRightRedSave(View.OnClickListener onClickListener) {
        TextView tvRightRed = mToolBar.findViewById(R.id.tv_right_color);
        tvRightRed.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            tvRightRed.setOnClickListener(onClickListener);
        }
        return tvRightRed;
    }

    protected TextView setDisplayRightBlackText(android.view.View.OnClickListener onClickListener) {
        TextView tvRightRed = mToolBar.findViewById(R.id.tv_right_color);
        if (isAdaptTheme()) {
            tvRightRed.setTextColor(getResources().getColor(R.color.ty_theme_color_b2_n3));
        } else {
            tvRightRed.setTextColor(getResources().getColor(R.color.toolbar_right_color_black));
        }
        // Removes any red dot left by setDisplayRightBlackTextWithReddot, since both methods use
        // the same TextView.
        tvRightRed.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvRightRed.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            tvRightRed.setOnClickListener(onClickListener);
        }
        return tvRightRed;
    }

    protected TextView setDisplayRightBlackTextWithReddot(android.view.View.OnClickListener onClickListener) {
        TextView text = mToolBar.findViewById(R.id.tv_right_color);
        if (isAdaptTheme()) {
            text.setTextColor(getResources().getColor(R.color.ty_theme_color_b2_n3));
        } else {
            text.setTextColor(getResources().getColor(R.color.toolbar_right_color_black));
        }
        Drawable rightDrawable = getResources().getDrawable(R.drawable.uispecs_shape_red_dot_8);
        // The intrinsic-bounds call sets the dot's bounds first. Shifting has to happen
        // afterwards, or this call would reset them.
        text.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        // Shift the red dot up by 5dp
        rightDrawable.getBounds().top = -Utils.convertDpToPixel(getContext(), 5f);
        // getBounds returns the drawable's own Rect, so editing it changes the drawn position. For
        // example, with bounds 0..24px and 5dp equal to 15px at density 3, the dot ends up at
        // -15..9px, moved up while keeping its 24px height. This only holds if the top was 0 to
        // begin with.
        rightDrawable.getBounds().bottom = rightDrawable.getBounds().bottom - Utils.convertDpToPixel(getContext(), 5f);
        text.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            text.setOnClickListener(onClickListener);
        }
        return text;
    }

    /**
     * The three ToLeft helpers fill the iv_menu_ipc, iv_menu_security and iv_menu_energy slots in
     * the same way: set the image, show the view, and attach the listener only when it is
     * non-null.
     */
    protected ImageView setDisplayToLeftFisrtRightIcon(int icon, android.view.View.OnClickListener onClickListener) {
        ImageView ivMenuFirst = mToolBar.findViewById(R.id.iv_menu_ipc);
        ivMenuFirst.setImageResource(icon);
        ivMenuFirst.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            ivMenuFirst.setOnClickListener(onClickListener);
        }
        return ivMenuFirst;
    }

    protected ImageView setDisplayToLeftSecondRightIcon(int icon, android.view.View.OnClickListener onClickListener) {
        ImageView ivMenuSecond = mToolBar.findViewById(R.id.iv_menu_security);
        ivMenuSecond.setImageResource(icon);
        ivMenuSecond.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            ivMenuSecond.setOnClickListener(onClickListener);
        }
        return ivMenuSecond;
    }

    protected ImageView setDisplayToLeftSecondRightIcon(ToolbarIcon icon, android.view.View.OnClickListener onClickListener) {
        ImageView ivMenuSecond = mToolBar.findViewById(R.id.iv_menu_security);
        ivMenuSecond.setImageResource(icon.getResId());
        ivMenuSecond.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            ivMenuSecond.setOnClickListener(onClickListener);
        }
        return ivMenuSecond;
    }

    protected ImageView setDisplayToLeftThirdRightIcon(int icon, android.view.View.OnClickListener onClickListener) {
        ImageView ivMenuThird = mToolBar.findViewById(R.id.iv_menu_energy);
        ivMenuThird.setImageResource(icon);
        ivMenuThird.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            ivMenuThird.setOnClickListener(onClickListener);
        }
        return ivMenuThird;
    }

    protected ImageView setDisplayToLeftThirdRightIcon(ToolbarIcon icon, android.view.View.OnClickListener onClickListener) {
        ImageView ivMenuThird = mToolBar.findViewById(R.id.iv_menu_energy);
        ivMenuThird.setImageResource(icon.getResId());
        ivMenuThird.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            ivMenuThird.setOnClickListener(onClickListener);
        }
        return ivMenuThird;
    }

    /**
     * A null listener keeps any earlier handler on tv_cancel. Returns the view so callers can
     * change its text or style.
     */
    protected TextView setDisplayHomeAsCancel(android.view.View.OnClickListener tvListener) {
        TextView tvMenu = mToolBar.findViewById(R.id.tv_cancel);
        tvMenu.setVisibility(View.VISIBLE);
        if (tvListener != null) {
            tvMenu.setOnClickListener(tvListener);
        }
        return tvMenu;
    }


    /**
     * Each concrete subclass must supply this name.
     */
    protected abstract String getPageName();

    /**
     * Tinting is on by default. Pass false to the three-argument overload to keep the drawable's
     * own colors.
     */
    protected void setDisplayHomeAsUpEnabled(int iconResId, View.OnClickListener onClickListener) {
        setDisplayHomeAsUpEnabled(iconResId, true,onClickListener);
    }

    protected void setDisplayHomeAsUpEnabled(int iconResId, boolean supportCustomTint, View.OnClickListener onClickListener) {
        if (mToolBar != null) {
            // Tinting needs all of the following: the drawable resolved, theming enabled and
            // tinting requested. In any other case the raw drawable, possibly null, is set.
            Drawable toolbarIcon = ContextCompat.getDrawable(getActivity(), iconResId);
            if (toolbarIcon != null && isAdaptTheme() && supportCustomTint) {
                Drawable tinted = DrawableUtils.tintDrawable(toolbarIcon, TyTheme.INSTANCE.B2().getN2());
                mToolBar.setNavigationIcon(tinted);
            } else {
                mToolBar.setNavigationIcon(toolbarIcon);
            }
            // Gives the navigation button a content description so it can be found by
            // accessibility and UI tests.
            mToolBar.setNavigationContentDescription(getResources().getString(R.string.auto_test_toolbar_navigation));
            // A null listener falls back to the activity's back handling, unlike the one-argument
            // overload, which installs the null as given.
            if (onClickListener != null) {
                mToolBar.setNavigationOnClickListener(onClickListener);
            } else {
                mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().onBackPressed();
                    }
                });
            }
        }

    }

    protected void setDisplayHomeAsUpEnabled(final android.view.View.OnClickListener onClickListener) {
        if (mToolBar != null) {
            // With theming on, the white back icon is tinted with the theme color. With theming
            // off and the default getTitleBarTitleColor, mTitleColor is white, so the dark BACK
            // icon appears only if a subclass returns another title color.
            if (isAdaptTheme()) {
                Drawable toolbarIcon = ContextCompat.getDrawable(getActivity(), ToolbarIcon.BACK_WHITE.getResId());
                Drawable tinted = DrawableUtils.tintDrawable(toolbarIcon, TyTheme.INSTANCE.B2().getN2());
                mToolBar.setNavigationIcon(tinted);
            } else if (mTitleColor==Color.WHITE) {
                mToolBar.setNavigationIcon(ToolbarIcon.BACK_WHITE.getResId());
            } else {
                mToolBar.setNavigationIcon(ToolbarIcon.BACK.getResId());
            }
            mToolBar.setNavigationOnClickListener(onClickListener);
        }
    }

    protected void setMenu(int menuResId) {
        setMenu(menuResId, null);
    }

    protected void setMenu(int menuResId, Toolbar.OnMenuItemClickListener menuListener) {
        if (this.mToolBar != null) {
            // inflateMenu adds items to the toolbar's existing menu, so calling this twice with
            // the same resource duplicates items.
            this.mToolBar.inflateMenu(menuResId);
            // A null listener leaves any earlier menu listener in place.
            if (menuListener != null) {
                this.mToolBar.setOnMenuItemClickListener(menuListener);
            }
        }

    }

    protected PagerTab setPagerTabShow(ViewPager viewPager){
        // Shows the tab strip embedded in the toolbar and hands it the pager. Throws if the
        // toolbar or toolbar_pb is missing.
        PagerTab pg = mToolBar.findViewById(R.id.toolbar_pb);
        pg.setVisibility(View.VISIBLE);
        pg.setViewPager(viewPager);
        return pg;
    }


    protected void setSubTitle(String subTitle) {
        if (this.mToolBar != null) {
            this.mToolBar.setSubtitle(subTitle);
        }

    }

    /**
     * Like initToolbar, this writes to the custom title TextView when the layout has one and to
     * the built-in title otherwise.
     */
    protected void setTitle(String title) {
        if (this.mToolBar != null) {
            TextView tvTitle = this.mToolBar.findViewById(R.id.toolbar_title);
            if (tvTitle != null) {
                tvTitle.setText(title);
            } else {
                this.mToolBar.setTitle(title);
            }
        }

    }

    protected void setNavigationIcon(Drawable toolbarIcon) {
        if (this.mToolBar != null) {
            this.mToolBar.setNavigationIcon(toolbarIcon);
        }
    }

    protected void setLogo(Drawable drawable) {
        if (this.mToolBar != null) {
            this.mToolBar.setLogo(drawable);
        }
    }

    public void showLoading() {
        // Both overloads hand the host activity to the progress utility, the second with a message
        // read from string resources.
        ProgressUtils.showLoadViewInPage(getActivity());
    }

    public void showLoading(int resId){
        ProgressUtils.showLoadViewInPage(getActivity(),getString(resId));
    }

    public void showToast(int resId){
        ToastUtil.showToast(getActivity(),resId);
    }

    public void showToast(String message){
        // Empty or null messages and a detached fragment are skipped silently. The resource
        // overload has no such check.
        if (!TextUtils.isEmpty(message) && getActivity() != null){
            ToastUtil.showToast(getActivity(), message);
        }
    }
    protected void showToolBarView(){
        // Uses the same isShown test as hideToolBarView. If an ancestor is hidden, this still sets
        // VISIBLE, but the toolbar stays off screen.
        if (mToolBar != null && !mToolBar.isShown()){
            mToolBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subclasses override this to return false; the base returns true.
     */
    public boolean onBackDown() {
        return true;
    }
}
