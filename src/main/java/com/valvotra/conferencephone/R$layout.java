/*
 * Holds 862 named int constants whose values run without a gap from 0x7f0d0000 to 0x7f0d035d, one
 * value per name. Names and values rise together, so sorting by either gives the same order. Every
 * value shares the upper 16 bits 0x7f0d, and the lower 16 bits are the entry's position in that
 * order, counted from zero. The class keeps no state and has no methods to call, so there is no
 * call order to respect: a caller reads a field and passes the int on. Because each field is a
 * compile-time constant, Java copies its value into every class that reads it.
 */
package com.valvotra.conferencephone;

/**
 * Final, and given only a private constructor, so the type can be neither subclassed nor
 * instantiated from outside; its fields are reached only as static members, such as
 * R$layout.activity_main, and none of them changes after class initialization.
 */
public final class R$layout {
  /**
   * Entry index 0. Names that begin with an underscore come first because '_' is 0x5F, below 'a'
   * at 0x61 in the character order the names follow. The three underscore names take 0x0000
   * through 0x0002.
   */
  public static final int _loading_layout_empty = 0x7f0d0000;

  /**
   * Each field is static final int with a constant initializer, so it can serve as a case label in
   * a switch. A class that reads it keeps its own copy of the number, so renumbering here reaches
   * that class only when it is recompiled.
   */
  public static final int _loading_layout_error = 0x7f0d0001;

  /**
   * Every value in the list has 0x7f as its top byte, which leaves the sign bit clear, so all 862
   * values are positive ints and compare the same way whether read as signed or unsigned.
   */
  public static final int _loading_layout_loading = 0x7f0d0002;

  /**
   * The 28 names starting with abc_ occupy 0x7f0d0003 through 0x7f0d001e: 0x1e minus 0x03 is 27,
   * plus one for the inclusive end gives 28. Inserting a name anywhere before the end would shift
   * every later value up by one, so any number stored outside the program would then resolve to a
   * different name.
   */
  public static final int abc_action_bar_title_item = 0x7f0d0003;

  public static final int abc_action_bar_up_container = 0x7f0d0004;

  public static final int abc_action_menu_item_layout = 0x7f0d0005;

  public static final int abc_action_menu_layout = 0x7f0d0006;

  public static final int abc_action_mode_bar = 0x7f0d0007;

  public static final int abc_action_mode_close_item_material = 0x7f0d0008;

  public static final int abc_activity_chooser_view = 0x7f0d0009;

  public static final int abc_activity_chooser_view_list_item = 0x7f0d000a;

  /**
   * Order is by character, not by word: abc_alert_dialog_button_bar_material (0x000b) precedes
   * abc_alert_dialog_material (0x000c) because at the first position where they differ, 'b' sorts
   * below 'm'.
   */
  public static final int abc_alert_dialog_button_bar_material = 0x7f0d000b;

  public static final int abc_alert_dialog_material = 0x7f0d000c;

  public static final int abc_alert_dialog_title_material = 0x7f0d000d;

  public static final int abc_cascading_menu_item_layout = 0x7f0d000e;

  public static final int abc_dialog_title_material = 0x7f0d000f;

  public static final int abc_expanded_menu_layout = 0x7f0d0010;

  public static final int abc_list_menu_item_checkbox = 0x7f0d0011;

  public static final int abc_list_menu_item_icon = 0x7f0d0012;

  public static final int abc_list_menu_item_layout = 0x7f0d0013;

  public static final int abc_list_menu_item_radio = 0x7f0d0014;

  public static final int abc_popup_menu_header_item_layout = 0x7f0d0015;

  public static final int abc_popup_menu_item_layout = 0x7f0d0016;

  public static final int abc_screen_content_include = 0x7f0d0017;

  public static final int abc_screen_simple = 0x7f0d0018;

  public static final int abc_screen_simple_overlay_action_mode = 0x7f0d0019;

  public static final int abc_screen_toolbar = 0x7f0d001a;

  public static final int abc_search_dropdown_item_icons_2line = 0x7f0d001b;

  public static final int abc_search_view = 0x7f0d001c;

  public static final int abc_select_dialog_material = 0x7f0d001d;

  public static final int abc_tooltip = 0x7f0d001e;

  /**
   * The abs_ names follow abc_ because 's' sorts above 'c', and they take 0x001f through 0x0024,
   * six entries. The step from 0x001e to 0x001f is the same +1 as everywhere else, so no value is
   * skipped or reused between groups.
   */
  public static final int abs_bind_choice_item = 0x7f0d001f;

  public static final int abs_bind_item_holder = 0x7f0d0020;

  public static final int abs_footer_load_more = 0x7f0d0021;

  public static final int abs_load_error = 0x7f0d0022;

  public static final int abs_load_loading = 0x7f0d0023;

  public static final int abs_web_act = 0x7f0d0024;

  /**
   * The activator_ group spans 0x0025 to 0x004c, 40 entries: 0x4c is 76, 0x25 is 37, and 76 − 37 +
   * 1 = 40.
   */
  public static final int activator_activity_bluetooth_failure = 0x7f0d0025;

  public static final int activator_activity_device_base_view = 0x7f0d0026;

  public static final int activator_activity_play_video = 0x7f0d0027;

  public static final int activator_activity_progress = 0x7f0d0028;

  public static final int activator_activity_qc_config_help = 0x7f0d0029;

  public static final int activator_activity_reset_device = 0x7f0d002a;

  public static final int activator_activity_scan_zigbee_gateway = 0x7f0d002b;

  public static final int activator_activity_zigbee_gateway_list = 0x7f0d002c;

  /**
   * activator_avtivity_entrance is placed by its spelling as written. "av" follows "ac" and
   * precedes "di", so it lands after every activator_activity_ name and before
   * activator_dialog_feedback. Its value 0x002d is simply its position, 45.
   */
  public static final int activator_avtivity_entrance = 0x7f0d002d;

  public static final int activator_dialog_feedback = 0x7f0d002e;

  public static final int activator_failure_step_layout = 0x7f0d002f;

  public static final int activator_fragement_widget_search_bar = 0x7f0d0030;

  public static final int activator_fragement_widget_search_bar_expanded = 0x7f0d0031;

  public static final int activator_fragment_bluetooth_failure_with_not_found_router = 0x7f0d0032;

  public static final int activator_fragment_bluetooth_failure_with_other = 0x7f0d0033;

  public static final int activator_fragment_device_list = 0x7f0d0034;

  public static final int activator_fragment_progress = 0x7f0d0035;

  public static final int activator_fragment_qrcode_camera_layout = 0x7f0d0036;

  public static final int activator_fragment_reset_device_full = 0x7f0d0037;

  public static final int activator_fragment_reset_device_step = 0x7f0d0038;

  public static final int activator_fragment_reset_device_step_container = 0x7f0d0039;

  public static final int activator_fragment_search_device_list = 0x7f0d003a;

  public static final int activator_hand_right = 0x7f0d003b;

  public static final int activator_item_family_dialog_content_single_choice = 0x7f0d003c;

  public static final int activator_item_gateway = 0x7f0d003d;

  public static final int activator_item_hand_left = 0x7f0d003e;

  public static final int activator_item_hand_right = 0x7f0d003f;

  public static final int activator_item_wifi_list_layout = 0x7f0d0040;

  public static final int activator_item_wifi_list_layout2 = 0x7f0d0041;

  public static final int activator_step_group_progress = 0x7f0d0042;

  public static final int activator_step_group_step = 0x7f0d0043;

  public static final int activator_user_notice_layout = 0x7f0d0044;

  public static final int activator_video_play_view = 0x7f0d0045;

  public static final int activator_wifi_activity_wifi = 0x7f0d0046;

  public static final int activator_wifi_activity_wifi_hotspot_tip = 0x7f0d0047;

  public static final int activator_wifi_activity_wifi_pick = 0x7f0d0048;

  public static final int activator_wifi_change_config_way_item_popup_window = 0x7f0d0049;

  public static final int activator_wifi_change_config_way_popup_window = 0x7f0d004a;

  public static final int activator_wifi_fragment_ap = 0x7f0d004b;

  public static final int activator_wifi_item_wifi_pick = 0x7f0d004c;

  /**
   * The activity_ group runs from 0x004d to 0x0086, 58 entries. Values never repeat across groups,
   * so comparing two of these ints is enough to tell two names apart without the names themselves.
   */
  public static final int activity_account_vertify = 0x7f0d004d;

  public static final int activity_activator_failure = 0x7f0d004e;

  public static final int activity_alarm_dialog = 0x7f0d004f;

  public static final int activity_amap_location = 0x7f0d0050;

  public static final int activity_area_select = 0x7f0d0051;

  public static final int activity_attendance_list = 0x7f0d0052;

  public static final int activity_attendance_records = 0x7f0d0053;

  public static final int activity_batch_add = 0x7f0d0054;

