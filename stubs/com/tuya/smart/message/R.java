/*
 * Stand-in for the R class of the Tuya message bundle (not served here): its resources are the
 * app's own (values/tuya.xml and the personal_item_nodisturb_* layouts), so each id is the app's.
 */
package com.tuya.smart.message;

public final class R {
    public static final class color {
        public static final int ty_theme_color_b6_n3 = com.valvotra.conferencephone.R.color.ty_theme_color_b6_n3;
    }
    public static final class drawable {
        public static final int nodisturb_icon_default = com.valvotra.conferencephone.R.drawable.nodisturb_icon_default;
    }
    public static final class id {
        public static final int iv_device_icon = com.valvotra.conferencephone.R.id.iv_device_icon;
        public static final int iv_family_push_pull_icon = com.valvotra.conferencephone.R.id.iv_family_push_pull_icon;
        public static final int iv_nodisturb_device_check = com.valvotra.conferencephone.R.id.iv_nodisturb_device_check;
        public static final int iv_nodisturb_family_check = com.valvotra.conferencephone.R.id.iv_nodisturb_family_check;
        public static final int rl_nodisturb_device = com.valvotra.conferencephone.R.id.rl_nodisturb_device;
        public static final int tv_device_family_name = com.valvotra.conferencephone.R.id.tv_device_family_name;
        public static final int tv_device_name = com.valvotra.conferencephone.R.id.tv_device_name;
    }
    public static final class layout {
        public static final int personal_item_nodisturb_device = com.valvotra.conferencephone.R.layout.personal_item_nodisturb_device;
        public static final int personal_item_nodisturb_device_family = com.valvotra.conferencephone.R.layout.personal_item_nodisturb_device_family;
    }
    public static final class string {
        public static final int ty_line_notify_device_remove = com.valvotra.conferencephone.R.string.ty_line_notify_device_remove;
        public static final int ty_line_notify_device_remove_desc = com.valvotra.conferencephone.R.string.ty_line_notify_device_remove_desc;
        public static final int ty_line_notify_devices = com.valvotra.conferencephone.R.string.ty_line_notify_devices;
        public static final int ty_message_more_normal_push = com.valvotra.conferencephone.R.string.ty_message_more_normal_push;
        public static final int ty_message_more_other_push = com.valvotra.conferencephone.R.string.ty_message_more_other_push;
        public static final int ty_open_line_notify = com.valvotra.conferencephone.R.string.ty_open_line_notify;
    }
}
