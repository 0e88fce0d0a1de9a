/*
 * Stand-in for the R class of the Tuya base bundle (not served here): the toolbar resources that
 * com.syteno.stencil.toolbar.BaseToolbarFragment names are the app's own (values/rest.xml), so each
 * id is the app's.
 */
package com.tuya.smart.base;

public final class R {
    public static final class color {
        public static final int primary_button_bg_color = com.valvotra.conferencephone.R.color.primary_button_bg_color;
        public static final int themed_primary_btn_color = com.valvotra.conferencephone.R.color.themed_primary_btn_color;
        public static final int toolbar_right_color_black = com.valvotra.conferencephone.R.color.toolbar_right_color_black;
        public static final int ty_theme_color_b2_n1 = com.valvotra.conferencephone.R.color.ty_theme_color_b2_n1;
        public static final int ty_theme_color_b2_n3 = com.valvotra.conferencephone.R.color.ty_theme_color_b2_n3;
    }
    public static final class drawable {
        public static final int uispecs_shape_red_dot_8 = com.valvotra.conferencephone.R.drawable.uispecs_shape_red_dot_8;
    }
    public static final class id {
        public static final int iv_menu_energy = com.valvotra.conferencephone.R.id.iv_menu_energy;
        public static final int iv_menu_first = com.valvotra.conferencephone.R.id.iv_menu_first;
        public static final int iv_menu_ipc = com.valvotra.conferencephone.R.id.iv_menu_ipc;
        public static final int iv_menu_left_1 = com.valvotra.conferencephone.R.id.iv_menu_left_1;
        public static final int iv_menu_left_2 = com.valvotra.conferencephone.R.id.iv_menu_left_2;
        public static final int iv_menu_placeholder = com.valvotra.conferencephone.R.id.iv_menu_placeholder;
        public static final int iv_menu_second = com.valvotra.conferencephone.R.id.iv_menu_second;
        public static final int iv_menu_security = com.valvotra.conferencephone.R.id.iv_menu_security;
        public static final int toolbar_left_title = com.valvotra.conferencephone.R.id.toolbar_left_title;
        public static final int toolbar_pb = com.valvotra.conferencephone.R.id.toolbar_pb;
        public static final int toolbar_title = com.valvotra.conferencephone.R.id.toolbar_title;
        public static final int toolbar_top_view = com.valvotra.conferencephone.R.id.toolbar_top_view;
        public static final int tv_cancel = com.valvotra.conferencephone.R.id.tv_cancel;
        public static final int tv_right_color = com.valvotra.conferencephone.R.id.tv_right_color;
    }
    public static final class string {
        public static final int auto_test_toolbar_navigation = com.valvotra.conferencephone.R.string.auto_test_toolbar_navigation;
    }
}
