package com.pelterel.library;

public final class R {

    public static final class color {
        public static final int applockColorAccent              = 0x7f0b0000;
        public static final int applockColorAppBackgroud        = 0x7f0b0001;
        public static final int applockColorAppName             = 0x7f0b0002;
        public static final int applockColorBlack               = 0x7f0b0003;
        public static final int applockColorButtonBackgroud     = 0x7f0b0004;
        public static final int applockColorDelColor            = 0x7f0b0005;
        public static final int applockColorDialogRateText      = 0x7f0b0006;
        public static final int applockColorGray                = 0x7f0b0007;
        public static final int applockColorLightBlack          = 0x7f0b0008;
        public static final int applockColorListBg              = 0x7f0b0009;
        public static final int applockColorListType            = 0x7f0b000a;
        public static final int applockColorLockBackgroudBottom = 0x7f0b000b;
        public static final int applockColorLockBackgroudTop    = 0x7f0b000c;
        public static final int applockColorLockDefault         = 0x7f0b000d;
        public static final int applockColorLockDefaultBG       = 0x7f0b000e;
        public static final int applockColorLockDefaultBottom   = 0x7f0b000f;
        public static final int applockColorLockDefaultTop      = 0x7f0b0010;
        public static final int applockColorPatternCircle       = 0x7f0b0011;
        public static final int applockColorPatternDot          = 0x7f0b0012;
        public static final int applockColorPatternPath         = 0x7f0b0013;
        public static final int applockColorPermissionBg        = 0x7f0b0014;
        public static final int applockColorPrimary             = 0x7f0b0015;
        public static final int applockColorPrimaryDark         = 0x7f0b0016;
        public static final int applockColorQuestionTitle       = 0x7f0b0017;
        public static final int applockColorSaveColor           = 0x7f0b0018;
        public static final int applockColorTabText             = 0x7f0b0019;
        public static final int applockColorTabTextNormal       = 0x7f0b001a;
        public static final int applockColorTitle               = 0x7f0b001b;
        public static final int applockColorWhite               = 0x7f0b001c;

        public static final int applockPathColorTheme0 = 0x7f0b001d;
        public static final int applockPathColorTheme1 = 0x7f0b001e;
        public static final int applockPathColorTheme2 = 0x7f0b001f;
        public static final int applockPathColorTheme3 = 0x7f0b0020;
        public static final int applockPathColorTheme4 = 0x7f0b0021;
        public static final int applockPathColorTheme5 = 0x7f0b0022;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0a0000;
        public static final int activity_vertical_margin   = 0x7f0a0001;

        public static final int app_list_item_margin = 0x7f0a0002;

        public static final int font_size_default = 0x7f0a0003;
    }

    public static final class string {

        public static final int applock_btn_submit      = 0x7f070048;
        public static final int applock_app_dialog_no   = 0x7f070042;
        public static final int applock_app_dialog_yes  = 0x7f070043;
        public static final int applock_permit_dialog_message = 0x7f07005a;

        public static final int applock_answer_tips            = 0x7f070040;
        public static final int applock_app_dialog_close       = 0x7f070041;
        public static final int applock_app_list_default_type  = 0x7f070044;
        public static final int applock_app_list_recommend_type= 0x7f070045;

        public static final int applock_app_photo_no_intrusion = 0x7f0700dc;
        public static final int applock_app_setting_title      = 0x7f070046;
        public static final int applock_app_version            = 0x7f0700de;
        public static final int applock_btn_save               = 0x7f070047;
        public static final int applock_message_share          = 0x7f0700dd;
        public static final int applock_message_share_text     = 0x7f070050;
        public static final int applock_message_version        = 0x7f070051;
        public static final int applock_password_finger_success= 0x7f0700db;
        public static final int applock_password_first         = 0x7f070053;
        public static final int applock_password_len_fail     = 0x7f070055;
        public static final int applock_password_not_match     = 0x7f070056;
        public static final int applock_password_pattern       = 0x7f070057;
        public static final int applock_password_second        = 0x7f070058;
        public static final int applock_question_notice        = 0x7f07005c;
        public static final int applock_question_title         = 0x7f07005d;


