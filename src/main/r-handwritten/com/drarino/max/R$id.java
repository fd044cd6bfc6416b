/*
 * Declares 142 int constants that serve as integer handles for named elements, valued 2131296256
 * to 2131296397 (hex 0x7F090000 to 0x7F09008D), each exactly one above the field before it. No two
 * are equal, so code that compares a handle against these fields, for example in a switch, finds
 * at most one match. They are compile-time constants, so every referencing class holds its own
 * copy of each number and keeps the old one until it is recompiled after a change here.
 */
package com.drarino.max;

/**
 * Final and all-static, so the constants are read through the class name and no subtype can add
 * more under it.
 */
public final class R$id {
    /**
     * Base of the run: each field equals 2131296256 plus its position, so tag_key_content_view is
     * base + 1 and hour is base + 140.
     */
    public static final int tag_key_slot_id = 2131296256;
    public static final int tag_key_content_view = 2131296257;
    /**
     * Generic names such as gridview, webview and scrollview still get their own numbers,
     * 2131296258 to 2131296260, which no other field in this class shares.
     */
    public static final int gridview = 2131296258;
    public static final int webview = 2131296259;
    public static final int scrollview = 2131296260;
    /**
     * The clear-history and display-history tag fields differ by one, 2131296261 and 2131296262.
     * Each key matches only its own constant.
     */
    public static final int v5_sell_tag_clear_history_view = 2131296261;
    public static final int v5_sell_tag_display_history_view = 2131296262;
    public static final int cascade = 2131296263;
    public static final int cornerLeft = 2131296264;
    public static final int cornerRight = 2131296265;
    public static final int thisMonth = 2131296266;
    public static final int today = 2131296267;
    public static final int total = 2131296268;
    /**
     * The province, operator and brand settings each take three consecutive values in the same
     * pattern: entrance, then value, then arrow. Province uses 2131296269, 2131296270 and
     * 2131296271, operator 2131296272 to 2131296274, and brand 2131296275 to 2131296277.
     */
    public static final int drarino_province_setting_entrance = 2131296269;
    public static final int drarino_province = 2131296270;
    public static final int province_arrow = 2131296271;
    public static final int drarino_operator_setting_entrance = 2131296272;
    public static final int drarino_operator = 2131296273;
    public static final int operator_arrow = 2131296274;
    public static final int drarino_brand_setting_entrance = 2131296275;
    public static final int drarino_brand = 2131296276;
    public static final int brand_arrow = 2131296277;
    /**
     * The inquiry-code setting breaks that pattern: container, entrance and the SMS code field
     * take 2131296278 to 2131296280, and there is no arrow field.
     */
    public static final int drarino_inquiry_code_setting_container = 2131296278;
    public static final int drarino_inquiry_code_setting_entrance = 2131296279;
    public static final int drarino_sms_inquiry_code = 2131296280;
    public static final int pkg_query_total_usage_setting = 2131296281;
    public static final int pkg_query_used_usage_setting = 2131296282;
    public static final int pkg_query_traffic_setting_idle = 2131296283;
    public static final int pkg_query_traffic_idle_container = 2131296284;
    public static final int pkg_query_idle_total_usage_setting = 2131296285;
    public static final int pkg_query_idle_used_usage_setting = 2131296286;
    public static final int pkg_query_idle_time_duration_container = 2131296287;
    public static final int pkg_query_idle_time_duration = 2131296288;
    public static final int views_container = 2131296289;
    public static final int pkg_query_view_tab_container = 2131296290;
    /**
     * data_enabled sits between the two slot fields, so slot1 is 2131296293, not slot0 + 1 =
     * 2131296292. Code that maps a slot index to a handle cannot add the index to slot0 and must
     * pick slot0 or slot1 by name.
     */
    public static final int slot0 = 2131296291;
    public static final int data_enabled = 2131296292;
    public static final int slot1 = 2131296293;
    public static final int drarino_dialog_content = 2131296294;
    public static final int drarino_dialog_extra_content = 2131296295;
    public static final int drarino_dialog_check = 2131296296;
    public static final int drarino_dialog_input_box = 2131296297;
    public static final int drarino_dialog_title = 2131296298;
    public static final int drarino_dialog_title_divider = 2131296299;
    public static final int drarino_dialog_radio_list = 2131296300;
    public static final int drarino_radio_item_icon = 2131296301;
    public static final int drarino_radio_item_indicator = 2131296302;
    public static final int drarino_radio_item_title = 2131296303;
    public static final int drarino_package_query_view = 2131296304;
    public static final int pkg_query_pager = 2131296305;
    public static final int pkg_query_pager_indicator = 2131296306;
    public static final int pkg_query_panel_container = 2131296307;
    public static final int package_usage_buttons_container = 2131296308;
    public static final int package_usage_query_date = 2131296309;
    public static final int package_manual_query = 2131296310;
    public static final int package_buy = 2131296311;
    public static final int package_query_hint = 2131296312;
    public static final int package_usage_report = 2131296313;
    /**
     * The total, used and left input-box fields are consecutive, 2131296314 to 2131296316, in that
     * order.
     */
    public static final int total_package_usage_input_box = 2131296314;
    public static final int used_package_usage_input_box = 2131296315;
    public static final int left_package_usage_input_box = 2131296316;
    public static final int timePickersContainer = 2131296317;
    /**
     * The start and end pickers are not adjacent. startTimePicker is 2131296319,
     * drarino_time_span_end sits at 2131296320, and endTimePicker is 2131296321.
     */
    public static final int drarino_time_span_start = 2131296318;
    public static final int startTimePicker = 2131296319;
    public static final int drarino_time_span_end = 2131296320;
    public static final int endTimePicker = 2131296321;
    public static final int operator_province_view = 2131296322;
    public static final int package_usage_total = 2131296323;
    public static final int frame_ring = 2131296324;
    public static final int package_usage_animation_view = 2131296325;
    public static final int package_usage_progress_ring = 2131296326;
    public static final int menu_container = 2131296327;
    public static final int home = 2131296328;
    public static final int icon = 2131296329;
    public static final int title = 2131296330;
    public static final int content_container = 2131296331;
    public static final int title_divider = 2131296332;
    /**
     * cancel (2131296333) and ok (2131296334) are separate handles, so code that reacts to either
     * must compare against each field.
     */
    public static final int cancel = 2131296333;
    public static final int ok = 2131296334;
    public static final int message = 2131296335;
    public static final int root = 2131296336;
    /**
     * From here to v5_sell_item_activity_title (2131296394) the fields are mostly v5_sell_ and
     * v5_sale_ names, mixed with a few others such as sell_input_phone and v5_main_fragment, all
     * still in numeric order.
     */
    public static final int v5_sell_listview = 2131296337;
    public static final int v5_sell_phone = 2131296338;
    public static final int v5_sell_loading_img = 2131296339;
    public static final int v5_sell_content = 2131296340;
    public static final int v5_sale_action_back = 2131296341;
    public static final int v5_sell_faq = 2131296342;
    public static final int sell_input_phone = 2131296343;
    public static final int v5_sell_operator = 2131296344;
    public static final int v5_sell_step_view = 2131296345;
    public static final int v5_sell_product_grid = 2131296346;
    public static final int v5_sell_product_activity = 2131296347;
    public static final int v5_sell_loading_container = 2131296348;
    public static final int v5_sell_loading = 2131296349;
    public static final int v5_sell_loading_txt = 2131296350;
    public static final int v5_sell_failed_container = 2131296351;
    public static final int v5_sell_request_des = 2131296352;
    public static final int v5_sell_try_again = 2131296353;
    public static final int v5_sell_pay_successed_container = 2131296354;
    public static final int v5_sell_pay_successed = 2131296355;
    public static final int v5_sell_pay_order_info = 2131296356;
    public static final int v5_sell_product_info = 2131296357;
    public static final int v5_sell_pay_order_package = 2131296358;
    public static final int v5_sell_pay_order_original_price = 2131296359;
    public static final int v5_sell_pay_order_discount_price = 2131296360;
    public static final int v5_sell_pay_phone = 2131296361;
    public static final int v5_sell_pay_operator = 2131296362;
    public static final int v5_sell_pay_order_description = 2131296363;
    public static final int v5_sell_pay_methond = 2131296364;
    public static final int v5_sell_payment_list = 2131296365;
    public static final int v5_sell_pay_activity_title = 2131296366;
    public static final int v5_sell_activity_container = 2131296367;
    public static final int v5_sell_pay_act_title = 2131296368;
    public static final int v5_sell_pay_act_content = 2131296369;
    public static final int v5_sell_record_list = 2131296370;
    /**
     * v5_sell_container holds 2131296371. v5_sell_containter eleven lines down holds 2131296382,
     * and the two names differ by one letter, so each reference reaches only its own value.
     */
    public static final int v5_sell_container = 2131296371;
    public static final int v5_sell_no_content = 2131296372;
    public static final int v5_sale_right_menu = 2131296373;
    public static final int v5_sale_fragment_container = 2131296374;
    public static final int v5_main_fragment = 2131296375;
    public static final int v5_sell_confrim = 2131296376;
    public static final int v5_sell_payment_logo = 2131296377;
    public static final int v5_sell_payment_name = 2131296378;
    public static final int v5_sell_payment_arrow = 2131296379;
    public static final int v5_sell_auto_fill_phone = 2131296380;
    public static final int v5_sell_auto_fill_name = 2131296381;
    public static final int v5_sell_containter = 2131296382;
    public static final int v5_sell_auto_fill_descritpion = 2131296383;
    public static final int v5_sell_auto_fill_action = 2131296384;
    public static final int v5_sell_product_package_name = 2131296385;
    public static final int v5_sell_product_discount_price = 2131296386;
    public static final int v5_sell_product_original_price = 2131296387;
    public static final int v5_sell_item_title = 2131296388;
    public static final int v5_sell_item_amount = 2131296389;
    public static final int v5_sell_item_phone = 2131296390;
    public static final int v5_sell_item_payment = 2131296391;
    public static final int v5_sell_item_date = 2131296392;
    public static final int v5_sell_item_status = 2131296393;
    public static final int v5_sell_item_activity_title = 2131296394;
    public static final int fragment_root_frame = 2131296395;
    /**
     * hour and minute are the last two values, 2131296396 and 2131296397. The next number not used
     * by any field in this class is 2131296398.
     */
    public static final int hour = 2131296396;
    public static final int minute = 2131296397;
}
