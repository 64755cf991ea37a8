package jp.ralvinor.myschedule.jsmo2015;

public final class R {
	public static final class anim {
		public static final int disappear = 0x7f040000;

		public static final int fadein = 0x7f040001;

		public static final int fadeout = 0x7f040002;

		public static final int grow_from_bottom = 0x7f040003;

		public static final int grow_from_bottomleft_to_topright = 0x7f040004;

		public static final int grow_from_bottomright_to_topleft = 0x7f040005;

		public static final int grow_from_top = 0x7f040006;

		public static final int grow_from_topleft_to_bottomright = 0x7f040007;

		public static final int grow_from_topright_to_bottomleft = 0x7f040008;

		public static final int pindrop = 0x7f040009;

		public static final int pump_bottom = 0x7f04000a;

		public static final int pump_top = 0x7f04000b;

		public static final int rail = 0x7f04000c;

		public static final int shrink_from_bottom = 0x7f04000d;

		public static final int shrink_from_bottomleft_to_topright = 0x7f04000e;

		public static final int shrink_from_bottomright_to_topleft = 0x7f04000f;

		public static final int shrink_from_top = 0x7f040010;

		public static final int shrink_from_topleft_to_bottomright = 0x7f040011;

		public static final int shrink_from_topright_to_bottomleft = 0x7f040012;

		public static final int view_fadein = 0x7f040013;
	}
	public static final class array {
		public static final int SpinnerReadStatusNames = 0x7f0b0005;

		public static final int alertTimes = 0x7f0b0007;

		public static final int alertTimesName = 0x7f0b0006;

		public static final int areaNames = 0x7f0b0008;

		public static final int categoryIds = 0x7f0b000a;

		public static final int categoryNames = 0x7f0b0009;

		public static final int filterbookmark = 0x7f0b0003;

		public static final int ja_SpinnerReadStatusNames = 0x7f0b0015;

		public static final int ja_alertTimes = 0x7f0b0017;

		public static final int ja_alertTimesName = 0x7f0b0016;

		public static final int ja_areaNames = 0x7f0b0018;

		public static final int ja_categoryIds = 0x7f0b001a;

		public static final int ja_categoryNames = 0x7f0b0019;

		public static final int ja_filterbookmark = 0x7f0b0013;

		public static final int ja_kaijoNames = 0x7f0b0012;

		public static final int ja_memoCsvHeader = 0x7f0b0014;

		public static final int ja_menuFiles = 0x7f0b0011;

		public static final int ja_menuNames = 0x7f0b0010;

		public static final int ja_popupListExhibitorConfirmDel = 0x7f0b001f;

		public static final int ja_popupListExhibitorRegist = 0x7f0b001e;

		public static final int ja_popupListReadStatusDetail = 0x7f0b001d;

		public static final int ja_venueIds = 0x7f0b001c;

		public static final int ja_venueNames = 0x7f0b001b;

		public static final int kaijoNames = 0x7f0b0002;

		public static final int memoCsvHeader = 0x7f0b0004;

		public static final int menuFiles = 0x7f0b0001;

		public static final int menuNames = 0x7f0b0000;

		public static final int popupListExhibitorConfirmDel = 0x7f0b000f;

		public static final int popupListExhibitorRegist = 0x7f0b000e;

		public static final int popupListReadStatusDetail = 0x7f0b000d;

		public static final int venueIds = 0x7f0b000c;

		public static final int venueNames = 0x7f0b000b;
	}
	public static final class attr {
		public static final int cameraBearing = 0x7f010001;

		public static final int cameraTargetLat = 0x7f010002;

		public static final int cameraTargetLng = 0x7f010003;

		public static final int cameraTilt = 0x7f010004;

		public static final int cameraZoom = 0x7f010005;

		public static final int imageHeight = 0x7f01000f;

		public static final int imageReflectionRatio = 0x7f010012;

		public static final int imageWidth = 0x7f01000e;

		public static final int mapType = 0x7f010000;
		public static final int reflectionGap = 0x7f010011;

		public static final int uiCompass = 0x7f010006;

		public static final int uiRotateGestures = 0x7f010007;

		public static final int uiScrollGestures = 0x7f010008;

		public static final int uiTiltGestures = 0x7f010009;

		public static final int uiZoomControls = 0x7f01000a;

		public static final int uiZoomGestures = 0x7f01000b;

		public static final int useViewLifecycle = 0x7f01000c;

		public static final int withReflection = 0x7f010010;

		public static final int zOrderOnTop = 0x7f01000d;
	}
	public static final class color {
		public static final int black = 0x7f060002;

		public static final int blue = 0x7f060011;

		public static final int common_action_bar_splitter = 0x7f06000e;

		public static final int common_signin_btn_dark_text_default = 0x7f060005;

		public static final int common_signin_btn_dark_text_disabled = 0x7f060007;

		public static final int common_signin_btn_dark_text_focused = 0x7f060008;

		public static final int common_signin_btn_dark_text_pressed = 0x7f060006;

		public static final int common_signin_btn_default_background = 0x7f06000d;

		public static final int common_signin_btn_light_text_default = 0x7f060009;

		public static final int common_signin_btn_light_text_disabled = 0x7f06000b;

		public static final int common_signin_btn_light_text_focused = 0x7f06000c;

		public static final int common_signin_btn_light_text_pressed = 0x7f06000a;

		public static final int common_signin_btn_text_dark = 0x7f06001e;

		public static final int common_signin_btn_text_light = 0x7f06001f;

		public static final int darkShadeOfGray = 0x7f060012;

		public static final int darkgreen = 0x7f060015;

		public static final int fordLightCharcoal = 0x7f060013;

		public static final int gray = 0x7f060003;

		public static final int green = 0x7f060010;

		public static final int lightgray = 0x7f060014;

		public static final int myListBtnGrayout = 0x7f06001b;

		public static final int myListBtnOn = 0x7f06001c;

		public static final int myListBtnOnTap = 0x7f06001d;

		public static final int myListBtnTapBackground = 0x7f06001a;

		public static final int myListBtnTextTap = 0x7f060019;

		public static final int orange = 0x7f060004;

		public static final int red = 0x7f06000f;

		public static final int searchHeader = 0x7f060016;

		public static final int selector_tab_text_color = 0x7f060020;

		public static final int silver = 0x7f060000;

		public static final int textBtnTap = 0x7f060018;

		public static final int titleBarBackground = 0x7f060017;

		public static final int white = 0x7f060001;
	}
	public static final class dimen {
		public static final int arrow_height = 0x7f070001;

		public static final int arrow_width = 0x7f070000;

		public static final int nitteihyoKaijomeiWidth = 0x7f070002;
	}
	public static final class drawable {
		public static final int action_item_btn = 0x7f020000;

		public static final int action_item_selected = 0x7f020001;

		public static final int add_memo = 0x7f020002;

		public static final int add_memo_tap = 0x7f020003;

		public static final int add_schedule = 0x7f020004;

		public static final int add_schedule_tap = 0x7f020005;

		public static final int add_tag = 0x7f020006;

		public static final int add_tag_tap = 0x7f020007;

		public static final int ag_bank = 0x7f020008;

		public static final int ag_convenience = 0x7f020009;

		public static final int ag_hotel = 0x7f02000a;

		public static final int ag_restaurant = 0x7f02000b;

		public static final int ag_train = 0x7f02000c;

		public static final int ag_weather = 0x7f02000d;

		public static final int arrow03 = 0x7f02000e;

		public static final int arrow3_2 = 0x7f02000f;

		public static final int arrow_down = 0x7f020010;

		public static final int arrow_down_black = 0x7f020011;

		public static final int arrow_up = 0x7f020012;

		public static final int arrow_up_black = 0x7f020013;

		public static final int badge_ifaux = 0x7f020014;

		public static final int beacon_map = 0x7f020015;

		public static final int beacon_map_tap = 0x7f020016;

		public static final int bell = 0x7f020017;

		public static final int bm_alert_off = 0x7f020018;

		public static final int bm_alert_off_tap = 0x7f020019;

		public static final int bm_alert_on = 0x7f02001a;

		public static final int bm_alert_on_tap = 0x7f02001b;

		public static final int bm_bookmark_off = 0x7f02001c;

		public static final int bm_bookmark_off_tap = 0x7f02001d;

		public static final int bm_bookmark_on = 0x7f02001e;

		public static final int bm_bookmark_on_tap = 0x7f02001f;

		public static final int bm_bookmark_part_on = 0x7f020020;

		public static final int bm_bookmark_part_on_tap = 0x7f020021;

		public static final int bm_shoroku_map = 0x7f020022;

		public static final int bm_shoroku_map_tap = 0x7f020023;

		public static final int bm_wn_info = 0x7f020024;

		public static final int bm_wn_info_gray = 0x7f020025;

		public static final int bm_wn_info_gray_list = 0x7f020026;

		public static final int bm_wn_info_tap = 0x7f020027;

		public static final int bookmark = 0x7f020028;

		public static final int bookmark_off = 0x7f020029;

		public static final int bookmark_on = 0x7f02002a;

		public static final int bookmark_part = 0x7f02002b;

		public static final int bookmark_tenji_off = 0x7f02002c;

		public static final int bookmark_tenji_off_tap = 0x7f02002d;

		public static final int bookmark_tenji_on = 0x7f02002e;

		public static final int bookmark_tenji_on_tap = 0x7f02002f;

		public static final int btn_bookmark_off = 0x7f020030;

		public static final int btn_bookmark_off_gray = 0x7f020031;

		public static final int btn_bookmark_off_tap = 0x7f020032;

		public static final int btn_bookmark_on = 0x7f020033;

		public static final int btn_bookmark_on_tap = 0x7f020034;

		public static final int btn_delete = 0x7f020035;

		public static final int btn_delete_tap = 0x7f020036;

		public static final int btn_fontmax = 0x7f020037;

		public static final int btn_fontmax_gray = 0x7f020038;

		public static final int btn_fontmax_tap = 0x7f020039;

		public static final int btn_fontmin = 0x7f02003a;

		public static final int btn_fontmin_gray = 0x7f02003b;

		public static final int btn_fontmin_tap = 0x7f02003c;

		public static final int btn_home = 0x7f02003d;

		public static final int btn_home_tap = 0x7f02003e;

		public static final int btn_mail = 0x7f02003f;

		public static final int btn_mail_tap = 0x7f020040;

		public static final int btn_memo_off = 0x7f020041;

		public static final int btn_memo_off_tap = 0x7f020042;

		public static final int btn_memo_on = 0x7f020043;

		public static final int btn_memo_on_tap = 0x7f020044;

		public static final int btn_next = 0x7f020045;

		public static final int btn_next_gray = 0x7f020046;

		public static final int btn_next_tap = 0x7f020047;

		public static final int btn_nittei = 0x7f020048;

		public static final int btn_nittei_tap = 0x7f020049;

		public static final int btn_prev = 0x7f02004a;

		public static final int btn_prev_gray = 0x7f02004b;

		public static final int btn_prev_tap = 0x7f02004c;

		public static final int btn_reload = 0x7f02004d;

		public static final int btn_reload_tap = 0x7f02004e;

		public static final int btn_schedule = 0x7f02004f;

		public static final int btn_schedule_tap = 0x7f020050;

		public static final int btn_shoroku_map = 0x7f020051;

		public static final int btn_shoroku_map_gray = 0x7f020052;

		public static final int btn_shoroku_map_tap = 0x7f020053;

		public static final int building = 0x7f020054;

		public static final int building_chair = 0x7f020055;

		public static final int bunya = 0x7f020056;

		public static final int calendar_off = 0x7f020057;

		public static final int calendar_on = 0x7f020058;

		public static final int common_signin_btn_icon_dark = 0x7f020059;

		public static final int common_signin_btn_icon_disabled_dark = 0x7f02005a;

		public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f02005b;

		public static final int common_signin_btn_icon_disabled_focus_light = 0x7f02005c;

		public static final int common_signin_btn_icon_disabled_light = 0x7f02005d;

		public static final int common_signin_btn_icon_focus_dark = 0x7f02005e;

		public static final int common_signin_btn_icon_focus_light = 0x7f02005f;

		public static final int common_signin_btn_icon_light = 0x7f020060;

		public static final int common_signin_btn_icon_normal_dark = 0x7f020061;

		public static final int common_signin_btn_icon_normal_light = 0x7f020062;

		public static final int common_signin_btn_icon_pressed_dark = 0x7f020063;

		public static final int common_signin_btn_icon_pressed_light = 0x7f020064;

		public static final int common_signin_btn_text_dark = 0x7f020065;

		public static final int common_signin_btn_text_disabled_dark = 0x7f020066;

		public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020067;

		public static final int common_signin_btn_text_disabled_focus_light = 0x7f020068;

		public static final int common_signin_btn_text_disabled_light = 0x7f020069;

		public static final int common_signin_btn_text_focus_dark = 0x7f02006a;

		public static final int common_signin_btn_text_focus_light = 0x7f02006b;

		public static final int common_signin_btn_text_light = 0x7f02006c;

		public static final int common_signin_btn_text_normal_dark = 0x7f02006d;

		public static final int common_signin_btn_text_normal_light = 0x7f02006e;

		public static final int common_signin_btn_text_pressed_dark = 0x7f02006f;

		public static final int common_signin_btn_text_pressed_light = 0x7f020070;

		public static final int day_1 = 0x7f020071;

		public static final int day_10 = 0x7f020072;

		public static final int day_10_on = 0x7f020073;

