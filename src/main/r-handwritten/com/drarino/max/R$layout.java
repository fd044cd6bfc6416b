/*
 * Declares one int constant per layout resource as an Android resource ID in the 0xPPTTEEEE form:
 * package byte 0x7f, type byte 0x03 shared by every field here, and a 16-bit entry index. The 194
 * fields carry indices 0x0000 through 0x00c1 in the order they are declared, with no gaps or
 * repeats, so each value is one more than the field above it. The class has no methods or state,
 * and each field is a static final compile-time constant. The Java compiler copies such constants
 * into any class that reads them, so changing a value here reaches only readers that are
 * recompiled.
 */
package com.drarino.max;

/**
 * Final and holding only static constants, so reading a field needs no instance; because every
 * value differs, the fields can stand as distinct case labels in one switch over a layout ID.
 */
public final class R$layout {
    /**
     * Entry index 0x0000 starts the run: each field's index equals its zero-based position in this
     * list, so the nth field down holds n − 1. The top byte 0x7f leaves the sign bit clear, so
     * every value is a positive int, here 0x7f030000 = 2130903040.
     */
    public static final int activity_advert = 0x7f030000;
    public static final int activity_diagnose = 0x7f030001;
    public static final int activity_drarino_sms_setting = 0x7f030002;
    public static final int activity_pkg_query_usage_setting = 0x7f030003;
    /**
     * Worked check of the position rule: billing_day_spinner_item is the fifth field and holds
     * 0x0004 = 4.
     */
    public static final int billing_day_spinner_item = 0x7f030004;
    public static final int cropimage = 0x7f030005;
    public static final int debug_view = 0x7f030006;
    public static final int dual_sim_pkg_query_view = 0x7f030007;
    /**
     * The nine flo_win_ fields take 0x0008 through 0x0010, decimal 8 to 16, one after another.
     */
    public static final int flo_win_capsule_network_velocity = 0x7f030008;
    public static final int flo_win_capsule_traffic = 0x7f030009;
    public static final int flo_win_free_wifi_view = 0x7f03000a;
    public static final int flo_win_link_anchor_view = 0x7f03000b;
    public static final int flo_win_linked_ranking_view = 0x7f03000c;
    public static final int flo_win_main_view = 0x7f03000d;
    public static final int flo_win_main_view_top_bar = 0x7f03000e;
    public static final int flo_win_remain_traffic_view = 0x7f03000f;
    /**
     * 0x0010 = 16 follows 0x000f = 15 above; the low hex digit wraps from f to 0 and carries, so
     * the run has no gap here.
     */
    public static final int flo_win_used_traffic_view = 0x7f030010;
    public static final int fragment_container = 0x7f030011;
    public static final int free_wifi_input_dialog = 0x7f030012;
    public static final int free_wifi_wave_button = 0x7f030013;
    public static final int notification_normal = 0x7f030014;
    public static final int notifier_icon_view = 0x7f030015;
    public static final int notifier_text_label_view = 0x7f030016;
    /**
     * Position, not name, sets the index: the drarino_ fields come after notifier_text_label_view
     * (0x0016 = 22) and take 0x0017 = 23 onward, although they would sort before it
     * alphabetically, so an index is found by counting fields, not by sorting names.
     */
    public static final int drarino_activity_about = 0x7f030017;
    public static final int drarino_activity_eula = 0x7f030018;
    public static final int drarino_activity_verification = 0x7f030019;
    public static final int drarino_blocked_apps_header_view = 0x7f03001a;
    public static final int drarino_dialog_confirm = 0x7f03001b;
    public static final int drarino_dialog_input_box = 0x7f03001c;
    public static final int drarino_dialog_radio = 0x7f03001d;
    public static final int drarino_firewall_dimmer_header = 0x7f03001e;
    public static final int drarino_free_wifi_notification = 0x7f03001f;
    /**
     * drarino_package_query_view holds 0x0020 = 32, and it is the 33rd field, as the position rule
     * gives.
     */
    public static final int drarino_package_query_view = 0x7f030020;
    public static final int drarino_package_usage_debug_dialog = 0x7f030021;
    public static final int drarino_package_usage_setting_box = 0x7f030022;
    public static final int drarino_radio_list_item = 0x7f030023;
    public static final int drarino_ranking_day_picker = 0x7f030024;
    public static final int drarino_ranking_month_picker = 0x7f030025;
    public static final int drarino_ranking_type_spinner_item = 0x7f030026;
    public static final int drarino_sort_menu = 0x7f030027;
    public static final int drarino_sort_menu_item = 0x7f030028;
    public static final int drarino_time_span_settings = 0x7f030029;
    public static final int drarino_update_dialog = 0x7f03002a;
    public static final int drarino_upgrade_notification = 0x7f03002b;
    /**
     * Closes the drarino_ run: 0x0017 to 0x002c is 23 to 44 in decimal, 22 fields.
     */
    public static final int drarino_verification_page = 0x7f03002c;
    public static final int pager_with_indicator = 0x7f03002d;
    public static final int pkg_query_potu_panel = 0x7f03002e;
    public static final int pkg_query_progress_page = 0x7f03002f;
    /**
     * The two pull_to_refresh_ headers hold 0x0030 = 48 and 0x0031 = 49.
     */
    public static final int pull_to_refresh_header_horizontal = 0x7f030030;
    public static final int pull_to_refresh_header_vertical = 0x7f030031;
    public static final int test_data_usage_view = 0x7f030032;
    public static final int third_party_login_dialog = 0x7f030033;
    /**
     * The six traffic_ fields hold 0x0034 to 0x0039, decimal 52 to 57.
     */
    public static final int traffic_event_sub_title = 0x7f030034;
    public static final int traffic_package = 0x7f030035;
    public static final int traffic_package_banner = 0x7f030036;
    public static final int traffic_package_banners = 0x7f030037;
    public static final int traffic_package_item = 0x7f030038;
    public static final int traffic_packages_all = 0x7f030039;
    /**
     * The four umeng_ fields hold 0x003a through 0x003d, decimal 58 to 61.
     */
    public static final int umeng_common_download_notification = 0x7f03003a;
    public static final int umeng_fb_activity_contact = 0x7f03003b;
    public static final int umeng_fb_activity_conversation = 0x7f03003c;
    public static final int umeng_fb_list_item = 0x7f03003d;
    /**
     * v2_ fields begin at 0x003e = 62 and run to v2_month_picker_header at 0x004f = 79, 18 fields
     * in all.
     */
    public static final int v2_blocked_apps_applications_view = 0x7f03003e;
    public static final int v2_blocked_apps_collapse_apps = 0x7f03003f;
    public static final int v2_blocked_apps_empty = 0x7f030040;
    public static final int v2_blocked_apps_expand_apps = 0x7f030041;
    public static final int v2_card_apps_usage = 0x7f030042;
    public static final int v2_card_apps_usage_item = 0x7f030043;
    public static final int v2_card_apps_usage_item_more_apps = 0x7f030044;
    public static final int v2_date_month_picker_base = 0x7f030045;
    public static final int v2_date_month_picker_header_arrow_next = 0x7f030046;
    public static final int v2_date_month_picker_header_arrow_prev = 0x7f030047;
    public static final int v2_date_month_picker_list_item = 0x7f030048;
    public static final int v2_day_picker_header = 0x7f030049;
    public static final int v2_dialog_ipv6_enabled = 0x7f03004a;
    public static final int v2_dialog_vpn_approval = 0x7f03004b;
    public static final int v2_dialog_vpn_not_supported = 0x7f03004c;
    public static final int v2_fragment_first_run_1 = 0x7f03004d;
    public static final int v2_master_notification_savings = 0x7f03004e;
    public static final int v2_month_picker_header = 0x7f03004f;
    /**
     * v5_ fields start at 0x0050 = 80 and continue to 0x00c0 = 192, which makes 113 fields, more
     * than half of the 194 in the class.
     */
    public static final int v5_action_bar = 0x7f030050;
    public static final int v5_activity_app_details = 0x7f030051;
    public static final int v5_activity_settings = 0x7f030052;
    public static final int v5_activity_settings_night_mod = 0x7f030053;
    public static final int v5_app_compression_level_view = 0x7f030054;
    public static final int v5_app_control_blocked_list = 0x7f030055;
    public static final int v5_app_control_blocked_list_header = 0x7f030056;
    public static final int v5_app_control_compression_level_list = 0x7f030057;
    public static final int v5_app_control_compression_level_list_header = 0x7f030058;
    public static final int v5_app_linechart_mothly_saving = 0x7f030059;
    public static final int v5_app_rank_empty = 0x7f03005a;
    public static final int v5_backable_activity_bg = 0x7f03005b;
    public static final int v5_bar_chart_item_top_saving = 0x7f03005c;
    public static final int v5_blocked_apps_loading = 0x7f03005d;
    public static final int v5_card_bar_chart_top_saving = 0x7f03005e;
    /**
     * 0x005f = 95; the next field, v5_card_history_saved, holds 0x0060 = 96, again a carry into
     * the second hex digit.
     */
    public static final int v5_card_header = 0x7f03005f;
    public static final int v5_card_history_saved = 0x7f030060;
    public static final int v5_card_saving_top_day = 0x7f030061;
    public static final int v5_card_timeline_app_daily = 0x7f030062;
    public static final int v5_card_timeline_mixed = 0x7f030063;
    public static final int v5_clickablebox = 0x7f030064;
    public static final int v5_combobox = 0x7f030065;
    public static final int v5_compress_level_setting_dialog = 0x7f030066;
    public static final int v5_diagnose_in_progress = 0x7f030067;
    public static final int v5_diagnose_result = 0x7f030068;
    public static final int v5_diagnose_start = 0x7f030069;
    /**
     * The v5_dialog fields run from 0x006a = 106 to v5_dialog_vpn_disconnected at 0x0078 = 120, 15
     * consecutive indices.
     */
    public static final int v5_dialog = 0x7f03006a;
    public static final int v5_dialog_apn_guide = 0x7f03006b;
    public static final int v5_dialog_app_blocked = 0x7f03006c;
    public static final int v5_dialog_daily_traffic_limit_setting = 0x7f03006d;
    public static final int v5_dialog_enable_daily_traffic_limit = 0x7f03006e;
    public static final int v5_dialog_exceed_daily_traffic_limit = 0x7f03006f;
    public static final int v5_dialog_notify_pkg_remain = 0x7f030070;
    public static final int v5_dialog_progress = 0x7f030071;
    public static final int v5_dialog_restart_phone = 0x7f030072;
    public static final int v5_dialog_sim_card_changed = 0x7f030073;
    public static final int v5_dialog_single_text = 0x7f030074;
    public static final int v5_dialog_tether_enabled = 0x7f030075;
    public static final int v5_dialog_traffic_alert_setting = 0x7f030076;
    public static final int v5_dialog_update_related = 0x7f030077;
    public static final int v5_dialog_vpn_disconnected = 0x7f030078;
    /**
     * The three discrete seekbar layouts hold 0x0079, 0x007a and 0x007b, decimal 121 to 123.
     */
    public static final int v5_discrete_seekbar = 0x7f030079;
    public static final int v5_discrete_seekbar_label = 0x7f03007a;
    public static final int v5_discrete_seekbar_label_text = 0x7f03007b;
    public static final int v5_dropdown_menu = 0x7f03007c;
    public static final int v5_dropdown_menu_header = 0x7f03007d;
    public static final int v5_dropdownmenu_item = 0x7f03007e;
    public static final int v5_enable_wifi_menu = 0x7f03007f;
    public static final int v5_feedback_contact_menu = 0x7f030080;
    public static final int v5_fragment_daily = 0x7f030081;
    public static final int v5_free_wifi_list_header = 0x7f030082;
    public static final int v5_free_wifi_main = 0x7f030083;
    public static final int v5_free_wifi_start = 0x7f030084;
    public static final int v5_free_wifi_tips = 0x7f030085;
    /**
     * v5_home and the five v5_home_ fields after it take 0x0086 to 0x008b, decimal 134 to 139.
     */
    public static final int v5_home = 0x7f030086;
    public static final int v5_home_center_closed = 0x7f030087;
    public static final int v5_home_center_night_mode = 0x7f030088;
    public static final int v5_home_center_normal = 0x7f030089;
    public static final int v5_home_layer_bottom = 0x7f03008a;
    public static final int v5_home_layer_top = 0x7f03008b;
    public static final int v5_line_chart_frame = 0x7f03008c;
    public static final int v5_popmenu = 0x7f03008d;
    public static final int v5_popmenu_item = 0x7f03008e;
    public static final int v5_save_predict_main = 0x7f03008f;
    public static final int v5_save_predict_result = 0x7f030090;
    public static final int v5_save_predict_result_list_item = 0x7f030091;
    public static final int v5_save_predict_result_list_item_userguide = 0x7f030092;
    public static final int v5_save_predict_result_userguide = 0x7f030093;
    public static final int v5_save_predict_scan = 0x7f030094;
    public static final int v5_saving_stats = 0x7f030095;
    public static final int v5_savings_ranking = 0x7f030096;
    /**
     * The v5_sell_ fields hold 0x0097 to 0x00a6, 151 to 166 in decimal, 16 fields.
     */
    public static final int v5_sell_auto_complete_hint = 0x7f030097;
    public static final int v5_sell_choice_contact_dialog = 0x7f030098;
    public static final int v5_sell_choice_contact_item_view = 0x7f030099;
    public static final int v5_sell_dialog_loading = 0x7f03009a;
    public static final int v5_sell_fragment_main = 0x7f03009b;
    public static final int v5_sell_fragment_payment = 0x7f03009c;
    public static final int v5_sell_fragment_record = 0x7f03009d;
    public static final int v5_sell_listview_footer = 0x7f03009e;
    public static final int v5_sell_main_activity = 0x7f03009f;
    public static final int v5_sell_pay_failed_dialog = 0x7f0300a0;
    public static final int v5_sell_payment_item = 0x7f0300a1;
    public static final int v5_sell_phone_autofill_item = 0x7f0300a2;
    public static final int v5_sell_phone_autofill_view = 0x7f0300a3;
    public static final int v5_sell_product_item_view = 0x7f0300a4;
    public static final int v5_sell_query_failed_dialog = 0x7f0300a5;
    public static final int v5_sell_record_item_view = 0x7f0300a6;
    public static final int v5_share_dialog = 0x7f0300a7;
    public static final int v5_share_entry = 0x7f0300a8;
    /**
     * Full value 0x7f0300a9 = 2130903209, which is the base 0x7f030000 = 2130903040 plus entry
     * index 169.
     */
    public static final int v5_single_fragment_frame = 0x7f0300a9;
    public static final int v5_speed_test_activity = 0x7f0300aa;
    public static final int v5_stats_linechart_mothly_saving = 0x7f0300ab;
    public static final int v5_stats_save_ranking = 0x7f0300ac;
    public static final int v5_theme_spinner = 0x7f0300ad;
    public static final int v5_time_picker = 0x7f0300ae;
    /**
     * The fourteen v5_timeline_ fields hold 0x00af to 0x00bc, decimal 175 to 188.
     */
    public static final int v5_timeline_groupheader_placeholder = 0x7f0300af;
    public static final int v5_timeline_item_app = 0x7f0300b0;
    public static final int v5_timeline_item_large_gap = 0x7f0300b1;
    public static final int v5_timeline_item_last_gap = 0x7f0300b2;
    public static final int v5_timeline_item_max_installed = 0x7f0300b3;
    public static final int v5_timeline_item_no_connection = 0x7f0300b4;
    public static final int v5_timeline_item_small_gap = 0x7f0300b5;
    public static final int v5_timeline_item_state_change = 0x7f0300b6;
    public static final int v5_timeline_item_wifi_active = 0x7f0300b7;
    public static final int v5_timeline_item_wifi_usage_period = 0x7f0300b8;
    public static final int v5_timeline_mixed_group_data_usage = 0x7f0300b9;
    public static final int v5_timeline_mixed_group_empty = 0x7f0300ba;
    public static final int v5_timeline_mixed_group_fetching = 0x7f0300bb;
    public static final int v5_timeline_mixed_group_header = 0x7f0300bc;
    public static final int v5_togglebox = 0x7f0300bd;
    public static final int v5_usercenter_home = 0x7f0300be;
    public static final int v5_vpn_approve_toast = 0x7f0300bf;
    /**
     * 0x00c0 = 192 is the last v5_ field.
     */
    public static final int v5_vpn_authorize_prompt = 0x7f0300c0;
    /**
     * Last field: index 0x00c1 = 193, so the class holds 194 IDs and 0x7f0300c1 is its largest
     * value; the next step of the run would be 0x00c2.
     */
    public static final int wifi_ap_info = 0x7f0300c1;
}
