package com.google.firebase.firebase_common;

public final class R {
    private R() {
    }

    public static final class integer {
        /**
         * @integer/cancel_button_image_alpha
         */
        public static final int cancel_button_image_alpha = 0x7f0d0005;

        /**
         * @integer/google_play_services_version
         */
        public static final int google_play_services_version = 0x7f0d0010;

        /**
         * @integer/status_bar_notification_info_maxnum
         */
        public static final int status_bar_notification_info_maxnum = 0x7f0d0017;
    }

    public static final class dimen {
        /**
         * @dimen/compat_button_inset_horizontal_material
         */
        public static final int compat_button_inset_horizontal_material = 0x7f0a0083;

        /**
         * @dimen/compat_button_inset_vertical_material
         */
        public static final int compat_button_inset_vertical_material = 0x7f0a0084;

        /**
         * @dimen/compat_button_padding_horizontal_material
         */
        public static final int compat_button_padding_horizontal_material = 0x7f0a0085;

        /**
         * @dimen/compat_button_padding_vertical_material
         */
        public static final int compat_button_padding_vertical_material = 0x7f0a0086;

        /**
         * @dimen/compat_control_corner_material
         */
        public static final int compat_control_corner_material = 0x7f0a0087;

        /**
         * @dimen/notification_action_icon_size
         */
        public static final int notification_action_icon_size = 0x7f0a0109;

        /**
         * @dimen/notification_action_text_size
         */
        public static final int notification_action_text_size = 0x7f0a010a;

        /**
         * @dimen/notification_big_circle_margin
         */
        public static final int notification_big_circle_margin = 0x7f0a010b;

        /**
         * @dimen/notification_content_margin_start
         */
        public static final int notification_content_margin_start = 0x7f0a001d;

        /**
         * @dimen/notification_large_icon_height
         */
        public static final int notification_large_icon_height = 0x7f0a010c;

        /**
         * @dimen/notification_large_icon_width
         */
        public static final int notification_large_icon_width = 0x7f0a010d;

        /**
         * @dimen/notification_main_column_padding_top
         */
        public static final int notification_main_column_padding_top = 0x7f0a001e;

        /**
         * @dimen/notification_media_narrow_margin
         */
        public static final int notification_media_narrow_margin = 0x7f0a001f;

        /**
         * @dimen/notification_right_icon_size
         */
        public static final int notification_right_icon_size = 0x7f0a010e;

        /**
         * @dimen/notification_right_side_padding_top
         */
        public static final int notification_right_side_padding_top = 0x7f0a001b;

        /**
         * @dimen/notification_small_icon_background_padding
         */
        public static final int notification_small_icon_background_padding = 0x7f0a010f;

        /**
         * @dimen/notification_small_icon_size_as_large
         */
        public static final int notification_small_icon_size_as_large = 0x7f0a0110;

        /**
         * @dimen/notification_subtext_size
         */
        public static final int notification_subtext_size = 0x7f0a0111;

        /**
         * @dimen/notification_top_pad
         */
        public static final int notification_top_pad = 0x7f0a0112;

        /**
         * @dimen/notification_top_pad_large_text
         */
        public static final int notification_top_pad_large_text = 0x7f0a0113;
    }

    public static final class color {
        /**
         * @color/notification_action_color_filter
         */
        public static final int notification_action_color_filter = 0x7f0e0000;

        /**
         * @color/notification_icon_bg_color
         */
        public static final int notification_icon_bg_color = 0x7f0e0082;

        /**
         * @color/notification_material_background_media_default_color
         */
        public static final int notification_material_background_media_default_color = 0x7f0e0083;

        /**
         * @color/primary_text_default_material_dark
         */
        public static final int primary_text_default_material_dark = 0x7f0e0088;

        /**
         * @color/ripple_material_light
         */
        public static final int ripple_material_light = 0x7f0e008d;

        /**
         * @color/secondary_text_default_material_dark
         */
        public static final int secondary_text_default_material_dark = 0x7f0e008e;

        /**
         * @color/secondary_text_default_material_light
         */
        public static final int secondary_text_default_material_light = 0x7f0e008f;
    }

    public static final class layout {
        /**
         * @layout/notification_action
         */
        public static final int notification_action = 0x7f040081;

        /**
         * @layout/notification_action_tombstone
         */
        public static final int notification_action_tombstone = 0x7f040082;

        /**
         * @layout/notification_media_action
         */
        public static final int notification_media_action = 0x7f040083;

        /**
         * @layout/notification_media_cancel_action
         */
        public static final int notification_media_cancel_action = 0x7f040084;