		public static final int day_11 = 0x7f020074;

		public static final int day_11_on = 0x7f020075;

		public static final int day_12 = 0x7f020076;

		public static final int day_12_on = 0x7f020077;

		public static final int day_13 = 0x7f020078;

		public static final int day_13_on = 0x7f020079;

		public static final int day_14 = 0x7f02007a;

		public static final int day_14_on = 0x7f02007b;

		public static final int day_15 = 0x7f02007c;

		public static final int day_15_on = 0x7f02007d;

		public static final int day_16 = 0x7f02007e;

		public static final int day_16_on = 0x7f02007f;

		public static final int day_17 = 0x7f020080;

		public static final int day_17_on = 0x7f020081;

		public static final int day_18 = 0x7f020082;

		public static final int day_18_on = 0x7f020083;

		public static final int day_19 = 0x7f020084;

		public static final int day_19_on = 0x7f020085;

		public static final int day_1_on = 0x7f020086;

		public static final int day_2 = 0x7f020087;

		public static final int day_20 = 0x7f020088;

		public static final int day_20_on = 0x7f020089;

		public static final int day_21 = 0x7f02008a;

		public static final int day_21_on = 0x7f02008b;

		public static final int day_22 = 0x7f02008c;

		public static final int day_22_on = 0x7f02008d;

		public static final int day_23 = 0x7f02008e;

		public static final int day_23_on = 0x7f02008f;

		public static final int day_24 = 0x7f020090;

		public static final int day_24_on = 0x7f020091;

		public static final int day_25 = 0x7f020092;

		public static final int day_25_on = 0x7f020093;

		public static final int day_26 = 0x7f020094;

		public static final int day_26_on = 0x7f020095;

		public static final int day_27 = 0x7f020096;

		public static final int day_27_on = 0x7f020097;

		public static final int day_28 = 0x7f020098;

		public static final int day_28_on = 0x7f020099;

		public static final int day_29 = 0x7f02009a;

		public static final int day_29_on = 0x7f02009b;

		public static final int day_2_on = 0x7f02009c;

		public static final int day_3 = 0x7f02009d;

		public static final int day_30 = 0x7f02009e;

		public static final int day_30_on = 0x7f02009f;

		public static final int day_31 = 0x7f0200a0;

		public static final int day_31_on = 0x7f0200a1;

		public static final int day_3_on = 0x7f0200a2;

		public static final int day_4 = 0x7f0200a3;

		public static final int day_4_on = 0x7f0200a4;

		public static final int day_5 = 0x7f0200a5;

		public static final int day_5_on = 0x7f0200a6;

		public static final int day_6 = 0x7f0200a7;

		public static final int day_6_on = 0x7f0200a8;

		public static final int day_7 = 0x7f0200a9;

		public static final int day_7_on = 0x7f0200aa;

		public static final int day_8 = 0x7f0200ab;

		public static final int day_8_on = 0x7f0200ac;

		public static final int day_9 = 0x7f0200ad;

		public static final int day_9_on = 0x7f0200ae;

		public static final int del_tag = 0x7f0200af;

		public static final int del_tag_tap = 0x7f0200b0;

		public static final int delete_button = 0x7f0200b1;

		public static final int detail_search_result_color = 0x7f0200b2;

		public static final int edit_tag = 0x7f0200b3;

		public static final int edit_tag_tap = 0x7f0200b4;

		public static final int filter_list_on = 0x7f0200b5;

		public static final int filter_off = 0x7f0200b6;

		public static final int filter_off_grey = 0x7f0200b7;

		public static final int filter_off_tap = 0x7f0200b8;

		public static final int filter_on = 0x7f0200b9;

		public static final int filter_on_tap = 0x7f0200ba;

		public static final int gps = 0x7f0200bb;

		public static final int gps_gray = 0x7f0200bc;

		public static final int gps_tap = 0x7f0200bd;

		public static final int gray = 0x7f0200be;

		public static final int green = 0x7f0200bf;

		public static final int help_bookmark = 0x7f0200c0;

		public static final int help_bookmark_part = 0x7f0200c1;

		public static final int home_off = 0x7f0200c2;

		public static final int home_on = 0x7f0200c3;

		public static final int ic_abstract = 0x7f0200c4;

		public static final int ic_exhibition = 0x7f0200c5;

		public static final int ic_note = 0x7f0200c6;

		public static final int ic_page_site = 0x7f0200c7;

		public static final int ic_walkingnavi = 0x7f0200c8;

		public static final int icon = 0x7f0200c9;

		public static final int icon_plus = 0x7f0200ca;

		public static final int icon_plus_tap = 0x7f0200cb;

		public static final int kaijou = 0x7f0200cc;

		public static final int linear_list_background = 0x7f0200cd;

		public static final int list_bookmark_on = 0x7f0200ce;

		public static final int list_bookmark_on_tap = 0x7f0200cf;

		public static final int list_divider = 0x7f0200d0;

		public static final int list_item_color = 0x7f0200d1;

		public static final int list_item_color_none = 0x7f0200d2;

		public static final int list_view_background = 0x7f0200d3;

		public static final int load_image = 0x7f0200d4;

		public static final int mail_export = 0x7f0200d5;

		public static final int mail_export_gray = 0x7f0200d6;

		public static final int mail_export_tap = 0x7f0200d7;

		public static final int map_icon_beacon_selector = 0x7f0200d8;

		public static final int map_search = 0x7f0200d9;

		public static final int map_search_tap = 0x7f0200da;

		public static final int marker_kaijo = 0x7f0200db;

		public static final int marker_sisetu = 0x7f0200dc;

		public static final int microphone = 0x7f0200dd;

		public static final int ms_icon = 0x7f0200de;

		public static final int must_see = 0x7f0200df;

		public static final int mylist_aria = 0x7f0200e0;

		public static final int mylist_bunya = 0x7f0200e1;

		public static final int mylist_kyosai = 0x7f0200e2;

		public static final int mylist_myabstract = 0x7f0200e3;

		public static final int mylist_person = 0x7f0200e4;

		public static final int mylist_program = 0x7f0200e5;

		public static final int mylist_rate = 0x7f0200e6;

		public static final int mylist_read_status = 0x7f0200e7;

		public static final int mylist_recent100 = 0x7f0200e8;

		public static final int mylist_syozoku = 0x7f0200e9;

		public static final int mylist_tag = 0x7f0200ea;

		public static final int nittei_arrow_left = 0x7f0200eb;

		public static final int nittei_arrow_right = 0x7f0200ec;

		public static final int nittei_bg = 0x7f0200ed;

		public static final int nittei_label_clicked = 0x7f0200ee;

		public static final int nittei_label_transparent = 0x7f0200ef;

		public static final int notification = 0x7f0200f0;

		public static final int notread_en = 0x7f0200f1;

		public static final int notread_ja = 0x7f0200f2;

		public static final int ongoing_en = 0x7f0200f3;

		public static final int ongoing_ja = 0x7f0200f4;

		public static final int pageicon_01 = 0x7f0200f5;

		public static final int pageicon_02 = 0x7f0200f6;

		public static final int person = 0x7f0200f7;

		public static final int personal_schedule = 0x7f0200f8;

		public static final int pop_bookmark = 0x7f0200f9;

		public static final int pop_info = 0x7f0200fa;

		public static final int pop_memo = 0x7f0200fb;

		public static final int pop_navi = 0x7f0200fc;

		public static final int popup = 0x7f0200fd;

		public static final int presen = 0x7f0200fe;

		public static final int progress_indeterminate_horizontal_holo = 0x7f0200ff;

		public static final int progressbar_indeterminate_holo1 = 0x7f020100;

		public static final int progressbar_indeterminate_holo2 = 0x7f020101;

		public static final int progressbar_indeterminate_holo3 = 0x7f020102;

		public static final int progressbar_indeterminate_holo4 = 0x7f020103;

		public static final int progressbar_indeterminate_holo5 = 0x7f020104;

		public static final int progressbar_indeterminate_holo6 = 0x7f020105;

		public static final int progressbar_indeterminate_holo7 = 0x7f020106;

		public static final int progressbar_indeterminate_holo8 = 0x7f020107;

		public static final int quickcontact_arrow_down = 0x7f020108;

		public static final int quickcontact_arrow_up = 0x7f020109;

		public static final int quickcontact_bottom_frame = 0x7f02010a;

		public static final int quickcontact_disambig_bottom_bg = 0x7f02010b;

		public static final int quickcontact_disambig_divider = 0x7f02010c;

		public static final int quickcontact_drop_shadow = 0x7f02010d;

		public static final int quickcontact_photo_frame = 0x7f02010e;

		public static final int quickcontact_slider_background = 0x7f02010f;

		public static final int quickcontact_slider_btn = 0x7f020110;

		public static final int quickcontact_slider_btn_normal = 0x7f020111;

		public static final int quickcontact_slider_btn_on = 0x7f020112;

		public static final int quickcontact_slider_btn_pressed = 0x7f020113;

		public static final int quickcontact_slider_btn_selected = 0x7f020114;

		public static final int quickcontact_slider_grip_left = 0x7f020115;

		public static final int quickcontact_slider_grip_right = 0x7f020116;

		public static final int quickcontact_top_frame = 0x7f020117;

		public static final int rating = 0x7f020118;

		public static final int readed_en = 0x7f020119;

		public static final int readed_ja = 0x7f02011a;

		public static final int readlater_en = 0x7f02011b;

		public static final int readlater_ja = 0x7f02011c;

		public static final int red = 0x7f02011d;

		public static final int review = 0x7f02011e;

		public static final int review_on = 0x7f02011f;

		public static final int review_on_tap = 0x7f020120;

		public static final int review_tap = 0x7f020121;

		public static final int schedule_off = 0x7f020122;

		public static final int schedule_on = 0x7f020123;

		public static final int search_off = 0x7f020124;

		public static final int search_on = 0x7f020125;

		public static final int selected_background = 0x7f020126;

		public static final int selector_tab_bookmark = 0x7f020127;

		public static final int selector_tab_calendar = 0x7f020128;

		public static final int selector_tab_h = 0x7f020129;

		public static final int selector_tab_home = 0x7f02012a;

		public static final int selector_tab_schedule = 0x7f02012b;

		public static final int selector_tab_search = 0x7f02012c;

		public static final int session = 0x7f02012d;

		public static final int shape_button_blue = 0x7f02012e;

		public static final int shape_button_general = 0x7f02012f;

		public static final int shape_button_mylist = 0x7f020130;

		public static final int shape_button_red = 0x7f020131;

		public static final int shape_button_tab = 0x7f020132;

		public static final int shape_button_tab_on = 0x7f020133;

		public static final int splash = 0x7f020134;

		public static final int star_blue = 0x7f020135;

		public static final int star_gray = 0x7f020136;

		public static final int sym_action_add = 0x7f020137;

		public static final int sym_action_map = 0x7f020138;

		public static final int syozoku = 0x7f020139;

		public static final int tableheaderbar_background = 0x7f02013a;

		public static final int time = 0x7f02013b;

		public static final int title_home_icon_selector = 0x7f02013c;

		public static final int titlebar_background = 0x7f02013d;

		public static final int top_change_language_en = 0x7f02013e;

		public static final int top_change_language_ja = 0x7f02013f;

		public static final int top_change_language_tap_en = 0x7f020140;

		public static final int top_change_language_tap_ja = 0x7f020141;

		public static final int top_icon_areaguide_en = 0x7f020142;

		public static final int top_icon_areaguide_ja = 0x7f020143;

		public static final int top_icon_areaguide_tap_en = 0x7f020144;

		public static final int top_icon_areaguide_tap_ja = 0x7f020145;

		public static final int top_icon_facebook_en = 0x7f020146;

		public static final int top_icon_facebook_ja = 0x7f020147;

		public static final int top_icon_facebook_tap_en = 0x7f020148;

		public static final int top_icon_facebook_tap_ja = 0x7f020149;

		public static final int top_icon_floormap_en = 0x7f02014a;

		public static final int top_icon_floormap_ja = 0x7f02014b;

		public static final int top_icon_floormap_tap_en = 0x7f02014c;

		public static final int top_icon_floormap_tap_ja = 0x7f02014d;

		public static final int top_icon_help_en = 0x7f02014e;

		public static final int top_icon_help_ja = 0x7f02014f;

		public static final int top_icon_help_tap_en = 0x7f020150;

		public static final int top_icon_help_tap_ja = 0x7f020151;

		public static final int top_icon_information_en = 0x7f020152;

		public static final int top_icon_information_ja = 0x7f020153;

		public static final int top_icon_information_tap_en = 0x7f020154;

		public static final int top_icon_information_tap_ja = 0x7f020155;

		public static final int top_icon_messages_button_en = 0x7f020156;

		public static final int top_icon_messages_button_ja = 0x7f020157;

		public static final int top_icon_messages_en = 0x7f020158;

		public static final int top_icon_messages_ja = 0x7f020159;

		public static final int top_icon_messages_tap_en = 0x7f02015a;

		public static final int top_icon_messages_tap_ja = 0x7f02015b;

		public static final int top_icon_mylist_en = 0x7f02015c;

		public static final int top_icon_mylist_ja = 0x7f02015d;

		public static final int top_icon_mylist_tap_en = 0x7f02015e;

		public static final int top_icon_mylist_tap_ja = 0x7f02015f;

		public static final int top_icon_program_en = 0x7f020160;

		public static final int top_icon_program_ja = 0x7f020161;