        //common app
        public static final int com_evernote                     = 0x7f0700ef;
        public static final int com_facebook_Mentions            = 0x7f0700f0;
        public static final int com_facebook_katana              = 0x7f0700f1;
        public static final int com_facebook_lite                = 0x7f0700f2;
        public static final int com_facebook_moments             = 0x7f0700f3;
        public static final int com_facebook_orca                = 0x7f0700f4;
        public static final int com_google_android_apps_blogger  = 0x7f0700f5;
        public static final int com_google_android_apps_photos   = 0x7f0700f6;
        public static final int com_imo_android_imoim            = 0x7f0700f7;
        public static final int com_instagram_android            = 0x7f0700f8;
        public static final int com_instagram_boomerang          = 0x7f0700f9;
        public static final int com_pinterest                    = 0x7f0700fa;
        public static final int com_sec_android_app_camera       = 0x7f0700fb;
        public static final int com_sec_android_gallery3d        = 0x7f0700fc;
        public static final int com_skype_raider                 = 0x7f0700fd;
        public static final int com_snapchat_android             = 0x7f0700fe;
        public static final int com_twitter_android              = 0x7f0700ff;
        public static final int com_viber_voip                   = 0x7f070100;
        public static final int com_whatsapp                     = 0x7f070101;
        public static final int com_zhiliaoapp_musically         = 0x7f070102;
        public static final int jp_naver_line_android            = 0x7f070115;
        public static final int org_telegram_messenger           = 0x7f070117;
    }

    public static final class id {
        public static final int answer_edit             = 0x7f0c00c9;
        public static final int app_icon                = 0x7f0c0031;
        public static final int app_label               = 0x7f0c00b0;
        public static final int app_list                = 0x7f0c00b7;
        public static final int app_lock_status         = 0x7f0c00b1;
        public static final int app_type_name           = 0x7f0c00af;
        public static final int applock_question_memo   = 0x7f0c00ca;
        public static final int btn_save                = 0x7f0c00cb;
        public static final int digital_1               = 0x7f0c00bd;
        public static final int digital_11              = 0x7f0c00c6;
        public static final int digital_2               = 0x7f0c00be;
        public static final int digital_3               = 0x7f0c00bf;
        public static final int digital_4               = 0x7f0c00c0;
        public static final int digital_5               = 0x7f0c00c1;
        public static final int digital_6               = 0x7f0c00c2;
        public static final int digital_7               = 0x7f0c00c3;
        public static final int digital_8               = 0x7f0c00c4;
        public static final int digital_9               = 0x7f0c00c5;
        public static final int digital_dot             = 0x7f0c00b8;
        public static final int item_text               = 0x7f0c00b4;
        public static final int lock_icon               = 0x7f0c00b3;
        public static final int lock_icon_background    = 0x7f0c00b2;
        public static final int preview_imgage          = 0x7f0c00b5;
        public static final int question_spinner        = 0x7f0c00c8;
        public static final int selected_imgage         = 0x7f0c00b6;

        public static final int digital_dot_1           = 0x7f0c00b9;
        public static final int digital_dot_2           = 0x7f0c00ba;
        public static final int digital_dot_3           = 0x7f0c00bb;
        public static final int digital_dot_4           = 0x7f0c00bc;

        public static final int theme_list              = 0x7f0c00cc;
        public static final int patternView             = 0x7f0c00c7;
    }


    public static final class layout {
        public static final int applock_item_icon               = 0x7f030025;
        public static final int applock_item_spinner_question   = 0x7f030027;
        public static final int applock_item_permission         = 0x7f030026;
        public static final int applock_item_theme              = 0x7f030028;

