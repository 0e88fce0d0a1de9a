/*
 * Stand-in for the data-binding runtime's ViewBindingAdapter (not served here): android:background
 * given a Drawable.
 */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
