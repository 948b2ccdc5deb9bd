package com.danikula.videocache;

public final class R {

    public static final class xml {

        public static final int authenticator = 0x7f060000;

        public static final int sync_adapter = 0x7f060003;
    }

    public static final class styleable {

        public static final int AbsListView_cacheColorHint = 6;

        public static final int AbsListView_choiceMode = 9;

        public static final int AbsListView_drawSelectorOnTop = 1;

        public static final int AbsListView_fastScrollAlwaysVisible = 10;

        public static final int AbsListView_fastScrollEnabled = 7;

        public static final int AbsListView_listSelector = 0;

        public static final int AbsListView_scrollingCache = 3;

        public static final int AbsListView_smoothScrollbar = 8;

        public static final int AbsListView_stackFromBottom = 2;

        public static final int AbsListView_textFilterEnabled = 4;

        public static final int AbsListView_transcriptMode = 5;

        public static final int BBRecyclerView_enable_load_more = 1;

        public static final int BBRecyclerView_enable_pull_refresh = 0;

        public static final int BBRecyclerView_refresh_style = 2;

        public static final int BBScrollableLayout_commonNavHeight = 2;

        public static final int BBScrollableLayout_enable = 0;

        public static final int BBScrollableLayout_fixTopNav = 1;

        public static final int BSwipeBackLayout_sbl_drag_edge = 0;

        public static final int BadgeViewUtil_badge_color = 4;

        public static final int BadgeViewUtil_badge_count = 2;

        public static final int BadgeViewUtil_badge_none_show = 3;

        public static final int BadgeViewUtil_badge_padding_right = 1;

        public static final int BadgeViewUtil_badge_padding_top = 0;

        public static final int CircleImageView_border_color = 1;

        public static final int CircleImageView_border_overlay = 2;

        public static final int CircleImageView_border_width = 0;

        public static final int CircleImageView_civ_border_color = 5;

        public static final int CircleImageView_civ_border_overlay = 6;

        public static final int CircleImageView_civ_border_width = 4;

        public static final int CircleImageView_civ_fill_color = 7;

        public static final int CircleImageView_showShadow = 3;

        public static final int CircularProgressButton_cpb_colorIndicator = 12;

        public static final int CircularProgressButton_cpb_colorIndicatorBackground = 13;

        public static final int CircularProgressButton_cpb_colorProgress = 11;

        public static final int CircularProgressButton_cpb_cornerRadius = 16;

        public static final int CircularProgressButton_cpb_drawablePadding = 18;

        public static final int CircularProgressButton_cpb_iconComplete = 15;

        public static final int CircularProgressButton_cpb_iconError = 14;

        public static final int CircularProgressButton_cpb_paddingProgress = 17;

        public static final int CircularProgressButton_cpb_progressDimen = 19;

        public static final int CircularProgressButton_cpb_progressWidth = 20;

        public static final int CircularProgressButton_cpb_selectorComplete = 5;

        public static final int CircularProgressButton_cpb_selectorError = 6;

        public static final int CircularProgressButton_cpb_selectorIdle = 4;

        public static final int CircularProgressButton_cpb_strokeColorComplete = 2;

        public static final int CircularProgressButton_cpb_strokeColorError = 3;

        public static final int CircularProgressButton_cpb_strokeColorIdle = 1;

        public static final int CircularProgressButton_cpb_strokeWidth = 0;

        public static final int CircularProgressButton_cpb_textComplete = 7;

        public static final int CircularProgressButton_cpb_textError = 9;

        public static final int CircularProgressButton_cpb_textIdle = 8;

        public static final int CircularProgressButton_cpb_textProgress = 10;

        public static final int ConnectingRipple_enable_color_transition = 3;

        public static final int ConnectingRipple_enable_random_color = 5;

        public static final int ConnectingRipple_enable_random_position = 4;

        public static final int ConnectingRipple_enable_single_ripple = 1;

        public static final int ConnectingRipple_enable_stroke_style = 6;

        public static final int ConnectingRipple_ripple_color = 0;

        public static final int ConnectingRipple_ripple_count = 11;

        public static final int ConnectingRipple_ripple_duration = 2;

        public static final int ConnectingRipple_ripple_from_color = 7;

        public static final int ConnectingRipple_ripple_maximum_radius = 10;

        public static final int ConnectingRipple_ripple_stroke_width = 9;

        public static final int ConnectingRipple_ripple_to_color = 8;

        public static final int CoordinatorLayout_keylines = 0;

        public static final int CoordinatorLayout_statusBarBackground = 1;

        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

        public static final int CoordinatorLayout_Layout_layout_anchor = 2;

        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;

        public static final int CoordinatorLayout_Layout_layout_behavior = 1;

        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;

        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

        public static final int CoordinatorLayout_Layout_layout_keyline = 3;

        public static final int ErrorTipEdittext_hintContent = 0;

        public static final int ErrorTipEdittext_inputType = 1;

        public static final int ErrorTipEdittext_maxLength = 3;

        public static final int ErrorTipEdittext_showBottomLine = 2;

        public static final int ErrorTipEdittext_showPasswordTransform = 5;

        public static final int ErrorTipEdittext_textSize = 4;

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 3;

        public static final int FontFamily_fontProviderFetchStrategy = 4;

        public static final int FontFamily_fontProviderFetchTimeout = 5;

        public static final int FontFamily_fontProviderPackage = 1;

        public static final int FontFamily_fontProviderQuery = 2;

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_font = 4;

        public static final int FontFamilyFont_fontStyle = 3;

        public static final int FontFamilyFont_fontWeight = 5;

        public static final int KgTipView_isFocusAtButton = 0;

        public static final int ListView_dividerHeight = 0;

        public static final int ListView_footerDividersEnabled = 2;

        public static final int ListView_headerDividersEnabled = 1;

        public static final int ListView_overScrollFooter = 4;

        public static final int ListView_overScrollHeader = 3;

        public static final int NumberProgress_currentProgress = 6;

        public static final int NumberProgress_maxProgress = 7;

        public static final int NumberProgress_progressColor = 9;

        public static final int NumberProgress_progressWidth = 10;

        public static final int NumberProgress_progress_textColor = 1;

        public static final int NumberProgress_progress_textSize = 0;

        public static final int NumberProgress_reachedColor = 3;

        public static final int NumberProgress_reachedHeight = 2;

        public static final int NumberProgress_unProgressColor = 8;

        public static final int NumberProgress_unReachedColor = 5;

        public static final int NumberProgress_unReachedHeight = 4;

        public static final int PagerSlidingTabStrip_pstsDividerColor = 3;

        public static final int PagerSlidingTabStrip_pstsDividerPadding = 6;

        public static final int PagerSlidingTabStrip_pstsDividerPaddingTopBottom = 20;

        public static final int PagerSlidingTabStrip_pstsEndPadding = 13;

        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 1;

        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 4;

        public static final int PagerSlidingTabStrip_pstsScaleZoomMax = 18;

        public static final int PagerSlidingTabStrip_pstsScrollOffset = 8;

        public static final int PagerSlidingTabStrip_pstsScrollToCenter = 12;

        public static final int PagerSlidingTabStrip_pstsShouldExpand = 10;

        public static final int PagerSlidingTabStrip_pstsSmoothScrollWhenClickTab = 19;

        public static final int PagerSlidingTabStrip_pstsTabBackground = 9;

        public static final int PagerSlidingTabStrip_pstsTabDividerPadding = 15;

        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;

        public static final int PagerSlidingTabStrip_pstsTabUnderlineBottomPadding = 16;

        public static final int PagerSlidingTabStrip_pstsTabWidth = 14;

        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 11;

        public static final int PagerSlidingTabStrip_pstsTextColor = 0;

        public static final int PagerSlidingTabStrip_pstsTextSelectedColor = 17;

        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 2;

        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 5;

        public static final int PhotoView_assetName = 1;

        public static final int PhotoView_panEnabled = 2;

        public static final int PhotoView_quickScaleEnabled = 4;

        public static final int PhotoView_src = 0;

        public static final int PhotoView_tileBackgroundColor = 5;

        public static final int PhotoView_zoomEnabled = 3;

        public static final int PinterestLikeAdapterView_plaColumnNumber = 0;

        public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;

        public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;

        public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;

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

        public static final int PullToRefresh_ptrTipType = 19;

        public static final int RectFrameLayout_rectRate = 0;

        public static final int RectGridView_gridPadding = 1;

        public static final int RectGridView_gridRate = 2;

        public static final int RectGridView_gridRaw = 0;

        public static final int[] RecyclerView = new int[]{
                android.R.attr.orientation,
                android.R.attr.descendantFocusability,
                0x7f010062,
                0x7f01014b,
                0x7f01014c,
                0x7f01014d,
                0x7f01014e,
                0x7f01014f,
                0x7f010150,
                0x7f010151,
                0x7f010152
        };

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

        public static final int RoundViewLayout_bottomLeftRadius = 9;

        public static final int RoundViewLayout_bottomRightRadius = 10;

        public static final int RoundViewLayout_radius = 6;

        public static final int RoundViewLayout_round_view_bottomLeftRadius = 4;

        public static final int RoundViewLayout_round_view_bottomRightRadius = 5;

        public static final int RoundViewLayout_round_view_radius = 1;

        public static final int RoundViewLayout_round_view_topLeftRadius = 2;

        public static final int RoundViewLayout_round_view_topRightRadius = 3;

        public static final int RoundViewLayout_topLeftRadius = 7;

        public static final int RoundViewLayout_topRightRadius = 8;

        public static final int RoundViewLayout_view_draw_paint_color = 0;

        public static final int ShadowLayout_sl_cornerRadius = 0;

        public static final int ShadowLayout_sl_dx = 3;

        public static final int ShadowLayout_sl_dy = 4;

        public static final int ShadowLayout_sl_shadowColor = 2;

        public static final int ShadowLayout_sl_shadowRadius = 1;

        public static final int ShimmerFrameLayout_angle = 26;

        public static final int ShimmerFrameLayout_auto_start = 20;

        public static final int ShimmerFrameLayout_base_alpha = 21;

        public static final int ShimmerFrameLayout_dropoff = 27;

        public static final int ShimmerFrameLayout_duration = 22;

        public static final int ShimmerFrameLayout_fixed_height = 29;

        public static final int ShimmerFrameLayout_fixed_width = 28;

        public static final int ShimmerFrameLayout_intensity = 30;

        public static final int ShimmerFrameLayout_relative_height = 32;

        public static final int ShimmerFrameLayout_relative_width = 31;

        public static final int ShimmerFrameLayout_repeat_count = 23;

        public static final int ShimmerFrameLayout_repeat_delay = 24;

        public static final int ShimmerFrameLayout_repeat_mode = 25;

        public static final int ShimmerFrameLayout_shape = 33;

        public static final int ShimmerFrameLayout_shimmer_auto_start = 6;

        public static final int ShimmerFrameLayout_shimmer_base_alpha = 4;

        public static final int ShimmerFrameLayout_shimmer_base_color = 2;

        public static final int ShimmerFrameLayout_shimmer_clip_to_children = 0;

        public static final int ShimmerFrameLayout_shimmer_colored = 1;

        public static final int ShimmerFrameLayout_shimmer_direction = 11;

        public static final int ShimmerFrameLayout_shimmer_dropoff = 12;

        public static final int ShimmerFrameLayout_shimmer_duration = 7;

        public static final int ShimmerFrameLayout_shimmer_fixed_height = 14;

        public static final int ShimmerFrameLayout_shimmer_fixed_width = 13;

        public static final int ShimmerFrameLayout_shimmer_height_ratio = 17;

        public static final int ShimmerFrameLayout_shimmer_highlight_alpha = 5;

        public static final int ShimmerFrameLayout_shimmer_highlight_color = 3;

        public static final int ShimmerFrameLayout_shimmer_intensity = 15;

        public static final int ShimmerFrameLayout_shimmer_repeat_count = 8;

        public static final int ShimmerFrameLayout_shimmer_repeat_delay = 9;

        public static final int ShimmerFrameLayout_shimmer_repeat_mode = 10;

        public static final int ShimmerFrameLayout_shimmer_shape = 18;

        public static final int ShimmerFrameLayout_shimmer_tilt = 19;

        public static final int ShimmerFrameLayout_shimmer_width_ratio = 16;

        public static final int ShimmerFrameLayout_tilt = 34;

        public static final int SquareImageView_hasborder = 1;

        public static final int SquareImageView_ratio = 0;

        public static final int SwitchButton_kswAnimationDuration = 15;

        public static final int SwitchButton_kswBackColor = 12;

        public static final int SwitchButton_kswBackDrawable = 11;

        public static final int SwitchButton_kswBackRadius = 10;

        public static final int SwitchButton_kswFadeBack = 13;

        public static final int SwitchButton_kswTextAdjust = 22;

        public static final int SwitchButton_kswTextExtra = 21;

        public static final int SwitchButton_kswTextOff = 19;

        public static final int SwitchButton_kswTextOn = 18;

        public static final int SwitchButton_kswTextSize = 17;

        public static final int SwitchButton_kswTextThumbInset = 20;

        public static final int SwitchButton_kswThumbColor = 1;

        public static final int SwitchButton_kswThumbDrawable = 0;

        public static final int SwitchButton_kswThumbHeight = 8;

        public static final int SwitchButton_kswThumbMargin = 2;

        public static final int SwitchButton_kswThumbMarginBottom = 4;

        public static final int SwitchButton_kswThumbMarginLeft = 5;

        public static final int SwitchButton_kswThumbMarginRight = 6;

        public static final int SwitchButton_kswThumbMarginTop = 3;

        public static final int SwitchButton_kswThumbRadius = 9;

        public static final int SwitchButton_kswThumbRangeRatio = 14;

        public static final int SwitchButton_kswThumbWidth = 7;

        public static final int SwitchButton_kswTintColor = 16;

        public static final int View_paddingEnd = 10;

        public static final int View_paddingStart = 9;

        public static final int ViewGroup_addStatesFromChildren = 7;

        public static final int ViewGroup_alwaysDrawnWithCache = 6;

        public static final int ViewGroup_animateLayoutChanges = 0;

        public static final int ViewGroup_animationCache = 4;

        public static final int ViewGroup_clipChildren = 1;

        public static final int ViewGroup_clipToPadding = 2;

        public static final int ViewGroup_descendantFocusability = 8;

        public static final int ViewGroup_layoutAnimation = 3;

        public static final int ViewGroup_persistentDrawingCache = 5;

        public static final int ViewGroup_splitMotionEvents = 9;

        public static final int View_accessibilityFocusable = 66;

        public static final int View_alpha = 50;

        public static final int View_clickable = 36;

        public static final int View_contentDescription = 47;

        public static final int View_drawingCacheQuality = 40;

        public static final int View_duplicateParentState = 42;

        public static final int View_fadeScrollbars = 18;

        public static final int View_fadingEdge = 28;

        public static final int View_fadingEdgeLength = 30;

        public static final int View_filterTouchesWhenObscured = 39;

        public static final int View_fitsSystemWindows = 14;

        public static final int View_focusable = 11;

        public static final int View_focusableInTouchMode = 12;

        public static final int View_hapticFeedbackEnabled = 46;

        public static final int View_id = 0;

        public static final int View_importantForAccessibility = 65;

        public static final int View_isScrollContainer = 17;

        public static final int View_keepScreenOn = 41;

        public static final int View_layerType = 61;

        public static final int View_layoutDirection = 62;

        public static final int View_longClickable = 37;

        public static final int View_minHeight = 43;

        public static final int View_minWidth = 44;

        public static final int View_nextFocusDown = 34;

        public static final int View_nextFocusForward = 35;

        public static final int View_nextFocusLeft = 31;

        public static final int View_nextFocusRight = 32;

        public static final int View_nextFocusUp = 33;

        public static final int View_onClick = 48;

        public static final int View_overScrollMode = 49;

        public static final int View_padding = 4;

        public static final int View_paddingBottom = 8;

        public static final int View_paddingLeft = 5;

        public static final int View_paddingRight = 7;

        public static final int View_paddingTop = 6;

        public static final int View_requiresFadingEdge = 29;

        public static final int View_rotation = 55;

        public static final int View_rotationX = 56;

        public static final int View_rotationY = 57;

        public static final int View_saveEnabled = 38;

        public static final int View_scaleX = 58;

        public static final int View_scaleY = 59;

        public static final int View_scrollX = 2;

        public static final int View_scrollY = 3;

