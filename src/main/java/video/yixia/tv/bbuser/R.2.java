package video.yixia.tv.bbuser;

public final class R {

	public static final class styleable {
		public static final int CropImageView_highlightColor;
		public static final int CropImageView_showCircle;
		public static final int CropImageView_showHandles;
		public static final int CropImageView_showThirds;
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
		public static final int[] AbsListView = {
				2130772059, 2130772060, 2130772061, 2130772062,
				2130772063, 2130772064, 2130772065, 2130772066,
				2130772067, 2130772068, 2130772069
		};
		public static final int[] BBRecyclerView = {
				2130772070, 2130772071, 2130772072
		};
		public static final int[] BBScrollableLayout = {
				2130771979, 2130772073, 2130772074
		};
		public static final int[] BSwipeBackLayout = {
				2130772075
		};
		public static final int[] BadgeViewUtil = {
				2130772076, 2130772077, 2130772078, 2130772079, 2130772080
		};
		public static final int[] CircleImageView = {
				2130772091, 2130772092, 2130772093, 2130772094,
				2130772095, 2130772096, 2130772097, 2130772098
		};
		public static final int[] CircularProgressButton = {
				2130772102, 2130772103, 2130772104, 2130772105,
				2130772106, 2130772107, 2130772108, 2130772109,
				2130772110, 2130772111, 2130772112, 2130772113,
				2130772114, 2130772115, 2130772116, 2130772117,
				2130772118, 2130772119, 2130772120, 2130772121,
				2130772122
		};
		public static final int[] ConnectingRipple = {
				2130772129, 2130772130, 2130772131, 2130772132,
				2130772133, 2130772134, 2130772135, 2130772136,
				2130772137, 2130772138, 2130772139, 2130772140
		};
		public static final int[] CoordinatorLayout = {
				2130772141, 2130772142
		};
		public static final int[] CoordinatorLayout_Layout = {
				16842931, 2130772143, 2130772144, 2130772145,
				2130772146, 2130772147, 2130772148
		};
		public static final int[] CropImageView = {
				2130772149, 2130772150, 2130772151, 2130772152
		};
		public static final int[] ErrorTipEdittext = {
				2130772153, 2130772154, 2130772155, 2130772156,
				2130772157, 2130772158
		};
		public static final int[] FontFamily = {
				2130772184, 2130772185, 2130772186, 2130772187,
				2130772188, 2130772189
		};
		public static final int[] FontFamilyFont = {
				16844082, 16844083, 16844095, 2130772190,
				2130772191, 2130772192
		};
		public static final int[] KgTipView = {
				2130772194
		};
		public static final int[] ListView = {
				2130772195, 2130772196, 2130772197, 2130772198,
				2130772199
		};
		public static final int[] NumberProgress = {
				2130772218, 2130772219, 2130772220, 2130772221,
				2130772222, 2130772223, 2130772224, 2130772225,
				2130772226, 2130772227, 2130772228
		};
		public static final int[] PagerSlidingTabStrip = {
				2130772235, 2130772236, 2130772237, 2130772238,
				2130772239, 2130772240, 2130772241, 2130772242,
				2130772243, 2130772244, 2130772245, 2130772246,
				2130772247, 2130772248, 2130772249, 2130772250,
				2130772251, 2130772252, 2130772253, 2130772254,
				2130772255
		};
		public static final int[] PhotoView = {
				2130772256, 2130772257, 2130772258, 2130772259,
				2130772260, 2130772261
		};
		public static final int[] PinterestLikeAdapterView = {
				2130772262, 2130772263, 2130772264, 2130772265
		};
		public static final int[] PullToRefresh = {
				2130772275, 2130772276, 2130772277, 2130772278,
				2130772279, 2130772280, 2130772281, 2130772282,
				2130772283, 2130772284, 2130772285, 2130772286,
				2130772287, 2130772288, 2130772289, 2130772290,
				2130772291, 2130772292, 2130772293, 2130772294
		};
		public static final int[] RectFrameLayout = {
				2130772295
		};
		public static final int[] RectGridView = {
				2130772296, 2130772297, 2130772298
		};
		public static final int[] RecyclerView = {
				16842948, 16842993, 2130772066, 2130772299,
				2130772300, 2130772301, 2130772302, 2130772303,
				2130772304, 2130772305, 2130772306
		};
		public static final int[] RoundViewLayout = {
				2130772313, 2130772314, 2130772315, 2130772316,
				2130772317, 2130772318, 2130772319, 2130772320,
				2130772321, 2130772322, 2130772323
		};
		public static final int[] ShadowLayout = {
				2130772341, 2130772342, 2130772343, 2130772344,
				2130772345
		};
		public static final int[] ShimmerFrameLayout = {
				2130772346, 2130772347, 2130772348, 2130772349,
				2130772350, 2130772351, 2130772352, 2130772353,
				2130772354, 2130772355, 2130772356, 2130772357,
				2130772358, 2130772359, 2130772360, 2130772361,
				2130772362, 2130772363, 2130772364, 2130772365,
				2130772366, 2130772367, 2130772368, 2130772369,
				2130772370, 2130772371, 2130772372, 2130772373,
				2130772374, 2130772375, 2130772376, 2130772377,
				2130772378, 2130772379, 2130772380
		};
		public static final int[] SquareImageView = {
				2130772381, 2130772382
		};
		public static final int[] SwitchButton = {
				2130772383, 2130772384, 2130772385, 2130772386,
				2130772387, 2130772388, 2130772389, 2130772390,
				2130772391, 2130772392, 2130772393, 2130772394,
				2130772395, 2130772396, 2130772397, 2130772398,
				2130772399, 2130772400, 2130772401, 2130772402,
				2130772403, 2130772404, 2130772405
		};
		public static final int[] View = {
				2130772417, 2130772418, 2130772419, 2130772420,
				2130772421, 2130772422, 2130772423, 2130772424,
				2130772425, 2130772426, 2130772427, 2130772428,
				2130772429, 2130772430, 2130772431, 2130772432,
				2130772433, 2130772434, 2130772435, 2130772436,
				2130772437, 2130772438, 2130772439, 2130772440,
				2130772441, 2130772442, 2130772443, 2130772444,
				2130772445, 2130772446, 2130772447, 2130772448,
				2130772449, 2130772450, 2130772451, 2130772452,
				2130772453, 2130772454, 2130772455, 2130772456,
				2130772457, 2130772458, 2130772459, 2130772460,
				2130772461, 2130772462, 2130772463, 2130772464,
				2130772465, 2130772466, 2130772467, 2130772468,
				2130772469, 2130772470, 2130772471, 2130772472,
				2130772473, 2130772474, 2130772475, 2130772476,
				2130772477, 2130772478, 2130772479, 2130772480,
				2130772481, 2130772482, 2130772483
		};
		public static final int[] ViewGroup = {
				2130772484, 2130772485, 2130772486, 2130772487,
				2130772488, 2130772489, 2130772490, 2130772491,
				2130772492, 2130772493
		};
		public static final int[] labels_view = {
				2130772183, 2130772498, 2130772499, 2130772500,
				2130772501, 2130772502, 2130772503, 2130772504,
				2130772505, 2130772506, 2130772507, 2130772508,
				2130772509, 2130772510
		};
		public static final int[] sparkbutton = {
				2130772511, 2130772512, 2130772513, 2130772514,
				2130772515, 2130772516, 2130772517, 2130772518
		};