  public static final int activity_batch_load = 0x7f0d0055;

  public static final int activity_blue_scan = 0x7f0d0056;

  public static final int activity_capture = 0x7f0d0057;

  public static final int activity_company_cut = 0x7f0d0058;

  public static final int activity_company_info = 0x7f0d0059;

  public static final int activity_company_select = 0x7f0d005a;

  public static final int activity_contact_home_page = 0x7f0d005b;

  public static final int activity_contacts = 0x7f0d005c;

  public static final int activity_contacts_fail_des = 0x7f0d005d;

  public static final int activity_contacts_local = 0x7f0d005e;

  public static final int activity_contacts_local_empty = 0x7f0d005f;

  public static final int activity_contacts_result = 0x7f0d0060;

  /**
   * activity_contcat_manually (0x0061) follows activity_contacts_result (0x0060) because "contc"
   * ranks above "conta" at the fifth letter.
   */
  public static final int activity_contcat_manually = 0x7f0d0061;

  public static final int activity_creat_appointment = 0x7f0d0062;

  public static final int activity_create_company = 0x7f0d0063;

  public static final int activity_device_add = 0x7f0d0064;

  public static final int activity_device_binding = 0x7f0d0065;

  public static final int activity_device_config_guide_second = 0x7f0d0066;

  public static final int activity_device_lightning_config = 0x7f0d0067;

  public static final int activity_disagree_privacy_second_confirm = 0x7f0d0068;

  public static final int activity_discover_device = 0x7f0d0069;

  public static final int activity_house_scene = 0x7f0d006a;

  public static final int activity_industry_select = 0x7f0d006b;

  public static final int activity_light = 0x7f0d006c;

  public static final int activity_lightning_device_bind = 0x7f0d006d;

  public static final int activity_line_home_device = 0x7f0d006e;

  public static final int activity_login = 0x7f0d006f;

  /**
   * Worked lookup: activity_main is 0x7f0d0070. The low half 0x0070 is 112, so it is entry 112
   * counting from zero, the 113th name in the list, and adding 112 to the first value 0x7f0d0000
   * reproduces it exactly.
   */
  public static final int activity_main = 0x7f0d0070;

  public static final int activity_miracast = 0x7f0d0071;

  public static final int activity_personal_edit = 0x7f0d0072;

  public static final int activity_personal_info = 0x7f0d0073;

  public static final int activity_pop_dialog = 0x7f0d0074;

  public static final int activity_privacy = 0x7f0d0075;

  public static final int activity_record = 0x7f0d0076;

  public static final int activity_reservation = 0x7f0d0077;

  public static final int activity_scan = 0x7f0d0078;

  public static final int activity_scan_config_find_device = 0x7f0d0079;

  public static final int activity_scan_device_not_find = 0x7f0d007a;

  public static final int activity_search_ble_wifi_config = 0x7f0d007b;

  public static final int activity_smart_config = 0x7f0d007c;

  public static final int activity_splash = 0x7f0d007d;

  public static final int activity_state_analysis = 0x7f0d007e;

  /**
   * The three similar names sort as activity_tu_ya_info (0x007f), activity_tu_ya_setting (0x0080),
   * then activity_tuya_tab (0x0081), because '_' ranks below 'y'. Stepping from 0x007f to 0x0080
   * sets the low byte's top bit, but the int stays positive because its sign comes from the top
   * bit of the full 32-bit value.
   */
  public static final int activity_tu_ya_info = 0x7f0d007f;

  public static final int activity_tu_ya_setting = 0x7f0d0080;

  public static final int activity_tuya_tab = 0x7f0d0081;

  public static final int activity_tvsweb = 0x7f0d0082;

  public static final int activity_unregister = 0x7f0d0083;

  public static final int activity_unregister_help = 0x7f0d0084;

  public static final int activity_user_privacy = 0x7f0d0085;

  public static final int activity_video_clip = 0x7f0d0086;

  public static final int adapter_mist_device_list = 0x7f0d0087;

  public static final int agentweb_error_page = 0x7f0d0088;

  public static final int album_item_ly = 0x7f0d0089;

  public static final int appshell_activity_multi_page = 0x7f0d008a;

  public static final int appshell_activity_root = 0x7f0d008b;

  public static final int appshell_nav_bar = 0x7f0d008c;

  /**
   * The baselist_ names take 0x008d through 0x009a, 14 entries: 154 − 141 + 1.
   */
  public static final int baselist_activity = 0x7f0d008d;

  public static final int baselist_delegate_click_text_desc = 0x7f0d008e;

  public static final int baselist_delegate_empty = 0x7f0d008f;

  public static final int baselist_delegate_empty_text = 0x7f0d0090;

  public static final int baselist_delegate_multi_text_switch = 0x7f0d0091;

  public static final int baselist_delegate_subheading = 0x7f0d0092;

  public static final int baselist_delegate_text_button = 0x7f0d0093;

  public static final int baselist_delegate_text_clickable = 0x7f0d0094;

  public static final int baselist_delegate_text_clickable_subtitle = 0x7f0d0095;

  public static final int baselist_delegate_text_image_click = 0x7f0d0096;

  public static final int baselist_delegate_text_switch = 0x7f0d0097;

  public static final int baselist_delegate_text_title = 0x7f0d0098;

  public static final int baselist_fragment = 0x7f0d0099;

  public static final int baselist_toolbar_top_view = 0x7f0d009a;

  public static final int blescan_activity_input_wifi = 0x7f0d009b;

  public static final int bluemesh_fragment_gw_device_add = 0x7f0d009c;

  public static final int bluemesh_fragment_sub_device_add = 0x7f0d009d;

  public static final int bluemesh_include_unenable_use_alarm = 0x7f0d009e;

  public static final int bluemesh_list_item_add_mesh_device_new = 0x7f0d009f;

  public static final int camera_view = 0x7f0d00a0;

  /**
   * The config_ group spans 0x00a1 through 0x00c8, also 40 entries. Several tails appear under
   * both prefixes, such as activator_fragement_widget_search_bar (0x0030) and
   * config_fragement_widget_search_bar (0x00ac). They get distinct values because each full name
   * gets its own entry.
   */
  public static final int config_activity_activator = 0x7f0d00a1;

  public static final int config_activity_bind_success = 0x7f0d00a2;

  public static final int config_activity_device_config_help = 0x7f0d00a3;

  public static final int config_activity_device_gateway_choose = 0x7f0d00a4;

  public static final int config_activity_free_scan_device_bind = 0x7f0d00a5;

  public static final int config_activity_other_model = 0x7f0d00a6;

  public static final int config_activity_sub_device_config_search = 0x7f0d00a7;

  public static final int config_bind_success_title = 0x7f0d00a8;

  public static final int config_choosewifi_inputpassword = 0x7f0d00a9;

  /**
   * config_choosewifi_inputpassword_copy sorts after config_choosewifi_inputpassword because a
   * string ranks below any longer string that begins with it. No other name falls between them, so
   * their values differ by one, 0x00a9 and 0x00aa.
   */
  public static final int config_choosewifi_inputpassword_copy = 0x7f0d00aa;

  public static final int config_failure_icon_layout = 0x7f0d00ab;

  public static final int config_fragement_widget_search_bar = 0x7f0d00ac;

  public static final int config_fragement_widget_search_bar_expanded = 0x7f0d00ad;

  public static final int config_fragment_activator = 0x7f0d00ae;

  public static final int config_fragment_activator_list = 0x7f0d00af;

  public static final int config_fragment_bind_device = 0x7f0d00b0;

  public static final int config_fragment_bind_success = 0x7f0d00b1;

  public static final int config_fragment_device_config_guide = 0x7f0d00b2;

  public static final int config_fragment_discover_ble_scan_device = 0x7f0d00b3;

  public static final int config_fragment_free_scan_device_bind = 0x7f0d00b4;

  public static final int config_fragment_scan_config_wifi_choose = 0x7f0d00b5;

  public static final int config_fragment_search = 0x7f0d00b6;

  public static final int config_item_bind_success_title = 0x7f0d00b7;

  public static final int config_item_config_add_success = 0x7f0d00b8;

  public static final int config_item_device_config_help = 0x7f0d00b9;

  public static final int config_item_free_device = 0x7f0d00ba;

  public static final int config_item_search_config = 0x7f0d00bb;

  public static final int config_item_text_view = 0x7f0d00bc;

  public static final int config_lightning_device_show_layout = 0x7f0d00bd;

  public static final int config_prepare_confirm_layout = 0x7f0d00be;

  public static final int config_progress_image = 0x7f0d00bf;

  public static final int config_recycle_item_search_device = 0x7f0d00c0;

  public static final int config_recycler_actived_gateway_list = 0x7f0d00c1;

  public static final int config_scan_popup_item = 0x7f0d00c2;