        public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;

        public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;

        public static final int View_scrollbarDefaultDelayBeforeFade = 20;

        public static final int View_scrollbarFadeDuration = 19;

        public static final int View_scrollbarSize = 21;

        public static final int View_scrollbarStyle = 16;

        public static final int View_scrollbarThumbHorizontal = 22;

        public static final int View_scrollbarThumbVertical = 23;

        public static final int View_scrollbarTrackHorizontal = 24;

        public static final int View_scrollbarTrackVertical = 25;

        public static final int View_scrollbars = 15;

        public static final int View_soundEffectsEnabled = 45;

        public static final int View_tag = 1;

        public static final int View_textAlignment = 64;

        public static final int View_textDirection = 63;

        public static final int View_transformPivotX = 53;

        public static final int View_transformPivotY = 54;

        public static final int View_translationX = 51;

        public static final int View_translationY = 52;

        public static final int View_verticalScrollbarPosition = 60;

        public static final int View_visibility = 13;

        public static final int labels_view_labelBackground = 13;

        public static final int labels_view_labelTextColor = 3;

        public static final int labels_view_labelTextDrawableLeft = 4;

        public static final int labels_view_labelTextDrawablePadding = 5;

        public static final int labels_view_labelTextPaddingBottom = 10;

        public static final int labels_view_labelTextPaddingLeft = 7;

        public static final int labels_view_labelTextPaddingRight = 9;

        public static final int labels_view_labelTextPaddingTop = 8;

        public static final int labels_view_labelTextSize = 6;

        public static final int labels_view_lineMargin = 11;

        public static final int labels_view_maxLines = 0;

        public static final int labels_view_maxSelect = 2;

        public static final int labels_view_selectType = 1;

        public static final int labels_view_wordMargin = 12;

        public static final int sparkbutton_sparkbutton_activeImage = 1;

        public static final int sparkbutton_sparkbutton_animationSpeed = 6;

        public static final int sparkbutton_sparkbutton_iconSize = 0;

        public static final int sparkbutton_sparkbutton_inActiveImage = 2;

        public static final int sparkbutton_sparkbutton_isPlayAnimation = 7;

        public static final int sparkbutton_sparkbutton_pressOnTouch = 5;

        public static final int sparkbutton_sparkbutton_primaryColor = 3;

        public static final int sparkbutton_sparkbutton_secondaryColor = 4;

        public static final int[] AbsListView = new int[]{
                0x7f01005b,
                0x7f01005c,
                0x7f01005d,
                0x7f01005e,
                0x7f01005f,
                0x7f010060,
                0x7f010061,
                0x7f010062,
                0x7f010063,
                0x7f010064,
                0x7f010065
        };

        public static final int[] BBRecyclerView = new int[]{
                0x7f010066,
                0x7f010067,
                0x7f010068
        };

        public static final int[] BBScrollableLayout = new int[]{
                0x7f01000b,
                0x7f010069,
                0x7f01006a
        };

        public static final int[] BSwipeBackLayout = new int[]{
                0x7f01006b
        };

        public static final int[] BadgeViewUtil = new int[]{
                0x7f01006c,
                0x7f01006d,
                0x7f01006e,
                0x7f01006f,
                0x7f010070
        };

        public static final int[] CircleImageView = new int[]{
                0x7f01007b,
                0x7f01007c,
                0x7f01007d,
                0x7f01007e,
                0x7f01007f,
                0x7f010080,
                0x7f010081,
                0x7f010082
        };

        public static final int[] CircularProgressButton = new int[]{
                0x7f010086,
                0x7f010087,
                0x7f010088,
                0x7f010089,
                0x7f01008a,
                0x7f01008b,
                0x7f01008c,
                0x7f01008d,
                0x7f01008e,
                0x7f01008f,
                0x7f010090,
                0x7f010091,
                0x7f010092,
                0x7f010093,
                0x7f010094,
                0x7f010095,
                0x7f010096,
                0x7f010097,
                0x7f010098,
                0x7f010099,
                0x7f01009a
        };

        public static final int[] ConnectingRipple = new int[]{
                0x7f0100a1,
                0x7f0100a2,
                0x7f0100a3,
                0x7f0100a4,
                0x7f0100a5,
                0x7f0100a6,
                0x7f0100a7,
                0x7f0100a8,
                0x7f0100a9,
                0x7f0100aa,
                0x7f0100ab,
                0x7f0100ac
        };

        public static final int[] CoordinatorLayout = new int[]{
                0x7f0100ad,
                0x7f0100ae
        };

        public static final int[] CoordinatorLayout_Layout = new int[]{
                android.R.attr.layout_gravity,
                0x7f0100af,
                0x7f0100b0,
                0x7f0100b1,
                0x7f0100b2,
                0x7f0100b3,
                0x7f0100b4
        };

        public static final int[] ErrorTipEdittext = new int[]{
                0x7f0100b9,
                0x7f0100ba,
                0x7f0100bb,
                0x7f0100bc,
                0x7f0100bd,
                0x7f0100be
        };

        public static final int[] FontFamily = new int[]{
                0x7f0100d8,
                0x7f0100d9,
                0x7f0100da,
                0x7f0100db,
                0x7f0100dc,
                0x7f0100dd
        };

        public static final int[] FontFamilyFont = new int[]{
                android.R.attr.font,
                android.R.attr.fontWeight,
                android.R.attr.fontStyle,
                0x7f0100de,
                0x7f0100df,
                0x7f0100e0
        };

        public static final int[] KgTipView = new int[]{
                0x7f0100e2
        };

        public static final int[] ListView = new int[]{
                0x7f0100e3,
                0x7f0100e4,
                0x7f0100e5,
                0x7f0100e6,
                0x7f0100e7
        };

        public static final int[] NumberProgress = new int[]{
                0x7f0100fa,
                0x7f0100fb,
                0x7f0100fc,
                0x7f0100fd,
                0x7f0100fe,
                0x7f0100ff,
                0x7f010100,
                0x7f010101,
                0x7f010102,
                0x7f010103,
                0x7f010104
        };

        public static final int[] PagerSlidingTabStrip = new int[]{
                0x7f01010b,
                0x7f01010c,
                0x7f01010d,
                0x7f01010e,
                0x7f01010f,
                0x7f010110,
                0x7f010111,
                0x7f010112,
                0x7f010113,
                0x7f010114,
                0x7f010115,
                0x7f010116,
                0x7f010117,
                0x7f010118,
                0x7f010119,
                0x7f01011a,
                0x7f01011b,
                0x7f01011c,
                0x7f01011d,
                0x7f01011e,
                0x7f01011f
        };

        public static final int[] PhotoView = new int[]{
                0x7f010120,
                0x7f010121,
                0x7f010122,
                0x7f010123,
                0x7f010124,
                0x7f010125
        };

        public static final int[] PinterestLikeAdapterView = new int[]{
                0x7f010126,
                0x7f010127,
                0x7f010128,
                0x7f010129
        };

        public static final int[] PullToRefresh = new int[]{
                0x7f010133,
                0x7f010134,
                0x7f010135,
                0x7f010136,
                0x7f010137,
                0x7f010138,
                0x7f010139,
                0x7f01013a,
                0x7f01013b,
                0x7f01013c,
                0x7f01013d,
                0x7f01013e,
                0x7f01013f,
                0x7f010140,
                0x7f010141,
                0x7f010142,
                0x7f010143,
                0x7f010144,
                0x7f010145,
                0x7f010146
        };

        public static final int[] RectFrameLayout = new int[]{
                0x7f010147
        };

        public static final int[] RectGridView = new int[]{
                0x7f010148,
                0x7f010149,
                0x7f01014a
        };

        public static final int[] RoundViewLayout = new int[]{
                0x7f010159,
                0x7f01015a,
                0x7f01015b,
                0x7f01015c,
                0x7f01015d,
                0x7f01015e,
                0x7f01015f,
                0x7f010160,
                0x7f010161,
                0x7f010162,
                0x7f010163
        };

        public static final int[] ShadowLayout = new int[]{
                0x7f010175,
                0x7f010176,
                0x7f010177,
                0x7f010178,
                0x7f010179
        };

        public static final int[] ShimmerFrameLayout = new int[]{
                0x7f01017a,
                0x7f01017b,
                0x7f01017c,
                0x7f01017d,
                0x7f01017e,
                0x7f01017f,
                0x7f010180,
                0x7f010181,
                0x7f010182,
                0x7f010183,
                0x7f010184,
                0x7f010185,
                0x7f010186,
                0x7f010187,
                0x7f010188,
                0x7f010189,
                0x7f01018a,
                0x7f01018b,
                0x7f01018c,
                0x7f01018d,
                0x7f01018e,
                0x7f01018f,
                0x7f010190,
                0x7f010191,
                0x7f010192,
                0x7f010193,
                0x7f010194,
                0x7f010195,
                0x7f010196,
                0x7f010197,
                0x7f010198,
                0x7f010199,
                0x7f01019a,
                0x7f01019b,
                0x7f01019c
        };

        public static final int[] SquareImageView = new int[]{
                0x7f01019d,
                0x7f01019e
        };

        public static final int[] SwitchButton = new int[]{
                0x7f01019f,
                0x7f0101a0,
                0x7f0101a1,
                0x7f0101a2,
                0x7f0101a3,
                0x7f0101a4,
                0x7f0101a5,
                0x7f0101a6,
                0x7f0101a7,
                0x7f0101a8,
                0x7f0101a9,
                0x7f0101aa,
                0x7f0101ab,
                0x7f0101ac,
                0x7f0101ad,
                0x7f0101ae,
                0x7f0101af,
                0x7f0101b0,
                0x7f0101b1,
                0x7f0101b2,
                0x7f0101b3,
                0x7f0101b4,
                0x7f0101b5
        };

        public static final int[] View = new int[]{
                0x7f0101c1,
                0x7f0101c2,
                0x7f0101c3,
                0x7f0101c4,
                0x7f0101c5,
                0x7f0101c6,
                0x7f0101c7,
                0x7f0101c8,
                0x7f0101c9,
                0x7f0101ca,
                0x7f0101cb,
                0x7f0101cc,
                0x7f0101cd,
                0x7f0101ce,
                0x7f0101cf,
                0x7f0101d0,
                0x7f0101d1,
                0x7f0101d2,
                0x7f0101d3,
                0x7f0101d4,
                0x7f0101d5,
                0x7f0101d6,
                0x7f0101d7,
                0x7f0101d8,
                0x7f0101d9,
                0x7f0101da,
                0x7f0101db,
                0x7f0101dc,
                0x7f0101dd,
                0x7f0101de,
                0x7f0101df,
                0x7f0101e0,
                0x7f0101e1,
                0x7f0101e2,
                0x7f0101e3,
                0x7f0101e4,
                0x7f0101e5,
                0x7f0101e6,
                0x7f0101e7,
                0x7f0101e8,
                0x7f0101e9,
                0x7f0101ea,
                0x7f0101eb,
                0x7f0101ec,
                0x7f0101ed,
                0x7f0101ee,
                0x7f0101ef,
                0x7f0101f0,
                0x7f0101f1,
                0x7f0101f2,
                0x7f0101f3,
                0x7f0101f4,
                0x7f0101f5,
                0x7f0101f6,
                0x7f0101f7,
                0x7f0101f8,
                0x7f0101f9,
                0x7f0101fa,
                0x7f0101fb,
                0x7f0101fc,
                0x7f0101fd,
                0x7f0101fe,
                0x7f0101ff,
                0x7f010200,
                0x7f010201,
                0x7f010202,
                0x7f010203
        };

        public static final int[] ViewGroup = new int[]{
                0x7f010204,
                0x7f010205,
                0x7f010206,
                0x7f010207,
                0x7f010208,
                0x7f010209,
                0x7f01020a,
                0x7f01020b,
                0x7f01020c,
                0x7f01020d
        };

        public static final int[] labels_view = new int[]{
                0x7f0100d7,
                0x7f010212,
                0x7f010213,
                0x7f010214,
                0x7f010215,
                0x7f010216,
                0x7f010217,
                0x7f010218,
                0x7f010219,
                0x7f01021a,
                0x7f01021b,
                0x7f01021c,
                0x7f01021d,
                0x7f01021e
        };

        public static final int[] sparkbutton = new int[]{
                0x7f01021f,
                0x7f010220,
                0x7f010221,
                0x7f010222,
                0x7f010223,
                0x7f010224,
                0x7f010225,
                0x7f010226
        };
    }

    public static final class style {

        public static final int DialogStyle_PushDialog = 0x7f0c0016;

        public static final int Dialog_Common = 0x7f0c0017;

        public static final int Dialog_FullScreen = 0x7f0c0018;

        public static final int Kg_Theme_Swipe_Back = 0x7f0c001e;

        public static final int SlideRightAnimation = 0x7f0c0023;

        public static final int SwitchButtonMD = 0x7f0c0024;

        public static final int TextAppearance_Compat_Notification = 0x7f0c0000;

        public static final int TextAppearance_Compat_Notification_Info = 0x7f0c0001;

        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0c0025;

        public static final int TextAppearance_Compat_Notification_Time = 0x7f0c0002;

        public static final int TextAppearance_Compat_Notification_Title = 0x7f0c0003;

        public static final int ThemeFriendsPlayer = 0x7f0c0036;

        public static final int Theme_DialogShare = 0x7f0c002b;

        public static final int Theme_DialogStyle = 0x7f0c002c;

        public static final int Theme_DialogStyle_NO_OnTouchOutside = 0x7f0c002d;

        public static final int Theme_Transparent = 0x7f0c0033;

        public static final int Theme_TransparentV2 = 0x7f0c0035;

        public static final int Theme_Transparent_DialogStyle = 0x7f0c0034;

        public static final int Widget_Compat_NotificationActionContainer = 0x7f0c0004;

        public static final int Widget_Compat_NotificationActionText = 0x7f0c0005;

        public static final int Widget_Support_CoordinatorLayout = 0x7f0c003b;

        public static final int commonPopwindowItemRobotoRegular32 = 0x7f0c003c;

        public static final int commonRobotoMedium28 = 0x7f0c003d;

        public static final int commonRobotoMedium32 = 0x7f0c003e;

        public static final int commonRobotoMedium40 = 0x7f0c003f;

        public static final int commonRobotoRegular20 = 0x7f0c0040;

        public static final int commonRobotoRegular24 = 0x7f0c0041;

        public static final int commonRobotoRegular26 = 0x7f0c0042;

        public static final int commonRobotoRegular28 = 0x7f0c0043;

        public static final int commonRobotoRegular32 = 0x7f0c0044;

        public static final int commonRobotoRegular40 = 0x7f0c0045;

        public static final int commonRobotoRegular48 = 0x7f0c0046;

        public static final int commonSettingListItemStyle = 0x7f0c0047;

        public static final int commonSettingMenuRobotoRegular32 = 0x7f0c0048;

        public static final int dialog_enter_exit_anim = 0x7f0c004c;

        public static final int first_line_text_style = 0x7f0c004d;

        public static final int loading_enter_exit_anim = 0x7f0c005c;

        public static final int window_bottom_vertical_enter_exit_anim = 0x7f0c006b;

        public static final int window_size_big_then_normal_anim = 0x7f0c006c;
    }

    public static final class string {

        public static final int VideoView_error_button = 0x7f080015;

        public static final int VideoView_error_text_invalid_progressive_playback = 0x7f080016;

        public static final int VideoView_error_text_unknown = 0x7f080017;

        public static final int account_auth_provide = 0x7f080018;

        public static final int account_auth_type = 0x7f080019;

        public static final int app_name = 0x7f080023;

        public static final int bb_list_empty = 0x7f080064;

        public static final int bb_list_footer_end = 0x7f080065;

        public static final int bb_list_footer_loading = 0x7f080066;

        public static final int bb_list_footer_network_error = 0x7f080067;

        public static final int bb_list_refresh = 0x7f080068;

        public static final int bb_list_refresh_complete = 0x7f080069;

        public static final int choice_all = 0x7f080080;

        public static final int choice_none = 0x7f080081;

        public static final int comment_photo_pick_overrun_tip = 0x7f08008d;

        public static final int comment_time_count = 0x7f080094;

        public static final int comment_time_wan = 0x7f080095;

        public static final int comment_wan = 0x7f080096;

        public static final int comment_yi = 0x7f080097;

        public static final int common_dialog_cancel = 0x7f080098;

        public static final int common_dialog_confirm = 0x7f080099;

