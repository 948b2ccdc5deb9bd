package com.lanmeza.commonview;

public final class R {

    public static final class anim {

        public static final int big_then_normal = 2131034116;

        public static final int bottom_enter = 2131034117;

        public static final int bottom_exit = 2131034118;

        public static final int button_check_anim = 2131034119;

        public static final int cycle = 2131034122;

        public static final int kk_swipe_slide_in_right = 2131034129;

        public static final int kk_swipe_slide_out_right = 2131034130;

        public static final int loading_enter = 2131034131;

        public static final int loading_exit = 2131034132;

        public static final int right_enter = 2131034133;

        public static final int right_exit = 2131034134;

        public static final int rotating = 2131034135;

        public static final int shake = 2131034137;

        public static final int share_ad_enter = 2131034138;

        public static final int slide_left_in = 2131034141;

        public static final int slide_left_out = 2131034142;

        public static final int slide_right_in = 2131034143;

        public static final int slide_right_out = 2131034144;
    }

    public static final class array {

        public static final int color_array = 2131558402;

        public static final int topic_color_array = 2131558412;
    }

    public static final class attr {

        public static final int absListViewStyle = 2130771968;

        public static final int accessibilityFocusable = 2130772483;

        public static final int addStatesFromChildren = 2130772491;

        public static final int alpha = 2130772467;

        public static final int alwaysDrawnWithCache = 2130772490;

        public static final int animateLayoutChanges = 2130772484;

        public static final int animationCache = 2130772488;

        public static final int badge_color = 2130772080;

        public static final int badge_count = 2130772078;

        public static final int badge_none_show = 2130772079;

        public static final int badge_padding_right = 2130772077;

        public static final int badge_padding_top = 2130772076;

        public static final int border_color = 2130772092;

        public static final int border_overlay = 2130772093;

        public static final int border_width = 2130772091;

        public static final int cacheColorHint = 2130772065;

        public static final int choiceMode = 2130772068;

        public static final int clickable = 2130772453;

        public static final int clipChildren = 2130772485;

        public static final int clipToPadding = 2130772486;

        public static final int commonNavHeight = 2130772074;

        public static final int contentDescription = 2130772464;

        public static final int coordinatorLayoutStyle = 2130771975;

        public static final int cpb_colorIndicator = 2130772114;

        public static final int cpb_colorIndicatorBackground = 2130772115;

        public static final int cpb_colorProgress = 2130772113;

        public static final int cpb_cornerRadius = 2130772118;

        public static final int cpb_drawablePadding = 2130772120;

        public static final int cpb_iconComplete = 2130772117;

        public static final int cpb_iconError = 2130772116;

        public static final int cpb_paddingProgress = 2130772119;

        public static final int cpb_progressDimen = 2130772121;

        public static final int cpb_progressWidth = 2130772122;

        public static final int cpb_selectorComplete = 2130772107;

        public static final int cpb_selectorError = 2130772108;

        public static final int cpb_selectorIdle = 2130772106;

        public static final int cpb_strokeColorComplete = 2130772104;

        public static final int cpb_strokeColorError = 2130772105;

        public static final int cpb_strokeColorIdle = 2130772103;

        public static final int cpb_strokeWidth = 2130772102;

        public static final int cpb_textComplete = 2130772109;

        public static final int cpb_textError = 2130772111;

        public static final int cpb_textIdle = 2130772110;

        public static final int cpb_textProgress = 2130772112;

        public static final int currentProgress = 2130772224;

        public static final int descendantFocusability = 2130772492;

        public static final int dividerHeight = 2130772195;

        public static final int drawSelectorOnTop = 2130772060;

        public static final int drawShadow = 2130771977;

        public static final int drawingCacheQuality = 2130772457;

        public static final int duplicateParentState = 2130772459;

        public static final int enable = 2130771979;

        public static final int enable_color_transition = 2130772132;

        public static final int enable_load_more = 2130772071;

        public static final int enable_pull_refresh = 2130772070;

        public static final int enable_random_color = 2130772134;

        public static final int enable_random_position = 2130772133;

        public static final int enable_single_ripple = 2130772130;

        public static final int enable_stroke_style = 2130772135;

        public static final int fadeScrollbars = 2130772435;

        public static final int fadingEdge = 2130772445;

        public static final int fadingEdgeLength = 2130772447;

        public static final int fastScrollAlwaysVisible = 2130772069;

        public static final int fastScrollEnabled = 2130772066;

        public static final int fastScrollHorizontalThumbDrawable = 2130772305;

        public static final int fastScrollHorizontalTrackDrawable = 2130772306;

        public static final int fastScrollVerticalThumbDrawable = 2130772303;

        public static final int fastScrollVerticalTrackDrawable = 2130772304;

        public static final int filterTouchesWhenObscured = 2130772456;

        public static final int fitsSystemWindows = 2130772431;

        public static final int fixTopNav = 2130772073;

        public static final int focusable = 2130772428;

        public static final int focusableInTouchMode = 2130772429;

        public static final int font = 2130772191;

        public static final int fontProviderAuthority = 2130772184;

        public static final int fontProviderCerts = 2130772187;

        public static final int fontProviderFetchStrategy = 2130772188;

        public static final int fontProviderFetchTimeout = 2130772189;

        public static final int fontProviderPackage = 2130772185;

        public static final int fontProviderQuery = 2130772186;

        public static final int fontStyle = 2130772190;

        public static final int fontWeight = 2130772192;

        public static final int footerDividersEnabled = 2130772197;

        public static final int gridPadding = 2130772297;

        public static final int gridRate = 2130772298;

        public static final int gridRaw = 2130772296;

        public static final int hapticFeedbackEnabled = 2130772463;

        public static final int hasborder = 2130772382;

        public static final int headerDividersEnabled = 2130772196;

        public static final int hintContent = 2130772153;

        public static final int id = 2130772417;

        public static final int importantForAccessibility = 2130772482;

        public static final int inputType = 2130772154;

        public static final int isFocusAtButton = 2130772194;

        public static final int isScrollContainer = 2130772434;

        public static final int keepScreenOn = 2130772458;

        public static final int keylines = 2130772141;

        public static final int kswAnimationDuration = 2130772398;

        public static final int kswBackColor = 2130772395;

        public static final int kswBackDrawable = 2130772394;

        public static final int kswBackRadius = 2130772393;

        public static final int kswFadeBack = 2130772396;

        public static final int kswTextAdjust = 2130772405;

        public static final int kswTextExtra = 2130772404;

        public static final int kswTextOff = 2130772402;

        public static final int kswTextOn = 2130772401;

        public static final int kswTextSize = 2130772400;

        public static final int kswTextThumbInset = 2130772403;

        public static final int kswThumbColor = 2130772384;

        public static final int kswThumbDrawable = 2130772383;

        public static final int kswThumbHeight = 2130772391;

        public static final int kswThumbMargin = 2130772385;

        public static final int kswThumbMarginBottom = 2130772387;

        public static final int kswThumbMarginLeft = 2130772388;

        public static final int kswThumbMarginRight = 2130772389;

        public static final int kswThumbMarginTop = 2130772386;

        public static final int kswThumbRadius = 2130772392;

        public static final int kswThumbRangeRatio = 2130772397;

        public static final int kswThumbWidth = 2130772390;

        public static final int kswTintColor = 2130772399;

        public static final int labelBackground = 2130772510;

        public static final int labelTextColor = 2130772500;

        public static final int labelTextDrawableLeft = 2130772501;

        public static final int labelTextDrawablePadding = 2130772502;

        public static final int labelTextPaddingBottom = 2130772507;

        public static final int labelTextPaddingLeft = 2130772504;

        public static final int labelTextPaddingRight = 2130772506;

        public static final int labelTextPaddingTop = 2130772505;

        public static final int labelTextSize = 2130772503;

        public static final int layerType = 2130772478;

        public static final int layoutAnimation = 2130772487;

        public static final int layoutDirection = 2130772479;

        public static final int layoutManager = 2130772299;

        public static final int layout_anchor = 2130772144;

        public static final int layout_anchorGravity = 2130772146;

        public static final int layout_behavior = 2130772143;

        public static final int layout_dodgeInsetEdges = 2130772148;

        public static final int layout_insetEdge = 2130772147;

        public static final int layout_keyline = 2130772145;

        public static final int lineMargin = 2130772508;

        public static final int listSelector = 2130772059;

        public static final int listViewStyle = 2130772030;

        public static final int longClickable = 2130772454;

        public static final int maxLength = 2130772156;

        public static final int maxLines = 2130772183;

        public static final int maxProgress = 2130772225;

        public static final int maxSelect = 2130772499;

        public static final int minHeight = 2130772460;

        public static final int minWidth = 2130772461;

        public static final int nextFocusDown = 2130772451;

        public static final int nextFocusForward = 2130772452;

        public static final int nextFocusLeft = 2130772448;

        public static final int nextFocusRight = 2130772449;

        public static final int nextFocusUp = 2130772450;

        public static final int onClick = 2130772465;

        public static final int overScrollFooter = 2130772199;

        public static final int overScrollHeader = 2130772198;

        public static final int overScrollMode = 2130772466;

        public static final int padding = 2130772421;

        public static final int paddingBottom = 2130772425;

        public static final int paddingEnd = 2130772427;

        public static final int paddingLeft = 2130772422;

        public static final int paddingRight = 2130772424;

        public static final int paddingStart = 2130772426;

        public static final int paddingTop = 2130772423;

        public static final int persistentDrawingCache = 2130772489;

        public static final int plaColumnNumber = 2130772262;

        public static final int plaColumnPaddingLeft = 2130772264;

        public static final int plaColumnPaddingRight = 2130772265;

        public static final int plaLandscapeColumnNumber = 2130772263;

        public static final int progressColor = 2130772227;

        public static final int progressWidth = 2130772228;

        public static final int progress_textColor = 2130772219;

        public static final int progress_textSize = 2130772218;

        public static final int pstsDividerColor = 2130772238;

        public static final int pstsDividerPadding = 2130772241;

        public static final int pstsDividerPaddingTopBottom = 2130772255;

        public static final int pstsEndPadding = 2130772248;

        public static final int pstsIndicatorColor = 2130772236;

        public static final int pstsIndicatorHeight = 2130772239;

        public static final int pstsScaleZoomMax = 2130772253;

        public static final int pstsScrollOffset = 2130772243;

        public static final int pstsScrollToCenter = 2130772247;

        public static final int pstsShouldExpand = 2130772245;

        public static final int pstsSmoothScrollWhenClickTab = 2130772254;

        public static final int pstsTabBackground = 2130772244;

        public static final int pstsTabDividerPadding = 2130772250;

        public static final int pstsTabPaddingLeftRight = 2130772242;

        public static final int pstsTabUnderlineBottomPadding = 2130772251;

        public static final int pstsTabWidth = 2130772249;

        public static final int pstsTextAllCaps = 2130772246;

        public static final int pstsTextColor = 2130772235;

        public static final int pstsTextSelectedColor = 2130772252;

        public static final int pstsUnderlineColor = 2130772237;

        public static final int pstsUnderlineHeight = 2130772240;

        public static final int ptrAdapterViewBackground = 2130772291;

        public static final int ptrAnimationStyle = 2130772287;

        public static final int ptrDrawable = 2130772281;

        public static final int ptrDrawableBottom = 2130772293;

        public static final int ptrDrawableEnd = 2130772283;

        public static final int ptrDrawableStart = 2130772282;

        public static final int ptrDrawableTop = 2130772292;

        public static final int ptrHeaderBackground = 2130772276;

        public static final int ptrHeaderSubTextColor = 2130772278;

        public static final int ptrHeaderTextAppearance = 2130772285;

        public static final int ptrHeaderTextColor = 2130772277;

        public static final int ptrListViewExtrasEnabled = 2130772289;

        public static final int ptrMode = 2130772279;

        public static final int ptrOverScroll = 2130772284;

