/*
 * Holds, for each custom view style, an int array of attribute resource IDs and a set of int
 * constants giving each attribute's zero-based position in that array. Android's
 * obtainStyledAttributes returns a TypedArray indexed by position in the array passed to it, so an
 * array and the constants named after it must be used together. The constants are compile-time
 * constants that get copied into any class that reads them. The arrays are built in the static
 * initializer when the class is first used. Within each array the IDs are in ascending order, so
 * inserting an ID shifts every later index.
 */
package com.drarino.max;

/**
 * Has only static members. Each constant named Array_attr is an index into Array, not into any
 * other array. For example, ThmSpinner_android_popupBackground is 1 and selects 0x1010176 from
 * ThmSpinner.
 */
public final class R$styleable {
    /**
     * Has one entry, so its only constant, aspTextFormat, is 0 and selects 0x7f01006a.
     */
    public static final int[] AppSavePredict;
    public static final int AppSavePredict_aspTextFormat = 0;
    /**
     * The index constants below are listed by name, not by position. For example, arrowColor is
     * the last one listed but has index 3, which selects 0x7f01003b; maxVertexAngle has index 0
     * and selects 0x7f010038.
     */
    public static final int[] BendableArrow;
    public static final int BendableArrow_arrowColor = 3;
    public static final int BendableArrow_edgeLength = 1;
    public static final int BendableArrow_edgeThickness = 2;
    public static final int BendableArrow_maxVertexAngle = 0;
    /**
     * The three IDs run in sequence from 0x7f010065. monthTextSize 0 selects the first one, and
     * gapSize 2 selects 0x7f010067.
     */
    public static final int[] CalendarDay;
    public static final int CalendarDay_dayTextSize = 1;
    public static final int CalendarDay_gapSize = 2;
    public static final int CalendarDay_monthTextSize = 0;
    public static final int[] CardLayout;
    public static final int CardLayout_titleBarHeight = 1;
    public static final int CardLayout_titleText = 0;
    /**
     * Shares IDs with other arrays but at other positions. indicatorColor 0 selects 0x7f01004a,
     * which is index 7 in PageTabControl. lineWidth 3 selects 0x7f010058, which is index 0 in
     * LinkedRankingView. For that reason, a value read through this array must be indexed with
     * these constants only.
     */
    public static final int[] CirclePageTabIndicator;
    public static final int CirclePageTabIndicator_indicatorColor = 0;
    public static final int CirclePageTabIndicator_indicatorRadius = 2;
    public static final int CirclePageTabIndicator_lineWidth = 3;
    public static final int CirclePageTabIndicator_otherColor = 1;
    /**
     * The platform IDs (0x0101…) sort before the app IDs (0x7f…), so the android_ attributes take
     * indices 0 to 3 and the app attributes take 4 to 6. notifierKey 6 selects 0x7f010085.
     */
    public static final int[] ClickableBox;
    /**
     * The same platform ID recurs across arrays at different positions. 0x1010273 is index 3 here,
     * index 0 in Notifier, index 1 in DiscreteSeekBar and index 2 in ToggleBox.
     */
    public static final int ClickableBox_android_contentDescription = 3;
    public static final int ClickableBox_android_text = 2;
    public static final int ClickableBox_android_textColor = 1;
    public static final int ClickableBox_android_textSize = 0;
    public static final int ClickableBox_detailColor = 5;
    public static final int ClickableBox_detailSize = 4;
    public static final int ClickableBox_notifierKey = 6;
    /**
     * entries 0 selects 0x10100b2 and text 1 selects 0x101014f. ThmSpinner, DiscreteSeekBar and
     * ToggleBox use these same IDs at their own positions.
     */
    public static final int[] ComboBox;
    public static final int ComboBox_android_entries = 0;
    public static final int ComboBox_android_text = 1;
    /**
     * Ten IDs in sequence from 0x7f01005b. duvTimeSpan 0 selects the first one and
     * duvLoadingTextSize 9 selects the last, 0x7f010064. Any index of 10 or more is out of range.
     */
    public static final int[] DataUsageView;
    public static final int DataUsageView_duvLoadingText = 6;
    public static final int DataUsageView_duvLoadingTextSize = 9;
    public static final int DataUsageView_duvShowUnit = 7;
    public static final int DataUsageView_duvShowValue = 8;
    public static final int DataUsageView_duvTextFormat = 1;
    public static final int DataUsageView_duvTimeSpan = 0;
    public static final int DataUsageView_duvUnitTextAlign = 5;
    public static final int DataUsageView_duvUnitTextSize = 3;
    public static final int DataUsageView_duvValueTextAlign = 4;
    public static final int DataUsageView_duvValueTextSize = 2;
    /**
     * Holds only two platform IDs: entries 0 selects 0x10100b2 and contentDescription 1 selects
     * 0x1010273.
     */
    public static final int[] DiscreteSeekBar;
    public static final int DiscreteSeekBar_android_contentDescription = 1;
    public static final int DiscreteSeekBar_android_entries = 0;
    /**
     * remainderRatio 1 selects 0x7f01000b, and maxOnScreenTabs 2 selects 0x7f01000c.
     */
    public static final int[] ExpandablePageTabControl;
    public static final int ExpandablePageTabControl_expandable = 0;
    public static final int ExpandablePageTabControl_maxOnScreenTabs = 2;
    public static final int ExpandablePageTabControl_remainderRatio = 1;
    public static final int[] ImageBanner;
    public static final int ImageBanner_bannerType = 0;
    public static final int[] ImageDataUsageView;
    public static final int ImageDataUsageView_showUnit = 0;
    public static final int ImageDataUsageView_showValue = 1;
    public static final int ImageDataUsageView_timeSpan = 2;
    /**
     * Ten IDs from 0x7f010076 to 0x7f01007f. lcvIgnoreFirstLabel 9 is the last valid index, and
     * lcvLabelTextColor 0 is the first.
     */
    public static final int[] LineChartView;
    public static final int LineChartView_lcvAxisBottom = 8;
    public static final int LineChartView_lcvAxisLeft = 5;
    public static final int LineChartView_lcvAxisMark = 4;
    public static final int LineChartView_lcvAxisRight = 7;
    public static final int LineChartView_lcvAxisSpace = 3;
    public static final int LineChartView_lcvAxisStepMin = 2;
    public static final int LineChartView_lcvAxisTop = 6;
    public static final int LineChartView_lcvIgnoreFirstLabel = 9;
    public static final int LineChartView_lcvLabelTextColor = 0;
    public static final int LineChartView_lcvLabelTextSize = 1;
    /**
     * Its first ID, 0x7f010058, is apart from the sequence 0x7f01006b to 0x7f010074 that follows
     * it, so lineWidth 0 selects 0x7f010058 and rank 1 selects 0x7f01006b. extraTail 10 is the
     * last of the eleven entries.
     */
    public static final int[] LinkedRankingView;
    public static final int LinkedRankingView_animDelayOnAttach = 8;
    public static final int LinkedRankingView_bottomFillColor = 6;
    public static final int LinkedRankingView_emptyViewId = 9;
    public static final int LinkedRankingView_endVerticalRatio = 4;
    public static final int LinkedRankingView_extraTail = 10;
    public static final int LinkedRankingView_lineColor = 2;
    public static final int LinkedRankingView_lineWidth = 0;
    public static final int LinkedRankingView_rank = 1;
    public static final int LinkedRankingView_startVerticalRatio = 3;
    public static final int LinkedRankingView_topFillColor = 5;
    public static final int LinkedRankingView_upAnimLength = 7;
    /**
     * listHeader 0 selects 0x7f010004 and listFooter 1 selects 0x7f010005.
     */
    public static final int[] ListViewEx;
    public static final int ListViewEx_listFooter = 1;
    public static final int ListViewEx_listHeader = 0;
    /**
     * mslcInitParaBySelf 0 selects 0x7f010087 and statsType 1 selects 0x7f010088.
     */
    public static final int[] MonthlySavingsLineChart;
    public static final int MonthlySavingsLineChart_mslcInitParaBySelf = 0;
    public static final int MonthlySavingsLineChart_statsType = 1;
    public static final int[] MultiStatusSwitch;
    public static final int MultiStatusSwitch_status_src = 0;
    /**
     * One platform ID at index 0 comes before three app IDs. icon_marginTop 1 selects 0x7f01008f,
     * and text_label_marginLeft 3 selects 0x7f010091.
     */
    public static final int[] Notifier;
    public static final int Notifier_android_contentDescription = 0;
    public static final int Notifier_icon_marginRight = 2;
    public static final int Notifier_icon_marginTop = 1;
    public static final int Notifier_text_label_marginLeft = 3;
    /**
     * alertDrawable 0, alertMargin 1 and alertScaleFactor 2 select 0x7f01003c to 0x7f01003e in
     * that order.
     */
    public static final int[] PackageQueryAlertLinearLayout;
    public static final int PackageQueryAlertLinearLayout_alertDrawable = 0;
    public static final int PackageQueryAlertLinearLayout_alertMargin = 1;
    public static final int PackageQueryAlertLinearLayout_alertScaleFactor = 2;
    /**
     * Sixteen entries: five platform IDs at indices 0 to 4, then eleven app IDs. bottomLineHeight
     * 13 selects 0x7f010050, and separatorLinePadding 15 selects the last entry, 0x7f010052.
     */
    public static final int[] PageTabControl;
    public static final int PageTabControl_android_fontFamily = 4;
    public static final int PageTabControl_android_textColor = 3;
    public static final int PageTabControl_android_textSize = 0;
    public static final int PageTabControl_android_textStyle = 2;
    public static final int PageTabControl_android_typeface = 1;
    public static final int PageTabControl_bottomLineColor = 8;
    public static final int PageTabControl_bottomLineHeight = 13;
    public static final int PageTabControl_bottomLineShadow = 9;
    public static final int PageTabControl_imageHeight = 14;
    public static final int PageTabControl_indicatorColor = 7;
    public static final int PageTabControl_indicatorHeight = 12;
    public static final int PageTabControl_separatorColor = 10;
    public static final int PageTabControl_separatorLinePadding = 15;
    public static final int PageTabControl_tabBackgroundColor = 5;
    public static final int PageTabControl_tabFadingColor = 6;
    public static final int PageTabControl_tabWidth = 11;
    /**
     * The largest array here, with twenty IDs in sequence from 0x7f010021 to 0x7f010034.
     * progressRingWidth 0 selects the first and headerStyle 19 selects the last, so valid indices
     * are 0 to 19.
     */
    public static final int[] ProgressRing;
    public static final int ProgressRing_animationDuration = 18;
    public static final int ProgressRing_haloIcon = 8;
    public static final int ProgressRing_haloIconScaleFactor = 9;
    public static final int ProgressRing_headerStyle = 19;
    public static final int ProgressRing_headerTitleColor = 11;
    public static final int ProgressRing_headerTitleMargin = 12;
    public static final int ProgressRing_headerTitleSize = 10;
    public static final int ProgressRing_leftColor = 13;
    public static final int ProgressRing_maxHeaderTitleWordCount = 16;
    public static final int ProgressRing_maxSubtitleWordCount = 17;
    public static final int ProgressRing_maxTitleWordCount = 15;
    public static final int ProgressRing_progressRingWidth = 0;
    public static final int ProgressRing_rightColor = 14;
    public static final int ProgressRing_subtitleColor = 4;
    public static final int ProgressRing_subtitleIcon = 7;
    public static final int ProgressRing_subtitleIconGap = 6;
    public static final int ProgressRing_subtitleMargin = 5;
    public static final int ProgressRing_subtitleSize = 3;
    public static final int ProgressRing_titleColor = 2;
    public static final int ProgressRing_titleSize = 1;
    /**
     * Nineteen IDs in sequence from 0x7f010092. ptrRefreshableViewBackground 0 selects the first,
     * and ptrDrawableBottom 18 selects the last, 0x7f0100a4.
     */
    public static final int[] PullToRefresh;
    public static final int PullToRefresh_ptrAdapterViewBackground = 16;
    public static final int PullToRefresh_ptrAnimationStyle = 12;
    public static final int PullToRefresh_ptrDrawable = 6;
    public static final int PullToRefresh_ptrDrawableBottom = 18;
    public static final int PullToRefresh_ptrDrawableEnd = 8;
    public static final int PullToRefresh_ptrDrawableStart = 7;
    public static final int PullToRefresh_ptrDrawableTop = 17;
    public static final int PullToRefresh_ptrHeaderBackground = 1;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
    public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
    public static final int PullToRefresh_ptrHeaderTextColor = 2;
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
    public static final int PullToRefresh_ptrMode = 4;
    public static final int PullToRefresh_ptrOverScroll = 9;
    public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
    public static final int PullToRefresh_ptrShowIndicator = 5;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    /**
     * itemView 0 selects 0x7f010006, and iconViewId 3 selects 0x7f010009.
     */
    public static final int[] RadioListView;
    public static final int RadioListView_iconViewId = 3;
    public static final int RadioListView_indicatorId = 2;
    public static final int RadioListView_itemView = 0;
    public static final int RadioListView_titleViewId = 1;
    /**
     * progressDrawable 0, progressTextDrawable 1 and progressAnimationVelocity 2 select 0x7f010035
     * to 0x7f010037.
     */
    public static final int[] RingAnimationView;
    public static final int RingAnimationView_progressAnimationVelocity = 2;
    public static final int RingAnimationView_progressDrawable = 0;
    public static final int RingAnimationView_progressTextDrawable = 1;
    /**
     * Its one constant, strikeThrough, is 0 and selects 0x7f0100a8.
     */
    public static final int[] SellDiscountTextView;
    public static final int SellDiscountTextView_strikeThrough = 0;
    /**
     * handle 0 selects 0x7f010080, and back 2 selects 0x7f010082.
     */
    public static final int[] SlidingDrawer;
    public static final int SlidingDrawer_back = 2;
    public static final int SlidingDrawer_front = 1;
    public static final int SlidingDrawer_handle = 0;
    /**
     * Spinner_drawable is listed after the SpinnerImageView fields because of how the names sort.
     * It still indexes this one-entry array and selects 0x7f010002.
     */
    public static final int[] Spinner;
    public static final int[] SpinnerImageView;
    public static final int SpinnerImageView_rings_src = 0;
    public static final int Spinner_drawable = 0;
    /**
     * rotate_ani_time is 0 and selects 0x7f010047.
     */
    public static final int[] SwipeRefreshHeader;
    public static final int SwipeRefreshHeader_rotate_ani_time = 0;
    /**
     * Eight IDs in sequence from 0x7f01003f. header 0 selects the first, and
     * keep_header_when_refresh 7 selects the last, 0x7f010046.
     */
    public static final int[] SwipeRefreshLayout;
    public static final int SwipeRefreshLayout_content = 1;
    public static final int SwipeRefreshLayout_duration_to_close = 4;
    public static final int SwipeRefreshLayout_duration_to_close_header = 5;
    public static final int SwipeRefreshLayout_header = 0;
    public static final int SwipeRefreshLayout_keep_header_when_refresh = 7;
    public static final int SwipeRefreshLayout_pull_to_fresh = 6;
    public static final int SwipeRefreshLayout_ratio_of_header_height_to_refresh = 3;
    public static final int SwipeRefreshLayout_resistance = 2;
    /**
     * Each of the five Thm arrays with a single entry has its own ID, from 0x7f01008a to
     * 0x7f01008e, so each of their constants is 0.
     */
    public static final int[] ThmBgDrawable;
    public static final int ThmBgDrawable_tbcDrawable = 0;
    public static final int[] ThmEnabled;
    public static final int ThmEnabled_thmEnabled = 0;
    public static final int[] ThmFilterColor;
    public static final int ThmFilterColor_tfcColor = 0;
    /**
     * All three entries are platform IDs. entries 0 selects 0x10100b2, and dropDownWidth 2 selects
     * 0x1010262.
     */
    public static final int[] ThmSpinner;
    public static final int ThmSpinner_android_dropDownWidth = 2;
    public static final int ThmSpinner_android_entries = 0;
    public static final int ThmSpinner_android_popupBackground = 1;
    public static final int[] ThmStripChartColor;
    public static final int ThmStripChartColor_tscColor = 0;
    public static final int[] ThmTextColor;
    public static final int ThmTextColor_ttcColor = 0;
    /**
     * checked 0 selects 0x1010106, text 1 selects 0x101014f and contentDescription 2 selects
     * 0x1010273.
     */
    public static final int[] ToggleBox;
    public static final int ToggleBox_android_checked = 0;
    public static final int ToggleBox_android_contentDescription = 2;
    public static final int ToggleBox_android_text = 1;
    /**
     * onSrc 0, offSrc 1 and disableSrc 2 select 0x7f010055 to 0x7f010057.
     */
    public static final int[] ToggleImageButton;
    public static final int ToggleImageButton_disableSrc = 2;
    public static final int ToggleImageButton_offSrc = 1;
    public static final int ToggleImageButton_onSrc = 0;
    /**
     * Six IDs in sequence from 0x7f01000d. shape 0 selects the first, and fgColor 5 selects the
     * last, 0x7f010012.
     */
    public static final int[] drarino_colorable_progressbar;
    public static final int drarino_colorable_progressbar_bgColor = 4;
    public static final int drarino_colorable_progressbar_endColor = 3;
    public static final int drarino_colorable_progressbar_fgColor = 5;
    public static final int drarino_colorable_progressbar_ringWidth = 1;
    public static final int drarino_colorable_progressbar_shape = 0;
    public static final int drarino_colorable_progressbar_startColor = 2;
    /**
     * Eight entries from 0x7f010013 to 0x7f01001a. Its constants are split into two groups, one
     * before and one after the drarino_flow_chart_bar members, because of how the names sort.
     */
    public static final int[] drarino_flow_chart;
    public static final int drarino_flow_chart_axesColor = 2;
    public static final int drarino_flow_chart_axesSize = 0;
    /**
     * The drarino_flow_chart_bar_ constants index this 6-entry array, not the 8-entry
     * drarino_flow_chart array declared around them. For example, bar_textColor 3 selects
     * 0x7f01001e here, while yLabelTextColor 3 selects 0x7f010016 there.
     */
    public static final int[] drarino_flow_chart_bar;
    public static final int drarino_flow_chart_bar_barColor = 0;
    public static final int drarino_flow_chart_bar_relativeWidth = 5;
    public static final int drarino_flow_chart_bar_showText = 1;
    public static final int drarino_flow_chart_bar_textColor = 3;
    public static final int drarino_flow_chart_bar_textSize = 2;
    public static final int drarino_flow_chart_bar_textVerticalMargin = 4;
    /**
     * gridColor 1 selects 0x7f010014 from drarino_flow_chart. xLabelAreaHeight 7 is the last valid
     * index of that array, and the same value would be out of range for drarino_flow_chart_bar.
     */
    public static final int drarino_flow_chart_gridColor = 1;
    public static final int drarino_flow_chart_xLabelAreaHeight = 7;
    public static final int drarino_flow_chart_yLabelAreaWidth = 6;
    public static final int drarino_flow_chart_yLabelPadding = 5;
    public static final int drarino_flow_chart_yLabelTextColor = 3;
    public static final int drarino_flow_chart_yLabelTextSize = 4;
    /**
     * line_thickness 0 selects 0x7f010000 and separator_color 1 selects 0x7f010001.
     */
    public static final int[] drarino_section;
    public static final int drarino_section_line_thickness = 0;
    public static final int drarino_section_separator_color = 1;