		public static final int top_icon_program_tap_en = 0x7f020162;

		public static final int top_icon_program_tap_ja = 0x7f020163;

		public static final int top_icon_programoverview_en = 0x7f020164;

		public static final int top_icon_programoverview_ja = 0x7f020165;

		public static final int top_icon_programoverview_tap_en = 0x7f020166;

		public static final int top_icon_programoverview_tap_ja = 0x7f020167;

		public static final int top_icon_schedule_en = 0x7f020168;

		public static final int top_icon_schedule_ja = 0x7f020169;

		public static final int top_icon_schedule_tap_en = 0x7f02016a;

		public static final int top_icon_schedule_tap_ja = 0x7f02016b;

		public static final int top_icon_search_en = 0x7f02016c;

		public static final int top_icon_search_ja = 0x7f02016d;

		public static final int top_icon_search_tap_en = 0x7f02016e;

		public static final int top_icon_search_tap_ja = 0x7f02016f;

		public static final int top_icon_speakers_en = 0x7f020170;

		public static final int top_icon_speakers_ja = 0x7f020171;

		public static final int top_icon_speakers_tap_en = 0x7f020172;

		public static final int top_icon_speakers_tap_ja = 0x7f020173;

		public static final int top_icon_sync_en = 0x7f020174;

		public static final int top_icon_sync_ja = 0x7f020175;

		public static final int top_icon_sync_tap_en = 0x7f020176;

		public static final int top_icon_sync_tap_ja = 0x7f020177;

		public static final int top_icon_twitter_en = 0x7f020178;

		public static final int top_icon_twitter_ja = 0x7f020179;

		public static final int top_icon_twitter_tap_en = 0x7f02017a;

		public static final int top_icon_twitter_tap_ja = 0x7f02017b;

		public static final int top_icon_whatsonnow_en = 0x7f02017c;

		public static final int top_icon_whatsonnow_ja = 0x7f02017d;

		public static final int top_icon_whatsonnow_tap_en = 0x7f02017e;

		public static final int top_icon_whatsonnow_tap_ja = 0x7f02017f;

		public static final int topimg_en = 0x7f020180;

		public static final int topimg_ja = 0x7f020181;

		public static final int unread_en = 0x7f020182;

		public static final int unread_ja = 0x7f020183;

		public static final int unselected_background = 0x7f020184;

		public static final int user = 0x7f020185;

		public static final int venue_access = 0x7f020186;

		public static final int venue_map = 0x7f020187;

		public static final int voice_button = 0x7f020188;

		public static final int voice_button_w = 0x7f020189;

		public static final int wn_button_list = 0x7f02018a;

		public static final int wn_button_list_tap = 0x7f02018b;

		public static final int wn_button_map = 0x7f02018c;

		public static final int wn_button_map_gray = 0x7f02018d;

		public static final int wn_button_map_tap = 0x7f02018e;

		public static final int wn_button_top = 0x7f02018f;

		public static final int wn_button_top_tap = 0x7f020190;

		public static final int wn_list_bookmark_off = 0x7f020191;

		public static final int wn_list_bookmark_off_tap = 0x7f020192;

		public static final int wn_list_info = 0x7f020193;

		public static final int wn_list_info_tap = 0x7f020194;

		public static final int wn_list_map = 0x7f020195;

		public static final int wn_list_map_tap = 0x7f020196;

		public static final int wn_list_navi = 0x7f020197;

		public static final int wn_list_navi_tap = 0x7f020198;

		public static final int wn_navi = 0x7f020199;

		public static final int wn_navi_gray = 0x7f02019a;

		public static final int wn_navi_tap = 0x7f02019b;

		public static final int yellow = 0x7f02019c;

		public static final int zacho = 0x7f02019d;
	}
	public static final class id {
		public static final int Button01 = 0x7f0a0139;

		public static final int Button02 = 0x7f0a0189;

		public static final int EditText01 = 0x7f0a012e;

		public static final int EditText02 = 0x7f0a0134;

		public static final int EditText03 = 0x7f0a0132;

		public static final int EditText05 = 0x7f0a0136;

		public static final int EditText06 = 0x7f0a0138;

		public static final int EditTextEndaiNo = 0x7f0a0130;

		public static final int FrameLayout01 = 0x7f0a00d9;

		public static final int ImageView01 = 0x7f0a0190;

		public static final int ImageViewBookmarkIcon = 0x7f0a00b0;

		public static final int ImageViewKaijoIcon = 0x7f0a00b3;

		public static final int ImageViewNitijiIcon = 0x7f0a00ae;

		public static final int ImageViewSessionIcon = 0x7f0a00b1;

		public static final int ImageViewShozokuIcon = 0x7f0a013f;

		public static final int ImageViewSikaiIcon = 0x7f0a013d;

		public static final int LinearLayout01 = 0x7f0a002f;

		public static final int LinearLayout02 = 0x7f0a003a;

		public static final int LinearLayout03 = 0x7f0a003b;

		public static final int LinearLayoutEndaiListRow = 0x7f0a002e;

		public static final int LinearLayoutSectionHeader = 0x7f0a001d;

		public static final int ListView01 = 0x7f0a018c;

		public static final int Password = 0x7f0a00cf;

		public static final int RegisterCalendar = 0x7f0a0144;

		public static final int RelativeLayout01 = 0x7f0a0106;

		public static final int ScrollView01 = 0x7f0a018f;

		public static final int SelectCalendar = 0x7f0a0147;

		public static final int SetLoginId = 0x7f0a014a;

		public static final int Spinner01 = 0x7f0a0124;

		public static final int Spinner02 = 0x7f0a0126;

		public static final int Spinner03 = 0x7f0a0128;

		public static final int SpinnerBunya = 0x7f0a0123;

		public static final int SpinnerGakkai = 0x7f0a0121;

		public static final int SpinnerOthers = 0x7f0a012c;

		public static final int SpinnerReadStatus = 0x7f0a012a;

		public static final int SyncBookmark = 0x7f0a014b;

		public static final int TextView01 = 0x7f0a0031;

		public static final int TextView02 = 0x7f0a0125;

		public static final int TextView03 = 0x7f0a0127;

		public static final int TextView04 = 0x7f0a012d;

		public static final int TextView05 = 0x7f0a0133;

		public static final int TextView06 = 0x7f0a0131;

		public static final int TextView08 = 0x7f0a0135;

		public static final int TextView09 = 0x7f0a0137;

		public static final int TextViewBunya = 0x7f0a0122;

		public static final int TextViewEndaiNo = 0x7f0a012f;

		public static final int TextViewGakkai = 0x7f0a0120;

		public static final int TextViewKaijo = 0x7f0a00b4;

		public static final int TextViewKeisiki = 0x7f0a013c;

		public static final int TextViewNitiji = 0x7f0a00af;

		public static final int TextViewOthers = 0x7f0a012b;

		public static final int TextViewReadStatus = 0x7f0a0129;

		public static final int TextViewSessionName = 0x7f0a00b2;

		public static final int TextViewShozoku = 0x7f0a0140;

		public static final int TextViewSikai = 0x7f0a013e;

		public static final int Username = 0x7f0a00ce;

		public static final int WaveView = 0x7f0a00dd;

		public static final int addButtonAtDay = 0x7f0a0188;

		public static final int addButtonAtList = 0x7f0a018b;

		public static final int age_in_list = 0x7f0a00e1;

		public static final int aisatu = 0x7f0a000c;

		public static final int alert_spinner = 0x7f0a0063;

		public static final int appNameText = 0x7f0a008a;

		public static final int areaGuide = 0x7f0a004f;

		public static final int arrow = 0x7f0a0026;

		public static final int arrow_down = 0x7f0a00d4;

		public static final int arrow_up = 0x7f0a00d3;

		public static final int badge = 0x7f0a0048;

		public static final int banner = 0x7f0a0056;

		public static final int bodylayout = 0x7f0a0192;

		public static final int bookmark = 0x7f0a001b;

		public static final int bookmarkArrow = 0x7f0a0014;

		public static final int bookmarkBtn = 0x7f0a015a;

		public static final int bookmarkContent = 0x7f0a0178;

		public static final int bookmarkGroup = 0x7f0a0012;

		public static final int bookmarkHeader = 0x7f0a0013;

		public static final int bookmarkList = 0x7f0a0016;

		public static final int bookmarkScroll = 0x7f0a0177;

		public static final int bookmarkTitle = 0x7f0a0015;

		public static final int booth = 0x7f0a0181;

		public static final int boothBtn = 0x7f0a0184;

		public static final int bottomArea = 0x7f0a0039;

		public static final int bunya = 0x7f0a00fa;

		public static final int bunyaArrow = 0x7f0a0020;

		public static final int bunyaContent = 0x7f0a0028;

		public static final int bunyaGroup = 0x7f0a001e;

		public static final int bunyaHeader = 0x7f0a001f;

		public static final int bunyaList = 0x7f0a0022;

		public static final int bunyaScroll = 0x7f0a0027;

		public static final int bunyaTitle = 0x7f0a0021;

		public static final int calendarList = 0x7f0a0011;

		public static final int cancel = 0x7f0a0033;

		public static final int cancelPersonKeyword = 0x7f0a0109;

		public static final int cancel_button = 0x7f0a00df;

		public static final int categoryBtn = 0x7f0a0187;

		public static final int changeLang = 0x7f0a0041;

		public static final int checkbox = 0x7f0a0171;

		public static final int choshashozoku = 0x7f0a0024;

		public static final int close = 0x7f0a0099;

		public static final int comment = 0x7f0a0038;

		public static final int content = 0x7f0a0019;

		public static final int convenience = 0x7f0a0162;

		public static final int count = 0x7f0a017a;

		public static final int currentStatus = 0x7f0a000a;

		public static final int date = 0x7f0a006f;

		public static final int dateLayout = 0x7f0a006e;

		public static final int dayOrList01 = 0x7f0a017e;

		public static final int dayOrList02 = 0x7f0a018a;

		public static final int deleteButton = 0x7f0a0175;

		public static final int deleteButtonArea = 0x7f0a0066;

		public static final int description = 0x7f0a0065;

		public static final int descriptionOfEvaluate = 0x7f0a0036;

		public static final int detailButton = 0x7f0a0096;

		public static final int detectable_layout = 0x7f0a0032;

		public static final int dummy = 0x7f0a0054;

		public static final int editicon = 0x7f0a017b;

		public static final int empty = 0x7f0a0103;

		public static final int emptyView = 0x7f0a0179;

		public static final int emptyframe = 0x7f0a0097;

		public static final int emptytext = 0x7f0a007c;

		public static final int emptyview = 0x7f0a0173;

		public static final int emptywebview = 0x7f0a002d;

		public static final int end_date = 0x7f0a0060;

		public static final int end_time = 0x7f0a0061;

		public static final int endai = 0x7f0a00f0;

		public static final int endaiArrow = 0x7f0a00ee;

		public static final int endaiHeader = 0x7f0a00ed;

		public static final int endaiList = 0x7f0a00d8;

		public static final int endaiNumber = 0x7f0a00d7;

		public static final int endaiNumberLayout = 0x7f0a0199;

		public static final int endaiTitle = 0x7f0a00ef;

		public static final int endaino = 0x7f0a0089;

		public static final int endainoArrow = 0x7f0a00eb;

		public static final int endainoHeader = 0x7f0a00ea;

		public static final int endainoTitle = 0x7f0a00ec;

		public static final int enja = 0x7f0a00f1;

		public static final int enjaArrow = 0x7f0a0087;

		public static final int enjaHeader = 0x7f0a0086;

		public static final int enjaTitle = 0x7f0a0088;

		public static final int errortext = 0x7f0a0193;

		public static final int evaluateTitle = 0x7f0a0035;

		public static final int eventLocation = 0x7f0a005b;

		public static final int exhibitorBtn = 0x7f0a0183;

		public static final int exhibitorboothname = 0x7f0a007f;

		public static final int facebook = 0x7f0a0050;

		public static final int fieldBtn = 0x7f0a011a;

		public static final int fieldContent = 0x7f0a0112;

		public static final int fieldScroll = 0x7f0a0111;

		public static final int filerCategoryDialog = 0x7f0a000f;

		public static final int filerDialog = 0x7f0a00c9;

		public static final int filter = 0x7f0a00b6;

		public static final int filterCategoryList = 0x7f0a00c7;

		public static final int filterCategoryTitle = 0x7f0a00c5;

		public static final int filterClear = 0x7f0a00c8;

		public static final int filterList = 0x7f0a00cb;

		public static final int filterSelect = 0x7f0a00c6;

		public static final int filterTitle = 0x7f0a00ca;

		public static final int finance = 0x7f0a0164;

		public static final int finish = 0x7f0a0010;

		public static final int firstluncheon = 0x7f0a00a4;

		public static final int floormap = 0x7f0a0046;

		public static final int food = 0x7f0a0160;

		public static final int footer = 0x7f0a009d;

		public static final int forward = 0x7f0a00a6;

		public static final int goList = 0x7f0a0169;

		public static final int goMap = 0x7f0a015b;

		public static final int goTop = 0x7f0a0159;

		public static final int gps = 0x7f0a0154;

		public static final int group = 0x7f0a006d;

		public static final int groupLayout = 0x7f0a006c;

		public static final int groupName = 0x7f0a001c;

		public static final int groupTitle = 0x7f0a017c;

		public static final int header = 0x7f0a003c;

		public static final int header2 = 0x7f0a00d5;

