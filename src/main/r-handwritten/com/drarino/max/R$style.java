/*
 * Supplies style resource IDs as named static final int constants, with no methods, instances or
 * mutable state, so no call order applies and any class can read a field directly. The fields are
 * laid out in groups by name prefix, and each group owns a block of indices, shuffled within that
 * block, while three single fields sit inside other groups' blocks. Every value is distinct, so
 * the fields can serve as separate case labels in one switch over a style ID. All of them are
 * positive ints, because the top byte 0x7f leaves the sign bit clear.
 */
package com.drarino.max;

/**
 * Holds one int constant per style resource, in the same 0xPPTTEEEE format, with type byte 0x0c
 * for every field. There are 143 fields, and their indices span 0x0000 to 0x008e, which is also
 * 143 values. Unlike the layout list, the indices do not follow the order of the fields. For
 * example, Boost is 0x002c, while Boost_Button_Toggle sorts after it yet holds 0x002a, and the
 * lowest index, 0x0000, belongs to drarino_start_theme_opaque. An ID therefore can't be inferred
 * from a neighbouring field's value and has to be read by name. As with the other resource
 * classes, each value is a compile-time constant, and it is copied into the classes that read it
 * when they are compiled.
 */
public final class R$style {
    /**
     * The five Boost fields together fill 0x002a through 0x002e, decimal 42 to 46, in an order
     * that differs from their declaration.
     */
    public static final int Boost = 0x7f0c002c;
    public static final int Boost_Button_Toggle = 0x7f0c002a;
    public static final int Boost_Content = 0x7f0c002b;
    public static final int Boost_Text = 0x7f0c002d;
    public static final int Boost_Text_Primary = 0x7f0c002e;
    /**
     * SlidingAnimation's 0x003a = 58 sits inside the v2_ block 0x0031–0x0040, filling one of that
     * block's two open slots.
     */
    public static final int SlidingAnimation = 0x7f0c003a;
    /**
     * The five flo_win_ fields fill 0x0025 to 0x0029, decimal 37 to 41, but in the order 0x25,
     * 0x28, 0x26, 0x29, 0x27 as declared.
     */
    public static final int flo_win_traffic_container = 0x7f0c0025;
    public static final int flo_win_traffic_content = 0x7f0c0028;
    public static final int flo_win_traffic_left_container = 0x7f0c0026;
    public static final int flo_win_traffic_right_arrow = 0x7f0c0029;
    public static final int flo_win_traffic_title = 0x7f0c0027;
    /**
     * The 36 drarino_ fields take every index from 0x0000 to 0x0024 (0 to 36, 37 values) except
     * 0x000a, which pkg_query_setting holds further down.
     */
    public static final int drarino_caption_settings = 0x7f0c0016;
    public static final int drarino_dialog_button = 0x7f0c001c;
    public static final int drarino_dialog_content = 0x7f0c001d;
    public static final int drarino_dialog_divider = 0x7f0c0019;
    public static final int drarino_dialog_extra_content = 0x7f0c001b;
    public static final int drarino_dialog_title = 0x7f0c001a;
    public static final int drarino_middle_entry = 0x7f0c0005;
    public static final int drarino_middle_entry_base = 0x7f0c0004;
    public static final int drarino_notification_message = 0x7f0c0022;
    public static final int drarino_notification_others = 0x7f0c0023;
    public static final int drarino_notification_screen_lock_message = 0x7f0c0024;
    public static final int drarino_notification_title = 0x7f0c0021;
    public static final int drarino_pkg_traffic_setting_title = 0x7f0c0007;
    public static final int drarino_settings_entry = 0x7f0c0013;
    public static final int drarino_settings_large = 0x7f0c0011;
    public static final int drarino_sms_setting_entry_arrow = 0x7f0c000c;
    public static final int drarino_sms_setting_entry_container = 0x7f0c000d;
    public static final int drarino_sms_setting_entry_title = 0x7f0c0006;
    public static final int drarino_sms_setting_entry_value = 0x7f0c0009;
    public static final int drarino_sms_setting_single_entry_container = 0x7f0c000e;
    public static final int drarino_sms_setting_value_no_icon = 0x7f0c000b;
    public static final int drarino_sort_menu = 0x7f0c0020;
    public static final int drarino_start_theme_opaque = 0x7f0c0000;
    public static final int drarino_start_theme_trans = 0x7f0c0001;
    public static final int drarino_switch = 0x7f0c0017;
    public static final int drarino_switch_settings = 0x7f0c0018;
    public static final int drarino_text_appearance_switch_settings = 0x7f0c0014;
    /**
     * drarino_text_large at 0x000f is not beside drarino_text_medium (0x0003) or
     * drarino_text_small (0x0002), so related names give no hint of each other's values.
     */
    public static final int drarino_text_large = 0x7f0c000f;
    public static final int drarino_text_medium = 0x7f0c0003;
    public static final int drarino_text_primary = 0x7f0c0010;
    public static final int drarino_text_small = 0x7f0c0002;
    public static final int drarino_text_sort_menu = 0x7f0c0012;
    public static final int drarino_upgrade_description = 0x7f0c0015;
    public static final int drarino_usage_setting_unit = 0x7f0c0008;
    public static final int drarino_verification_status_default = 0x7f0c001e;
    public static final int drarino_verification_status_error = 0x7f0c001f;
    /**
     * pager_indicator's 0x003f = 63 is the other open slot in the v2_ block.
     */
    public static final int pager_indicator = 0x7f0c003f;
    /**
     * pkg_query_setting holds 0x000a = 10, the one index inside the drarino_ block that no
     * drarino_ field uses.
     */
    public static final int pkg_query_setting = 0x7f0c000a;
    /**
     * The two traffic_package_ fields take 0x002f and 0x0030 in declared order, between the Boost
     * block and the v2_ block.
     */
    public static final int traffic_package_custom_grid_view = 0x7f0c002f;
    public static final int traffic_package_divider = 0x7f0c0030;
    /**
     * The 14 v2_ fields lie in 0x0031–0x0040, 16 values, leaving 0x003a and 0x003f to
     * SlidingAnimation and pager_indicator.
     */
    public static final int v2_activity_first_run_page_indicator = 0x7f0c003b;
    public static final int v2_activity_main_page_tab = 0x7f0c0039;
    public static final int v2_font_roboto = 0x7f0c0031;
    public static final int v2_font_roboto_light = 0x7f0c0032;
    public static final int v2_ipv6_not_supported_text_appearance = 0x7f0c003e;
    public static final int v2_ipv6_not_supported_text_appearance_title = 0x7f0c003d;
    public static final int v2_savings_off_button = 0x7f0c0036;
    public static final int v2_text_appearance_savings_off_content = 0x7f0c0035;
    public static final int v2_text_appearance_savings_off_title_part1 = 0x7f0c0033;
    public static final int v2_text_appearance_savings_off_title_part2 = 0x7f0c0034;
    public static final int v2_text_appearance_timeline_item_large_gap_details = 0x7f0c0038;
    public static final int v2_text_appearance_timeline_stamp_time = 0x7f0c0037;
    /**
     * 0x0040 = 64 is the top of the v2_ block; v5_ indices begin right after, at 0x0041.
     */
    public static final int v2_timeline_item = 0x7f0c0040;
    public static final int v2_timeline_item_app_pending_progress = 0x7f0c003c;
    /**
     * The 78 v5_ fields fill 0x0041 to 0x008e, decimal 65 to 142, which is 78 values, each used
     * once.
     */
    public static final int v5_activity_dialog = 0x7f0c004f;
    public static final int v5_cardlayout_default_style = 0x7f0c0043;
    public static final int v5_chart_bar_top_saving = 0x7f0c0042;
    public static final int v5_checkbox = 0x7f0c006a;
    public static final int v5_date_month_picker_popup = 0x7f0c0063;
    public static final int v5_dialog_btn = 0x7f0c006f;
    public static final int v5_dialog_content = 0x7f0c004d;
    public static final int v5_dialog_title = 0x7f0c006b;
    public static final int v5_dropdown_list = 0x7f0c0062;
    public static final int v5_dropdown_spinner = 0x7f0c0065;
    public static final int v5_dual_sim_tab = 0x7f0c006c;
    public static final int v5_dual_sim_tab_icon = 0x7f0c006d;
    public static final int v5_dual_sim_tab_title = 0x7f0c006e;
    /**
     * v5_font_roboto holds 0x0041 = 65, the lowest v5_ index, though it is declared fourteenth in
     * the group.
     */
    public static final int v5_font_roboto = 0x7f0c0041;
    public static final int v5_horizontal_gradient_divider = 0x7f0c0066;
    /**
     * The 28 v5_sell_ fields fill 0x0073 to 0x008e, decimal 115 to 142, so every index above
     * 0x0072 belongs to this group.
     */
    public static final int v5_sell_dialog_btn = 0x7f0c0085;
    public static final int v5_sell_product_fee = 0x7f0c008d;
    /**
     * 0x7f0c008e = 2131493006 is the largest value in the class: the base 0x7f0c0000 = 2131492864
     * plus index 142.
     */
    public static final int v5_sell_product_origianl_fee = 0x7f0c008e;
    public static final int v5_sell_product_sub_ori = 0x7f0c008c;
    public static final int v5_sell_product_sub_title = 0x7f0c008b;
    public static final int v5_sell_product_title = 0x7f0c008a;
    public static final int v5_sell_request_failed = 0x7f0c0089;
    public static final int v5_sell_sp13_07 = 0x7f0c007f;
    public static final int v5_sell_sp13_99 = 0x7f0c0075;
    public static final int v5_sell_sp13_cd = 0x7f0c0076;
    public static final int v5_sell_sp14_07 = 0x7f0c007e;
    public static final int v5_sell_sp14_21 = 0x7f0c0073;
    public static final int v5_sell_sp14_75 = 0x7f0c0078;
    public static final int v5_sell_sp14_bd = 0x7f0c007c;
    public static final int v5_sell_sp14_yellow = 0x7f0c0087;
    public static final int v5_sell_sp16_21 = 0x7f0c0074;
    public static final int v5_sell_sp16_75 = 0x7f0c0082;
    public static final int v5_sell_sp16_bd = 0x7f0c0081;
    public static final int v5_sell_sp16_cd = 0x7f0c0080;
    public static final int v5_sell_sp16_ff = 0x7f0c0084;
    public static final int v5_sell_sp16_yellow = 0x7f0c0086;
    public static final int v5_sell_sp17_21 = 0x7f0c0077;
    public static final int v5_sell_sp18_21 = 0x7f0c007a;
    public static final int v5_sell_sp18_75 = 0x7f0c007b;
    public static final int v5_sell_sp18_bd = 0x7f0c0079;
    public static final int v5_sell_sp18_ff = 0x7f0c0083;
    public static final int v5_sell_theme = 0x7f0c007d;
    public static final int v5_sell_try_again = 0x7f0c0088;
    /**
     * v5_settings_entry's 0x0070 lies between v5_dialog_btn (0x006f) and
     * v5_timeline_data_group_header (0x0071) by value, although the three are declared far apart.
     */
    public static final int v5_settings_entry = 0x7f0c0070;
    public static final int v5_settings_flo_win_section_title = 0x7f0c0047;
    public static final int v5_settings_flo_win_section_title_container = 0x7f0c0046;
    public static final int v5_settings_section_title = 0x7f0c0045;
    public static final int v5_slider_bar = 0x7f0c0069;
    public static final int v5_spinner = 0x7f0c0064;
    public static final int v5_spinner_header = 0x7f0c005a;
    public static final int v5_text_appearance_date_month_picker_list_item_name = 0x7f0c005c;
    public static final int v5_text_appearance_date_month_picker_list_item_usage = 0x7f0c005d;
    public static final int v5_text_appearance_day_picker_header_line1 = 0x7f0c005f;
    public static final int v5_text_appearance_day_picker_header_line2 = 0x7f0c0060;
    public static final int v5_text_appearance_dialog_content = 0x7f0c004c;
    public static final int v5_text_appearance_dialog_extra_content = 0x7f0c004e;
    public static final int v5_text_appearance_month_picker_header = 0x7f0c005e;
    public static final int v5_text_appearance_settings_section_key = 0x7f0c0048;
    public static final int v5_text_appearance_settings_section_sub_key = 0x7f0c004a;
    public static final int v5_text_appearance_settings_section_title = 0x7f0c0044;
    public static final int v5_text_appearance_settings_section_value = 0x7f0c0049;
    public static final int v5_text_appearance_spinner_item = 0x7f0c005b;
    /**
     * The ten v5_text_appearance_timeline_ fields fill 0x0050 through 0x0059, decimal 80 to 89, in
     * shuffled order.
     */
    public static final int v5_text_appearance_timeline_group_header = 0x7f0c0058;
    public static final int v5_text_appearance_timeline_item_app_duration = 0x7f0c0057;
    public static final int v5_text_appearance_timeline_item_app_name = 0x7f0c0056;
    public static final int v5_text_appearance_timeline_item_detail_label = 0x7f0c0054;
    public static final int v5_text_appearance_timeline_item_detail_value = 0x7f0c0055;
    public static final int v5_text_appearance_timeline_item_header = 0x7f0c0052;
    public static final int v5_text_appearance_timeline_item_large_gap_details = 0x7f0c0059;
    public static final int v5_text_appearance_timeline_item_title = 0x7f0c0053;
    public static final int v5_text_appearance_timeline_stamp_time = 0x7f0c0050;
    public static final int v5_text_appearance_timeline_stamp_time_designator = 0x7f0c0051;
    /**
     * v5_theme's 0x004b = 75 falls between the settings text appearances ending at 0x004a and
     * v5_text_appearance_dialog_content at 0x004c.
     */
    public static final int v5_theme = 0x7f0c004b;
    public static final int v5_timeline_data_group_header = 0x7f0c0071;
    public static final int v5_timeline_fetching = 0x7f0c0068;
    public static final int v5_timeline_no_data = 0x7f0c0067;
    public static final int v5_usercenter_info_entry = 0x7f0c0072;
    /**
     * The last declared field holds 0x0061 = 97, neither the lowest nor the highest index, so the
     * end of the list gives no bound on the IDs.
     */
    public static final int v5_vertical_scrollbar = 0x7f0c0061;
}