        public static final int ptrRefreshableViewBackground = 2130772275;

        public static final int ptrRotateDrawableWhilePulling = 2130772290;

        public static final int ptrScrollingWhileRefreshingEnabled = 2130772288;

        public static final int ptrShowIndicator = 2130772280;

        public static final int ptrSubHeaderTextAppearance = 2130772286;

        public static final int ptrTipType = 2130772294;

        public static final int ratio = 2130772381;

        public static final int reachedColor = 2130772221;

        public static final int reachedHeight = 2130772220;

        public static final int rectRate = 2130772295;

        public static final int refresh_style = 2130772072;

        public static final int requiresFadingEdge = 2130772446;

        public static final int reverseLayout = 2130772301;

        public static final int ripple_color = 2130772129;

        public static final int ripple_count = 2130772140;

        public static final int ripple_duration = 2130772131;

        public static final int ripple_from_color = 2130772136;

        public static final int ripple_maximum_radius = 2130772139;

        public static final int ripple_stroke_width = 2130772138;

        public static final int ripple_to_color = 2130772137;

        public static final int rotation = 2130772472;

        public static final int rotationX = 2130772473;

        public static final int rotationY = 2130772474;

        public static final int round_view_bottomLeftRadius = 2130772317;

        public static final int round_view_bottomRightRadius = 2130772318;

        public static final int round_view_radius = 2130772314;

        public static final int round_view_topLeftRadius = 2130772315;

        public static final int round_view_topRightRadius = 2130772316;

        public static final int saveEnabled = 2130772455;

        public static final int sbl_drag_edge = 2130772075;

        public static final int scaleX = 2130772475;

        public static final int scaleY = 2130772476;

        public static final int scrollX = 2130772419;

        public static final int scrollY = 2130772420;

        public static final int scrollbarAlwaysDrawHorizontalTrack = 2130772443;

        public static final int scrollbarAlwaysDrawVerticalTrack = 2130772444;

        public static final int scrollbarDefaultDelayBeforeFade = 2130772437;

        public static final int scrollbarFadeDuration = 2130772436;

        public static final int scrollbarSize = 2130772438;

        public static final int scrollbarStyle = 2130772433;

        public static final int scrollbarThumbHorizontal = 2130772439;

        public static final int scrollbarThumbVertical = 2130772440;

        public static final int scrollbarTrackHorizontal = 2130772441;

        public static final int scrollbarTrackVertical = 2130772442;

        public static final int scrollbars = 2130772432;

        public static final int scrollingCache = 2130772062;

        public static final int selectType = 2130772498;

        public static final int shimmer_auto_start = 2130772352;

        public static final int shimmer_base_alpha = 2130772350;

        public static final int shimmer_base_color = 2130772348;

        public static final int shimmer_clip_to_children = 2130772346;

        public static final int shimmer_colored = 2130772347;

        public static final int shimmer_direction = 2130772357;

        public static final int shimmer_dropoff = 2130772358;

        public static final int shimmer_duration = 2130772353;

        public static final int shimmer_fixed_height = 2130772360;

        public static final int shimmer_fixed_width = 2130772359;

        public static final int shimmer_height_ratio = 2130772363;

        public static final int shimmer_highlight_alpha = 2130772351;

        public static final int shimmer_highlight_color = 2130772349;

        public static final int shimmer_intensity = 2130772361;

        public static final int shimmer_repeat_count = 2130772354;

        public static final int shimmer_repeat_delay = 2130772355;

        public static final int shimmer_repeat_mode = 2130772356;

        public static final int shimmer_shape = 2130772364;

        public static final int shimmer_tilt = 2130772365;

        public static final int shimmer_width_ratio = 2130772362;

        public static final int showBottomLine = 2130772155;

        public static final int showPasswordTransform = 2130772158;

        public static final int showShadow = 2130772094;

        public static final int sl_cornerRadius = 2130772341;

        public static final int sl_dx = 2130772344;

        public static final int sl_dy = 2130772345;

        public static final int sl_shadowColor = 2130772343;

        public static final int sl_shadowRadius = 2130772342;

        public static final int smoothScrollbar = 2130772067;

        public static final int soundEffectsEnabled = 2130772462;

        public static final int spanCount = 2130772300;

        public static final int sparkbutton_activeImage = 2130772512;

        public static final int sparkbutton_animationSpeed = 2130772517;

        public static final int sparkbutton_iconSize = 2130772511;

        public static final int sparkbutton_inActiveImage = 2130772513;

        public static final int sparkbutton_isPlayAnimation = 2130772518;

        public static final int sparkbutton_pressOnTouch = 2130772516;

        public static final int sparkbutton_primaryColor = 2130772514;

        public static final int sparkbutton_secondaryColor = 2130772515;

        public static final int splitMotionEvents = 2130772493;

        public static final int stackFromBottom = 2130772061;

        public static final int stackFromEnd = 2130772302;

        public static final int statusBarBackground = 2130772142;

        public static final int tag = 2130772418;

        public static final int textAlignment = 2130772481;

        public static final int textDirection = 2130772480;

        public static final int textFilterEnabled = 2130772063;

        public static final int textSize = 2130772157;

        public static final int transcriptMode = 2130772064;

        public static final int transformPivotX = 2130772470;

        public static final int transformPivotY = 2130772471;

        public static final int translationX = 2130772468;

        public static final int translationY = 2130772469;

        public static final int unProgressColor = 2130772226;

        public static final int unReachedColor = 2130772223;

        public static final int unReachedHeight = 2130772222;

        public static final int verticalScrollbarPosition = 2130772477;

        public static final int view_draw_paint_color = 2130772313;

        public static final int visibility = 2130772430;

        public static final int wordMargin = 2130772509;
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2131427328;

        public static final int shouldUseActionMyPackageReplaced = 2131427329;

        public static final int shouldUseActionPackageReplaced = 2131427330;

        public static final int windowIsTranslucent_define = 2131427331;
    }

    public static final class color {

        public static final int add_group_color = 2131361793;

        public static final int auto_play_next_text_color = 2131361798;

        public static final int black = 2131361801;

        public static final int black_10 = 2131361802;

        public static final int black_20 = 2131361803;

        public static final int black_30 = 2131361804;

        public static final int black_50 = 2131361805;

        public static final int black_80 = 2131361806;

        public static final int black_88 = 2131361807;

        public static final int black_90 = 2131361808;

        public static final int black_a125 = 2131361809;

        public static final int black_p50 = 2131361810;

        public static final int blue_0996ff = 2131361811;

        public static final int blue_half_0996ff = 2131361812;

        public static final int box_sroke_line_color = 2131361813;

        public static final int btn_open_friend_text_color = 2131361814;

        public static final int card_episode_item_bg_normal = 2131361815;

        public static final int card_episode_item_bg_pressed = 2131361816;

        public static final int category_grid_background_color = 2131361817;

        public static final int category_grid_text_color = 2131361819;

        public static final int change_login_way_txt_color = 2131361820;

        public static final int colorAccent = 2131361821;

        public static final int colorPrimary = 2131361822;

        public static final int colorPrimaryDark = 2131361823;

        public static final int color_141525 = 2131361824;

        public static final int color_23232B = 2131361825;

        public static final int color_252428 = 2131361826;

        public static final int color_262626 = 2131361827;

        public static final int color_3B424C = 2131361829;

        public static final int color_3D000000 = 2131361830;

        public static final int color_40_FF5655 = 2131361833;

        public static final int color_4A90E2 = 2131361834;

        public static final int color_5495ff = 2131361835;

        public static final int color_7ED321 = 2131361836;

        public static final int color_919191 = 2131361837;

        public static final int color_979797 = 2131361838;

        public static final int color_97979C = 2131361839;

        public static final int color_A2A3A5 = 2131361840;

        public static final int color_A7A7A9 = 2131361841;

        public static final int color_A8AAB3 = 2131361842;

        public static final int color_EDEDED = 2131361818;

        public static final int color_F6F6F6 = 2131361843;

        public static final int color_FD415F = 2131361844;

        public static final int color_FF5655 = 2131361845;

        public static final int color_FFD59C = 2131361846;

        public static final int color_FFD600 = 2131361847;

        public static final int color_FFF7E5 = 2131361848;

        public static final int color_black_55 = 2131361854;

        public static final int color_dddddd = 2131361859;

        public static final int color_f0f0f0 = 2131361861;

        public static final int color_f0f0f0_dmodel = 2131361862;

        public static final int color_f0f0f0_night = 2131361863;

        public static final int color_f8f8f8 = 2131361865;

        public static final int color_ff1b30 = 2131361866;

        public static final int color_ff384b = 2131361867;

        public static final int color_white_55 = 2131361881;

        public static final int color_white_90 = 2131361883;

        public static final int comment_area_bg = 2131361886;

        public static final int common_card_list_bg = 2131361887;

        public static final int common_dialog_background = 2131361888;

        public static final int common_dialog_text_color = 2131361889;

        public static final int common_dialog_text_pressed_color = 2131361890;

        public static final int common_light_normal_bg_color = 2131361891;

        public static final int common_light_press_bg_color = 2131361892;

        public static final int cpb_idle_state_selector = 2131362142;

        public static final int dark_theme_default_color = 2131361893;

        public static final int dark_theme_default_color_30 = 2131361894;

        public static final int dark_theme_default_color_60 = 2131361895;

        public static final int dark_theme_default_color_70 = 2131361896;

        public static final int default_black = 2131361897;

        public static final int default_tab_select = 2131361898;

        public static final int edit_error_tip_bottom_line_error_color = 2131361902;

        public static final int edit_error_tip_bottom_line_normal_color = 2131361903;

        public static final int edit_line_color = 2131361904;

        public static final int edit_tab_text_color = 2131361905;

        public static final int firstRippelColor = 2131361906;

        public static final int first_line_text_color = 2131361907;

        public static final int gray = 2131361914;

        public static final int hotspot_select = 2131361915;

        public static final int hotspot_unselect = 2131361916;

        public static final int input_err_txt_hint_color = 2131361917;

        public static final int kg_cache_storege__child_color = 2131361920;

        public static final int kg_comment_plus_one = 2131361921;

        public static final int kg_comment_reply_user_name_color = 2131361922;

        public static final int kg_comment_time_color = 2131361923;

        public static final int kg_comment_user_name_color = 2131361924;

        public static final int kg_feedback_indicator_color = 2131361926;

        public static final int kg_feedback_nav_select_txt_color = 2131361927;

        public static final int kg_feedback_nav_unselect_txt_color = 2131361928;

        public static final int kg_feedback_tab_bg = 2131361929;

        public static final int kg_follow_bg = 2131361930;

        public static final int kg_follow_bg_press = 2131361931;

        public static final int kg_friend_card_item_bg = 2131361932;

        public static final int kg_last_refresh_color = 2131361933;

        public static final int kg_login_head_bg_color = 2131361934;

        public static final int kg_login_prompt_color = 2131361935;

        public static final int kg_more_bg_color = 2131361936;

        public static final int kg_nav_item_txt_color = 2131361937;

        public static final int kg_nav_item_txt_press_color = 2131361938;

        public static final int kg_number_tip_bg = 2131361939;

        public static final int kg_play_ad_color = 2131361940;

        public static final int kg_play_ad_color_50 = 2131361941;

        public static final int kg_primary_color = 2131361942;

        public static final int kg_sdk_main_color = 2131361943;

        public static final int kg_select_follow_tip_bg = 2131361944;

        public static final int kg_setting_link_color = 2131361945;

        public static final int kg_text_color_first = 2131361946;

        public static final int kg_text_color_four = 2131361947;

        public static final int kg_text_color_like = 2131361948;

        public static final int kg_text_color_like_p = 2131361949;

        public static final int kg_text_color_second = 2131361950;

        public static final int kg_text_color_third = 2131361951;

        public static final int kg_update_tip_press_color = 2131361952;

        public static final int kg_upgrade_bg_color = 2131361953;

        public static final int kg_upgrade_now_txt_bg_color = 2131361954;