		public static final int headericon = 0x7f0a007e;

		public static final int headerlefticon = 0x7f0a003d;

		public static final int headerrighticon = 0x7f0a003f;

		public static final int headertitle = 0x7f0a003e;

		public static final int help = 0x7f0a0053;

		public static final int home = 0x7f0a013a;

		public static final int homebutton = 0x7f0a0079;

		public static final int horizontalScrollView = 0x7f0a00ba;

		public static final int hotel = 0x7f0a0165;

		public static final int hsvmain = 0x7f0a0042;

		public static final int hybrid = 0x7f0a0004;

		public static final int icon = 0x7f0a0005;

		public static final int image = 0x7f0a014f;

		public static final int imageCategory = 0x7f0a00c4;

		public static final int incrementNames = 0x7f0a010e;

		public static final int information = 0x7f0a0049;

		public static final int inputEventTitle = 0x7f0a0057;

		public static final int kaijo = 0x7f0a001a;

		public static final int kaijoBtn = 0x7f0a011c;

		public static final int kaijoContent = 0x7f0a0116;

		public static final int kaijoScroll = 0x7f0a0115;

		public static final int kaijo_map = 0x7f0a0067;

		public static final int kaijoitem = 0x7f0a007d;

		public static final int kaijotenjilist = 0x7f0a007b;

		public static final int kaijotenjititle = 0x7f0a007a;

		public static final int kaniArrow = 0x7f0a0083;

		public static final int kaniCategory = 0x7f0a0118;

		public static final int kaniGroup = 0x7f0a0081;

		public static final int kaniHeader = 0x7f0a0082;

		public static final int kaniLayout = 0x7f0a010a;

		public static final int kaniList = 0x7f0a0085;

		public static final int kaniSearchLayout = 0x7f0a0105;

		public static final int kaniTitle = 0x7f0a0084;

		public static final int keyword = 0x7f0a00e5;

		public static final int keywordSearch01 = 0x7f0a00e3;

		public static final int keywordSearch02 = 0x7f0a011e;

		public static final int keywordSearchLayout = 0x7f0a00e2;

		public static final int kigyoBtn = 0x7f0a0186;

		public static final int large = 0x7f0a002a;

		public static final int lastupdate = 0x7f0a0095;

		public static final int leftArrow = 0x7f0a0007;

		public static final int linearLayout = 0x7f0a0093;

		public static final int linearlayout = 0x7f0a0094;

		public static final int list = 0x7f0a015c;

		public static final int list_view = 0x7f0a0068;

		public static final int llmain = 0x7f0a0043;

		public static final int login = 0x7f0a00d0;

		public static final int login_button = 0x7f0a0091;

		public static final int login_note = 0x7f0a0090;

		public static final int logo = 0x7f0a016d;

		public static final int mail = 0x7f0a0098;

		public static final int mapBtn = 0x7f0a016e;

		public static final int mapview = 0x7f0a014d;

		public static final int memo = 0x7f0a009c;

		public static final int memoType = 0x7f0a009a;

		public static final int memolist = 0x7f0a009e;

		public static final int menulist = 0x7f0a002c;

		public static final int message = 0x7f0a0076;

		public static final int messages = 0x7f0a0047;

		public static final int mic = 0x7f0a00e6;

		public static final int microphoneImage = 0x7f0a00dc;

		public static final int moveButtons = 0x7f0a0069;

		public static final int myAbstractContents = 0x7f0a00a2;

		public static final int mylist = 0x7f0a004d;

		public static final int mylistbutton = 0x7f0a00a9;

		public static final int mylistdummy1 = 0x7f0a00aa;

		public static final int mylistdummy2 = 0x7f0a00ab;

		public static final int mylistfragment = 0x7f0a00ad;

		public static final int name = 0x7f0a0023;

		public static final int nameIcon = 0x7f0a0196;

		public static final int nameLayout = 0x7f0a0195;

		public static final int name_in_list = 0x7f0a00e0;

		public static final int name_shozoku = 0x7f0a000e;

		public static final int namesContent = 0x7f0a010d;

		public static final int namesScroll = 0x7f0a010c;

		public static final int next = 0x7f0a00a1;

		public static final int nextpage = 0x7f0a006b;

		public static final int nitteISeparator = 0x7f0a018d;

		public static final int nitteiBtn = 0x7f0a011b;

		public static final int nitteiContent = 0x7f0a0114;

		public static final int nitteiScroll = 0x7f0a0113;

		public static final int nitteiTabs = 0x7f0a00c1;

		public static final int nitteis = 0x7f0a00c2;

		public static final int noData = 0x7f0a015d;

		public static final int noEnja = 0x7f0a010b;

		public static final int noKaniSearch = 0x7f0a0117;

		public static final int noNews = 0x7f0a0194;

		public static final int noSesseionList = 0x7f0a00bf;

		public static final int noconnectiontext = 0x7f0a00a8;

		public static final int none = 0x7f0a0000;

		public static final int normal = 0x7f0a0001;

		public static final int nowOn = 0x7f0a0018;

		public static final int nowOnBookmarkIcon = 0x7f0a0072;

		public static final int nowOnBtn = 0x7f0a0077;

		public static final int nowOnGoing = 0x7f0a0071;

		public static final int otherContent = 0x7f0a00cd;

		public static final int otherScroll = 0x7f0a00cc;

		public static final int page = 0x7f0a0055;

		public static final int pass_Text = 0x7f0a008f;

		public static final int pastBtn = 0x7f0a0078;

		public static final int personKeyword = 0x7f0a0108;

		public static final int personKeywordLayout = 0x7f0a0107;

		public static final int photo = 0x7f0a000d;

		public static final int placeexhibitormap = 0x7f0a0080;

		public static final int popuplist = 0x7f0a013b;

		public static final int post = 0x7f0a0198;

		public static final int postLayout = 0x7f0a0197;

		public static final int pre = 0x7f0a00a0;

		public static final int prepage = 0x7f0a006a;

		public static final int program = 0x7f0a004c;

		public static final int programoverview = 0x7f0a0045;

		public static final int progressBar = 0x7f0a0191;

		public static final int progressBar1 = 0x7f0a0092;

		public static final int progressbar = 0x7f0a00de;

		public static final int promptTextView = 0x7f0a00da;

		public static final int radioButton = 0x7f0a0009;

		public static final int rate = 0x7f0a0037;

		public static final int readstatus = 0x7f0a019a;

		public static final int relativeLayout01 = 0x7f0a00b7;

		public static final int relativeLayoutBody = 0x7f0a00b9;

		public static final int relativeLayoutSide = 0x7f0a00bd;

		public static final int relativeLayoutTop = 0x7f0a00bb;

		public static final int resultCount = 0x7f0a0030;

		public static final int rightArrow = 0x7f0a000b;

		public static final int rootlayout = 0x7f0a00ac;

		public static final int satellite = 0x7f0a0002;

		public static final int save = 0x7f0a0058;

		public static final int savedate = 0x7f0a009b;

		public static final int scene_scroller = 0x7f0a00b8;

		public static final int schedule = 0x7f0a004e;

		public static final int scroll = 0x7f0a00d6;

		public static final int scrollView = 0x7f0a00bc;

		public static final int scroller = 0x7f0a00d1;

		public static final int search = 0x7f0a004a;

		public static final int secondluncheon = 0x7f0a00a5;

		public static final int selector = 0x7f0a0182;

		public static final int send = 0x7f0a0034;

		public static final int sepalator = 0x7f0a016b;

		public static final int sepalatorString = 0x7f0a016c;

		public static final int separator = 0x7f0a00c0;

		public static final int session = 0x7f0a0075;

		public static final int sessionArrow = 0x7f0a00e8;

		public static final int sessionHeader = 0x7f0a00e7;

		public static final int sessionIcon = 0x7f0a0073;

		public static final int sessionLayout = 0x7f0a0070;

		public static final int sessionTitle = 0x7f0a00e9;

		public static final int sessionlist = 0x7f0a00be;

		public static final int shisetu = 0x7f0a0102;

		public static final int shisetuArrow = 0x7f0a0100;

		public static final int shisetuDetail = 0x7f0a014e;

		public static final int shisetuHeader = 0x7f0a00ff;

		public static final int shisetuListRow = 0x7f0a0155;

		public static final int shisetuTitle = 0x7f0a0101;

		public static final int shoroku = 0x7f0a00f9;

		public static final int shorokuArrow = 0x7f0a00f7;

		public static final int shorokuHeader = 0x7f0a00f6;

		public static final int shorokuPage = 0x7f0a0167;

		public static final int shorokuPager = 0x7f0a0166;

		public static final int shorokuTitle = 0x7f0a00f8;

		public static final int shosaiCategory = 0x7f0a015e;

		public static final int showMap = 0x7f0a0158;

		public static final int showWeb = 0x7f0a0157;

		public static final int shozoku = 0x7f0a00f5;

		public static final int shozokuArrow = 0x7f0a00f3;

		public static final int shozokuHeader = 0x7f0a00f2;

		public static final int shozokuTitle = 0x7f0a00f4;

		public static final int sightseeing = 0x7f0a0163;

		public static final int small = 0x7f0a0029;

		public static final int speakers = 0x7f0a004b;

		public static final int splashImg = 0x7f0a016a;

		public static final int start_date = 0x7f0a005d;

		public static final int start_time = 0x7f0a005e;

		public static final int switchBtn = 0x7f0a00b5;

		public static final int switchOrder = 0x7f0a0185;

		public static final int sync = 0x7f0a0052;

		public static final int syosaiSearchLayout = 0x7f0a011d;

		public static final int syousaiSearch01 = 0x7f0a00e4;

		public static final int syousaiSearch02 = 0x7f0a011f;

		public static final int tab_item_icon = 0x7f0a016f;

		public static final int tab_item_text = 0x7f0a0170;

		public static final int table = 0x7f0a0017;

		public static final int tableRow1 = 0x7f0a008c;

		public static final int tableRow2 = 0x7f0a008e;

		public static final int tag = 0x7f0a0176;

		public static final int tagList = 0x7f0a0172;

		public static final int tagName = 0x7f0a0174;

		public static final int taggedlist = 0x7f0a017d;

		public static final int tenji = 0x7f0a00fe;

		public static final int tenjiArrow = 0x7f0a00fc;

		public static final int tenjiHeader = 0x7f0a00fb;

		public static final int tenjiTitle = 0x7f0a00fd;

		public static final int tenji_category_row = 0x7f0a017f;

		public static final int terrain = 0x7f0a0003;

		public static final int text = 0x7f0a0008;

		public static final int text2 = 0x7f0a002b;

		public static final int textAddress = 0x7f0a0150;

		public static final int textAlarm = 0x7f0a0062;

		public static final int textCategory = 0x7f0a00c3;

		public static final int textDescription = 0x7f0a0064;

		public static final int textDistance = 0x7f0a0153;

		public static final int textEnd = 0x7f0a005f;

		public static final int textEventLocation = 0x7f0a005a;

		public static final int textExportBookmarkToCalendar = 0x7f0a0143;

		public static final int textExportBookmarkToCalendarComment = 0x7f0a0145;

		public static final int textExportBookmarkToCalendarComment2 = 0x7f0a0148;

		public static final int textSelectCalendar = 0x7f0a0146;

		public static final int textShisetu = 0x7f0a0156;

		public static final int textShisetuTitle = 0x7f0a015f;

		public static final int textStart = 0x7f0a005c;

		public static final int textSyncWebComment = 0x7f0a014c;

		public static final int textSyncWebSetting = 0x7f0a0149;

		public static final int textSyozokuTitle = 0x7f0a0168;

		public static final int textTel = 0x7f0a0151;

		public static final int textTelInfo = 0x7f0a0152;

		public static final int textTenjiHall = 0x7f0a0180;

		public static final int textTitle = 0x7f0a0059;

		public static final int textUpdateData = 0x7f0a0141;

		public static final int textView1 = 0x7f0a008b;

		public static final int textZatyoAndEnjaTitle = 0x7f0a019b;

		public static final int time = 0x7f0a0074;

		public static final int timeAndKaijo = 0x7f0a0025;

		public static final int timetable_row = 0x7f0a018e;

		public static final int title = 0x7f0a0006;

		public static final int tooMany = 0x7f0a0104;

		public static final int top = 0x7f0a0040;

		public static final int tracks = 0x7f0a00d2;

		public static final int traffic = 0x7f0a0161;

		public static final int trush = 0x7f0a009f;

		public static final int twitter = 0x7f0a0051;

		public static final int twobuttonslayout = 0x7f0a00a3;

		public static final int typeBtn = 0x7f0a0119;

		public static final int typeContent = 0x7f0a0110;

		public static final int typeScroll = 0x7f0a010f;

		public static final int updateData = 0x7f0a0142;

		public static final int updateText = 0x7f0a00db;

		public static final int user_Text = 0x7f0a008d;

		public static final int webview = 0x7f0a00a7;

		public static final int whatsonnow = 0x7f0a0044;
	}
	public static final class layout {
		public static final int action_item_btn = 0x7f030000;

		public static final int action_item_list = 0x7f030001;

		public static final int action_item_list_check_row = 0x7f030002;

		public static final int action_item_list_row = 0x7f030003;

		public static final int action_item_list_text_row = 0x7f030004;

		public static final int aisatu_list_row = 0x7f030005;

		public static final int aisatu_list_section = 0x7f030006;

		public static final int bookmark_calendar_dialog_view = 0x7f030007;

