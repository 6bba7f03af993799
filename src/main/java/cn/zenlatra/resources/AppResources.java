/*
 * Groups named int constants into static nested holder classes, one per resource kind (styles,
 * strings, xml, layouts, ids, drawables, dimensions, colours, animations), so a reference reads
 * like AppResources.Strings.dialog_cancel. The classes hold only constant fields, with no methods
 * or mutable state, so there is no call order or shared data to respect. Every field is a public
 * static final int set from a literal, which makes it a compile-time constant that javac copies
 * into each class that reads it. Editing a value here therefore changes nothing in already
 * compiled callers until they are rebuilt as well.
 */
package cn.zenlatra.resources;

/**
 * Declares no fields or methods of its own and only serves as a namespace for the holder classes
 * below; being final, it cannot be subclassed.
 */
public final class AppResources {
	/**
	 * Style and theme constants in ASCII name order, so the mixed-case theme names come before the
	 * lowercase ones. The umeng_socialize_ entries run one apart, from 2131362148 to 2131362158.
	 * The name umeng_socialize_divider also appears in Colors with a different value, so a
	 * reference must name the holder class to pick one.
	 */
	public static final class Styles {
		public static final int AppBaseTheme = 2131361797;
		public static final int AppTheme = 2131361842;
		public static final int Theme_UMDefault = 2131362061;
		public static final int Theme_UMDialog = 2131362062;
		public static final int umeng_socialize_action_bar_item_im = 2131362148;
		public static final int umeng_socialize_action_bar_item_tv = 2131362149;
		public static final int umeng_socialize_action_bar_itemlayout = 2131362150;
		public static final int umeng_socialize_dialog_anim_fade = 2131362151;
		public static final int umeng_socialize_dialog_animations = 2131362152;
		public static final int umeng_socialize_divider = 2131362153;
		public static final int umeng_socialize_edit_padding = 2131362154;
		public static final int umeng_socialize_list_item = 2131362155;
		public static final int umeng_socialize_popup_dialog = 2131362156;
		public static final int umeng_socialize_popup_dialog_anim = 2131362157;
		public static final int umeng_socialize_shareboard_animation = 2131362158;
	}