        public static final int kg_upgrade_txt_press_bg_color = 2131361955;

        public static final int kg_user_home_name_color = 2131361956;

        public static final int kg_user_item_text_color = 2131361957;

        public static final int kg_user_sub_title_color = 2131361958;

        public static final int kg_user_third_title_color = 2131361959;

        public static final int kg_user_title_color = 2131361960;

        public static final int kg_user_title_color2 = 2131361961;

        public static final int kg_video_cut_countdown_allow = 2131361962;

        public static final int kg_video_cut_countdown_bg = 2131361963;

        public static final int kg_video_cut_countdown_forbidden = 2131361964;

        public static final int kg_video_cut_download_progress_bg = 2131361965;

        public static final int kg_video_friend_bg = 2131361966;

        public static final int kg_welcome_guide_like_color = 2131361967;

        public static final int ksw_md_back_color = 2131362153;

        public static final int light_blue = 2131361968;

        public static final int light_theme_default_color = 2131361969;

        public static final int light_theme_default_color_10 = 2131361970;

        public static final int light_theme_default_color_20 = 2131361971;

        public static final int light_theme_default_color_30 = 2131361972;

        public static final int light_theme_default_color_38 = 2131361973;

        public static final int light_theme_default_color_40 = 2131361974;

        public static final int light_theme_default_color_54 = 2131361975;

        public static final int light_theme_default_color_60 = 2131361976;

        public static final int light_theme_default_color_87 = 2131361977;

        public static final int list_item_color = 2131361978;

        public static final int list_item_split_color = 2131361979;

        public static final int list_view_deliver_color = 2131361980;

        public static final int login_plate_19FFFFFF = 2131361982;

        public static final int main_spark_primary_color = 2131361983;

        public static final int main_spark_secondary_color = 2131361985;

        public static final int new_kg_primary_color = 2131361995;

        public static final int new_kg_text_color_like = 2131361996;

        public static final int new_poly_v2_text_color_colorful = 2131361997;

        public static final int new_pull_refresh = 2131361998;

        public static final int notification_action_color_filter = 2131361792;

        public static final int notification_icon_bg_color = 2131361999;

        public static final int player_controller_bg = 2131362005;

        public static final int player_progress_bg = 2131362008;

        public static final int player_progress_bg_new = 2131362009;

        public static final int player_progress_played = 2131362010;

        public static final int player_sniffer_status_text_color = 2131362011;

        public static final int player_v_split_line = 2131362012;

        public static final int playlist_count_bg_color = 2131362013;

        public static final int poly_v2_home_tab = 2131362022;

        public static final int poly_v2_home_tab_selected = 2131362023;

        public static final int poly_v2_play_list_item_bg = 2131362024;

        public static final int poly_v2_text_color_colorful = 2131362025;

        public static final int poly_v2_text_color_main = 2131362026;

        public static final int poly_v2_text_color_sub = 2131362027;

        public static final int poly_v2_user_email_bg = 2131362028;

        public static final int popup_window_bg = 2131362029;

        public static final int popup_window_item_txt_color_disable = 2131362030;

        public static final int progress_bar_color = 2131362031;

        public static final int pull_down_refresh_bg_color = 2131362033;

        public static final int pull_down_refresh_text_bg_color = 2131362034;

        public static final int pull_down_refresh_text_color = 2131362035;

        public static final int red = 2131362036;

        public static final int ripple_material_light = 2131362037;

        public static final int score_color = 2131362038;

        public static final int secondRippelColor = 2131362039;

        public static final int second_line_text_color = 2131362040;

        public static final int secondary_text_default_material_light = 2131362041;

        public static final int shadow_color = 2131362042;

        public static final int simplify_user_home_name_color = 2131362043;

        public static final int simplify_user_info_color = 2131362044;

        public static final int spark_primary_color = 2131362045;

        public static final int spark_secondary_color = 2131362046;

        public static final int storage_status_full_ring = 2131362047;

        public static final int storage_status_inner_full_ring = 2131362048;

        public static final int tab_color = 2131362156;

        public static final int textDark = 2131362049;

        public static final int textLight = 2131362050;

        public static final int text_color_blue = 2131362051;

        public static final int theme_card_item_press_bg_dmodel = 2131362052;

        public static final int theme_card_item_press_bg_night = 2131362053;

        public static final int theme_circle_btn_sected_bg_dmodel = 2131362054;

        public static final int theme_circle_btn_sected_bg_night = 2131362055;

        public static final int theme_color = 2131362056;

        public static final int theme_dialog_button_press_bg_dmodel = 2131362057;

        public static final int theme_dialog_button_press_bg_night = 2131362058;

        public static final int theme_dislike_edit_bg_dmodel = 2131362059;

        public static final int theme_dislike_edit_bg_night = 2131362060;

        public static final int theme_divider_color_EDEDED_dmodel = 2131362061;

        public static final int theme_divider_color_EDEDED_night = 2131362062;

        public static final int theme_feed_card_page_dmodel = 2131362063;

        public static final int theme_feed_card_page_night = 2131362064;

        public static final int theme_page_bg_70FFFFFF_dmodel = 2131362065;

        public static final int theme_page_bg_70FFFFFF_night = 2131362066;

        public static final int theme_page_bg_CCFFFFFF_dmodel = 2131362067;

        public static final int theme_page_bg_CCFFFFFF_njght = 2131362068;

        public static final int theme_page_bg_F5F5F5_dmodel = 2131362069;

        public static final int theme_page_bg_F5F5F5_night = 2131362070;

        public static final int theme_page_bg_F6F6F6_dmodel = 2131362071;

        public static final int theme_page_bg_F6F6F6_night = 2131362072;

        public static final int theme_page_bg_F8F8F8_dmodel = 2131362073;

        public static final int theme_page_bg_F8F8F8_night = 2131362074;

        public static final int theme_page_bg_FAFAFA_dmodel = 2131362075;

        public static final int theme_page_bg_FAFAFA_night = 2131362076;

        public static final int theme_page_bg_FFFFFF_dmodel = 2131362077;

        public static final int theme_page_bg_FFFFFF_night = 2131362078;

        public static final int theme_page_recommend_follow__FFFFFF_dmodel = 2131362079;

        public static final int theme_page_recommend_follow__FFFFFF_night = 2131362080;

        public static final int theme_text_color_23232B_dmodel = 2131362081;

        public static final int theme_text_color_23232B_night = 2131362082;

        public static final int theme_text_color_30000000_dmodel = 2131362083;

        public static final int theme_text_color_30000000_night = 2131362084;

        public static final int theme_text_color_3B424C_2_dmodel = 2131362085;

        public static final int theme_text_color_3B424C_2_night = 2131362086;

        public static final int theme_text_color_3B424C_60_dmodel = 2131362087;

        public static final int theme_text_color_3B424C_60_night = 2131362088;

        public static final int theme_text_color_3B424C_80_dmodel = 2131362089;

        public static final int theme_text_color_3B424C_80_night = 2131362090;

        public static final int theme_text_color_3B424C_dmodel = 2131362091;

        public static final int theme_text_color_3B424C_night = 2131362092;

        public static final int theme_text_color_8024242C_dmodel = 2131362093;

        public static final int theme_text_color_8024242C_night = 2131362094;

        public static final int theme_text_color_A2A3A5_2_dmodel = 2131362095;

        public static final int theme_text_color_A2A3A5_2_night = 2131362096;

        public static final int theme_text_color_A2A3A5_dmodel = 2131362097;

        public static final int theme_text_color_A2A3A5_dmodel_night = 2131362098;

        public static final int theme_text_color_A2A3A5_night = 2131362099;

        public static final int theme_text_color_FFFFFF_dmodel = 2131362100;

        public static final int theme_text_color_FFFFFF_night = 2131362101;

        public static final int third_line_text_color = 2131362106;

        public static final int tips_clickable_tc = 2131362107;

        public static final int title_area_background_color = 2131362108;

        public static final int title_line_color = 2131362109;

        public static final int transparent = 2131361984;

        public static final int transparent_10 = 2131362110;

        public static final int transparent_8 = 2131362111;

        public static final int update_tip_bg_color = 2131362112;

        public static final int update_tip_text_color = 2131362113;

        public static final int update_tip_txt_color = 2131362114;

        public static final int user_info_color = 2131362119;

        public static final int user_login_dialog_background = 2131362120;

        public static final int user_name_color = 2131362121;

        public static final int v2_window_background_color = 2131362122;

        public static final int v3_card_episode_item_select_color = 2131362123;

        public static final int v3_card_player_poster_describe_color = 2131362124;

        public static final int v3_player_detail_background_color = 2131362125;

        public static final int video_from_source_color = 2131362126;

        public static final int web_dime_color = 2131362127;

        public static final int white = 2131362128;

        public static final int white_14 = 2131362129;

        public static final int white_20 = 2131362130;

        public static final int white_50 = 2131362131;

        public static final int white_70 = 2131362132;

        public static final int white_a125 = 2131362133;

        public static final int window_background_color = 2131362134;
    }

    public static final class dimen {

        public static final int activity_horizontal_margin = 2131296286;

        public static final int activity_vertical_margin = 2131296288;

        public static final int bg_corner_radius = 2131296307;

        public static final int check_update_max_height = 2131296314;

        public static final int common_action_margin_top_padding = 2131296317;

        public static final int common_home_margin_top_and_bottom = 2131296256;

        public static final int common_home_search_icon_margin = 2131296257;

        public static final int common_home_search_padding = 2131296258;

        public static final int common_margin_left_and_right = 2131296318;

        public static final int common_margin_right = 2131296319;

        public static final int common_press_home_search_icon_padding = 2131296320;

        public static final int common_press_icon_padding = 2131296321;

        public static final int common_press_search_icon_padding = 2131296322;

        public static final int common_setting_list_item_height = 2131296323;

        public static final int common_simplify_card_corner_radius = 2131296324;

        public static final int common_simplify_margin_left_and_right = 2131296325;

        public static final int common_title_line_space_padding = 2131296326;

        public static final int compat_button_inset_horizontal_material = 2131296327;

        public static final int compat_button_inset_vertical_material = 2131296328;

        public static final int compat_button_padding_horizontal_material = 2131296329;

        public static final int compat_button_padding_vertical_material = 2131296330;

        public static final int compat_control_corner_material = 2131296331;

        public static final int dialog_item_width = 2131296333;

        public static final int dialog_text_item_size = 2131296334;

        public static final int dialog_text_size = 2131296335;

        public static final int download_item_left_and_right = 2131296259;

        public static final int download_top_margin = 2131296260;

        public static final int fastscroll_default_thickness = 2131296340;

        public static final int fastscroll_margin = 2131296341;

        public static final int fastscroll_minimum_range = 2131296342;

        public static final int first_line_text_size = 2131296345;

        public static final int gesture_window_height = 2131296355;

        public static final int gesture_window_width = 2131296356;

        public static final int grid_item_text_size = 2131296357;

        public static final int grid_item_text_small_size = 2131296358;

        public static final int header_footer_left_right_padding = 2131296359;

        public static final int header_footer_top_bottom_padding = 2131296360;

        public static final int home_no_follow_nav_h = 2131296361;

        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296365;

        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296366;

        public static final int item_touch_helper_swipe_escape_velocity = 2131296367;

        public static final int kg_friend_video_item_padding = 2131296261;

        public static final int kg_home_recom_container_height = 2131296262;

        public static final int kg_home_recom_container_top = 2131296263;

        public static final int kg_home_recom_user_bottom_margin_top = 2131296264;

        public static final int kg_home_recom_user_margin_top = 2131296265;

        public static final int kg_index_under_line_bottom = 2131296266;

        public static final int kg_main_bg_margin_height = 2131296375;

        public static final int kg_main_tab_height = 2131296376;

        public static final int kg_pager_sliding_tab_strip_height = 2131296379;

        public static final int kg_upgrade_tip_dialog_lineSpacing_margin = 2131296282;