        public static final int common_dialog_delete = 0x7f08009a;

        public static final int common_dialog_flush = 0x7f08009b;

        public static final int count_format = 0x7f0800a5;

        public static final int day_before = 0x7f0800b2;

        public static final int day_before1 = 0x7f0800b3;

        public static final int delete = 0x7f0800b4;

        public static final int delete_count = 0x7f0800b5;

        public static final int dialog_loading = 0x7f0800b7;

        public static final int dialog_title = 0x7f0800b8;

        public static final int edit_delete_tip = 0x7f0800d0;

        public static final int episode = 0x7f0800d3;

        public static final int fav_time_count = 0x7f0800d8;

        public static final int fav_time_wan = 0x7f0800d9;

        public static final int feedback_by_mini_program = 0x7f0800db;

        public static final int folder_video_count = 0x7f0800e3;

        public static final int hour_before = 0x7f0800f4;

        public static final int hour_before1 = 0x7f0800f5;

        public static final int just_now = 0x7f0800fa;

        public static final int kg_about_version_check_fail = 0x7f0800fc;

        public static final int kg_about_version_current = 0x7f0800fd;

        public static final int kg_about_version_newly = 0x7f0800fe;

        public static final int kg_add_follow = 0x7f080105;

        public static final int kg_cancle_follow = 0x7f08012c;

        public static final int kg_check_update_cancel = 0x7f080132;

        public static final int kg_check_update_ignore_this_version = 0x7f080133;

        public static final int kg_check_update_immediately = 0x7f080134;

        public static final int kg_check_update_ok = 0x7f080135;

        public static final int kg_common_network_error = 0x7f080141;

        public static final int kg_followers = 0x7f080182;

        public static final int kg_foolow_error_tips = 0x7f080183;

        public static final int kg_latest_version_code = 0x7f0801ab;

        public static final int kg_me = 0x7f0801b5;

        public static final int kg_need_upgrade_app_client_tip = 0x7f0801c9;

        public static final int kg_notification_open_from_flow = 0x7f0801d0;

        public static final int kg_notification_open_from_msg = 0x7f0801d1;

        public static final int kg_recommend_user_add_child_comment = 0x7f0801e4;

        public static final int kg_recommend_user_add_comment = 0x7f0801e5;

        public static final int kg_ta = 0x7f080228;

        public static final int kg_update = 0x7f08023c;

        public static final int kg_video_cut_download_fail = 0x7f0802d6;

        public static final int kg_video_cut_download_finish = 0x7f0802d7;

        public static final int kg_video_cut_download_ing = 0x7f0802d8;

        public static final int kg_video_cut_download_retry = 0x7f0802d9;

        public static final int kg_video_cut_download_save_tip = 0x7f0802da;

        public static final int kg_video_cut_download_wait = 0x7f0802db;

        public static final int kg_video_cut_share_open_pyq = 0x7f0802dc;

        public static final int kg_video_cut_share_pyq_title = 0x7f0802dd;

        public static final int kg_video_cut_share_pyq_version_tip = 0x7f0802de;

        public static final int kg_video_cut_tip_allow = 0x7f0802df;

        public static final int kg_video_cut_tip_not_allow = 0x7f0802e0;

        public static final int kg_video_push_guide_message = 0x7f0802e2;

        public static final int kg_video_push_guide_title = 0x7f0802e3;

        public static final int load_fail = 0x7f0802f8;

        public static final int load_succeed = 0x7f0802fa;

        public static final int loading = 0x7f0802fb;

        public static final int loading_with_percent = 0x7f0802fc;

        public static final int local_video_in_folder = 0x7f0802ff;

        public static final int minute = 0x7f080302;

        public static final int minute_before = 0x7f080303;

        public static final int minute_before1 = 0x7f080304;

        public static final int no_break_space_string = 0x7f080318;

        public static final int per_open = 0x7f080320;

        public static final int per_open_tip = 0x7f080321;

        public static final int per_open_tip_info = 0x7f080322;

        public static final int permission_tip_message = 0x7f080323;

        public static final int permission_to_setting = 0x7f080324;

        public static final int play_mode_hard = 0x7f08032a;

        public static final int play_mode_soft = 0x7f08032b;

        public static final int play_mode_system = 0x7f08032c;

        public static final int play_tip_completion = 0x7f08032e;

        public static final int play_tip_error = 0x7f08032f;

        public static final int play_tip_error_because_fail_get_uri = 0x7f080330;

        public static final int play_tip_error_because_params = 0x7f080331;

        public static final int play_tip_error_because_play_mode = 0x7f080332;

        public static final int play_tip_error_because_task = 0x7f080333;

        public static final int pull_down_guide_tip = 0x7f080356;

        public static final int pull_down_guide_tip_know = 0x7f080357;

        public static final int pull_to_refresh = 0x7f080358;

        public static final int pull_to_refresh2 = 0x7f080359;

        public static final int pull_up_to_load = 0x7f08035a;

        public static final int refresh_fail = 0x7f080362;

        public static final int refresh_succeed = 0x7f080363;

        public static final int refreshing = 0x7f080364;

        public static final int refreshing2 = 0x7f080365;

        public static final int release_to_load = 0x7f080366;

        public static final int release_to_refresh = 0x7f080367;

        public static final int release_to_refresh2 = 0x7f080368;

        public static final int sdcard_not_exist = 0x7f080373;

        public static final int second = 0x7f080379;

        public static final int share = 0x7f08037e;

        public static final int share_choice = 0x7f08037f;

        public static final int status_bar_notification_info_overflow = 0x7f080000;

        public static final int tip_abort_play = 0x7f0803c3;

        public static final int tip_buffering = 0x7f0803c4;

        public static final int tip_buffering_with_percent = 0x7f0803c5;

        public static final int tip_cannot_find_content = 0x7f0803c6;

        public static final int tip_cannot_find_releated_video = 0x7f0803c7;

        public static final int tip_cellular_network = 0x7f0803c8;

        public static final int tip_cellular_network_content = 0x7f0803c9;

        public static final int tip_click_to_retry = 0x7f0803cb;

        public static final int tip_click_to_update = 0x7f0803cd;

        public static final int tip_click_to_video_for_play = 0x7f0803ce;

        public static final int tip_click_to_video_for_retry = 0x7f0803cf;

        public static final int tip_continue_play = 0x7f0803d0;

        public static final int tip_fetch_net_data_fail = 0x7f0803d2;

        public static final int tip_follow_mine_user_no_video = 0x7f0803d3;

        public static final int tip_follow_user_no_video = 0x7f0803d4;

        public static final int tip_friend_list_no_video = 0x7f0803d5;

        public static final int tip_friend_user_no_video = 0x7f0803d6;

        public static final int tip_get_freeflow = 0x7f0803d7;

        public static final int tip_go_find = 0x7f0803d8;

        public static final int tip_has_copied = 0x7f0803d9;

        public static final int tip_load = 0x7f0803da;

        public static final int tip_net_auto_play = 0x7f0803db;

        public static final int tip_net_auto_play_not_auto = 0x7f0803dc;

        public static final int tip_no_addresslist = 0x7f0803dd;

        public static final int tip_no_data = 0x7f0803de;

        public static final int tip_no_date_user_home_page = 0x7f0803df;

        public static final int tip_no_follow_data = 0x7f0803e0;

        public static final int tip_no_follow_topic_group = 0x7f0803e1;

        public static final int tip_no_follower = 0x7f0803e2;

        public static final int tip_no_gossip = 0x7f0803e3;

        public static final int tip_no_liked_video = 0x7f0803e4;

        public static final int tip_no_liked_video_tt = 0x7f0803e5;

        public static final int tip_no_marked_video = 0x7f0803e6;

        public static final int tip_no_message = 0x7f0803e7;

        public static final int tip_no_more_comment_data = 0x7f0803e8;

        public static final int tip_no_more_data = 0x7f0803e9;

        public static final int tip_no_more_message_data = 0x7f0803ea;

        public static final int tip_no_net_click_to_retry = 0x7f0803eb;

        public static final int tip_no_recom_user = 0x7f0803ec;

        public static final int tip_no_sina_friends = 0x7f0803ed;

        public static final int tip_no_watch_history = 0x7f0803ee;

        public static final int tip_request_comment_detail_error = 0x7f0803ef;

        public static final int tip_retry = 0x7f0803f0;

        public static final int tip_stop_load_for_mobile_data = 0x7f0803f1;

        public static final int tip_stop_load_for_mobile_data_not_auto = 0x7f0803f2;

        public static final int tip_stop_load_for_mobile_data_with_size = 0x7f0803f3;

        public static final int tip_stop_play_for_error = 0x7f0803f4;

        public static final int tip_unknown_error = 0x7f0803f5;

        public static final int tip_video_view_loading_time_out = 0x7f0803f6;

        public static final int ugc_mine_video_empty = 0x7f08040f;

        public static final int vr_close = 0x7f080437;

        public static final int vr_left_right = 0x7f080438;

        public static final int vr_tile = 0x7f080439;

        public static final int vr_top_bottom = 0x7f08043a;

        public static final int vr_video = 0x7f08043b;

        public static final int watch_time_audio_count = 0x7f08043c;

        public static final int watch_time_audio_wan = 0x7f08043d;

        public static final int watch_time_count = 0x7f08043e;

        public static final int watch_time_friend_count = 0x7f08043f;

        public static final int watch_time_friend_wan = 0x7f080440;

        public static final int watch_time_wan = 0x7f080441;

        public static final int watch_video_count = 0x7f080442;

        public static final int watch_video_wan = 0x7f080443;

        public static final int x_footer_hint_normal = 0x7f08045d;

        public static final int x_footer_hint_ready = 0x7f08045e;

        public static final int yesterday = 0x7f080460;

        public static final int yesterday1 = 0x7f080461;
    }

    public static final class mipmap {

        public static final int bb_audio_float_01_night = 0x7f030028;

        public static final int bb_audio_float_02_night = 0x7f03002b;

        public static final int bb_audio_float_03_night = 0x7f03002d;

        public static final int bb_audio_float_04_night = 0x7f030030;

        public static final int bb_audio_img_night = 0x7f030032;

        public static final int bb_friend_publish_icon_night = 0x7f03004d;

        public static final int bb_friend_topic_gif_invisible_night = 0x7f030051;

        public static final int bb_friend_topic_label_night = 0x7f030053;

        public static final int bb_news_details_more_night = 0x7f03008a;

        public static final int bb_tip_music_no_data = 0x7f030090;

        public static final int bb_topic_item_flag_night = 0x7f030092;

        public static final int bobo_game_icon_night = 0x7f0300a5;

        public static final int bobo_p2p_icon_night = 0x7f0300a7;

        public static final int bobo_trade_icon_night = 0x7f0300a9;

        public static final int c1_loading = 0x7f0300aa;

        public static final int c_arrow_black_left2_night = 0x7f0300ab;

        public static final int c_arrow_black_left_dmodel = 0x7f0300ac;

        public static final int c_arrow_black_left_night = 0x7f0300ad;

        public static final int c_blue_choice_choice = 0x7f0300ae;

        public static final int c_choice_choice = 0x7f0300af;

        public static final int c_choice_nochoice = 0x7f0300b0;

        public static final int c_gray_choice_nochoice = 0x7f0300b1;

        public static final int common_btn_add_follow_night = 0x7f0300b3;

        public static final int common_btn_comment_night = 0x7f0300b5;

        public static final int common_btn_following_night = 0x7f0300b7;

        public static final int common_btn_like_middle_night = 0x7f0300b9;

        public static final int common_btn_like_middle_tiny_night = 0x7f0300bb;

        public static final int common_btn_share_night = 0x7f0300bf;

        public static final int common_dislike_block_key_night = 0x7f0300c3;

        public static final int common_dislike_block_night = 0x7f0300c4;

        public static final int common_dislike_close_night = 0x7f0300c6;

        public static final int common_dislike_feed_close_night = 0x7f0300c8;

        public static final int common_dislike_feedback_edit_icon_night = 0x7f0300cb;

        public static final int common_dislike_feedback_night = 0x7f0300cc;

        public static final int common_no_net_tip = 0x7f0300ce;

        public static final int common_single_choice_normal = 0x7f0300cf;

        public static final int common_single_choice_selected = 0x7f0300d0;

        public static final int follow_more_arrow_down_night = 0x7f0300d9;

        public static final int ic_launcher = 0x7f03002e;

        public static final int ic_notification = 0x7f030027;

        public static final int ic_notification_24 = 0x7f030029;

        public static final int kg_add_comments_night = 0x7f0300f3;

        public static final int kg_add_dislike_active_night = 0x7f0300f5;

        public static final int kg_add_dislike_inactive_night = 0x7f0300f7;

        public static final int kg_add_night = 0x7f0300f9;

        public static final int kg_add_share_dmodel = 0x7f0300fd;

        public static final int kg_add_share_night = 0x7f0300fe;

        public static final int kg_details_download_finish_night = 0x7f030105;

        public static final int kg_details_download_night = 0x7f030106;

        public static final int kg_details_page_more_dmodel = 0x7f030107;

        public static final int kg_details_page_more_night = 0x7f030108;

        public static final int kg_details_see_more_night = 0x7f030109;

        public static final int kg_details_support_inactive_night = 0x7f03010d;

        public static final int kg_down_close = 0x7f03010f;

        public static final int kg_edittext_error_tip = 0x7f030112;

        public static final int kg_edittext_password_invisible_icon = 0x7f030113;

        public static final int kg_edittext_password_visible_icon = 0x7f030114;

        public static final int kg_gdt_ad_logo_night = 0x7f030118;

        public static final int kg_index_tab_add_night = 0x7f03011a;

        public static final int kg_index_tab_close_night = 0x7f03011c;

        public static final int kg_index_tab_menu_arr_night = 0x7f03011e;

        public static final int kg_index_tab_menu_night = 0x7f030120;

        public static final int kg_index_tab_new_night = 0x7f030122;

        public static final int kg_main_tab_btn_task_night = 0x7f030124;

        public static final int kg_main_task_head_night = 0x7f030128;

        public static final int kg_menu_icon_1_night = 0x7f03012a;

        public static final int kg_menu_icon_2_night = 0x7f03012c;

        public static final int kg_menu_icon_3_night = 0x7f03012e;

        public static final int kg_menu_icon_4_night = 0x7f030130;

        public static final int kg_menu_icon_5_night = 0x7f030132;

        public static final int kg_menu_icon_6_night = 0x7f030134;

        public static final int kg_menu_icon_7_night = 0x7f030136;

        public static final int kg_menu_icon_8_night = 0x7f030138;

        public static final int kg_mine_del_dmodel = 0x7f03013c;

        public static final int kg_mine_del_night = 0x7f03013d;

        public static final int kg_mine_del_p = 0x7f03013e;

        public static final int kg_mine_msg_night = 0x7f030140;

        public static final int kg_mine_setting_night = 0x7f030142;

        public static final int kg_mine_sign_sucess = 0x7f030144;

        public static final int kg_mine_topic_night = 0x7f030146;

        public static final int kg_operation_collect_night = 0x7f03014a;

        public static final int kg_p_h_play_normal = 0x7f03014e;

        public static final int kg_p_h_play_press = 0x7f03014f;

        public static final int kg_page_close_icon_dmodel = 0x7f030155;

        public static final int kg_page_close_icon_night = 0x7f030156;

        public static final int kg_player_detail_retry_no_data = 0x7f030157;

        public static final int kg_pull_refresh_0000 = 0x7f03015e;

        public static final int kg_pull_refresh_0001 = 0x7f03015f;

        public static final int kg_pull_refresh_0002 = 0x7f030160;

        public static final int kg_pull_refresh_0003 = 0x7f030161;

        public static final int kg_pull_refresh_0004 = 0x7f030162;

        public static final int kg_pull_refresh_0005 = 0x7f030163;

        public static final int kg_pull_refresh_0006 = 0x7f030164;

        public static final int kg_pull_refresh_0007 = 0x7f030165;

        public static final int kg_pull_refresh_0008 = 0x7f030166;

        public static final int kg_pull_refresh_0009 = 0x7f030167;

        public static final int kg_pull_refresh_0010 = 0x7f030168;

        public static final int kg_pull_refresh_0011 = 0x7f030169;

        public static final int kg_pull_refresh_0012 = 0x7f03016a;

        public static final int kg_pull_refresh_0013 = 0x7f03016b;

