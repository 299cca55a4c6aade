package com.peltevio.sdk.jpush;

public final class R {

    public static final class color {
        public static final int emui_color_gray_1 = 2131099926;

        public static final int emui_color_gray_10 = 2131099927;
        public static final int emui_color_gray_7 = 2131099928;

        public static final int upsdk_blue_text_007dff = 2131100222;
        public static final int upsdk_category_button_select_pressed = 2131100223;

        public static final int upsdk_white = 2131100224;
        private color() {}
    }

    public static final class dimen {
        public static final int emui_master_body_2 = 2131165829;
        public static final int emui_master_subtitle = 2131165830;

        public static final int margin_l = 2131165890;
        public static final int margin_m = 2131165891;
        public static final int margin_xs = 2131165892;

        private dimen() {}
    }

    public static final class drawable {
        public static final int jpush_ic_action_cancle = 2131231519;
        public static final int jpush_ic_action_close = 2131231520;
        public static final int jpush_ic_action_close2 = 2131231521;
        public static final int jpush_ic_richpush_actionbar_back = 2131231522;
        public static final int jpush_ic_richpush_actionbar_divider = 2131231523;
        public static final int jpush_notification_icon = 2131231524;
        public static final int jpush_richpush_btn_selector = 2131231525;
        public static final int jpush_richpush_progressbar = 2131231526;

        public static final int upsdk_btn_emphasis_normal_layer = 2131232376;
        public static final int upsdk_cancel_bg = 2131232377;
        public static final int upsdk_cancel_normal = 2131232378;
        public static final int upsdk_cancel_pressed_bg = 2131232379;
        public static final int upsdk_third_download_bg = 2131232380;
        public static final int upsdk_update_all_button = 2131232381;
        private drawable() {}
    }

    public static final class id {
        public static final int action = 2131296377;
        public static final int actionbarLayoutId = 2131296396;

        public static final int allsize_textview = 2131296440;
        public static final int appsize_textview = 2131296545;

        public static final int banner_body = 2131296622;
        public static final int banner_content_root = 2131296624;
        public static final int banner_image = 2131296625;
        public static final int banner_image_only = 2131296626;
        public static final int banner_root = 2131296627;
        public static final int banner_text_container = 2131296628;
        public static final int banner_title = 2131296629;

        public static final int cancel_bg = 2131296730;
        public static final int cancel_imageview = 2131296732;

        public static final int content_layout = 2131296829;
        public static final int content_textview = 2131296833;

        public static final int divider = 2131296941;
        public static final int download_info_progress = 2131296942;

        public static final int enable_service_text = 2131296966;

        public static final int fullWebView = 2131297049;

        public static final int hms_message_text = 2131297069;
        public static final int hms_progress_bar = 2131297070;
        public static final int hms_progress_text = 2131297071;

        public static final int imgRichpushBtnBack = 2131297175;
        public static final int imgView = 2131297176;

        public static final int layout_version_2 = 2131298084;

        public static final int name_layout = 2131298285;
        public static final int name_textview = 2131298286;

        public static final int popLayoutId = 2131298395;
        public static final int pushPrograssBar = 2131298421;
        public static final int push_notification_banner_icon = 2131298422;
        public static final int push_notification_banner_img = 2131298423;
        public static final int push_notification_banner_layout = 2131298424;
        public static final int push_notification_big_icon = 2131298425;
        public static final int push_notification_content = 2131298426;
        public static final int push_notification_content_one_line = 2131298427;
        public static final int push_notification_date = 2131298428;
        public static final int push_notification_dot = 2131298429;
        public static final int push_notification_fb_content = 2131298430;
        public static final int push_notification_fb_content_no_like1 = 2131298431;
        public static final int push_notification_fb_content_no_like2 = 2131298432;
        public static final int push_notification_fb_content_no_like3 = 2131298433;
        public static final int push_notification_fb_content_no_like4 = 2131298434;
        public static final int push_notification_for_bottom_margin = 2131298435;
        public static final int push_notification_header_expand = 2131298436;
        public static final int push_notification_header_neg_fb = 2131298437;
        public static final int push_notification_layout_lefttop = 2131298438;
        public static final int push_notification_layout_time = 2131298439;
        public static final int push_notification_main_layout = 2131298440;
        public static final int push_notification_null = 2131298441;
        public static final int push_notification_small_icon = 2131298442;
        public static final int push_notification_style_1 = 2131298443;
        public static final int push_notification_style_1_banner_icon = 2131298444;
        public static final int push_notification_style_1_big_icon = 2131298445;
        public static final int push_notification_style_1_content = 2131298446;
        public static final int push_notification_style_1_date = 2131298447;
        public static final int push_notification_style_1_main_layout = 2131298448;
        public static final int push_notification_style_1_title = 2131298449;
        public static final int push_notification_style_default = 2131298450;
        public static final int push_notification_sub_title = 2131298451;
        public static final int push_notification_title = 2131298452;
        public static final int push_root_view = 2131298453;