        public static final int kg_user_margin_17 = 2131296267;

        public static final int kg_user_margin_25 = 2131296268;

        public static final int kg_user_margin_29 = 2131296269;

        public static final int kg_user_margin_37 = 2131296270;

        public static final int kg_user_margin_52 = 2131296271;

        public static final int ksw_md_thumb_ripple_size = 2131296393;

        public static final int ksw_md_thumb_shadow_inset = 2131296394;

        public static final int ksw_md_thumb_shadow_inset_bottom = 2131296395;

        public static final int ksw_md_thumb_shadow_inset_left = 2131296396;

        public static final int ksw_md_thumb_shadow_inset_right = 2131296397;

        public static final int ksw_md_thumb_shadow_inset_top = 2131296398;

        public static final int ksw_md_thumb_shadow_offset = 2131296399;

        public static final int ksw_md_thumb_shadow_size = 2131296400;

        public static final int ksw_md_thumb_solid_inset = 2131296401;

        public static final int ksw_md_thumb_solid_size = 2131296402;

        public static final int ksw_text_size_12 = 2131296403;

        public static final int list_item_text_size = 2131296406;

        public static final int list_view_divider_line_height = 2131296272;

        public static final int margin_0_5 = 2131296407;

        public static final int margin_0_5_px = 2131296408;

        public static final int margin_1 = 2131296409;

        public static final int margin_10 = 2131296410;

        public static final int margin_100 = 2131296411;

        public static final int margin_105 = 2131296412;

        public static final int margin_108 = 2131296413;

        public static final int margin_11 = 2131296414;

        public static final int margin_110 = 2131296415;

        public static final int margin_112 = 2131296416;

        public static final int margin_113 = 2131296417;

        public static final int margin_12 = 2131296418;

        public static final int margin_120 = 2131296419;

        public static final int margin_125 = 2131296420;

        public static final int margin_12_5 = 2131296421;

        public static final int margin_13 = 2131296422;

        public static final int margin_130 = 2131296423;

        public static final int margin_135 = 2131296424;

        public static final int margin_139 = 2131296425;

        public static final int margin_13_5 = 2131296426;

        public static final int margin_14 = 2131296427;

        public static final int margin_140 = 2131296428;

        public static final int margin_145 = 2131296429;

        public static final int margin_147 = 2131296430;

        public static final int margin_15 = 2131296431;

        public static final int margin_150 = 2131296432;

        public static final int margin_155 = 2131296433;

        public static final int margin_16 = 2131296434;

        public static final int margin_160 = 2131296435;

        public static final int margin_163 = 2131296436;

        public static final int margin_17 = 2131296437;

        public static final int margin_170 = 2131296438;

        public static final int margin_17_5 = 2131296440;

        public static final int margin_18 = 2131296441;

        public static final int margin_185 = 2131296442;

        public static final int margin_186 = 2131296443;

        public static final int margin_19 = 2131296444;

        public static final int margin_190 = 2131296445;

        public static final int margin_196 = 2131296446;

        public static final int margin_1_5 = 2131296447;

        public static final int margin_1_px = 2131296448;

        public static final int margin_2 = 2131296449;

        public static final int margin_20 = 2131296451;

        public static final int margin_200 = 2131296452;

        public static final int margin_21 = 2131296453;

        public static final int margin_215 = 2131296454;

        public static final int margin_22 = 2131296455;

        public static final int margin_220 = 2131296456;

        public static final int margin_229 = 2131296457;

        public static final int margin_23 = 2131296458;

        public static final int margin_24 = 2131296459;

        public static final int margin_249 = 2131296460;

        public static final int margin_25 = 2131296461;

        public static final int margin_26 = 2131296462;

        public static final int margin_260 = 2131296463;

        public static final int margin_27 = 2131296464;

        public static final int margin_28 = 2131296465;

        public static final int margin_29 = 2131296466;

        public static final int margin_295 = 2131296467;

        public static final int margin_2_5 = 2131296450;

        public static final int margin_2_px = 2131296468;

        public static final int margin_3 = 2131296469;

        public static final int margin_3_5 = 2131296470;

        public static final int margin_30 = 2131296471;

        public static final int margin_31 = 2131296472;

        public static final int margin_310 = 2131296473;

        public static final int margin_32 = 2131296474;

        public static final int margin_320 = 2131296475;

        public static final int margin_33 = 2131296476;

        public static final int margin_34 = 2131296477;

        public static final int margin_35 = 2131296478;

        public static final int margin_36 = 2131296479;

        public static final int margin_360 = 2131296480;

        public static final int margin_37 = 2131296481;

        public static final int margin_370 = 2131296482;

        public static final int margin_38 = 2131296483;

        public static final int margin_39 = 2131296484;

        public static final int margin_3_px = 2131296485;

        public static final int margin_4 = 2131296486;

        public static final int margin_40 = 2131296487;

        public static final int margin_400 = 2131296488;

        public static final int margin_41 = 2131296489;

        public static final int margin_42 = 2131296490;

        public static final int margin_420 = 2131296491;

        public static final int margin_43 = 2131296492;

        public static final int margin_44 = 2131296493;

        public static final int margin_45 = 2131296494;

        public static final int margin_46 = 2131296495;

        public static final int margin_47 = 2131296496;

        public static final int margin_48 = 2131296497;

        public static final int margin_49 = 2131296498;

        public static final int margin_4_5 = 2131296499;

        public static final int margin_4_px = 2131296500;

        public static final int margin_5 = 2131296501;

        public static final int margin_50 = 2131296502;

        public static final int margin_51 = 2131296503;

        public static final int margin_52 = 2131296504;

        public static final int margin_53 = 2131296505;

        public static final int margin_54 = 2131296506;

        public static final int margin_55 = 2131296507;

        public static final int margin_56 = 2131296508;

        public static final int margin_57 = 2131296509;

        public static final int margin_58 = 2131296510;

        public static final int margin_59 = 2131296511;

        public static final int margin_6 = 2131296512;

        public static final int margin_60 = 2131296513;

        public static final int margin_61 = 2131296514;

        public static final int margin_62 = 2131296515;

        public static final int margin_63 = 2131296516;

        public static final int margin_64 = 2131296517;

        public static final int margin_65 = 2131296518;

        public static final int margin_67 = 2131296519;

        public static final int margin_68 = 2131296520;

        public static final int margin_69 = 2131296521;

        public static final int margin_7 = 2131296522;

        public static final int margin_70 = 2131296523;

        public static final int margin_71 = 2131296524;

        public static final int margin_72 = 2131296525;

        public static final int margin_73 = 2131296526;

        public static final int margin_74 = 2131296527;

        public static final int margin_75 = 2131296528;

        public static final int margin_76 = 2131296529;

        public static final int margin_77 = 2131296530;

        public static final int margin_78 = 2131296531;

        public static final int margin_79 = 2131296532;

        public static final int margin_7_5 = 2131296533;

        public static final int margin_8 = 2131296534;

        public static final int margin_80 = 2131296535;

        public static final int margin_84 = 2131296536;

        public static final int margin_85 = 2131296537;

        public static final int margin_86 = 2131296538;

        public static final int margin_88 = 2131296539;

        public static final int margin_8_5 = 2131296540;

        public static final int margin_9 = 2131296541;

        public static final int margin_90 = 2131296542;

        public static final int margin_90d5 = 2131296543;

        public static final int margin_94 = 2131296544;

        public static final int margin_95 = 2131296545;

        public static final int margin_96 = 2131296546;

        public static final int margin_97 = 2131296547;

        public static final int margin_left_user_icon = 2131296548;

        public static final int movie_poster_height = 2131296273;

        public static final int movie_poster_height_style_2 = 2131296274;

        public static final int movie_poster_width = 2131296275;

        public static final int movie_poster_width_style_2 = 2131296276;

        public static final int nav_title_size = 2131296553;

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

        public static final int player_List_item_height = 2131296581;

        public static final int popup_window_bottom_height = 2131296589;

        public static final int popup_window_top_height = 2131296590;

        public static final int roboto_medium_28 = 2131296595;

        public static final int roboto_medium_32 = 2131296596;

        public static final int roboto_medium_40 = 2131296597;

        public static final int roboto_regular_20 = 2131296598;

        public static final int roboto_regular_24 = 2131296599;

        public static final int roboto_regular_26 = 2131296600;

        public static final int roboto_regular_28 = 2131296601;

        public static final int roboto_regular_32 = 2131296602;

        public static final int roboto_regular_48 = 2131296603;

        public static final int search_tab_padding = 2131296277;

        public static final int sniffer_status_height = 2131296287;

        public static final int tab_text_size = 2131296612;

        public static final int text_size_10 = 2131296614;

        public static final int text_size_11 = 2131296616;

        public static final int text_size_12 = 2131296617;

        public static final int text_size_13 = 2131296618;

        public static final int text_size_14 = 2131296619;

        public static final int text_size_15 = 2131296620;

        public static final int text_size_16 = 2131296621;

        public static final int text_size_17 = 2131296622;

        public static final int text_size_18 = 2131296623;

        public static final int text_size_20 = 2131296624;

        public static final int text_size_21 = 2131296625;

        public static final int text_size_22 = 2131296626;

        public static final int text_size_23 = 2131296627;

        public static final int text_size_24 = 2131296628;

        public static final int text_size_25 = 2131296629;

        public static final int text_size_26 = 2131296630;

        public static final int text_size_30 = 2131296631;

        public static final int text_size_40 = 2131296632;

        public static final int text_size_52 = 2131296633;

        public static final int text_size_6 = 2131296634;

        public static final int text_size_7 = 2131296635;

        public static final int text_size_8 = 2131296636;

        public static final int text_size_9 = 2131296637;

        public static final int title_text_size = 2131296639;

        public static final int user_login_padding = 2131296278;

        public static final int video_img_list_height_v = 2131296279;

        public static final int video_img_list_width_v = 2131296280;
    }

    public static final class drawable {

        public static final int bb_common_transparent_bg = 2130837540;

        public static final int bb_recyleview_line = 2130837620;

        public static final int bb_recyleview_line_selector = 2130837621;

        public static final int bb_recyleview_scroll_thumb_selector = 2130837622;

        public static final int bb_recyleview_thumb = 2130837623;

        public static final int bb_swipe_shadow_left = 2130837625;

        public static final int black = 2130838176;

        public static final int black_a125 = 2130838177;

        public static final int black_b102 = 2130838178;

        public static final int btn_red_stroke_corner_normal_shape = 2130837683;

        public static final int c_arrow_black_left_selector_dmodel = 2130837684;

        public static final int c_arrow_black_left_selector_night = 2130837685;

        public static final int c_del_selector = 2130837686;

        public static final int card_block_item_bg_selector_dmodel = 2130837687;

        public static final int card_block_item_bg_selector_night = 2130837688;

        public static final int card_block_item_bg_selector_v2_dmodel = 2130837689;

        public static final int card_block_item_bg_selector_v2_night = 2130837690;

        public static final int card_item_bg_selector_dmodel = 2130837691;

        public static final int card_item_bg_selector_night = 2130837692;

        public static final int card_item_bg_selector_v2_dmodel = 2130837693;

        public static final int card_item_bg_selector_v2_night = 2130837694;

        public static final int card_item_press_bg = 2130838179;

        public static final int color_FD415F = 2130838180;

        public static final int comm_btn_click_bg = 2130837698;

        public static final int common_cpb_background = 2130837713;

        public static final int common_check_blue_selector = 2130837701;

        public static final int common_check_selector = 2130837702;

        public static final int common_circle_confirm_bg = 2130837703;

        public static final int common_circle_login_bg_dmodel = 2130837704;

        public static final int common_circle_login_bg_night = 2130837705;

        public static final int common_circle_login_plate_bg = 2130837706;

        public static final int common_circle_login_press_bg_dmodel = 2130837707;

        public static final int common_circle_login_press_bg_night = 2130837708;

