package com.valvotra.imageshow;

public final class R {

    public static final class layout {
        public static final int _loading_layout_empty = 2131558400;
        public static final int _loading_layout_error = 2131558401;
        public static final int _loading_layout_loading = 2131558402;
        public static final int abc_action_bar_title_item = 2131558403;
        public static final int abc_action_bar_up_container = 2131558404;
        public static final int abc_action_menu_item_layout = 2131558405;
        public static final int abc_action_menu_layout = 2131558406;
        public static final int abc_action_mode_bar = 2131558407;
        public static final int abc_action_mode_close_item_material = 2131558408;
        public static final int abc_activity_chooser_view = 2131558409;
        public static final int abc_activity_chooser_view_list_item = 2131558410;
        public static final int abc_alert_dialog_button_bar_material = 2131558411;
        public static final int abc_alert_dialog_material = 2131558412;
        public static final int abc_alert_dialog_title_material = 2131558413;
        public static final int abc_cascading_menu_item_layout = 2131558414;
        public static final int abc_dialog_title_material = 2131558415;
        public static final int abc_expanded_menu_layout = 2131558416;
        public static final int abc_list_menu_item_checkbox = 2131558417;
        public static final int abc_list_menu_item_icon = 2131558418;
        public static final int abc_list_menu_item_layout = 2131558419;
        public static final int abc_list_menu_item_radio = 2131558420;
        public static final int abc_popup_menu_header_item_layout = 2131558421;
        public static final int abc_popup_menu_item_layout = 2131558422;
        public static final int abc_screen_content_include = 2131558423;
        public static final int abc_screen_simple = 2131558424;
        public static final int abc_screen_simple_overlay_action_mode = 2131558425;
        public static final int abc_screen_toolbar = 2131558426;
        public static final int abc_search_dropdown_item_icons_2line = 2131558427;
        public static final int abc_search_view = 2131558428;
        public static final int abc_select_dialog_material = 2131558429;
        public static final int abc_tooltip = 2131558430;
        public static final int abs_bind_choice_item = 2131558431;
        public static final int abs_bind_item_holder = 2131558432;
        public static final int abs_footer_load_more = 2131558433;
        public static final int abs_load_error = 2131558434;
        public static final int abs_load_loading = 2131558435;
        public static final int abs_web_act = 2131558436;
        public static final int agentweb_error_page = 2131558536;
        public static final int custom_dialog = 2131558606;
        public static final int date_picker = 2131558609;
        public static final int design_bottom_navigation_item = 2131558610;
        public static final int design_bottom_sheet_dialog = 2131558611;
        public static final int design_layout_snackbar = 2131558612;
        public static final int design_layout_snackbar_include = 2131558613;
        public static final int design_layout_tab_icon = 2131558614;
        public static final int design_layout_tab_text = 2131558615;
        public static final int design_menu_item_action_area = 2131558616;
        public static final int design_navigation_item = 2131558617;
        public static final int design_navigation_item_header = 2131558618;
        public static final int design_navigation_item_separator = 2131558619;
        public static final int design_navigation_item_subheader = 2131558620;
        public static final int design_navigation_menu = 2131558621;
        public static final int design_navigation_menu_item = 2131558622;
        public static final int design_text_input_end_icon = 2131558623;
        public static final int design_text_input_start_icon = 2131558624;
        public static final int md_datetime_picker_date = 2131558772;
        public static final int md_datetime_picker_pager = 2131558773;
        public static final int md_datetime_picker_time = 2131558774;
        public static final int md_dialog_base = 2131558775;
        public static final int md_dialog_base_bottomsheet = 2131558776;
        public static final int md_dialog_base_no_buttons = 2131558777;
        public static final int md_dialog_stub_buttons = 2131558778;
        public static final int md_dialog_stub_input = 2131558779;
        public static final int md_dialog_stub_message = 2131558780;
        public static final int md_dialog_stub_recyclerview = 2131558781;
        public static final int md_dialog_stub_scrollview = 2131558782;
        public static final int md_dialog_stub_title = 2131558783;
        public static final int md_griditem = 2131558784;
        public static final int md_listitem = 2131558785;
        public static final int md_listitem_multichoice = 2131558786;
        public static final int md_listitem_singlechoice = 2131558787;
        public static final int month_grid_header = 2131558796;
        public static final int month_grid_item = 2131558797;
        public static final int mtrl_alert_dialog = 2131558798;
        public static final int mtrl_alert_dialog_actions = 2131558799;
        public static final int mtrl_alert_dialog_title = 2131558800;
        public static final int mtrl_alert_select_dialog_item = 2131558801;
        public static final int mtrl_alert_select_dialog_multichoice = 2131558802;
        public static final int mtrl_alert_select_dialog_singlechoice = 2131558803;
        public static final int mtrl_calendar_day = 2131558804;
        public static final int mtrl_calendar_day_of_week = 2131558805;
        public static final int mtrl_calendar_days_of_week = 2131558806;
        public static final int mtrl_calendar_horizontal = 2131558807;
        public static final int mtrl_calendar_month = 2131558808;
        public static final int mtrl_calendar_month_labeled = 2131558809;
        public static final int mtrl_calendar_month_navigation = 2131558810;
        public static final int mtrl_calendar_months = 2131558811;
        public static final int mtrl_calendar_vertical = 2131558812;
        public static final int mtrl_calendar_year = 2131558813;
        public static final int mtrl_layout_snackbar = 2131558814;
        public static final int mtrl_layout_snackbar_include = 2131558815;
        public static final int mtrl_picker_actions = 2131558816;
        public static final int mtrl_picker_dialog = 2131558817;
        public static final int mtrl_picker_fullscreen = 2131558818;
        public static final int mtrl_picker_header_dialog = 2131558819;
        public static final int mtrl_picker_header_fullscreen = 2131558820;
        public static final int mtrl_picker_header_selection_text = 2131558821;
        public static final int mtrl_picker_header_title_text = 2131558822;
        public static final int mtrl_picker_header_toggle = 2131558823;
        public static final int mtrl_picker_text_input_date = 2131558824;
        public static final int mtrl_picker_text_input_date_range = 2131558825;
        public static final int nano_dialog_loading = 2131558828;
        public static final int notification_action = 2131558847;
        public static final int notification_action_tombstone = 2131558848;
        public static final int notification_media_action = 2131558849;
        public static final int notification_media_cancel_action = 2131558850;
        public static final int notification_template_big_media = 2131558851;
        public static final int notification_template_big_media_custom = 2131558852;
        public static final int notification_template_big_media_narrow = 2131558853;
        public static final int notification_template_big_media_narrow_custom = 2131558854;
        public static final int notification_template_custom_big = 2131558855;
        public static final int notification_template_icon_group = 2131558856;
        public static final int notification_template_lines_media = 2131558857;
        public static final int notification_template_media = 2131558858;
        public static final int notification_template_media_custom = 2131558859;
        public static final int notification_template_part_chronometer = 2131558860;
        public static final int notification_template_part_time = 2131558861;
        public static final int select_dialog_item_material = 2131559111;
        public static final int select_dialog_multichoice_material = 2131559112;
        public static final int select_dialog_singlechoice_material = 2131559113;
        public static final int sh_default_progress_layout;
        public static final int sh_item_photoview;
        public static final int sh_layout_preview;
        public static final int support_simple_spinner_dropdown_item = 2131559121;
        public static final int test_action_chip = 2131559122;
        public static final int test_design_checkbox = 2131559123;
        public static final int test_reflow_chipgroup = 2131559124;
        public static final int test_toolbar = 2131559125;
        public static final int test_toolbar_custom_background = 2131559126;
        public static final int test_toolbar_elevation = 2131559127;
        public static final int test_toolbar_surface = 2131559128;
        public static final int text_view_with_line_height_from_appearance = 2131559129;
        public static final int text_view_with_line_height_from_layout = 2131559130;
        public static final int text_view_with_line_height_from_style = 2131559131;
        public static final int text_view_with_theme_line_height = 2131559132;
        public static final int text_view_without_line_height = 2131559133;
        public static final int upush_bar_image_notification = 2131559247;
        public static final int upush_notification_banner = 2131559249;
        public static final int view_progress_button = 2131559254;
        public static final int view_simple_dialog = 2131559256;
        public static final int view_web_browser = 2131559257;
        public static final int year_list_row = 2131559261;