        public static final int applock_layout_app_list         = 0x7f030029;
        public static final int applock_item_app_list           = 0x7f030024;
        public static final int applock_layout_login            = 0x7f03002b;
        public static final int applock_layout_digital          = 0x7f03002a;
        public static final int applock_layout_password         = 0x7f03002c;

        public static final int applock_layout_question         = 0x7f03002d;
        public static final int applock_layout_themelist        = 0x7f03002e;
    }

    public static final class array {
        public static final int applock_question_array = 0x7f080000;
        public static final int applock_recommend_package = 0x7f080001;
    }

    public static final class style {
        public static final int applock_edittext_style     = 0x7f090006;
        public static final int applock_image_text_view    = 0x7f090007;
        public static final int applock_spinner_style      = 0x7f090008;
    }

    public static final class drawable {
        public static final int applock_button_solide_green = 0x7f020001;
        public static final int applock_item_selected  = 0x7f020089;
        public static final int applock_main_backgroud = 0x7f02008b;
        public static final int applock_ic_app_wall       = 0x7f020086;
        public static final int applock_ic_app_wall_left  = 0x7f020087;
        public static final int applock_ic_app_wall_right = 0x7f020088;
        public static final int applock_locked            = 0x7f02008a;
        public static final int applock_no_icon           = 0x7f02008c;
        public static final int applock_pattern_default_circle  = 0x7f02008d;
        public static final int applock_pattern_selected_circle = 0x7f02008e;
        public static final int applock_pattern_wrong_circle    = 0x7f02008f;
        public static final int applock_point                   = 0x7f020091;
        public static final int applock_popup_answer            = 0x7f020092;
        public static final int applock_popup_ask               = 0x7f020093;
        public static final int applock_shape_button_bg         = 0x7f0200d7;
        public static final int applock_permit_notice           = 0x7f020090;
        public static final int applock_theme0_preview          = 0x7f0200dd;
        public static final int applock_theme0_bg               = 0x7f0200da;
        public static final int applock_theme0_dot              = 0x7f0200db;
        public static final int applock_theme0_dotpress         = 0x7f0200dc;
        public static final int applock_theme1_bg               = 0x7f0200de;
        public static final int applock_theme1_preview          = 0x7f0200e1;
        public static final int applock_theme1_dot              = 0x7f0200df;
        public static final int applock_theme1_dotpress         = 0x7f0200e0;
        public static final int applock_theme2_bg               = 0x7f0200e2;
        public static final int applock_theme2_dot              = 0x7f0200e3;
        public static final int applock_theme2_dotpress         = 0x7f0200e4;
        public static final int applock_theme2_preview          = 0x7f0200e5;
        public static final int applock_theme3_bg               = 0x7f0200e6;
        public static final int applock_theme3_dot              = 0x7f0200e7;
        public static final int applock_theme3_dotpress         = 0x7f0200e8;
        public static final int applock_theme3_preview          = 0x7f0200e9;
        public static final int applock_theme4_bg               = 0x7f0200ea;
        public static final int applock_theme4_dot              = 0x7f0200eb;
        public static final int applock_theme4_dotpress         = 0x7f0200ec;
        public static final int applock_theme4_preview          = 0x7f0200ed;
        public static final int applock_theme5_bg               = 0x7f0200ee;
        public static final int applock_theme5_dot              = 0x7f0200ef;
        public static final int applock_theme5_dotpress         = 0x7f0200f0;
        public static final int applock_theme5_preview          = 0x7f0200f1;
        public static final int applock_theme_selected          = 0x7f0200f2;
        public static final int applock_unlock                  = 0x7f0200f3;
        public static final int applock_wall_entrance_open_ani  = 0x7f0200f4;