        /**
         * @layout/notification_template_big_media
         */
        public static final int notification_template_big_media = 0x7f040085;

        /**
         * @layout/notification_template_big_media_custom
         */
        public static final int notification_template_big_media_custom = 0x7f040086;

        /**
         * @layout/notification_template_big_media_narrow
         */
        public static final int notification_template_big_media_narrow = 0x7f040087;

        /**
         * @layout/notification_template_big_media_narrow_custom
         */
        public static final int notification_template_big_media_narrow_custom = 0x7f040088;

        /**
         * @layout/notification_template_custom_big
         */
        public static final int notification_template_custom_big = 0x7f040089;

        /**
         * @layout/notification_template_icon_group
         */
        public static final int notification_template_icon_group = 0x7f04008a;

        /**
         * @layout/notification_template_lines_media
         */
        public static final int notification_template_lines_media = 0x7f04008b;

        /**
         * @layout/notification_template_media
         */
        public static final int notification_template_media = 0x7f04008c;

        /**
         * @layout/notification_template_media_custom
         */
        public static final int notification_template_media_custom = 0x7f04008d;

        /**
         * @layout/notification_template_part_chronometer
         */
        public static final int notification_template_part_chronometer = 0x7f04008e;

        /**
         * @layout/notification_template_part_time
         */
        public static final int notification_template_part_time = 0x7f04008f;
    }

    public static final class drawable {
        /**
         * @drawable/notification_action_background
         */
        public static final int notification_action_background = 0x7f0201af;

        /**
         * @drawable/notification_bg
         */
        public static final int notification_bg = 0x7f0201b1;

        /**
         * @drawable/notification_bg_low
         */
        public static final int notification_bg_low = 0x7f0201b2;

        /**
         * @drawable/notification_bg_low_normal
         */
        public static final int notification_bg_low_normal = 0x7f0201b3;

        /**
         * @drawable/notification_bg_low_pressed
         */
        public static final int notification_bg_low_pressed = 0x7f0201b4;

        /**
         * @drawable/notification_bg_normal
         */
        public static final int notification_bg_normal = 0x7f0201b5;

        /**
         * @drawable/notification_bg_normal_pressed
         */
        public static final int notification_bg_normal_pressed = 0x7f0201b6;

        /**
         * @drawable/notification_icon_background
         */
        public static final int notification_icon_background = 0x7f0201b7;

        /**
         * @drawable/notification_template_icon_bg
         */
        public static final int notification_template_icon_bg = 0x7f02021b;

        /**
         * @drawable/notification_template_icon_low_bg
         */
        public static final int notification_template_icon_low_bg = 0x7f02021c;

        /**
         * @drawable/notification_tile_bg
         */
        public static final int notification_tile_bg = 0x7f0201b8;

        /**
         * @drawable/notify_panel_notification_icon_bg
         */
        public static final int notify_panel_notification_icon_bg = 0x7f0201b9;
    }

    public static final class bool {
        /**
         * @bool/abc_action_bar_embed_tabs
         */
        public static final int abc_action_bar_embed_tabs = 0x7f0c0000;
    }

    public static final class attr {
        /**
         * @attr/fontProviderPackage
         */
        public static final int fontProviderPackage = 0x7f010094;

        /**
         * @attr/fontWeight
         */
        public static final int fontWeight = 0x7f010097;

        /**
         * @attr/fontProviderFetchTimeout
         */
        public static final int fontProviderFetchTimeout = 0x7f0101cc;

        /**
         * @attr/fontProviderAuthority
         */
        public static final int fontProviderAuthority = 0x7f010092;

        /**
         * @attr/font
         */
        public static final int font = 0x7f010090;

        /**
         * @attr/fontProviderFetchStrategy
         */
        public static final int fontProviderFetchStrategy = 0x7f0101cb;

        /**
         * @attr/fontStyle
         */
        public static final int fontStyle = 0x7f0101cd;

        /**
         * @attr/fontProviderQuery
         */
        public static final int fontProviderQuery = 0x7f010095;

        /**
         * @attr/fontProviderCerts
         */
        public static final int fontProviderCerts = 0x7f010093;
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a FontFamilyFont.
         */
        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
                0x01010570, 0x7f010090, 0x7f010096, 0x7f010097,
                0x7f01015f, 0x7f0101cd
        };

        public static final int FontFamilyFont_font = 5;

        public static final int FontFamilyFont_fontStyle = 9;

        public static final int FontFamilyFont_fontWeight = 7;

        public static final int FontFamily_fontProviderPackage = 2;

