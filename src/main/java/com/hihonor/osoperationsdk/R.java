package com.hihonor.osoperationsdk;

public final class R {
    private R(){}

    public static final class attr {
        private attr(){}

        public static final int autoMirrored = 0x7f040046;
        public static final int background = 0x7f04004d;
        public static final int body = 0x7f04006a;
        public static final int body1Degree = 0x7f04006b;
        public static final int body2Degree = 0x7f04006c;
        public static final int bodyRotatePointX = 0x7f04006d;
        public static final int bodyRotatePointY = 0x7f04006e;
        public static final int firstLayerAlpha = 0x7f0401a2;
        public static final int firstLayerColor = 0x7f0401a3;
        public static final int head = 0x7f0401d0;
        public static final int head1Degree = 0x7f0401d1;
        public static final int head2Degree = 0x7f0401d2;
        public static final int headRotatePointX = 0x7f0401d3;
        public static final int headRotatePointY = 0x7f0401d4;
        public static final int iconSrc = 0x7f040477;
        public static final int riv_border_color = 0x7f0405c6;
        public static final int riv_border_width = 0x7f0405c7;
        public static final int riv_corner_radius = 0x7f0405c8;
        public static final int riv_corner_radius_bottom_left = 0x7f0405c9;
        public static final int riv_corner_radius_bottom_right = 0x7f0405ca;
        public static final int riv_corner_radius_top_left = 0x7f0405cb;
        public static final int riv_corner_radius_top_right = 0x7f0405cc;
        public static final int riv_mutate_background = 0x7f0405cd;
        public static final int riv_oval = 0x7f0405ce;
        public static final int riv_ratio = 0x7f0405cf;
        public static final int riv_tile_mode = 0x7f0405d0;
        public static final int riv_tile_mode_x = 0x7f0405d1;
        public static final int riv_tile_mode_y = 0x7f0405d2;
        public static final int secondLayerAlpha = 0x7f0405df;
        public static final int secondLayerColor = 0x7f0405e0;
        public static final int thirdLayerAlpha = 0x7f040689;
        public static final int thirdLayerColor = 0x7f04068a;
        public static final int viewportHeight = 0x7f0406d2;
        public static final int viewportWidth = 0x7f0406d3;
    }

    public static final class color {
        public static final int color_text_black = 0x7f060129;
        public static final int hosex_appbar_icon = 0x7f060297;
        public static final int hosex_appbar_title = 0x7f060298;
        public static final int hosex_big_card_end_gradient = 0x7f060299;
        public static final int hosex_big_card_start_gradient = 0x7f06029a;
        public static final int hosex_button_default_disabled_dark = 0x7f06029b;
        public static final int hosex_button_magic_control_normal = 0x7f06029c;
        public static final int hosex_clickeffic_listcard_color = 0x7f06029d;
        public static final int hosex_color_bg = 0x7f06029e;
        public static final int hosex_color_icon_bg_border = 0x7f06029f;
        public static final int hosex_color_text_primary = 0x7f0602a0;
        public static final int hosex_color_text_tertiary = 0x7f0602a1;
        public static final int hosex_color_white = 0x7f0602a2;
        public static final int hosex_control_normal = 0x7f0602a3;
        public static final int hosex_cover_placeholder = 0x7f0602a4;
        public static final int hosex_ic_layer_01 = 0x7f0602a5;
        public static final int hosex_icon_placeholder = 0x7f0602a6;
        public static final int hosex_magic_color_secondary = 0x7f0602a7;
        public static final int hosex_magic_color_text_secondary = 0x7f0602a8;
        public static final int hosex_magic_gray_3 = 0x7f0602a9;
        public static final int hosex_magic_listcard_bg = 0x7f0602aa;
        public static final int hosex_magic_placeholder_inverse = 0x7f0602ab;
        public static final int hosex_magic_text_secondary_inverse = 0x7f0602ac;
        public static final int hosex_mask_thin = 0x7f0602ad;
        private color() {}
    }

    public static final class layout {
        private layout() {}