        public static final int kg_pull_refresh_0014 = 0x7f03016c;

        public static final int kg_pull_refresh_0015 = 0x7f03016d;

        public static final int kg_pull_refresh_0016 = 0x7f03016e;

        public static final int kg_pull_refresh_0017 = 0x7f03016f;

        public static final int kg_pull_refresh_0018 = 0x7f030170;

        public static final int kg_pull_refresh_0019 = 0x7f030171;

        public static final int kg_pull_refresh_0020 = 0x7f030172;

        public static final int kg_pull_refresh_0021 = 0x7f030173;

        public static final int kg_pull_refresh_0022 = 0x7f030174;

        public static final int kg_pull_refresh_0023 = 0x7f030175;

        public static final int kg_pull_refresh_0024 = 0x7f030176;

        public static final int kg_recommend_user_add_child_comment = 0x7f030177;

        public static final int kg_recommend_user_add_comment = 0x7f030178;

        public static final int kg_reward_gold = 0x7f030179;

        public static final int kg_tip_follow_no_data = 0x7f030182;

        public static final int kg_tip_gossip_no_data = 0x7f030183;

        public static final int kg_tip_history_no_data = 0x7f030184;

        public static final int kg_tip_like_no_data = 0x7f030185;

        public static final int kg_tip_mark_no_data = 0x7f030186;

        public static final int kg_tip_msg_no_data = 0x7f030187;

        public static final int kg_tip_video_detail_header_no_data = 0x7f030188;

        public static final int kg_tip_video_list_no_data = 0x7f030189;

        public static final int kg_tip_video_list_no_data_msg = 0x7f03018a;

        public static final int kg_titlebar_share_night = 0x7f03018c;

        public static final int kg_titlebare_share_night = 0x7f03018d;

        public static final int kg_ugc_video_empty = 0x7f03018e;

        public static final int kg_user_info_down_night = 0x7f030191;

        public static final int kg_user_info_feedbacks_night = 0x7f030193;

        public static final int kg_user_info_history_night = 0x7f030195;

        public static final int kg_user_info_like_night = 0x7f030197;

        public static final int kg_user_info_my_video_night = 0x7f030199;

        public static final int kg_user_info_notice2_night = 0x7f03019b;

        public static final int kg_user_info_notice_night = 0x7f03019e;

        public static final int kg_user_info_settings_night = 0x7f0301a0;

        public static final int kg_v1_loading_01 = 0x7f0301a7;

        public static final int kg_v1_player_loading_icon = 0x7f0301af;

        public static final int kg_v1_pyq_share = 0x7f0301b2;

        public static final int kg_v1_qq_share = 0x7f0301b4;

        public static final int kg_v1_share_delete_night = 0x7f0301ba;

        public static final int kg_v1_share_dislike_night = 0x7f0301bc;

        public static final int kg_v1_share_download_night = 0x7f0301bf;

        public static final int kg_v1_share_download_p_night = 0x7f0301c1;

        public static final int kg_v1_share_email_night = 0x7f0301c3;

        public static final int kg_v1_share_fav_night = 0x7f0301c5;

        public static final int kg_v1_share_like_night = 0x7f0301c8;

        public static final int kg_v1_share_link_night = 0x7f0301cb;

        public static final int kg_v1_share_more_night = 0x7f0301ce;

        public static final int kg_v1_share_msm_night = 0x7f0301d0;

        public static final int kg_v1_share_report_night = 0x7f0301d2;

        public static final int kg_v1_share_video_dislike_night = 0x7f0301d5;

        public static final int kg_v1_sina_share = 0x7f0301d6;

        public static final int kg_v1_square_ad_app_download_night = 0x7f0301d8;

        public static final int kg_v1_square_ad_call_phone_night = 0x7f0301da;

        public static final int kg_v1_square_ad_see_detail_night = 0x7f0301dc;

        public static final int kg_v1_weixin_share = 0x7f0301df;

        public static final int kg_video_cut_pyq_new = 0x7f0301e5;

        public static final int kg_window_close_icon_night = 0x7f0301f0;

        public static final int kk_video_heart_like_icon = 0x7f0301fb;

        public static final int main_tab_item_game_img_select_night = 0x7f030201;

        public static final int mine_arrow_black_right_dmodel = 0x7f030203;

        public static final int mine_arrow_black_right_night = 0x7f030204;

        public static final int mine_free_flow_icon_night = 0x7f030207;

        public static final int mine_user_default_head_dmodel = 0x7f030208;

        public static final int mine_user_default_head_night = 0x7f030209;

        public static final int phone_dark_for_per_dialog = 0x7f030210;

        public static final int poly_v2_arrow_buttom_normal_night = 0x7f030233;

        public static final int poly_v2_home_search_night = 0x7f030237;

        public static final int poly_v2_tab_answer_night = 0x7f030239;

        public static final int poly_v2_tab_focus_night = 0x7f03023d;

        public static final int poly_v2_tab_follow_night = 0x7f030240;

        public static final int poly_v2_tab_friend_night = 0x7f030243;

        public static final int poly_v2_tab_home_night = 0x7f030247;

        public static final int poly_v2_tab_index_red_night = 0x7f03024b;

        public static final int poly_v2_tab_svkk_night = 0x7f03024d;

        public static final int poly_v2_tab_user_night = 0x7f03024f;

        public static final int push_notify_play = 0x7f0301cc;

        public static final int push_open_guide = 0x7f030252;

        public static final int red_packet_add_master_icon_night = 0x7f030254;

        public static final int red_packet_daily_task_icon_night = 0x7f030256;

        public static final int red_packet_receiving_disciples_icon_night = 0x7f030258;

        public static final int red_packet_wallet_icon_night = 0x7f03025c;

        public static final int reward_gold_icon = 0x7f030267;

        public static final int user_info_icon_default = 0x7f030278;

        public static final int user_info_icon_default_login = 0x7f03027a;
    }

    public static final class layout {

        public static final int app_msg = 0x7f040040;

        public static final int bb_bulr_view_ui = 0x7f040048;

        public static final int bb_listview_header_v2 = 0x7f040072;

        public static final int bb_listview_screen_header_v2 = 0x7f040073;

        public static final int bb_msg_recyclerview_list_footer_end = 0x7f040075;

        public static final int bb_nav_ui_style_left_title = 0x7f040076;

        public static final int bb_recyclerview_list_footer = 0x7f04007d;

        public static final int bb_recyclerview_list_footer_end = 0x7f04007e;

        public static final int bb_recyclerview_list_footer_loading = 0x7f04007f;

        public static final int bb_recyclerview_list_footer_network_error = 0x7f040080;

        public static final int c_loading_ui = 0x7f0400ad;

        public static final int error_tip_edittext_layout = 0x7f0400c9;

        public static final int gold_toast_ly = 0x7f0400df;

        public static final int kg_simple_display_list_view_y = 0x7f040145;

        public static final int kg_slide_view_merge = 0x7f040149;

        public static final int kg_toast_ly2 = 0x7f04014c;

        public static final int kg_v1_nav_ui_style = 0x7f040170;

        public static final int layout_spark_button = 0x7f0401a4;

        public static final int notification_action = 0x7f0401b3;

        public static final int notification_action_tombstone = 0x7f0401b4;

        public static final int notification_template_custom_big = 0x7f0401b5;

        public static final int notification_template_icon_group = 0x7f0401b6;

        public static final int notification_template_part_chronometer = 0x7f0401b7;

        public static final int notification_template_part_time = 0x7f0401b8;

        public static final int notifications_dialog_ui = 0x7f0401b9;

        public static final int pager_navigator_layout = 0x7f0401ba;

        public static final int pager_navigator_layout_no_scroll = 0x7f0401bb;

        public static final int prompt_comfirm_tip_dialog = 0x7f0401d7;

        public static final int prompt_common_loading_dialog = 0x7f0401d8;

        public static final int prompt_common_single_choice_dialog = 0x7f0401d9;

        public static final int prompt_common_single_choice_dialog_item = 0x7f0401da;

        public static final int prompt_common_tip_cellular_dialog = 0x7f0401db;

        public static final int prompt_common_tip_dialog = 0x7f0401dc;

        public static final int prompt_common_tip_push_guide_dialog = 0x7f0401dd;

        public static final int prompt_common_tip_title_dialog = 0x7f0401de;

        public static final int prompt_common_tip_video_cut_dialog = 0x7f0401df;

        public static final int prompt_edittable_tip_dialog = 0x7f0401e0;

        public static final int prompt_reward_dialog = 0x7f0401e1;

        public static final int pull_to_refresh_header_vertical_style_2 = 0x7f0401e2;

        public static final int push_notifications_dialog_ui = 0x7f0401e5;

        public static final int push_per_dialog_ui = 0x7f0401e6;

        public static final int tip_ly = 0x7f0401f6;

        public static final int v4_list_view_split_line = 0x7f04021d;

        public static final int v4_ui_title_style_2 = 0x7f04021e;

        public static final int widget_refresh_gird_layout = 0x7f040233;

        public static final int widget_refresh_layout_footer = 0x7f040234;

        public static final int xlistview_footer = 0x7f04023b;
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 0x7f0f0000;
    }

    public static final class id {

        public static final int MULTI = 0x7f0e009b;

        public static final int NONE = 0x7f0e0032;

        public static final int SINGLE = 0x7f0e009c;

        public static final int SINGLE_IRREVOCABLY = 0x7f0e009d;

        public static final int action_container = 0x7f0e06c7;

        public static final int action_divider = 0x7f0e06d2;

        public static final int action_image = 0x7f0e06c8;

        public static final int action_text = 0x7f0e06c9;

        public static final int actions = 0x7f0e06d3;

        public static final int afterDescendants = 0x7f0e0098;

        public static final int always = 0x7f0e004b;

        public static final int alwaysScroll = 0x7f0e0034;

        public static final int anyRtl = 0x7f0e008d;

        public static final int async = 0x7f0e005d;

        public static final int auto = 0x7f0e005c;

        public static final int bb_per_img = 0x7f0e0768;

        public static final int bb_refresh_head_ly = 0x7f0e023b;

        public static final int beforeDescendants = 0x7f0e0099;

        public static final int bg = 0x7f0e0755;

        public static final int blocking = 0x7f0e005e;

        public static final int blocksDescendants = 0x7f0e009a;

        public static final int blurredview_blurred_img = 0x7f0e01a1;

        public static final int blurredview_blurred_shadow = 0x7f0e01a2;

        public static final int blurredview_origin_img = 0x7f0e01a0;

        public static final int bottom = 0x7f0e0018;

        public static final int bottom_to_top = 0x7f0e0072;

        public static final int center = 0x7f0e0042;

        public static final int chronometer = 0x7f0e06d1;

        public static final int common_dialog_btn_line = 0x7f0e0753;

        public static final int common_dialog_cancelTx = 0x7f0e042c;

        public static final int common_dialog_confirmTx = 0x7f0e042d;

        public static final int common_dialog_contextEt = 0x7f0e0754;

        public static final int common_dialog_messageTx = 0x7f0e033e;

        public static final int common_dialog_single_choiceLV = 0x7f0e0752;

        public static final int common_dialog_single_choice_tx = 0x7f0e074c;

        public static final int common_dialog_titleTx = 0x7f0e033d;

        public static final int content_txt = 0x7f0e02ff;

        public static final int defaultPosition = 0x7f0e0086;

        public static final int delete = 0x7f0e0591;

        public static final int disabled = 0x7f0e0035;

        public static final int edit_content = 0x7f0e0341;

        public static final int edit_password_transform_iv = 0x7f0e0342;

        public static final int end = 0x7f0e0019;

        public static final int end_viewstub = 0x7f0e0259;

        public static final int error_tip_tv = 0x7f0e0340;

        public static final int firstStrong = 0x7f0e008e;

        public static final int fl_inner = 0x7f0e0757;

        public static final int footerViewLine = 0x7f0e082f;

        public static final int forever = 0x7f0e005f;

        public static final int gone = 0x7f0e001e;

        public static final int gravity = 0x7f0e008f;

        public static final int hardware = 0x7f0e0087;

        public static final int high = 0x7f0e0083;

        public static final int holder = 0x7f0e0590;

        public static final int icon = 0x7f0e03a1;

        public static final int icon_group = 0x7f0e06d4;

        public static final int id_gif_image_target = 0x7f0e0005;

        public static final int id_glide_image_target = 0x7f0e0006;

        public static final int ifContentScrolls = 0x7f0e0085;

        public static final int indicator_container = 0x7f0e06d8;

        public static final int info = 0x7f0e06cd;

        public static final int inherit = 0x7f0e0089;

        public static final int insideInset = 0x7f0e007f;

        public static final int insideOverlay = 0x7f0e0080;

        public static final int invisible = 0x7f0e001f;

        public static final int italic = 0x7f0e0060;

        public static final int item_duration = 0x7f0e0431;

        public static final int item_duration2 = 0x7f0e038f;

        public static final int item_reward_containers = 0x7f0e038d;

        public static final int item_touch_helper_previous_elevation = 0x7f0e0009;

        public static final int ivImage = 0x7f0e06aa;

        public static final int left = 0x7f0e001a;

        public static final int left_to_right = 0x7f0e0073;

        public static final int line1 = 0x7f0e000a;

        public static final int line3 = 0x7f0e000b;

        public static final int linear = 0x7f0e0076;

        public static final int list_item_tx = 0x7f0e05e3;

        public static final int list_view = 0x7f0e0325;

        public static final int loading_end_text = 0x7f0e0241;

        public static final int loading_progressbar = 0x7f0e025c;

        public static final int loading_text = 0x7f0e025d;

        public static final int loading_view = 0x7f0e0257;

        public static final int loading_viewstub = 0x7f0e0258;

        public static final int locale = 0x7f0e008a;

        public static final int low = 0x7f0e0084;

        public static final int ltr = 0x7f0e008b;

        public static final int main_title_area = 0x7f0e0419;

        public static final int money = 0x7f0e0390;

        public static final int msg_end_viewstub = 0x7f0e025a;

        public static final int multipleChoice = 0x7f0e0037;

        public static final int multipleChoiceModal = 0x7f0e0038;

        public static final int network_error_text = 0x7f0e025e;

        public static final int network_error_viewstub = 0x7f0e025b;

        public static final int never = 0x7f0e004d;

        public static final int no = 0x7f0e0094;

        public static final int none = 0x7f0e002a;

        public static final int normal = 0x7f0e0036;

        public static final int notification_background = 0x7f0e06cf;

        public static final int notification_main_column = 0x7f0e06cb;

        public static final int notification_main_column_container = 0x7f0e06ca;

        public static final int notification_tip_open_tx = 0x7f0e06d5;

        public static final int notification_tip_tx = 0x7f0e06d6;

        public static final int outsideInset = 0x7f0e0081;

        public static final int outsideOverlay = 0x7f0e0082;

        public static final int phone_custom_toast_img = 0x7f0e0750;

        public static final int phone_custom_toast_text = 0x7f0e0751;

        public static final int progress = 0x7f0e003a;

        public static final int progress_screen_lock = 0x7f0e003b;

        public static final int pull_down_refresh_cycle_img = 0x7f0e023e;

        public static final int pull_down_refresh_image_layout = 0x7f0e023d;

        public static final int pull_ellipse_view = 0x7f0e023a;

        public static final int pull_to_refresh_text = 0x7f0e023f;

        public static final int push_buttom_tip_close_img = 0x7f0e0764;

        public static final int push_buttom_tip_close_ly = 0x7f0e0767;

        public static final int push_buttom_tip_open_tx = 0x7f0e0765;

        public static final int push_notification_line2 = 0x7f0e0769;

        public static final int push_notification_tip_tx = 0x7f0e0766;

        public static final int radial = 0x7f0e0077;

        public static final int refresh_footer_status_iv = 0x7f0e0830;

        public static final int refresh_footer_status_tx = 0x7f0e082e;

        public static final int refresh_footer_view = 0x7f0e082d;

        public static final int refresh_grid_view = 0x7f0e082c;

        public static final int refresh_layout = 0x7f0e023c;

        public static final int restart = 0x7f0e0061;

        public static final int reverse = 0x7f0e0062;

        public static final int reward_img = 0x7f0e038e;

        public static final int right = 0x7f0e001b;

        public static final int right_icon = 0x7f0e06ce;

        public static final int right_side = 0x7f0e06cc;

        public static final int right_to_left = 0x7f0e0074;

        public static final int rtl = 0x7f0e008c;