		static {
			CropImageView_highlightColor = 0;
			CropImageView_showCircle = 2;
			CropImageView_showHandles = 3;
			CropImageView_showThirds = 1;
		}
	}

	public static final class style {
		public static final int Crop = 2131492876;
		public static final int Crop_ActionButton = 2131492877;
		public static final int Crop_ActionButtonText = 2131492878;
		public static final int Crop_ActionButtonText_Cancel = 2131492879;
		public static final int Crop_ActionButtonText_Done = 2131492880;
		public static final int Crop_CommonStyleWhiteWindow2 = 2131492881;
		public static final int Crop_DoneCancelBar = 2131492882;
		public static final int DialogStyle_PushDialog = 2131492886;
		public static final int Dialog_Common;
		public static final int Dialog_FullScreen = 2131492888;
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
		public static final int Widget_CropImageView = 2131492922;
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
		public static final int dialog_enter_exit_anim;
		public static final int first_line_text_style = 2131492941;
		public static final int kg_mine_item2_style = 2131492944;
		public static final int kg_mine_item2_style_old = 2131492945;
		public static final int kg_mine_item_style = 2131492946;
		public static final int kg_mine_item_style_3 = 2131492948;
		public static final int kg_mine_item_style_3_old = 2131492949;
		public static final int kg_mine_item_style_4 = 2131492950;
		public static final int kg_mine_item_style_old = 2131492947;
		public static final int kg_mine_list_item_style = 2131492951;
		public static final int kg_mine_list_item_style2 = 2131492952;
		public static final int kg_mine_list_sub_item_style = 2131492953;
		public static final int kg_mine_sub_item_style_3 = 2131492954;
		public static final int kg_mine_sub_item_style_3_old = 2131492955;
		public static final int loading_enter_exit_anim = 2131492956;
		public static final int share_text_style = 2131492965;
		public static final int window_bottom_vertical_enter_exit_anim = 2131492971;
		public static final int window_size_big_then_normal_anim = 2131492972;