        public static final int rlRichpushTitleBar = 2131298499;

        public static final int scroll_layout = 2131298604;
        public static final int size_layout = 2131298675;

        public static final int third_app_dl_progress_text = 2131298816;
        public static final int third_app_dl_progressbar = 2131298817;
        public static final int third_app_warn_text = 2131298818;

        public static final int tvRichpushTitle = 2131299052;
        public static final int v21 = 2131299242;

        public static final int version_layout = 2131299245;
        public static final int version_textview = 2131299246;

        public static final int wvPopwin = 2131299303;
        private id() {}
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131492938;

        public static final int hms_download_progress = 2131493054;

        public static final int jpush_inapp_banner = 2131493104;
        public static final int jpush_popwin_layout = 2131493105;
        public static final int jpush_webview_layout = 2131493106;

        public static final int push_notification = 2131493512;
        public static final int push_notification_large = 2131493513;
        public static final int push_notification_middle = 2131493514;

        public static final int upsdk_app_dl_progress_dialog = 2131493642;
        public static final int upsdk_ota_update_view = 2131493643;
        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131820625;

        public static final int hms_abort = 2131821075;
        public static final int hms_abort_message = 2131821076;
        public static final int hms_base_google = 2131821077;
        public static final int hms_base_vmall = 2131821078;
        public static final int hms_bindfaildlg_message = 2131821079;
        public static final int hms_bindfaildlg_title = 2131821080;

        public static final int hms_cancel = 2131821081;
        public static final int hms_check_failure = 2131821082;
        public static final int hms_check_no_update = 2131821083;
        public static final int hms_checking = 2131821084;
        public static final int hms_confirm = 2131821085;

        public static final int hms_download_failure = 2131821086;
        public static final int hms_download_no_space = 2131821087;
        public static final int hms_download_retry = 2131821088;
        public static final int hms_downloading = 2131821089;
        public static final int hms_downloading_loading = 2131821090;
        public static final int hms_downloading_new = 2131821091;
        public static final int hms_gamebox_name = 2131821092;
        public static final int hms_install = 2131821093;
        public static final int hms_install_message = 2131821094;
        public static final int hms_push_channel = 2131821095;

        public static final int hms_push_google = 2131821096;
        public static final int hms_push_vmall = 2131821097;
        public static final int hms_retry = 2131821098;
        public static final int hms_update = 2131821099;
        public static final int hms_update_continue = 2131821100;

        public static final int hms_update_message = 2131821101;
        public static final int hms_update_message_new = 2131821102;
        public static final int hms_update_nettype = 2131821103;
        public static final int hms_update_title = 2131821104;
        public static final int jg_channel_name_p_default = 2131821149;

        public static final int jg_channel_name_p_high = 2131821150;
        public static final int jg_channel_name_p_low = 2131821151;
        public static final int jg_channel_name_p_min = 2131821152;
        public static final int push_cat_body = 2131821518;

        public static final int push_cat_head = 2131821519;
        public static final int system_default_channel = 2131822055;

        public static final int upsdk_app_dl_installing = 2131822134;
        public static final int upsdk_app_download_info_new = 2131822135;
        public static final int upsdk_app_size = 2131822136;
        public static final int upsdk_app_version = 2131822137;
        public static final int upsdk_cancel = 2131822138;
        public static final int upsdk_checking_update_prompt = 2131822139;

        public static final int upsdk_choice_update = 2131822140;
        public static final int upsdk_connect_server_fail_prompt_toast = 2131822141;
        public static final int upsdk_detail = 2131822142;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131822143;

        public static final int upsdk_install = 2131822144;
        public static final int upsdk_no_available_network_prompt_toast = 2131822145;

        public static final int upsdk_ota_app_name = 2131822146;
        public static final int upsdk_ota_cancel = 2131822147;
        public static final int upsdk_ota_force_cancel_new = 2131822148;
        public static final int upsdk_ota_notify_updatebtn = 2131822149;
        public static final int upsdk_ota_title = 2131822150;
        public static final int upsdk_storage_utils = 2131822151;
        public static final int upsdk_store_url = 2131822152;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131822153;

        public static final int upsdk_third_app_dl_install_failed = 2131822154;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131822155;

        public static final int upsdk_update_check_no_new_version = 2131822156;
        public static final int upsdk_updating = 2131822157;
        private string() {}
    }

    public static final class style {
        public static final int MyDialogStyle = 2131886378;
        public static final int upsdkDlDialog = 2131886905;

        private style() {}
    }

}
