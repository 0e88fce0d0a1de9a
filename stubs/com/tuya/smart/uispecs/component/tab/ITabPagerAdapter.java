/*
 * Stand-in for the Tuya UI kit (not served here): a pager adapter that can give a tab an image.
 */
package com.tuya.smart.uispecs.component.tab;

import android.net.Uri;
import android.text.Spanned;

public interface ITabPagerAdapter {
    Spanned getPageImage(int position);

    Uri getPageImageUri(int position);
}