		public static final int bookmark_holder_group = 0x7f030008;

		public static final int bookmark_holder_row = 0x7f030009;

		public static final int bookmark_holder_sep = 0x7f03000a;

		public static final int bookmark_list_holder_view = 0x7f03000b;

		public static final int bookmark_list_view = 0x7f03000c;

		public static final int bunya_list_group = 0x7f03000d;

		public static final int bunya_list_row = 0x7f03000e;

		public static final int bunya_list_view = 0x7f03000f;

		public static final int count_list_fragment_list_row = 0x7f030010;

		public static final int count_list_fragment_view = 0x7f030011;

		public static final int empty_message_webview_parts = 0x7f030012;

		public static final int endai_list_row = 0x7f030013;

		public static final int endai_list_view = 0x7f030014;

		public static final int error_message = 0x7f030015;

		public static final int evaluate_view = 0x7f030016;

		public static final int font_small_large_parts = 0x7f030017;

		public static final int footer_font_icons = 0x7f030018;

		public static final int general_info = 0x7f030019;

		public static final int header_icon_title_icon = 0x7f03001a;

		public static final int homeview_en = 0x7f03001b;

		public static final int homeview_ja = 0x7f03001c;

		public static final int inputevent = 0x7f03001d;

		public static final int kaijo_listview = 0x7f03001e;

		public static final int kaijo_session_image_view = 0x7f03001f;

		public static final int kaijo_session_list_row = 0x7f030020;

		public static final int kaijo_session_list_view = 0x7f030021;

		public static final int kaijo_tenji_list_beacon = 0x7f030022;

		public static final int kaijo_tenji_list_row_beacon = 0x7f030023;

		public static final int kaisai_session_list_row = 0x7f030024;

		public static final int kaisai_session_list_view = 0x7f030025;

		public static final int kani_search = 0x7f030026;

		public static final int kani_search_enja_list_row = 0x7f030027;

		public static final int kani_search_list_row = 0x7f030028;

		public static final int keyword_search_list_row = 0x7f030029;

		public static final int keyword_search_list_sep = 0x7f03002a;

		public static final int list_item_icon_text = 0x7f03002b;

		public static final int list_row_icon_text_parts = 0x7f03002c;

		public static final int listview = 0x7f03002d;

		public static final int longin = 0x7f03002e;

		public static final int main = 0x7f03002f;

		public static final int memo_list_row = 0x7f030030;

		public static final int memo_list_sep = 0x7f030031;

		public static final int memo_list_view = 0x7f030032;

		public static final int memo_view = 0x7f030033;

		public static final int my_abstract_view = 0x7f030034;

		public static final int my_schedule_browser_view = 0x7f030035;

		public static final int mylist_button_parts = 0x7f030036;

		public static final int mylist_dummy_parts = 0x7f030037;

		public static final int mylist_view = 0x7f030038;

		public static final int need_internet = 0x7f030039;

		public static final int nittei_session_list_row = 0x7f03003a;

		public static final int nitteihyo = 0x7f03003b;

		public static final int nitteihyo_filter = 0x7f03003c;

		public static final int nitteihyo_filter_category = 0x7f03003d;

		public static final int nitteihyo_filter_category_layout = 0x7f03003e;

		public static final int nitteihyo_filter_layout = 0x7f03003f;

		public static final int no_map = 0x7f030040;

		public static final int other_list_view = 0x7f030041;

		public static final int password_input = 0x7f030042;

		public static final int pin_drop_map = 0x7f030043;

		public static final int plan_list_row = 0x7f030044;

		public static final int plan_list_sep = 0x7f030045;

		public static final int popup = 0x7f030046;

		public static final int quickaction = 0x7f030047;

		public static final int read_later_list_row = 0x7f030048;

		public static final int read_list_row = 0x7f030049;

		public static final int read_status_endai_list_view = 0x7f03004a;

		public static final int recognizerintent = 0x7f03004b;

		public static final int row = 0x7f03004c;

		public static final int search = 0x7f03004d;

		public static final int session_info = 0x7f03004e;

		public static final int session_list_row = 0x7f03004f;

		public static final int session_list_view = 0x7f030050;

		public static final int setting = 0x7f030051;

		public static final int shisetu_bookmark_view = 0x7f030052;

		public static final int shisetu_list_row = 0x7f030053;

		public static final int shisetu_list_view = 0x7f030054;

		public static final int shisetu_view = 0x7f030055;

		public static final int shoroku = 0x7f030056;

		public static final int shoroku_page = 0x7f030057;

		public static final int shozoku_view = 0x7f030058;

		public static final int shuhen_map_view = 0x7f030059;

		public static final int spinner_dropdown_item = 0x7f03005a;

		public static final int spinner_dropdown_item_1line = 0x7f03005b;

		public static final int splash = 0x7f03005c;

		public static final int sponsor = 0x7f03005d;

		public static final int sponsor_list_row = 0x7f03005e;

		public static final int sponsor_list_view = 0x7f03005f;

		public static final int tab_item_h = 0x7f030060;

		public static final int tag_check_list_row = 0x7f030061;

		public static final int tag_check_list_view = 0x7f030062;

		public static final int tag_edit_view = 0x7f030063;

		public static final int tag_holder_row = 0x7f030064;

		public static final int tag_holder_view = 0x7f030065;

		public static final int tag_list_row = 0x7f030066;

		public static final int tag_list_view = 0x7f030067;

		public static final int tagged_items_group_row = 0x7f030068;

		public static final int tagged_items_view = 0x7f030069;

		public static final int tenji = 0x7f03006a;

		public static final int tenji_category = 0x7f03006b;

		public static final int tenji_category_row = 0x7f03006c;

		public static final int tenji_hall = 0x7f03006d;

		public static final int tenji_list_row = 0x7f03006e;

		public static final int tenji_list_view = 0x7f03006f;

		public static final int tenji_popup = 0x7f030070;

		public static final int timetable = 0x7f030071;

		public static final int timetable_row = 0x7f030072;

		public static final int vertical_and_horizontal_scroll = 0x7f030073;

		public static final int web_view_browser_view = 0x7f030074;

		public static final int whats_new = 0x7f030075;

		public static final int whats_new_detail = 0x7f030076;

		public static final int wheather_view = 0x7f030077;

		public static final int zacho_enja_list_row = 0x7f030078;

		public static final int zacho_enja_view = 0x7f030079;
	}
	public static final class raw {
		public static final int pico_end = 0x7f050000;

		public static final int pico_start = 0x7f050001;
	}
	public static final class string {
		public static final int ItWillBeStartSessionAfterTenMinutes = 0x7f080115;

		public static final int NewsNeedInternet = 0x7f080067;

		public static final int SetCalendarSettings = 0x7f0800ec;

		public static final int accessContents = 0x7f0800fa;

		public static final int addEventSchedule = 0x7f0800e1;

		public static final int addTag = 0x7f08015b;

		public static final int addTenjiSchedule = 0x7f0800e2;

		public static final int advancedTab = 0x7f0800b3;

		public static final int affiliationHasNotBeenRegisted = 0x7f08012c;

		public static final int alarm = 0x7f080036;

		public static final int peldaToExtraDsrServer2Name = 0x7f08013d;

		public static final int peldaToExtraDsrServerName = 0x7f08013c;

		public static final int peldaToExtraLanguageModel = 0x7f08013e;

		public static final int peldaToExtraServiceId = 0x7f08013f;

		public static final int peldaToExtraServicePassword = 0x7f080140;

		public static final int app_name = 0x7f080001;

		public static final int auth_client_availability_notification_title = 0x7f080013;

		public static final int auth_client_play_services_err_notification_msg = 0x7f080014;

		public static final int auth_client_requested_by_msg = 0x7f080015;

		public static final int bookmark = 0x7f08006d;

		public static final int bookmarkHeaderBunya = 0x7f080151;

		public static final int bookmarkHeaderPerson = 0x7f08014f;

		public static final int bookmarkHeaderSession = 0x7f08014e;

		public static final int bookmarkHeaderShisetu = 0x7f080153;

		public static final int bookmarkHeaderShozoku = 0x7f080150;

		public static final int bookmarkHeaderTenji = 0x7f080152;

		public static final int bookmarkOffBunya = 0x7f08007a;

		public static final int bookmarkOffOkButton = 0x7f08007d;

		public static final int bookmarkOffPerson = 0x7f080078;

		public static final int bookmarkOffSession = 0x7f080077;

		public static final int bookmarkOffShisetu = 0x7f08007c;

		public static final int bookmarkOffShozoku = 0x7f080079;

		public static final int bookmarkOffTenji = 0x7f08007b;

		public static final int bookmarkOffTitle = 0x7f080076;

		public static final int bookmarkTab = 0x7f08005c;

		public static final int bookmarkTitleBunya = 0x7f080073;

		public static final int bookmarkTitlePerson = 0x7f080071;

		public static final int bookmarkTitleSession = 0x7f080070;

		public static final int bookmarkTitleShisetu = 0x7f080075;

		public static final int bookmarkTitleShozoku = 0x7f080072;

		public static final int bookmarkTitleTenji = 0x7f080074;

		public static final int boothTab = 0x7f0800fd;

		public static final int canNotBookmark = 0x7f080138;

		public static final int canNotBookmarkDetail = 0x7f080139;

		public static final int canNotCopyPdfFile = 0x7f08004a;

		public static final int canNotEditBecauseModifiedCalender = 0x7f0800e8;

		public static final int canNotExportTitle = 0x7f080127;

		public static final int canNotGetNews = 0x7f080068;

		public static final int canNotImportTitle = 0x7f080128;

		public static final int canNotSaveTitle = 0x7f0800e9;

		public static final int canNotShowCorrectlyMapDetail = 0x7f0800f9;

		public static final int canNotShowCorrectlyMapTitle = 0x7f0800f8;

		public static final int canNotSyncDetail = 0x7f080121;

		public static final int canNotSyncTitle = 0x7f080120;

		public static final int canNotUpadteData = 0x7f080063;

		public static final int cancel = 0x7f08003c;

		public static final int categoryTab = 0x7f0800ff;

		public static final int caution = 0x7f080147;

		public static final int chosha = 0x7f080087;

		public static final int close = 0x7f08003e;

		public static final int common_google_play_services_enable_button = 0x7f08000a;

		public static final int common_google_play_services_enable_text = 0x7f080009;

		public static final int common_google_play_services_enable_title = 0x7f080008;

		public static final int common_google_play_services_install_button = 0x7f080007;

		public static final int common_google_play_services_install_text_phone = 0x7f080005;

		public static final int common_google_play_services_install_text_tablet = 0x7f080006;

		public static final int common_google_play_services_install_title = 0x7f080004;

		public static final int common_google_play_services_unknown_issue = 0x7f08000d;

		public static final int common_google_play_services_unsupported_text = 0x7f08000f;

		public static final int common_google_play_services_unsupported_title = 0x7f08000e;

		public static final int common_google_play_services_update_button = 0x7f080010;

		public static final int common_google_play_services_update_text = 0x7f08000c;

		public static final int common_google_play_services_update_title = 0x7f08000b;

		public static final int common_signin_button_text = 0x7f080011;

		public static final int common_signin_button_text_long = 0x7f080012;

		public static final int communicationDetail = 0x7f080126;

		public static final int communicationTitle = 0x7f080125;

		public static final int companyHasNotBeenRegisted = 0x7f08012a;

		public static final int companyTab = 0x7f0800fe;

		public static final int confirmApplicationTitle = 0x7f08004b;

		public static final int confirmDelete = 0x7f0800e5;

		public static final int confirmDeletePersonalSchedule = 0x7f0800e6;

		public static final int confirmDeleteTenjiBookmark = 0x7f080106;

		public static final int confirmDeleteTenjiSchedule = 0x7f0800e7;

		public static final int confirmOperationDetail = 0x7f0800af;

		public static final int confirmOperationTitle = 0x7f0800ae;

		public static final int confirmSettingCalendarDetail = 0x7f08011b;

		public static final int confirmSettingCalendarTitle = 0x7f08011a;

		public static final int confirmSettingPositionDetail = 0x7f0800f7;

		public static final int confirmSettingPositionTitle = 0x7f0800f6;

		public static final int confirmSettingSchedule = 0x7f0800df;

		public static final int confirmSyncDetail = 0x7f080123;

		public static final int confirmSyncTitle = 0x7f080122;

		public static final int confirmUpdateDataDetail = 0x7f080119;

		public static final int confirmUpdateDataTitle = 0x7f080118;

		public static final int confirmbluetoothoff = 0x7f080149;

		public static final int confirmbluetoothofftitle = 0x7f080148;

		public static final int currentLocation = 0x7f0800f0;

		public static final int dateTab = 0x7f0800b6;

		public static final int deleteEvent = 0x7f0800e4;

		public static final int deleteScheduleAndBookmark = 0x7f080108;

		public static final int deleteTag = 0x7f08015d;

		public static final int description = 0x7f080037;

		public static final int descriptionOfEvaluatePresentation = 0x7f080110;

		public static final int descriptionOfEvaluateSession = 0x7f08010f;

		public static final int detail = 0x7f080040;

		public static final int distanceFromCurrentLocation = 0x7f0800f4;

		public static final int downloadingFileDetail = 0x7f08006a;

		public static final int downloadingFileErrorDetail = 0x7f08006c;

		public static final int downloadingFileErrorTitle = 0x7f08006b;

		public static final int downloadingFileTitle = 0x7f080069;

		public static final int editSchedule = 0x7f0800e3;

