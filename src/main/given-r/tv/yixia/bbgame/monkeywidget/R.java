package tv.yixia.bbgame.monkeywidget;

public final class R {
    public static final class attr {
        public static final int coordinatorLayoutStyle = 0x7f010007;
        public static final int fastScrollEnabled = 0x7f010062;
        public static final int fastScrollHorizontalThumbDrawable = 0x7f010151;
        public static final int fastScrollHorizontalTrackDrawable = 0x7f010152;
        public static final int fastScrollVerticalThumbDrawable = 0x7f01014f;
        public static final int fastScrollVerticalTrackDrawable = 0x7f010150;
        public static final int font = 0x7f0100df;
        public static final int fontStyle = 0x7f0100de;
        public static final int fontWeight = 0x7f0100e0;
        public static final int keylines = 0x7f0100ad;
        public static final int layoutManager = 0x7f01014b;
        public static final int layout_anchor = 0x7f0100b0;
        public static final int layout_anchorGravity = 0x7f0100b2;
        public static final int layout_behavior = 0x7f0100af;
        public static final int layout_dodgeInsetEdges = 0x7f0100b4;
        public static final int layout_insetEdge = 0x7f0100b3;
        public static final int layout_keyline = 0x7f0100b1;
        public static final int reverseLayout = 0x7f01014d;
        public static final int spanCount = 0x7f01014c;
        public static final int stackFromEnd = 0x7f01014e;
        public static final int statusBarBackground = 0x7f0100ae;
        public static final int fontProviderCerts = 0x7f0100db;
        public static final int fontProviderFetchStrategy = 0x7f0100dc;
        public static final int fontProviderFetchTimeout = 0x7f0100dd;
        public static final int fontProviderAuthority = 0x7f0100d8;
        public static final int fontProviderPackage = 0x7f0100d9;
        public static final int fontProviderQuery = 0x7f0100da;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f0b0000;
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f0a0000;
        public static final int notification_icon_bg_color = 0x7f0a00cf;
        public static final int ripple_material_light = 0x7f0a00f5;
        public static final int secondary_text_default_material_light = 0x7f0a00f9;
    }
    public static final class dimen {
        public static final int notification_action_icon_size = 0x7f09012b;
        public static final int notification_action_text_size = 0x7f09012c;
        public static final int notification_big_circle_margin = 0x7f09012d;
        public static final int notification_content_margin_start = 0x7f09001b;
        public static final int notification_large_icon_height = 0x7f09012e;
        public static final int notification_large_icon_width = 0x7f09012f;
        public static final int notification_main_column_padding_top = 0x7f09001c;
        public static final int notification_media_narrow_margin = 0x7f09001d;
        public static final int notification_right_icon_size = 0x7f090130;
        public static final int notification_right_side_padding_top = 0x7f090019;
        public static final int notification_small_icon_background_padding = 0x7f090131;
        public static final int notification_small_icon_size_as_large = 0x7f090132;
        public static final int notification_subtext_size = 0x7f090133;
        public static final int notification_top_pad = 0x7f090134;
        public static final int notification_top_pad_large_text = 0x7f090135;
        public static final int compat_button_inset_horizontal_material = 0x7f090047;
        public static final int compat_button_inset_vertical_material = 0x7f090048;
        public static final int compat_button_padding_horizontal_material = 0x7f090049;
        public static final int compat_button_padding_vertical_material = 0x7f09004a;
        public static final int compat_control_corner_material = 0x7f09004b;
        public static final int fastscroll_default_thickness = 0x7f090054;
        public static final int fastscroll_margin = 0x7f090055;
        public static final int fastscroll_minimum_range = 0x7f090056;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f09006d;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f09006e;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f09006f;
    }
    public static final class drawable {
        public static final int notification_bg = 0x7f02020f;
        public static final int notification_bg_low = 0x7f020210;
        public static final int notification_bg_low_normal = 0x7f020211;
        public static final int notification_bg_low_pressed = 0x7f020212;
        public static final int notification_bg_normal = 0x7f020213;
        public static final int notification_bg_normal_pressed = 0x7f020214;
        public static final int notification_icon_background = 0x7f020215;
        public static final int notification_action_background = 0x7f02020e;
        public static final int notification_template_icon_bg = 0x7f0202b9;
        public static final int notification_template_icon_low_bg = 0x7f0202ba;
        public static final int notification_tile_bg = 0x7f020216;
        public static final int notify_panel_notification_icon_bg = 0x7f020217;
        public static final int game_float_nav_item_bg_nor = 0x7f0200f4;

        public static final int game_float_nav_item_bg_sel = 0x7f0200f5;

        public static final int game_monkey_icon = 0x7f0200f6;
        public static final int game_monkey_nav_icon_close = 0x7f0200f7;

        public static final int game_monkey_nav_icon_fresh = 0x7f0200f8;