        public static final int scroll_view = 0x7f0e06d7;

        public static final int shimmer_layout = 0x7f0e0231;

        public static final int singleChoice = 0x7f0e0039;

        public static final int software = 0x7f0e0088;

        public static final int splite_line_view = 0x7f0e0324;

        public static final int start = 0x7f0e001c;

        public static final int status_bar_colorful_view_id = 0x7f0e000f;

        public static final int status_bar_latest_event_content = 0x7f0e03a0;

        public static final int subscribe_loading = 0x7f0e02fe;

        public static final int sure_btn = 0x7f0e0756;

        public static final int swipe = 0x7f0e003c;

        public static final int tag_key_data = 0x7f0e0010;

        public static final int tag_key_position = 0x7f0e0011;

        public static final int tag_skin_attr = 0x7f0e0013;

        public static final int tag_transition_group = 0x7f0e0014;

        public static final int text = 0x7f0e0015;

        public static final int text2 = 0x7f0e0016;

        public static final int textEnd = 0x7f0e0090;

        public static final int textStart = 0x7f0e0091;

        public static final int time = 0x7f0e06d0;

        public static final int tip_clickable_tx = 0x7f0e0233;

        public static final int tip_content_tx = 0x7f0e0232;

        public static final int tips = 0x7f0e00e8;

        public static final int tips_tip_ly = 0x7f0e0789;

        public static final int title = 0x7f0e0017;

        public static final int title_back_img = 0x7f0e00a4;

        public static final int title_container = 0x7f0e06d9;

        public static final int title_layout = 0x7f0e068f;

        public static final int title_line_space = 0x7f0e0243;

        public static final int title_more_layout = 0x7f0e0614;

        public static final int title_more_tx = 0x7f0e0242;

        public static final int title_more_txt = 0x7f0e04b5;

        public static final int top = 0x7f0e001d;

        public static final int top_to_bottom = 0x7f0e0075;

        public static final int update_tip_tx = 0x7f0e0240;

        public static final int vCircle = 0x7f0e06a9;

        public static final int vDotsView = 0x7f0e06a8;

        public static final int viewEnd = 0x7f0e0092;

        public static final int viewStart = 0x7f0e0093;

        public static final int view_content = 0x7f0e058f;

        public static final int visible = 0x7f0e007c;

        public static final int x_footer_content = 0x7f0e083c;

        public static final int x_footer_hint_textview = 0x7f0e083d;

        public static final int yes = 0x7f0e0095;
    }

    public static final class drawable {

        public static final int bb_common_transparent_bg = 0x7f020024;

        public static final int bb_recyleview_line = 0x7f020074;

        public static final int bb_recyleview_line_selector = 0x7f020075;

        public static final int bb_recyleview_scroll_thumb_selector = 0x7f020076;

        public static final int bb_recyleview_thumb = 0x7f020077;

        public static final int bb_swipe_shadow_left = 0x7f020079;

        public static final int black = 0x7f0202a0;

        public static final int black_a125 = 0x7f0202a1;

        public static final int black_b102 = 0x7f0202a2;

        public static final int btn_red_stroke_corner_normal_shape = 0x7f0200b3;

        public static final int c_arrow_black_left_selector_dmodel = 0x7f0200b4;

        public static final int c_arrow_black_left_selector_night = 0x7f0200b5;

        public static final int c_del_selector = 0x7f0200b6;

        public static final int card_block_item_bg_selector_dmodel = 0x7f0200b7;

        public static final int card_block_item_bg_selector_night = 0x7f0200b8;

        public static final int card_block_item_bg_selector_v2_dmodel = 0x7f0200b9;

        public static final int card_block_item_bg_selector_v2_night = 0x7f0200ba;

        public static final int card_item_bg_selector_dmodel = 0x7f0200bb;

        public static final int card_item_bg_selector_night = 0x7f0200bc;

        public static final int card_item_bg_selector_v2_dmodel = 0x7f0200bd;

        public static final int card_item_bg_selector_v2_night = 0x7f0200be;

        public static final int card_item_press_bg = 0x7f0202a3;

        public static final int color_FD415F = 0x7f0202a4;

        public static final int comm_btn_click_bg = 0x7f0200c2;

        public static final int common_check_blue_selector = 0x7f0200c5;

        public static final int common_check_selector = 0x7f0200c6;

        public static final int common_circle_confirm_bg = 0x7f0200c7;

        public static final int common_circle_login_bg_dmodel = 0x7f0200c8;

        public static final int common_circle_login_bg_night = 0x7f0200c9;

        public static final int common_circle_login_plate_bg = 0x7f0200ca;

        public static final int common_circle_login_press_bg_dmodel = 0x7f0200cb;

        public static final int common_circle_login_press_bg_night = 0x7f0200cc;

        public static final int common_circle_login_selector_dmodel = 0x7f0200cd;

        public static final int common_circle_login_selector_night = 0x7f0200ce;

        public static final int common_circle_share_selector_dmodel = 0x7f0200cf;

        public static final int common_circle_share_selector_night = 0x7f0200d0;

        public static final int common_cpb_background = 0x7f0200d1;

        public static final int common_design_click_point = 0x7f0200d2;

        public static final int common_dialog_button_normal_bg = 0x7f0202a6;

        public static final int common_dialog_button_press_bg = 0x7f0202a7;

        public static final int common_dialog_button_selector_dmodel = 0x7f0200d4;

        public static final int common_dialog_button_selector_night = 0x7f0200d5;

        public static final int common_dialog_button_text_color_selector = 0x7f0200d6;

        public static final int common_dialog_cellular_button_selector_dmodel = 0x7f0200d7;

        public static final int common_dialog_round_corner_bg_dmodel = 0x7f0200d8;

        public static final int common_dialog_round_corner_bg_night = 0x7f0200d9;

        public static final int common_shape_translucent_corner_bg_dmodel = 0x7f0200df;

        public static final int common_shape_translucent_corner_bg_night = 0x7f0200e0;

        public static final int common_single_choice_selector = 0x7f0200e1;

        public static final int common_stroke_bg_dmodel = 0x7f0200e2;

        public static final int common_stroke_bg_night = 0x7f0200e3;

        public static final int compatible_v21_ripple_background = 0x7f0200e5;

        public static final int editable_item_press_bg = 0x7f0202a8;

        public static final int give_me_fire_press_color = 0x7f0202a9;

        public static final int ic_loading = 0x7f020112;

        public static final int index_tab_bg = 0x7f020147;

        public static final int index_tab_item_text_color_selector = 0x7f020148;

        public static final int item_placeholder_color = 0x7f0202aa;

        public static final int item_user_icon_placeholder_color = 0x7f0202ab;

        public static final int kg_account_bind_stroke_seletor = 0x7f02014d;

        public static final int kg_ad_down_progressbar = 0x7f02014e;

        public static final int kg_bf_titile_bg = 0x7f0202ac;

        public static final int kg_card_popupwindow_press = 0x7f0202ad;

        public static final int kg_comment_input_bg_night = 0x7f02015c;

        public static final int kg_dislike_check_bg_down_night = 0x7f020165;

        public static final int kg_dislike_check_bg_night = 0x7f020166;

        public static final int kg_dislike_check_bg_up_night = 0x7f020168;

        public static final int kg_down_apk_tx_bg = 0x7f02001d;

        public static final int kg_down_progressbar = 0x7f02001c;

        public static final int kg_down_sysc_tx_bg = 0x7f020175;

        public static final int kg_edittext_password_state_selector = 0x7f020178;

        public static final int kg_feedback_tab_dbg = 0x7f0202b0;

        public static final int kg_ff635a_color_4_dp_corner_bg = 0x7f020179;

        public static final int kg_index_custom_menu_item_bg_night = 0x7f020191;

        public static final int kg_index_guide_tip_round_corner_bg = 0x7f020192;

        public static final int kg_index_menu_btn_in_night = 0x7f020194;

        public static final int kg_index_menu_btn_out_night = 0x7f020196;

        public static final int kg_interest_item_bg_night = 0x7f02019b;

        public static final int kg_interest_item_bg_selected_night = 0x7f02019d;

        public static final int kg_nav_item_txt_bg_dmodel = 0x7f0201a1;

        public static final int kg_nav_item_txt_bg_night = 0x7f0201a2;

        public static final int kg_notification_sysc_tx_bg = 0x7f0201a3;

        public static final int kg_p_play_selector = 0x7f0201ac;

        public static final int kg_pager_sliding_tabs_bg = 0x7f0202b1;

        public static final int kg_per_btn_bg = 0x7f0201ad;

        public static final int kg_player_down_bg_color = 0x7f0202b2;

        public static final int kg_primary_color_drawable = 0x7f0202b3;

        public static final int kg_reward_tip_bg = 0x7f0201b6;

        public static final int kg_selector_bg_dmodel = 0x7f0201ba;

        public static final int kg_selector_bg_night = 0x7f0201bb;

        public static final int kg_selector_cancel_night = 0x7f0201bd;

        public static final int kg_task_center_retry_btn_bg_night = 0x7f0201ca;

        public static final int kg_toast_toast_red_bg = 0x7f0201cc;

        public static final int kg_user_head_bg = 0x7f0202b4;

        public static final int kg_user_head_mask_info_bg = 0x7f0202b5;

        public static final int kg_user_head_mask_unlogin_bg = 0x7f0202b6;

        public static final int kg_v1_common_pressed_selector = 0x7f0201d2;

        public static final int kg_v1_video_cut_dialog_corner_bg = 0x7f0201e8;

        public static final int ksw_md_thumb = 0x7f0201fe;

        public static final int list_item_divider = 0x7f0202b7;

        public static final int list_item_pressed = 0x7f0202b8;

        public static final int loading_progressbar = 0x7f02020b;

        public static final int mipush_notification = 0x7f02011b;

        public static final int mipush_small_notification = 0x7f02011c;

        public static final int mz_push_notification_small_icon = 0x7f020017;

        public static final int notification_action_background = 0x7f02020e;

        public static final int notification_bg = 0x7f02020f;

        public static final int notification_bg_low = 0x7f020210;

        public static final int notification_bg_low_normal = 0x7f020211;

        public static final int notification_bg_low_pressed = 0x7f020212;

        public static final int notification_bg_normal = 0x7f020213;

        public static final int notification_bg_normal_pressed = 0x7f020214;

        public static final int notification_icon_background = 0x7f020215;

        public static final int notification_template_icon_bg = 0x7f0202b9;

        public static final int notification_template_icon_low_bg = 0x7f0202ba;

        public static final int notification_tile_bg = 0x7f020216;

        public static final int notify_panel_notification_icon_bg = 0x7f020217;

        public static final int player_vlog_video_logo = 0x7f02023e;

        public static final int poly_v2_play_list_item_pressed = 0x7f0202bc;

        public static final int poly_v2_square_play_default = 0x7f020247;

        public static final int poly_v2_square_play_default_new = 0x7f020248;

        public static final int poly_v2_square_play_default_night = 0x7f020249;

        public static final int poly_v2_user_exit_pressed_bg = 0x7f0202bd;

        public static final int popup_window_item_pressed = 0x7f0202be;

        public static final int progress_bar_color_drawable = 0x7f0202bf;

        public static final int pull_down_guide_anim = 0x7f020260;

        public static final int pull_down_refreshing_anim_dmodel = 0x7f020261;

        public static final int red = 0x7f0202c0;

        public static final int ripple_bg_pressed_color = 0x7f0202c1;

        public static final int setting_item_textview_bg_selector = 0x7f02026f;

        public static final int shadow_color = 0x7f0202c2;

        public static final int theme_card_item_press_bg_dmodel = 0x7f0202c3;

        public static final int theme_card_item_press_bg_night = 0x7f0202c4;

        public static final int theme_dialog_button_press_bg_dmodel = 0x7f0202c5;

        public static final int theme_dialog_button_press_bg_night = 0x7f0202c6;

        public static final int theme_page_bg_F6F6F6_dmodel = 0x7f0202c7;

        public static final int theme_page_bg_F6F6F6_night = 0x7f0202c8;

        public static final int theme_page_bg_FFFFFF_dmodel = 0x7f0202c9;

        public static final int theme_page_bg_FFFFFF_night = 0x7f0202ca;

        public static final int title_line_color = 0x7f0202cb;

        public static final int toast_round_bg = 0x7f020278;

        public static final int translucent_round_bg = 0x7f020279;

        public static final int transparent = 0x7f0202cc;

        public static final int umeng_push_notification_default_large_icon = 0x7f020150;

        public static final int umeng_push_notification_default_small_icon = 0x7f02001e;

        public static final int v2_window_background_drawable = 0x7f0202ce;

        public static final int v3_card_episode_item_variety_select_color = 0x7f0202cf;

        public static final int v4_card_item_bg_selector_dmodel = 0x7f020293;

        public static final int v4_card_item_bg_selector_night = 0x7f020294;

        public static final int v4_list_view_divider_color = 0x7f0202d0;

        public static final int v4_list_view_split_line = 0x7f020296;

        public static final int white = 0x7f0202d1;
    }

    public static final class dimen {

        public static final int activity_horizontal_margin = 0x7f09001e;

        public static final int activity_vertical_margin = 0x7f090020;

        public static final int bg_corner_radius = 0x7f090033;

        public static final int check_update_max_height = 0x7f09003a;

        public static final int common_action_margin_top_padding = 0x7f09003d;

        public static final int common_home_margin_top_and_bottom = 0x7f090000;

        public static final int common_home_search_icon_margin = 0x7f090001;

        public static final int common_home_search_padding = 0x7f090002;

        public static final int common_margin_left_and_right = 0x7f09003e;

        public static final int common_margin_right = 0x7f09003f;

        public static final int common_press_home_search_icon_padding = 0x7f090040;

        public static final int common_press_icon_padding = 0x7f090041;

        public static final int common_press_search_icon_padding = 0x7f090042;

        public static final int common_setting_list_item_height = 0x7f090043;

        public static final int common_simplify_card_corner_radius = 0x7f090044;

        public static final int common_simplify_margin_left_and_right = 0x7f090045;

        public static final int common_title_line_space_padding = 0x7f090046;

        public static final int compat_button_inset_horizontal_material = 0x7f090047;

        public static final int compat_button_inset_vertical_material = 0x7f090048;

        public static final int compat_button_padding_horizontal_material = 0x7f090049;

        public static final int compat_button_padding_vertical_material = 0x7f09004a;

        public static final int compat_control_corner_material = 0x7f09004b;

        public static final int dialog_item_width = 0x7f09004d;

        public static final int dialog_text_item_size = 0x7f09004e;

        public static final int dialog_text_size = 0x7f09004f;

        public static final int download_item_left_and_right = 0x7f090003;

        public static final int download_top_margin = 0x7f090004;

        public static final int fastscroll_default_thickness = 0x7f090054;

        public static final int fastscroll_margin = 0x7f090055;

        public static final int fastscroll_minimum_range = 0x7f090056;

        public static final int first_line_text_size = 0x7f090059;

        public static final int gesture_window_height = 0x7f090063;

        public static final int gesture_window_width = 0x7f090064;

        public static final int grid_item_text_size = 0x7f090065;

        public static final int grid_item_text_small_size = 0x7f090066;

        public static final int header_footer_left_right_padding = 0x7f090067;

        public static final int header_footer_top_bottom_padding = 0x7f090068;

        public static final int home_no_follow_nav_h = 0x7f090069;

        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f09006d;

        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f09006e;

        public static final int item_touch_helper_swipe_escape_velocity = 0x7f09006f;

        public static final int kg_friend_video_item_padding = 0x7f090005;

        public static final int kg_home_recom_container_height = 0x7f090006;

        public static final int kg_home_recom_container_top = 0x7f090007;

        public static final int kg_home_recom_user_bottom_margin_top = 0x7f090008;

        public static final int kg_home_recom_user_margin_top = 0x7f090009;

        public static final int kg_index_under_line_bottom = 0x7f09000a;

        public static final int kg_main_bg_margin_height = 0x7f090077;

        public static final int kg_main_tab_height = 0x7f090078;

        public static final int kg_pager_sliding_tab_strip_height = 0x7f09007b;

        public static final int kg_upgrade_tip_dialog_lineSpacing_margin = 0x7f09001a;

        public static final int kg_user_margin_17 = 0x7f09000b;

        public static final int kg_user_margin_25 = 0x7f09000c;

        public static final int kg_user_margin_29 = 0x7f09000d;

