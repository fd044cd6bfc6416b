/*
 * Holds integer ids for colour resources, one public static final int per colour, with no methods
 * and no state. Every value shares the 0x7f0b prefix, so only the low 16 bits tell the colours
 * apart, and those entry numbers do not follow the order in which the fields are written here.
 * Related names often form runs of consecutive entries, such as the theme colour families and the
 * v2_ and v5_ groups, while other names are scattered. Because each field is a compile-time
 * constant, Java copies its value into every class that reads it, so a changed number reaches only
 * classes that are recompiled.
 */
package com.drarino.max;

/**
 * Declared final with static constants only, so it is read through the class name and never
 * instantiated or subclassed. A new colour is one more constant whose low 16 bits match no other
 * field here, since two names with the same id would resolve to the same resource.
 */
public final class R$color {
    /**
     * Entry 0x28 follows the tab text pair at 0x26 and 0x27 and precedes the umeng_fb pair at 0x29
     * and 0x2a, so a neighbour's value in this listing says nothing about this one.
     */
    public static final int boost_view_background = 0x7f0b0028;
    /**
     * bottom_tab_text_color, daily_traffic_limit_ratio_title_color and
     * flo_win_traffic_container_bg take 0xe6, 0xe7 and 0xe8, directly after sell_main_bk at 0xe5
     * and before the theme_color_common run from 0xe9.
     */
    public static final int bottom_tab_text_color = 0x7f0b00e6;
    public static final int daily_traffic_limit_ratio_title_color = 0x7f0b00e7;
    public static final int flo_win_traffic_container_bg = 0x7f0b00e8;
    /**
     * The normal and pressed variants sit at 0x24 and 0x23, far from the 0xe8 of the plain
     * container colour, and pressed has the lower number.
     */
    public static final int flo_win_traffic_container_bg_normal = 0x7f0b0024;
    public static final int flo_win_traffic_container_bg_pressed = 0x7f0b0023;
    /**
     * Entry 0xe2 falls inside the sell_ run, between sell_gray_winning at 0xe1 and sell_theme at
     * 0xe3, although the name has no sell_ prefix.
     */
    public static final int main_text = 0x7f0b00e2;
    /**
     * Entry 0x1f starts a short run with the diagnose colours at 0x20 and 0x21 and
     * password_not_ready_wifi_signal at 0x22.
     */
    public static final int notification_red_color = 0x7f0b001f;
    /**
     * Entry 0x1c follows drarino_notification_green at 0x1b and precedes the two v5_sms_setting
     * colours at 0x1d and 0x1e.
     */
    public static final int drarino_app_scan_black_color = 0x7f0b001c;
    public static final int drarino_button_primary_disabled_color = 0x7f0b0009;
    /**
     * The button colours are numbered by state rather than by name: primary normal 0x07, pressed
     * 0x08, disabled 0x09, then secondary normal 0x0a and pressed 0x0b.
     */
    public static final int drarino_button_primary_normal_color = 0x7f0b0007;
    public static final int drarino_button_primary_pressed_color = 0x7f0b0008;
    public static final int drarino_button_secondary_normal_color = 0x7f0b000a;
    public static final int drarino_button_secondary_pressed_color = 0x7f0b000b;
    /**
     * Axes, grid and label take 0x17, 0x18 and 0x19, so here the ids rise in the same order as the
     * names.
     */
    public static final int drarino_chart_axes_color = 0x7f0b0017;
    public static final int drarino_chart_grid_color = 0x7f0b0018;
    public static final int drarino_chart_label_color = 0x7f0b0019;
    public static final int drarino_diagnose_bad_status_color = 0x7f0b0021;
    public static final int drarino_diagnose_good_status_color = 0x7f0b0020;
    /**
     * The drarino_dialog_ colours are consecutive from 0x01 to 0x05 in the order background, title,
     * content, button, divider. This differs from the alphabetical listing.
     */
    public static final int drarino_dialog_bg_color = 0x7f0b0001;
    public static final int drarino_dialog_button_text_color = 0x7f0b0004;
    public static final int drarino_dialog_content_text_color = 0x7f0b0003;
    public static final int drarino_dialog_divider_color = 0x7f0b0005;
    public static final int drarino_dialog_title_text_color = 0x7f0b0002;
    /**
     * Entry 0x06 directly follows the last dialog colour at 0x05.
     */
    public static final int drarino_eula_text_color = 0x7f0b0006;
    public static final int drarino_feedback_divider_color = 0x7f0b000c;
    /**
     * The sort menu, feedback divider and firewall dimmer colours take 0x0d, 0x0c and 0x0e, so
     * their ids do not follow the alphabetical order of their names.
     */
    public static final int drarino_firewall_dimmer_bg_color = 0x7f0b000e;
    public static final int drarino_notification_btn_text_color = 0x7f0b001a;
    public static final int drarino_notification_green = 0x7f0b001b;
    public static final int drarino_progressbar_round_shadow_color = 0x7f0b0012;
    /**
     * The query progress colours rise as start 0x0f, end 0x10, background 0x11, the reverse of how
     * they are written here.
     */
    public static final int drarino_query_progress_bg_color = 0x7f0b0011;
    public static final int drarino_query_progress_end_color = 0x7f0b0010;
    public static final int drarino_query_progress_start_color = 0x7f0b000f;
    public static final int drarino_sort_menu_bg_color = 0x7f0b000d;
    /**
     * From 0x12 to 0x16 the ids rise as round shadow, white, traffic package price, using rate,
     * then saving rate, so saving rate has the higher id though it is written first.
     */
    public static final int drarino_text_saving_rate_color = 0x7f0b0016;
    public static final int drarino_text_using_rate_color = 0x7f0b0015;
    public static final int drarino_traffic_package_price = 0x7f0b0014;
    /**
     * white has no drarino_ prefix, yet both its place here and its id, 0x13, sit inside the
     * drarino_ run.
     */
    public static final int white = 0x7f0b0013;
    public static final int password_not_ready_wifi_signal = 0x7f0b0022;
    /**
     * The sell_ colours fill 0xd0 to 0xe5, with sell_white first at 0xd0. The gray shades are not
     * numbered by suffix: gray_21 is 0xd2, gray_99 is 0xd3 and gray_75 is 0xd4.
     */
    public static final int sell_auto_fill_border_color = 0x7f0b00d1;
    public static final int sell_brown_80 = 0x7f0b00de;
    public static final int sell_gray_21 = 0x7f0b00d2;
    public static final int sell_gray_57 = 0x7f0b00d6;
    public static final int sell_gray_75 = 0x7f0b00d4;
    public static final int sell_gray_89 = 0x7f0b00d9;
    public static final int sell_gray_99 = 0x7f0b00d3;
    /**
     * Java names are case sensitive, so sell_gray_E5 must be written with the capital E wherever
     * it is used, and it is a separate field from sell_gray_e4.
     */
    public static final int sell_gray_E5 = 0x7f0b00d5;
    public static final int sell_gray_bd = 0x7f0b00d7;
    public static final int sell_gray_cd = 0x7f0b00d8;
    public static final int sell_gray_e4 = 0x7f0b00db;
    public static final int sell_gray_winning = 0x7f0b00e1;
    public static final int sell_gv_cache_color = 0x7f0b00dc;
    public static final int sell_main_bk = 0x7f0b00e5;
    public static final int sell_pay_status_green = 0x7f0b00dd;
    public static final int sell_theme = 0x7f0b00e3;
    public static final int sell_theme_pressed = 0x7f0b00e4;
    public static final int sell_white = 0x7f0b00d0;
    public static final int sell_yellow_ff = 0x7f0b00da;
    public static final int sell_yellow_info = 0x7f0b00df;
    public static final int sell_yellow_winning = 0x7f0b00e0;
    /**
     * Entry 0x0000 is the lowest id in the class; the dialog colours continue from 0x01.
     */
    public static final int settings_text_color = 0x7f0b0000;
    public static final int tab_text_active = 0x7f0b0026;
    public static final int tab_text_inactive = 0x7f0b0027;
    public static final int text_dark_gray = 0x7f0b0025;
    /**
     * The four common theme colours take 0xe9 to 0xec in the order black, blue, green, red, which
     * is also the order of the filter and text families that follow them in id space.
     */
    public static final int theme_color_common_black = 0x7f0b00e9;
    public static final int theme_color_common_blue = 0x7f0b00ea;
    public static final int theme_color_common_green = 0x7f0b00eb;
    public static final int theme_color_common_red = 0x7f0b00ec;
    /**
     * Each thm_bg_ colour family has 24 ids: eleven n_ entries, eleven h_ entries, one s_2 and one
     * d_11. Within a family the ids follow the numeric suffix, not the written order: n_1 is 0xb8,
     * n_2 0xb9, n_3 0xba, n_4 0xbb, n_6 0xbc, n_11 0xbd, and so on up to n_20 at 0xc2. The h_ run
     * starts at 0xc3, which is 0xb8 plus 11.
     */
    public static final int thm_bg_black_color_d_11 = 0x7f0b00cf;
    public static final int thm_bg_black_color_h_1 = 0x7f0b00c3;
    public static final int thm_bg_black_color_h_11 = 0x7f0b00c8;
    public static final int thm_bg_black_color_h_12 = 0x7f0b00c9;
    public static final int thm_bg_black_color_h_13 = 0x7f0b00ca;
    public static final int thm_bg_black_color_h_16 = 0x7f0b00cb;
    public static final int thm_bg_black_color_h_19 = 0x7f0b00cc;
    public static final int thm_bg_black_color_h_2 = 0x7f0b00c4;
    public static final int thm_bg_black_color_h_20 = 0x7f0b00cd;
    public static final int thm_bg_black_color_h_3 = 0x7f0b00c5;
    public static final int thm_bg_black_color_h_4 = 0x7f0b00c6;
    public static final int thm_bg_black_color_h_6 = 0x7f0b00c7;
    public static final int thm_bg_black_color_n_1 = 0x7f0b00b8;
    public static final int thm_bg_black_color_n_11 = 0x7f0b00bd;
    public static final int thm_bg_black_color_n_12 = 0x7f0b00be;
    public static final int thm_bg_black_color_n_13 = 0x7f0b00bf;
    public static final int thm_bg_black_color_n_16 = 0x7f0b00c0;
    public static final int thm_bg_black_color_n_19 = 0x7f0b00c1;
    public static final int thm_bg_black_color_n_2 = 0x7f0b00b9;
    public static final int thm_bg_black_color_n_20 = 0x7f0b00c2;
    public static final int thm_bg_black_color_n_3 = 0x7f0b00ba;
    public static final int thm_bg_black_color_n_4 = 0x7f0b00bb;
    public static final int thm_bg_black_color_n_6 = 0x7f0b00bc;
    public static final int thm_bg_black_color_s_2 = 0x7f0b00ce;
    /**
     * The families are spaced 0x18 apart but not in alphabetical order: green starts at 0x70, red
     * at 0x88, blue at 0xa0 and black at 0xb8, so blue's n_1 is 0xb8 minus 0x18.
     */
    public static final int thm_bg_blue_color_d_11 = 0x7f0b00b7;
    public static final int thm_bg_blue_color_h_1 = 0x7f0b00ab;
    public static final int thm_bg_blue_color_h_11 = 0x7f0b00b0;
    public static final int thm_bg_blue_color_h_12 = 0x7f0b00b1;
    public static final int thm_bg_blue_color_h_13 = 0x7f0b00b2;
    public static final int thm_bg_blue_color_h_16 = 0x7f0b00b3;
    public static final int thm_bg_blue_color_h_19 = 0x7f0b00b4;
    public static final int thm_bg_blue_color_h_2 = 0x7f0b00ac;
    public static final int thm_bg_blue_color_h_20 = 0x7f0b00b5;
    public static final int thm_bg_blue_color_h_3 = 0x7f0b00ad;
    public static final int thm_bg_blue_color_h_4 = 0x7f0b00ae;
    public static final int thm_bg_blue_color_h_6 = 0x7f0b00af;
    public static final int thm_bg_blue_color_n_1 = 0x7f0b00a0;
    public static final int thm_bg_blue_color_n_11 = 0x7f0b00a5;
    public static final int thm_bg_blue_color_n_12 = 0x7f0b00a6;
    public static final int thm_bg_blue_color_n_13 = 0x7f0b00a7;
    public static final int thm_bg_blue_color_n_16 = 0x7f0b00a8;
    public static final int thm_bg_blue_color_n_19 = 0x7f0b00a9;
    public static final int thm_bg_blue_color_n_2 = 0x7f0b00a1;
    public static final int thm_bg_blue_color_n_20 = 0x7f0b00aa;
    public static final int thm_bg_blue_color_n_3 = 0x7f0b00a2;
    public static final int thm_bg_blue_color_n_4 = 0x7f0b00a3;
    public static final int thm_bg_blue_color_n_6 = 0x7f0b00a4;
    public static final int thm_bg_blue_color_s_2 = 0x7f0b00b6;
    /**
     * Entry 0x6f has no colour in its name and comes directly before green's n_1 at 0x70, the
     * first id of the thm_bg_ families.
     */
    public static final int thm_bg_color_n_2 = 0x7f0b006f;
    /**
     * d_11 at 0x87 closes the green family; 0x88, the next id, is red's n_1.
     */
    public static final int thm_bg_green_color_d_11 = 0x7f0b0087;
    public static final int thm_bg_green_color_h_1 = 0x7f0b007b;
    public static final int thm_bg_green_color_h_11 = 0x7f0b0080;
    public static final int thm_bg_green_color_h_12 = 0x7f0b0081;
    public static final int thm_bg_green_color_h_13 = 0x7f0b0082;
    public static final int thm_bg_green_color_h_16 = 0x7f0b0083;
    public static final int thm_bg_green_color_h_19 = 0x7f0b0084;
    public static final int thm_bg_green_color_h_2 = 0x7f0b007c;
    public static final int thm_bg_green_color_h_20 = 0x7f0b0085;
    public static final int thm_bg_green_color_h_3 = 0x7f0b007d;
    public static final int thm_bg_green_color_h_4 = 0x7f0b007e;
    public static final int thm_bg_green_color_h_6 = 0x7f0b007f;
    public static final int thm_bg_green_color_n_1 = 0x7f0b0070;
    public static final int thm_bg_green_color_n_11 = 0x7f0b0075;
    public static final int thm_bg_green_color_n_12 = 0x7f0b0076;
    public static final int thm_bg_green_color_n_13 = 0x7f0b0077;
    public static final int thm_bg_green_color_n_16 = 0x7f0b0078;
    public static final int thm_bg_green_color_n_19 = 0x7f0b0079;
    public static final int thm_bg_green_color_n_2 = 0x7f0b0071;
    public static final int thm_bg_green_color_n_20 = 0x7f0b007a;
    public static final int thm_bg_green_color_n_3 = 0x7f0b0072;
    public static final int thm_bg_green_color_n_4 = 0x7f0b0073;
    public static final int thm_bg_green_color_n_6 = 0x7f0b0074;
    public static final int thm_bg_green_color_s_2 = 0x7f0b0086;
    /**
     * The red family runs from n_1 at 0x88 to d_11 at 0x9f: h_1 is 0x88 plus 11, or 0x93, and s_2
     * is 0x9e.
     */
    public static final int thm_bg_red_color_d_11 = 0x7f0b009f;
    public static final int thm_bg_red_color_h_1 = 0x7f0b0093;
    public static final int thm_bg_red_color_h_11 = 0x7f0b0098;
    public static final int thm_bg_red_color_h_12 = 0x7f0b0099;
    public static final int thm_bg_red_color_h_13 = 0x7f0b009a;
    public static final int thm_bg_red_color_h_16 = 0x7f0b009b;
    public static final int thm_bg_red_color_h_19 = 0x7f0b009c;
    public static final int thm_bg_red_color_h_2 = 0x7f0b0094;
    public static final int thm_bg_red_color_h_20 = 0x7f0b009d;
    public static final int thm_bg_red_color_h_3 = 0x7f0b0095;
    public static final int thm_bg_red_color_h_4 = 0x7f0b0096;
    public static final int thm_bg_red_color_h_6 = 0x7f0b0097;
    public static final int thm_bg_red_color_n_1 = 0x7f0b0088;
    public static final int thm_bg_red_color_n_11 = 0x7f0b008d;
    public static final int thm_bg_red_color_n_12 = 0x7f0b008e;
    public static final int thm_bg_red_color_n_13 = 0x7f0b008f;
    public static final int thm_bg_red_color_n_16 = 0x7f0b0090;
    public static final int thm_bg_red_color_n_19 = 0x7f0b0091;
    public static final int thm_bg_red_color_n_2 = 0x7f0b0089;
    public static final int thm_bg_red_color_n_20 = 0x7f0b0092;
    public static final int thm_bg_red_color_n_3 = 0x7f0b008a;
    public static final int thm_bg_red_color_n_4 = 0x7f0b008b;
    public static final int thm_bg_red_color_n_6 = 0x7f0b008c;
    public static final int thm_bg_red_color_s_2 = 0x7f0b009e;
    /**
     * Each filter and text family has 16 ids: four filter colours, then twelve text colours.
     * Unlike the thm_bg_ families, these ids follow the string order of the names, so text_c1 is
     * 0xf1, c10 0xf2, c11 0xf3, c12 0xf4, c2 0xf5 and c9 0xfc.
     */
    public static final int thm_black_filter_color_c1 = 0x7f0b00ed;
    public static final int thm_black_filter_color_c2 = 0x7f0b00ee;
    public static final int thm_black_filter_color_c3 = 0x7f0b00ef;
    public static final int thm_black_filter_color_c4 = 0x7f0b00f0;
    public static final int thm_black_text_c1 = 0x7f0b00f1;
    public static final int thm_black_text_c10 = 0x7f0b00f2;
    public static final int thm_black_text_c11 = 0x7f0b00f3;
    public static final int thm_black_text_c12 = 0x7f0b00f4;
    public static final int thm_black_text_c2 = 0x7f0b00f5;
    public static final int thm_black_text_c3 = 0x7f0b00f6;
    public static final int thm_black_text_c4 = 0x7f0b00f7;
    public static final int thm_black_text_c5 = 0x7f0b00f8;
    public static final int thm_black_text_c6 = 0x7f0b00f9;
    public static final int thm_black_text_c7 = 0x7f0b00fa;
    public static final int thm_black_text_c8 = 0x7f0b00fb;
    public static final int thm_black_text_c9 = 0x7f0b00fc;
    /**
     * Blue's family starts at 0xfd, which is black's 0xed plus 0x10. Green starts at 0x10d and red
     * at 0x11d, so here the families do follow alphabetical order.
     */
    public static final int thm_blue_filter_color_c1 = 0x7f0b00fd;
    public static final int thm_blue_filter_color_c2 = 0x7f0b00fe;
    public static final int thm_blue_filter_color_c3 = 0x7f0b00ff;
    public static final int thm_blue_filter_color_c4 = 0x7f0b0100;
    public static final int thm_blue_text_c1 = 0x7f0b0101;
    public static final int thm_blue_text_c10 = 0x7f0b0102;
    public static final int thm_blue_text_c11 = 0x7f0b0103;
    public static final int thm_blue_text_c12 = 0x7f0b0104;
    public static final int thm_blue_text_c2 = 0x7f0b0105;
    public static final int thm_blue_text_c3 = 0x7f0b0106;
    public static final int thm_blue_text_c4 = 0x7f0b0107;
    public static final int thm_blue_text_c5 = 0x7f0b0108;
    public static final int thm_blue_text_c6 = 0x7f0b0109;
    public static final int thm_blue_text_c7 = 0x7f0b010a;
    public static final int thm_blue_text_c8 = 0x7f0b010b;
    public static final int thm_blue_text_c9 = 0x7f0b010c;
    public static final int thm_green_filter_color_c1 = 0x7f0b010d;
    public static final int thm_green_filter_color_c2 = 0x7f0b010e;
    public static final int thm_green_filter_color_c3 = 0x7f0b010f;
    public static final int thm_green_filter_color_c4 = 0x7f0b0110;
    public static final int thm_green_text_c1 = 0x7f0b0111;
    public static final int thm_green_text_c10 = 0x7f0b0112;
    public static final int thm_green_text_c11 = 0x7f0b0113;
    public static final int thm_green_text_c12 = 0x7f0b0114;
    public static final int thm_green_text_c2 = 0x7f0b0115;
    public static final int thm_green_text_c3 = 0x7f0b0116;
    public static final int thm_green_text_c4 = 0x7f0b0117;
    public static final int thm_green_text_c5 = 0x7f0b0118;
    public static final int thm_green_text_c6 = 0x7f0b0119;
    public static final int thm_green_text_c7 = 0x7f0b011a;
    public static final int thm_green_text_c8 = 0x7f0b011b;
    public static final int thm_green_text_c9 = 0x7f0b011c;
    /**
     * Red's last text colour, c9, ends the run at 0x12c.
     */
    public static final int thm_red_filter_color_c1 = 0x7f0b011d;
    public static final int thm_red_filter_color_c2 = 0x7f0b011e;
    public static final int thm_red_filter_color_c3 = 0x7f0b011f;
    public static final int thm_red_filter_color_c4 = 0x7f0b0120;
    public static final int thm_red_text_c1 = 0x7f0b0121;
    public static final int thm_red_text_c10 = 0x7f0b0122;
    public static final int thm_red_text_c11 = 0x7f0b0123;
    public static final int thm_red_text_c12 = 0x7f0b0124;
    public static final int thm_red_text_c2 = 0x7f0b0125;
    public static final int thm_red_text_c3 = 0x7f0b0126;
    public static final int thm_red_text_c4 = 0x7f0b0127;
    public static final int thm_red_text_c5 = 0x7f0b0128;
    public static final int thm_red_text_c6 = 0x7f0b0129;
    public static final int thm_red_text_c7 = 0x7f0b012a;
    public static final int thm_red_text_c8 = 0x7f0b012b;
    public static final int thm_red_text_c9 = 0x7f0b012c;
    /**
     * As with the flo_win pair, pressed has the lower id, 0x29, and normal the higher, 0x2a.
     */
    public static final int umeng_fb_color_btn_normal = 0x7f0b002a;
    public static final int umeng_fb_color_btn_pressed = 0x7f0b0029;
    /**
     * The v2_ colours fill 0x2b to 0x3b without gaps, seventeen entries. The four ipv6 colours end
     * the run in the order divider 0x38, background 0x39, focused 0x3a, pressed 0x3b.
     */
    public static final int v2_app_control_gray_textColor = 0x7f0b0037;
    public static final int v2_background_content = 0x7f0b002b;
    public static final int v2_blue = 0x7f0b002f;
    public static final int v2_card_apps_usage_item_divider = 0x7f0b0034;
    public static final int v2_date_month_picker_list_divider = 0x7f0b0033;
    public static final int v2_green = 0x7f0b002e;
    public static final int v2_grey = 0x7f0b002c;
    public static final int v2_ipv6_not_supported_button_background = 0x7f0b0039;
    public static final int v2_ipv6_not_supported_button_focused = 0x7f0b003a;
    public static final int v2_ipv6_not_supported_button_pressed = 0x7f0b003b;
    public static final int v2_ipv6_not_supported_divider = 0x7f0b0038;
    public static final int v2_medium_grey = 0x7f0b002d;
    public static final int v2_savings_off_link = 0x7f0b0035;
    public static final int v2_tab_background_color = 0x7f0b0031;
    public static final int v2_tab_separator_color = 0x7f0b0030;
    public static final int v2_tab_text_color = 0x7f0b0032;
    /**
     * This v2_ entry at 0x36 and v5_timeline_item_app_strips_padding at 0x62 are two separate
     * resources, so changing one colour does not change the other.
     */
    public static final int v2_timeline_item_app_strips_padding = 0x7f0b0036;
    /**
     * The v5_ run starts at 0x3c, right after the last v2_ id at 0x3b. In the action bar, text is
     * 0x43, back pressed 0x46 and background 0x47.
     */
    public static final int v5_action_bar_back_pressed = 0x7f0b0046;
    public static final int v5_action_bar_bg_color = 0x7f0b0047;
    public static final int v5_action_bar_text_color = 0x7f0b0043;
    public static final int v5_app_list_empty_text_color = 0x7f0b0054;
    public static final int v5_card_text_color = 0x7f0b0040;
    public static final int v5_card_title_bg_normal = 0x7f0b0042;
    public static final int v5_card_title_bg_pressed = 0x7f0b0041;
    /**
     * The chart line colours rise as sold 0x5d, pole_1 0x5e, pole_2 0x5f.
     */
    public static final int v5_chart_line_pole_1 = 0x7f0b005e;
    public static final int v5_chart_line_pole_2 = 0x7f0b005f;
    public static final int v5_chart_line_sold = 0x7f0b005d;
    public static final int v5_clickable_area_normal = 0x7f0b0067;
    public static final int v5_clickable_area_pressed = 0x7f0b0068;
    public static final int v5_color_light_divider = 0x7f0b003d;
    public static final int v5_color_light_white = 0x7f0b003c;
    public static final int v5_compress_level_textcolor = 0x7f0b0065;
    public static final int v5_dialog_bg = 0x7f0b0048;
    /**
     * Dialog button colours come in cancel-then-ok pairs per theme colour: black 0x4b and 0x4c,
     * blue 0x4d and 0x4e, green 0x4f and 0x50, red 0x51 and 0x52, so the cancel id for the k-th
     * colour in that order is 0x4b plus 2k, and the pressed dimmer follows at 0x53.
     */
    public static final int v5_dialog_btn_black_cancel = 0x7f0b004b;
    public static final int v5_dialog_btn_black_ok = 0x7f0b004c;
    public static final int v5_dialog_btn_blue_cancel = 0x7f0b004d;
    public static final int v5_dialog_btn_blue_ok = 0x7f0b004e;
    public static final int v5_dialog_btn_green_cancel = 0x7f0b004f;
    public static final int v5_dialog_btn_green_ok = 0x7f0b0050;
    public static final int v5_dialog_btn_pressed_dimmer = 0x7f0b0053;
    public static final int v5_dialog_btn_red_cancel = 0x7f0b0051;
    public static final int v5_dialog_btn_red_ok = 0x7f0b0052;
    public static final int v5_dialog_text_color = 0x7f0b004a;
    public static final int v5_dialog_title_text_color = 0x7f0b0049;
    /**
     * The day and night variants of the centre text are adjacent, at 0x3e and 0x3f.
     */
    public static final int v5_home_page_center_text_color = 0x7f0b003e;
    public static final int v5_home_page_center_text_color_night = 0x7f0b003f;
    public static final int v5_list_divider_color = 0x7f0b0066;
    public static final int v5_notification_progress_bg = 0x7f0b0069;
    public static final int v5_notification_progress_front = 0x7f0b006a;
    /**
     * Entry 0x12d is the highest id in the class and follows thm_red_text_c9 at 0x12c, far from
     * the other v5_ ids.
     */
    public static final int v5_pkg_query_info_btn_text_color = 0x7f0b012d;
    public static final int v5_radio_list_view_bg = 0x7f0b0064;
    public static final int v5_settings_section_item_text_color = 0x7f0b0045;
    public static final int v5_settings_section_title_text_color = 0x7f0b0044;
    /**
     * The two sms setting colours, 0x1d and 0x1e, sit in the low drarino_ range rather than in the
     * v5_ run that starts at 0x3c.
     */
    public static final int v5_sms_setting_color_selected = 0x7f0b001d;
    public static final int v5_sms_setting_color_unselected = 0x7f0b001e;
    public static final int v5_spinner_dropdown_background = 0x7f0b0056;
    public static final int v5_spinner_header_pressed = 0x7f0b0057;
    /**
     * The disabled text colour is 0x6b, directly after the notification progress background and
     * front colours at 0x69 and 0x6a.
     */
    public static final int v5_text_color_disabled = 0x7f0b006b;
    /**
     * The click backgrounds rise as normal 0x58, black 0x59, green 0x5a, blue 0x5b, red 0x5c, so
     * green comes before blue here, unlike the dialog button pairs.
     */
    public static final int v5_theme_black_click_bg = 0x7f0b0059;
    public static final int v5_theme_blue_click_bg = 0x7f0b005b;
    public static final int v5_theme_click_bg_normal = 0x7f0b0058;
    public static final int v5_theme_green_click_bg = 0x7f0b005a;
    public static final int v5_theme_red_click_bg = 0x7f0b005c;
    public static final int v5_timeline_item_app_strips_padding = 0x7f0b0062;
    public static final int v5_timeline_item_app_strips_roaming = 0x7f0b0063;
    /**
     * The timeline strip colours rise as saved 0x60, used 0x61, padding 0x62, roaming 0x63.
     */
    public static final int v5_timeline_item_app_strips_saved = 0x7f0b0060;
    public static final int v5_timeline_item_app_strips_used = 0x7f0b0061;
    public static final int v5_timeline_mixed_group_header_background = 0x7f0b0055;
    /**
     * The title colours rise as orange 0x6c, red 0x6d, green 0x6e; green is the last v5_ id before
     * thm_bg_color_n_2 at 0x6f.
     */
    public static final int v5_title_color_green = 0x7f0b006e;
    public static final int v5_title_color_orange = 0x7f0b006c;
    public static final int v5_title_color_red = 0x7f0b006d;
}
