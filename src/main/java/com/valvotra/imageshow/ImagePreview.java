/*
 * A process-wide singleton holds the preview settings between calls. Its setters change that
 * shared state and return the instance for chaining, so anything not set carries over from the
 * previous caller. start copies the images, index and indicator flag into Intent extras under the
 * keys ImagePreviewActivity reads.
 */
package com.valvotra.imageshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览：设置图片列表与起始位置后 start，全屏左右滑动查看
 */
public class ImagePreview {
    static final String EXTRA_IMAGES = "imageshow.images";
    static final String EXTRA_INDEX = "imageshow.index";
    static final String EXTRA_SHOW_INDICATOR = "imageshow.showIndicator";

    private static final ImagePreview INSTANCE = new ImagePreview();

    /**
     * Held weakly so the singleton does not keep a caller's Activity alive; start falls back to
     * the view's context once it is cleared.
     */
    private WeakReference<Context> context = new WeakReference<>(null);
    private List<String> imageList = new ArrayList<>();
    /**
     * The index is not range-checked here; the preview screen clamps it.
     */
    private int index;
    private boolean showIndicator = true;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = new WeakReference<>(context);
        return this;
    }

    /** 是否显示 “当前/总数” 指示 */
    public ImagePreview setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    /** 图片的本地路径或网址 */
    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    /** 打开预览；view 是被点击的缩略图 */
    public void start(View view) {
        Context context = this.context.get();
        if (context == null) context = view.getContext();
        // The list is copied into an ArrayList, the type putStringArrayListExtra requires.
        Intent intent = new Intent(context, ImagePreviewActivity.class)
                .putStringArrayListExtra(EXTRA_IMAGES, new ArrayList<>(imageList))
                .putExtra(EXTRA_INDEX, index)
                .putExtra(EXTRA_SHOW_INDICATOR, showIndicator);
        // Starting an activity from a non-Activity context without NEW_TASK throws, so the flag is
        // added there.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