        public static final int kg_user_margin_37 = 0x7f09000e;

        public static final int kg_user_margin_52 = 0x7f09000f;

        public static final int ksw_md_thumb_ripple_size = 0x7f090089;

        public static final int ksw_md_thumb_shadow_inset = 0x7f09008a;

        public static final int ksw_md_thumb_shadow_inset_bottom = 0x7f09008b;

        public static final int ksw_md_thumb_shadow_inset_left = 0x7f09008c;

        public static final int ksw_md_thumb_shadow_inset_right = 0x7f09008d;

        public static final int ksw_md_thumb_shadow_inset_top = 0x7f09008e;

        public static final int ksw_md_thumb_shadow_offset = 0x7f09008f;

        public static final int ksw_md_thumb_shadow_size = 0x7f090090;

        public static final int ksw_md_thumb_solid_inset = 0x7f090091;

        public static final int ksw_md_thumb_solid_size = 0x7f090092;

        public static final int ksw_text_size_12 = 0x7f090093;

        public static final int list_item_text_size = 0x7f090096;

        public static final int list_view_divider_line_height = 0x7f090010;

        public static final int margin_0_5 = 0x7f090097;

        public static final int margin_0_5_px = 0x7f090098;

        public static final int margin_1 = 0x7f090099;

        public static final int margin_10 = 0x7f09009a;

        public static final int margin_100 = 0x7f09009b;

        public static final int margin_105 = 0x7f09009c;

        public static final int margin_108 = 0x7f09009d;

        public static final int margin_11 = 0x7f09009e;

        public static final int margin_110 = 0x7f09009f;

        public static final int margin_112 = 0x7f0900a0;

        public static final int margin_113 = 0x7f0900a1;

        public static final int margin_12 = 0x7f0900a2;

        public static final int margin_120 = 0x7f0900a3;

        public static final int margin_125 = 0x7f0900a4;

        public static final int margin_12_5 = 0x7f0900a5;

        public static final int margin_13 = 0x7f0900a6;

        public static final int margin_130 = 0x7f0900a7;

        public static final int margin_135 = 0x7f0900a8;

        public static final int margin_139 = 0x7f0900a9;

        public static final int margin_13_5 = 0x7f0900aa;

        public static final int margin_14 = 0x7f0900ab;

        public static final int margin_140 = 0x7f0900ac;

        public static final int margin_145 = 0x7f0900ad;

        public static final int margin_147 = 0x7f0900ae;

        public static final int margin_15 = 0x7f0900af;

        public static final int margin_150 = 0x7f0900b0;

        public static final int margin_155 = 0x7f0900b1;

        public static final int margin_16 = 0x7f0900b2;

        public static final int margin_160 = 0x7f0900b3;

        public static final int margin_163 = 0x7f0900b4;

        public static final int margin_17 = 0x7f0900b5;

        public static final int margin_170 = 0x7f0900b6;

        public static final int margin_17_5 = 0x7f0900b8;

        public static final int margin_18 = 0x7f0900b9;

        public static final int margin_185 = 0x7f0900ba;

        public static final int margin_186 = 0x7f0900bb;

        public static final int margin_19 = 0x7f0900bc;

        public static final int margin_190 = 0x7f0900bd;

        public static final int margin_196 = 0x7f0900be;

        public static final int margin_1_5 = 0x7f0900bf;

        public static final int margin_1_px = 0x7f0900c0;

        public static final int margin_2 = 0x7f0900c1;

        public static final int margin_20 = 0x7f0900c3;

        public static final int margin_200 = 0x7f0900c4;

        public static final int margin_21 = 0x7f0900c5;

        public static final int margin_215 = 0x7f0900c6;

        public static final int margin_22 = 0x7f0900c7;

        public static final int margin_220 = 0x7f0900c8;

        public static final int margin_229 = 0x7f0900c9;

        public static final int margin_23 = 0x7f0900ca;

        public static final int margin_24 = 0x7f0900cb;

        public static final int margin_249 = 0x7f0900cc;

        public static final int margin_25 = 0x7f0900cd;

        public static final int margin_26 = 0x7f0900ce;

        public static final int margin_260 = 0x7f0900cf;

        public static final int margin_27 = 0x7f0900d0;

        public static final int margin_28 = 0x7f0900d1;

        public static final int margin_29 = 0x7f0900d2;

        public static final int margin_295 = 0x7f0900d3;

        public static final int margin_2_5 = 0x7f0900c2;

        public static final int margin_2_px = 0x7f0900d4;

        public static final int margin_3 = 0x7f0900d5;

        public static final int margin_30 = 0x7f0900d7;

        public static final int margin_31 = 0x7f0900d8;

        public static final int margin_310 = 0x7f0900d9;

        public static final int margin_32 = 0x7f0900da;

        public static final int margin_320 = 0x7f0900db;

        public static final int margin_33 = 0x7f0900dc;

        public static final int margin_34 = 0x7f0900dd;

        public static final int margin_35 = 0x7f0900de;

        public static final int margin_36 = 0x7f0900df;

        public static final int margin_360 = 0x7f0900e0;

        public static final int margin_37 = 0x7f0900e1;

        public static final int margin_370 = 0x7f0900e2;

        public static final int margin_38 = 0x7f0900e3;

        public static final int margin_39 = 0x7f0900e4;

        public static final int margin_3_5 = 0x7f0900d6;

        public static final int margin_3_px = 0x7f0900e5;

        public static final int margin_4 = 0x7f0900e6;

        public static final int margin_40 = 0x7f0900e7;

        public static final int margin_400 = 0x7f0900e8;

        public static final int margin_41 = 0x7f0900e9;

        public static final int margin_42 = 0x7f0900ea;

        public static final int margin_420 = 0x7f0900eb;

        public static final int margin_43 = 0x7f0900ec;

        public static final int margin_44 = 0x7f0900ed;

        public static final int margin_45 = 0x7f0900ee;

        public static final int margin_46 = 0x7f0900ef;

        public static final int margin_47 = 0x7f0900f0;

        public static final int margin_48 = 0x7f0900f1;

        public static final int margin_49 = 0x7f0900f2;

        public static final int margin_4_5 = 0x7f0900f3;

        public static final int margin_4_px = 0x7f0900f4;

        public static final int margin_5 = 0x7f0900f5;

        public static final int margin_50 = 0x7f0900f6;

        public static final int margin_51 = 0x7f0900f7;

        public static final int margin_52 = 0x7f0900f8;

        public static final int margin_53 = 0x7f0900f9;

        public static final int margin_54 = 0x7f0900fa;

        public static final int margin_55 = 0x7f0900fb;

        public static final int margin_56 = 0x7f0900fc;

        public static final int margin_57 = 0x7f0900fd;

        public static final int margin_58 = 0x7f0900fe;

        public static final int margin_59 = 0x7f0900ff;

        public static final int margin_6 = 0x7f090100;

        public static final int margin_60 = 0x7f090101;

        public static final int margin_61 = 0x7f090102;

        public static final int margin_62 = 0x7f090103;

        public static final int margin_63 = 0x7f090104;

        public static final int margin_64 = 0x7f090105;

        public static final int margin_65 = 0x7f090106;

        public static final int margin_67 = 0x7f090107;

        public static final int margin_68 = 0x7f090108;

        public static final int margin_69 = 0x7f090109;

        public static final int margin_7 = 0x7f09010a;

        public static final int margin_70 = 0x7f09010b;

        public static final int margin_71 = 0x7f09010c;

        public static final int margin_72 = 0x7f09010d;

        public static final int margin_73 = 0x7f09010e;

        public static final int margin_74 = 0x7f09010f;

        public static final int margin_75 = 0x7f090110;

        public static final int margin_76 = 0x7f090111;

        public static final int margin_77 = 0x7f090112;

        public static final int margin_78 = 0x7f090113;

        public static final int margin_79 = 0x7f090114;

        public static final int margin_7_5 = 0x7f090115;

        public static final int margin_8 = 0x7f090116;

        public static final int margin_80 = 0x7f090117;

        public static final int margin_84 = 0x7f090118;

        public static final int margin_85 = 0x7f090119;

        public static final int margin_86 = 0x7f09011a;

        public static final int margin_88 = 0x7f09011b;

        public static final int margin_8_5 = 0x7f09011c;

        public static final int margin_9 = 0x7f09011d;

        public static final int margin_90 = 0x7f09011e;

        public static final int margin_90d5 = 0x7f09011f;

        public static final int margin_94 = 0x7f090120;

        public static final int margin_95 = 0x7f090121;

        public static final int margin_96 = 0x7f090122;

        public static final int margin_97 = 0x7f090123;

        public static final int margin_left_user_icon = 0x7f090124;

        public static final int movie_poster_height = 0x7f090011;

        public static final int movie_poster_height_style_2 = 0x7f090012;

        public static final int movie_poster_width = 0x7f090013;

        public static final int movie_poster_width_style_2 = 0x7f090014;

        public static final int nav_title_size = 0x7f090129;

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

        public static final int player_List_item_height = 0x7f090145;

        public static final int popup_window_bottom_height = 0x7f09014d;

        public static final int popup_window_top_height = 0x7f09014e;

        public static final int roboto_medium_28 = 0x7f090153;

        public static final int roboto_medium_32 = 0x7f090154;

        public static final int roboto_medium_40 = 0x7f090155;

        public static final int roboto_regular_20 = 0x7f090156;

        public static final int roboto_regular_24 = 0x7f090157;

        public static final int roboto_regular_26 = 0x7f090158;

        public static final int roboto_regular_28 = 0x7f090159;

        public static final int roboto_regular_32 = 0x7f09015a;

        public static final int roboto_regular_48 = 0x7f09015b;

        public static final int search_tab_padding = 0x7f090015;

        public static final int sniffer_status_height = 0x7f09001f;

        public static final int tab_text_size = 0x7f090164;

        public static final int text_size_10 = 0x7f090166;

        public static final int text_size_11 = 0x7f090168;

        public static final int text_size_12 = 0x7f090169;

        public static final int text_size_13 = 0x7f09016a;

        public static final int text_size_14 = 0x7f09016b;

        public static final int text_size_15 = 0x7f09016c;

        public static final int text_size_16 = 0x7f09016d;

        public static final int text_size_17 = 0x7f09016e;

        public static final int text_size_18 = 0x7f09016f;

        public static final int text_size_20 = 0x7f090170;

        public static final int text_size_21 = 0x7f090171;

        public static final int text_size_22 = 0x7f090172;

        public static final int text_size_23 = 0x7f090173;

        public static final int text_size_24 = 0x7f090174;

        public static final int text_size_25 = 0x7f090175;

        public static final int text_size_26 = 0x7f090176;

        public static final int text_size_30 = 0x7f090177;

        public static final int text_size_40 = 0x7f090178;

        public static final int text_size_52 = 0x7f090179;

        public static final int text_size_6 = 0x7f09017a;

        public static final int text_size_7 = 0x7f09017b;

        public static final int text_size_8 = 0x7f09017c;

        public static final int text_size_9 = 0x7f09017d;

        public static final int title_text_size = 0x7f09017f;

        public static final int user_login_padding = 0x7f090016;

        public static final int video_img_list_height_v = 0x7f090017;

        public static final int video_img_list_width_v = 0x7f090018;
    }

    public static final class color {

        public static final int add_group_color = 0x7f0a0001;

        public static final int black = 0x7f0a0009;

        public static final int black_10 = 0x7f0a000a;

        public static final int black_20 = 0x7f0a000b;

        public static final int black_30 = 0x7f0a000c;

        public static final int black_50 = 0x7f0a000d;

        public static final int black_80 = 0x7f0a000e;

        public static final int black_88 = 0x7f0a000f;

        public static final int black_90 = 0x7f0a0010;

        public static final int black_a125 = 0x7f0a0011;

        public static final int black_p50 = 0x7f0a0012;

        public static final int auto_play_next_text_color = 0x7f0a0006;

        public static final int blue_0996ff = 0x7f0a0013;

        public static final int blue_half_0996ff = 0x7f0a0014;

        public static final int box_sroke_line_color = 0x7f0a0015;

        public static final int btn_open_friend_text_color = 0x7f0a0016;

        public static final int card_episode_item_bg_normal = 0x7f0a0017;

        public static final int card_episode_item_bg_pressed = 0x7f0a0018;

        public static final int category_grid_background_color = 0x7f0a0019;

        public static final int category_grid_text_color = 0x7f0a001b;

        public static final int change_login_way_txt_color = 0x7f0a001c;

        public static final int colorAccent = 0x7f0a001d;

        public static final int colorPrimary = 0x7f0a001e;

        public static final int colorPrimaryDark = 0x7f0a001f;

        public static final int color_141525 = 0x7f0a0020;

        public static final int color_23232B = 0x7f0a0021;

        public static final int color_252428 = 0x7f0a0022;

        public static final int color_262626 = 0x7f0a0023;

        public static final int color_3B424C = 0x7f0a0025;

        public static final int color_3D000000 = 0x7f0a0026;

        public static final int color_40_FF5655 = 0x7f0a0029;

        public static final int color_4A90E2 = 0x7f0a002a;

        public static final int color_5495ff = 0x7f0a002b;

        public static final int color_7ED321 = 0x7f0a002c;

        public static final int color_919191 = 0x7f0a002d;

        public static final int color_979797 = 0x7f0a002e;

        public static final int color_97979C = 0x7f0a002f;

        public static final int color_A2A3A5 = 0x7f0a0030;

        public static final int color_A7A7A9 = 0x7f0a0031;

        public static final int color_A8AAB3 = 0x7f0a0032;

        public static final int color_EDEDED = 0x7f0a001a;

        public static final int color_F6F6F6 = 0x7f0a0033;

        public static final int color_FD415F = 0x7f0a0034;

        public static final int color_FF5655 = 0x7f0a0035;

        public static final int color_FFD59C = 0x7f0a0036;

        public static final int color_FFD600 = 0x7f0a0037;

        public static final int color_FFF7E5 = 0x7f0a0038;

        public static final int color_black_55 = 0x7f0a003e;

        public static final int color_dddddd = 0x7f0a0043;

        public static final int color_f0f0f0 = 0x7f0a0045;

        public static final int color_f0f0f0_dmodel = 0x7f0a0046;

        public static final int color_f0f0f0_night = 0x7f0a0047;

        public static final int color_f8f8f8 = 0x7f0a0049;

        public static final int color_ff1b30 = 0x7f0a004a;

        public static final int color_ff384b = 0x7f0a004b;

        public static final int color_white_55 = 0x7f0a0059;

        public static final int color_white_90 = 0x7f0a005b;

        public static final int comment_area_bg = 0x7f0a005e;

        public static final int common_card_list_bg = 0x7f0a005f;

        public static final int common_dialog_background = 0x7f0a0060;

        public static final int common_dialog_text_color = 0x7f0a0061;

        public static final int common_dialog_text_pressed_color = 0x7f0a0062;

        public static final int common_light_normal_bg_color = 0x7f0a0063;

        public static final int common_light_press_bg_color = 0x7f0a0064;

        public static final int cpb_idle_state_selector = 0x7f0a015e;

        public static final int dark_theme_default_color = 0x7f0a0065;

        public static final int dark_theme_default_color_30 = 0x7f0a0066;

        public static final int dark_theme_default_color_60 = 0x7f0a0067;

        public static final int dark_theme_default_color_70 = 0x7f0a0068;

        public static final int default_black = 0x7f0a0069;

        public static final int default_tab_select = 0x7f0a006a;

        public static final int edit_error_tip_bottom_line_error_color = 0x7f0a006e;

        public static final int edit_error_tip_bottom_line_normal_color = 0x7f0a006f;

        public static final int edit_line_color = 0x7f0a0070;

        public static final int edit_tab_text_color = 0x7f0a0071;

        public static final int firstRippelColor = 0x7f0a0072;

        public static final int first_line_text_color = 0x7f0a0073;

        public static final int gray = 0x7f0a007a;

        public static final int hotspot_select = 0x7f0a007b;

        public static final int hotspot_unselect = 0x7f0a007c;

        public static final int input_err_txt_hint_color = 0x7f0a007d;

        public static final int kg_cache_storege__child_color = 0x7f0a0080;

        public static final int kg_comment_plus_one = 0x7f0a0081;

        public static final int kg_comment_reply_user_name_color = 0x7f0a0082;

        public static final int kg_comment_time_color = 0x7f0a0083;

        public static final int kg_comment_user_name_color = 0x7f0a0084;