    static {
        Spinner = new int[]{0x7f010002};
        ListViewEx = new int[]{0x7f010004, 0x7f010005};
        RadioListView = new int[]{0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009};
        drarino_colorable_progressbar = new int[]{0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012};
        drarino_section = new int[]{0x7f010000, 0x7f010001};
        drarino_flow_chart = new int[]{0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a};
        drarino_flow_chart_bar = new int[]{0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020};
        ExpandablePageTabControl = new int[]{0x7f01000a, 0x7f01000b, 0x7f01000c};
        // SlidingDrawer, SpinnerImageView and the Thm arrays take IDs from 0x7f010080 upward,
        // while neighbouring assignments use lower IDs, so IDs do not rise from one line to the
        // next.
        SlidingDrawer = new int[]{0x7f010080, 0x7f010081, 0x7f010082};
        SpinnerImageView = new int[]{0x7f010086};
        MonthlySavingsLineChart = new int[]{0x7f010087, 0x7f010088};
        MultiStatusSwitch = new int[]{0x7f010089};
        ThmEnabled = new int[]{0x7f01008a};
        ThmTextColor = new int[]{0x7f01008b};
        ThmBgDrawable = new int[]{0x7f01008c};
        ThmFilterColor = new int[]{0x7f01008d};
        ThmStripChartColor = new int[]{0x7f01008e};
        RingAnimationView = new int[]{0x7f010035, 0x7f010036, 0x7f010037};
        BendableArrow = new int[]{0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b};
        PackageQueryAlertLinearLayout = new int[]{0x7f01003c, 0x7f01003d, 0x7f01003e};
        // The twenty values here must stay in this order, because ProgressRing_* constants 0 to 19
        // are positions in it.
        ProgressRing = new int[]{0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034};
        // Starts with five platform IDs in ascending order, then eleven app IDs. Placing a new
        // platform ID here would shift every app attribute's index by one.
        PageTabControl = new int[]{0x1010095, 0x1010096, 0x1010097, 0x1010098, 0x10103ac, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052};
        // Begins with 0x7f010058, the same ID as the last entry of CirclePageTabIndicator.
        LinkedRankingView = new int[]{0x7f010058, 0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072, 0x7f010073, 0x7f010074};
        DataUsageView = new int[]{0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064};
        CalendarDay = new int[]{0x7f010065, 0x7f010066, 0x7f010067};
        CardLayout = new int[]{0x7f010068, 0x7f010069};
        // 0x7f01004a and 0x7f010058 also appear in PageTabControl and LinkedRankingView.
        CirclePageTabIndicator = new int[]{0x7f01004a, 0x7f010053, 0x7f010054, 0x7f010058};
        AppSavePredict = new int[]{0x7f01006a};
        LineChartView = new int[]{0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d, 0x7f01007e, 0x7f01007f};
        Notifier = new int[]{0x1010273, 0x7f01008f, 0x7f010090, 0x7f010091};
        // Four platform IDs followed by three app IDs. The android_ constants 0 to 3 depend on
        // this order.
        ClickableBox = new int[]{0x1010095, 0x1010098, 0x101014f, 0x1010273, 0x7f010083, 0x7f010084, 0x7f010085};
        DiscreteSeekBar = new int[]{0x10100b2, 0x1010273};
        // Its nineteen values match PullToRefresh_* indices 0 to 18.
        PullToRefresh = new int[]{0x7f010092, 0x7f010093, 0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097, 0x7f010098, 0x7f010099, 0x7f01009a, 0x7f01009b, 0x7f01009c, 0x7f01009d, 0x7f01009e, 0x7f01009f, 0x7f0100a0, 0x7f0100a1, 0x7f0100a2, 0x7f0100a3, 0x7f0100a4};
        ImageBanner = new int[]{0x7f010003};
        ComboBox = new int[]{0x10100b2, 0x101014f};
        SwipeRefreshLayout = new int[]{0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046};
        SwipeRefreshHeader = new int[]{0x7f010047};
        ToggleImageButton = new int[]{0x7f010055, 0x7f010056, 0x7f010057};
        ImageDataUsageView = new int[]{0x7f0100a5, 0x7f0100a6, 0x7f0100a7};
        ThmSpinner = new int[]{0x10100b2, 0x1010176, 0x1010262};
        ToggleBox = new int[]{0x1010106, 0x101014f, 0x1010273};
        // Its single ID is the one selected by SellDiscountTextView_strikeThrough 0.
        SellDiscountTextView = new int[]{0x7f0100a8};
    }
}