	/**
	 * String constants in ASCII name order. Each is a constant expression, so any of them can
	 * serve as a switch case label. action_settings also exists in Ids with a different value, so
	 * statically importing both holders and using the bare name is a compile error for ambiguity.
	 */
	public static final class Strings {
		public static final int action_settings = 2131165211;
		public static final int dialog_cancel = 2131165236;
		public static final int dialog_confirm = 2131165237;
		public static final int dialog_offline_message = 2131165240;
		public static final int dialog_tips = 2131165241;
		public static final int hello_world = 2131165252;
		/**
		 * Adjacent names need not have adjacent values: pull_to_refresh_tap_label follows
		 * pull_to_refresh_release_label in this list, yet its value is not the next one after it.
		 * For that reason, no code should compute one constant from another by adding an offset.
		 */
		public static final int pull_to_refresh_pull_label = 2131165204;
		public static final int pull_to_refresh_refreshing_label = 2131165205;
		public static final int pull_to_refresh_release_label = 2131165206;
		public static final int pull_to_refresh_tap_label = 2131165480;
		/**
		 * From here to the end of Strings, every entry starts with umeng_, and the values rise by
		 * one per entry in name order, from 2131165499 through 2131165553.
		 */
		public static final int umeng_example_home_btn_plus = 2131165499;
		public static final int umeng_socialize_back = 2131165500;
		public static final int umeng_socialize_cancel_btn_str = 2131165501;
		public static final int umeng_socialize_comment = 2131165502;
		public static final int umeng_socialize_comment_detail = 2131165503;
		public static final int umeng_socialize_content_hint = 2131165504;
		public static final int umeng_socialize_friends = 2131165505;
		public static final int umeng_socialize_img_des = 2131165506;
		public static final int umeng_socialize_login = 2131165507;
		public static final int umeng_socialize_login_qq = 2131165508;
		public static final int umeng_socialize_msg_hor = 2131165509;
		public static final int umeng_socialize_msg_min = 2131165510;
		public static final int umeng_socialize_msg_sec = 2131165511;
		public static final int umeng_socialize_near_At = 2131165512;
		public static final int umeng_socialize_network_break_alert = 2131165513;
		public static final int umeng_socialize_send = 2131165514;
		public static final int umeng_socialize_send_btn_str = 2131165515;
		public static final int umeng_socialize_share = 2131165516;
		public static final int umeng_socialize_share_content = 2131165517;
		public static final int umeng_socialize_text_add_custom_platform = 2131165518;
		public static final int umeng_socialize_text_authorize = 2131165519;
		public static final int umeng_socialize_text_choose_account = 2131165520;
		public static final int umeng_socialize_text_comment_hint = 2131165521;
		public static final int umeng_socialize_text_douban_key = 2131165522;
		public static final int umeng_socialize_text_friend_list = 2131165523;
		public static final int umeng_socialize_text_loading_message = 2131165524;
		public static final int umeng_socialize_text_login_fail = 2131165525;
		public static final int umeng_socialize_text_qq_key = 2131165526;
		public static final int umeng_socialize_text_qq_zone_key = 2131165527;
		public static final int umeng_socialize_text_renren_key = 2131165528;
		public static final int umeng_socialize_text_sina_key = 2131165529;
		public static final int umeng_socialize_text_tencent_key = 2131165530;
		public static final int umeng_socialize_text_tencent_no_connection = 2131165531;
		public static final int umeng_socialize_text_tencent_no_install = 2131165532;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131165533;
		public static final int umeng_socialize_text_tencent_version_no_match = 2131165534;
		public static final int umeng_socialize_text_ucenter = 2131165535;
		public static final int umeng_socialize_text_unauthorize = 2131165536;
		public static final int umeng_socialize_text_visitor = 2131165537;
		public static final int umeng_socialize_text_waitting = 2131165538;
		public static final int umeng_socialize_text_waitting_message = 2131165539;
		public static final int umeng_socialize_text_waitting_qq = 2131165540;
		public static final int umeng_socialize_text_waitting_qzone = 2131165541;
		public static final int umeng_socialize_text_waitting_redirect = 2131165542;
		public static final int umeng_socialize_text_waitting_share = 2131165543;
		public static final int umeng_socialize_text_waitting_weixin = 2131165544;
		public static final int umeng_socialize_text_waitting_weixin_circle = 2131165545;
		public static final int umeng_socialize_text_waitting_yixin = 2131165546;
		public static final int umeng_socialize_text_waitting_yixin_circle = 2131165547;
		public static final int umeng_socialize_text_weixin_circle_key = 2131165548;
		public static final int umeng_socialize_text_weixin_key = 2131165549;
		public static final int umeng_socialize_tip_blacklist = 2131165550;
		public static final int umeng_socialize_tip_loginfailed = 2131165551;
		public static final int umeng_socialize_ucenter_login_title_guide = 2131165552;
		public static final int umeng_socialize_ucenter_login_title_platform = 2131165553;
	}

	/**
	 * Holds a single constant, main, whose name does not occur in any other holder here.
	 */
	public static final class Xmls {
		public static final int main = 2131689472;
	}

	/**
	 * Layout constants, all prefixed umeng_; their values run one apart in name order, from
	 * umeng_bak_at_list at 2130903248 to umeng_socialize_titile_bar at 2130903267.
	 */
	public static final class Layouts {
		public static final int umeng_bak_at_list = 2130903248;
		public static final int umeng_bak_at_list_item = 2130903249;
		public static final int umeng_bak_platform_item_simple = 2130903250;
		public static final int umeng_bak_platform_selector_dialog = 2130903251;
		public static final int umeng_socialize_at_item = 2130903252;
		public static final int umeng_socialize_at_overlay = 2130903253;
		public static final int umeng_socialize_at_view = 2130903254;
		public static final int umeng_socialize_base_alert_dialog = 2130903255;
		public static final int umeng_socialize_base_alert_dialog_button = 2130903256;
		public static final int umeng_socialize_bind_select_dialog = 2130903257;
		public static final int umeng_socialize_composer_header = 2130903258;
		public static final int umeng_socialize_failed_load_page = 2130903259;
		public static final int umeng_socialize_full_alert_dialog = 2130903260;
		public static final int umeng_socialize_full_alert_dialog_item = 2130903261;
		public static final int umeng_socialize_full_curtain = 2130903262;
		public static final int umeng_socialize_oauth_dialog = 2130903263;
		public static final int umeng_socialize_post_share = 2130903264;
		public static final int umeng_socialize_shareboard_item = 2130903265;
		public static final int umeng_socialize_simple_spinner_item = 2130903266;
		public static final int umeng_socialize_titile_bar = 2130903267;
	}