        public static final int kg_feedback_indicator_color = 0x7f0a0086;

        public static final int kg_feedback_nav_select_txt_color = 0x7f0a0087;

        public static final int kg_feedback_nav_unselect_txt_color = 0x7f0a0088;

        public static final int kg_feedback_tab_bg = 0x7f0a0089;

        public static final int kg_follow_bg = 0x7f0a008a;

        public static final int kg_follow_bg_press = 0x7f0a008b;

        public static final int kg_friend_card_item_bg = 0x7f0a008c;

        public static final int kg_last_refresh_color = 0x7f0a008d;

        public static final int kg_login_head_bg_color = 0x7f0a008e;

        public static final int kg_login_prompt_color = 0x7f0a008f;

        public static final int kg_more_bg_color = 0x7f0a0090;

        public static final int kg_nav_item_txt_color = 0x7f0a0091;

        public static final int kg_nav_item_txt_press_color = 0x7f0a0092;

        public static final int kg_number_tip_bg = 0x7f0a0093;

        public static final int kg_play_ad_color = 0x7f0a0094;

        public static final int kg_play_ad_color_50 = 0x7f0a0095;

        public static final int kg_primary_color = 0x7f0a0096;

        public static final int kg_sdk_main_color = 0x7f0a0097;

        public static final int kg_select_follow_tip_bg = 0x7f0a0098;

        public static final int kg_setting_link_color = 0x7f0a0099;

        public static final int kg_text_color_first = 0x7f0a009a;

        public static final int kg_text_color_four = 0x7f0a009b;

        public static final int kg_text_color_like = 0x7f0a009c;

        public static final int kg_text_color_like_p = 0x7f0a009d;

        public static final int kg_text_color_second = 0x7f0a009e;

        public static final int kg_text_color_third = 0x7f0a009f;

        public static final int kg_update_tip_press_color = 0x7f0a00a0;

        public static final int kg_upgrade_bg_color = 0x7f0a00a1;

        public static final int kg_upgrade_now_txt_bg_color = 0x7f0a00a2;

        public static final int kg_upgrade_txt_press_bg_color = 0x7f0a00a3;

        public static final int kg_user_home_name_color = 0x7f0a00a4;

        public static final int kg_user_item_text_color = 0x7f0a00a5;

        public static final int kg_user_sub_title_color = 0x7f0a00a6;

        public static final int kg_user_third_title_color = 0x7f0a00a7;

        public static final int kg_user_title_color = 0x7f0a00a8;

        public static final int kg_user_title_color2 = 0x7f0a00a9;

        public static final int kg_video_cut_countdown_allow = 0x7f0a00aa;

        public static final int kg_video_cut_countdown_bg = 0x7f0a00ab;

        public static final int kg_video_cut_countdown_forbidden = 0x7f0a00ac;

        public static final int kg_video_cut_download_progress_bg = 0x7f0a00ad;

        public static final int kg_video_friend_bg = 0x7f0a00ae;

        public static final int kg_welcome_guide_like_color = 0x7f0a00af;

        public static final int ksw_md_back_color = 0x7f0a0169;

        public static final int light_blue = 0x7f0a00b0;

        public static final int light_theme_default_color = 0x7f0a00b1;

        public static final int light_theme_default_color_10 = 0x7f0a00b2;

        public static final int light_theme_default_color_20 = 0x7f0a00b3;

        public static final int light_theme_default_color_30 = 0x7f0a00b4;

        public static final int light_theme_default_color_38 = 0x7f0a00b5;

        public static final int light_theme_default_color_40 = 0x7f0a00b6;

        public static final int light_theme_default_color_54 = 0x7f0a00b7;

        public static final int light_theme_default_color_60 = 0x7f0a00b8;

        public static final int light_theme_default_color_87 = 0x7f0a00b9;

        public static final int list_item_color = 0x7f0a00ba;

        public static final int list_item_split_color = 0x7f0a00bb;

        public static final int list_view_deliver_color = 0x7f0a00bc;

        public static final int login_plate_19FFFFFF = 0x7f0a00be;

        public static final int main_spark_primary_color = 0x7f0a00bf;

        public static final int main_spark_secondary_color = 0x7f0a00c1;

        public static final int new_kg_primary_color = 0x7f0a00cb;

        public static final int new_kg_text_color_like = 0x7f0a00cc;

        public static final int new_poly_v2_text_color_colorful = 0x7f0a00cd;

        public static final int new_pull_refresh = 0x7f0a00ce;

        public static final int notification_action_color_filter = 0x7f0a0000;

        public static final int notification_icon_bg_color = 0x7f0a00cf;

        public static final int player_controller_bg = 0x7f0a00d5;

        public static final int player_progress_bg = 0x7f0a00d8;

        public static final int player_progress_bg_new = 0x7f0a00d9;

        public static final int player_progress_played = 0x7f0a00da;

        public static final int player_sniffer_status_text_color = 0x7f0a00db;

        public static final int player_v_split_line = 0x7f0a00dc;

        public static final int playlist_count_bg_color = 0x7f0a00dd;

        public static final int poly_v2_home_tab = 0x7f0a00e6;

        public static final int poly_v2_home_tab_selected = 0x7f0a00e7;

        public static final int poly_v2_play_list_item_bg = 0x7f0a00e8;

        public static final int poly_v2_text_color_colorful = 0x7f0a00e9;

        public static final int poly_v2_text_color_main = 0x7f0a00ea;

        public static final int poly_v2_text_color_sub = 0x7f0a00eb;

        public static final int poly_v2_user_email_bg = 0x7f0a00ec;

        public static final int popup_window_bg = 0x7f0a00ed;

        public static final int popup_window_item_txt_color_disable = 0x7f0a00ee;

        public static final int progress_bar_color = 0x7f0a00ef;

        public static final int pull_down_refresh_bg_color = 0x7f0a00f1;

        public static final int pull_down_refresh_text_bg_color = 0x7f0a00f2;

        public static final int pull_down_refresh_text_color = 0x7f0a00f3;

        public static final int red = 0x7f0a00f4;

        public static final int ripple_material_light = 0x7f0a00f5;

        public static final int score_color = 0x7f0a00f6;

        public static final int secondRippelColor = 0x7f0a00f7;

        public static final int second_line_text_color = 0x7f0a00f8;

        public static final int secondary_text_default_material_light = 0x7f0a00f9;

        public static final int shadow_color = 0x7f0a00fa;

        public static final int simplify_user_home_name_color = 0x7f0a00fb;

        public static final int simplify_user_info_color = 0x7f0a00fc;

        public static final int spark_primary_color = 0x7f0a00fd;

        public static final int spark_secondary_color = 0x7f0a00fe;

        public static final int storage_status_full_ring = 0x7f0a00ff;

        public static final int storage_status_inner_full_ring = 0x7f0a0100;

        public static final int tab_color = 0x7f0a016c;

        public static final int textDark = 0x7f0a0101;

        public static final int textLight = 0x7f0a0102;

        public static final int text_color_blue = 0x7f0a0103;

        public static final int theme_card_item_press_bg_dmodel = 0x7f0a0104;

        public static final int theme_card_item_press_bg_night = 0x7f0a0105;

        public static final int theme_circle_btn_sected_bg_dmodel = 0x7f0a0106;

        public static final int theme_circle_btn_sected_bg_night = 0x7f0a0107;

        public static final int theme_color = 0x7f0a0108;

        public static final int theme_dialog_button_press_bg_dmodel = 0x7f0a0109;

        public static final int theme_dialog_button_press_bg_night = 0x7f0a010a;

        public static final int theme_dislike_edit_bg_dmodel = 0x7f0a010b;

        public static final int theme_dislike_edit_bg_night = 0x7f0a010c;

        public static final int theme_divider_color_EDEDED_dmodel = 0x7f0a010d;

        public static final int theme_divider_color_EDEDED_night = 0x7f0a010e;

        public static final int theme_feed_card_page_dmodel = 0x7f0a010f;

        public static final int theme_feed_card_page_night = 0x7f0a0110;

        public static final int theme_page_bg_70FFFFFF_dmodel = 0x7f0a0111;

        public static final int theme_page_bg_70FFFFFF_night = 0x7f0a0112;

        public static final int theme_page_bg_CCFFFFFF_dmodel = 0x7f0a0113;

        public static final int theme_page_bg_CCFFFFFF_njght = 0x7f0a0114;

        public static final int theme_page_bg_F5F5F5_dmodel = 0x7f0a0115;

        public static final int theme_page_bg_F5F5F5_night = 0x7f0a0116;

        public static final int theme_page_bg_F6F6F6_dmodel = 0x7f0a0117;

        public static final int theme_page_bg_F6F6F6_night = 0x7f0a0118;

        public static final int theme_page_bg_F8F8F8_dmodel = 0x7f0a0119;

        public static final int theme_page_bg_F8F8F8_night = 0x7f0a011a;

        public static final int theme_page_bg_FAFAFA_dmodel = 0x7f0a011b;

        public static final int theme_page_bg_FAFAFA_night = 0x7f0a011c;

        public static final int theme_page_bg_FFFFFF_dmodel = 0x7f0a011d;

        public static final int theme_page_bg_FFFFFF_night = 0x7f0a011e;

        public static final int theme_page_recommend_follow__FFFFFF_dmodel = 0x7f0a011f;

        public static final int theme_page_recommend_follow__FFFFFF_night = 0x7f0a0120;

        public static final int theme_text_color_23232B_dmodel = 0x7f0a0121;

        public static final int theme_text_color_23232B_night = 0x7f0a0122;

        public static final int theme_text_color_30000000_dmodel = 0x7f0a0123;

        public static final int theme_text_color_30000000_night = 0x7f0a0124;

        public static final int theme_text_color_3B424C_2_dmodel = 0x7f0a0125;

        public static final int theme_text_color_3B424C_2_night = 0x7f0a0126;

        public static final int theme_text_color_3B424C_60_dmodel = 0x7f0a0127;

        public static final int theme_text_color_3B424C_60_night = 0x7f0a0128;

        public static final int theme_text_color_3B424C_80_dmodel = 0x7f0a0129;

        public static final int theme_text_color_3B424C_80_night = 0x7f0a012a;

        public static final int theme_text_color_3B424C_dmodel = 0x7f0a012b;

        public static final int theme_text_color_3B424C_night = 0x7f0a012c;

        public static final int theme_text_color_8024242C_dmodel = 0x7f0a012d;

        public static final int theme_text_color_8024242C_night = 0x7f0a012e;

        public static final int theme_text_color_A2A3A5_2_dmodel = 0x7f0a012f;

        public static final int theme_text_color_A2A3A5_2_night = 0x7f0a0130;

        public static final int theme_text_color_A2A3A5_dmodel = 0x7f0a0131;

        public static final int theme_text_color_A2A3A5_dmodel_night = 0x7f0a0132;

        public static final int theme_text_color_A2A3A5_night = 0x7f0a0133;

        public static final int theme_text_color_FFFFFF_dmodel = 0x7f0a0134;

        public static final int theme_text_color_FFFFFF_night = 0x7f0a0135;

        public static final int third_line_text_color = 0x7f0a013a;

        public static final int tips_clickable_tc = 0x7f0a013b;

        public static final int title_area_background_color = 0x7f0a013c;

        public static final int title_line_color = 0x7f0a013d;

        public static final int transparent = 0x7f0a00c0;

        public static final int transparent_10 = 0x7f0a013e;

        public static final int transparent_8 = 0x7f0a013f;

        public static final int update_tip_bg_color = 0x7f0a0140;

        public static final int update_tip_text_color = 0x7f0a0141;

        public static final int update_tip_txt_color = 0x7f0a0142;

        public static final int user_info_color = 0x7f0a0147;

        public static final int user_login_dialog_background = 0x7f0a0148;

        public static final int user_name_color = 0x7f0a0149;

        public static final int v2_window_background_color = 0x7f0a014a;

        public static final int v3_card_episode_item_select_color = 0x7f0a014b;

        public static final int v3_card_player_poster_describe_color = 0x7f0a014c;

        public static final int v3_player_detail_background_color = 0x7f0a014d;

        public static final int video_from_source_color = 0x7f0a014e;

        public static final int web_dime_color = 0x7f0a014f;

        public static final int white = 0x7f0a0150;

        public static final int white_14 = 0x7f0a0151;

        public static final int white_20 = 0x7f0a0152;

        public static final int white_50 = 0x7f0a0153;

        public static final int white_70 = 0x7f0a0154;

        public static final int white_a125 = 0x7f0a0155;

        public static final int window_background_color = 0x7f0a0156;
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 0x7f0b0000;

        public static final int shouldUseActionMyPackageReplaced = 0x7f0b0001;

        public static final int shouldUseActionPackageReplaced = 0x7f0b0002;

        public static final int windowIsTranslucent_define = 0x7f0b0003;
    }

    public static final class attr {

        public static final int absListViewStyle = 0x7f010000;

        public static final int accessibilityFocusable = 0x7f010203;

        public static final int addStatesFromChildren = 0x7f01020b;

        public static final int alpha = 0x7f0101f3;

        public static final int alwaysDrawnWithCache = 0x7f01020a;

        public static final int animateLayoutChanges = 0x7f010204;

        public static final int animationCache = 0x7f010208;

        public static final int assetName = 0x7f010121;

        public static final int badge_color = 0x7f010070;

        public static final int badge_count = 0x7f01006e;

        public static final int badge_none_show = 0x7f01006f;

        public static final int badge_padding_right = 0x7f01006d;

        public static final int badge_padding_top = 0x7f01006c;

        public static final int border_color = 0x7f01007c;

        public static final int border_overlay = 0x7f01007d;

        public static final int border_width = 0x7f01007b;

        public static final int cacheColorHint = 0x7f010061;

        public static final int choiceMode = 0x7f010064;

        public static final int clickable = 0x7f0101e5;

        public static final int clipChildren = 0x7f010205;

        public static final int clipToPadding = 0x7f010206;

        public static final int commonNavHeight = 0x7f01006a;

        public static final int contentDescription = 0x7f0101f0;

        public static final int coordinatorLayoutStyle = 0x7f010007;

        public static final int cpb_colorIndicator = 0x7f010092;

        public static final int cpb_colorIndicatorBackground = 0x7f010093;

        public static final int cpb_colorProgress = 0x7f010091;

        public static final int cpb_cornerRadius = 0x7f010096;

        public static final int cpb_drawablePadding = 0x7f010098;

        public static final int cpb_iconComplete = 0x7f010095;

        public static final int cpb_iconError = 0x7f010094;

        public static final int cpb_paddingProgress = 0x7f010097;

        public static final int cpb_progressDimen = 0x7f010099;

        public static final int cpb_progressWidth = 0x7f01009a;

        public static final int cpb_selectorComplete = 0x7f01008b;

        public static final int cpb_selectorError = 0x7f01008c;

        public static final int cpb_selectorIdle = 0x7f01008a;

        public static final int cpb_strokeColorComplete = 0x7f010088;

        public static final int cpb_strokeColorError = 0x7f010089;

        public static final int cpb_strokeColorIdle = 0x7f010087;

        public static final int cpb_strokeWidth = 0x7f010086;

        public static final int cpb_textComplete = 0x7f01008d;

        public static final int cpb_textError = 0x7f01008f;

        public static final int cpb_textIdle = 0x7f01008e;

        public static final int cpb_textProgress = 0x7f010090;

        public static final int currentProgress = 0x7f010100;

        public static final int descendantFocusability = 0x7f01020c;

        public static final int dividerHeight = 0x7f0100e3;

        public static final int drawSelectorOnTop = 0x7f01005c;

        public static final int drawShadow = 0x7f010009;

        public static final int drawingCacheQuality = 0x7f0101e9;

        public static final int duplicateParentState = 0x7f0101eb;

        public static final int enable = 0x7f01000b;

        public static final int enable_color_transition = 0x7f0100a4;

        public static final int enable_load_more = 0x7f010067;

        public static final int enable_pull_refresh = 0x7f010066;

        public static final int enable_random_color = 0x7f0100a6;

        public static final int enable_random_position = 0x7f0100a5;

        public static final int enable_single_ripple = 0x7f0100a2;

        public static final int enable_stroke_style = 0x7f0100a7;

        public static final int fadeScrollbars = 0x7f0101d3;

        public static final int fadingEdge = 0x7f0101dd;

        public static final int fadingEdgeLength = 0x7f0101df;

        public static final int fastScrollAlwaysVisible = 0x7f010065;