  public static final int config_search_scan_timeout_layout = 0x7f0d00c3;

  public static final int config_smart_button = 0x7f0d00c4;

  public static final int config_step_group_step = 0x7f0d00c5;

  public static final int config_success_dialog = 0x7f0d00c6;

  public static final int config_text_view_item = 0x7f0d00c7;

  public static final int config_user_notice_layout = 0x7f0d00c8;

  public static final int control_device_list_empty = 0x7f0d00c9;

  public static final int control_device_list_item = 0x7f0d00ca;

  public static final int country_list = 0x7f0d00cb;

  public static final int country_list_item = 0x7f0d00cc;

  public static final int crop_activity = 0x7f0d00cd;

  public static final int custom_dialog = 0x7f0d00ce;

  public static final int cv_layout_calendar_view = 0x7f0d00cf;

  public static final int cv_week_bar = 0x7f0d00d0;

  public static final int date_picker = 0x7f0d00d1;

  /**
   * The design_ group runs from 0x00d2 to 0x00e0, 15 entries (224 − 210 + 1). dev_loading_view at
   * 0x00e1 lands between it and dialog_ because 'e' ranks below 'i' at the second letter.
   */
  public static final int design_bottom_navigation_item = 0x7f0d00d2;

  public static final int design_bottom_sheet_dialog = 0x7f0d00d3;

  public static final int design_layout_snackbar = 0x7f0d00d4;

  public static final int design_layout_snackbar_include = 0x7f0d00d5;

  public static final int design_layout_tab_icon = 0x7f0d00d6;

  public static final int design_layout_tab_text = 0x7f0d00d7;

  public static final int design_menu_item_action_area = 0x7f0d00d8;

  public static final int design_navigation_item = 0x7f0d00d9;

  public static final int design_navigation_item_header = 0x7f0d00da;

  public static final int design_navigation_item_separator = 0x7f0d00db;

  public static final int design_navigation_item_subheader = 0x7f0d00dc;

  public static final int design_navigation_menu = 0x7f0d00dd;

  public static final int design_navigation_menu_item = 0x7f0d00de;

  public static final int design_text_input_end_icon = 0x7f0d00df;

  public static final int design_text_input_start_icon = 0x7f0d00e0;

  public static final int dev_loading_view = 0x7f0d00e1;

  /**
   * The dialog_ group takes 0x00e2 through 0x00f4, 19 entries: 244 − 226 + 1.
   */
  public static final int dialog_accept_privacy = 0x7f0d00e2;

  public static final int dialog_action_sheet = 0x7f0d00e3;

  public static final int dialog_add_contacts = 0x7f0d00e4;

  public static final int dialog_appointment = 0x7f0d00e5;

  public static final int dialog_bottom_choose_gateway = 0x7f0d00e6;

  public static final int dialog_bottom_list = 0x7f0d00e7;

  public static final int dialog_bottom_list_item = 0x7f0d00e8;

  public static final int dialog_camera_permission = 0x7f0d00e9;

  public static final int dialog_choose_gateway = 0x7f0d00ea;

  public static final int dialog_choose_image_source = 0x7f0d00eb;

  public static final int dialog_company_remark_update = 0x7f0d00ec;

  public static final int dialog_contact_update = 0x7f0d00ed;

  public static final int dialog_device_binding = 0x7f0d00ee;

  public static final int dialog_device_info_update = 0x7f0d00ef;

  public static final int dialog_industry_select = 0x7f0d00f0;

  public static final int dialog_input = 0x7f0d00f1;

  public static final int dialog_people_select = 0x7f0d00f2;

  public static final int dialog_start_time = 0x7f0d00f3;

  public static final int dialog_time_duraction = 0x7f0d00f4;

  public static final int error_content_ly = 0x7f0d00f5;

  /**
   * The exo_ names fill 0x00f6 through 0x00ff, ten entries, and the last of them closes the first
   * 256 entry indices. The next value, 0x0100, carries into the third hex digit. The entry field
   * is 16 bits wide, so 65536 entries fit before an increment past 0x7f0dffff would change the
   * 0x0d byte.
   */
  public static final int exo_list_divider = 0x7f0d00f6;

  public static final int exo_player_control_view = 0x7f0d00f7;

  public static final int exo_player_view = 0x7f0d00f8;

  public static final int exo_styled_embedded_transport_controls = 0x7f0d00f9;

  public static final int exo_styled_player_control_view = 0x7f0d00fa;

  public static final int exo_styled_player_view = 0x7f0d00fb;

  public static final int exo_styled_settings_list = 0x7f0d00fc;

  public static final int exo_styled_settings_list_item = 0x7f0d00fd;

  public static final int exo_styled_sub_settings_list_item = 0x7f0d00fe;

  public static final int exo_track_selection_dialog = 0x7f0d00ff;

  public static final int fps_view = 0x7f0d0100;

  /**
   * The fragment_ group runs from 0x0101 to 0x010e, 14 entries. frg_home follows at 0x010f because
   * "frg" ranks above "fra" at the third letter.
   */
  public static final int fragment_activator_qrcode_tip_layout = 0x7f0d0101;

  public static final int fragment_appointment = 0x7f0d0102;

  public static final int fragment_appointment_rlv = 0x7f0d0103;

  public static final int fragment_appointment_rlv_new = 0x7f0d0104;

  public static final int fragment_appointment_viewpager = 0x7f0d0105;

  public static final int fragment_bluescan_device_not_find = 0x7f0d0106;

  public static final int fragment_mine = 0x7f0d0107;

  public static final int fragment_panel_multi_item = 0x7f0d0108;

  public static final int fragment_pre_permission = 0x7f0d0109;

  public static final int fragment_record = 0x7f0d010a;

  public static final int fragment_scene_list = 0x7f0d010b;

  public static final int fragment_screen = 0x7f0d010c;

  public static final int fragment_tuya_device = 0x7f0d010d;

  public static final int fragment_tuya_scene = 0x7f0d010e;

  public static final int frg_home = 0x7f0d010f;

  public static final int frg_offline = 0x7f0d0110;

  public static final int gallery_list_ly = 0x7f0d0111;

  public static final int gallery_main_ly = 0x7f0d0112;

  /**
   * The homepage_ group takes 0x0113 through 0x011b, nine entries (283 − 275 + 1).
   */
  public static final int homepage_classic_fragment_homepage = 0x7f0d0113;

  public static final int homepage_classic_layout_head_tip_view = 0x7f0d0114;

  public static final int homepage_classic_layout_head_view = 0x7f0d0115;

  public static final int homepage_classic_layout_homepage_refresh = 0x7f0d0116;

  public static final int homepage_device_config_preview_guide_mask = 0x7f0d0117;

  public static final int homepage_energumanagement_preview_guide_mask = 0x7f0d0118;

  public static final int homepage_ipc_preview_guide_mask1 = 0x7f0d0119;

  public static final int homepage_layout_device_activation_tip = 0x7f0d011a;

  public static final int homepage_security_preview_guide_mask = 0x7f0d011b;

  public static final int image_detail_ly = 0x7f0d011c;

  public static final int image_item = 0x7f0d011d;

  /**
   * The item_ group spans 0x011e to 0x0142, 37 entries. item_layout (0x0138) sits between
   * item_flag_time and item_record_flag because 'l' falls between 'f' and 'r'; the surrounding
   * numbers move to make room for it.
   */
  public static final int item_activator_list = 0x7f0d011e;

  public static final int item_alarm_item = 0x7f0d011f;

  public static final int item_appointment_info = 0x7f0d0120;

  public static final int item_appointment_line = 0x7f0d0121;

  public static final int item_appointment_rlv = 0x7f0d0122;

  public static final int item_appointment_timeline = 0x7f0d0123;

  public static final int item_attendance_list = 0x7f0d0124;

  public static final int item_banner_pic = 0x7f0d0125;

  public static final int item_bluescan_bottom = 0x7f0d0126;

  public static final int item_bluescan_device = 0x7f0d0127;

  public static final int item_bottom_choose_dialog = 0x7f0d0128;

  public static final int item_company_amap = 0x7f0d0129;

  public static final int item_company_area = 0x7f0d012a;

  public static final int item_company_area_sub = 0x7f0d012b;

  public static final int item_company_device = 0x7f0d012c;

  public static final int item_company_industry = 0x7f0d012d;

  public static final int item_company_industry_sub = 0x7f0d012e;

  public static final int item_contact_list = 0x7f0d012f;

  public static final int item_contact_list_search = 0x7f0d0130;

  public static final int item_contact_list_tips = 0x7f0d0131;

  public static final int item_contacts_pics = 0x7f0d0132;

  public static final int item_contacts_pics_text = 0x7f0d0133;

  public static final int item_devices_company = 0x7f0d0134;

  public static final int item_devices_miracast = 0x7f0d0135;

  public static final int item_devices_tuya = 0x7f0d0136;