        // Assigned at class init so these ids are not inlined as compile-time constants
        static {
            sh_default_progress_layout = 2131559114;
            sh_item_photoview = 2131559115;
            sh_layout_preview = 2131559116;
        }

        private layout() {}
    }

    public static final class plurals {
        private plurals() {}
        public static final int mtrl_badge_content_description = 2131755008;
    }

    public static final class string {
        public static final int abc_action_bar_home_description = 2131886106;
        public static final int abc_action_bar_up_description = 2131886107;
        public static final int abc_action_menu_overflow_description = 2131886108;
        public static final int abc_action_mode_done = 2131886109;
        public static final int abc_activity_chooser_view_see_all = 2131886110;
        public static final int abc_activitychooserview_choose_application = 2131886111;
        public static final int abc_capital_off = 2131886112;
        public static final int abc_capital_on = 2131886113;
        public static final int abc_menu_alt_shortcut_label = 2131886114;
        public static final int abc_menu_ctrl_shortcut_label = 2131886115;
        public static final int abc_menu_delete_shortcut_label = 2131886116;
        public static final int abc_menu_enter_shortcut_label = 2131886117;
        public static final int abc_menu_function_shortcut_label = 2131886118;
        public static final int abc_menu_meta_shortcut_label = 2131886119;
        public static final int abc_menu_shift_shortcut_label = 2131886120;
        public static final int abc_menu_space_shortcut_label = 2131886121;
        public static final int abc_menu_sym_shortcut_label = 2131886122;
        public static final int abc_prepend_shortcut_label = 2131886123;
        public static final int abc_search_hint = 2131886124;
        public static final int abc_searchview_description_clear = 2131886125;
        public static final int abc_searchview_description_query = 2131886126;
        public static final int abc_searchview_description_search = 2131886127;
        public static final int abc_searchview_description_submit = 2131886128;
        public static final int abc_searchview_description_voice = 2131886129;
        public static final int abc_shareactionprovider_share_with = 2131886130;
        public static final int abc_shareactionprovider_share_with_application = 2131886131;
        public static final int abc_toolbar_collapse_description = 2131886132;
        public static final int abs_load_completed = 2131886134;
        public static final int abs_load_fail = 2131886135;
        public static final int abs_load_loading = 2131886136;
        public static final int abs_load_more = 2131886137;
        public static final int abs_not_more = 2131886138;
        public static final int abs_reload = 2131886139;
        public static final int agentweb_camera = 2131886212;
        public static final int agentweb_cancel = 2131886213;
        public static final int agentweb_click_open = 2131886214;
        public static final int agentweb_coming_soon_download = 2131886215;
        public static final int agentweb_current_downloading_progress = 2131886216;
        public static final int agentweb_download = 2131886217;
        public static final int agentweb_download_fail = 2131886218;
        public static final int agentweb_download_task_has_been_exist = 2131886219;
        public static final int agentweb_file_chooser = 2131886220;
        public static final int agentweb_file_download = 2131886221;
        public static final int agentweb_honeycomblow = 2131886222;
        public static final int agentweb_leave = 2131886223;
        public static final int agentweb_leave_app_and_go_other_page = 2131886224;
        public static final int agentweb_loading = 2131886225;
        public static final int agentweb_max_file_length_limit = 2131886226;
        public static final int agentweb_tips = 2131886227;
        public static final int agentweb_trickter = 2131886228;
        public static final int app_name = 2131886273;
        public static final int appbar_scrolling_view_behavior = 2131886276;
        public static final int bottom_sheet_behavior = 2131886699;
        public static final int character_counter_content_description = 2131886741;
        public static final int character_counter_overflowed_content_description = 2131886742;
        public static final int character_counter_pattern = 2131886743;
        public static final int chip_text = 2131886748;
        public static final int clear_text_end_icon_content_description = 2131886755;
        public static final int error_307 = 2131887009;
        public static final int error_403 = 2131887010;
        public static final int error_404 = 2131887011;
        public static final int error_500 = 2131887012;
        public static final int error_icon_content_description = 2131887013;
        public static final int error_other = 2131887014;
        public static final int exposed_dropdown_menu_content_description = 2131887076;
        public static final int fab_transformation_scrim_behavior = 2131887081;
        public static final int fab_transformation_sheet_behavior = 2131887082;
        public static final int hide_bottom_view_on_scroll_behavior = 2131887271;
        public static final int icon_content_description = 2131887360;
        public static final int indicator;
        public static final int mtrl_badge_numberless_content_description = 2131888274;
        public static final int mtrl_chip_close_icon_content_description = 2131888275;
        public static final int mtrl_exceed_max_badge_number_suffix = 2131888276;
        public static final int mtrl_picker_a11y_next_month = 2131888277;
        public static final int mtrl_picker_a11y_prev_month = 2131888278;
        public static final int mtrl_picker_announce_current_selection = 2131888279;
        public static final int mtrl_picker_cancel = 2131888280;
        public static final int mtrl_picker_confirm = 2131888281;
        public static final int mtrl_picker_date_header_selected = 2131888282;
        public static final int mtrl_picker_date_header_title = 2131888283;
        public static final int mtrl_picker_date_header_unselected = 2131888284;
        public static final int mtrl_picker_day_of_week_column_header = 2131888285;
        public static final int mtrl_picker_invalid_format = 2131888286;
        public static final int mtrl_picker_invalid_format_example = 2131888287;
        public static final int mtrl_picker_invalid_format_use = 2131888288;
        public static final int mtrl_picker_invalid_range = 2131888289;
        public static final int mtrl_picker_navigate_to_year_description = 2131888290;
        public static final int mtrl_picker_out_of_range = 2131888291;
        public static final int mtrl_picker_range_header_only_end_selected = 2131888292;
        public static final int mtrl_picker_range_header_only_start_selected = 2131888293;
        public static final int mtrl_picker_range_header_selected = 2131888294;
        public static final int mtrl_picker_range_header_title = 2131888295;
        public static final int mtrl_picker_range_header_unselected = 2131888296;
        public static final int mtrl_picker_save = 2131888297;
        public static final int mtrl_picker_text_input_date_hint = 2131888298;
        public static final int mtrl_picker_text_input_date_range_end_hint = 2131888299;
        public static final int mtrl_picker_text_input_date_range_start_hint = 2131888300;
        public static final int mtrl_picker_text_input_day_abbr = 2131888301;
        public static final int mtrl_picker_text_input_month_abbr = 2131888302;
        public static final int mtrl_picker_text_input_year_abbr = 2131888303;
        public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131888304;
        public static final int mtrl_picker_toggle_to_day_selection = 2131888305;
        public static final int mtrl_picker_toggle_to_text_input_mode = 2131888306;
        public static final int mtrl_picker_toggle_to_year_selection = 2131888307;
        public static final int nano_loading = 2131888317;
        public static final int net_error = 2131888320;
        public static final int net_unknown_host = 2131888321;
        public static final int next_month = 2131888350;
        public static final int parse_error = 2131888452;
        public static final int password_toggle_content_description = 2131888453;
        public static final int path_password_eye = 2131888456;
        public static final int path_password_eye_mask_strike_through = 2131888457;
        public static final int path_password_eye_mask_visible = 2131888458;
        public static final int path_password_strike_through = 2131888459;
        public static final int previous_month = 2131888571;
        public static final int remind = 2131888632;
        public static final int search_menu_title = 2131888843;
        public static final int share_pic_str;
        public static final int status_bar_notification_info_overflow = 2131888917;
        public static final int time_out_error = 2131888953;
        public static final int unknown_error = 2131890136;

        // Assigned at class init so these ids are not inlined as compile-time constants
        static {
            indicator = 2131887368;
            share_pic_str = 2131888878;
        }

        private string() {}
    }

    public static final class transition {
        private transition() {}
        public static final int changebounds = 2132082688;
    }

    public static final class xml {
        private xml() {}
        public static final int network_config = 2132148225;
        public static final int standalone_badge = 2132148231;
        public static final int standalone_badge_gravity_bottom_end = 2132148232;
        public static final int standalone_badge_gravity_bottom_start = 2132148233;
        public static final int standalone_badge_gravity_top_start = 2132148234;
        public static final int web_files_paths = 2132148235;
    }
}