        public static final int fastScrollEnabled = 0x7f010062;

        public static final int fastScrollHorizontalThumbDrawable = 0x7f010151;

        public static final int fastScrollHorizontalTrackDrawable = 0x7f010152;

        public static final int fastScrollVerticalThumbDrawable = 0x7f01014f;

        public static final int fastScrollVerticalTrackDrawable = 0x7f010150;

        public static final int filterTouchesWhenObscured = 0x7f0101e8;

        public static final int fitsSystemWindows = 0x7f0101cf;

        public static final int fixTopNav = 0x7f010069;

        public static final int focusable = 0x7f0101cc;

        public static final int focusableInTouchMode = 0x7f0101cd;

        public static final int font = 0x7f0100df;

        public static final int fontProviderAuthority = 0x7f0100d8;

        public static final int fontProviderCerts = 0x7f0100db;

        public static final int fontProviderFetchStrategy = 0x7f0100dc;

        public static final int fontProviderFetchTimeout = 0x7f0100dd;

        public static final int fontProviderPackage = 0x7f0100d9;

        public static final int fontProviderQuery = 0x7f0100da;

        public static final int fontStyle = 0x7f0100de;

        public static final int fontWeight = 0x7f0100e0;

        public static final int footerDividersEnabled = 0x7f0100e5;

        public static final int gridPadding = 0x7f010149;

        public static final int gridRate = 0x7f01014a;

        public static final int gridRaw = 0x7f010148;

        public static final int hapticFeedbackEnabled = 0x7f0101ef;

        public static final int hasborder = 0x7f01019e;

        public static final int headerDividersEnabled = 0x7f0100e4;

        public static final int hintContent = 0x7f0100b9;

        public static final int id = 0x7f0101c1;

        public static final int importantForAccessibility = 0x7f010202;

        public static final int inputType = 0x7f0100ba;

        public static final int isFocusAtButton = 0x7f0100e2;

        public static final int isScrollContainer = 0x7f0101d2;

        public static final int keepScreenOn = 0x7f0101ea;

        public static final int keylines = 0x7f0100ad;

        public static final int kswAnimationDuration = 0x7f0101ae;

        public static final int kswBackColor = 0x7f0101ab;

        public static final int kswBackDrawable = 0x7f0101aa;

        public static final int kswBackRadius = 0x7f0101a9;

        public static final int kswFadeBack = 0x7f0101ac;

        public static final int kswTextAdjust = 0x7f0101b5;

        public static final int kswTextExtra = 0x7f0101b4;

        public static final int kswTextOff = 0x7f0101b2;

        public static final int kswTextOn = 0x7f0101b1;

        public static final int kswTextSize = 0x7f0101b0;

        public static final int kswTextThumbInset = 0x7f0101b3;

        public static final int kswThumbColor = 0x7f0101a0;

        public static final int kswThumbDrawable = 0x7f01019f;

        public static final int kswThumbHeight = 0x7f0101a7;

        public static final int kswThumbMargin = 0x7f0101a1;

        public static final int kswThumbMarginBottom = 0x7f0101a3;

        public static final int kswThumbMarginLeft = 0x7f0101a4;

        public static final int kswThumbMarginRight = 0x7f0101a5;

        public static final int kswThumbMarginTop = 0x7f0101a2;

        public static final int kswThumbRadius = 0x7f0101a8;

        public static final int kswThumbRangeRatio = 0x7f0101ad;

        public static final int kswThumbWidth = 0x7f0101a6;

        public static final int kswTintColor = 0x7f0101af;

        public static final int labelBackground = 0x7f01021e;

        public static final int labelTextColor = 0x7f010214;

        public static final int labelTextDrawableLeft = 0x7f010215;

        public static final int labelTextDrawablePadding = 0x7f010216;

        public static final int labelTextPaddingBottom = 0x7f01021b;

        public static final int labelTextPaddingLeft = 0x7f010218;

        public static final int labelTextPaddingRight = 0x7f01021a;

        public static final int labelTextPaddingTop = 0x7f010219;

        public static final int labelTextSize = 0x7f010217;

        public static final int layerType = 0x7f0101fe;

        public static final int layoutAnimation = 0x7f010207;

        public static final int layoutDirection = 0x7f0101ff;

        public static final int layoutManager = 0x7f01014b;

        public static final int layout_anchor = 0x7f0100b0;

        public static final int layout_anchorGravity = 0x7f0100b2;

        public static final int layout_behavior = 0x7f0100af;

        public static final int layout_dodgeInsetEdges = 0x7f0100b4;

        public static final int layout_insetEdge = 0x7f0100b3;

        public static final int layout_keyline = 0x7f0100b1;

        public static final int lineMargin = 0x7f01021c;

        public static final int listSelector = 0x7f01005b;

        public static final int listViewStyle = 0x7f01003e;

        public static final int longClickable = 0x7f0101e6;

        public static final int maxLength = 0x7f0100bc;

        public static final int maxLines = 0x7f0100d7;

        public static final int maxProgress = 0x7f010101;

        public static final int maxSelect = 0x7f010213;

        public static final int minHeight = 0x7f0101ec;

        public static final int minWidth = 0x7f0101ed;

        public static final int nextFocusDown = 0x7f0101e3;

        public static final int nextFocusForward = 0x7f0101e4;

        public static final int nextFocusLeft = 0x7f0101e0;

        public static final int nextFocusRight = 0x7f0101e1;

        public static final int nextFocusUp = 0x7f0101e2;

        public static final int onClick = 0x7f0101f1;

        public static final int overScrollFooter = 0x7f0100e7;

        public static final int overScrollHeader = 0x7f0100e6;

        public static final int overScrollMode = 0x7f0101f2;

        public static final int padding = 0x7f0101c5;

        public static final int paddingBottom = 0x7f0101c9;

        public static final int paddingEnd = 0x7f0101cb;

        public static final int paddingLeft = 0x7f0101c6;

        public static final int paddingRight = 0x7f0101c8;

        public static final int paddingStart = 0x7f0101ca;

        public static final int paddingTop = 0x7f0101c7;

        public static final int panEnabled = 0x7f010122;

        public static final int persistentDrawingCache = 0x7f010209;

        public static final int plaColumnNumber = 0x7f010126;

        public static final int plaColumnPaddingLeft = 0x7f010128;

        public static final int plaColumnPaddingRight = 0x7f010129;

        public static final int plaLandscapeColumnNumber = 0x7f010127;

        public static final int progressColor = 0x7f010103;

        public static final int progressWidth = 0x7f010104;

        public static final int progress_textColor = 0x7f0100fb;

        public static final int progress_textSize = 0x7f0100fa;

        public static final int pstsDividerColor = 0x7f01010e;

        public static final int pstsDividerPadding = 0x7f010111;

        public static final int pstsDividerPaddingTopBottom = 0x7f01011f;

        public static final int pstsEndPadding = 0x7f010118;

        public static final int pstsIndicatorColor = 0x7f01010c;

        public static final int pstsIndicatorHeight = 0x7f01010f;

        public static final int pstsScaleZoomMax = 0x7f01011d;

        public static final int pstsScrollOffset = 0x7f010113;

        public static final int pstsScrollToCenter = 0x7f010117;

        public static final int pstsShouldExpand = 0x7f010115;

        public static final int pstsSmoothScrollWhenClickTab = 0x7f01011e;

        public static final int pstsTabBackground = 0x7f010114;

        public static final int pstsTabDividerPadding = 0x7f01011a;

        public static final int pstsTabPaddingLeftRight = 0x7f010112;

        public static final int pstsTabUnderlineBottomPadding = 0x7f01011b;

        public static final int pstsTabWidth = 0x7f010119;

        public static final int pstsTextAllCaps = 0x7f010116;

        public static final int pstsTextColor = 0x7f01010b;

        public static final int pstsTextSelectedColor = 0x7f01011c;

        public static final int pstsUnderlineColor = 0x7f01010d;

        public static final int pstsUnderlineHeight = 0x7f010110;

        public static final int ptrAdapterViewBackground = 0x7f010143;

        public static final int ptrAnimationStyle = 0x7f01013f;

        public static final int ptrDrawable = 0x7f010139;

        public static final int ptrDrawableBottom = 0x7f010145;

        public static final int ptrDrawableEnd = 0x7f01013b;

        public static final int ptrDrawableStart = 0x7f01013a;

        public static final int ptrDrawableTop = 0x7f010144;

        public static final int ptrHeaderBackground = 0x7f010134;

        public static final int ptrHeaderSubTextColor = 0x7f010136;

        public static final int ptrHeaderTextAppearance = 0x7f01013d;

        public static final int ptrHeaderTextColor = 0x7f010135;

        public static final int ptrListViewExtrasEnabled = 0x7f010141;

        public static final int ptrMode = 0x7f010137;

        public static final int ptrOverScroll = 0x7f01013c;

        public static final int ptrRefreshableViewBackground = 0x7f010133;

        public static final int ptrRotateDrawableWhilePulling = 0x7f010142;

        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010140;

        public static final int ptrShowIndicator = 0x7f010138;

        public static final int ptrSubHeaderTextAppearance = 0x7f01013e;

        public static final int ptrTipType = 0x7f010146;

        public static final int quickScaleEnabled = 0x7f010124;

        public static final int ratio = 0x7f01019d;

        public static final int reachedColor = 0x7f0100fd;

        public static final int reachedHeight = 0x7f0100fc;

        public static final int rectRate = 0x7f010147;

        public static final int refresh_style = 0x7f010068;

        public static final int requiresFadingEdge = 0x7f0101de;

        public static final int reverseLayout = 0x7f01014d;

        public static final int ripple_color = 0x7f0100a1;

        public static final int ripple_count = 0x7f0100ac;

        public static final int ripple_duration = 0x7f0100a3;

        public static final int ripple_from_color = 0x7f0100a8;

        public static final int ripple_maximum_radius = 0x7f0100ab;

        public static final int ripple_stroke_width = 0x7f0100aa;

        public static final int ripple_to_color = 0x7f0100a9;

        public static final int rotation = 0x7f0101f8;

        public static final int rotationX = 0x7f0101f9;

        public static final int rotationY = 0x7f0101fa;

        public static final int round_view_bottomLeftRadius = 0x7f01015d;

        public static final int round_view_bottomRightRadius = 0x7f01015e;

        public static final int round_view_radius = 0x7f01015a;

        public static final int round_view_topLeftRadius = 0x7f01015b;

        public static final int round_view_topRightRadius = 0x7f01015c;

        public static final int saveEnabled = 0x7f0101e7;

        public static final int sbl_drag_edge = 0x7f01006b;

        public static final int scaleX = 0x7f0101fb;

        public static final int scaleY = 0x7f0101fc;

        public static final int scrollX = 0x7f0101c3;

        public static final int scrollY = 0x7f0101c4;

        public static final int scrollbarAlwaysDrawHorizontalTrack = 0x7f0101db;

        public static final int scrollbarAlwaysDrawVerticalTrack = 0x7f0101dc;

        public static final int scrollbarDefaultDelayBeforeFade = 0x7f0101d5;

        public static final int scrollbarFadeDuration = 0x7f0101d4;

        public static final int scrollbarSize = 0x7f0101d6;

        public static final int scrollbarStyle = 0x7f0101d1;

        public static final int scrollbarThumbHorizontal = 0x7f0101d7;

        public static final int scrollbarThumbVertical = 0x7f0101d8;

        public static final int scrollbarTrackHorizontal = 0x7f0101d9;

        public static final int scrollbarTrackVertical = 0x7f0101da;

        public static final int scrollbars = 0x7f0101d0;

        public static final int scrollingCache = 0x7f01005e;

        public static final int selectType = 0x7f010212;

        public static final int shimmer_auto_start = 0x7f010180;

        public static final int shimmer_base_alpha = 0x7f01017e;

        public static final int shimmer_base_color = 0x7f01017c;

        public static final int shimmer_clip_to_children = 0x7f01017a;

        public static final int shimmer_colored = 0x7f01017b;

        public static final int shimmer_direction = 0x7f010185;

        public static final int shimmer_dropoff = 0x7f010186;

        public static final int shimmer_duration = 0x7f010181;

        public static final int shimmer_fixed_height = 0x7f010188;

        public static final int shimmer_fixed_width = 0x7f010187;

        public static final int shimmer_height_ratio = 0x7f01018b;

        public static final int shimmer_highlight_alpha = 0x7f01017f;

        public static final int shimmer_highlight_color = 0x7f01017d;

        public static final int shimmer_intensity = 0x7f010189;

        public static final int shimmer_repeat_count = 0x7f010182;

        public static final int shimmer_repeat_delay = 0x7f010183;

        public static final int shimmer_repeat_mode = 0x7f010184;

        public static final int shimmer_shape = 0x7f01018c;

        public static final int shimmer_tilt = 0x7f01018d;

        public static final int shimmer_width_ratio = 0x7f01018a;

        public static final int showBottomLine = 0x7f0100bb;

        public static final int showPasswordTransform = 0x7f0100be;

        public static final int showShadow = 0x7f01007e;

        public static final int sl_cornerRadius = 0x7f010175;

        public static final int sl_dx = 0x7f010178;

        public static final int sl_dy = 0x7f010179;

        public static final int sl_shadowColor = 0x7f010177;

        public static final int sl_shadowRadius = 0x7f010176;

        public static final int smoothScrollbar = 0x7f010063;

        public static final int soundEffectsEnabled = 0x7f0101ee;

        public static final int spanCount = 0x7f01014c;

        public static final int sparkbutton_activeImage = 0x7f010220;

        public static final int sparkbutton_animationSpeed = 0x7f010225;

        public static final int sparkbutton_iconSize = 0x7f01021f;

        public static final int sparkbutton_inActiveImage = 0x7f010221;

        public static final int sparkbutton_isPlayAnimation = 0x7f010226;

        public static final int sparkbutton_pressOnTouch = 0x7f010224;

        public static final int sparkbutton_primaryColor = 0x7f010222;

        public static final int sparkbutton_secondaryColor = 0x7f010223;

        public static final int splitMotionEvents = 0x7f01020d;

        public static final int src = 0x7f010120;

        public static final int stackFromBottom = 0x7f01005d;

        public static final int stackFromEnd = 0x7f01014e;

        public static final int statusBarBackground = 0x7f0100ae;

        public static final int tag = 0x7f0101c2;

        public static final int textAlignment = 0x7f010201;

        public static final int textDirection = 0x7f010200;

        public static final int textFilterEnabled = 0x7f01005f;

        public static final int textSize = 0x7f0100bd;

        public static final int tileBackgroundColor = 0x7f010125;

        public static final int transcriptMode = 0x7f010060;

        public static final int transformPivotX = 0x7f0101f6;

        public static final int transformPivotY = 0x7f0101f7;

        public static final int translationX = 0x7f0101f4;

        public static final int translationY = 0x7f0101f5;

        public static final int unProgressColor = 0x7f010102;

        public static final int unReachedColor = 0x7f0100ff;

        public static final int unReachedHeight = 0x7f0100fe;

        public static final int verticalScrollbarPosition = 0x7f0101fd;

        public static final int view_draw_paint_color = 0x7f010159;

        public static final int visibility = 0x7f0101ce;

        public static final int wordMargin = 0x7f01021d;

        public static final int zoomEnabled = 0x7f010123;
    }

    public static final class array {

        public static final int color_array = 0x7f0d0002;

        public static final int topic_color_array = 0x7f0d000c;
    }

    public static final class anim {

        public static final int big_then_normal = 0x7f050004;

        public static final int bottom_enter = 0x7f050005;

        public static final int bottom_exit = 0x7f050006;

        public static final int button_check_anim = 0x7f050007;

        public static final int cycle = 0x7f05000a;

        public static final int kk_swipe_slide_in_right = 0x7f050011;

        public static final int kk_swipe_slide_out_right = 0x7f050012;

        public static final int loading_enter = 0x7f050013;

        public static final int loading_exit = 0x7f050014;

        public static final int right_enter = 0x7f050015;

        public static final int right_exit = 0x7f050016;

        public static final int rotating = 0x7f050017;

        public static final int shake = 0x7f050019;

        public static final int share_ad_enter = 0x7f05001a;

        public static final int slide_left_in = 0x7f05001d;

        public static final int slide_left_out = 0x7f05001e;

        public static final int slide_right_in = 0x7f05001f;

        public static final int slide_right_out = 0x7f050020;
    }
}