  public static final int item_flag_time = 0x7f0d0137;

  public static final int item_layout = 0x7f0d0138;

  public static final int item_record_flag = 0x7f0d0139;

  public static final int item_record_his = 0x7f0d013a;

  public static final int item_record_image = 0x7f0d013b;

  public static final int item_record_image_new = 0x7f0d013c;

  public static final int item_record_text = 0x7f0d013d;

  public static final int item_scene_icon = 0x7f0d013e;

  public static final int item_scene_tuya = 0x7f0d013f;

  public static final int item_screen_shot = 0x7f0d0140;

  public static final int item_text_layout = 0x7f0d0141;

  public static final int item_time_lines = 0x7f0d0142;

  /**
   * The three jpush_ names hold 0x0143 through 0x0145, between item_ and layout_ because 'j' sorts
   * between 'i' and 'l'.
   */
  public static final int jpush_inapp_banner = 0x7f0d0143;

  public static final int jpush_popwin_layout = 0x7f0d0144;

  public static final int jpush_webview_layout = 0x7f0d0145;

  public static final int layout_disc = 0x7f0d0146;

  public static final int layout_discview = 0x7f0d0147;

  public static final int layout_family_home_dev_list = 0x7f0d0148;

  public static final int layout_flag_child_constraint = 0x7f0d0149;

  public static final int layout_flag_colorful = 0x7f0d014a;

  public static final int layout_flag_constraint = 0x7f0d014b;

  public static final int layout_message_header = 0x7f0d014c;

  public static final int layout_minutes = 0x7f0d014d;

  public static final int layout_popupwindow = 0x7f0d014e;

  public static final int list_item = 0x7f0d014f;

  public static final int list_item_action_sheet = 0x7f0d0150;

  public static final int load_complete = 0x7f0d0151;

  public static final int load_more = 0x7f0d0152;

  /**
   * The login_ group covers 0x0153 to 0x0171, 31 entries: 0x171 is 369, 0x153 is 339, and 369 −
   * 339 + 1 = 31.
   */
  public static final int login_activity_account_input = 0x7f0d0153;

  public static final int login_activity_change_phone_email = 0x7f0d0154;

  public static final int login_activity_country_list = 0x7f0d0155;

  public static final int login_activity_data_area_select = 0x7f0d0156;

  public static final int login_activity_experience_inform = 0x7f0d0157;

  public static final int login_activity_guide = 0x7f0d0158;

  public static final int login_activity_input_phone_email = 0x7f0d0159;

  public static final int login_activity_login = 0x7f0d015a;

  public static final int login_activity_logoff_other_user = 0x7f0d015b;

  public static final int login_activity_logoff_passwordinput = 0x7f0d015c;

  public static final int login_activity_password_input = 0x7f0d015d;

  public static final int login_activity_register = 0x7f0d015e;

  public static final int login_activity_user_info_complete = 0x7f0d015f;

  public static final int login_activity_user_logoff = 0x7f0d0160;

  public static final int login_activity_user_tips = 0x7f0d0161;

  public static final int login_activity_verification_code_input = 0x7f0d0162;

  public static final int login_experience_dialog = 0x7f0d0163;

  public static final int login_fragment_register = 0x7f0d0164;

  public static final int login_item_experience_feature = 0x7f0d0165;

  public static final int login_item_experience_head = 0x7f0d0166;

  public static final int login_item_social_items = 0x7f0d0167;

  public static final int login_layout_data_area_item = 0x7f0d0168;

  public static final int login_layout_experience_dialog_content = 0x7f0d0169;

  public static final int login_layout_experience_dialog_footer_confirm = 0x7f0d016a;

  public static final int login_layout_experience_dialog_title = 0x7f0d016b;

  public static final int login_layout_identifying_code = 0x7f0d016c;

  public static final int login_layout_privacy_select = 0x7f0d016d;

  public static final int login_layout_register = 0x7f0d016e;

  public static final int login_privacy_content = 0x7f0d016f;

  public static final int login_register_toolbar = 0x7f0d0170;

  public static final int login_toobar_top_view = 0x7f0d0171;

  public static final int map_activity = 0x7f0d0172;

  public static final int marker_view_flag = 0x7f0d0173;

  /**
   * The md_ names take 0x0174 through 0x0183, 16 entries. They come before menu_list_item at
   * 0x0184 because '_' ranks below 'e' at the third character.
   */
  public static final int md_datetime_picker_date = 0x7f0d0174;

  public static final int md_datetime_picker_pager = 0x7f0d0175;

  public static final int md_datetime_picker_time = 0x7f0d0176;

  public static final int md_dialog_base = 0x7f0d0177;

  public static final int md_dialog_base_bottomsheet = 0x7f0d0178;

  public static final int md_dialog_base_no_buttons = 0x7f0d0179;

  public static final int md_dialog_stub_buttons = 0x7f0d017a;

  public static final int md_dialog_stub_input = 0x7f0d017b;

  public static final int md_dialog_stub_message = 0x7f0d017c;

  public static final int md_dialog_stub_recyclerview = 0x7f0d017d;

  public static final int md_dialog_stub_scrollview = 0x7f0d017e;

  public static final int md_dialog_stub_title = 0x7f0d017f;

  public static final int md_griditem = 0x7f0d0180;

  public static final int md_listitem = 0x7f0d0181;

  public static final int md_listitem_multichoice = 0x7f0d0182;

  public static final int md_listitem_singlechoice = 0x7f0d0183;

  public static final int menu_list_item = 0x7f0d0184;

  public static final int migration_activity_choose_gateway = 0x7f0d0185;

  public static final int migration_activity_loading = 0x7f0d0186;

  public static final int migration_activity_result = 0x7f0d0187;

  public static final int migration_activity_state = 0x7f0d0188;

  public static final int migration_activity_sub_device = 0x7f0d0189;

  public static final int migration_activity_toolbar = 0x7f0d018a;

  public static final int migration_recycler_item_gateway = 0x7f0d018b;

  public static final int month_grid_header = 0x7f0d018c;

  public static final int month_grid_item = 0x7f0d018d;

  /**
   * The mtrl_ group runs from 0x018e to 0x01a9, 28 entries (425 − 398 + 1).
   */
  public static final int mtrl_alert_dialog = 0x7f0d018e;

  public static final int mtrl_alert_dialog_actions = 0x7f0d018f;

  public static final int mtrl_alert_dialog_title = 0x7f0d0190;

  public static final int mtrl_alert_select_dialog_item = 0x7f0d0191;

  public static final int mtrl_alert_select_dialog_multichoice = 0x7f0d0192;

  public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0d0193;

  public static final int mtrl_calendar_day = 0x7f0d0194;

  public static final int mtrl_calendar_day_of_week = 0x7f0d0195;

  public static final int mtrl_calendar_days_of_week = 0x7f0d0196;

  public static final int mtrl_calendar_horizontal = 0x7f0d0197;

  public static final int mtrl_calendar_month = 0x7f0d0198;

  public static final int mtrl_calendar_month_labeled = 0x7f0d0199;

  public static final int mtrl_calendar_month_navigation = 0x7f0d019a;

  public static final int mtrl_calendar_months = 0x7f0d019b;

  public static final int mtrl_calendar_vertical = 0x7f0d019c;

  public static final int mtrl_calendar_year = 0x7f0d019d;

  public static final int mtrl_layout_snackbar = 0x7f0d019e;

  public static final int mtrl_layout_snackbar_include = 0x7f0d019f;

  public static final int mtrl_picker_actions = 0x7f0d01a0;

  public static final int mtrl_picker_dialog = 0x7f0d01a1;

  public static final int mtrl_picker_fullscreen = 0x7f0d01a2;

  public static final int mtrl_picker_header_dialog = 0x7f0d01a3;

  public static final int mtrl_picker_header_fullscreen = 0x7f0d01a4;

  public static final int mtrl_picker_header_selection_text = 0x7f0d01a5;

  public static final int mtrl_picker_header_title_text = 0x7f0d01a6;

  public static final int mtrl_picker_header_toggle = 0x7f0d01a7;

  public static final int mtrl_picker_text_input_date = 0x7f0d01a8;

  public static final int mtrl_picker_text_input_date_range = 0x7f0d01a9;

  public static final int multi_linechat = 0x7f0d01aa;

  public static final int music_view = 0x7f0d01ab;

  public static final int nano_dialog_loading = 0x7f0d01ac;

  /**
   * Six net_diagnosis_ names (0x01ad–0x01b2) and nine net_pool_ names (0x01b3–0x01bb) come before
   * netdiagnosis_module_entrance (0x01bc). Every "net_" name sorts ahead of "netd" because '_' at
   * 0x5F ranks below 'd' at 0x64.
   */
  public static final int net_diagnosis_dialog_upload = 0x7f0d01ad;

  public static final int net_diagnosis_layout_net_diagnosis = 0x7f0d01ae;