		static {
			Dialog_Common = 2131492887;
			dialog_enter_exit_anim = 2131492940;
		}
	}

	public static final class string {
		public static final int VideoView_error_button = 2131230741;
		public static final int VideoView_error_text_invalid_progressive_playback = 2131230742;
		public static final int VideoView_error_text_unknown = 2131230743;
		public static final int account_auth_provide = 2131230744;
		public static final int account_auth_type = 2131230745;
		public static final int app_name;
		public static final int app_not_install;
		public static final int bb_edit_user_info_tip = 2131230758;
		public static final int bb_list_empty = 2131230820;
		public static final int bb_list_footer_end = 2131230821;
		public static final int bb_list_footer_loading = 2131230822;
		public static final int bb_list_footer_network_error = 2131230823;
		public static final int bb_list_refresh = 2131230824;
		public static final int bb_list_refresh_complete = 2131230825;
		public static final int bb_topic_bind_fail;
		public static final int bb_topic_bind_group_success;
		public static final int bb_topic_bind_success;
		public static final int bb_user_edit_info_tip = 2131230837;
		public static final int bb_user_fav_hot = 2131230838;
		public static final int bb_user_follow = 2131230839;
		public static final int bb_user_follower = 2131230840;
		public static final int choice_all = 2131230848;
		public static final int choice_none = 2131230849;
		public static final int comment_photo_pick_overrun_tip = 2131230861;
		public static final int comment_time_count = 2131230868;
		public static final int comment_time_wan = 2131230869;
		public static final int comment_wan = 2131230870;
		public static final int comment_yi = 2131230871;
		public static final int common_dialog_cancel;
		public static final int common_dialog_confirm;
		public static final int common_dialog_delete = 2131230874;
		public static final int common_dialog_flush = 2131230875;
		public static final int count_format = 2131230885;
		public static final int crop_activity_title;
		public static final int crop_pick_error;
		public static final int crop_wait;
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
		public static final int kg_account_ids_hint;
		public static final int kg_account_mgr;
		public static final int kg_account_name_hint;
		public static final int kg_add_follow = 2131230981;
		public static final int kg_auth_id;
		public static final int kg_auth_name;
		public static final int kg_bind_account = 2131231005;
		public static final int kg_bind_auth = 2131231006;
		public static final int kg_bind_auth_id = 2131231007;
		public static final int kg_bind_auth_id_hint;
		public static final int kg_bind_auth_name = 2131231009;
		public static final int kg_bind_auth_name_hint;
		public static final int kg_bind_header_msg1 = 2131231011;
		public static final int kg_bind_header_msg2;
		public static final int kg_bind_inf = 2131231013;
		public static final int kg_bind_phone;
		public static final int kg_bind_phone_tip = 2131231015;
		public static final int kg_cancle_follow = 2131231020;
		public static final int kg_cannot_unbind_account_tip = 2131231021;
		public static final int kg_change_phone;
		public static final int kg_check_update_cancel = 2131231026;
		public static final int kg_check_update_ignore_this_version = 2131231027;
		public static final int kg_check_update_immediately = 2131231028;
		public static final int kg_check_update_ok = 2131231029;
		public static final int kg_common_network_error;
		public static final int kg_confirm_clear_friend;
		public static final int kg_favorites = 2131231090;
		public static final int kg_followers = 2131231106;
		public static final int kg_foolow_error_tips = 2131231107;
		public static final int kg_give_up_account_tip = 2131231109;
		public static final int kg_interest_selector_title = 2131231145;
		public static final int kg_latest_version_code = 2131231147;
		public static final int kg_logout = 2131231154;
		public static final int kg_logout_fail = 2131231155;
		public static final int kg_me = 2131231157;
		public static final int kg_modify_bind_phone_number;
		public static final int kg_modify_change_phone_number;
		public static final int kg_modify_interest = 2131231173;
		public static final int kg_modify_pwd;
		public static final int kg_modify_sex = 2131231175;
		public static final int kg_need_upgrade_app_client_tip = 2131231177;
		public static final int kg_nickname;
		public static final int kg_notification_open_from_flow = 2131231184;
		public static final int kg_notification_open_from_msg = 2131231185;
		public static final int kg_offline_video = 2131231186;
		public static final int kg_other_login_way = 2131231188;
		public static final int kg_phoneNumber;
		public static final int kg_portrait = 2131231197;
		public static final int kg_qq;
		public static final int kg_recommend_user_add_child_comment = 2131231204;
		public static final int kg_recommend_user_add_comment = 2131231205;
		public static final int kg_sex_selector_cancel;
		public static final int kg_sex_selector_man = 2131231226;
		public static final int kg_sex_selector_submit;
		public static final int kg_sex_selector_title = 2131231229;
		public static final int kg_sex_selector_weman = 2131231231;
		public static final int kg_share_copy_success;
		public static final int kg_share_dislike = 2131231234;
		public static final int kg_share_down = 2131231235;
		public static final int kg_share_email = 2131231236;
		public static final int kg_share_fav = 2131231237;
		public static final int kg_share_get_config_fail;
		public static final int kg_share_helper_net_error_msg = 2131231239;
		public static final int kg_share_helper_net_out_time_msg;
		public static final int kg_share_like = 2131231241;
		public static final int kg_share_link = 2131231242;
		public static final int kg_share_loading_msg = 2131231243;
		public static final int kg_share_more;
		public static final int kg_share_msm = 2131231245;
		public static final int kg_share_qq_friend;
		public static final int kg_share_qq_kj;
		public static final int kg_share_report = 2131231248;
		public static final int kg_share_sina;
		public static final int kg_share_topic_group;
		public static final int kg_share_topic_permission_describe = 2131231251;
		public static final int kg_share_topic_permission_title = 2131231252;
		public static final int kg_share_user_tip;
		public static final int kg_share_video_dislike = 2131231254;
		public static final int kg_share_video_dislike_tip = 2131231255;
		public static final int kg_share_video_dislike_tip2 = 2131231256;
		public static final int kg_share_video_tip = 2131231257;
		public static final int kg_share_wx_friend;
		public static final int kg_share_wx_pyq;
		public static final int kg_signature;
		public static final int kg_sina_weibo;
		public static final int kg_ta = 2131231272;
		public static final int kg_tencent_weibo = 2131231279;
		public static final int kg_unbind_account_repeat_tip = 2131231290;
		public static final int kg_unbind_account_tip = 2131231291;
		public static final int kg_update = 2131231292;
		public static final int kg_user_account_find_password;
		public static final int kg_user_account_new_password = 2131231296;
		public static final int kg_user_account_num_input = 2131231297;
		public static final int kg_user_account_password = 2131231298;
		public static final int kg_user_account_set_password;
		public static final int kg_user_account_to_phone_tip = 2131231300;
		public static final int kg_user_change_account_password = 2131231302;
		public static final int kg_user_editor_info_commit = 2131231303;
		public static final int kg_user_editor_info_error = 2131231304;
		public static final int kg_user_editor_info_save;
		public static final int kg_user_editor_info_skip = 2131231306;
		public static final int kg_user_editor_info_update_tip = 2131231307;
	}
}
