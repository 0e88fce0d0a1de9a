/*
 * Stand-in for the Tuya UI kit (not served here): the toolbar icons, each with its drawable.
 */
package com.tuya.smart.uispecs.component.toolbar;

import com.valvotra.conferencephone.R;

public enum ToolbarIcon {
    BACK(R.drawable.ic_back_enable),
    BACK_WHITE(R.drawable.uispecs_back_white),
    ADD_PRIMARY_COLOR(R.drawable.ic_tuya_add);

    private final int resId;

    ToolbarIcon(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