        public static final int common_circle_login_selector_dmodel = 2130837709;

        public static final int common_circle_login_selector_night = 2130837710;

        public static final int common_circle_share_selector_dmodel = 2130837711;

        public static final int common_circle_share_selector_night = 2130837712;

        public static final int common_design_click_point = 2130837714;

        public static final int common_dialog_button_normal_bg = 2130838182;

        public static final int common_dialog_button_press_bg = 2130838183;

        public static final int common_dialog_button_selector_dmodel = 2130837716;

        public static final int common_dialog_button_selector_night = 2130837717;

        public static final int common_dialog_button_text_color_selector = 2130837718;

        public static final int common_dialog_cellular_button_selector_dmodel = 2130837719;

        public static final int common_dialog_round_corner_bg_dmodel = 2130837720;

        public static final int common_dialog_round_corner_bg_night = 2130837721;

        public static final int common_shape_translucent_corner_bg_dmodel = 2130837727;

        public static final int common_shape_translucent_corner_bg_night = 2130837728;

        public static final int common_single_choice_selector = 2130837729;

        public static final int common_stroke_bg_dmodel = 2130837730;

        public static final int common_stroke_bg_night = 2130837731;

        public static final int compatible_v21_ripple_background = 2130837733;

        public static final int editable_item_press_bg = 2130838184;

        public static final int give_me_fire_press_color = 2130838185;

        public static final int ic_loading = 2130837778;

        public static final int index_tab_bg = 2130837831;

        public static final int index_tab_item_text_color_selector = 2130837832;

        public static final int item_placeholder_color = 2130838186;

        public static final int item_user_icon_placeholder_color = 2130838187;

        public static final int kg_account_bind_stroke_seletor = 2130837837;

        public static final int kg_ad_down_progressbar = 2130837838;

        public static final int kg_bf_titile_bg = 2130838188;

        public static final int kg_card_popupwindow_press = 2130838189;

        public static final int kg_comment_input_bg_night = 2130837852;

        public static final int kg_dislike_check_bg_down_night = 2130837861;

        public static final int kg_dislike_check_bg_night = 2130837862;

        public static final int kg_dislike_check_bg_up_night = 2130837864;

        public static final int kg_down_apk_tx_bg = 2130837533;

        public static final int kg_down_progressbar = 2130837532;

        public static final int kg_down_sysc_tx_bg = 2130837877;

        public static final int kg_edittext_password_state_selector = 2130837880;

        public static final int kg_feedback_tab_dbg = 2130838192;

        public static final int kg_ff635a_color_4_dp_corner_bg = 2130837881;

        public static final int kg_index_custom_menu_item_bg_night = 2130837905;

        public static final int kg_index_guide_tip_round_corner_bg = 2130837906;

        public static final int kg_index_menu_btn_in_night = 2130837908;

        public static final int kg_index_menu_btn_out_night = 2130837910;

        public static final int kg_interest_item_bg_night = 2130837915;

        public static final int kg_interest_item_bg_selected_night = 2130837917;

        public static final int kg_nav_item_txt_bg_dmodel = 2130837921;

        public static final int kg_nav_item_txt_bg_night = 2130837922;

        public static final int kg_notification_sysc_tx_bg = 2130837923;

        public static final int kg_p_play_selector = 2130837932;

        public static final int kg_pager_sliding_tabs_bg = 2130838193;

        public static final int kg_per_btn_bg = 2130837933;

        public static final int kg_player_down_bg_color = 2130838194;

        public static final int kg_primary_color_drawable = 2130838195;

        public static final int kg_reward_tip_bg = 2130837942;

        public static final int kg_selector_bg_dmodel = 2130837946;

        public static final int kg_selector_bg_night = 2130837947;

        public static final int kg_selector_cancel_night = 2130837949;

        public static final int kg_task_center_retry_btn_bg_night = 2130837962;

        public static final int kg_toast_toast_red_bg = 2130837964;

        public static final int kg_user_head_bg = 2130838196;

        public static final int kg_user_head_mask_info_bg = 2130838197;

        public static final int kg_user_head_mask_unlogin_bg = 2130838198;

        public static final int kg_v1_common_pressed_selector = 2130837970;

        public static final int kg_v1_video_cut_dialog_corner_bg = 2130837992;

        public static final int ksw_md_thumb = 2130838014;

        public static final int list_item_divider = 2130838199;

        public static final int list_item_pressed = 2130838200;

        public static final int loading_progressbar = 2130838027;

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

        public static final int player_vlog_video_logo = 2130838078;

        public static final int poly_v2_play_list_item_pressed = 2130838204;

        public static final int poly_v2_square_play_default = 2130838087;

        public static final int poly_v2_square_play_default_night = 2130838089;

        public static final int poly_v2_square_play_default_new = 2130838088;

        public static final int poly_v2_user_exit_pressed_bg = 2130838205;

        public static final int popup_window_item_pressed = 2130838206;

        public static final int progress_bar_color_drawable = 2130838207;

        public static final int pull_down_guide_anim = 2130838112;

        public static final int pull_down_refreshing_anim_dmodel = 2130838113;

        public static final int red = 2130838208;

        public static final int ripple_bg_pressed_color = 2130838209;

        public static final int setting_item_textview_bg_selector = 2130838127;

        public static final int shadow_color = 2130838210;

        public static final int theme_card_item_press_bg_dmodel = 2130838211;

        public static final int theme_card_item_press_bg_night = 2130838212;

        public static final int theme_dialog_button_press_bg_dmodel = 2130838213;

        public static final int theme_dialog_button_press_bg_night = 2130838214;

        public static final int theme_page_bg_F6F6F6_dmodel = 2130838215;

        public static final int theme_page_bg_F6F6F6_night = 2130838216;

        public static final int theme_page_bg_FFFFFF_dmodel = 2130838217;

        public static final int theme_page_bg_FFFFFF_night = 2130838218;

        public static final int title_line_color = 2130838219;

        public static final int toast_round_bg = 2130838136;

        public static final int translucent_round_bg = 2130838137;

        public static final int transparent = 2130838220;

        public static final int v2_window_background_drawable = 2130838222;

        public static final int v3_card_episode_item_variety_select_color = 2130838223;

        public static final int v4_card_item_bg_selector_dmodel = 2130838163;

        public static final int v4_card_item_bg_selector_night = 2130838164;

        public static final int v4_list_view_divider_color = 2130838224;

        public static final int v4_list_view_split_line = 2130838166;

        public static final int white = 2130838225;
    }

    public static final class id {

        public static final int MULTI = 2131624091;

        public static final int NONE = 2131623986;

        public static final int SINGLE = 2131624092;

        public static final int SINGLE_IRREVOCABLY = 2131624093;

        public static final int action_container = 2131625671;

        public static final int action_divider = 2131625682;

        public static final int action_image = 2131625672;

        public static final int action_text = 2131625673;

        public static final int actions = 2131625683;

        public static final int afterDescendants = 2131624088;

        public static final int always = 2131624011;

        public static final int alwaysScroll = 2131623988;

        public static final int anyRtl = 2131624077;

        public static final int async = 2131624029;

        public static final int auto = 2131624028;

        public static final int bb_per_img = 2131625832;

        public static final int bb_refresh_head_ly = 2131624507;

        public static final int beforeDescendants = 2131624089;

        public static final int bg = 2131625813;

        public static final int blocking = 2131624030;

        public static final int blocksDescendants = 2131624090;

        public static final int blurredview_blurred_img = 2131624353;

        public static final int blurredview_blurred_shadow = 2131624354;

        public static final int blurredview_origin_img = 2131624352;

        public static final int bottom = 2131623960;

        public static final int bottom_to_top = 2131624050;

        public static final int center = 2131624002;

        public static final int chronometer = 2131625681;

        public static final int common_dialog_btn_line = 2131625811;

        public static final int common_dialog_cancelTx = 2131625004;

        public static final int common_dialog_confirmTx = 2131625005;

        public static final int common_dialog_contextEt = 2131625812;

        public static final int common_dialog_messageTx = 2131624766;

        public static final int common_dialog_single_choiceLV = 2131625810;

        public static final int common_dialog_single_choice_tx = 2131625804;

        public static final int common_dialog_titleTx = 2131624765;

        public static final int content_txt = 2131624703;

        public static final int defaultPosition = 2131624070;

        public static final int delete = 2131625361;

        public static final int disabled = 2131623989;

        public static final int edit_content = 2131624769;

        public static final int edit_password_transform_iv = 2131624770;

        public static final int end = 2131623961;

        public static final int end_viewstub = 2131624537;

        public static final int error_tip_tv = 2131624768;

        public static final int firstStrong = 2131624078;

        public static final int fl_inner = 2131625815;

        public static final int footerViewLine = 2131626031;

        public static final int forever = 2131624031;

        public static final int gone = 2131623966;

        public static final int gravity = 2131624079;

        public static final int hardware = 2131624071;

        public static final int high = 2131624067;

        public static final int holder = 2131625360;

        public static final int icon = 2131624865;

        public static final int icon_group = 2131625684;

        public static final int ifContentScrolls = 2131624069;

        public static final int indicator_container = 2131625688;

        public static final int info = 2131625677;

        public static final int inherit = 2131624073;

        public static final int insideInset = 2131624063;

        public static final int insideOverlay = 2131624064;

        public static final int invisible = 2131623967;

        public static final int italic = 2131624032;

        public static final int item_duration = 2131625009;

        public static final int item_duration2 = 2131624847;

        public static final int item_reward_containers = 2131624845;

        public static final int item_touch_helper_previous_elevation = 2131623945;

        public static final int ivImage = 2131625642;

        public static final int left = 2131623962;

        public static final int left_to_right = 2131624051;

        public static final int line1 = 2131623946;

        public static final int line3 = 2131623947;

        public static final int linear = 2131624054;

        public static final int list_item_tx = 2131625443;

        public static final int list_view = 2131624741;

        public static final int loading_end_text = 2131624513;

        public static final int loading_progressbar = 2131624540;

        public static final int loading_text = 2131624541;

        public static final int loading_view = 2131624535;

        public static final int loading_viewstub = 2131624536;

        public static final int locale = 2131624074;

        public static final int low = 2131624068;

        public static final int ltr = 2131624075;

        public static final int main_title_area = 2131624985;

        public static final int money = 2131624848;

        public static final int msg_end_viewstub = 2131624538;

        public static final int multipleChoice = 2131623991;

        public static final int multipleChoiceModal = 2131623992;

        public static final int network_error_text = 2131624542;

        public static final int network_error_viewstub = 2131624539;

        public static final int never = 2131624013;

        public static final int no = 2131624084;

        public static final int none = 2131623978;

        public static final int normal = 2131623990;

        public static final int notification_background = 2131625679;

        public static final int notification_main_column = 2131625675;

        public static final int notification_main_column_container = 2131625674;

        public static final int notification_tip_open_tx = 2131625685;

        public static final int notification_tip_tx = 2131625686;

        public static final int outsideInset = 2131624065;

        public static final int outsideOverlay = 2131624066;

        public static final int phone_custom_toast_img = 2131625808;

        public static final int phone_custom_toast_text = 2131625809;

        public static final int progress = 2131623994;

        public static final int progress_screen_lock = 2131623995;

        public static final int pull_down_refresh_cycle_img = 2131624510;

        public static final int pull_down_refresh_image_layout = 2131624509;

        public static final int pull_ellipse_view = 2131624506;

        public static final int pull_to_refresh_text = 2131624511;

        public static final int push_buttom_tip_close_img = 2131625828;

        public static final int push_buttom_tip_close_ly = 2131625831;

        public static final int push_buttom_tip_open_tx = 2131625829;

        public static final int push_notification_line2 = 2131625833;

        public static final int push_notification_tip_tx = 2131625830;

        public static final int radial = 2131624055;

        public static final int refresh_footer_status_iv = 2131626032;

        public static final int refresh_footer_status_tx = 2131626030;

        public static final int refresh_footer_view = 2131626029;