        /**
         * Attributes that can be used with a FontFamily.
         */
        public static final int[] FontFamily = {
                0x7f010092, 0x7f010093, 0x7f010094, 0x7f010095,
                0x7f0101cb, 0x7f0101cc
        };

        public static final int FontFamily_fontProviderFetchTimeout = 5;

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderFetchStrategy = 4;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderQuery = 3;
    }

    public static final class string {
        /**
         * @string/common_google_play_services_unknown_issue
         */
        public static final int common_google_play_services_unknown_issue = 0x7f09003a;

        /**
         * @string/status_bar_notification_info_overflow
         */
        public static final int status_bar_notification_info_overflow = 0x7f09004d;
    }

    public static final class style {
        /**
         * @style/TextAppearance_Compat_Notification
         */
        public static final int TextAppearance_Compat_Notification = 0x7f0b0079;

        /**
         * @style/TextAppearance_Compat_Notification_Info
         */
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0b007a;

        /**
         * @style/TextAppearance_Compat_Notification_Info_Media
         */
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0b007b;

        /**
         * @style/TextAppearance_Compat_Notification_Line2
         */
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0b0140;

        /**
         * @style/TextAppearance_Compat_Notification_Line2_Media
         */
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0b0141;

        /**
         * @style/TextAppearance_Compat_Notification_Media
         */
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0b007c;

        /**
         * @style/TextAppearance_Compat_Notification_Time
         */
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0b007d;

        /**
         * @style/TextAppearance_Compat_Notification_Time_Media
         */
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0b007e;

        /**
         * @style/TextAppearance_Compat_Notification_Title
         */
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0b007f;

        /**
         * @style/TextAppearance_Compat_Notification_Title_Media
         */
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0b0080;

        /**
         * @style/Widget_Compat_NotificationActionContainer
         */
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0b0085;

        /**
         * @style/Widget_Compat_NotificationActionText
         */
        public static final int Widget_Compat_NotificationActionText = 0x7f0b0086;
    }

    public static final class id {
        /**
         * @id/action0
         */
        public static final int action0 = 0x7f1001c2;

        /**
         * @id/action_container
         */
        public static final int action_container = 0x7f1001bf;

        /**
         * @id/action_divider
         */
        public static final int action_divider = 0x7f1001c6;

        /**
         * @id/action_image
         */
        public static final int action_image = 0x7f1001c0;

        /**
         * @id/action_text
         */
        public static final int action_text = 0x7f1001c1;

        /**
         * @id/actions
         */
        public static final int actions = 0x7f1001cf;

        /**
         * @id/async
         */
        public static final int async = 0x7f100060;

        /**
         * @id/blocking
         */
        public static final int blocking = 0x7f100061;

        /**
         * @id/cancel_action
         */
        public static final int cancel_action = 0x7f1001c3;

        /**
         * @id/chronometer
         */
        public static final int chronometer = 0x7f1001cb;

        /**
         * @id/end_padder
         */
        public static final int end_padder = 0x7f1001d1;

        /**
         * @id/forever
         */
        public static final int forever = 0x7f100062;

        /**
         * @id/icon
         */
        public static final int icon = 0x7f100094;

        /**
         * @id/icon_group
         */
        public static final int icon_group = 0x7f1001d0;

        /**
         * @id/info
         */
        public static final int info = 0x7f1001cc;

        /**
         * @id/italic
         */
        public static final int italic = 0x7f100063;

        /**
         * @id/line1
         */
        public static final int line1 = 0x7f100007;

        /**
         * @id/line3
         */
        public static final int line3 = 0x7f100008;

        /**
         * @id/media_actions
         */
        public static final int media_actions = 0x7f1001c5;

        /**
         * @id/normal
         */
        public static final int normal = 0x7f10003a;

        /**
         * @id/notification_background
         */
        public static final int notification_background = 0x7f1001cd;

        /**
         * @id/notification_main_column
         */
        public static final int notification_main_column = 0x7f1001c8;

        /**
         * @id/notification_main_column_container
         */
        public static final int notification_main_column_container = 0x7f1001c7;

        /**
         * @id/right_icon
         */
        public static final int right_icon = 0x7f1001ce;

        /**
         * @id/right_side
         */
        public static final int right_side = 0x7f1001c9;

        /**
         * @id/status_bar_latest_event_content
         */
        public static final int status_bar_latest_event_content = 0x7f1001c4;

        /**
         * @id/text
         */
        public static final int text = 0x7f100017;

        /**
         * @id/text2
         */
        public static final int text2 = 0x7f100018;

        /**
         * @id/time
         */
        public static final int time = 0x7f1001ca;

        /**
         * @id/title
         */
        public static final int title = 0x7f10001c;
    }
}
