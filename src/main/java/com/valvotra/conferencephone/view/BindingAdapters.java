/*
 * Static data-binding adapters, each invoked when a layout sets the matching attribute. Each one
 * changes the passed view directly: text on a CircleTextImage, a Glide image load, a scene's
 * background colour, a start margin, search-hit highlighting of a transcript row, or a
 * ConstraintLayout vertical bias. None of them keeps state between calls.
 */
package com.valvotra.conferencephone.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.common.util.DimensionsKtKt;
import com.valvotra.conferencephone.R;
import com.valvotra.conferencephone.model.record.RecordTextData;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;

import java.util.ArrayList;

public class BindingAdapters {
    @BindingAdapter(value = {"bindCircleTextView"})
    public static void setCircleText(View view, String text) {
        // The first character becomes the circle's label and the full text is passed alongside it;
        // an empty string is skipped, since substring(0, 1) would throw.
        if (view instanceof CircleTextImage && !text.isEmpty()) {
            ((CircleTextImage) view).setData(text.substring(0, 1), text);

        }
    }

    @BindingAdapter(value = {"imageUrl"})
    public static void loadImage(ImageView imageView, String url) {
        // Null or empty URLs return before any Glide request, leaving whatever image the view
        // already shows.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.centerCrop();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.drawable.ic_avatar_placeholder);
        options.error(R.drawable.ic_avatar_placeholder);
        options.dontAnimate();

        // thumbnail(0.1F) first shows a copy at a tenth of the size while the full image loads,
        // and the placeholder also stands in when loading fails.
        Glide.with(imageView.getContext())
                .asDrawable()
                .load(url)
                .thumbnail(0.1F)
                .apply(options)
                .into(imageView);
    }

    @BindingAdapter(value = {"imageForeground"})
    public static void bindForeground(ImageView imageView, SceneBean sceneBean) {
        logging.util.Logger.log("bindImageForeground," + sceneBean.isEnabled() + sceneBean.getName() + sceneBean.getDisplayColor() + "," + sceneBean.getConditions());
        // The view's background must already be a GradientDrawable, or this cast throws.
        GradientDrawable background = (GradientDrawable) imageView.getBackground();
        // Disabled scenes with at least one condition are greyed out; enabled or condition-free
        // scenes use their display colour, which must be a hex string without the leading # for
        // Color.parseColor to accept it.
        if (!sceneBean.isEnabled() && sceneBean.getConditions() != null && !sceneBean.getConditions().isEmpty()) {
            background.setColor(Color.parseColor("#9E9E9E"));
        } else {
            background.setColor(Color.parseColor("#" + sceneBean.getDisplayColor()));
        }
    }

    @BindingAdapter(value = {"bindMarginStart"})
    public static void setMarginStartByFlag(View view, boolean flag) {
        // The view must sit in a ConstraintLayout; the start margin is 60dp when flag is true and
        // 25dp otherwise.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        if (flag) {
            layoutParams.setMarginStart(DimensionsKtKt.dpToPx(view, 60));
        } else {
            layoutParams.setMarginStart(DimensionsKtKt.dpToPx(view, 25));
        }
        view.setLayoutParams(layoutParams);
    }

    //点击改变
    @SuppressLint("StringFormatInvalid")
    @BindingAdapter(value = {"bindTextViewSelect_color"}, requireAll = true)
    public static void bindTextSelectColor(View view, RecordTextData recordTextData) {
        if (view instanceof AppCompatTextView) {
            //如果是click标记
            if (recordTextData.isFlagSelect()) {
                // Flag selection takes priority: the row only gets the selected background, and
                // its text is not reset in this branch.
                view.setBackgroundColor(view.getResources().getColor(R.color.row_text_selected_bg));
            } else if (recordTextData.isSearchSelect()) {
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
                spanBuilder.append(recordTextData.getContentChinese());
                BackgroundColorSpan searchSpan = new BackgroundColorSpan(view.getResources().getColor(R.color.row_search_hit_bg));
                // The current search hit gets its own colour, distinct from the other hits.
                if (recordTextData.isSearchCurrentSelect()) {
                    searchSpan = new BackgroundColorSpan(view.getResources().getColor(R.color.row_search_current_bg));
                }
                String keyword = recordTextData.isSelectText();
                String content = recordTextData.getContentChinese();
                ArrayList<Integer> matchStarts = new ArrayList<>();
                int i = 0;
                //查找是否包含此字符串,若返回值为-1,则字符串无法找到
                while (content.indexOf(keyword, i) != -1) {
                    i = content.indexOf(keyword, i);
                    logging.util.Logger.log("getChildIndexFromString: startIndex=" + i);
                    matchStarts.add(i);
                    i = i + keyword.length();//偏移一个keyword的字符串的长度
                }
                for (int j = 0; j < matchStarts.size(); j++) {
                    int indexStart = matchStarts.get(j);
                    int indexEnd = matchStarts.get(j) + keyword.length();
                    logging.util.Logger.log("indexStart:" + indexStart + ",indexEnd:" + indexEnd);
                    // CharacterStyle.wrap gives every match its own span object; setting the
                    // single searchSpan instance repeatedly would move it instead of adding
                    // another highlight.
                    spanBuilder.setSpan(CharacterStyle.wrap(searchSpan), indexStart, indexEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }

                ((AppCompatTextView) view).setText(spanBuilder);
                view.setBackgroundColor(view.getResources().getColor(R.color.row_text_normal_bg));
            } else {
                ((AppCompatTextView) view).setText(recordTextData.getContentChinese());
                // This branch and the search branch both set the plain background.
                view.setBackgroundColor(view.getResources().getColor(R.color.row_text_normal_bg));
            }
        }
    }

    //设置 constraintlayout 实时比例,垂直比
    @BindingAdapter("bindVerticalBias")
    public static void setVerticalBias(View view, float verticalBias) {
        // The view must be in a ConstraintLayout; a bias of 0 pins it to the top and 1 to the
        // bottom, and setLayoutParams reapplies the change.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.verticalBias = verticalBias;
        view.setLayoutParams(layoutParams);
    }
}