        public static final int refresh_grid_view = 2131626028;

        public static final int refresh_layout = 2131624508;

        public static final int restart = 2131624033;

        public static final int reverse = 2131624034;

        public static final int reward_img = 2131624846;

        public static final int right = 2131623963;

        public static final int right_icon = 2131625678;

        public static final int right_side = 2131625676;

        public static final int right_to_left = 2131624052;

        public static final int rtl = 2131624076;

        public static final int scroll_view = 2131625687;

        public static final int shimmer_layout = 2131624497;

        public static final int singleChoice = 2131623993;

        public static final int software = 2131624072;

        public static final int splite_line_view = 2131624740;

        public static final int start = 2131623964;

        public static final int status_bar_colorful_view_id = 2131623951;

        public static final int status_bar_latest_event_content = 2131624864;

        public static final int subscribe_loading = 2131624702;

        public static final int sure_btn = 2131625814;

        public static final int swipe = 2131623996;

        public static final int tag_key_data = 2131623952;

        public static final int tag_key_position = 2131623953;

        public static final int tag_skin_attr = 2131623955;

        public static final int tag_transition_group = 2131623956;

        public static final int text = 2131623957;

        public static final int text2 = 2131623958;

        public static final int textEnd = 2131624080;

        public static final int textStart = 2131624081;

        public static final int time = 2131625680;

        public static final int tip_clickable_tx = 2131624499;

        public static final int tip_content_tx = 2131624498;

        public static final int tips = 2131624168;

        public static final int tips_tip_ly = 2131625865;

        public static final int title = 2131623959;

        public static final int title_back_img = 2131624100;

        public static final int title_container = 2131625689;

        public static final int title_layout = 2131625615;

        public static final int title_line_space = 2131624515;

        public static final int title_more_layout = 2131625492;

        public static final int title_more_tx = 2131624514;

        public static final int title_more_txt = 2131625141;

        public static final int top = 2131623965;

        public static final int top_to_bottom = 2131624053;

        public static final int update_tip_tx = 2131624512;

        public static final int vCircle = 2131625641;

        public static final int vDotsView = 2131625640;

        public static final int viewEnd = 2131624082;

        public static final int viewStart = 2131624083;

        public static final int view_content = 2131625359;

        public static final int visible = 2131624060;

        public static final int x_footer_content = 2131626044;

        public static final int x_footer_hint_textview = 2131626045;

        public static final int yes = 2131624085;
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 2131689472;
    }

    public static final class layout {

        public static final int app_msg = 2130968640;

        public static final int bb_bulr_view_ui = 2130968648;

        public static final int bb_listview_header_v2 = 2130968690;

        public static final int bb_listview_screen_header_v2 = 2130968691;

        public static final int bb_msg_recyclerview_list_footer_end = 2130968693;

        public static final int bb_nav_ui_style_left_title = 2130968694;

        public static final int bb_recyclerview_list_footer = 2130968701;

        public static final int bb_recyclerview_list_footer_end = 2130968702;

        public static final int bb_recyclerview_list_footer_loading = 2130968703;

        public static final int bb_recyclerview_list_footer_network_error = 2130968704;

        public static final int c_loading_ui = 2130968749;

        public static final int error_tip_edittext_layout = 2130968777;

        public static final int gold_toast_ly = 2130968799;

        public static final int kg_simple_display_list_view_y = 2130968901;

        public static final int kg_slide_view_merge = 2130968905;

        public static final int kg_toast_ly2 = 2130968908;

        public static final int kg_v1_nav_ui_style = 2130968944;

        public static final int layout_spark_button = 2130968996;

        public static final int notification_action = 2130969011;

        public static final int notification_action_tombstone = 2130969012;

        public static final int notification_template_custom_big = 2130969013;

        public static final int notification_template_icon_group = 2130969014;

        public static final int notification_template_part_chronometer = 2130969015;

        public static final int notification_template_part_time = 2130969016;

        public static final int notifications_dialog_ui = 2130969017;

        public static final int pager_navigator_layout = 2130969018;

        public static final int pager_navigator_layout_no_scroll = 2130969019;

        public static final int prompt_comfirm_tip_dialog = 2130969047;

        public static final int prompt_common_loading_dialog = 2130969048;

        public static final int prompt_common_single_choice_dialog = 2130969049;

        public static final int prompt_common_single_choice_dialog_item = 2130969050;

        public static final int prompt_common_tip_cellular_dialog = 2130969051;

        public static final int prompt_common_tip_dialog = 2130969052;

        public static final int prompt_common_tip_push_guide_dialog = 2130969053;

        public static final int prompt_common_tip_title_dialog = 2130969054;

        public static final int prompt_common_tip_video_cut_dialog = 2130969055;

        public static final int prompt_edittable_tip_dialog = 2130969056;

        public static final int prompt_reward_dialog = 2130969057;

        public static final int pull_to_refresh_header_vertical_style_2 = 2130969058;

        public static final int push_notifications_dialog_ui = 2130969061;

        public static final int push_per_dialog_ui = 2130969062;

        public static final int tip_ly = 2130969078;

        public static final int v4_list_view_split_line = 2130969117;

        public static final int v4_ui_title_style_2 = 2130969118;

        public static final int widget_refresh_gird_layout = 2130969139;

        public static final int widget_refresh_layout_footer = 2130969140;

        public static final int xlistview_footer = 2130969147;
    }

    public static final class mipmap {

        public static final int bb_audio_float_01_night = 2130903080;

        public static final int bb_audio_float_02_night = 2130903083;

        public static final int bb_audio_float_03_night = 2130903085;

        public static final int bb_audio_float_04_night = 2130903088;

        public static final int bb_audio_img_night = 2130903090;

        public static final int bb_friend_publish_icon_night = 2130903117;

        public static final int bb_friend_topic_gif_invisible_night = 2130903121;

        public static final int bb_friend_topic_label_night = 2130903123;

        public static final int bb_news_details_more_night = 2130903178;

        public static final int bb_tip_music_no_data = 2130903184;

        public static final int bb_topic_item_flag_night = 2130903186;

        public static final int bobo_game_icon_night = 2130903205;

        public static final int bobo_p2p_icon_night = 2130903207;

        public static final int bobo_trade_icon_night = 2130903209;

        public static final int c1_loading = 2130903210;

        public static final int c_arrow_black_left2_night = 2130903211;

        public static final int c_arrow_black_left_dmodel = 2130903212;

        public static final int c_arrow_black_left_night = 2130903213;

        public static final int c_blue_choice_choice = 2130903214;

        public static final int c_choice_choice = 2130903215;

        public static final int c_choice_nochoice = 2130903216;

        public static final int c_gray_choice_nochoice = 2130903217;

        public static final int common_btn_add_follow_night = 2130903219;

        public static final int common_btn_comment_night = 2130903221;

        public static final int common_btn_following_night = 2130903223;

        public static final int common_btn_like_middle_night = 2130903225;

        public static final int common_btn_like_middle_tiny_night = 2130903227;

        public static final int common_btn_share_night = 2130903231;

        public static final int common_dislike_block_key_night = 2130903235;

        public static final int common_dislike_block_night = 2130903236;

        public static final int common_dislike_close_night = 2130903238;

        public static final int common_dislike_feed_close_night = 2130903240;

        public static final int common_dislike_feedback_edit_icon_night = 2130903243;

        public static final int common_dislike_feedback_night = 2130903244;

        public static final int common_no_net_tip = 2130903246;

        public static final int common_single_choice_normal = 2130903247;

        public static final int common_single_choice_selected = 2130903248;

        public static final int follow_more_arrow_down_night = 2130903257;

        public static final int ic_notification = 2130903079;

        public static final int ic_notification_24 = 2130903081;

        public static final int kg_add_comments_night = 2130903283;

        public static final int kg_add_dislike_active_night = 2130903285;

        public static final int kg_add_dislike_inactive_night = 2130903287;

        public static final int kg_add_night = 2130903289;

        public static final int kg_add_share_dmodel = 2130903293;

        public static final int kg_add_share_night = 2130903294;

        public static final int kg_details_download_finish_night = 2130903301;

        public static final int kg_details_download_night = 2130903302;

        public static final int kg_details_page_more_dmodel = 2130903303;

        public static final int kg_details_page_more_night = 2130903304;

        public static final int kg_details_see_more_night = 2130903305;

        public static final int kg_details_support_inactive_night = 2130903309;

        public static final int kg_down_close = 2130903311;

        public static final int kg_edittext_error_tip = 2130903314;

        public static final int kg_edittext_password_invisible_icon = 2130903315;

        public static final int kg_edittext_password_visible_icon = 2130903316;

        public static final int kg_gdt_ad_logo_night = 2130903320;

        public static final int kg_index_tab_add_night = 2130903322;

        public static final int kg_index_tab_close_night = 2130903324;

        public static final int kg_index_tab_menu_arr_night = 2130903326;

        public static final int kg_index_tab_menu_night = 2130903328;

        public static final int kg_index_tab_new_night = 2130903330;

        public static final int kg_main_tab_btn_task_night = 2130903332;

        public static final int kg_main_task_head_night = 2130903336;

        public static final int kg_menu_icon_1_night = 2130903338;

        public static final int kg_menu_icon_2_night = 2130903340;

        public static final int kg_menu_icon_3_night = 2130903342;

        public static final int kg_menu_icon_4_night = 2130903344;

        public static final int kg_menu_icon_5_night = 2130903346;

        public static final int kg_menu_icon_6_night = 2130903348;

        public static final int kg_menu_icon_7_night = 2130903350;

        public static final int kg_menu_icon_8_night = 2130903352;

        public static final int kg_mine_del_dmodel = 2130903356;

        public static final int kg_mine_del_night = 2130903357;

        public static final int kg_mine_del_p = 2130903358;

        public static final int kg_mine_msg_night = 2130903360;

        public static final int kg_mine_setting_night = 2130903362;

        public static final int kg_mine_sign_sucess = 2130903364;

        public static final int kg_mine_topic_night = 2130903366;

        public static final int kg_operation_collect_night = 2130903370;

        public static final int kg_p_h_play_normal = 2130903374;

        public static final int kg_p_h_play_press = 2130903375;

        public static final int kg_page_close_icon_dmodel = 2130903381;

        public static final int kg_page_close_icon_night = 2130903382;

        public static final int kg_player_detail_retry_no_data = 2130903383;

        public static final int kg_pull_refresh_0000 = 2130903390;

        public static final int kg_pull_refresh_0001 = 2130903391;

        public static final int kg_pull_refresh_0002 = 2130903392;

        public static final int kg_pull_refresh_0003 = 2130903393;

        public static final int kg_pull_refresh_0004 = 2130903394;

        public static final int kg_pull_refresh_0005 = 2130903395;

        public static final int kg_pull_refresh_0006 = 2130903396;

        public static final int kg_pull_refresh_0007 = 2130903397;

        public static final int kg_pull_refresh_0008 = 2130903398;

        public static final int kg_pull_refresh_0009 = 2130903399;

        public static final int kg_pull_refresh_0010 = 2130903400;

        public static final int kg_pull_refresh_0011 = 2130903401;

        public static final int kg_pull_refresh_0012 = 2130903402;

        public static final int kg_pull_refresh_0013 = 2130903403;

        public static final int kg_pull_refresh_0014 = 2130903404;

        public static final int kg_pull_refresh_0015 = 2130903405;

        public static final int kg_pull_refresh_0016 = 2130903406;

        public static final int kg_pull_refresh_0017 = 2130903407;

        public static final int kg_pull_refresh_0018 = 2130903408;

        public static final int kg_pull_refresh_0019 = 2130903409;

        public static final int kg_pull_refresh_0020 = 2130903410;

        public static final int kg_pull_refresh_0021 = 2130903411;

        public static final int kg_pull_refresh_0022 = 2130903412;

        public static final int kg_pull_refresh_0023 = 2130903413;

