package com.solrano.lexunspecalwindow;

public final class R {
	public static final class anim {
		public static final int dialog_enter_from_right = 2130968576;
		public static final int dialog_exit_from_right = 2130968577;
		public static final int layout_out_from_left = 2130968580;
		public static final int slide_in_from_bottom = 2130968593;
		public static final int slide_in_from_top = 2130968594;
		public static final int slide_out_to_bottom = 2130968599;
		public static final int slide_out_to_top = 2130968600;
	}
	public static final class attr {
		public static final int ptrAdapterViewBackground = 2130771985;
		public static final int ptrAnimationStyle = 2130771981;
		public static final int ptrDrawable = 2130771974;
		public static final int ptrDrawableBottom = 2130771987;
		public static final int ptrDrawableEnd = 2130771977;
		public static final int ptrDrawableStart = 2130771976;
		public static final int ptrDrawableTop = 2130771986;
		public static final int ptrHeaderBackground = 2130771969;
		public static final int ptrHeaderSubTextColor = 2130771971;
		public static final int ptrHeaderTextAppearance = 2130771979;
		public static final int ptrHeaderTextColor = 2130771970;
		public static final int ptrListViewExtrasEnabled = 2130771983;
		public static final int ptrMode = 2130771972;
		public static final int ptrOverScroll = 2130771978;
		public static final int ptrPullToRefreshDrawable = 2130771975;
		public static final int ptrRefreshableViewBackground = 2130771968;
		public static final int ptrRotateDrawableWhilePulling = 2130771984;
		public static final int ptrScrollingWhileRefreshingEnabled = 2130771982;
		public static final int ptrShowIndicator = 2130771973;
		public static final int ptrSubHeaderTextAppearance = 2130771980;
	}
	public static final class color {
		public static final int ace_bg_mask_color = 2131296280;
		public static final int ace_bg_tips_color = 2131296279;
		public static final int ace_bottom_clear_bg_color = 2131296282;
		public static final int ace_text_color_noting = 2131296278;
		public static final int ace_tips_line_color = 2131296281;
		public static final int color_gray_99 = 2131296276;
		public static final int leuxn_chat_bg_color = 2131296277;
		public static final int leuxn_phone_ace_item_line_color = 2131296283;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 2131230720;
		public static final int activity_vertical_margin = 2131230721;
		public static final int ace_empty_text_size = 2131230760;
		public static final int ace_loading_bottom_height = 2131230763;
		public static final int chat_vertical_line_width = 2131230762;
		public static final int header_footer_left_right_padding = 2131230753;
		public static final int header_footer_top_bottom_padding = 2131230754;
		public static final int indicator_corner_radius = 2131230751;
		public static final int indicator_internal_padding = 2131230752;
		public static final int indicator_right_padding = 2131230750;
		public static final int solrano_laoding_tips_height = 2131230761;
		public static final int solrano_tips_height = 2131230756;
		public static final int solrano_tips_margintop = 2131230757;
		public static final int solrano_tips_text_margintop = 2131230759;
		public static final int solrano_tips_text_size = 2131230758;
		public static final int solrano_tips_with = 2131230755;
		public static final int title_head_height = 2131230723;
	}
	public static final class drawable {
		public static final int ace_bg_stwitch_type_img_new_ui = 2130837513;
		public static final int circle_anim_bg = 2130837633;
		public static final int click_tip_bg_closed = 2130837710;
		public static final int click_tip_ico_closed = 2130837711;
		public static final int default_ptr_flip = 2130837725;
		public static final int default_ptr_rotate = 2130837726;
		public static final int dolphin_loading_frame1 = 2130837736;
		public static final int dolphin_loading_frame2 = 2130837737;
		public static final int dolphin_loading_frame3 = 2130837738;
		public static final int dolphin_loading_frame4 = 2130837739;
		public static final int dolphin_loading_frame5 = 2130837740;
		public static final int dolphin_loading_frame6 = 2130837741;
		public static final int dropdown_fresh_bg_new_ui = 2130837787;
		public static final int forum_ico_feedback_goldcoin = 2130838007;
		public static final int friend_pic_loading_circle = 2130838009;
		public static final int friend_pic_loading_circle1 = 2130838010;
		public static final int friend_pic_loading_circle2 = 2130838011;
		public static final int friend_pic_loading_circle3 = 2130838012;
		public static final int friend_pic_loading_circle4 = 2130838013;
		public static final int friend_pic_loading_circle5 = 2130838014;
		public static final int friend_pic_loading_circle6 = 2130838015;
		public static final int friend_pic_loading_circle7 = 2130838016;
		public static final int friend_pic_loading_circle8 = 2130838017;
		public static final int friends_loading_img_animation_bg = 2130838018;
		public static final int friends_loadinglayout_bg = 2130838019;
		public static final int ic_launcher = 2130838064;
		public static final int icon_solrano_loading_page_img = 2130838105;
		public static final int icon_refresh_loading_page_img = 2130838116;
		public static final int indicator_arrow = 2130838124;
		public static final int indicator_bg_bottom = 2130838125;
		public static final int indicator_bg_top = 2130838126;
		public static final int leuxn_ico_closed_foc = 2130838179;
		public static final int leuxn_ico_closed_nor = 2130838180;
		public static final int leuxn_ico_loading_shadow = 2130838181;
		public static final int leuxn_ico_loading_tips = 2130838182;
		public static final int leuxn_ico_no_data = 2130838183;
		public static final int leuxn_ico_operating = 2130838184;
		public static final int leuxn_ico_wifi_gray_new_ui = 2130838186;
		public static final int leuxn_ico_wifi_white = 2130838187;
		public static final int loading_bg = 2130838223;
		public static final int messager_ico120_tip = 2130838329;
		public static final int middle_loading_animation_bg = 2130838357;
		public static final int phone_ace_ico_no_more_img = 2130838394;
		public static final int refresh_head_bg_dra = 2130838519;
		public static final int release_fresh_bg = 2130838464;
		public static final int tips_broken_network = 2130838495;
		public static final int tips_btn_foc_bg_color = 2130838520;
		public static final int tips_loading_frame1 = 2130838499;
		public static final int tips_sad_small = 2130838501;
		public static final int tips_success = 2130838502;
		public static final int transparent = 2130838513;
	}
	public static final class id {
		public static final int action_settings = 2131362597;
		public static final int both = 2131361873;
		public static final int disabled = 2131361870;
		public static final int fl_inner = 2131362567;
		public static final int flip = 2131361878;
		public static final int gridview = 2131361879;
		public static final int listview_loading_lay = 2131361887;
		public static final int loading_logo_img = 2131362593;
		public static final int manualOnly = 2131361874;
		public static final int no_wlan_layout_img_tip_id = 2131362438;
		public static final int no_wlan_layout_text_tip_id = 2131362439;
		public static final int pull_to_refresh_framelayout = 2131362570;
		public static final int pull_to_refresh_image = 2131362568;
		public static final int pull_to_refresh_progress = 2131362569;
		public static final int pull_to_refresh_sub_text = 2131362572;
		public static final int pull_to_refresh_text = 2131362571;
		public static final int pullDownFromTop = 2131361875;
		public static final int pullFromEnd = 2131361872;
		public static final int pullFromStart = 2131361871;
		public static final int pullUpFromBottom = 2131361876;
		public static final int rotate = 2131361877;
		public static final int scrollview = 2131361881;
		public static final int webview = 2131361880;
		public static final int solrano_bottom_layout = 2131361882;
		public static final int solrano_text_notwork_id = 2131361883;
		public static final int solrano_text_operating_id = 2131361884;
		public static final int solrano_tips_btn_closed_id = 2131361885;
		public static final int solrano_no_wlan_tip_img_id = 2131361886;
		public static final int solrano_img_operating_id = 2131362591;
		public static final int loading_anim_img = 2131362592;
		public static final int phone_ace_text_loading_id = 2131361888;
		public static final int phone_ace_img_loading_id = 2131361889;
	}
	public static final class layout {
		public static final int activity_main = 2130903053;
		public static final int include_loading_bottom = 2130903148;
		public static final int inlcude_list_empty_status = 2130903161;
		public static final int pull_to_refresh_header_horizontal = 2130903237;
		public static final int pull_to_refresh_header_vertical = 2130903238;
		public static final int tips_h1_notwork = 2130903250;
		public static final int tips_h2_operating = 2130903251;
		public static final int tips_h3_friends_loading = 2130903252;
		public static final int tips_h3_loading = 2130903253;
		public static final int tips_h3_loading_new = 2130903254;
	}
	public static final class menu {
		public static final int main = 2131492864;
	}
	public static final class string {
		public static final int action_settings = 2131099649;
		public static final int app_name = 2131099648;
		public static final int hello_world = 2131099650;
		public static final int solrano_text_loading = 2131099769;
		public static final int solrano_text_network_is_ok = 2131099767;
		public static final int solrano_text_no_data = 2131099768;
		public static final int solrano_text_notwork = 2131099766;
		public static final int solrano_text_notwork_anomaly = 2131099764;
		public static final int solrano_text_success = 2131099765;
		public static final int phone_text_is_loading = 2131099771;
		public static final int phone_text_no_more = 2131099770;
		public static final int pull_to_refresh_from_bottom_pull_label = 2131099761;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 2131099763;
		public static final int pull_to_refresh_from_bottom_release_label = 2131099762;
		public static final int pull_to_refresh_pull_label = 2131099758;
		public static final int pull_to_refresh_refreshing_label = 2131099760;
		public static final int pull_to_refresh_release_label = 2131099759;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131165184;
		public static final int AppTheme = 2131165185;
		public static final int ace_horizontal_line_style = 2131165213;
		public static final int anim_from_right = 2131165208;
		public static final int solrano_tips_text_style = 2131165209;
		public static final int nowlan_dialog_style = 2131165206;
		public static final int nowlan_dialog_style_2 = 2131165207;
		public static final int ptr_header_text_style = 2131165211;
		public static final int ptr_sub_header_text_style = 2131165212;
		public static final int tips_vertical_line_style = 2131165210;
	}
	public static final class styleable {
		public static final int PullToRefresh_ptrAdapterViewBackground = 17;
		public static final int PullToRefresh_ptrAnimationStyle = 13;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 19;
		public static final int PullToRefresh_ptrDrawableEnd = 9;
		public static final int PullToRefresh_ptrDrawableStart = 8;
		public static final int PullToRefresh_ptrDrawableTop = 18;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 15;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 10;
		public static final int PullToRefresh_ptrPullToRefreshDrawable = 7;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 16;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 14;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 12;
		public static final int[]PullToRefresh={
		0x7f010000,
		0x7f010001,
		0x7f010002,
		0x7f010003,
		0x7f010004,
		0x7f010005,
		0x7f010006,
		0x7f010007,
		0x7f010008,
		0x7f010009,
		0x7f01000a,
		0x7f01000b,
		0x7f01000c,
		0x7f01000d,
		0x7f01000e,
		0x7f01000f,
		0x7f010010,
		0x7f010011,
		0x7f010012,
		0x7f010013 };
	}
}