		public static final int editTag = 0x7f08015a;

		public static final int end = 0x7f080035;

		public static final int endaiGroup = 0x7f0800a7;

		public static final int endaiHasNotBeenRegisted = 0x7f080129;

		public static final int endaiMemo = 0x7f0800a2;

		public static final int enja = 0x7f080086;

		public static final int entrySchedule = 0x7f080104;

		public static final int err_cant_connect = 0x7f080027;

		public static final int errorTitle = 0x7f080048;

		public static final int evaluateTitle = 0x7f08010d;

		public static final int eventLocation = 0x7f080033;

		public static final int execSyncWeb = 0x7f080136;

		public static final int execUpdateData = 0x7f080117;

		public static final int exhibitorGroup = 0x7f0800a9;

		public static final int exhibitorMemo = 0x7f0800a4;

		public static final int exhibitorTab = 0x7f0800fc;

		public static final int explaintext = 0x7f080146;

		public static final int exportBookmarkToCalendar = 0x7f08012f;

		public static final int exportBookmarkToCalendarComment = 0x7f080132;

		public static final int exportBookmarkToCalendarComment2 = 0x7f080134;

		public static final int exportBookmarkToCalendarOff = 0x7f080131;

		public static final int exportBookmarkToCalendarOn = 0x7f080130;

		public static final int failToSendEvaluate = 0x7f080113;

		public static final int failToSendEvaluateTitle = 0x7f080112;

		public static final int failToStartPreparing = 0x7f08005f;

		public static final int fieldHasNotBeenRegisted = 0x7f08012b;

		public static final int fieldTab = 0x7f0800b5;

		public static final int filtersNameBookmark = 0x7f080096;

		public static final int filtersNameField = 0x7f080094;

		public static final int filtersNameGakkai = 0x7f080097;

		public static final int filtersNameOthers = 0x7f080095;

		public static final int filtersNameType = 0x7f080093;

		public static final int floorList = 0x7f080039;

		public static final int futureSession = 0x7f08009b;

		public static final int futureSessionTab = 0x7f08009d;

		public static final int gcmSenderId = 0x7f080141;

		public static final int generalerror = 0x7f08014a;

		public static final int generalmanagererror = 0x7f08014b;

		public static final int hello = 0x7f080000;

		public static final int hintEvaluate = 0x7f080111;

		public static final int homeTab = 0x7f080058;

		public static final int icon_name = 0x7f080029;

		public static final int ja_ItWillBeStartSessionAfterTenMinutes = 0x7f08026e;

		public static final int ja_NewsNeedInternet = 0x7f0801c0;

		public static final int ja_SetCalendarSettings = 0x7f080245;

		public static final int ja_accessContents = 0x7f080253;

		public static final int ja_addEventSchedule = 0x7f08023a;

		public static final int ja_addTag = 0x7f0802ba;

		public static final int ja_addTenjiSchedule = 0x7f08023b;

		public static final int ja_advancedTab = 0x7f08020c;

		public static final int ja_affiliationHasNotBeenRegisted = 0x7f080285;

		public static final int ja_alarm = 0x7f08018f;

		public static final int ja_peldaToExtraDsrServer2Name = 0x7f080296;

		public static final int ja_peldaToExtraDsrServerName = 0x7f080295;

		public static final int ja_peldaToExtraLanguageModel = 0x7f080297;

		public static final int ja_peldaToExtraServiceId = 0x7f080298;

		public static final int ja_peldaToExtraServicePassword = 0x7f080299;

		public static final int ja_app_name = 0x7f080181;

		public static final int ja_bookmark = 0x7f0801c6;

		public static final int ja_bookmarkHeaderBunya = 0x7f0802ac;

		public static final int ja_bookmarkHeaderPerson = 0x7f0802aa;

		public static final int ja_bookmarkHeaderSession = 0x7f0802a9;

		public static final int ja_bookmarkHeaderShisetu = 0x7f0802ae;

		public static final int ja_bookmarkHeaderShozoku = 0x7f0802ab;

		public static final int ja_bookmarkHeaderTenji = 0x7f0802ad;

		public static final int ja_bookmarkOffBunya = 0x7f0801d3;

		public static final int ja_bookmarkOffOkButton = 0x7f0801d6;

		public static final int ja_bookmarkOffPerson = 0x7f0801d1;

		public static final int ja_bookmarkOffSession = 0x7f0801d0;

		public static final int ja_bookmarkOffShisetu = 0x7f0801d5;

		public static final int ja_bookmarkOffShozoku = 0x7f0801d2;

		public static final int ja_bookmarkOffTenji = 0x7f0801d4;

		public static final int ja_bookmarkOffTitle = 0x7f0801cf;

		public static final int ja_bookmarkTab = 0x7f0801b5;

		public static final int ja_bookmarkTitleBunya = 0x7f0801cc;

		public static final int ja_bookmarkTitlePerson = 0x7f0801ca;

		public static final int ja_bookmarkTitleSession = 0x7f0801c9;

		public static final int ja_bookmarkTitleShisetu = 0x7f0801ce;

		public static final int ja_bookmarkTitleShozoku = 0x7f0801cb;

		public static final int ja_bookmarkTitleTenji = 0x7f0801cd;

		public static final int ja_boothTab = 0x7f080256;

		public static final int ja_canNotBookmark = 0x7f080291;

		public static final int ja_canNotBookmarkDetail = 0x7f080292;

		public static final int ja_canNotCopyPdfFile = 0x7f0801a3;

		public static final int ja_canNotEditBecauseModifiedCalender = 0x7f080241;

		public static final int ja_canNotExportTitle = 0x7f080280;

		public static final int ja_canNotGetNews = 0x7f0801c1;

		public static final int ja_canNotImportTitle = 0x7f080281;

		public static final int ja_canNotSaveTitle = 0x7f080242;

		public static final int ja_canNotShowCorrectlyMapDetail = 0x7f080252;

		public static final int ja_canNotShowCorrectlyMapTitle = 0x7f080251;

		public static final int ja_canNotSyncDetail = 0x7f08027a;

		public static final int ja_canNotSyncTitle = 0x7f080279;

		public static final int ja_canNotUpadteData = 0x7f0801bc;

		public static final int ja_cancel = 0x7f080195;

		public static final int ja_categoryTab = 0x7f080258;

		public static final int ja_caution = 0x7f0802a0;

		public static final int ja_chosha = 0x7f0801e0;

		public static final int ja_close = 0x7f080197;

		public static final int ja_communicationDetail = 0x7f08027f;

		public static final int ja_communicationTitle = 0x7f08027e;

		public static final int ja_companyHasNotBeenRegisted = 0x7f080283;

		public static final int ja_companyTab = 0x7f080257;

		public static final int ja_confirmApplicationTitle = 0x7f0801a4;

		public static final int ja_confirmDelete = 0x7f08023e;

		public static final int ja_confirmDeletePersonalSchedule = 0x7f08023f;

		public static final int ja_confirmDeleteTenjiBookmark = 0x7f08025f;

		public static final int ja_confirmDeleteTenjiSchedule = 0x7f080240;

		public static final int ja_confirmOperationDetail = 0x7f080208;

		public static final int ja_confirmOperationTitle = 0x7f080207;

		public static final int ja_confirmSettingCalendarDetail = 0x7f080274;

		public static final int ja_confirmSettingCalendarTitle = 0x7f080273;

		public static final int ja_confirmSettingPositionDetail = 0x7f080250;

		public static final int ja_confirmSettingPositionTitle = 0x7f08024f;

		public static final int ja_confirmSettingSchedule = 0x7f080238;

		public static final int ja_confirmSyncDetail = 0x7f08027c;

		public static final int ja_confirmSyncTitle = 0x7f08027b;

		public static final int ja_confirmUpdateDataDetail = 0x7f080272;

		public static final int ja_confirmUpdateDataTitle = 0x7f080271;

		public static final int ja_confirmbluetoothoff = 0x7f0802a2;

		public static final int ja_confirmbluetoothofftitle = 0x7f0802a1;

		public static final int ja_currentLocation = 0x7f080249;

		public static final int ja_dateTab = 0x7f08020e;

		public static final int ja_deleteEvent = 0x7f08023d;

		public static final int ja_deleteScheduleAndBookmark = 0x7f080261;

		public static final int ja_deleteTag = 0x7f0802bc;

		public static final int ja_description = 0x7f080190;

		public static final int ja_descriptionOfEvaluatePresentation = 0x7f080269;

		public static final int ja_descriptionOfEvaluateSession = 0x7f080268;

		public static final int ja_detail = 0x7f080199;

		public static final int ja_distanceFromCurrentLocation = 0x7f08024d;

		public static final int ja_downloadingFileDetail = 0x7f0801c3;

		public static final int ja_downloadingFileErrorDetail = 0x7f0801c5;

		public static final int ja_downloadingFileErrorTitle = 0x7f0801c4;

		public static final int ja_downloadingFileTitle = 0x7f0801c2;

		public static final int ja_editSchedule = 0x7f08023c;

		public static final int ja_editTag = 0x7f0802b9;

		public static final int ja_end = 0x7f08018e;

		public static final int ja_endaiGroup = 0x7f080200;

		public static final int ja_endaiHasNotBeenRegisted = 0x7f080282;

		public static final int ja_endaiMemo = 0x7f0801fb;

		public static final int ja_enja = 0x7f0801df;

		public static final int ja_entrySchedule = 0x7f08025d;

		public static final int ja_errorTitle = 0x7f0801a1;

		public static final int ja_evaluateTitle = 0x7f080266;

		public static final int ja_eventLocation = 0x7f08018c;

		public static final int ja_execSyncWeb = 0x7f08028f;

		public static final int ja_execUpdateData = 0x7f080270;

		public static final int ja_exhibitorGroup = 0x7f080202;

		public static final int ja_exhibitorMemo = 0x7f0801fd;

		public static final int ja_exhibitorTab = 0x7f080255;

		public static final int ja_explaintext = 0x7f08029f;

		public static final int ja_exportBookmarkToCalendar = 0x7f080288;

		public static final int ja_exportBookmarkToCalendarComment = 0x7f08028b;

		public static final int ja_exportBookmarkToCalendarComment2 = 0x7f08028d;

		public static final int ja_exportBookmarkToCalendarOff = 0x7f08028a;

		public static final int ja_exportBookmarkToCalendarOn = 0x7f080289;

		public static final int ja_failToSendEvaluate = 0x7f08026c;

		public static final int ja_failToSendEvaluateTitle = 0x7f08026b;

		public static final int ja_failToStartPreparing = 0x7f0801b8;

		public static final int ja_fieldHasNotBeenRegisted = 0x7f080284;

		public static final int ja_fieldTab = 0x7f08020f;

		public static final int ja_filtersNameBookmark = 0x7f0801ef;

		public static final int ja_filtersNameField = 0x7f0801ed;

		public static final int ja_filtersNameGakkai = 0x7f0801f0;

		public static final int ja_filtersNameOthers = 0x7f0801ee;

		public static final int ja_filtersNameType = 0x7f0801ec;

		public static final int ja_floorList = 0x7f080192;

		public static final int ja_futureSession = 0x7f0801f4;

		public static final int ja_futureSessionTab = 0x7f0801f6;

		public static final int ja_gcmSenderId = 0x7f08029a;

		public static final int ja_generalerror = 0x7f0802a3;

		public static final int ja_generalmanagererror = 0x7f0802a4;

		public static final int ja_hello = 0x7f080180;

		public static final int ja_hintEvaluate = 0x7f08026a;

		public static final int ja_homeTab = 0x7f0801b1;

		public static final int ja_icon_name = 0x7f080182;

		public static final int ja_kaijoList = 0x7f080191;

		public static final int ja_kaijotenjititle = 0x7f08029e;

		public static final int ja_kaniTitleEnja = 0x7f08022f;

		public static final int ja_kaniTitleProgram = 0x7f080230;

		public static final int ja_keywordTab = 0x7f08020b;

		public static final int ja_kojinGroup = 0x7f080201;

		public static final int ja_kojinMemo = 0x7f0801fc;

		public static final int ja_kyosai = 0x7f0801f8;

		public static final int ja_kyosaishaName = 0x7f0801bd;

		public static final int ja_lang_en = 0x7f0801b0;

		public static final int ja_lang_ja = 0x7f0801af;

		public static final int ja_lastReadEndaiTitle = 0x7f0802b2;

		public static final int ja_latestUpdate = 0x7f080206;

		public static final int ja_loginButton = 0x7f0801a7;

		public static final int ja_loginComment = 0x7f0801a6;

		public static final int ja_loginIdLabel = 0x7f080278;

		public static final int ja_loginIdTitle = 0x7f080276;

		public static final int ja_luncheonNoConnection = 0x7f0802d7;

		public static final int ja_luncheonSeminar = 0x7f0802d3;

		public static final int ja_luncheonSeminar2 = 0x7f0802d4;

		public static final int ja_luncheonStartUrl = 0x7f0802d5;

		public static final int ja_luncheonStartUrl2 = 0x7f0802d6;

		public static final int ja_mapApiKey = 0x7f080294;

		public static final int ja_mapNeedInternet = 0x7f0801a2;

		public static final int ja_maxBookmarks = 0x7f0801c8;

		public static final int ja_memo = 0x7f0801f9;

		public static final int ja_memoList = 0x7f080205;

		public static final int ja_memoListSubject = 0x7f080209;

		public static final int ja_mustInputLaterThanStartTime = 0x7f080244;