        public static final int kg_pull_refresh_0024 = 2130903414;

        public static final int kg_recommend_user_add_child_comment = 2130903415;

        public static final int kg_recommend_user_add_comment = 2130903416;

        public static final int kg_reward_gold = 2130903417;

        public static final int kg_tip_follow_no_data = 2130903426;

        public static final int kg_tip_gossip_no_data = 2130903427;

        public static final int kg_tip_history_no_data = 2130903428;

        public static final int kg_tip_like_no_data = 2130903429;

        public static final int kg_tip_mark_no_data = 2130903430;

        public static final int kg_tip_msg_no_data = 2130903431;

        public static final int kg_tip_video_detail_header_no_data = 2130903432;

        public static final int kg_tip_video_list_no_data = 2130903433;

        public static final int kg_tip_video_list_no_data_msg = 2130903434;

        public static final int kg_titlebar_share_night = 2130903436;

        public static final int kg_titlebare_share_night = 2130903437;

        public static final int kg_ugc_video_empty = 2130903438;

        public static final int kg_user_info_down_night = 2130903441;

        public static final int kg_user_info_feedbacks_night = 2130903443;

        public static final int kg_user_info_history_night = 2130903445;

        public static final int kg_user_info_like_night = 2130903447;

        public static final int kg_user_info_my_video_night = 2130903449;

        public static final int kg_user_info_notice2_night = 2130903451;

        public static final int kg_user_info_notice_night = 2130903454;

        public static final int kg_user_info_settings_night = 2130903456;

        public static final int kg_v1_loading_01 = 2130903463;

        public static final int kg_v1_player_loading_icon = 2130903471;

        public static final int kg_v1_pyq_share = 2130903474;

        public static final int kg_v1_qq_share = 2130903476;

        public static final int kg_v1_share_delete_night = 2130903482;

        public static final int kg_v1_share_dislike_night = 2130903484;

        public static final int kg_v1_share_download_night = 2130903487;

        public static final int kg_v1_share_download_p_night = 2130903489;

        public static final int kg_v1_share_email_night = 2130903491;

        public static final int kg_v1_share_fav_night = 2130903493;

        public static final int kg_v1_share_like_night = 2130903496;

        public static final int kg_v1_share_link_night = 2130903499;

        public static final int kg_v1_share_more_night = 2130903502;

        public static final int kg_v1_share_msm_night = 2130903504;

        public static final int kg_v1_share_report_night = 2130903506;

        public static final int kg_v1_share_video_dislike_night = 2130903509;

        public static final int kg_v1_sina_share = 2130903510;

        public static final int kg_v1_square_ad_app_download_night = 2130903512;

        public static final int kg_v1_square_ad_call_phone_night = 2130903514;

        public static final int kg_v1_square_ad_see_detail_night = 2130903516;

        public static final int kg_v1_weixin_share = 2130903519;

        public static final int kg_video_cut_pyq_new = 2130903525;

        public static final int kg_window_close_icon_night = 2130903536;

        public static final int kk_video_heart_like_icon = 2130903547;

        public static final int main_tab_item_game_img_select_night = 2130903553;

        public static final int mine_arrow_black_right_dmodel = 2130903555;

        public static final int mine_arrow_black_right_night = 2130903556;

        public static final int mine_free_flow_icon_night = 2130903559;

        public static final int mine_user_default_head_dmodel = 2130903560;

        public static final int mine_user_default_head_night = 2130903561;

        public static final int phone_dark_for_per_dialog = 2130903568;

        public static final int poly_v2_arrow_buttom_normal_night = 2130903603;

        public static final int poly_v2_home_search_night = 2130903607;

        public static final int poly_v2_tab_answer_night = 2130903609;

        public static final int poly_v2_tab_focus_night = 2130903613;

        public static final int poly_v2_tab_follow_night = 2130903616;

        public static final int poly_v2_tab_friend_night = 2130903619;

        public static final int poly_v2_tab_home_night = 2130903623;

        public static final int poly_v2_tab_index_red_night = 2130903627;

        public static final int poly_v2_tab_svkk_night = 2130903629;

        public static final int poly_v2_tab_user_night = 2130903631;

        public static final int push_notify_play = 2130903500;

        public static final int push_open_guide = 2130903634;

        public static final int red_packet_add_master_icon_night = 2130903636;

        public static final int red_packet_daily_task_icon_night = 2130903638;

        public static final int red_packet_receiving_disciples_icon_night = 2130903640;

        public static final int red_packet_wallet_icon_night = 2130903644;

        public static final int reward_gold_icon = 2130903655;

        public static final int user_info_icon_default = 2130903672;

        public static final int user_info_icon_default_login = 2130903674;
    }

    public static final class string {

        public static final int VideoView_error_button = 2131230741;

        public static final int VideoView_error_text_invalid_progressive_playback = 2131230742;

        public static final int VideoView_error_text_unknown = 2131230743;

        public static final int app_name = 2131230755;

        public static final int bb_list_empty = 2131230820;

        public static final int bb_list_footer_end = 2131230821;

        public static final int bb_list_footer_loading = 2131230822;

        public static final int bb_list_footer_network_error = 2131230823;

        public static final int bb_list_refresh = 2131230824;

        public static final int bb_list_refresh_complete = 2131230825;

        public static final int choice_all = 2131230848;

        public static final int choice_none = 2131230849;

        public static final int comment_photo_pick_overrun_tip = 2131230861;

        public static final int comment_time_count = 2131230868;

        public static final int comment_time_wan = 2131230869;

        public static final int comment_wan = 2131230870;

        public static final int comment_yi = 2131230871;

        public static final int common_dialog_cancel = 2131230872;

        public static final int common_dialog_confirm = 2131230873;

        public static final int common_dialog_delete = 2131230874;

        public static final int common_dialog_flush = 2131230875;

        public static final int count_format = 2131230885;

        public static final int day_before = 2131230898;

        public static final int day_before1 = 2131230899;

        public static final int delete = 2131230900;

        public static final int delete_count = 2131230901;

        public static final int dialog_loading = 2131230903;

        public static final int dialog_title = 2131230904;

        public static final int edit_delete_tip = 2131230928;

        public static final int episode = 2131230931;

        public static final int fav_time_count = 2131230936;

        public static final int fav_time_wan = 2131230937;

        public static final int feedback_by_mini_program = 2131230939;

        public static final int folder_video_count = 2131230947;

        public static final int hour_before = 2131230964;

        public static final int hour_before1 = 2131230965;

        public static final int just_now = 2131230970;

        public static final int kg_about_version_check_fail = 2131230972;

        public static final int kg_about_version_current = 2131230973;

        public static final int kg_about_version_newly = 2131230974;

        public static final int kg_add_follow = 2131230981;

        public static final int kg_cancle_follow = 2131231020;

        public static final int kg_check_update_cancel = 2131231026;

        public static final int kg_check_update_ignore_this_version = 2131231027;

        public static final int kg_check_update_immediately = 2131231028;

        public static final int kg_check_update_ok = 2131231029;

        public static final int kg_common_network_error = 2131231041;

        public static final int kg_followers = 2131231106;

        public static final int kg_foolow_error_tips = 2131231107;

        public static final int kg_latest_version_code = 2131231147;

        public static final int kg_me = 2131231157;

        public static final int kg_need_upgrade_app_client_tip = 2131231177;

        public static final int kg_notification_open_from_flow = 2131231184;

        public static final int kg_notification_open_from_msg = 2131231185;

        public static final int kg_recommend_user_add_child_comment = 2131231204;

        public static final int kg_recommend_user_add_comment = 2131231205;

        public static final int kg_ta = 2131231272;

        public static final int kg_update = 2131231292;

        public static final int kg_video_cut_download_fail = 2131231446;

        public static final int kg_video_cut_download_finish = 2131231447;

        public static final int kg_video_cut_download_ing = 2131231448;

        public static final int kg_video_cut_download_retry = 2131231449;

        public static final int kg_video_cut_download_save_tip = 2131231450;

        public static final int kg_video_cut_download_wait = 2131231451;

        public static final int kg_video_cut_share_open_pyq = 2131231452;

        public static final int kg_video_cut_share_pyq_title = 2131231453;

        public static final int kg_video_cut_share_pyq_version_tip = 2131231454;

        public static final int kg_video_cut_tip_allow = 2131231455;

        public static final int kg_video_cut_tip_not_allow = 2131231456;

        public static final int kg_video_push_guide_message = 2131231458;

        public static final int kg_video_push_guide_title = 2131231459;

        public static final int load_fail = 2131231480;

        public static final int load_succeed = 2131231482;

        public static final int loading = 2131231483;

        public static final int loading_with_percent = 2131231484;

        public static final int local_video_in_folder = 2131231487;

        public static final int minute = 2131231490;

        public static final int minute_before = 2131231491;

        public static final int minute_before1 = 2131231492;

        public static final int no_break_space_string = 2131231512;

        public static final int per_open = 2131231520;

        public static final int per_open_tip = 2131231521;

        public static final int per_open_tip_info = 2131231522;

        public static final int play_mode_hard = 2131231530;

        public static final int play_mode_soft = 2131231531;

        public static final int play_mode_system = 2131231532;

        public static final int play_tip_completion = 2131231534;

        public static final int play_tip_error = 2131231535;

        public static final int play_tip_error_because_fail_get_uri = 2131231536;

        public static final int play_tip_error_because_params = 2131231537;

        public static final int play_tip_error_because_play_mode = 2131231538;

        public static final int play_tip_error_because_task = 2131231539;

        public static final int pull_down_guide_tip = 2131231574;

        public static final int pull_down_guide_tip_know = 2131231575;

        public static final int pull_to_refresh = 2131231576;

        public static final int pull_to_refresh2 = 2131231577;

        public static final int pull_up_to_load = 2131231578;

        public static final int refresh_fail = 2131231586;

        public static final int refresh_succeed = 2131231587;

        public static final int refreshing = 2131231588;

        public static final int refreshing2 = 2131231589;

        public static final int release_to_load = 2131231590;

        public static final int release_to_refresh = 2131231591;

        public static final int release_to_refresh2 = 2131231592;

        public static final int sdcard_not_exist = 2131231603;

        public static final int second = 2131231609;

        public static final int share = 2131231614;

        public static final int share_choice = 2131231615;

        public static final int status_bar_notification_info_overflow = 2131230720;

        public static final int tip_abort_play = 2131231683;

        public static final int tip_buffering = 2131231684;

        public static final int tip_buffering_with_percent = 2131231685;

        public static final int tip_cannot_find_content = 2131231686;

        public static final int tip_cannot_find_releated_video = 2131231687;

        public static final int tip_cellular_network = 2131231688;

        public static final int tip_cellular_network_content = 2131231689;

        public static final int tip_click_to_retry = 2131231691;

        public static final int tip_click_to_update = 2131231693;

        public static final int tip_click_to_video_for_play = 2131231694;

        public static final int tip_click_to_video_for_retry = 2131231695;

        public static final int tip_continue_play = 2131231696;

        public static final int tip_fetch_net_data_fail = 2131231698;

        public static final int tip_follow_mine_user_no_video = 2131231699;

        public static final int tip_follow_user_no_video = 2131231700;

        public static final int tip_friend_list_no_video = 2131231701;

        public static final int tip_friend_user_no_video = 2131231702;

        public static final int tip_get_freeflow = 2131231703;

        public static final int tip_go_find = 2131231704;

        public static final int tip_has_copied = 2131231705;

        public static final int tip_load = 2131231706;

        public static final int tip_net_auto_play = 2131231707;

        public static final int tip_net_auto_play_not_auto = 2131231708;

        public static final int tip_no_addresslist = 2131231709;

        public static final int tip_no_data = 2131231710;

        public static final int tip_no_date_user_home_page = 2131231711;

        public static final int tip_no_follow_data = 2131231712;

        public static final int tip_no_follow_topic_group = 2131231713;

        public static final int tip_no_follower = 2131231714;