        public static final int applock_selector_digital_theme0_1 = 0x7f020094;
        public static final int applock_selector_digital_theme0_2 = 0x7f020096;
        public static final int applock_selector_digital_theme0_3 = 0x7f020097;
        public static final int applock_selector_digital_theme0_4 = 0x7f020098;
        public static final int applock_selector_digital_theme0_5 = 0x7f020099;
        public static final int applock_selector_digital_theme0_6 = 0x7f02009a;
        public static final int applock_selector_digital_theme0_7 = 0x7f02009b;
        public static final int applock_selector_digital_theme0_8 = 0x7f02009c;
        public static final int applock_selector_digital_theme0_9 = 0x7f02009d;
        public static final int applock_selector_digital_theme0_11 = 0x7f020095;
        public static final int applock_selector_digital_theme0_dot = 0x7f02009e;
        public static final int applock_selector_digital_theme1_1 = 0x7f02009f;
        public static final int applock_selector_digital_theme1_2 = 0x7f0200a1;
        public static final int applock_selector_digital_theme1_3 = 0x7f0200a2;
        public static final int applock_selector_digital_theme1_4 = 0x7f0200a3;
        public static final int applock_selector_digital_theme1_5 = 0x7f0200a4;
        public static final int applock_selector_digital_theme1_6 = 0x7f0200a5;
        public static final int applock_selector_digital_theme1_7 = 0x7f0200a6;
        public static final int applock_selector_digital_theme1_8 = 0x7f0200a7;
        public static final int applock_selector_digital_theme1_9 = 0x7f0200a8;
        public static final int applock_selector_digital_theme1_11 = 0x7f0200a0;
        public static final int applock_selector_digital_theme1_dot = 0x7f0200a9;
        public static final int applock_selector_digital_theme2_1 = 0x7f0200aa;
        public static final int applock_selector_digital_theme2_2 = 0x7f0200ac;
        public static final int applock_selector_digital_theme2_3 = 0x7f0200ad;
        public static final int applock_selector_digital_theme2_4 = 0x7f0200ae;
        public static final int applock_selector_digital_theme2_5 = 0x7f0200af;
        public static final int applock_selector_digital_theme2_6 = 0x7f0200b0;
        public static final int applock_selector_digital_theme2_7 = 0x7f0200b1;
        public static final int applock_selector_digital_theme2_8 = 0x7f0200b2;
        public static final int applock_selector_digital_theme2_9 = 0x7f0200b3;
        public static final int applock_selector_digital_theme2_11 = 0x7f0200ab;
        public static final int applock_selector_digital_theme2_dot = 0x7f0200b4;
        public static final int applock_selector_digital_theme3_1 = 0x7f0200b5;
        public static final int applock_selector_digital_theme3_2 = 0x7f0200b7;
        public static final int applock_selector_digital_theme3_3 = 0x7f0200b8;
        public static final int applock_selector_digital_theme3_4 = 0x7f0200b9;
        public static final int applock_selector_digital_theme3_5 = 0x7f0200ba;
        public static final int applock_selector_digital_theme3_6 = 0x7f0200bb;
        public static final int applock_selector_digital_theme3_7 = 0x7f0200bc;
        public static final int applock_selector_digital_theme3_8 = 0x7f0200bd;
        public static final int applock_selector_digital_theme3_9 = 0x7f0200be;
        public static final int applock_selector_digital_theme3_11 = 0x7f0200b6;
        public static final int applock_selector_digital_theme3_dot = 0x7f0200bf;
        public static final int applock_selector_digital_theme4_1 = 0x7f0200c0;
        public static final int applock_selector_digital_theme4_2 = 0x7f0200c2;
        public static final int applock_selector_digital_theme4_3 = 0x7f0200c3;
        public static final int applock_selector_digital_theme4_4 = 0x7f0200c4;
        public static final int applock_selector_digital_theme4_5 = 0x7f0200c5;
        public static final int applock_selector_digital_theme4_6 = 0x7f0200c6;
        public static final int applock_selector_digital_theme4_7 = 0x7f0200c7;
        public static final int applock_selector_digital_theme4_8 = 0x7f0200c8;
        public static final int applock_selector_digital_theme4_9 = 0x7f0200c9;
        public static final int applock_selector_digital_theme4_11 = 0x7f0200c1;
        public static final int applock_selector_digital_theme4_dot = 0x7f0200ca;
        public static final int applock_selector_digital_theme5_1 = 0x7f0200cb;
        public static final int applock_selector_digital_theme5_2 = 0x7f0200cd;
        public static final int applock_selector_digital_theme5_3 = 0x7f0200ce;
        public static final int applock_selector_digital_theme5_4 = 0x7f0200cf;
        public static final int applock_selector_digital_theme5_5 = 0x7f0200d0;
        public static final int applock_selector_digital_theme5_6 = 0x7f0200d1;
        public static final int applock_selector_digital_theme5_7 = 0x7f0200d2;
        public static final int applock_selector_digital_theme5_8 = 0x7f0200d3;
        public static final int applock_selector_digital_theme5_9 = 0x7f0200d4;
        public static final int applock_selector_digital_theme5_11 = 0x7f0200cc;
        public static final int applock_selector_digital_theme5_dot = 0x7f0200d5;