  public static final int net_diagnosis_layout_net_diagnosis_going = 0x7f0d01af;

  public static final int net_diagnosis_layout_net_diagnosis_result = 0x7f0d01b0;

  public static final int net_diagnosis_layout_net_diagnosis_upload = 0x7f0d01b1;

  public static final int net_diagnosis_layout_net_disconnect = 0x7f0d01b2;

  public static final int net_pool_activity_deveice_info = 0x7f0d01b3;

  public static final int net_pool_activity_net_info = 0x7f0d01b4;

  public static final int net_pool_activity_standby_net = 0x7f0d01b5;

  public static final int net_pool_dialog_instruction = 0x7f0d01b6;

  public static final int net_pool_dialog_net_set = 0x7f0d01b7;

  public static final int net_pool_dialog_timeout = 0x7f0d01b8;

  public static final int net_pool_recyclerview_item_net = 0x7f0d01b9;

  public static final int net_pool_recyclerview_item_standby_add = 0x7f0d01ba;

  public static final int net_pool_recyclerview_item_standby_net = 0x7f0d01bb;

  public static final int netdiagnosis_module_entrance = 0x7f0d01bc;

  public static final int network_activity_certificate_guide = 0x7f0d01bd;

  public static final int network_activity_unavailable = 0x7f0d01be;

  /**
   * The notification_ group spans 0x01bf through 0x01cd, 15 entries: 461 − 447 + 1.
   */
  public static final int notification_action = 0x7f0d01bf;

  public static final int notification_action_tombstone = 0x7f0d01c0;

  public static final int notification_media_action = 0x7f0d01c1;

  public static final int notification_media_cancel_action = 0x7f0d01c2;

  public static final int notification_template_big_media = 0x7f0d01c3;

  public static final int notification_template_big_media_custom = 0x7f0d01c4;

  public static final int notification_template_big_media_narrow = 0x7f0d01c5;

  public static final int notification_template_big_media_narrow_custom = 0x7f0d01c6;

  public static final int notification_template_custom_big = 0x7f0d01c7;

  public static final int notification_template_icon_group = 0x7f0d01c8;

  public static final int notification_template_lines_media = 0x7f0d01c9;

  public static final int notification_template_media = 0x7f0d01ca;

  public static final int notification_template_media_custom = 0x7f0d01cb;

  public static final int notification_template_part_chronometer = 0x7f0d01cc;

  public static final int notification_template_part_time = 0x7f0d01cd;

  /**
   * number_picker_with_selector_wheel holds 0x01cf. The same tail appears under the scene_ prefix
   * at 0x02ab and under uispecs_ at 0x033e, three separate values placed apart by their prefixes.
   */
  public static final int number_picker_width_right = 0x7f0d01ce;

  public static final int number_picker_with_selector_wheel = 0x7f0d01cf;

  public static final int ota_activity_update_ota = 0x7f0d01d0;

  public static final int ota_toolbar_top_view = 0x7f0d01d1;

  public static final int ota_update_include = 0x7f0d01d2;

  /**
   * The panel_ group runs from 0x01d3 to 0x020a, 56 entries: 522 − 467 + 1.
   */
  public static final int panel_activity_add_alarm = 0x7f0d01d3;

  public static final int panel_activity_alarm = 0x7f0d01d4;

  public static final int panel_activity_alarm_option = 0x7f0d01d5;

  public static final int panel_activity_choose_icon = 0x7f0d01d6;

  public static final int panel_activity_choose_link = 0x7f0d01d7;

  public static final int panel_activity_config_device_postion = 0x7f0d01d8;

  public static final int panel_activity_dev_info = 0x7f0d01d9;

  public static final int panel_activity_dev_link = 0x7f0d01da;

  public static final int panel_activity_dev_multi_link = 0x7f0d01db;

  public static final int panel_activity_dev_multi_smart = 0x7f0d01dc;

  public static final int panel_activity_dev_net_info = 0x7f0d01dd;

  public static final int panel_activity_dev_sync_control = 0x7f0d01de;

  public static final int panel_activity_family_dev_list = 0x7f0d01df;

  public static final int panel_activity_network_check = 0x7f0d01e0;

  public static final int panel_activity_panel_dev_more = 0x7f0d01e1;

  public static final int panel_activity_panel_more = 0x7f0d01e2;

  public static final int panel_activity_smart_device = 0x7f0d01e3;

  public static final int panel_component_third_control = 0x7f0d01e4;

  public static final int panel_curve_linechart = 0x7f0d01e5;

  public static final int panel_dev_info_list_item = 0x7f0d01e6;

  public static final int panel_dev_sync_control_dev_item = 0x7f0d01e7;

  public static final int panel_dev_sync_control_item_header = 0x7f0d01e8;

  public static final int panel_dev_sync_control_list_item = 0x7f0d01e9;

  public static final int panel_dialog_action_item = 0x7f0d01ea;

  public static final int panel_dialog_net_set_connect_cloud = 0x7f0d01eb;

  public static final int panel_launch_screen = 0x7f0d01ec;

  public static final int panel_layout_laser_map = 0x7f0d01ed;

  public static final int panel_layout_visual_map = 0x7f0d01ee;

  public static final int panel_link_list_header = 0x7f0d01ef;

  public static final int panel_link_list_item = 0x7f0d01f0;

  public static final int panel_link_popup = 0x7f0d01f1;

  public static final int panel_link_setting_item = 0x7f0d01f2;

  public static final int panel_list_choose_clock_day = 0x7f0d01f3;

  public static final int panel_list_device_detail_time = 0x7f0d01f4;

  public static final int panel_list_item_setting = 0x7f0d01f5;

  public static final int panel_multi_switch_item = 0x7f0d01f6;

  public static final int panel_popup_item = 0x7f0d01f7;

  public static final int panel_recycle_item_available_control = 0x7f0d01f8;

  public static final int panel_recycle_item_choose_item = 0x7f0d01f9;

  public static final int panel_recycle_item_icons_title = 0x7f0d01fa;

  public static final int panel_recycle_item_network_check = 0x7f0d01fb;

  public static final int panel_recycle_item_subtitle_clickable2 = 0x7f0d01fc;

  public static final int panel_recycle_item_vertical_subtitle_clickable = 0x7f0d01fd;

  public static final int panel_recycle_switch_item = 0x7f0d01fe;

  public static final int panel_recycler_item_dev_base = 0x7f0d01ff;

  /**
   * Crossing from 0x01ff to 0x0200 between panel_recycler_item_dev_base and
   * panel_recycler_item_dev_base_info carries into the third hex digit. It is still a +1 step, so
   * the entry index (512 here) keeps matching the position.
   */
  public static final int panel_recycler_item_dev_base_info = 0x7f0d0200;

  public static final int panel_recycler_item_dev_menu = 0x7f0d0201;

  public static final int panel_recycler_item_room = 0x7f0d0202;

  public static final int panel_recycler_switch_item_dev_menu = 0x7f0d0203;

  public static final int panel_rl_point_map = 0x7f0d0204;

  public static final int panel_seekbar_image = 0x7f0d0205;

  public static final int panel_simple_linechat = 0x7f0d0206;

  public static final int panel_switch_btn = 0x7f0d0207;

  public static final int panel_sync_control_toolbar = 0x7f0d0208;

  public static final int panel_tabs_toolbar = 0x7f0d0209;

  public static final int panel_timer_empty_list = 0x7f0d020a;

  /**
   * The personal_ group spans 0x020b to 0x024f, 69 entries (591 − 523 + 1). Only the scene_ group
   * is larger.
   */
  public static final int personal_activity_about = 0x7f0d020b;

  public static final int personal_activity_account = 0x7f0d020c;

  public static final int personal_activity_choose_feedback_type = 0x7f0d020d;

  public static final int personal_activity_choose_time_zone = 0x7f0d020e;

  public static final int personal_activity_dark_mode = 0x7f0d020f;

  public static final int personal_activity_dark_mode_item = 0x7f0d0210;

  public static final int personal_activity_echo_guide = 0x7f0d0211;

  public static final int personal_activity_experience_exit = 0x7f0d0212;

  public static final int personal_activity_feedback = 0x7f0d0213;

  public static final int personal_activity_feedback_list = 0x7f0d0214;

  public static final int personal_activity_help_and_feedback = 0x7f0d0215;

  public static final int personal_activity_line_notify = 0x7f0d0216;

  public static final int personal_activity_line_notify_device = 0x7f0d0217;

  public static final int personal_activity_message2 = 0x7f0d0218;

  public static final int personal_activity_message_container = 0x7f0d0219;

  public static final int personal_activity_message_details = 0x7f0d021a;

  public static final int personal_activity_message_vedio = 0x7f0d021b;

  public static final int personal_activity_no_disturb_more_setting = 0x7f0d021c;