        public static final int activity_web_view = 0x7f0d003a;
        public static final int custom_action_title = 0x7f0d00dc;
        public static final int hosex_deep_widget_notice_view = 0x7f0d01e4;
        public static final int hosex_item_ad_big_cover = 0x7f0d01e6;
        public static final int hosex_item_ad_big_cover_or_video = 0x7f0d01e7;
        public static final int hosex_item_ad_little_cover = 0x7f0d01e8;
        public static final int hosex_item_six_elements = 0x7f0d01e9;
    }

    public static final class dimen {
        public static final int hosex_magic_text_size_body1 = 0x7f0703f2;
        public static final int hosex_magic_text_size_body2 = 0x7f0703f3;
        public static final int hosex_magic_text_size_body3 = 0x7f0703f4;
        public static final int hosex_magic_text_size_caption1 = 0x7f0703f5;
        public static final int hosex_text_size_caption = 0x7f0703f6;
        public static final int ui_0_25_dip = 0x7f07086e;
        public static final int ui_0_5_dip = 0x7f07086f;
        public static final int ui_0_dip = 0x7f070870;
        public static final int ui_100_dip = 0x7f070871;
        public static final int ui_108_dip = 0x7f070872;
        public static final int ui_10_dip = 0x7f070873;
        public static final int ui_11_dip = 0x7f070874;
        public static final int ui_124_dip = 0x7f070875;
        public static final int ui_12_dip = 0x7f070876;
        public static final int ui_13_dip = 0x7f070877;
        public static final int ui_144_dip = 0x7f070878;
        public static final int ui_145_dip = 0x7f070879;
        public static final int ui_14_dip = 0x7f07087a;
        public static final int ui_15_dip = 0x7f07087b;
        public static final int ui_16_dip = 0x7f07087c;
        public static final int ui_17_dip = 0x7f07087d;
        public static final int ui_18_dip = 0x7f07087e;
        public static final int ui_19_dip = 0x7f07087f;
        public static final int ui_1_dip = 0x7f070880;
        public static final int ui_1_px = 0x7f070881;
        public static final int ui_20_dip = 0x7f070882;
        public static final int ui_21_dip = 0x7f070883;
        public static final int ui_22_dip = 0x7f070884;
        public static final int ui_24_dip = 0x7f070885;
        public static final int ui_26_dip = 0x7f070886;
        public static final int ui_280_dip = 0x7f070887;
        public static final int ui_28_dip = 0x7f070888;
        public static final int ui_29_dip = 0x7f070889;
        public static final int ui_2_dip = 0x7f07088a;
        public static final int ui_30_dip = 0x7f07088b;
        public static final int ui_32_dip = 0x7f07088c;
        public static final int ui_34_dip = 0x7f07088d;
        public static final int ui_36_dip = 0x7f07088e;
        public static final int ui_38_dip = 0x7f07088f;
        public static final int ui_3_dip = 0x7f070890;
        public static final int ui_40_dip = 0x7f070891;
        public static final int ui_42_dip = 0x7f070892;
        public static final int ui_44_dip = 0x7f070893;
        public static final int ui_45_dip = 0x7f070894;
        public static final int ui_46_dip = 0x7f070895;
        public static final int ui_48_dip = 0x7f070896;
        public static final int ui_4_dip = 0x7f070897;
        public static final int ui_53_dip = 0x7f070898;
        public static final int ui_56_dip = 0x7f070899;
        public static final int ui_5_dip = 0x7f07089a;
        public static final int ui_6_dip = 0x7f07089b;
        public static final int ui_72_dip = 0x7f07089c;
        public static final int ui_7_dip = 0x7f07089d;
        public static final int ui_8_dip = 0x7f07089e;
        public static final int ui_92_dip = 0x7f07089f;
        public static final int ui_96_dip = 0x7f0708a0;
        public static final int ui_9_dip = 0x7f0708a1;
        private dimen() {}
    }

    public static final class integer {
        private integer() {}

        public static final int font_weight_demi_bold = 0x7f0b000d;
    }

    public static final class id {
        private id() {}