        public static final int game_monkey_nav_item_bg = 0x7f0200f9;
        public static final int game_monkey_nav_item_spacer = 0x7f0200fa;
    }
    public static final class id {
        public static final int action_divider = 0x7f0e06d2;
        public static final int action_image = 0x7f0e06c8;
        public static final int action_text = 0x7f0e06c9;
        public static final int action_container = 0x7f0e06c7;
        public static final int actions = 0x7f0e06d3;
        public static final int chronometer = 0x7f0e06d1;
        public static final int icon = 0x7f0e03a1;
        public static final int icon_group = 0x7f0e06d4;
        public static final int info = 0x7f0e06cd;
        public static final int line1 = 0x7f0e000a;
        public static final int line3 = 0x7f0e000b;
        public static final int notification_background = 0x7f0e06cf;
        public static final int notification_main_column = 0x7f0e06cb;
        public static final int notification_main_column_container = 0x7f0e06ca;
        public static final int right_icon = 0x7f0e06ce;
        public static final int right_side = 0x7f0e06cc;
        public static final int time = 0x7f0e06d0;
        public static final int text = 0x7f0e0015;
        public static final int text2 = 0x7f0e0016;
        public static final int all = 0x7f0e004a;
        public static final int async = 0x7f0e005d;
        public static final int blocking = 0x7f0e005e;
        public static final int forever = 0x7f0e005f;
        public static final int item_touch_helper_previous_elevation = 0x7f0e0009;
        public static final int none = 0x7f0e002a;
        public static final int normal = 0x7f0e0036;
        public static final int tag_transition_group = 0x7f0e0014;
        public static final int title = 0x7f0e0017;
        public static final int italic = 0x7f0e0060;
        public static final int bottom = 0x7f0e0018;
        public static final int end = 0x7f0e0019;
        public static final int left = 0x7f0e001a;
        public static final int right = 0x7f0e001b;
        public static final int start = 0x7f0e001c;
        public static final int top = 0x7f0e001d;
        public static final int center = 0x7f0e0042;
        public static final int center_horizontal = 0x7f0e0043;
        public static final int center_vertical = 0x7f0e0044;
        public static final int clip_horizontal = 0x7f0e0045;
        public static final int clip_vertical = 0x7f0e0046;
        public static final int fill = 0x7f0e0047;
        public static final int fill_horizontal = 0x7f0e0048;
        public static final int fill_vertical = 0x7f0e0049;

        public static final int game_monkey_contentview_ly= 0x7f0e0387;
        public static final int game_monkey_contentview_navbar = 0x7f0e0388;
        public static final int game_monkey_contentview_webview = 0x7f0e0389;
        public static final int game_monkey_nav_item_icon = 0x7f0e038a;
        public static final int game_monkey_nav_item_name = 0x7f0e038b;
        public static final int game_monkey_icon = 0x7f0e0386;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f080000;
        public static final int app_name = 0x7f080023;

        public static final int string_game_monkey_nav_item_close = 0x7f080396;
        public static final int string_game_monkey_nav_item_fresh = 0x7f080397;
    }
    public static final class layout {
        public static final int notification_action = 0x7f0401b3;
        public static final int notification_action_tombstone = 0x7f0401b4;
        public static final int notification_template_custom_big = 0x7f0401b5;
        public static final int notification_template_icon_group = 0x7f0401b6;
        public static final int notification_template_part_chronometer = 0x7f0401b7;
        public static final int notification_template_part_time = 0x7f0401b8;

        public static final int game_monkey_layout = 0x7f0400dc;
        public static final int game_monkey_nav_item = 0x7f0400dd;

    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0f0000;
    }
    public static final class anim{
        public static final int slide_from_left = 0x7f05001b;
        public static final int slide_from_right = 0x7f05001c;
        public static final int slide_to_left = 0x7f050021;
        public static final int slide_to_right = 0x7f050022;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0c0000;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0c0001;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0c0025;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0c0002;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0c0003;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0c0004;
        public static final int Widget_Compat_NotificationActionText = 0x7f0c0005;
        public static final int Widget_Support_CoordinatorLayout = 0x7f0c003b;
    }
    public static final class styleable {
        public static final int[] CoordinatorLayout = {
                0x7f0100ad, 0x7f0100ae
        };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int[] CoordinatorLayout_Layout = {
                0x010100b3, 0x7f0100af, 0x7f0100b0, 0x7f0100b1,
                0x7f0100b2, 0x7f0100b3, 0x7f0100b4
        };
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;
        public static final int CoordinatorLayout_Layout_layout_anchor = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 1;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;
        public static final int CoordinatorLayout_Layout_layout_keyline = 3;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x7f0100de,
                0x7f0100df, 0x7f0100e0
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamily = {
                0x7f0100d8, 0x7f0100d9, 0x7f0100da, 0x7f0100db,
                0x7f0100dc, 0x7f0100dd
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] RecyclerView = {
                0x010100c4, 0x010100f1, 0x7f010062, 0x7f01014b,
                0x7f01014c, 0x7f01014d, 0x7f01014e, 0x7f01014f,
                0x7f010150, 0x7f010151, 0x7f010152
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_layoutManager = 3;
        public static final int RecyclerView_reverseLayout = 5;
        public static final int RecyclerView_spanCount = 4;
        public static final int RecyclerView_stackFromEnd = 6;
    };

}
