/*
 * Declares int constants, one per name, that other code passes around as integer handles; nothing
 * here computes anything or holds changing state. The 164 values run from 2131230720 to 2131230883
 * (hex 0x7F080000 to 0x7F0800A3) and rise by exactly one per declaration, so every value is
 * distinct and declaration order matches numeric order. Each field is a static final int set from
 * a literal, which Java treats as a compile-time constant. Any class that references one gets the
 * number copied into its own bytecode, so a changed value here has no effect there until that
 * class is recompiled. Because the values are distinct, any of them can sit together as case
 * labels in one switch.
 */
package com.drarino.max;

/**
 * Final and made only of static members, so callers read each constant through the class name
 * without an instance, and no subclass can add fields under this type.
 */
public final class R$dimen {
    /**
     * First and lowest value, and the base of the run: each later field equals this value plus its
     * position counted from zero. For example, drarino_basic_padding, four fields down, is
     * 2131230720 + 4 = 2131230724. Inserting a field in the middle would shift every later value
     * by one, so all following literals would have to change together to stay unique.
     */
    public static final int drarino_package_usage_button_height = 2131230720;
    public static final int package_query_manual_query_margin_top = 2131230721;
    /**
     * The container height is its own value, 2131230722, apart from the button height's 2131230720
     * two lines up. Each of the two can therefore be looked up or matched without touching the
     * other.
     */
    public static final int drarino_package_usage_button_container_height = 2131230722;
    public static final int drarino_package_usage_button_width = 2131230723;
    public static final int drarino_basic_padding = 2131230724;
    public static final int drarino_settings_entry_padding_horizontal = 2131230725;
    public static final int drarino_dialog_title_height = 2131230726;
    public static final int drarino_dialog_padding = 2131230727;
    public static final int drarino_dialog_padding_horizontal = 2131230728;
    public static final int drarino_dialog_content_padding_vertical = 2131230729;
    public static final int drarino_custome_image_menu_width = 2131230730;
    public static final int drarino_custome_text_menu_width = 2131230731;
    /**
     * 2131230732 is base + 12, the thirteenth value in the run; the similarly named
     * chart_bar_text_size near the end of the class holds a different number.
     */
    public static final int drarino_chart_bar_text_size = 2131230732;
    public static final int drarino_chart_bar_text_vertical_margin = 2131230733;
    public static final int drarino_notification_title_text_size = 2131230734;
    public static final int drarino_notification_message_text_size = 2131230735;
    /**
     * text_small (2131230736) and text_medium (2131230737) are ordered only by declaration. A
     * larger constant here tells nothing about a larger size, so code must not compare these
     * numbers to rank sizes.
     */
    public static final int text_small = 2131230736;
    public static final int text_medium = 2131230737;
    /**
     * The v2_ prefixed fields fill one unbroken block from here to
     * v2_ipv6_not_supported_button_radius, 2131230738 through 2131230785, which is 48 values.
     */
    public static final int v2_width_date_month_picker_list_item_usage = 2131230738;
    public static final int v2_padding_date_month_picker_list_horizontal = 2131230739;
    public static final int v2_padding_date_month_picker_list_vertical = 2131230740;
    public static final int v2_padding_date_month_picker_header_arrow = 2131230741;
    public static final int v2_padding_date_month_picker_header_horizontal = 2131230742;
    public static final int v2_padding_day_picker_header_vertical = 2131230743;
    public static final int v2_padding_card_horizontal = 2131230744;
    public static final int v2_padding_card_apps_usage_item = 2131230745;
    public static final int v2_height_card_apps_usage_item_divider = 2131230746;
    public static final int v2_height_card_apps_usage_fading_edge = 2131230747;
    public static final int v2_padding_card_apps_usage_strips_top = 2131230748;
    public static final int v2_padding_card_apps_usage_item_name_right = 2131230749;
    public static final int v2_padding_card_apps_usage_item_show_more_apps_vertical = 2131230750;
    public static final int v2_width_card_apps_usage_item_strips_gap = 2131230751;
    public static final int v2_height_card_apps_usage_item_strips = 2131230752;
    public static final int v2_size_card_apps_usage_bytes_suffix = 2131230753;
    public static final int v2_padding_savings_off = 2131230754;
    public static final int v2_spacing_savings_off = 2131230755;
    public static final int v2_savings_off_button_bar_height = 2131230756;
    public static final int v2_timeline_dot_edge_offset = 2131230757;
    public static final int v2_height_timeline_item_small_gap = 2131230758;
    public static final int v2_height_timeline_item_large_gap = 2131230759;
    public static final int v2_height_timeline_item_last_gap = 2131230760;
    public static final int v2_height_timeline_item_wifi = 2131230761;
    public static final int v2_height_timeline_item_connection_status = 2131230762;
    public static final int v2_width_timeline_stamps = 2131230763;
    public static final int v2_timeline_item_stamp_min_height = 2131230764;
    public static final int v2_width_timeline_axis = 2131230765;
    public static final int v2_padding_timeline_stamps_vertical = 2131230766;
    public static final int v2_height_timeline_item_app_strips = 2131230767;
    public static final int v2_margin_timeline_item_app_top = 2131230768;
    public static final int v2_margin_timeline_item_app_bottom = 2131230769;
    public static final int v2_margin_timeline_item_state_change_top = 2131230770;
    public static final int v2_margin_timeline_item_state_change_bottom = 2131230771;
    public static final int v2_margin_timeline_item_max_installed_top = 2131230772;
    public static final int v2_margin_timeline_item_max_installed_bottom = 2131230773;
    public static final int v2_padding_timeline_item_app = 2131230774;
    public static final int v2_padding_timeline_item_app_top = 2131230775;
    public static final int v2_padding_timeline_item_app_segment_right = 2131230776;
    public static final int v2_padding_timeline_item_app_icon_left = 2131230777;
    public static final int v2_padding_timeline_item_app_icon_right = 2131230778;
    public static final int v2_padding_timeline_item_app_strips_top = 2131230779;
    public static final int v2_padding_timeline_item_connection_status_icon_vertical = 2131230780;
    public static final int v2_timeline_no_data_space = 2131230781;
    public static final int v2_app_list_item_height = 2131230782;
    public static final int v2_ipv6_not_supported_padding = 2131230783;
    public static final int v2_ipv6_not_supported_button_height = 2131230784;
    public static final int v2_ipv6_not_supported_button_radius = 2131230785;
    /**
     * The first v5_ block runs from 2131230786 here to v5_flowin_top_adsorption_height at
     * 2131230826, 41 values. More v5_ names, the v5_sell_ group, come later, after the text_size_
     * and other fields.
     */
    public static final int v5_home_page_center_saved_statistic_text_size = 2131230786;
    public static final int v5_home_page_center_saved_label_text_size = 2131230787;
    public static final int v5_action_bar_height = 2131230788;
    public static final int v5_action_bar_padding_horizontal = 2131230789;
    public static final int v5_settings_section_item_height = 2131230790;
    public static final int v5_bt_min_width = 2131230791;
    public static final int v5_bt_min_height = 2131230792;
    public static final int v5_dialog_title_height = 2131230793;
    public static final int v5_dialog_btn_height = 2131230794;
    public static final int v5_dialog_content_padding = 2131230795;
    public static final int v5_dialog_extra_content_text_size = 2131230796;
    public static final int v5_dialog_daily_traffic_limit_setting_padding_vertical = 2131230797;
    public static final int v5_dialog_daily_traffic_limit_setting_padding_horizontal = 2131230798;
    public static final int v5_dialog_daily_traffic_limit_setting_marginTop = 2131230799;
    public static final int v5_dialog_daily_traffic_limit_setting_marginBottom = 2131230800;
    public static final int v5_timeline_mixed_group_header_height = 2131230801;
    public static final int v5_timeline_thickness = 2131230802;
    public static final int v5_timeline_axis_width = 2131230803;
    public static final int v5_padding_timeline_stamps_right = 2131230804;
    public static final int v5_timeline_item_stats_label_value_margin = 2131230805;
    public static final int v5_padding_timeline_item_app_usage_top = 2131230806;
    public static final int v5_padding_timeline_item_wifi_icon_left = 2131230807;
    public static final int v5_padding_timeline_item_no_connection_icon_left = 2131230808;
    public static final int v5_app_list_empty_text_size = 2131230809;
    public static final int v5_ranking_pie_lable_padding_x = 2131230810;
    public static final int v5_ranking_pie_lable_padding_y = 2131230811;
    public static final int v5_pie_lable_text_size = 2131230812;
    /**
     * v5_wave_amplitude_1 and v5_wave_amplitude_2 are separate values, 2131230813 and 2131230814.
     * The trailing digit in the name is not added to anything when the value is formed.
     */
    public static final int v5_wave_amplitude_1 = 2131230813;
    public static final int v5_wave_amplitude_2 = 2131230814;
    public static final int v5_combobox_height = 2131230815;
    public static final int v5_action_bar_icon_size = 2131230816;
    public static final int v5_scrollbar_size = 2131230817;
    public static final int v5_chart_line_width = 2131230818;
    /**
     * The two pole radius fields differ by one, 2131230819 and 2131230820, matching their
     * declaration order and nothing else.
     */
    public static final int v5_chart_line_pole_radius_1 = 2131230819;
    public static final int v5_chart_line_pole_radius_2 = 2131230820;
    public static final int v5_seekbar_text_label_height = 2131230821;
    public static final int v5_monthly_line_chart_height = 2131230822;
    public static final int v5_checkbox_padding = 2131230823;
    public static final int v5_compress_level_popupmenu_width = 2131230824;
    public static final int v5_list_divider_height = 2131230825;
    public static final int v5_flowin_top_adsorption_height = 2131230826;
    /**
     * The number in each text_size_ name is not an offset into the run. text_size_8 is 2131230833,
     * directly after text_size_6 at 2131230832, so a value cannot be computed from the suffix, for
     * example as text_size_1 + 7.
     */
    public static final int text_size_1 = 2131230827;
    public static final int text_size_2 = 2131230828;
    public static final int text_size_3 = 2131230829;
    public static final int text_size_4 = 2131230830;
    public static final int text_size_5 = 2131230831;
    public static final int text_size_6 = 2131230832;
    public static final int text_size_8 = 2131230833;
    public static final int text_size_9 = 2131230834;
    public static final int text_size_10 = 2131230835;
    public static final int text_size_11 = 2131230836;
    /**
     * The normal and selected seek-bar label fields are adjacent, 2131230837 and 2131230838. Code
     * that picks between them by state has to name each field rather than add one to the other.
     */
    public static final int discrete_seek_bar_label_normal = 2131230837;
    public static final int discrete_seek_bar_label_selected = 2131230838;
    public static final int padding_card = 2131230839;
    public static final int padding_content = 2131230840;
    public static final int padding_content_of_card = 2131230841;
    public static final int notifier_icon_size = 2131230842;
    public static final int more_btn_notifier_icon_margin = 2131230843;
    public static final int list_item_sub_width = 2131230844;
    public static final int tips_free_wifi_margin_right = 2131230845;
    public static final int tips_free_wifi_margin_top = 2131230846;
    public static final int indicator_right_padding = 2131230847;
    public static final int indicator_corner_radius = 2131230848;
    public static final int indicator_internal_padding = 2131230849;
    public static final int header_footer_left_right_padding = 2131230850;
    public static final int header_footer_top_bottom_padding = 2131230851;
    /**
     * The three notification fields that follow take 2131230852 to 2131230854. The width and the
     * height are separate constants, so each can change on its own.
     */
    public static final int notification_normal_stat_app_icon_size = 2131230852;
    public static final int notification_large_icon_width = 2131230853;
    public static final int notification_large_icon_height = 2131230854;
    /**
     * The v5_sell_ group continues the same run, from 2131230855 here to
     * v5_sell_gridview_vertical_padding at 2131230879, 25 values in declaration order.
     */
    public static final int v5_sell_dialog_width = 2131230855;
    public static final int v5_sell_dialog_height = 2131230856;
    public static final int v5_sell_dul_padding = 2131230857;
    public static final int v5_sell_actionbar_height = 2131230858;
    public static final int v5_sell_actionbar_padding = 2131230859;
    public static final int v5_sell_actionbar_padding_left = 2131230860;
    public static final int v5_sell_actionbar_end_padding = 2131230861;
    public static final int v5_sell_txt_left_padding = 2131230862;
    public static final int v5_sell_img_size = 2131230863;
    public static final int v5_sell_img_dialog_margin_hor = 2131230864;
    public static final int v5_sell_img_txt_margin = 2131230865;
    public static final int v5_sell_frg_main_padding_top = 2131230866;
    public static final int v5_sell_step_view_height = 2131230867;
    public static final int v5_sell_step_view_margin_top = 2131230868;
    public static final int v5_sell_try_again_width = 2131230869;
    public static final int v5_sell_try_again_height = 2131230870;
    public static final int v5_sell_payment_logo = 2131230871;
    public static final int v5_sell_auto_padding = 2131230872;
    public static final int v5_sell_search_bar_height = 2131230873;
    public static final int v5_sell_list_foot_height = 2131230874;
    public static final int v5_sell_list_item_height = 2131230875;
    public static final int v5_sell_pay_succeed_margin_top = 2131230876;
    public static final int v5_sell_pay_succeed_margin_bottom = 2131230877;
    public static final int v5_sell_pay_main_margin = 2131230878;
    public static final int v5_sell_gridview_vertical_padding = 2131230879;
    /**
     * This id is separate from drarino_chart_bar_text_size. Resolving one never yields the other's
     * value, and editing one resource leaves the other unchanged.
     */
    public static final int chart_bar_text_size = 2131230880;
    /**
     * This holds 2131230881, while drarino_chart_bar_text_vertical_margin holds 2131230733. The
     * independence described above for the text-size pair holds for this pair too.
     */
    public static final int chart_bar_text_vertical_margin = 2131230881;
    public static final int chart_bar_width = 2131230882;
    /**
     * Last and highest value, 2131230883 (0x7F0800A3). The next number not used by any field in
     * this class is 2131230884.
     */
    public static final int chart_bar_height = 2131230883;
}