        public static final int ad_close_view = 0x7f0a0068;
        public static final int ad_cover_flag_view = 0x7f0a0076;
        public static final int ad_download = 0x7f0a007a;
        public static final int ad_flag_view = 0x7f0a007e;
        public static final int ad_layout = 0x7f0a0089;
        public static final int ad_replay_container = 0x7f0a0091;
        public static final int cl_info = 0x7f0a01e0;
        public static final int cl_item = 0x7f0a01e1;
        public static final int cl_right_cover = 0x7f0a01e2;
        public static final int cl_six_elements_include = 0x7f0a01e3;
        public static final int clamp = 0x7f0a01e4;
        public static final int down_rl = 0x7f0a02f3;
        public static final int fl_cover = 0x7f0a03db;
        public static final int imageView = 0x7f0a052c;
        public static final int layout_down = 0x7f0a05c5;
        public static final int layout_down_info = 0x7f0a05c6;
        public static final int layout_info = 0x7f0a05c8;
        public static final int line_one = 0x7f0a05f3;
        public static final int line_three = 0x7f0a05f4;
        public static final int line_two = 0x7f0a0614;
        public static final int ll_six_elements = 0x7f0a0638;
        public static final int ll_source = 0x7f0a0639;
        public static final int ll_title = 0x7f0a063a;
        public static final int ll_application_version = 0x7f0a062f;
        public static final int main = 0x7f0a06b0;
        public static final int mirror = 0x7f0a06fc;
        public static final int notice_view = 0x7f0a07b0;
        public static final int progressBar = 0x7f0a084c;
        public static final int riv_cover = 0x7f0a08c8;
        public static final int riv_logo = 0x7f0a08c9;
        public static final int repeat = 0x7f0a08a0;
        public static final int textView = 0x7f0a0a36;
        public static final int toolbar = 0x7f0a0ad1;
        public static final int tv_application_version = 0x7f0a0af2;
        public static final int tv_author = 0x7f0a0af3;
        public static final int tv_permissions = 0x7f0a0b18;
        public static final int tv_privacy = 0x7f0a0b19;
        public static final int tv_source= 0x7f0a0b22;
        public static final int tv_text = 0x7f0a0b2b;
        public static final int tv_title = 0x7f0a0b2f;
        public static final int tv_version = 0x7f0a0b31;
        public static final int web_container = 0x7f0a0b89;
    }

    public static final class drawable {
        private drawable() {}

        public static final int hoesx_little_ads_button_bg = 0x7f080499;
        public static final int hosex_ad_radius_background = 0x7f080521;
        public static final int hosex_ad_table_control_normal_radius = 0x7f080522;
        public static final int hosex_big_card_bottom_gradient = 0x7f080523;
        public static final int hosex_default_icon_bg = 0x7f080524;
        public static final int hosex_default_icon_big_crad_bg = 0x7f080525;
        public static final int hosex_ic_back = 0x7f080526;
        public static final int hosex_ic_public_cancel = 0x7f080527;
        public static final int hosex_ic_title_public_cancel = 0x7f080528;
        public static final int hosex_ic_wlan = 0x7f080529;
        public static final int hosex_icon_big_cancel_bg = 0x7f08052a;
        public static final int hosex_icon_stroke_bg_16 = 0x7f08052b;
        public static final int hosex_icsvg_public_back = 0x7f08052c;
        public static final int hosex_icsvg_public_cancel = 0x7f08052d;
        public static final int hosex_icsvg_public_cancel_bold = 0x7f08052e;
        public static final int hosex_icsvg_public_cancel_regular = 0x7f08052f;
        public static final int hosex_icsvg_public_wlan_regular = 0x7f080530;
        public static final int hosex_little_ads_button_disable_bg = 0x7f080531;
        public static final int hosex_little_ads_button_drawable = 0x7f080532;
        public static final int hosex_selector_item_click = 0x7f080533;
    }

    public static final class string {
        public static final int hosex_advertisement = 0x7f1203a5;
        public static final int hosex_application_version = 0x7f1203a6;
        public static final int hosex_install_now = 0x7f1203a7;
        public static final int hosex_installation = 0x7f1203a8;
        public static final int hosex_loading = 0x7f1203a9;
        public static final int hosex_network_disconnected = 0x7f1203aa;
        public static final int hosex_open = 0x7f1203ab;
        public static final int hosex_open_now = 0x7f1203ac;
        public static final int hosex_permissions = 0x7f1203ad;
        public static final int hosex_privacy = 0x7f1203ae;
        public static final int hosex_server_screen_disconnected = 0x7f1203af;
        public static final int hosex_source = 0x7f1203b0;
        public static final int hosex_text_font_family_regular = 0x7f1203b1;