        public static final int tip_no_gossip = 2131231715;

        public static final int tip_no_liked_video = 2131231716;

        public static final int tip_no_liked_video_tt = 2131231717;

        public static final int tip_no_marked_video = 2131231718;

        public static final int tip_no_message = 2131231719;

        public static final int tip_no_more_comment_data = 2131231720;

        public static final int tip_no_more_data = 2131231721;

        public static final int tip_no_more_message_data = 2131231722;

        public static final int tip_no_net_click_to_retry = 2131231723;

        public static final int tip_no_recom_user = 2131231724;

        public static final int tip_no_sina_friends = 2131231725;

        public static final int tip_no_watch_history = 2131231726;

        public static final int tip_request_comment_detail_error = 2131231727;

        public static final int tip_retry = 2131231728;

        public static final int tip_stop_load_for_mobile_data = 2131231729;

        public static final int tip_stop_load_for_mobile_data_not_auto = 2131231730;

        public static final int tip_stop_load_for_mobile_data_with_size = 2131231731;

        public static final int tip_stop_play_for_error = 2131231732;

        public static final int tip_unknown_error = 2131231733;

        public static final int tip_video_view_loading_time_out = 2131231734;

        public static final int ugc_mine_video_empty = 2131231759;

        public static final int vr_close = 2131231799;

        public static final int vr_left_right = 2131231800;

        public static final int vr_tile = 2131231801;

        public static final int vr_top_bottom = 2131231802;

        public static final int vr_video = 2131231803;

        public static final int watch_time_audio_count = 2131231804;

        public static final int watch_time_audio_wan = 2131231805;

        public static final int watch_time_count = 2131231806;

        public static final int watch_time_friend_count = 2131231807;

        public static final int watch_time_friend_wan = 2131231808;

        public static final int watch_time_wan = 2131231809;

        public static final int watch_video_count = 2131231810;

        public static final int watch_video_wan = 2131231811;

        public static final int x_footer_hint_normal = 2131231837;

        public static final int x_footer_hint_ready = 2131231838;

        public static final int yesterday = 2131231840;

        public static final int yesterday1 = 2131231841;
    }

    public static final class style {

        public static final int Dialog_Common = 2131492887;

        public static final int Dialog_FullScreen = 2131492888;

        public static final int DialogStyle_PushDialog = 2131492886;

        public static final int Kg_Theme_Swipe_Back = 2131492894;

        public static final int SlideRightAnimation = 2131492899;

        public static final int SwitchButtonMD = 2131492900;

        public static final int TextAppearance_Compat_Notification = 2131492864;

        public static final int TextAppearance_Compat_Notification_Info = 2131492865;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131492901;

        public static final int TextAppearance_Compat_Notification_Time = 2131492866;

        public static final int TextAppearance_Compat_Notification_Title = 2131492867;

        public static final int ThemeFriendsPlayer = 2131492918;

        public static final int Theme_DialogShare = 2131492907;

        public static final int Theme_DialogStyle = 2131492908;

        public static final int Theme_DialogStyle_NO_OnTouchOutside = 2131492909;

        public static final int Theme_Transparent = 2131492915;

        public static final int Theme_TransparentV2 = 2131492917;

        public static final int Theme_Transparent_DialogStyle = 2131492916;

        public static final int Widget_Compat_NotificationActionContainer = 2131492868;

        public static final int Widget_Compat_NotificationActionText = 2131492869;

        public static final int Widget_Support_CoordinatorLayout = 2131492923;

        public static final int commonPopwindowItemRobotoRegular32 = 2131492924;

        public static final int commonRobotoMedium28 = 2131492925;

        public static final int commonRobotoMedium32 = 2131492926;

        public static final int commonRobotoMedium40 = 2131492927;

        public static final int commonRobotoRegular20 = 2131492928;

        public static final int commonRobotoRegular24 = 2131492929;

        public static final int commonRobotoRegular26 = 2131492930;

        public static final int commonRobotoRegular28 = 2131492931;

        public static final int commonRobotoRegular32 = 2131492932;

        public static final int commonRobotoRegular40 = 2131492933;

        public static final int commonRobotoRegular48 = 2131492934;

        public static final int commonSettingListItemStyle = 2131492935;

        public static final int commonSettingMenuRobotoRegular32 = 2131492936;

        public static final int dialog_enter_exit_anim = 2131492940;

        public static final int first_line_text_style = 2131492941;

        public static final int loading_enter_exit_anim = 2131492956;

        public static final int window_bottom_vertical_enter_exit_anim = 2131492971;

        public static final int window_size_big_then_normal_anim = 2131492972;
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

        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

        public static final int CoordinatorLayout_Layout_layout_anchor = 2;

        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;

        public static final int CoordinatorLayout_Layout_layout_behavior = 1;

        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;

        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

        public static final int CoordinatorLayout_Layout_layout_keyline = 3;

        public static final int CoordinatorLayout_keylines = 0;

        public static final int CoordinatorLayout_statusBarBackground = 1;

        public static final int ErrorTipEdittext_hintContent = 0;

        public static final int ErrorTipEdittext_inputType = 1;

        public static final int ErrorTipEdittext_maxLength = 3;

        public static final int ErrorTipEdittext_showBottomLine = 2;

        public static final int ErrorTipEdittext_showPasswordTransform = 5;

        public static final int ErrorTipEdittext_textSize = 4;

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

        public static final int View_paddingEnd = 10;

        public static final int View_paddingLeft = 5;

        public static final int View_paddingRight = 7;

        public static final int View_paddingStart = 9;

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

        public static final int[] AbsListView = new int[]{2130772059, 2130772060, 2130772061, 2130772062, 2130772063,
                2130772064, 2130772065, 2130772066, 2130772067, 2130772068, 2130772069};

        public static final int[] BBRecyclerView = new int[]{2130772070, 2130772071, 2130772072};

        public static final int[] BBScrollableLayout = new int[]{2130771979, 2130772073, 2130772074};

        public static final int[] BSwipeBackLayout = new int[]{2130772075};

        public static final int[] BadgeViewUtil = new int[]{2130772076, 2130772077, 2130772078, 2130772079, 2130772080};

        public static final int[] CircleImageView = new int[]{2130772091, 2130772092, 2130772093, 2130772094,
                2130772095, 2130772096, 2130772097, 2130772098};

        public static final int[] CircularProgressButton = new int[]{2130772102, 2130772103, 2130772104, 2130772105,
                2130772106, 2130772107, 2130772108, 2130772109, 2130772110, 2130772111, 2130772112, 2130772113,
                2130772114, 2130772115, 2130772116, 2130772117, 2130772118, 2130772119, 2130772120, 2130772121,
                2130772122};

        public static final int[] ConnectingRipple = new int[]{2130772129, 2130772130, 2130772131, 2130772132,
                2130772133, 2130772134, 2130772135, 2130772136, 2130772137, 2130772138, 2130772139, 2130772140};

        public static final int[] CoordinatorLayout = new int[]{2130772141, 2130772142};

        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130772143, 2130772144, 2130772145,
                2130772146, 2130772147, 2130772148};

        public static final int[] ErrorTipEdittext = new int[]{2130772153, 2130772154, 2130772155, 2130772156,
                2130772157, 2130772158};

        public static final int[] FontFamily = new int[]{2130772184, 2130772185, 2130772186, 2130772187, 2130772188,
                2130772189};

        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130772190, 2130772191,
                2130772192};

        public static final int[] KgTipView = new int[]{2130772194};

        public static final int[] ListView = new int[]{2130772195, 2130772196, 2130772197, 2130772198, 2130772199};

        public static final int[] NumberProgress = new int[]{2130772218, 2130772219, 2130772220, 2130772221,
                2130772222, 2130772223, 2130772224, 2130772225, 2130772226, 2130772227, 2130772228};

        public static final int[] PagerSlidingTabStrip = new int[]{2130772235, 2130772236, 2130772237, 2130772238,
                2130772239, 2130772240, 2130772241, 2130772242, 2130772243, 2130772244, 2130772245, 2130772246,
                2130772247, 2130772248, 2130772249, 2130772250, 2130772251, 2130772252, 2130772253, 2130772254,
                2130772255};

        public static final int[] PinterestLikeAdapterView = new int[]{2130772262, 2130772263, 2130772264, 2130772265};

        public static final int[] PullToRefresh = new int[]{2130772275, 2130772276, 2130772277, 2130772278,
                2130772279, 2130772280, 2130772281, 2130772282, 2130772283, 2130772284, 2130772285, 2130772286,
                2130772287, 2130772288, 2130772289, 2130772290, 2130772291, 2130772292, 2130772293, 2130772294};

        public static final int[] RectFrameLayout = new int[]{2130772295};

        public static final int[] RectGridView = new int[]{2130772296, 2130772297, 2130772298};

        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130772066, 2130772299, 2130772300,
                2130772301, 2130772302, 2130772303, 2130772304, 2130772305, 2130772306};

        public static final int[] RoundViewLayout = new int[]{2130772313, 2130772314, 2130772315, 2130772316,
                2130772317, 2130772318, 2130772319, 2130772320, 2130772321, 2130772322, 2130772323};

        public static final int[] ShadowLayout = new int[]{2130772341, 2130772342, 2130772343, 2130772344, 2130772345};

        public static final int[] ShimmerFrameLayout = new int[]{2130772346, 2130772347, 2130772348, 2130772349,
                2130772350, 2130772351, 2130772352, 2130772353, 2130772354, 2130772355, 2130772356, 2130772357,
                2130772358, 2130772359, 2130772360, 2130772361, 2130772362, 2130772363, 2130772364, 2130772365,
                2130772366, 2130772367, 2130772368, 2130772369, 2130772370, 2130772371, 2130772372, 2130772373,
                2130772374, 2130772375, 2130772376, 2130772377, 2130772378, 2130772379, 2130772380};

        public static final int[] SquareImageView = new int[]{2130772381, 2130772382};

        public static final int[] SwitchButton = new int[]{2130772383, 2130772384, 2130772385, 2130772386,
                2130772387, 2130772388, 2130772389, 2130772390, 2130772391, 2130772392, 2130772393, 2130772394,
                2130772395, 2130772396, 2130772397, 2130772398, 2130772399, 2130772400, 2130772401, 2130772402,
                2130772403, 2130772404, 2130772405};

        public static final int[] View = new int[]{2130772417, 2130772418, 2130772419, 2130772420, 2130772421,
                2130772422, 2130772423, 2130772424, 2130772425, 2130772426, 2130772427, 2130772428, 2130772429,
                2130772430, 2130772431, 2130772432, 2130772433, 2130772434, 2130772435, 2130772436, 2130772437,
                2130772438, 2130772439, 2130772440, 2130772441, 2130772442, 2130772443, 2130772444, 2130772445,
                2130772446, 2130772447, 2130772448, 2130772449, 2130772450, 2130772451, 2130772452, 2130772453,
                2130772454, 2130772455, 2130772456, 2130772457, 2130772458, 2130772459, 2130772460, 2130772461,
                2130772462, 2130772463, 2130772464, 2130772465, 2130772466, 2130772467, 2130772468, 2130772469,
                2130772470, 2130772471, 2130772472, 2130772473, 2130772474, 2130772475, 2130772476, 2130772477,
                2130772478, 2130772479, 2130772480, 2130772481, 2130772482, 2130772483};

        public static final int[] ViewGroup = new int[]{2130772484, 2130772485, 2130772486, 2130772487, 2130772488,
                2130772489, 2130772490, 2130772491, 2130772492, 2130772493};

        public static final int[] labels_view = new int[]{2130772183, 2130772498, 2130772499, 2130772500, 2130772501,
                2130772502, 2130772503, 2130772504, 2130772505, 2130772506, 2130772507, 2130772508, 2130772509,
                2130772510};

        public static final int[] sparkbutton = new int[]{2130772511, 2130772512, 2130772513, 2130772514, 2130772515,
                2130772516, 2130772517, 2130772518};
    }
}