  public static final int personal_activity_nodisturb = 0x7f0d021d;

  public static final int personal_activity_nodisturb_device = 0x7f0d021e;

  public static final int personal_activity_nodisturb_device_list = 0x7f0d021f;

  public static final int personal_activity_nodisturb_setting = 0x7f0d0220;

  public static final int personal_activity_nodisturb_switch = 0x7f0d0221;

  public static final int personal_activity_personal_center = 0x7f0d0222;

  public static final int personal_activity_personal_info = 0x7f0d0223;

  public static final int personal_activity_phone_number_choose = 0x7f0d0224;

  public static final int personal_activity_setting = 0x7f0d0225;

  public static final int personal_cloud_project_list_activity = 0x7f0d0226;

  public static final int personal_dialog_hyb_phone = 0x7f0d0227;

  public static final int personal_feedback_msg_item = 0x7f0d0228;

  public static final int personal_feedback_type_item = 0x7f0d0229;

  public static final int personal_fragment_line_device_empty = 0x7f0d022a;

  public static final int personal_fragment_line_device_list = 0x7f0d022b;

  public static final int personal_fragment_message = 0x7f0d022c;

  public static final int personal_fragment_message_content = 0x7f0d022d;

  public static final int personal_fragment_personal_center = 0x7f0d022e;

  public static final int personal_integration_header_textview_layout = 0x7f0d022f;

  public static final int personal_item_head = 0x7f0d0230;

  public static final int personal_item_head_voice_service = 0x7f0d0231;

  public static final int personal_item_head_voice_service_only_one = 0x7f0d0232;

  public static final int personal_item_head_voice_service_three_more = 0x7f0d0233;

  public static final int personal_item_info_head = 0x7f0d0234;

  public static final int personal_item_line_device = 0x7f0d0235;

  public static final int personal_item_line_push_save_multi_choice = 0x7f0d0236;

  public static final int personal_item_message = 0x7f0d0237;

  public static final int personal_item_message_data = 0x7f0d0238;

  public static final int personal_item_message_group = 0x7f0d0239;

  public static final int personal_item_message_header = 0x7f0d023a;

  public static final int personal_item_message_media = 0x7f0d023b;

  public static final int personal_item_message_multy_medial = 0x7f0d023c;

  public static final int personal_item_message_report = 0x7f0d023d;

  public static final int personal_item_message_single_media = 0x7f0d023e;

  public static final int personal_item_nodisturb_alarm_list = 0x7f0d023f;

  public static final int personal_item_nodisturb_device = 0x7f0d0240;

  public static final int personal_item_nodisturb_device_family = 0x7f0d0241;

  public static final int personal_item_nodisturb_mult_choice = 0x7f0d0242;

  public static final int personal_item_nodisturb_mult_choice_devices = 0x7f0d0243;

  public static final int personal_item_nodisturb_switch = 0x7f0d0244;

  public static final int personal_item_nodisturb_title_select = 0x7f0d0245;

  public static final int personal_item_section = 0x7f0d0246;

  public static final int personal_item_voice_service = 0x7f0d0247;

  public static final int personal_listview_feedback_type = 0x7f0d0248;

  public static final int personal_load_more = 0x7f0d0249;

  public static final int personal_nodisturb_timer_option = 0x7f0d024a;

  public static final int personal_recycle_item_item_timezone = 0x7f0d024b;

  public static final int personal_recycle_item_log_item = 0x7f0d024c;

  public static final int personal_tab_message = 0x7f0d024d;

  public static final int personal_toolbar_nodisturb_setting = 0x7f0d024e;

  public static final int personal_view_delete = 0x7f0d024f;

  /**
   * The five push_ names hold 0x0250 through 0x0254. pushcenter_pop_top takes 0x0255 after them
   * because '_' ranks below 'c' at the fifth character.
   */
  public static final int push_custom_layout = 0x7f0d0250;

  public static final int push_download_notification_layout = 0x7f0d0251;

  public static final int push_notification = 0x7f0d0252;

  public static final int push_notification_large = 0x7f0d0253;

  public static final int push_notification_middle = 0x7f0d0254;

  public static final int pushcenter_pop_top = 0x7f0d0255;

  public static final int qrcode_activator_fragment_progress = 0x7f0d0256;

  public static final int recycler_menu_item_view = 0x7f0d0257;

  public static final int recycler_view_only = 0x7f0d0258;

  public static final int redbox_item_frame = 0x7f0d0259;

  public static final int redbox_item_title = 0x7f0d025a;

  public static final int redbox_view = 0x7f0d025b;

  public static final int scan_config_find_device_adapter_layout = 0x7f0d025c;

  public static final int scan_config_find_devs_list_layout = 0x7f0d025d;

  /**
   * The five scankit_ names take 0x025e to 0x0262. The scene_ group that follows starts at the
   * very next value.
   */
  public static final int scankit_dialog_layout = 0x7f0d025e;

  public static final int scankit_layout = 0x7f0d025f;

  public static final int scankit_zxl_capture = 0x7f0d0260;

  public static final int scankit_zxl_capture_customed = 0x7f0d0261;

  public static final int scankit_zxl_capture_new = 0x7f0d0262;

  /**
   * The scene_ group runs from 0x0263 to 0x02c6, 100 entries. 0x263 is 611 and 0x2c6 is 710, so
   * 710 − 611 + 1 = 100.
   */
  public static final int scene_activity_base_scene = 0x7f0d0263;

  public static final int scene_activity_choose_action = 0x7f0d0264;

  public static final int scene_activity_choose_manual_smart = 0x7f0d0265;

  public static final int scene_activity_choose_time = 0x7f0d0266;

  public static final int scene_activity_condition_list = 0x7f0d0267;

  public static final int scene_activity_condition_timer = 0x7f0d0268;

  public static final int scene_activity_condition_timer_option = 0x7f0d0269;

  public static final int scene_activity_condition_value_operator = 0x7f0d026a;

  public static final int scene_activity_cover_setting = 0x7f0d026b;

  public static final int scene_activity_create_smart = 0x7f0d026c;

  public static final int scene_activity_delay = 0x7f0d026d;

  public static final int scene_activity_device_choose = 0x7f0d026e;

  public static final int scene_activity_door_recoginition = 0x7f0d026f;

  public static final int scene_activity_effective_period = 0x7f0d0270;

  public static final int scene_activity_exception_detail = 0x7f0d0271;

  public static final int scene_activity_face_detect = 0x7f0d0272;

  public static final int scene_activity_family_dev_list = 0x7f0d0273;

  public static final int scene_activity_function_list = 0x7f0d0274;

  public static final int scene_activity_geo_select = 0x7f0d0275;

  public static final int scene_activity_logs = 0x7f0d0276;

  public static final int scene_activity_matrix_execute = 0x7f0d0277;

  public static final int scene_activity_operate_list = 0x7f0d0278;

  public static final int scene_activity_phone_buy = 0x7f0d0279;

  public static final int scene_activity_place_choose = 0x7f0d027a;

  public static final int scene_activity_place_location = 0x7f0d027b;

  public static final int scene_activity_push_operator = 0x7f0d027c;

  public static final int scene_activity_recommend = 0x7f0d027d;

  public static final int scene_activity_scene_and_auto = 0x7f0d027e;

  public static final int scene_activity_scene_device_list = 0x7f0d027f;

  public static final int scene_activity_scene_logs = 0x7f0d0280;

  public static final int scene_activity_scene_zigbee_validate = 0x7f0d0281;

  public static final int scene_activity_sort_scene = 0x7f0d0282;

  public static final int scene_adapter_exection_detail = 0x7f0d0283;

  public static final int scene_device_list_empty = 0x7f0d0284;

  public static final int scene_device_list_item = 0x7f0d0285;

  public static final int scene_dialog_effective_period = 0x7f0d0286;

  public static final int scene_dialog_log_detail = 0x7f0d0287;

  public static final int scene_dialog_zigbee_validate = 0x7f0d0288;

  public static final int scene_expandable_scene_list = 0x7f0d0289;

  public static final int scene_fragment_house_scene = 0x7f0d028a;

  public static final int scene_fragment_logs = 0x7f0d028b;

  public static final int scene_grid_item_manaul = 0x7f0d028c;

  public static final int scene_grid_item_smart = 0x7f0d028d;

  public static final int scene_guide_mask = 0x7f0d028e;

  public static final int scene_home_manual_list = 0x7f0d028f;

  public static final int scene_home_manual_recommend_item = 0x7f0d0290;

  public static final int scene_home_smart_recommend_item = 0x7f0d0291;

  public static final int scene_house_home_view = 0x7f0d0292;

  public static final int scene_item_choose_manual_smart = 0x7f0d0293;

  public static final int scene_item_choose_time = 0x7f0d0294;

  public static final int scene_item_door_recoginition = 0x7f0d0295;

  public static final int scene_item_face_detect_content = 0x7f0d0296;

