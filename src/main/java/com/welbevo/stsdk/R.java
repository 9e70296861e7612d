package com.welbevo.stsdk;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int rotate = 2130771993;

        private anim() {
        }
    }

    public static final class attr {
        public static int errorTxtColor = 2130968732;
        public static int inputBg = 2130968763;
        public static int inputHeight = 2130968764;
        public static int inputNum = 2130968765;
        public static int inputPadding = 2130968766;
        public static int inputTxtColor = 2130968767;
        public static int inputTxtSize = 2130968768;
        public static int inputType = 2130968769;
        public static int inputWidth = 2130968770;

        private attr() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131099700;
        public static int colorPrimary = 2131099701;
        public static int colorPrimaryDark = 2131099702;
        public static int color_00b38a = 2131099703;
        public static int color_333333 = 2131099704;
        public static int color_666666 = 2131099705;
        public static int color_888888 = 2131099706;
        public static int color_9e9e9e = 2131099707;
        public static int color_black = 2131099708;
        public static int color_c9c9c9 = 2131099709;
        public static int color_dedede = 2131099710;
        public static int color_dfdfdf = 2131099711;
        public static int color_ff212121 = 2131099712;
        public static int color_ffffff = 2131099713;
        public static int color_font_tip = 2131099714;
        public static int dark = 2131099740;
        public static int divider_color_ffededed = 2131099745;
        public static int gray = 2131099750;
        public static int gray_1 = 2131099751;
        public static int hint_color = 2131099754;
        public static int product_price = 2131099778;
        public static int red_spots_color = 2131099779;
        public static int selector_choose_country_or_location_code_text_color = 2131099786;
        public static int transparent = 2131099796;
        public static int white = 2131099797;
        public static int y_color_theme = 2131099798;

        private color() {
        }
    }

    public static final class dimen {
        public static int btn_sp = 2131165267;
        public static int dialog__icon = 2131165294;
        public static int dialog__image = 2131165295;
        public static int dialog_content_width = 2131165296;
        public static int dialog_frame_height = 2131165297;
        public static int dialog_frame_width = 2131165298;
        public static int dp_05 = 2131165301;
        public static int exit_ad_margin = 2131165302;
        public static int exit_btn_height = 2131165303;
        public static int exit_btn_marginleft = 2131165304;
        public static int exit_btn_marginright = 2131165305;
        public static int exit_btn_width = 2131165306;
        public static int exit_close_height = 2131165307;
        public static int exit_close_mleft = 2131165308;
        public static int exit_close_width = 2131165309;
        public static int exit_img_height = 2131165310;
        public static int exit_margintop = 2131165311;
        public static int exit_title_mleft = 2131165312;
        public static int exit_wnd_width = 2131165313;
        public static int float_height = 2131165315;
        public static int float_item_height = 2131165316;
        public static int float_item_margin_left = 2131165317;
        public static int float_item_width = 2131165318;
        public static int float_left_right_width = 2131165319;
        public static int float_width = 2131165320;
        public static int large_sp = 2131165328;
        public static int login_frame_height = 2131165329;
        public static int login_frame_width = 2131165330;
        public static int login_frame_width_port = 2131165331;
        public static int login_icon = 2131165332;
        public static int login_image = 2131165333;
        public static int login_image_port = 2131165334;
        public static int pay_frame_height = 2131165353;
        public static int pay_frame_width = 2131165354;
        public static int pay_icon = 2131165355;
        public static int pay_image = 2131165356;
        public static int pay_text_sp = 2131165357;
        public static int sdk_page_height = 2131165358;
        public static int sdk_page_height_port = 2131165359;
        public static int sdk_page_width = 2131165360;
        public static int sdk_page_width_port = 2131165361;
        public static int text_12dp = 2131165366;
        public static int text_sp = 2131165367;
        public static int title_sp = 2131165368;
        public static int verified_frame_height = 2131165377;
        public static int verified_frame_height_port = 2131165378;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_button_quick_register = 2131230805;
        public static int bg_coupon_discount = 2131230806;
        public static int bg_coupon_reduction = 2131230807;
        public static int bg_dialog = 2131230808;
        public static int bg_dialog_float = 2131230810;
        public static int bg_dialog_loading = 2131230811;
        public static int bg_dialog_window = 2131230813;
        public static int bg_dialog_window_radius_limit = 2131230815;
        public static int bg_edit_vercode = 2131230818;
        public static int bg_html_view_back_btn = 2131230820;
        public static int bg_spinner_login = 2131230824;
        public static int bg_spinner_popwindow = 2131230825;
        public static int bg_toast = 2131230826;
        public static int bg_verification_code = 2131230832;
        public static int bg_webview_float = 2131230833;
        public static int btn_delete_n = 2131230838;
        public static int btn_return_n = 2131230843;
        public static int coupon_left_h = 2131230882;
        public static int coupon_left_l = 2131230883;
        public static int coupon_right = 2131230884;
        public static int draw_cursor_shape = 2131230885;
        public static int edit_cursor_bg_transparent = 2131230886;
        public static int ic_loadin_error = 2131230899;
        public static int icon_account = 2131230907;
        public static int icon_arrow_n = 2131230908;
        public static int icon_arrow_s = 2131230909;
        public static int icon_close = 2131230910;
        public static int icon_close_n = 2131230911;
        public static int icon_eye = 2131230914;
        public static int icon_eye_s = 2131230915;
        public static int icon_facebook = 2131230916;
        public static int icon_float_account = 2131230917;
        public static int icon_float_ball = 2131230918;
        public static int icon_float_bind = 2131230919;
        public static int icon_float_discord = 2131230920;
        public static int icon_float_email = 2131230921;
        public static int icon_float_gift = 2131230922;
        public static int icon_float_kefu = 2131230923;
        public static int icon_float_phone = 2131230924;
        public static int icon_float_switch_account = 2131230925;
        public static int icon_google = 2131230926;
        public static int icon_gou_n = 2131230927;
        public static int icon_gou_s = 2131230928;
        public static int icon_id = 2131230929;
        public static int icon_iphone = 2131230930;
        public static int icon_iphone_gary = 2131230931;
        public static int icon_login_type_account = 2131230932;
        public static int icon_login_type_email = 2131230933;
        public static int icon_mess = 2131230934;
        public static int icon_password = 2131230935;
        public static int icon_pc = 2131230936;
        public static int icon_qq = 2131230937;
        public static int icon_spinner_account = 2131230939;
        public static int icon_spinner_apple = 2131230940;
        public static int icon_spinner_arrow_down = 2131230941;
        public static int icon_spinner_arrow_up = 2131230942;
        public static int icon_spinner_delete = 2131230943;
        public static int icon_spinner_facebook = 2131230944;
        public static int icon_spinner_google = 2131230945;
        public static int icon_toast_ok = 2131230946;
        public static int icon_type_email = 2131230947;
        public static int icon_user = 2131230949;
        public static int icon_visitor = 2131230950;
        public static int icon_weixin = 2131230957;
        public static int icon_wz_close = 2131230958;
        public static int loading = 2131230959;
        public static int net_loading = 2131230961;
        public static int pay_coupon = 2131230977;
        public static int pay_gou_n = 2131230978;
        public static int pay_gou_s = 2131230979;
        public static int pay_wx = 2131230980;
        public static int pay_zfb = 2131230981;
        public static int progress_dialog = 2131230982;
        public static int selector_confirm_button_full_corner = 2131230985;
        public static int selector_pay_check = 2131230986;
        public static int selector_protocol_check = 2131230987;
        public static int shape_bg_float_bind_third_platform = 2131230988;
        public static int shape_bg_float_modify_password = 2131230989;
        public static int shape_bg_service_center = 2131230990;
        public static int shape_bg_toast = 2131230991;
        public static int shape_bottom_line_normal = 2131230992;
        public static int shape_bottom_line_selected = 2131230993;
        public static int shape_button_cancel = 2131230995;
        public static int shape_button_certification = 2131230996;
        public static int shape_button_close = 2131230997;
        public static int shape_button_grey_radius_17dp = 2131230998;
        public static int shape_button_logout = 2131230999;
        public static int shape_button_pay = 2131231000;
        public static int shape_button_radius_17dp = 2131231001;
        public static int shape_button_tourist = 2131231002;
        public static int shape_coupon_number_bg = 2131231003;
        public static int shape_float_bg = 2131231004;
        public static int shape_pop_menu_list = 2131231005;
        public static int shape_red_spots_bg = 2131231006;
        public static int shape_verify_edittext_default_bg = 2131231008;
        public static int shape_verify_edittext_default_bg2 = 2131231009;
        public static int spinner_arrow_selector = 2131231010;
        public static int umcsdk_load_dot_white = 2131231013;
        public static int web_progress_bg = 2131231014;

        private drawable() {
        }
    }

    public static final class font {
        public static int ar_yuan_b5_medium = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static int account_login_way_content_rl = 2131361831;
        public static int back = 2131361866;
        public static int body = 2131361869;
        public static int bt_paste = 2131361877;
        public static int button_confirm = 2131361880;
        public static int closebtn = 2131361896;
        public static int copy_account_passport_tv = 2131361911;
        public static int coupon_item_amount = 2131361912;
        public static int coupon_item_condition = 2131361913;
        public static int coupon_item_lift_layout = 2131361914;
        public static int coupon_item_name = 2131361915;
        public static int coupon_item_select = 2131361916;
        public static int coupon_item_type = 2131361917;
        public static int coupon_item_unit = 2131361918;
        public static int coupon_item_valid_period = 2131361919;
        public static int create_order_ll = 2131361920;
        public static int create_order_price_tv = 2131361921;
        public static int create_order_product_name_tv = 2131361922;
        public static int custom_iv_loading = 2131361925;
        public static int dialog_agreement_cancel = 2131361929;
        public static int dialog_agreement_confirm = 2131361930;
        public static int dialog_agreement_tv = 2131361931;
        public static int dialog_delete_cancel = 2131361933;
        public static int dialog_delete_confirm = 2131361934;
        public static int dialog_information_btn = 2131361935;
        public static int dialog_information_btn_logout = 2131361936;
        public static int dialog_information_tv = 2131361937;
        public static int dialog_information_view = 2131361938;
        public static int dialog_left_tv = 2131361939;
        public static int dialog_right_tv = 2131361940;
        public static int dialog_weak_cancel = 2131361941;
        public static int dialog_weak_confirm = 2131361942;
        public static int divider = 2131361945;
        public static int divider_3 = 2131361946;
        public static int email_login_way_content_ll = 2131361949;
        public static int et_email_input = 2131361952;
        public static int et_password_input = 2131361953;
        public static int et_verify = 2131361954;
        public static int et_verify_code = 2131361955;
        public static int exit_left_btn = 2131361956;
        public static int exit_right_btn = 2131361957;
        public static int extend_layout = 2131361960;
        public static int findpds_confirm_btn = 2131361964;
        public static int findpds_new_psd_confirm_edit = 2131361965;
        public static int findpds_new_psd_edit = 2131361966;
        public static int findpds_psd_confirm_img = 2131361967;
        public static int findpds_psd_img = 2131361968;
        public static int findpsd_close = 2131361969;
        public static int float_account_delete = 2131361974;
        public static int float_account_modify_password = 2131361975;
        public static int float_back = 2131361976;
        public static int float_bind_facebook = 2131361977;
        public static int float_bind_google = 2131361978;
        public static int float_bind_phone = 2131361979;
        public static int float_close = 2131361980;
        public static int float_current_account = 2131361981;
        public static int float_image = 2131361982;
        public static int float_item_image = 2131361983;
        public static int float_item_red_spot = 2131361984;
        public static int float_item_text = 2131361985;
        public static int float_red_spot = 2131361986;
        public static int float_tv_bind_facebook = 2131361987;
        public static int float_tv_bind_google = 2131361988;
        public static int float_tv_bind_phone = 2131361989;
        public static int html_webview = 2131361996;
        public static int iv_back = 2131362006;
        public static int iv_close = 2131362007;
        public static int iv_drag = 2131362008;
        public static int iv_email_verify_close = 2131362009;
        public static int iv_empty = 2131362010;
        public static int iv_min = 2131362011;
        public static int iv_password_controller_show = 2131362012;
        public static int label_current_account_text_view = 2131362013;
        public static int ll_google = 2131362022;
        public static int ll_login_layout_login_user_psd_edit = 2131362023;
        public static int ll_login_layout_login_user_user_edit = 2131362024;
        public static int ll_mycard = 2131362025;
        public static int ll_password_input = 2131362026;
        public static int ll_wx = 2131362027;
        public static int ll_zfb = 2131362028;
        public static int login_image = 2131362030;
        public static int login_item_arrow = 2131362031;
        public static int login_item_delete = 2131362032;
        public static int login_item_img = 2131362033;
        public static int login_item_pst = 2131362034;
        public static int login_layout = 2131362035;
        public static int login_layout_country_code = 2131362036;
        public static int login_layout_country_code_left = 2131362037;
        public static int login_layout_email_edit = 2131362038;
        public static int login_layout_email_register_pact_cbx = 2131362039;
        public static int login_layout_email_register_pact_privacy = 2131362040;
        public static int login_layout_find_psd_select_country_code = 2131362041;
        public static int login_layout_login = 2131362042;
        public static int login_layout_login_email_login_btn = 2131362043;
        public static int login_layout_login_phone = 2131362044;
        public static int login_layout_login_phone_code_btn = 2131362045;
        public static int login_layout_login_phone_code_edit = 2131362046;
        public static int login_layout_login_phone_phone_edit = 2131362047;
        public static int login_layout_login_up_discard = 2131362048;
        public static int login_layout_login_up_email = 2131362049;
        public static int login_layout_login_up_email_ll = 2131362050;
        public static int login_layout_login_up_facebook = 2131362051;
        public static int login_layout_login_up_facebook_ll = 2131362052;
        public static int login_layout_login_up_faq = 2131362053;
        public static int login_layout_login_up_google = 2131362054;
        public static int login_layout_login_up_google_ll = 2131362055;
        public static int login_layout_login_up_service = 2131362056;
        public static int login_layout_login_up_visitor = 2131362057;
        public static int login_layout_login_up_visitor_ll = 2131362058;
        public static int login_layout_login_user = 2131362059;
        public static int login_layout_login_user_account_img = 2131362060;
        public static int login_layout_login_user_find_text = 2131362061;
        public static int login_layout_login_user_login_btn = 2131362062;
        public static int login_layout_login_user_psd_edit = 2131362063;
        public static int login_layout_login_user_psd_img = 2131362064;
        public static int login_layout_login_user_reg_text = 2131362065;
        public static int login_layout_login_user_user_edit = 2131362066;
        public static int login_layout_quick_spinner_listView = 2131362067;
        public static int login_layout_register = 2131362068;
        public static int login_layout_register_login_btn = 2131362069;
        public static int login_layout_register_pact_cbx = 2131362070;
        public static int login_layout_register_pact_privacy = 2131362071;
        public static int login_layout_register_psd_edit = 2131362072;
        public static int login_layout_register_psd_img = 2131362073;
        public static int login_layout_register_user_edit = 2131362074;
        public static int login_layout_y_third_login = 2131362075;
        public static int mycard_text_view_desc = 2131362081;
        public static int number = 2131362095;
        public static int order_pay_back = 2131362102;
        public static int order_pay_btn = 2131362103;
        public static int order_pay_cb_google = 2131362104;
        public static int order_pay_cb_mycard = 2131362105;
        public static int order_pay_cb_wx = 2131362106;
        public static int order_pay_cb_zfb = 2131362107;
        public static int order_pay_close = 2131362108;
        public static int order_price_tv = 2131362109;
        public static int order_product_name_tv = 2131362110;
        public static int p_message = 2131362111;
        public static int p_timer = 2131362112;
        public static int password = 2131362115;
        public static int pay_check_close_iv = 2131362116;
        public static int phone = 2131362117;
        public static int progress = 2131362118;
        public static int progressBar = 2131362119;
        public static int progress_container = 2131362122;
        public static int recycle_menu_list = 2131362128;
        public static int reg_code_edit = 2131362129;
        public static int register_send_code_btn = 2131362130;
        public static int retry = 2131362131;
        public static int rl_drag = 2131362136;
        public static int rl_float_account_delete = 2131362137;
        public static int rl_float_account_modify_password = 2131362138;
        public static int rl_float_bind_facebook = 2131362139;
        public static int rl_float_bind_google = 2131362140;
        public static int rl_float_bind_phone = 2131362141;
        public static int rl_top_control = 2131362142;
        public static int sdk_delete_spinner_account_tips_content_tv = 2131362147;
        public static int select_country_or_location_code = 2131362158;
        public static int text = 2131362198;
        public static int toast_img = 2131362209;
        public static int toast_msg = 2131362210;
        public static int tv_default_phone = 2131362214;
        public static int tv_get_code = 2131362215;
        public static int tv_message = 2131362216;
        public static int tv_name = 2131362217;
        public static int tv_num = 2131362218;
        public static int tv_send_code_btn = 2131362219;
        public static int tv_six_number_code = 2131362220;
        public static int tv_verify_email_title = 2131362221;
        public static int verified_card = 2131362230;
        public static int verified_close = 2131362231;
        public static int verified_name = 2131362232;
        public static int verified_prompt2 = 2131362233;
        public static int verified_tourist = 2131362234;
        public static int verified_verify = 2131362235;
        public static int web_close_iv = 2131362243;
        public static int web_container = 2131362244;
        public static int web_view_container = 2131362248;
        public static int webview = 2131362249;
        public static int ygames_register_title_tv = 2131362257;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_create_order = 2131558428;
        public static int activity_html = 2131558429;
        public static int activity_html_with_back = 2131558430;
        public static int activity_html_with_error = 2131558431;
        public static int activity_verified = 2131558433;
        public static int activity_web = 2131558434;
        public static int activity_y_bind_default_phone = 2131558437;
        public static int activity_y_bind_phone = 2131558438;
        public static int activity_y_check_bind = 2131558439;
        public static int activity_y_confirm_psd = 2131558440;
        public static int activity_y_email_verify = 2131558441;
        public static int activity_y_login = 2131558442;
        public static int activity_y_order = 2131558443;
        public static int dialog_agreement = 2131558455;
        public static int dialog_delete = 2131558458;
        public static int dialog_drag_web_view = 2131558459;
        public static int dialog_float_account = 2131558460;
        public static int dialog_float_bind_default_phone = 2131558461;
        public static int dialog_float_bind_phone = 2131558462;
        public static int dialog_float_delete_account = 2131558463;
        public static int dialog_float_modify_password = 2131558464;
        public static int dialog_float_modify_password_no_bind_email_tip = 2131558465;
        public static int dialog_float_modify_password_tip = 2131558466;
        public static int dialog_float_service_center = 2131558467;
        public static int dialog_float_switch_account = 2131558468;
        public static int dialog_information = 2131558469;
        public static int dialog_loading = 2131558471;
        public static int dialog_visitor_pay_tips = 2131558476;
        public static int dialog_weak_psd = 2131558477;
        public static int float_extend_view = 2131558481;
        public static int float_item_view = 2131558482;
        public static int image_toast_layout = 2131558483;
        public static int item_coupon_listview = 2131558486;
        public static int item_login_spinner = 2131558487;
        public static int item_pop_menu_list = 2131558489;
        public static int popu_menu_list = 2131558506;
        public static int view_exit_v_two = 2131558513;
        public static int view_progress_dialog = 2131558514;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int icon_account_arrow_left = 2131689473;
        public static int icon_account_delete = 2131689474;
        public static int icon_account_modify_pwd = 2131689475;
        public static int icon_account_user = 2131689476;
        public static int icon_apple = 2131689477;
        public static int icon_close = 2131689478;
        public static int icon_discard = 2131689479;
        public static int icon_down_arrow = 2131689480;
        public static int icon_enlarge = 2131689481;
        public static int icon_faq = 2131689482;
        public static int icon_float_apple = 2131689483;
        public static int icon_float_facebook = 2131689484;
        public static int icon_float_google = 2131689485;
        public static int icon_float_phone = 2131689486;
        public static int icon_minimum = 2131689487;
        public static int icon_modify_psd_no_bind_email_tip = 2131689488;
        public static int icon_pay_alipays = 2131689489;
        public static int icon_pay_choose = 2131689490;
        public static int icon_pay_google = 2131689491;
        public static int icon_pay_mycard = 2131689492;
        public static int icon_pay_unchoose = 2131689493;
        public static int icon_pay_wpay = 2131689494;
        public static int icon_psd_tip = 2131689495;
        public static int icon_return_n = 2131689496;
        public static int icon_service_facebook = 2131689497;
        public static int icon_service_online = 2131689498;
        public static int icon_slide_bar = 2131689499;
        public static int icon_switch_account = 2131689500;
        public static int icon_y_check = 2131689501;
        public static int icon_y_close = 2131689502;
        public static int icon_y_logo = 2131689503;
        public static int icon_y_uncheck = 2131689504;
        public static int iv_back = 2131689505;

        private mipmap() {
        }
    }

    public static final class string {
        public static int alphabet_and_number = 2131820574;
        public static int alphabet_and_password = 2131820575;
        public static int app_name = 2131820579;
        public static int bind_phone = 2131820581;
        public static int cancel = 2131820589;
        public static int confirm = 2131820636;
        public static int coupon = 2131820639;
        public static int current_not_bind_any_way_connect_service = 2131820640;
        public static int email_send_code = 2131820645;
        public static int facebook_app_id = 2131820648;
        public static int facebook_client_token = 2131820649;
        public static int fb_login_protocol_scheme = 2131820653;
        public static int find_pwd_edit_pst_hint = 2131820654;
        public static int float_account_email = 2131820662;
        public static int float_account_facebook = 2131820663;
        public static int float_account_google = 2131820664;
        public static int float_account_phone = 2131820665;
        public static int float_modify_psd_but_unbind_email_tip = 2131820666;
        public static int forget_psd = 2131820667;
        public static int forget_psd_hint = 2131820668;
        public static int forget_psd_success = 2131820669;
        public static int forget_psd_title = 2131820670;
        public static int google_client_token = 2131820677;
        public static int gt_captcha_id = 2131820685;
        public static int login = 2131820696;
        public static int login_and_regis = 2131820697;
        public static int login_code_hint = 2131820698;
        public static int login_facebook = 2131820701;
        public static int login_google = 2131820704;
        public static int login_input_correct_hint = 2131820705;
        public static int login_input_email_hint = 2131820706;
        public static int login_input_password_hint = 2131820707;
        public static int login_new_psd_again_hint = 2131820708;
        public static int login_new_psd_check_bind = 2131820709;
        public static int login_new_psd_hint = 2131820710;
        public static int login_new_psd_top_hint = 2131820711;
        public static int login_phone_hint = 2131820712;
        public static int login_psd_hint = 2131820713;
        public static int login_pst_hint = 2131820714;
        public static int login_pst_or_phone_hint = 2131820715;
        public static int login_read_protocol = 2131820716;
        public static int login_register_read = 2131820717;
        public static int login_send_code = 2131820718;
        public static int login_type_account = 2131820720;
        public static int login_type_email = 2131820721;
        public static int login_visitor = 2131820722;
        public static int login_with_visitor_tips_content = 2131820723;
        public static int modify_psd = 2131820725;
        public static int modify_psd_success = 2131820726;
        public static int other_login = 2131820746;
        public static int password_regular_tips = 2131820747;
        public static int pay_btn = 2131820748;
        public static int pay_btn_waiting = 2131820749;
        public static int pay_title = 2131820753;
        public static int privacy_agreement = 2131820755;
        public static int quick_regis = 2131820756;
        public static int regis = 2131820757;
        public static int regis_account = 2131820758;
        public static int retrieve_psd = 2131820761;
        public static int sdk_api_data_parse_error = 2131820769;
        public static int sdk_api_service_exception = 2131820770;
        public static int sdk_bind_email = 2131820771;
        public static int sdk_confirm = 2131820772;
        public static int sdk_copy_success = 2131820773;
        public static int sdk_db = 2131820774;
        public static int sdk_delete_spinner_account_tips_email = 2131820775;
        public static int sdk_delete_spinner_account_tips_phone = 2131820776;
        public static int sdk_float_third_bind_success = 2131820777;
        public static int sdk_frequent_operations = 2131820778;
        public static int sdk_go_to_bind = 2131820779;
        public static int sdk_net_connect_timeout = 2131820780;
        public static int sdk_net_work_error = 2131820781;
        public static int sdk_pay_continue = 2131820782;
        public static int sdk_pay_exception = 2131820783;
        public static int sdk_pay_google_certificate_check_fail = 2131820784;
        public static int sdk_pay_google_certificate_consume_fail = 2131820785;
        public static int sdk_pay_google_launch_fail = 2131820786;
        public static int sdk_pay_google_purchases_item_unavailable = 2131820787;
        public static int sdk_pay_google_query_product_empty = 2131820788;
        public static int sdk_pay_google_query_product_feature_not_supported = 2131820789;
        public static int sdk_pay_pending_wait_result = 2131820790;
        public static int sdk_pay_query_product_fail_wait_later = 2131820791;
        public static int sdk_pay_query_product_not_exist = 2131820792;
        public static int sdk_server_be_queue_status = 2131820793;
        public static int sdk_to_copy = 2131820794;
        public static int sdk_url = 2131820795;
        public static int sdk_y_common_back = 2131820796;
        public static int service_center_discord = 2131820801;
        public static int service_center_facebook = 2131820802;
        public static int service_center_faq = 2131820803;
        public static int service_center_online = 2131820804;
        public static int st_common_web_ssl_error_allow = 2131820806;
        public static int st_common_web_ssl_error_reject = 2131820807;
        public static int st_common_web_ssl_error_title = 2131820808;
        public static int st_float_icon_height = 2131820809;
        public static int st_float_icon_right = 2131820810;
        public static int st_float_icon_width = 2131820811;
        public static int st_float_icon_y_offset_radio = 2131820812;
        public static int st_float_left_right_width = 2131820813;
        public static int str_exit_btn = 2131820815;
        public static int str_exit_cancel_btn = 2131820816;
        public static int str_exit_title = 2131820817;
        public static int str_goto = 2131820818;
        public static int str_kind_tips = 2131820819;
        public static int str_moregame = 2131820820;
        public static int tide_login_in = 2131820822;
        public static int title_name = 2131820825;
        public static int try_again_in_seconds = 2131820826;
        public static int try_again_in_seconds_match_s = 2131820827;
        public static int user_agreement = 2131820832;
        public static int verify = 2131820833;
        public static int verify_card_hint = 2131820834;
        public static int verify_name_hint = 2131820835;
        public static int verify_prompt1 = 2131820836;
        public static int verify_prompt2 = 2131820837;
        public static int verify_to = 2131820838;
        public static int verify_tourist = 2131820839;

        private string() {
        }
    }

    public static final class style {
        public static int AppBaseTheme = 2131886085;
        public static int AppTheme = 2131886086;
        public static int MyDialogStyle = 2131886249;
        public static int My_Theme_Trans_NoTitle = 2131886251;
        public static int ProtocolCheckboxTheme = 2131886262;
        public static int XSpinnerStyle = 2131886451;
        public static int loading_dialog_style = 2131886459;
        public static int tip_text = 2131886462;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] VerCodeInputView = {16842901, 2130968732, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770};
        public static int VerCodeInputView_android_textSize = 0;
        public static int VerCodeInputView_errorTxtColor = 1;
        public static int VerCodeInputView_inputBg = 2;
        public static int VerCodeInputView_inputHeight = 3;
        public static int VerCodeInputView_inputNum = 4;
        public static int VerCodeInputView_inputPadding = 5;
        public static int VerCodeInputView_inputTxtColor = 6;
        public static int VerCodeInputView_inputTxtSize = 7;
        public static int VerCodeInputView_inputType = 8;
        public static int VerCodeInputView_inputWidth = 9;

        private styleable() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2132017155;

        private xml() {
        }
    }
}
