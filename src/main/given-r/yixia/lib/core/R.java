package yixia.lib.core;

public final class R {
    public static final class string {
        public static final int app_name = 2131230755;
        public static final int permission_tip_message = 2131231523;
        public static final int permission_to_setting = 2131231524;
        public static final int status_bar_notification_info_overflow = 2131230720;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131689472;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131427328;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131361792;
        public static final int notification_icon_bg_color = 2131361999;
        public static final int ripple_material_light = 2131362037;
        public static final int secondary_text_default_material_light = 2131362041;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131296327;
        public static final int compat_button_inset_vertical_material = 2131296328;
        public static final int compat_button_padding_horizontal_material = 2131296329;
        public static final int compat_button_padding_vertical_material = 2131296330;
        public static final int compat_control_corner_material = 2131296331;
        public static final int fastscroll_default_thickness = 2131296340;
        public static final int fastscroll_margin = 2131296341;
        public static final int fastscroll_minimum_range = 2131296342;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296365;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296366;
        public static final int item_touch_helper_swipe_escape_velocity = 2131296367;
        public static final int notification_action_icon_size = 2131296555;
        public static final int notification_action_text_size = 2131296556;
        public static final int notification_big_circle_margin = 2131296557;
        public static final int notification_content_margin_start = 2131296283;
        public static final int notification_large_icon_height = 2131296558;
        public static final int notification_large_icon_width = 2131296559;
        public static final int notification_main_column_padding_top = 2131296284;
        public static final int notification_media_narrow_margin = 2131296285;
        public static final int notification_right_icon_size = 2131296560;
        public static final int notification_right_side_padding_top = 2131296281;
        public static final int notification_small_icon_background_padding = 2131296561;
        public static final int notification_small_icon_size_as_large = 2131296562;
        public static final int notification_subtext_size = 2131296563;
        public static final int notification_top_pad = 2131296564;
        public static final int notification_top_pad_large_text = 2131296565;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130838030;
        public static final int notification_bg = 2130838031;
        public static final int notification_bg_low = 2130838032;
        public static final int notification_bg_low_normal = 2130838033;
        public static final int notification_bg_low_pressed = 2130838034;
        public static final int notification_bg_normal = 2130838035;
        public static final int notification_bg_normal_pressed = 2130838036;
        public static final int notification_icon_background = 2130838037;
        public static final int notification_template_icon_bg = 2130838201;
        public static final int notification_template_icon_low_bg = 2130838202;
        public static final int notification_tile_bg = 2130838038;
        public static final int notify_panel_notification_icon_bg = 2130838039;
    }

    public static final class id {
        public static final int action_container = 2131625671;
        public static final int action_divider = 2131625682;
        public static final int action_image = 2131625672;
        public static final int action_text = 2131625673;
        public static final int actions = 2131625683;
        public static final int async = 2131624029;
        public static final int blocking = 2131624030;
        public static final int bottom = 2131623960;
        public static final int chronometer = 2131625681;
        public static final int end = 2131623961;
        public static final int forever = 2131624031;
        public static final int icon = 2131624865;
        public static final int icon_group = 2131625684;
        public static final int info = 2131625677;
        public static final int italic = 2131624032;
        public static final int item_touch_helper_previous_elevation = 2131623945;
        public static final int left = 2131623962;
        public static final int line1 = 2131623946;
        public static final int line3 = 2131623947;
        public static final int none = 2131623978;
        public static final int normal = 2131623990;
        public static final int notification_background = 2131625679;
        public static final int notification_main_column = 2131625675;
        public static final int notification_main_column_container = 2131625674;
        public static final int right = 2131623963;
        public static final int right_icon = 2131625678;
        public static final int right_side = 2131625676;
        public static final int start = 2131623964;
        public static final int status_bar_latest_event_content = 2131624864;
        public static final int tag_transition_group = 2131623956;
        public static final int text = 2131623957;
        public static final int text2 = 2131623958;
        public static final int time = 2131625680;
        public static final int title = 2131623959;
        public static final int top = 2131623965;
    }

    public static final class layout {
        public static final int notification_action = 2130969011;
        public static final int notification_action_tombstone = 2130969012;
        public static final int notification_template_custom_big = 2130969013;
        public static final int notification_template_icon_group = 2130969014;
        public static final int notification_template_part_chronometer = 2130969015;
        public static final int notification_template_part_time = 2130969016;
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130771975;
        public static final int fastScrollEnabled = 2130772066;
        public static final int fastScrollHorizontalThumbDrawable = 2130772305;
        public static final int fastScrollHorizontalTrackDrawable = 2130772306;
        public static final int fastScrollVerticalThumbDrawable = 2130772303;
        public static final int fastScrollVerticalTrackDrawable = 2130772304;
        public static final int font = 2130772191;
        public static final int fontProviderAuthority = 2130772184;
        public static final int fontProviderCerts = 2130772187;
        public static final int fontProviderFetchStrategy = 2130772188;
        public static final int fontProviderFetchTimeout = 2130772189;
        public static final int fontProviderPackage = 2130772185;
        public static final int fontProviderQuery = 2130772186;
        public static final int fontStyle = 2130772190;
        public static final int fontWeight = 2130772192;
        public static final int keylines = 2130772141;
        public static final int layoutManager = 2130772299;
        public static final int layout_anchor = 2130772144;
        public static final int layout_anchorGravity = 2130772146;
        public static final int layout_behavior = 2130772143;
        public static final int layout_dodgeInsetEdges = 2130772148;
        public static final int layout_insetEdge = 2130772147;
        public static final int layout_keyline = 2130772145;
        public static final int reverseLayout = 2130772301;
        public static final int spanCount = 2130772300;
        public static final int stackFromEnd = 2130772302;
        public static final int statusBarBackground = 2130772142;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131492864;
        public static final int TextAppearance_Compat_Notification_Info = 2131492865;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131492901;
        public static final int TextAppearance_Compat_Notification_Time = 2131492866;
        public static final int TextAppearance_Compat_Notification_Title = 2131492867;
        public static final int Widget_Compat_NotificationActionContainer = 2131492868;
        public static final int Widget_Compat_NotificationActionText = 2131492869;
        public static final int Widget_Support_CoordinatorLayout = 2131492923;
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 2;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;
        public static final int CoordinatorLayout_Layout_layout_behavior = 1;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 3;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_layoutManager = 3;
        public static final int RecyclerView_reverseLayout = 5;
        public static final int RecyclerView_spanCount = 4;
        public static final int RecyclerView_stackFromEnd = 6;
        public static final int[] CoordinatorLayout = {2130772141, 2130772142};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130772143, 2130772144, 2130772145, 2130772146, 2130772147, 2130772148};
        public static final int[] FontFamily = {2130772184, 2130772185, 2130772186, 2130772187, 2130772188, 2130772189};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130772190, 2130772191, 2130772192};
        public static final int[] RecyclerView = {16842948, 16842993, 2130772066, 2130772299, 2130772300, 2130772301, 2130772302, 2130772303, 2130772304, 2130772305, 2130772306};
    }
}