        private string() {}
    }

    public static final class style {
        private style() {}

        public static final int hosex_magic_text_notice_view_style = 0x7f130522;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] DeleteDrawable = {
                0x7f040046, 0x7f04004d, 0x7f04006a, 0x7f04006b,
                0x7f04006c, 0x7f04006d, 0x7f04006e, 0x7f0401d0,
                0x7f0401d1, 0x7f0401d2, 0x7f0401d3, 0x7f0401d4,
                0x7f0406d2, 0x7f0406d3
        };
        public static final int DeleteDrawable_autoMirrored = 0;
        public static final int DeleteDrawable_background = 1;
        public static final int DeleteDrawable_body = 2;
        public static final int DeleteDrawable_body1Degree = 3;
        public static final int DeleteDrawable_body2Degree = 4;
        public static final int DeleteDrawable_bodyRotatePointX = 5;
        public static final int DeleteDrawable_bodyRotatePointY = 6;
        public static final int DeleteDrawable_head = 7;
        public static final int DeleteDrawable_head1Degree = 8;
        public static final int DeleteDrawable_head2Degree = 9;
        public static final int DeleteDrawable_headRotatePointX = 10;
        public static final int DeleteDrawable_headRotatePointY = 11;
        public static final int DeleteDrawable_viewportHeight = 12;
        public static final int DeleteDrawable_viewportWidth = 13;
        public static final int[] HnIconVectorDrawable = {
                0x7f040046, 0x7f04006f, 0x7f0401a2, 0x7f0401a3,
                0x7f0401a5, 0x7f040470, 0x7f040474, 0x7f040477,
                0x7f0405df, 0x7f0405e0, 0x7f0405e2, 0x7f040689,
                0x7f04068a, 0x7f04068c, 0x7f04069c, 0x7f0406dd
        };
        public static final int HnIconVectorDrawable_autoMirrored = 0;
        public static final int HnIconVectorDrawable_boldIcon = 1;
        public static final int HnIconVectorDrawable_firstLayerAlpha = 2;
        public static final int HnIconVectorDrawable_firstLayerColor = 3;
        public static final int HnIconVectorDrawable_firstLayerGradientColor = 4;
        public static final int HnIconVectorDrawable_iconBold = 5;
        public static final int HnIconVectorDrawable_iconRegular = 6;
        public static final int HnIconVectorDrawable_iconSrc = 7;
        public static final int HnIconVectorDrawable_secondLayerAlpha = 8;
        public static final int HnIconVectorDrawable_secondLayerColor = 9;
        public static final int HnIconVectorDrawable_secondLayerGradientColor = 10;
        public static final int HnIconVectorDrawable_thirdLayerAlpha = 11;
        public static final int HnIconVectorDrawable_thirdLayerColor = 12;
        public static final int HnIconVectorDrawable_thirdLayerGradientColor = 13;
        public static final int HnIconVectorDrawable_tint = 14;
        public static final int HnIconVectorDrawable_width = 15;
        public static final int[] RoundedImageView = {
                android.R.attr.scaleType, 0x7f0405c6, 0x7f0405c7, 0x7f0405c8,
                0x7f0405c9, 0x7f0405ca, 0x7f0405cb, 0x7f0405cc,
                0x7f0405cd, 0x7f0405ce, 0x7f0405cf, 0x7f0405d0,
                0x7f0405d1, 0x7f0405d2
        };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 1;
        public static final int RoundedImageView_riv_border_width = 2;
        public static final int RoundedImageView_riv_corner_radius = 3;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_corner_radius_top_left = 6;
        public static final int RoundedImageView_riv_corner_radius_top_right = 7;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_ratio = 10;
        public static final int RoundedImageView_riv_tile_mode = 11;
        public static final int RoundedImageView_riv_tile_mode_x = 12;
        public static final int RoundedImageView_riv_tile_mode_y = 13;
    }
}