        public static final int applock_digital_theme0_11 = 0x7f020003;
        public static final int applock_digital_theme0_1 = 0x7f020002;
        public static final int applock_digital_theme0_2 = 0x7f020006;
        public static final int applock_digital_theme0_3 = 0x7f020008;
        public static final int applock_digital_theme0_4 = 0x7f02000a;
        public static final int applock_digital_theme0_5 = 0x7f02000c;
        public static final int applock_digital_theme0_6 = 0x7f02000e;
        public static final int applock_digital_theme0_7 = 0x7f020010;
        public static final int applock_digital_theme0_8 = 0x7f020012;
        public static final int applock_digital_theme0_9 = 0x7f020014;
        public static final int applock_digital_theme0_dot = 0x7f020016;
        public static final int applock_digital_theme0_11_pressed = 0x7f020004;
        public static final int applock_digital_theme0_1_pressed = 0x7f020005;
        public static final int applock_digital_theme0_2_pressed = 0x7f020007;
        public static final int applock_digital_theme0_3_pressed = 0x7f020009;
        public static final int applock_digital_theme0_4_pressed = 0x7f02000b;
        public static final int applock_digital_theme0_5_pressed = 0x7f02000d;
        public static final int applock_digital_theme0_6_pressed = 0x7f02000f;
        public static final int applock_digital_theme0_7_pressed = 0x7f020011;
        public static final int applock_digital_theme0_8_pressed = 0x7f020013;
        public static final int applock_digital_theme0_9_pressed = 0x7f020015;
        public static final int applock_digital_theme0_dot_enabled = 0x7f020017;
        public static final int applock_digital_theme1_11 = 0x7f020019;
        public static final int applock_digital_theme1_1 = 0x7f020018;
        public static final int applock_digital_theme1_2 = 0x7f02001c;
        public static final int applock_digital_theme1_3 = 0x7f02001e;
        public static final int applock_digital_theme1_4 = 0x7f020020;
        public static final int applock_digital_theme1_5 = 0x7f020022;
        public static final int applock_digital_theme1_6 = 0x7f020024;
        public static final int applock_digital_theme1_7 = 0x7f020026;
        public static final int applock_digital_theme1_8 = 0x7f020028;
        public static final int applock_digital_theme1_9 = 0x7f02002a;
        public static final int applock_digital_theme1_dot = 0x7f02002c;
        public static final int applock_digital_theme1_11_pressed = 0x7f02001a;
        public static final int applock_digital_theme1_1_pressed = 0x7f02001b;
        public static final int applock_digital_theme1_2_pressed = 0x7f02001d;
        public static final int applock_digital_theme1_3_pressed = 0x7f02001f;
        public static final int applock_digital_theme1_4_pressed = 0x7f020021;
        public static final int applock_digital_theme1_5_pressed = 0x7f020023;
        public static final int applock_digital_theme1_6_pressed = 0x7f020025;
        public static final int applock_digital_theme1_7_pressed = 0x7f020027;
        public static final int applock_digital_theme1_8_pressed = 0x7f020029;
        public static final int applock_digital_theme1_9_pressed = 0x7f02002b;
        public static final int applock_digital_theme1_dot_enabled = 0x7f02002d;
        public static final int applock_digital_theme2_11 = 0x7f02002f;
        public static final int applock_digital_theme2_1 = 0x7f02002e;
        public static final int applock_digital_theme2_2 = 0x7f020032;
        public static final int applock_digital_theme2_3 = 0x7f020034;
        public static final int applock_digital_theme2_4 = 0x7f020036;
        public static final int applock_digital_theme2_5 = 0x7f020038;
        public static final int applock_digital_theme2_6 = 0x7f02003a;
        public static final int applock_digital_theme2_7 = 0x7f02003c;
        public static final int applock_digital_theme2_8 = 0x7f02003e;
        public static final int applock_digital_theme2_9 = 0x7f020040;
        public static final int applock_digital_theme2_dot = 0x7f020042;
        public static final int applock_digital_theme2_11_pressed = 0x7f020030;
        public static final int applock_digital_theme2_1_pressed = 0x7f020031;
        public static final int applock_digital_theme2_2_pressed = 0x7f020033;
        public static final int applock_digital_theme2_3_pressed = 0x7f020035;
        public static final int applock_digital_theme2_4_pressed = 0x7f020037;
        public static final int applock_digital_theme2_5_pressed = 0x7f020039;
        public static final int applock_digital_theme2_6_pressed = 0x7f02003b;
        public static final int applock_digital_theme2_7_pressed = 0x7f02003d;
        public static final int applock_digital_theme2_8_pressed = 0x7f02003f;
        public static final int applock_digital_theme2_9_pressed = 0x7f020041;
        public static final int applock_digital_theme2_dot_enabled = 0x7f020043;
        public static final int applock_digital_theme3_11 = 0x7f020045;
        public static final int applock_digital_theme3_1 = 0x7f020044;
        public static final int applock_digital_theme3_2 = 0x7f020048;
        public static final int applock_digital_theme3_3 = 0x7f02004a;
        public static final int applock_digital_theme3_4 = 0x7f02004c;
        public static final int applock_digital_theme3_5 = 0x7f02004e;
        public static final int applock_digital_theme3_6 = 0x7f020050;
        public static final int applock_digital_theme3_7 = 0x7f020052;
        public static final int applock_digital_theme3_8 = 0x7f020054;
        public static final int applock_digital_theme3_9 = 0x7f020056;
        public static final int applock_digital_theme3_dot = 0x7f020058;
        public static final int applock_digital_theme3_11_pressed = 0x7f020046;
        public static final int applock_digital_theme3_1_pressed = 0x7f020047;
        public static final int applock_digital_theme3_2_pressed = 0x7f020049;
        public static final int applock_digital_theme3_3_pressed = 0x7f02004b;
        public static final int applock_digital_theme3_4_pressed = 0x7f02004d;
        public static final int applock_digital_theme3_5_pressed = 0x7f02004f;
        public static final int applock_digital_theme3_6_pressed = 0x7f020051;
        public static final int applock_digital_theme3_7_pressed = 0x7f020053;
        public static final int applock_digital_theme3_8_pressed = 0x7f020055;
        public static final int applock_digital_theme3_9_pressed = 0x7f020057;
        public static final int applock_digital_theme3_dot_enabled = 0x7f020059;
        public static final int applock_digital_theme4_11 = 0x7f02005b;
        public static final int applock_digital_theme4_1 = 0x7f02005a;
        public static final int applock_digital_theme4_2 = 0x7f02005e;
        public static final int applock_digital_theme4_3 = 0x7f020060;
        public static final int applock_digital_theme4_4 = 0x7f020062;
        public static final int applock_digital_theme4_5 = 0x7f020064;
        public static final int applock_digital_theme4_6 = 0x7f020066;
        public static final int applock_digital_theme4_7 = 0x7f020068;
        public static final int applock_digital_theme4_8 = 0x7f02006a;
        public static final int applock_digital_theme4_9 = 0x7f02006c;
        public static final int applock_digital_theme4_dot = 0x7f02006e;
        public static final int applock_digital_theme4_11_pressed = 0x7f02005c;
        public static final int applock_digital_theme4_1_pressed = 0x7f02005d;
        public static final int applock_digital_theme4_2_pressed = 0x7f02005f;
        public static final int applock_digital_theme4_3_pressed = 0x7f020061;
        public static final int applock_digital_theme4_4_pressed = 0x7f020063;
        public static final int applock_digital_theme4_5_pressed = 0x7f020065;
        public static final int applock_digital_theme4_6_pressed = 0x7f020067;
        public static final int applock_digital_theme4_7_pressed = 0x7f020069;
        public static final int applock_digital_theme4_8_pressed = 0x7f02006b;
        public static final int applock_digital_theme4_9_pressed = 0x7f02006d;
        public static final int applock_digital_theme4_dot_enabled = 0x7f02006f;
        public static final int applock_digital_theme5_11 = 0x7f020071;
        public static final int applock_digital_theme5_1 = 0x7f020070;
        public static final int applock_digital_theme5_2 = 0x7f020074;
        public static final int applock_digital_theme5_3 = 0x7f020076;
        public static final int applock_digital_theme5_4 = 0x7f020078;
        public static final int applock_digital_theme5_5 = 0x7f02007a;
        public static final int applock_digital_theme5_6 = 0x7f02007c;
        public static final int applock_digital_theme5_7 = 0x7f02007e;
        public static final int applock_digital_theme5_8 = 0x7f020080;
        public static final int applock_digital_theme5_9 = 0x7f020082;
        public static final int applock_digital_theme5_dot = 0x7f020084;
        public static final int applock_digital_theme5_11_pressed = 0x7f020072;
        public static final int applock_digital_theme5_1_pressed = 0x7f020073;
        public static final int applock_digital_theme5_2_pressed = 0x7f020075;
        public static final int applock_digital_theme5_3_pressed = 0x7f020077;
        public static final int applock_digital_theme5_4_pressed = 0x7f020079;
        public static final int applock_digital_theme5_5_pressed = 0x7f02007b;
        public static final int applock_digital_theme5_6_pressed = 0x7f02007d;
        public static final int applock_digital_theme5_7_pressed = 0x7f02007f;
        public static final int applock_digital_theme5_8_pressed = 0x7f020081;
        public static final int applock_digital_theme5_9_pressed = 0x7f020083;
        public static final int applock_digital_theme5_dot_enabled = 0x7f020085;
    }

    public static final class attr {
        public static final int circleColor  = 0x7f010007;
        public static final int circleSize   = 0x7f010003;
        public static final int dotColor     = 0x7f010008;
        public static final int gridColumns = 0x7f010005;
        public static final int gridRows     = 0x7f010004;

        public static final int pathColor = 0x7f010006;
        public static final int widthPercent = 0x7f010009;
    }

    public static final class styleable {
        public static final int ApplockPatternView_circleSize = 0x00000000;
        public static final int ApplockPatternView_gridRows = 0x00000001;
        public static final int ApplockPatternView_gridColumns = 0x00000002;

        public static final int ApplockPatternView_pathColor = 0x00000003;
        public static final int ApplockPatternView_circleColor  = 0x00000004;
        public static final int ApplockPatternView_dotColor     = 0x00000005;

        public static final int[] ApplockPatternView = new int[] {
                R.attr.circleSize,
                R.attr.gridRows,
                R.attr.gridColumns,
                R.attr.pathColor,
                R.attr.circleColor,
                R.attr.dotColor,
                R.attr.widthPercent,
        };

        public static final int ApplockPatternView_widthPercent = 0x00000006;
    }
}