  public static final int scene_item_face_detect_title = 0x7f0d0297;

  public static final int scene_item_log_data = 0x7f0d0298;

  public static final int scene_item_log_report = 0x7f0d0299;

  public static final int scene_item_phone_user = 0x7f0d029a;

  public static final int scene_item_pop_window_func = 0x7f0d029b;

  public static final int scene_item_recommand = 0x7f0d029c;

  public static final int scene_item_title = 0x7f0d029d;

  public static final int scene_layout_home_popupwindow = 0x7f0d029e;

  public static final int scene_layout_popupwindow = 0x7f0d029f;

  public static final int scene_list_choose_clock_day = 0x7f0d02a0;

  public static final int scene_list_item_empty = 0x7f0d02a1;

  public static final int scene_list_item_expandable_group = 0x7f0d02a2;

  public static final int scene_list_item_expandable_head = 0x7f0d02a3;

  public static final int scene_list_item_home_popupwindow = 0x7f0d02a4;

  public static final int scene_list_item_manaul = 0x7f0d02a5;

  public static final int scene_list_item_smart_iv = 0x7f0d02a6;

  public static final int scene_list_manual_item = 0x7f0d02a7;

  public static final int scene_list_smart_item = 0x7f0d02a8;

  public static final int scene_menu_list_item = 0x7f0d02a9;

  public static final int scene_menu_list_item_adaptive = 0x7f0d02aa;

  /**
   * scene_number_picker_with_selector_wheel is 0x02ab. The value comes only from where the full
   * name falls within the scene_ run, not from the shorter name sharing its tail.
   */
  public static final int scene_number_picker_with_selector_wheel = 0x7f0d02ab;

  public static final int scene_operate_list_item = 0x7f0d02ac;

  public static final int scene_operate_push_list_item = 0x7f0d02ad;

  public static final int scene_pop_window_func = 0x7f0d02ae;

  public static final int scene_recycle_item_cover = 0x7f0d02af;

  public static final int scene_recycle_item_device_task = 0x7f0d02b0;

  public static final int scene_recycle_item_matrix_excute = 0x7f0d02b1;

  public static final int scene_recycle_item_sort = 0x7f0d02b2;

  public static final int scene_recycle_item_zigbee_validated = 0x7f0d02b3;

  public static final int scene_recycle_itemdevice_condition = 0x7f0d02b4;

  public static final int scene_recycler_item_log_detail = 0x7f0d02b5;

  public static final int scene_recycler_item_manual = 0x7f0d02b6;

  public static final int scene_recycler_item_place_view = 0x7f0d02b7;

  public static final int scene_recycler_item_smart = 0x7f0d02b8;

  public static final int scene_scene_viewpager = 0x7f0d02b9;

  public static final int scene_ui_activity_guide_layer = 0x7f0d02ba;

  public static final int scene_ui_fragment_guide = 0x7f0d02bb;

  public static final int scene_ui_house_recommend_item = 0x7f0d02bc;

  public static final int scene_ui_recommend_item = 0x7f0d02bd;

  public static final int scene_ui_recycle_item_empty_scene_list = 0x7f0d02be;

  public static final int scene_ui_recycle_item_group_title = 0x7f0d02bf;

  public static final int scene_view_create_action = 0x7f0d02c0;

  public static final int scene_view_create_condition = 0x7f0d02c1;

  public static final int scene_view_smart_progress_view = 0x7f0d02c2;

  public static final int scene_view_toast = 0x7f0d02c3;

  public static final int scene_widget_list_manual_item = 0x7f0d02c4;

  public static final int scene_widget_list_smart_item = 0x7f0d02c5;

  public static final int scene_widget_view_status_icon = 0x7f0d02c6;

  public static final int select_dialog_item_material = 0x7f0d02c7;

  public static final int select_dialog_multichoice_material = 0x7f0d02c8;

  public static final int select_dialog_singlechoice_material = 0x7f0d02c9;

  /**
   * The three sh_ names take 0x02ca to 0x02cc. shortcut_tag_layout follows at 0x02cd because '_'
   * ranks below 'o' at the third character.
   */
  public static final int sh_default_progress_layout = 0x7f0d02ca;

  public static final int sh_item_photoview = 0x7f0d02cb;

  public static final int sh_layout_preview = 0x7f0d02cc;

  public static final int shortcut_tag_layout = 0x7f0d02cd;

  public static final int splash_activity_splash = 0x7f0d02ce;

  public static final int splash_debug_statement_fragment = 0x7f0d02cf;

  public static final int splash_dialog_privacy_content = 0x7f0d02d0;

  public static final int support_simple_spinner_dropdown_item = 0x7f0d02d1;

  /**
   * The seven test_ names hold 0x02d2 through 0x02d8, and the five text_view_ names hold 0x02d9
   * through 0x02dd, since "tes" ranks below "tex".
   */
  public static final int test_action_chip = 0x7f0d02d2;

  public static final int test_design_checkbox = 0x7f0d02d3;

  public static final int test_reflow_chipgroup = 0x7f0d02d4;

  public static final int test_toolbar = 0x7f0d02d5;

  public static final int test_toolbar_custom_background = 0x7f0d02d6;

  public static final int test_toolbar_elevation = 0x7f0d02d7;

  public static final int test_toolbar_surface = 0x7f0d02d8;

  public static final int text_view_with_line_height_from_appearance = 0x7f0d02d9;

  public static final int text_view_with_line_height_from_layout = 0x7f0d02da;

  public static final int text_view_with_line_height_from_style = 0x7f0d02db;

  public static final int text_view_with_theme_line_height = 0x7f0d02dc;

  public static final int text_view_without_line_height = 0x7f0d02dd;

  public static final int toolbar_top_view = 0x7f0d02de;

  /**
   * The tuya_ group covers 0x02df to 0x02fb, 29 entries (763 − 735 + 1).
   */
  public static final int tuya_browser_ly = 0x7f0d02df;

  public static final int tuya_default_panel_base_activity_base = 0x7f0d02e0;

  /**
   * tuya_stanard_panel_layout_item_enum_grid (0x02e1) lands ahead of every tuya_standard_ name
   * because "stana" ranks below "stand" at the fifth letter. Its value stays where its spelling
   * puts it.
   */
  public static final int tuya_stanard_panel_layout_item_enum_grid = 0x7f0d02e1;

  public static final int tuya_standard_panel_activity_standard_panel = 0x7f0d02e2;

  public static final int tuya_standard_panel_bottom_dialog_layout = 0x7f0d02e3;

  public static final int tuya_standard_panel_bottom_dialog_layout_default = 0x7f0d02e4;

  public static final int tuya_standard_panel_dialog_item_layout = 0x7f0d02e5;

  public static final int tuya_standard_panel_fragment_default_panel = 0x7f0d02e6;

  public static final int tuya_standard_panel_layout_count_down = 0x7f0d02e7;

  public static final int tuya_standard_panel_layout_item = 0x7f0d02e8;

  public static final int tuya_standard_panel_layout_item_large_boolean = 0x7f0d02e9;

  public static final int tuya_standard_panel_layout_item_large_enum = 0x7f0d02ea;

  public static final int tuya_standard_panel_layout_item_large_integer = 0x7f0d02eb;

  public static final int tuya_standard_panel_layout_item_large_string = 0x7f0d02ec;

  public static final int tuya_standard_panel_layout_item_middle_boolean = 0x7f0d02ed;

  public static final int tuya_standard_panel_layout_item_middle_common = 0x7f0d02ee;

  public static final int tuya_standard_panel_layout_item_small_common = 0x7f0d02ef;

  public static final int tuya_standard_panel_layout_large_boolean = 0x7f0d02f0;

  public static final int tuya_standard_panel_layout_large_enum = 0x7f0d02f1;

  public static final int tuya_standard_panel_layout_large_integer = 0x7f0d02f2;

  public static final int tuya_standard_panel_layout_large_string = 0x7f0d02f3;

  public static final int tuya_standard_panel_layout_middle_boolean = 0x7f0d02f4;

  public static final int tuya_standard_panel_layout_middle_common = 0x7f0d02f5;

  public static final int tuya_standard_panel_layout_power = 0x7f0d02f6;

  public static final int tuya_standard_panel_layout_small_common = 0x7f0d02f7;

  public static final int tuya_standard_panel_layout_temp = 0x7f0d02f8;

  public static final int tuya_standard_panel_layout_value_bottom_dialog = 0x7f0d02f9;

  public static final int tuya_standard_panel_toast_common = 0x7f0d02fa;

  public static final int tuya_standard_panel_toast_success = 0x7f0d02fb;

  /**
   * The nine ty_ names span 0x02fc to 0x0304. The step from ty_progress_dialog_h (0x02ff) to
   * ty_simple_list_item_1 (0x0300) is another carry into the third hex digit, with the same +1
   * spacing.
   */
  public static final int ty_data_empty = 0x7f0d02fc;

