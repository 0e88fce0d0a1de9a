/*
 * Shows the images passed by ImagePreview.start in a ViewPager, one inflated page per image loaded
 * by Glide. Tapping any image finishes the screen. The page indicator shows a 1-based position
 * over the total from R.string.indicator. It is visible only when the flag is on and there is more
 * than one image.
 */
package com.valvotra.imageshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * ImagePreview 打开的全屏预览：左右滑动切换，点击图片关闭
 */
public class ImagePreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh_layout_preview);
        ArrayList<String> images = getIntent().getStringArrayListExtra(ImagePreview.EXTRA_IMAGES);
        // A missing extra gives an empty list and so a pager with no pages.
        List<String> list = images != null ? images : new ArrayList<>();
        int index = getIntent().getIntExtra(ImagePreview.EXTRA_INDEX, 0);
        boolean showIndicator = getIntent().getBooleanExtra(ImagePreview.EXTRA_SHOW_INDICATOR, true);

        ViewPager pager = findViewById(com.valvotra.conferencephone.R.id.sh_view_pager);
        TextView indicator = findViewById(com.valvotra.conferencephone.R.id.sh_indicator);
        indicator.setVisibility(showIndicator && list.size() > 1 ? View.VISIBLE : View.GONE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's own view serves as its key, so the view returned below is matched
                // directly.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated unattached so the pager container can add it explicitly just after.
                View item = LayoutInflater.from(container.getContext()).inflate(R.layout.sh_item_photoview, container, false);
                ImageView photo = item.findViewById(com.valvotra.conferencephone.R.id.sh_photo_view);
                Glide.with(photo.getContext()).load(list.get(position)).into(photo);
                photo.setOnClickListener(v -> finish());
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText(getString(R.string.indicator, position + 1, list.size()));
            }
        });
        // The index is clamped to the list: with 3 images, index 7 becomes 2 (page 3) and −1
        // becomes 0. An empty list gives min(index, −1) and then 0.
        int start = Math.max(0, Math.min(index, list.size() - 1));
        pager.setCurrentItem(start, false);
        // setCurrentItem reports no selection when the start is already page 0, so the text is set
        // here directly.
        indicator.setText(getString(R.string.indicator, start + 1, list.size()));
    }
}