	/**
	 * Id constants. Unlike the umeng_ runs in Strings and Layouts, the values here do not follow
	 * name order: header is larger than listView, and title is below both. Several names repeat in
	 * other holders with different values: action_settings in Strings, and
	 * umeng_socialize_location_ic and umeng_socialize_follow_check in Drawables.
	 */
	public static final class Ids {
		public static final int action_settings = 2131624705;
		public static final int header = 2131624656;
		public static final int listView = 2131624642;
		public static final int progress_bar_parent = 2131624667;
		public static final int search_text = 2131624641;
		public static final int section = 2131624639;
		public static final int slideBar = 2131624643;
		public static final int title = 2131624030;
		public static final int umeng_socialize_alert_body = 2131624646;
		public static final int umeng_socialize_alert_button = 2131624648;
		public static final int umeng_socialize_alert_footer = 2131624647;
		public static final int umeng_socialize_avatar_imv = 2131624630;
		public static final int umeng_socialize_bind_cancel = 2131624655;
		public static final int umeng_socialize_bind_douban = 2131624653;
		public static final int umeng_socialize_bind_no_tip = 2131624654;
		public static final int umeng_socialize_bind_qzone = 2131624649;
		public static final int umeng_socialize_bind_renren = 2131624652;
		public static final int umeng_socialize_bind_sina = 2131624651;
		public static final int umeng_socialize_bind_tel = 2131624650;
		public static final int umeng_socialize_first_area = 2131624659;
		public static final int umeng_socialize_first_area_title = 2131624658;
		public static final int umeng_socialize_follow = 2131624664;
		public static final int umeng_socialize_follow_check = 2131624665;
		public static final int umeng_socialize_follow_layout = 2131624671;
		public static final int umeng_socialize_full_alert_dialog_divider = 2131624662;
		public static final int umeng_socialize_full_alert_dialog_item_icon = 2131624632;
		public static final int umeng_socialize_full_alert_dialog_item_status = 2131624634;
		public static final int umeng_socialize_full_alert_dialog_item_text = 2131624633;
		public static final int umeng_socialize_line_serach = 2131624640;
		public static final int umeng_socialize_list_fds = 2131624627;
		public static final int umeng_socialize_list_fds_root = 2131624629;
		public static final int umeng_socialize_list_progress = 2131624628;
		public static final int umeng_socialize_list_recently_fds_root = 2131624626;
		public static final int umeng_socialize_location_ic = 2131624673;
		public static final int umeng_socialize_location_progressbar = 2131624674;
		public static final int umeng_socialize_platforms_lv = 2131624637;
		public static final int umeng_socialize_platforms_lv_second = 2131624638;
		public static final int umeng_socialize_post_fetch_image = 2131624681;
		public static final int umeng_socialize_progress = 2131624644;
		public static final int umeng_socialize_second_area = 2131624661;
		public static final int umeng_socialize_second_area_title = 2131624660;
		public static final int umeng_socialize_share_at = 2131624675;
		public static final int umeng_socialize_share_bottom_area = 2131624670;
		public static final int umeng_socialize_share_edittext = 2131624679;
		public static final int umeng_socialize_share_info = 2131624636;
		public static final int umeng_socialize_share_location = 2131624672;
		public static final int umeng_socialize_share_previewImg = 2131624676;
		public static final int umeng_socialize_share_previewImg_progressbar = 2131624678;
		public static final int umeng_socialize_share_previewImg_remove = 2131624677;
		public static final int umeng_socialize_share_root = 2131624668;
		public static final int umeng_socialize_share_titlebar = 2131624669;
		public static final int umeng_socialize_share_word_num = 2131624680;
		public static final int umeng_socialize_shareboard_image = 2131624682;
		public static final int umeng_socialize_shareboard_pltform_name = 2131624683;
		public static final int umeng_socialize_spinner_img = 2131624684;
		public static final int umeng_socialize_spinner_txt = 2131624685;
		public static final int umeng_socialize_switcher = 2131624625;
		public static final int umeng_socialize_text_view = 2131624631;
		public static final int umeng_socialize_tipinfo = 2131624645;
		public static final int umeng_socialize_title = 2131624635;
		public static final int umeng_socialize_title_bar_leftBt = 2131624686;
		public static final int umeng_socialize_title_bar_middleTv = 2131624687;
		public static final int umeng_socialize_title_bar_middle_tab = 2131624688;
		public static final int umeng_socialize_title_bar_rightBt = 2131624691;
		public static final int umeng_socialize_title_bar_rightBt_progress = 2131624692;
		public static final int umeng_socialize_title_middle_left = 2131624689;
		public static final int umeng_socialize_title_middle_right = 2131624690;
		public static final int umeng_socialize_titlebar = 2131624663;
		public static final int umeng_xp_ScrollView = 2131624657;
		public static final int webView = 2131624666;
	}