		public static final int ja_myAbstracts = 0x7f0802cf;

		public static final int ja_myAbstractsNeedInternet = 0x7f0802d1;

		public static final int ja_myAbstractsUrl = 0x7f0802d0;

		public static final int ja_myBrowser = 0x7f0802d2;

		public static final int ja_myList = 0x7f0802b3;

		public static final int ja_myListNotesTitle = 0x7f0802b0;

		public static final int ja_myScheduleInfo = 0x7f080293;

		public static final int ja_needInternet = 0x7f08020a;

		public static final int ja_nittteihyoBunya = 0x7f0801e7;

		public static final int ja_nittteihyoFilterClear = 0x7f0801ea;

		public static final int ja_nittteihyoFilterSelect = 0x7f0801eb;

		public static final int ja_nittteihyoFilterTitle = 0x7f0801e9;

		public static final int ja_noBookmark = 0x7f08025a;

		public static final int ja_noBookmarkShisetu = 0x7f08024b;

		public static final int ja_noBookmarks = 0x7f0801c7;

		public static final int ja_noCalendar = 0x7f080275;

		public static final int ja_noConnectNetwork = 0x7f0801bb;

		public static final int ja_noFutureSessions = 0x7f0801e4;

		public static final int ja_noInstallPdfApplication = 0x7f0801a5;

		public static final int ja_noInstallTelApplication = 0x7f0802d8;

		public static final int ja_noKaijoMapFile = 0x7f0801e2;

		public static final int ja_noKigyo = 0x7f080259;

		public static final int ja_noMapFile = 0x7f0801e1;

		public static final int ja_noMatchDatas = 0x7f0801a0;

		public static final int ja_noMatchEndais = 0x7f080223;

		public static final int ja_noMemos = 0x7f080204;

		public static final int ja_noNews = 0x7f0801bf;

		public static final int ja_noNowOnSession = 0x7f0801f2;

		public static final int ja_noNowOnSessions = 0x7f0801e3;

		public static final int ja_noOrCancel = 0x7f080194;

		public static final int ja_noPastSessions = 0x7f0801e5;

		public static final int ja_noSchedule = 0x7f080237;

		public static final int ja_noSelect = 0x7f08019c;

		public static final int ja_noSessionList = 0x7f0801e8;

		public static final int ja_noTaggedList = 0x7f0802c4;

		public static final int ja_noTags = 0x7f0802b8;

		public static final int ja_nowOnSession = 0x7f0801f3;

		public static final int ja_ok = 0x7f08019a;

		public static final int ja_onlyBookmark = 0x7f08025e;

		public static final int ja_outsideOfPeriod = 0x7f080247;

		public static final int ja_passwordErrorSentence = 0x7f0801ae;

		public static final int ja_passwordErrorTitle = 0x7f0801ad;

		public static final int ja_passwordSentence = 0x7f0801ac;

		public static final int ja_passwordTitle = 0x7f0801ab;

		public static final int ja_pastSession = 0x7f0801f5;

		public static final int ja_pastSessionTab = 0x7f0801f7;

		public static final int ja_personGroup = 0x7f080203;

		public static final int ja_personMemo = 0x7f0801fe;

		public static final int ja_pleaseInputAgain = 0x7f0801a9;

		public static final int ja_pleaseInputTitle = 0x7f080243;

		public static final int ja_pleaseWait = 0x7f08019f;

		public static final int ja_popupListBookmarkOff = 0x7f0802c8;

		public static final int ja_popupListBookmarkOn = 0x7f0802c7;

		public static final int ja_popupListDetail = 0x7f0802ce;

		public static final int ja_popupListMemo = 0x7f0802c9;

		public static final int ja_popupListRate = 0x7f0802cd;

		public static final int ja_popupListReadStatus = 0x7f0802cb;

		public static final int ja_popupListRoot = 0x7f0802cc;

		public static final int ja_popupListTag = 0x7f0802ca;

		public static final int ja_posterSession = 0x7f0802d9;

		public static final int ja_preparing = 0x7f08019e;

		public static final int ja_preparingMap = 0x7f08024e;

		public static final int ja_programTab = 0x7f0801b3;

		public static final int ja_prompt_bunya = 0x7f080184;

		public static final int ja_prompt_calendar = 0x7f08018a;

		public static final int ja_prompt_gakkai = 0x7f080183;

		public static final int ja_prompt_kaijo = 0x7f080187;

		public static final int ja_prompt_keisiki = 0x7f080185;

		public static final int ja_prompt_nittei = 0x7f080186;

		public static final int ja_prompt_others = 0x7f080189;

		public static final int ja_prompt_readStatus = 0x7f080188;

		public static final int ja_readLaterTitle = 0x7f0802b1;

		public static final int ja_recommendSettingSchedule = 0x7f080239;

		public static final int ja_registermylist = 0x7f0802b6;

		public static final int ja_resultBunyaCount = 0x7f08022c;

		public static final int ja_resultCount = 0x7f080225;

		public static final int ja_resultEndaiCount = 0x7f080228;

		public static final int ja_resultEndaiNoCount = 0x7f080227;

		public static final int ja_resultHeaderOther = 0x7f08019d;

		public static final int ja_resultSessionCount = 0x7f080226;

		public static final int ja_resultShisetuCount = 0x7f08022e;

		public static final int ja_resultShorokuCount = 0x7f08022b;

		public static final int ja_resultShozokuCount = 0x7f08022a;

		public static final int ja_resultTenjiCount = 0x7f08022d;

		public static final int ja_resultZatyoEnjaCount = 0x7f080229;

		public static final int ja_save = 0x7f080196;

		public static final int ja_scheduleListTitle = 0x7f080236;

		public static final int ja_scheduleTab = 0x7f0801b4;

		public static final int ja_search = 0x7f080198;

		public static final int ja_searchBunya = 0x7f080212;

		public static final int ja_searchEndaiName = 0x7f08021a;

		public static final int ja_searchEndaiNameHint = 0x7f08021b;

		public static final int ja_searchEndaiNo = 0x7f080218;

		public static final int ja_searchEndaiNoHint = 0x7f080219;

		public static final int ja_searchEnjaHint = 0x7f080231;

		public static final int ja_searchGakkai = 0x7f080211;

		public static final int ja_searchKaijo = 0x7f080215;

		public static final int ja_searchKaisaibi = 0x7f080214;

		public static final int ja_searchKeisiki = 0x7f080213;

		public static final int ja_searchKeywordHint = 0x7f080222;

		public static final int ja_searchSessionName = 0x7f080216;

		public static final int ja_searchSessionNameHint = 0x7f080217;

		public static final int ja_searchShoroku = 0x7f080220;

		public static final int ja_searchShorokuHint = 0x7f080221;

		public static final int ja_searchSyozoku = 0x7f08021e;

		public static final int ja_searchSyozokuHint = 0x7f08021f;

		public static final int ja_searchTab = 0x7f0801b2;

		public static final int ja_searchZatyoAndEnja = 0x7f08021c;

		public static final int ja_searchZatyoAndEnjaHint = 0x7f08021d;

		public static final int ja_searchingBeacon = 0x7f0802a5;

		public static final int ja_searchingBeaconDetail = 0x7f0802a6;

		public static final int ja_searchingDetail = 0x7f080233;

		public static final int ja_searchingTitle = 0x7f080232;

		public static final int ja_selectCalendar = 0x7f08028c;

		public static final int ja_selectRegisterCalendar = 0x7f0802da;

		public static final int ja_selectTagTitle = 0x7f0802bf;

		public static final int ja_send = 0x7f080267;

		public static final int ja_sessionGroup = 0x7f0801ff;

		public static final int ja_sessionHasNotBeenRegisted = 0x7f080287;

		public static final int ja_sessionHasNotBeenRegistedToBookmark = 0x7f080286;

		public static final int ja_sessionInfoTitle = 0x7f0801f1;

		public static final int ja_sessionMemo = 0x7f0801fa;

		public static final int ja_shisetuKaijo = 0x7f08024a;

		public static final int ja_shisetuSyosaiCategory = 0x7f080248;

		public static final int ja_shorokuNeedInternet = 0x7f0801d9;

		public static final int ja_shorokuNoAbstract = 0x7f0801d8;

		public static final int ja_shorokuTitle = 0x7f0801d7;

		public static final int ja_shuttenKigyo = 0x7f080254;

		public static final int ja_shuttenshaInfo = 0x7f08025b;

		public static final int ja_sponsorInfo = 0x7f080264;

		public static final int ja_sponsorList = 0x7f080263;

		public static final int ja_sponsorLogoUrl = 0x7f080265;

		public static final int ja_start = 0x7f08018d;

		public static final int ja_startPreparingDetail = 0x7f0801b7;

		public static final int ja_startPreparingTitle = 0x7f0801b6;

		public static final int ja_sync = 0x7f08027d;

		public static final int ja_syncWebComment = 0x7f080290;

		public static final int ja_syncWebSetting = 0x7f08028e;

		public static final int ja_syozokuEndaiTitle = 0x7f0801dc;

		public static final int ja_syozokuSessionTitle = 0x7f0801db;

		public static final int ja_syozokuTitle = 0x7f0801da;

		public static final int ja_tag1 = 0x7f08029b;

		public static final int ja_tag2 = 0x7f08029c;

		public static final int ja_tag3 = 0x7f08029d;

		public static final int ja_tagConflictMessage = 0x7f0802be;

		public static final int ja_tagConflictTitle = 0x7f0802bd;

		public static final int ja_tagName = 0x7f0802bb;

		public static final int ja_tagOffMessage = 0x7f0802c5;

		public static final int ja_tagRemoveMessage = 0x7f0802c6;

		public static final int ja_tagTitle = 0x7f0802af;

		public static final int ja_tagTitleEndai = 0x7f0802c1;

		public static final int ja_tagTitlePerson = 0x7f0802c2;

		public static final int ja_tagTitleSession = 0x7f0802c0;

		public static final int ja_tagTitleTenji = 0x7f0802c3;

		public static final int ja_tenjiHall = 0x7f08025c;

		public static final int ja_tenjiLogoUrl = 0x7f080262;

		public static final int ja_title = 0x7f08018b;

		public static final int ja_toSchedule = 0x7f080260;

		public static final int ja_toastDeleted = 0x7f0802b5;

		public static final int ja_toastRegistered = 0x7f0802b4;

		public static final int ja_tooManyEndaiData = 0x7f080234;

		public static final int ja_tooManyEndaiDataTitle = 0x7f080235;

		public static final int ja_tooManyResults = 0x7f080224;

		public static final int ja_typeTab = 0x7f08020d;

		public static final int ja_unRegistermylist = 0x7f0802b7;

		public static final int ja_unknown = 0x7f08024c;

		public static final int ja_update = 0x7f08019b;

		public static final int ja_updateData = 0x7f08026f;

		public static final int ja_updatingDataDetail = 0x7f0801ba;

		public static final int ja_updatingDataTitle = 0x7f0801b9;

		public static final int ja_venueTab = 0x7f080210;

		public static final int ja_warningTitle = 0x7f080246;

		public static final int ja_warningToInputLoginId = 0x7f080277;

		public static final int ja_weatherTitle = 0x7f08026d;

		public static final int ja_whatsnewTitle = 0x7f0801be;

		public static final int ja_wrongPassword = 0x7f0801aa;

		public static final int ja_wrongUserIdAndPassword = 0x7f0801a8;

		public static final int ja_yes = 0x7f080193;

		public static final int ja_zatyo = 0x7f0801de;

		public static final int ja_zatyoAndEnjaTitle = 0x7f0801dd;

		public static final int ja_zenGakkai = 0x7f0801e6;

		public static final int kaijoList = 0x7f080038;

		public static final int kaijotenjititle = 0x7f080145;

		public static final int kaniTitleEnja = 0x7f0800d6;

		public static final int kaniTitleProgram = 0x7f0800d7;

		public static final int keywordTab = 0x7f0800b2;

		public static final int kojinGroup = 0x7f0800a8;

		public static final int kojinMemo = 0x7f0800a3;

		public static final int kyosai = 0x7f08009f;

		public static final int kyosaishaName = 0x7f080064;

		public static final int lang_en = 0x7f080057;

		public static final int lang_ja = 0x7f080056;

		public static final int lastReadEndaiTitle = 0x7f080157;

		public static final int latestUpdate = 0x7f0800ad;

		public static final int location_client_ulr_inactive_age_under_13 = 0x7f080016;

		public static final int location_client_ulr_inactive_age_unknown = 0x7f080017;

		public static final int location_client_ulr_inactive_unknown_restriction = 0x7f080018;

		public static final int loginButton = 0x7f08004e;

		public static final int loginComment = 0x7f08004d;

		public static final int loginIdLabel = 0x7f08011f;

		public static final int loginIdTitle = 0x7f08011d;

		public static final int login_button = 0x7f080026;

		public static final int login_password = 0x7f080025;

		public static final int login_prompt = 0x7f080023;

		public static final int login_title = 0x7f080022;

		public static final int login_userid = 0x7f080024;

		public static final int luncheonNoConnection = 0x7f08017c;

		public static final int luncheonSeminar = 0x7f080178;

		public static final int luncheonSeminar2 = 0x7f080179;

		public static final int luncheonStartUrl = 0x7f08017a;

		public static final int luncheonStartUrl2 = 0x7f08017b;

		public static final int mapApiKey = 0x7f08013b;

		public static final int mapNeedInternet = 0x7f080049;