  public static final int ty_dialog_simple_input = 0x7f0d02fd;

  public static final int ty_dialog_simple_list = 0x7f0d02fe;

  public static final int ty_progress_dialog_h = 0x7f0d02ff;

  public static final int ty_simple_list_item_1 = 0x7f0d0300;

  public static final int ty_simple_list_item_2 = 0x7f0d0301;

  public static final int ty_simple_list_item_3 = 0x7f0d0302;

  public static final int ty_tab_item_icon = 0x7f0d0303;

  public static final int ty_tab_item_mixed = 0x7f0d0304;

  /**
   * The seven ucrop_ names take 0x0305 through 0x030b.
   */
  public static final int ucrop_activity_photobox = 0x7f0d0305;

  public static final int ucrop_aspect_ratio = 0x7f0d0306;

  public static final int ucrop_controls = 0x7f0d0307;

  public static final int ucrop_fragment_photobox = 0x7f0d0308;

  public static final int ucrop_layout_rotate_wheel = 0x7f0d0309;

  public static final int ucrop_layout_scale_wheel = 0x7f0d030a;

  public static final int ucrop_view = 0x7f0d030b;

  /**
   * Four look-alike prefixes are kept apart only by spelling. There are 23 uipsecs_ names
   * (0x030c–0x0322), then 5 uispces_ (0x0323–0x0327), uispec_guide_mask_fragment (0x0328), 37
   * uispecs_ (0x0329–0x034d) and uispesc_item_search_view (0x034e). The order comes from 'p' < 's'
   * at the third letter, 'c' < 'e' at the fifth, '_' < 's' at the seventh, and 'c' < 's' at the
   * sixth.
   */
  public static final int uipsecs_item_family_dialog_content_choose_icon = 0x7f0d030c;

  public static final int uipsecs_item_family_dialog_content_choose_image = 0x7f0d030d;

  public static final int uipsecs_item_family_dialog_content_item_click = 0x7f0d030e;

  public static final int uipsecs_item_family_dialog_content_palette = 0x7f0d030f;

  public static final int uipsecs_item_family_dialog_content_single_choice = 0x7f0d0310;

  public static final int uipsecs_item_family_dialog_content_text = 0x7f0d0311;

  public static final int uipsecs_item_family_dialog_footer_confirm = 0x7f0d0312;

  public static final int uipsecs_layout_adaptive_itemview = 0x7f0d0313;

  public static final int uipsecs_layout_family_dialog = 0x7f0d0314;

  public static final int uipsecs_layout_family_dialog_content_input = 0x7f0d0315;

  public static final int uipsecs_layout_family_dialog_content_list = 0x7f0d0316;

  public static final int uipsecs_layout_family_dialog_content_numberpicker = 0x7f0d0317;

  public static final int uipsecs_layout_family_dialog_content_percent_progress = 0x7f0d0318;

  public static final int uipsecs_layout_family_dialog_content_rv = 0x7f0d0319;

  public static final int uipsecs_layout_family_dialog_content_rv_center = 0x7f0d031a;

  public static final int uipsecs_layout_family_dialog_content_seekbar = 0x7f0d031b;

  public static final int uipsecs_layout_family_dialog_content_switch = 0x7f0d031c;

  public static final int uipsecs_layout_family_dialog_content_viewpager = 0x7f0d031d;

  public static final int uipsecs_layout_family_dialog_footer_bottom = 0x7f0d031e;

  public static final int uipsecs_layout_family_dialog_footer_confirm_and_cancel = 0x7f0d031f;

  public static final int uipsecs_layout_family_dialog_title = 0x7f0d0320;

  public static final int uipsecs_layout_family_dialog_title_and_tip = 0x7f0d0321;

  public static final int uipsecs_loading_button = 0x7f0d0322;

  public static final int uispces_dialog_loading_full_page = 0x7f0d0323;

  public static final int uispces_dialog_loading_in_page = 0x7f0d0324;

  public static final int uispces_dialog_loading_in_page_anim = 0x7f0d0325;

  public static final int uispces_dialog_progress = 0x7f0d0326;

  public static final int uispces_dialog_progress_loading = 0x7f0d0327;

  public static final int uispec_guide_mask_fragment = 0x7f0d0328;

  public static final int uispecs_country_list_item = 0x7f0d0329;

  public static final int uispecs_dialog_loading = 0x7f0d032a;

  public static final int uispecs_dialog_tip_view = 0x7f0d032b;

  public static final int uispecs_effective_period = 0x7f0d032c;

  public static final int uispecs_formatter_np_dialog = 0x7f0d032d;

  public static final int uispecs_fragment_search_static_list = 0x7f0d032e;

  public static final int uispecs_iconfont_np_countdown_dialog = 0x7f0d032f;

  public static final int uispecs_item_family_dailog_content_list_item = 0x7f0d0330;

  public static final int uispecs_item_single_choice_dialog = 0x7f0d0331;

  public static final int uispecs_layout_custom_refresh = 0x7f0d0332;

  public static final int uispecs_layout_display_data = 0x7f0d0333;

  public static final int uispecs_layout_family_dialog_content_list_item = 0x7f0d0334;

  public static final int uispecs_layout_family_dialog_title_pagertab = 0x7f0d0335;

  public static final int uispecs_layout_family_dialog_title_pagertab_colorful = 0x7f0d0336;

  public static final int uispecs_layout_indicator = 0x7f0d0337;

  public static final int uispecs_layout_ln_seekbar = 0x7f0d0338;

  public static final int uispecs_layout_np_choose_timer = 0x7f0d0339;

  public static final int uispecs_layout_pagertab = 0x7f0d033a;

  public static final int uispecs_layout_pagertab_imagetabview = 0x7f0d033b;

  public static final int uispecs_layout_single_choose_bar = 0x7f0d033c;

  public static final int uispecs_layout_swipe_to_load_hasfooter = 0x7f0d033d;

  public static final int uispecs_number_picker_with_selector_wheel = 0x7f0d033e;

  /**
   * Adding the suffix _18 places this name directly after
   * uispecs_number_picker_with_selector_wheel, so the two values are 0x033e and 0x033f.
   */
  public static final int uispecs_number_picker_with_selector_wheel_18 = 0x7f0d033f;

  public static final int uispecs_recycler_swipe_view_item = 0x7f0d0340;

  public static final int uispecs_recycler_swipe_view_load_more = 0x7f0d0341;

  public static final int uispecs_search_toolbar = 0x7f0d0342;

  public static final int uispecs_search_toolbar2 = 0x7f0d0343;

  public static final int uispecs_search_toolbar_top_view = 0x7f0d0344;

  public static final int uispecs_search_toolbar_top_view2 = 0x7f0d0345;

  public static final int uispecs_toolbar_top_view = 0x7f0d0346;

  public static final int uispecs_view_simple_toast = 0x7f0d0347;

  public static final int uispecs_view_toast = 0x7f0d0348;

  public static final int uispecs_widget_search_bar = 0x7f0d0349;

  public static final int uispecs_widget_search_bar2 = 0x7f0d034a;

  public static final int uispecs_widget_search_bar_collapsed2 = 0x7f0d034b;

  public static final int uispecs_widget_search_bar_expanded = 0x7f0d034c;

  public static final int uispecs_widget_search_bar_expanded2 = 0x7f0d034d;

  public static final int uispesc_item_search_view = 0x7f0d034e;

  /**
   * The three upush_ names hold 0x034f through 0x0351, after every uisp... name because 'p' ranks
   * above 'i' at the second letter.
   */
  public static final int upush_bar_image_notification = 0x7f0d034f;

  public static final int upush_notification = 0x7f0d0350;

  public static final int upush_notification_banner = 0x7f0d0351;

  public static final int video_item = 0x7f0d0352;

  public static final int video_view = 0x7f0d0353;

  public static final int view_controller_rv = 0x7f0d0354;

  public static final int view_player_control = 0x7f0d0355;

  public static final int view_progress_button = 0x7f0d0356;

  public static final int view_scene_toast = 0x7f0d0357;

  public static final int view_simple_dialog = 0x7f0d0358;

  public static final int view_web_browser = 0x7f0d0359;

  public static final int web_conatainer_ly = 0x7f0d035a;

  public static final int x_recycler_view_item = 0x7f0d035b;

  public static final int x_recycler_view_load_more = 0x7f0d035c;

  /**
   * year_list_row is the last entry, 0x035d, which is 861. Starting from entry 0, that makes 862
   * fields. A name that sorts after this one would take 0x035e without shifting any existing
   * value.
   */
  public static final int year_list_row = 0x7f0d035d;

  /**
   * Nothing in the shown code creates an instance, and none is needed: every member is static, so
   * the empty private constructor only keeps outside code from calling new on the type.
   */
  private R$layout() {
  }
}