	/**
	 * Drawable constants; ic_launcher is the only entry without the umeng_socialize_ prefix. The
	 * umeng_socialize_ entries run one apart in name order, from 2130837946 to 2130838025. Names
	 * come in sets such as *_on and *_off or *_normal, *_selected and *_pressed; each is a
	 * separate constant, and nothing here links the members of a set.
	 */
	public static final class Drawables {
		public static final int ic_launcher = 2130837756;
		public static final int umeng_socialize_action_back = 2130837946;
		public static final int umeng_socialize_action_back_normal = 2130837947;
		public static final int umeng_socialize_action_back_selected = 2130837948;
		public static final int umeng_socialize_at_button = 2130837949;
		public static final int umeng_socialize_at_normal = 2130837950;
		public static final int umeng_socialize_at_selected = 2130837951;
		public static final int umeng_socialize_bind_bg = 2130837952;
		public static final int umeng_socialize_button_blue = 2130837953;
		public static final int umeng_socialize_button_grey = 2130837954;
		public static final int umeng_socialize_button_grey_blue = 2130837955;
		public static final int umeng_socialize_button_login = 2130837956;
		public static final int umeng_socialize_button_login_normal = 2130837957;
		public static final int umeng_socialize_button_login_pressed = 2130837958;
		public static final int umeng_socialize_button_red = 2130837959;
		public static final int umeng_socialize_button_red_blue = 2130837960;
		public static final int umeng_socialize_button_white = 2130837961;
		public static final int umeng_socialize_button_white_blue = 2130837962;
		public static final int umeng_socialize_default_avatar = 2130837963;
		public static final int umeng_socialize_douban_off = 2130837964;
		public static final int umeng_socialize_douban_on = 2130837965;
		public static final int umeng_socialize_facebook = 2130837966;
		public static final int umeng_socialize_fetch_image = 2130837967;
		public static final int umeng_socialize_follow_check = 2130837968;
		public static final int umeng_socialize_follow_off = 2130837969;
		public static final int umeng_socialize_follow_on = 2130837970;
		public static final int umeng_socialize_google = 2130837971;
		public static final int umeng_socialize_light_bar_bg = 2130837972;
		public static final int umeng_socialize_light_bar_bg_pad = 2130837973;
		public static final int umeng_socialize_location_ic = 2130837974;
		public static final int umeng_socialize_location_off = 2130837975;
		public static final int umeng_socialize_location_on = 2130837976;
		public static final int umeng_socialize_nav_bar_bg = 2130837977;
		public static final int umeng_socialize_nav_bar_bg_pad = 2130837978;
		public static final int umeng_socialize_oauth_check = 2130837979;
		public static final int umeng_socialize_oauth_check_off = 2130837980;
		public static final int umeng_socialize_oauth_check_on = 2130837981;
		public static final int umeng_socialize_qq_off = 2130837982;
		public static final int umeng_socialize_qq_on = 2130837983;
		public static final int umeng_socialize_qzone_off = 2130837984;
		public static final int umeng_socialize_qzone_on = 2130837985;
		public static final int umeng_socialize_refersh = 2130837986;
		public static final int umeng_socialize_renren_off = 2130837987;
		public static final int umeng_socialize_renren_on = 2130837988;
		public static final int umeng_socialize_search_icon = 2130837989;
		public static final int umeng_socialize_shape_solid_black = 2130837990;
		public static final int umeng_socialize_shape_solid_grey = 2130837991;
		public static final int umeng_socialize_share_music = 2130837992;
		public static final int umeng_socialize_share_pic = 2130837993;
		public static final int umeng_socialize_share_to_button = 2130837994;
		public static final int umeng_socialize_share_transparent_corner = 2130837995;
		public static final int umeng_socialize_share_video = 2130837996;
		public static final int umeng_socialize_shareboard_item_background = 2130837997;
		public static final int umeng_socialize_sidebar_normal = 2130837998;
		public static final int umeng_socialize_sidebar_selected = 2130837999;
		public static final int umeng_socialize_sidebar_selector = 2130838000;
		public static final int umeng_socialize_sina_off = 2130838001;
		public static final int umeng_socialize_sina_on = 2130838002;
		public static final int umeng_socialize_sms_off = 2130838003;
		public static final int umeng_socialize_sms_on = 2130838004;
		public static final int umeng_socialize_title_back_bt = 2130838005;
		public static final int umeng_socialize_title_back_bt_normal = 2130838006;
		public static final int umeng_socialize_title_back_bt_selected = 2130838007;
		public static final int umeng_socialize_title_right_bt = 2130838008;
		public static final int umeng_socialize_title_right_bt_normal = 2130838009;
		public static final int umeng_socialize_title_right_bt_selected = 2130838010;
		public static final int umeng_socialize_title_tab_button_left = 2130838011;
		public static final int umeng_socialize_title_tab_button_right = 2130838012;
		public static final int umeng_socialize_title_tab_left_normal = 2130838013;
		public static final int umeng_socialize_title_tab_left_pressed = 2130838014;
		public static final int umeng_socialize_title_tab_right_normal = 2130838015;
		public static final int umeng_socialize_title_tab_right_pressed = 2130838016;
		public static final int umeng_socialize_twitter = 2130838017;
		public static final int umeng_socialize_tx_off = 2130838018;
		public static final int umeng_socialize_tx_on = 2130838019;
		public static final int umeng_socialize_wechat = 2130838020;
		public static final int umeng_socialize_wechat_gray = 2130838021;
		public static final int umeng_socialize_window_shadow_pad = 2130838022;
		public static final int umeng_socialize_wxcircle = 2130838023;
		public static final int umeng_socialize_wxcircle_gray = 2130838024;
		public static final int umeng_socialize_x_button = 2130838025;
	}