		public static final int mapcategory = 0x7f0802a7;

		public static final int mapcategoryid = 0x7f0802a8;

		public static final int maxBookmarks = 0x7f08006f;

		public static final int memo = 0x7f0800a0;

		public static final int memoList = 0x7f0800ac;

		public static final int memoListSubject = 0x7f0800b0;

		public static final int mustInputLaterThanStartTime = 0x7f0800eb;

		public static final int myAbstracts = 0x7f080174;

		public static final int myAbstractsNeedInternet = 0x7f080176;

		public static final int myAbstractsUrl = 0x7f080175;

		public static final int myBrowser = 0x7f080177;

		public static final int myList = 0x7f080158;

		public static final int myListNotesTitle = 0x7f080154;

		public static final int myScheduleInfo = 0x7f08013a;

		public static final int needInternet = 0x7f0800b1;

		public static final int nittteihyoBunya = 0x7f08008e;

		public static final int nittteihyoFilterClear = 0x7f080091;

		public static final int nittteihyoFilterSelect = 0x7f080092;

		public static final int nittteihyoFilterTitle = 0x7f080090;

		public static final int noBookmark = 0x7f080101;

		public static final int noBookmarkShisetu = 0x7f0800f2;

		public static final int noBookmarks = 0x7f08006e;

		public static final int noCalendar = 0x7f08011c;

		public static final int noConnectNetwork = 0x7f080062;

		public static final int noFutureSessions = 0x7f08008b;

		public static final int noInstallPdfApplication = 0x7f08004c;

		public static final int noInstallTelApplication = 0x7f08017d;

		public static final int noKaijoMapFile = 0x7f080089;

		public static final int noKigyo = 0x7f080100;

		public static final int noMapFile = 0x7f080088;

		public static final int noMatchDatas = 0x7f080047;

		public static final int noMatchEndais = 0x7f0800ca;

		public static final int noMemos = 0x7f0800ab;

		public static final int noNews = 0x7f080066;

		public static final int noNowOnSession = 0x7f080099;

		public static final int noNowOnSessions = 0x7f08008a;

		public static final int noOrCancel = 0x7f08003b;

		public static final int noPastSessions = 0x7f08008c;

		public static final int noSchedule = 0x7f0800de;

		public static final int noSelect = 0x7f080043;

		public static final int noSessionList = 0x7f08008f;

		public static final int noTaggedList = 0x7f080165;

		public static final int noTags = 0x7f080159;

		public static final int nowOnSession = 0x7f08009a;

		public static final int off = 0x7f080003;

		public static final int ok = 0x7f080041;

		public static final int on = 0x7f080002;

		public static final int onlyBookmark = 0x7f080105;

		public static final int outsideOfPeriod = 0x7f0800ee;

		public static final int passwordErrorSentence = 0x7f080055;

		public static final int passwordErrorTitle = 0x7f080054;

		public static final int passwordSentence = 0x7f080053;

		public static final int passwordTitle = 0x7f080052;

		public static final int pastSession = 0x7f08009c;

		public static final int pastSessionTab = 0x7f08009e;

		public static final int personGroup = 0x7f0800aa;

		public static final int personMemo = 0x7f0800a5;

		public static final int pleaseInputAgain = 0x7f080050;

		public static final int pleaseInputTitle = 0x7f0800ea;

		public static final int pleaseWait = 0x7f080046;

		public static final int popupListBookmarkOff = 0x7f08016d;

		public static final int popupListBookmarkOn = 0x7f08016c;

		public static final int popupListDetail = 0x7f080173;

		public static final int popupListMemo = 0x7f08016e;

		public static final int popupListRate = 0x7f080172;

		public static final int popupListReadStatus = 0x7f080170;

		public static final int popupListRoot = 0x7f080171;

		public static final int popupListTag = 0x7f08016f;

		public static final int posterSession = 0x7f08017e;

		public static final int preparing = 0x7f080045;

		public static final int preparingMap = 0x7f0800f5;

		public static final int programTab = 0x7f08005a;

		public static final int prompt_bunya = 0x7f08002b;

		public static final int prompt_calendar = 0x7f080031;

		public static final int prompt_gakkai = 0x7f08002a;

		public static final int prompt_kaijo = 0x7f08002e;

		public static final int prompt_keisiki = 0x7f08002c;

		public static final int prompt_nittei = 0x7f08002d;

		public static final int prompt_others = 0x7f080030;

		public static final int prompt_readStatus = 0x7f08002f;

		public static final int readLaterTitle = 0x7f080156;

		public static final int recognizerintent_btn_end = 0x7f080021;

		public static final int recognizerintent_err_audio = 0x7f08001b;

		public static final int recognizerintent_err_busy = 0x7f08001f;

		public static final int recognizerintent_err_client = 0x7f08001d;

		public static final int recognizerintent_err_network = 0x7f08001c;

		public static final int recognizerintent_err_recognition = 0x7f080020;

		public static final int recognizerintent_err_server = 0x7f08001e;

		public static final int recognizerintent_recognition = 0x7f08001a;

		public static final int recognizerintent_recordstart = 0x7f080019;

		public static final int recognizerintent_version = 0x7f080028;

		public static final int recommendSettingSchedule = 0x7f0800e0;

		public static final int registermylist = 0x7f08016a;

		public static final int resultBunyaCount = 0x7f0800d3;

		public static final int resultCount = 0x7f0800cc;

		public static final int resultEndaiCount = 0x7f0800cf;

		public static final int resultEndaiNoCount = 0x7f0800ce;

		public static final int resultHeaderOther = 0x7f080044;

		public static final int resultSessionCount = 0x7f0800cd;

		public static final int resultShisetuCount = 0x7f0800d5;

		public static final int resultShorokuCount = 0x7f0800d2;

		public static final int resultShozokuCount = 0x7f0800d1;

		public static final int resultTenjiCount = 0x7f0800d4;

		public static final int resultZatyoEnjaCount = 0x7f0800d0;

		public static final int save = 0x7f08003d;

		public static final int scheduleListTitle = 0x7f0800dd;

		public static final int scheduleTab = 0x7f08005b;

		public static final int search = 0x7f08003f;

		public static final int searchBunya = 0x7f0800b9;

		public static final int searchEndaiName = 0x7f0800c1;

		public static final int searchEndaiNameHint = 0x7f0800c2;

		public static final int searchEndaiNo = 0x7f0800bf;

		public static final int searchEndaiNoHint = 0x7f0800c0;

		public static final int searchEnjaHint = 0x7f0800d8;

		public static final int searchGakkai = 0x7f0800b8;

		public static final int searchKaijo = 0x7f0800bc;

		public static final int searchKaisaibi = 0x7f0800bb;

		public static final int searchKeisiki = 0x7f0800ba;

		public static final int searchKeywordHint = 0x7f0800c9;

		public static final int searchSessionName = 0x7f0800bd;

		public static final int searchSessionNameHint = 0x7f0800be;

		public static final int searchShoroku = 0x7f0800c7;

		public static final int searchShorokuHint = 0x7f0800c8;

		public static final int searchSyozoku = 0x7f0800c5;

		public static final int searchSyozokuHint = 0x7f0800c6;

		public static final int searchTab = 0x7f080059;

		public static final int searchZatyoAndEnja = 0x7f0800c3;

		public static final int searchZatyoAndEnjaHint = 0x7f0800c4;

		public static final int searchingBeacon = 0x7f08014c;

		public static final int searchingBeaconDetail = 0x7f08014d;

		public static final int searchingDetail = 0x7f0800da;

		public static final int searchingTitle = 0x7f0800d9;

		public static final int selectCalendar = 0x7f080133;

		public static final int selectRegisterCalendar = 0x7f08017f;

		public static final int selectTagTitle = 0x7f080160;

		public static final int send = 0x7f08010e;

		public static final int sessionGroup = 0x7f0800a6;

		public static final int sessionHasNotBeenRegisted = 0x7f08012e;

		public static final int sessionHasNotBeenRegistedToBookmark = 0x7f08012d;

		public static final int sessionInfoTitle = 0x7f080098;

		public static final int sessionMemo = 0x7f0800a1;

		public static final int shisetuKaijo = 0x7f0800f1;

		public static final int shisetuSyosaiCategory = 0x7f0800ef;

		public static final int shorokuNeedInternet = 0x7f080080;

		public static final int shorokuNoAbstract = 0x7f08007f;

		public static final int shorokuTitle = 0x7f08007e;

		public static final int shuttenKigyo = 0x7f0800fb;

		public static final int shuttenshaInfo = 0x7f080102;

		public static final int sponsorInfo = 0x7f08010b;

		public static final int sponsorList = 0x7f08010a;

		public static final int sponsorLogoUrl = 0x7f08010c;

		public static final int start = 0x7f080034;

		public static final int startPreparingDetail = 0x7f08005e;

		public static final int startPreparingTitle = 0x7f08005d;

		public static final int sync = 0x7f080124;

		public static final int syncWebComment = 0x7f080137;

		public static final int syncWebSetting = 0x7f080135;

		public static final int syozokuEndaiTitle = 0x7f080083;

		public static final int syozokuSessionTitle = 0x7f080082;

		public static final int syozokuTitle = 0x7f080081;

		public static final int tag1 = 0x7f080142;

		public static final int tag2 = 0x7f080143;

		public static final int tag3 = 0x7f080144;

		public static final int tagConflictMessage = 0x7f08015f;

		public static final int tagConflictTitle = 0x7f08015e;

		public static final int tagName = 0x7f08015c;

		public static final int tagOffMessage = 0x7f080166;

		public static final int tagRemoveMessage = 0x7f080167;

		public static final int tagTitle = 0x7f080155;

		public static final int tagTitleEndai = 0x7f080162;

		public static final int tagTitlePerson = 0x7f080163;

		public static final int tagTitleSession = 0x7f080161;

		public static final int tagTitleTenji = 0x7f080164;

		public static final int tenjiHall = 0x7f080103;

		public static final int tenjiLogoUrl = 0x7f080109;

		public static final int title = 0x7f080032;

		public static final int toSchedule = 0x7f080107;

		public static final int toastDeleted = 0x7f080169;

		public static final int toastRegistered = 0x7f080168;

		public static final int tooManyEndaiData = 0x7f0800db;

		public static final int tooManyEndaiDataTitle = 0x7f0800dc;

		public static final int tooManyResults = 0x7f0800cb;

		public static final int typeTab = 0x7f0800b4;

		public static final int unRegistermylist = 0x7f08016b;

		public static final int unknown = 0x7f0800f3;

		public static final int update = 0x7f080042;

		public static final int updateData = 0x7f080116;

		public static final int updatingDataDetail = 0x7f080061;

		public static final int updatingDataTitle = 0x7f080060;

		public static final int venueTab = 0x7f0800b7;

		public static final int warningTitle = 0x7f0800ed;

		public static final int warningToInputLoginId = 0x7f08011e;

		public static final int weatherTitle = 0x7f080114;

		public static final int whatsnewTitle = 0x7f080065;

		public static final int wrongPassword = 0x7f080051;

		public static final int wrongUserIdAndPassword = 0x7f08004f;

		public static final int yes = 0x7f08003a;

		public static final int zatyo = 0x7f080085;

		public static final int zatyoAndEnjaTitle = 0x7f080084;

		public static final int zenGakkai = 0x7f08008d;
	}
	public static final class style {
		public static final int AlertDialogTheme = 0x7f09000b;

		public static final int Animations = 0x7f090000;

		public static final int Animations_PopDownMenu = 0x7f090001;

		public static final int Animations_PopDownMenu_Center = 0x7f090002;

		public static final int Animations_PopDownMenu_Left = 0x7f090003;

		public static final int Animations_PopDownMenu_Reflect = 0x7f090005;

		public static final int Animations_PopDownMenu_Right = 0x7f090004;

		public static final int Animations_PopUpMenu = 0x7f090006;

		public static final int Animations_PopUpMenu_Center = 0x7f090007;

		public static final int Animations_PopUpMenu_Left = 0x7f090008;

		public static final int Animations_PopUpMenu_Reflect = 0x7f09000a;

		public static final int Animations_PopUpMenu_Right = 0x7f090009;

		public static final int MyRating = 0x7f09000c;
	}
	public static final class styleable {
		public static final int[] CoverFlow = {
			0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
			0x7f010012
		};
		public static final int CoverFlow_imageHeight = 1;
		public static final int CoverFlow_imageReflectionRatio = 4;
		public static final int CoverFlow_imageWidth = 0;
		public static final int CoverFlow_reflectionGap = 3;
		public static final int CoverFlow_withReflection = 2;
		public static final int[] MapAttrs = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d
		};


		public static final int MapAttrs_cameraBearing = 1;


		public static final int MapAttrs_cameraTargetLat = 2;
		public static final int MapAttrs_cameraTargetLng = 3;
		public static final int MapAttrs_cameraTilt = 4;

		public static final int MapAttrs_cameraZoom = 5;

		public static final int MapAttrs_mapType = 0;

		public static final int MapAttrs_uiCompass = 6;


		public static final int MapAttrs_uiRotateGestures = 7;
		public static final int MapAttrs_uiScrollGestures = 8;

		public static final int MapAttrs_uiTiltGestures = 9;
		public static final int MapAttrs_uiZoomControls = 10;
		public static final int MapAttrs_uiZoomGestures = 11;

		public static final int MapAttrs_useViewLifecycle = 12;

		public static final int MapAttrs_zOrderOnTop = 13;
	}
}
