/*
 * Declares 63 int constants used as integer handles, whose values fill 2130837504 to 2130837566
 * (hex 0x7F020000 to 0x7F02003E) exactly once each. Unlike the other two lists, declaration order
 * is not numeric order: the first field is 2130837510, and the lowest value sits on the seventh
 * field. As literal-initialized static final ints they are compile-time constants that are copied
 * into referencing classes, which keep the old number until recompiled.
 */
package com.drarino.max;

public final class R$drawable {
    /**
     * 2130837510 fills the slot right below the sell_ic_ group (2130837511 to 2130837519) further
     * down. Neighbours in this list are not numeric neighbours.
     */
    public static final int query_tab_icon = 2130837510;
    public static final int progress_ring = 2130837507;
    public static final int query_icon_focused = 2130837509;
    public static final int query_icon = 2130837508;
    public static final int package_query_alert_icon = 2130837506;
    public static final int spinner_48_inner_holo = 2130837520;
    public static final int dual_sim_tab_bg = 2130837504;
    public static final int dual_sim_tab_data_enabled = 2130837505;
    public static final int textfield_default_holo_light = 2130837522;
    public static final int textfield_activated_holo_light = 2130837521;
    public static final int textfield_disabled_focused_holo_light = 2130837523;
    public static final int textfield_disabled_holo_light = 2130837524;
    public static final int textfield_focused_holo_light = 2130837525;
    public static final int v2_icon = 2130837526;
    public static final int v2_logo = 2130837527;
    /**
     * From here to v5_scrollbar_bg the values run in order, 2130837528 through 2130837551, one per
     * field.
     */
    public static final int v5_action_bar_back_slt = 2130837528;
    public static final int v5_apn_checkbox_checked = 2130837529;
    public static final int v5_apn_checkbox_unchecked = 2130837530;
    public static final int v5_app_control_connected_1 = 2130837531;
    public static final int v5_app_control_connected_2 = 2130837532;
    public static final int v5_app_control_disconnected_1 = 2130837533;
    public static final int v5_app_control_disconnected_2 = 2130837534;
    public static final int v5_checkbox_selector = 2130837535;
    public static final int v5_divider_vert = 2130837536;
    public static final int v5_edit_text_holo_light = 2130837537;
    public static final int v5_horizontal_sep_line = 2130837538;
    public static final int v5_left_arrow = 2130837539;
    public static final int v5_main_bg_normal = 2130837540;
    public static final int v5_main_bg_star = 2130837541;
    public static final int v5_pkg_query_alert = 2130837542;
    public static final int v5_pkg_query_btn_bg = 2130837543;
    public static final int v5_pkg_query_btn_normal = 2130837544;
    public static final int v5_pkg_query_btn_pressed = 2130837545;
    public static final int v5_pkg_query_halo_exceeded = 2130837546;
    public static final int v5_pkg_query_halo_normal = 2130837547;
    public static final int v5_progress_spinner = 2130837548;
    public static final int v5_radio_list_selected_green = 2130837549;
    public static final int v5_right_arrow = 2130837550;
    public static final int v5_scrollbar_bg = 2130837551;
    /**
     * This jumps from 2130837551 to 2130837564. The skipped values, 2130837552 to 2130837563, all
     * belong to the v5_sell_ fields near the end.
     */
    public static final int v5_sleep_mode_time_colon = 2130837564;
    public static final int v5_spinner_bg_green = 2130837565;
    public static final int v5_vertical_sep_line = 2130837566;
    /**
     * The sell_ic_ fields and sell_try_again_bk take 2130837511 to 2130837519, the gap between
     * query_tab_icon (2130837510) and spinner_48_inner_holo (2130837520).
     */
    public static final int sell_ic_alipay = 2130837511;
    public static final int sell_ic_contact_pressed = 2130837512;
    public static final int sell_ic_delete_pressed = 2130837513;
    public static final int sell_ic_delete_regular = 2130837514;
    public static final int sell_ic_pay_failed = 2130837515;
    public static final int sell_ic_pay_succed = 2130837516;
    public static final int sell_ic_sell_contact = 2130837517;
    public static final int sell_ic_weixin = 2130837518;
    public static final int sell_try_again_bk = 2130837519;
    public static final int v5_sell_auto_fill_view_border = 2130837553;
    public static final int v5_sell_actionbar_left_bk = 2130837552;
    public static final int v5_sell_phone_list_view_bk = 2130837559;
    public static final int v5_sell_product_txt = 2130837561;
    public static final int v5_sell_product_gray_txt = 2130837560;
    public static final int v5_sell_product_view_bk = 2130837562;
    public static final int v5_sell_dialog_bk = 2130837556;
    public static final int v5_sell_payment_section_bk = 2130837558;
    public static final int v5_sell_payment_item_bk = 2130837557;
    public static final int v5_sell_product_view_bk_normal = 2130837563;
    public static final int v5_sell_contract_icon = 2130837554;
    /**
     * The last declared field is not the highest. This one is 2130837555, and 2130837556 already
     * belongs to v5_sell_dialog_bk. The maximum in use is 2130837566, on v5_vertical_sep_line.
     */
    public static final int v5_sell_delete_icon = 2130837555;
}