	/**
	 * Five dimension-named constants in name order; only the last two share the
	 * umeng_socialize_pad_window_ prefix, and their values sit one apart.
	 */
	public static final class Dimens {
		public static final int activity_horizontal_margin = 2131296282;
		public static final int activity_vertical_margin = 2131296333;
		public static final int alphabet_size = 2131296334;
		public static final int umeng_socialize_pad_window_height = 2131296404;
		public static final int umeng_socialize_pad_window_width = 2131296405;
	}

	/**
	 * Colour-named constants, all prefixed umeng_socialize_, one apart in name order from
	 * 2131558529 to 2131558541.
	 */
	public static final class Colors {
		public static final int umeng_socialize_color_group = 2131558529;
		public static final int umeng_socialize_comments_bg = 2131558530;
		public static final int umeng_socialize_divider = 2131558531;
		public static final int umeng_socialize_edit_bg = 2131558532;
		public static final int umeng_socialize_grid_divider_line = 2131558533;
		public static final int umeng_socialize_list_item_bgcolor = 2131558534;
		public static final int umeng_socialize_list_item_textcolor = 2131558535;
		public static final int umeng_socialize_text_friends_list = 2131558536;
		public static final int umeng_socialize_text_share_content = 2131558537;
		public static final int umeng_socialize_text_time = 2131558538;
		public static final int umeng_socialize_text_title = 2131558539;
		public static final int umeng_socialize_text_ucenter = 2131558540;
		public static final int umeng_socialize_ucenter_bg = 2131558541;
	}

	/**
	 * Six animation constants, one apart in name order, forming fade, shareboard and slide pairs
	 * with in and out variants.
	 */
	public static final class Animations {
		public static final int umeng_socialize_fade_in = 2130968606;
		public static final int umeng_socialize_fade_out = 2130968607;
		public static final int umeng_socialize_shareboard_animation_in = 2130968608;
		public static final int umeng_socialize_shareboard_animation_out = 2130968609;
		public static final int umeng_socialize_slide_in_from_bottom = 2130968610;
		public static final int umeng_socialize_slide_out_from_bottom = 2130968611;
	}
}
