/*
 * Gathers the library's resource ids from the generated R class into nested holder classes grouped
 * by kind, so other code reads an id as AppResources.Group.name instead of reaching into R. Each
 * field is static final and holds the value of the R field with exactly the same name, so renaming
 * or deleting a resource means changing the field here too, or the class stops compiling. Nothing
 * is computed, cached or changed here, the holders share no state, and no call order applies. Most
 * fields are plain int ids; the styleable holder also keeps int[] attribute sets together with int
 * positions into them. The holder names do not always match the R kind a field reads, so the R
 * prefix on each line is what tells the kind of id.
 */
package com.tellalin.bmap.ui;

/**
 * Resource ids the library reads, by kind. Each is the id aapt gives the resource in R.
 */
public final class AppResources {

    /**
     * Private and empty, so code outside the class cannot create an instance; the outer class only
     * serves as a namespace for the nested holders.
     */
    private AppResources() {
    }

    /** Strings of the library's notifications and pairing messages. */
    public static final class Strings {
        /**
         * Only ids are stored here, not text; each one becomes text through Context.getString or
         * Resources.getString, with any format arguments the string expects. The battery
         * notification texts come in three levels (above thirty, low, very low) plus a title,
         * while the plain level texts are kept in MarketingNames and the level icons in Drawables.
         */
        public static final int battery_level_above_thirty_notification = R.string.battery_level_above_thirty_notification;
        public static final int battery_level_low_notification = R.string.battery_level_low_notification;
        public static final int battery_level_title = R.string.battery_level_title;
        public static final int battery_level_very_low_notification = R.string.battery_level_very_low_notification;
        public static final int boost_notification_body_text = R.string.boost_notification_body_text;
        public static final int boost_notification_title_extension = R.string.boost_notification_title_extension;
        /**
         * The three boost texts, none, some and more, are separate ids; nothing in this class maps
         * a boost level to one of them, so that choice belongs to the code that builds the
         * notification.
         */
        public static final int notification_boost_more = R.string.notification_boost_more;
        public static final int notification_boost_none = R.string.notification_boost_none;
        public static final int notification_boost_some = R.string.notification_boost_some;
        /**
         * The pairing messages are split by device form, headphone or outloud, with one id per
         * variant; adding a variant means adding both the string resource and a field here with
         * the same name.
         */
        public static final int pairing_headphone_video_message_ice = R.string.pairing_headphone_video_message_ice;
        public static final int pairing_headphone_video_message_isaac = R.string.pairing_headphone_video_message_isaac;
        public static final int pairing_headphone_video_message_wolfcastle = R.string.pairing_headphone_video_message_wolfcastle;
        public static final int pairing_outloud_video_message_flurry = R.string.pairing_outloud_video_message_flurry;
        public static final int pairing_outloud_video_message_foreman = R.string.pairing_outloud_video_message_foreman;
        public static final int pairing_outloud_video_message_powder = R.string.pairing_outloud_video_message_powder;
        public static final int pairing_outloud_video_message_stetson = R.string.pairing_outloud_video_message_stetson;
    }

    /** Display strings: product names, tutorial, feedback and mode texts. */
    public static final class MarketingNames {
        /**
         * The fields are sorted alphabetically by resource name rather than by screen, so related
         * strings such as a tutorial's title and text, or a setting's several states, sit apart
         * from one another; inserting in the same order keeps each one easy to find.
         */
        public static final int app_version = R.string.app_version;
        public static final int atlas_marketing_name = R.string.atlas_marketing_name;
        /**
         * Each of the four tutorials (bass_treble, directivity, earbud, world_volume) has a title
         * and a text here and a video id in Integers under the same prefix; changing a tutorial
         * usually means touching all three.
         */
        public static final int bass_treble_tutorial_text = R.string.bass_treble_tutorial_text;
        public static final int bass_treble_tutorial_title = R.string.bass_treble_tutorial_title;
        public static final int battery_level_above_thirty = R.string.battery_level_above_thirty;
        public static final int battery_level_low = R.string.battery_level_low;
        public static final int battery_level_very_low = R.string.battery_level_very_low;
        public static final int baywolf_marketing_name = R.string.baywolf_marketing_name;
        public static final int bose_feedback = R.string.bose_feedback;
        public static final int default_marketing_name = R.string.default_marketing_name;
        /**
         * Each default mode (focused, group, music, television) has two separate strings, a
         * display one and a _storage one; editing one resource leaves the other as it was.
         */
        public static final int default_mode_name_focused = R.string.default_mode_name_focused;
        public static final int default_mode_name_focused_storage = R.string.default_mode_name_focused_storage;
        public static final int default_mode_name_group = R.string.default_mode_name_group;
        public static final int default_mode_name_group_storage = R.string.default_mode_name_group_storage;
        public static final int default_mode_name_music = R.string.default_mode_name_music;
        public static final int default_mode_name_music_storage = R.string.default_mode_name_music_storage;
        public static final int default_mode_name_television = R.string.default_mode_name_television;
        public static final int default_mode_name_television_storage = R.string.default_mode_name_television_storage;
        public static final int device_string = R.string.device_string;
        public static final int directivity_tutorial_text = R.string.directivity_tutorial_text;
        public static final int directivity_tutorial_title = R.string.directivity_tutorial_title;
        /**
         * The don/doff overlay has three titles, one for both ears and one for each single ear;
         * picking one from the detected ears happens outside this class.
         */
        public static final int don_doff_tutorial_overlay_title_both_ears = R.string.don_doff_tutorial_overlay_title_both_ears;
        public static final int don_doff_tutorial_overlay_title_left_ear = R.string.don_doff_tutorial_overlay_title_left_ear;
        public static final int don_doff_tutorial_overlay_title_right_ear = R.string.don_doff_tutorial_overlay_title_right_ear;
        /**
         * The three ear balance descriptions split on the sign of the balance: _neg, _0 and _pos.
         * No balance value is read here.
         */
        public static final int ear_balance_desc_0 = R.string.ear_balance_desc_0;
        public static final int ear_balance_desc_neg = R.string.ear_balance_desc_neg;
        public static final int ear_balance_desc_pos = R.string.ear_balance_desc_pos;
        public static final int earbud_tutorial_text = R.string.earbud_tutorial_text;
        public static final int earbud_tutorial_title = R.string.earbud_tutorial_title;
        public static final int everywhere_text = R.string.everywhere_text;
        public static final int feedback_disclaimer = R.string.feedback_disclaimer;
        /**
         * The firmware update texts cover downloading, transferring and up to date; the layouts
         * for the transferring and update-now alerts are in Alerts.
         */
        public static final int firmware_update_downloading = R.string.firmware_update_downloading;
        public static final int firmware_update_transferring = R.string.firmware_update_transferring;
        public static final int firmware_update_up_to_date = R.string.firmware_update_up_to_date;
        public static final int first_page_image_content_description = R.string.first_page_image_content_description;
        /**
         * The fit flow page texts (one, two, three) go with the fit_flow_help_page drawables and
         * the first/second/third page image content descriptions, one triple per page.
         */
        public static final int fit_flow_page_one = R.string.fit_flow_page_one;
        public static final int fit_flow_page_three = R.string.fit_flow_page_three;
        public static final int fit_flow_page_two = R.string.fit_flow_page_two;
        public static final int flurry_marketing_name = R.string.flurry_marketing_name;
        public static final int focused_text = R.string.focused_text;
        public static final int folgers_marketing_name = R.string.folgers_marketing_name;
        public static final int foreman_marketing_name = R.string.foreman_marketing_name;
        public static final int front_text = R.string.front_text;
        public static final int get_connect_playstore = R.string.get_connect_playstore;
        public static final int gigya_api_key = R.string.gigya_api_key;
        public static final int harvey_marketing_name = R.string.harvey_marketing_name;
        public static final int headphone_firmware_version = R.string.headphone_firmware_version;
        public static final int headphone_model = R.string.headphone_model;
        public static final int hearphone_support_email = R.string.hearphone_support_email;
        public static final int ice_marketing_name = R.string.ice_marketing_name;
        public static final int isaac_marketing_name = R.string.isaac_marketing_name;
        public static final int kleos_marketing_name = R.string.kleos_marketing_name;
        public static final int levi_marketing_name = R.string.levi_marketing_name;
        public static final int minnow_marketing_name = R.string.minnow_marketing_name;
        public static final int mode_created = R.string.mode_created;
        public static final int mode_updated = R.string.mode_updated;
        /**
         * The mute and unmute texts exist separately for each ear; the icons that go with them are
         * left_mute, right_mute, muted and un_muted in Drawables.
         */
        public static final int mute_left_ear = R.string.mute_left_ear;
        public static final int mute_right_ear = R.string.mute_right_ear;
        public static final int open_bose_connect = R.string.open_bose_connect;
        public static final int phone_model = R.string.phone_model;
        public static final int phone_os = R.string.phone_os;
        public static final int powder_marketing_name = R.string.powder_marketing_name;
        public static final int product_string = R.string.product_string;
        public static final int second_page_image_content_description = R.string.second_page_image_content_description;
        public static final int send_email_by = R.string.send_email_by;
        public static final int serial_number = R.string.serial_number;
        public static final int third_page_image_content_description = R.string.third_page_image_content_description;
        public static final int un_mute_left_ear = R.string.un_mute_left_ear;
        public static final int un_mute_right_ear = R.string.un_mute_right_ear;
        /**
         * The welcome screen texts end in digits 1 to 3, while the titles end in the words one to
         * three; the drawables welcome_screen_1 to welcome_screen_3 follow the digit form.
         */
        public static final int welcome_screen_1_text = R.string.welcome_screen_1_text;
        public static final int welcome_screen_2_text = R.string.welcome_screen_2_text;
        public static final int welcome_screen_3_text = R.string.welcome_screen_3_text;
        public static final int welcome_screen_title_text_one = R.string.welcome_screen_title_text_one;
        public static final int welcome_screen_title_text_three = R.string.welcome_screen_title_text_three;
        public static final int welcome_screen_title_text_two = R.string.welcome_screen_title_text_two;
        public static final int wolfcastle_marketing_name = R.string.wolfcastle_marketing_name;
        public static final int world_volume_tutorial_text = R.string.world_volume_tutorial_text;
        public static final int world_volume_tutorial_title = R.string.world_volume_tutorial_title;
    }

    /** Drawables: product images, mode icons, notification icons. */
    public static final class Drawables {
        /**
         * The battery icon suffixes step through 05, 20, 40, 60, 80 and 100, plus an unsuffixed
         * base icon. The suffix is only part of the resource name, so turning a battery percentage
         * into one of these ids is done by the caller, not here.
         */
        public static final int battery_notification_icon = R.drawable.battery_notification_icon;
        public static final int battery_notification_icon_05 = R.drawable.battery_notification_icon_05;
        public static final int battery_notification_icon_100 = R.drawable.battery_notification_icon_100;
        public static final int battery_notification_icon_20 = R.drawable.battery_notification_icon_20;
        public static final int battery_notification_icon_40 = R.drawable.battery_notification_icon_40;
        public static final int battery_notification_icon_60 = R.drawable.battery_notification_icon_60;
        public static final int battery_notification_icon_80 = R.drawable.battery_notification_icon_80;
        public static final int default_balance = R.drawable.default_balance;
        /**
         * The three help page images are named with words (one, two, three), matching the
         * fit_flow_page strings in MarketingNames.
         */
        public static final int fit_flow_help_page_one = R.drawable.fit_flow_help_page_one;
        public static final int fit_flow_help_page_three = R.drawable.fit_flow_help_page_three;
        public static final int fit_flow_help_page_two = R.drawable.fit_flow_help_page_two;
        /**
         * The conversation and mode bubbles here have matching mode icons further down, such as
         * mode_focused_conversation and mode_group_conversation.
         */
        public static final int focused_conversation_bubble = R.drawable.focused_conversation_bubble;
        public static final int group_conversation_bubble = R.drawable.group_conversation_bubble;
        public static final int home_reg_everywhere = R.drawable.home_reg_everywhere;
        public static final int home_reg_focused = R.drawable.home_reg_focused;
        public static final int home_reg_front_and_hyper = R.drawable.home_reg_front_and_hyper;
        public static final int left_mute = R.drawable.left_mute;
        /**
         * The mode icons are listed alphabetically; where a place has two pictures the names end
         * in _one and _two (bar, work), and mode_default stands apart from the named places.
         */
        public static final int mode_airport = R.drawable.mode_airport;
        public static final int mode_bar_one = R.drawable.mode_bar_one;
        public static final int mode_bar_two = R.drawable.mode_bar_two;
        public static final int mode_bike = R.drawable.mode_bike;
        public static final int mode_bowling = R.drawable.mode_bowling;
        public static final int mode_camping = R.drawable.mode_camping;
        public static final int mode_city = R.drawable.mode_city;
        public static final int mode_club = R.drawable.mode_club;
        public static final int mode_coffee_shop = R.drawable.mode_coffee_shop;
        public static final int mode_concert = R.drawable.mode_concert;
        public static final int mode_default = R.drawable.mode_default;
        public static final int mode_doctor = R.drawable.mode_doctor;
        public static final int mode_focused_conversation = R.drawable.mode_focused_conversation;
        public static final int mode_gambling = R.drawable.mode_gambling;
        public static final int mode_group_conversation = R.drawable.mode_group_conversation;
        public static final int mode_gym = R.drawable.mode_gym;
        public static final int mode_home = R.drawable.mode_home;
        public static final int mode_hospital = R.drawable.mode_hospital;
        public static final int mode_hotel = R.drawable.mode_hotel;
        public static final int mode_karaoke = R.drawable.mode_karaoke;
        public static final int mode_library = R.drawable.mode_library;
        public static final int mode_mall = R.drawable.mode_mall;
        public static final int mode_meeting = R.drawable.mode_meeting;
        public static final int mode_movies = R.drawable.mode_movies;
        public static final int mode_music = R.drawable.mode_music;
        public static final int mode_outdoors = R.drawable.mode_outdoors;
        public static final int mode_piano = R.drawable.mode_piano;
        public static final int mode_religious_building = R.drawable.mode_religious_building;
        public static final int mode_restaurant = R.drawable.mode_restaurant;
        public static final int mode_run = R.drawable.mode_run;
        public static final int mode_shopping = R.drawable.mode_shopping;
        public static final int mode_sports = R.drawable.mode_sports;
        public static final int mode_taxi = R.drawable.mode_taxi;
        public static final int mode_television = R.drawable.mode_television;
        public static final int mode_theater = R.drawable.mode_theater;
        public static final int mode_traffic = R.drawable.mode_traffic;
        public static final int mode_train = R.drawable.mode_train;
        public static final int mode_veterinarian = R.drawable.mode_veterinarian;
        public static final int mode_work_one = R.drawable.mode_work_one;
        public static final int mode_work_two = R.drawable.mode_work_two;
        public static final int music_mode_bubble = R.drawable.music_mode_bubble;
        public static final int muted = R.drawable.muted;
        /**
         * The product images are named per device variant and then per color; adding a color means
         * adding a drawable resource and a field with the matching name.
         */
        public static final int product_baywolf_300_black = R.drawable.product_baywolf_300_black;
        public static final int product_baywolf_300_silver = R.drawable.product_baywolf_300_silver;
        public static final int product_default = R.drawable.product_default;
        public static final int product_flurry_red = R.drawable.product_flurry_red;
        public static final int product_foreman_black = R.drawable.product_foreman_black;
        public static final int product_foreman_blue = R.drawable.product_foreman_blue;
        public static final int product_foreman_red = R.drawable.product_foreman_red;
        public static final int product_foreman_white = R.drawable.product_foreman_white;
        public static final int product_ice_black = R.drawable.product_ice_black;
        public static final int product_ice_blue = R.drawable.product_ice_blue;
        public static final int product_ice_yellow = R.drawable.product_ice_yellow;
        public static final int product_isaac_black = R.drawable.product_isaac_black;
        public static final int product_isaac_white = R.drawable.product_isaac_white;
        public static final int product_kleos = R.drawable.product_kleos;
        public static final int product_levi_300_black = R.drawable.product_levi_300_black;
        public static final int product_levi_300_blue = R.drawable.product_levi_300_blue;
        public static final int product_levi_300_orange = R.drawable.product_levi_300_orange;
        public static final int product_powder_black = R.drawable.product_powder_black;
        public static final int product_stetson = R.drawable.product_stetson;
        public static final int product_wolfcastle_black = R.drawable.product_wolfcastle_black;
        public static final int product_wolfcastle_greta = R.drawable.product_wolfcastle_greta;
        public static final int product_wolfcastle_ornament = R.drawable.product_wolfcastle_ornament;
        public static final int product_wolfcastle_silver = R.drawable.product_wolfcastle_silver;
        public static final int right_mute = R.drawable.right_mute;
        /**
         * The selected and unselected dots are separate drawables, so a page indicator swaps ids
         * rather than tinting a single image.
         */
        public static final int selected_dot = R.drawable.selected_dot;
        public static final int transparent_icon = R.drawable.transparent_icon;
        public static final int tv_mode_bubble = R.drawable.tv_mode_bubble;
        public static final int un_muted = R.drawable.un_muted;
        public static final int unselected_dot = R.drawable.unselected_dot;
        public static final int welcome_screen_1 = R.drawable.welcome_screen_1;
        public static final int welcome_screen_2 = R.drawable.welcome_screen_2;
        public static final int welcome_screen_3 = R.drawable.welcome_screen_3;
        public static final int wheel_tick = R.drawable.wheel_tick;
    }

    /** Raw resources: the pairing movie. */
    public static final class Raw {
        /**
         * The only R.raw id in this holder; the tutorial videos are raw resources too, but they
         * are held in Integers.
         */
        public static final int stetson_pairing_mode = R.raw.stetson_pairing_mode;
    }

    /** Raw ids of the tutorial videos (held as plain ints). */
    public static final class Integers {
        /**
         * In spite of the holder's name, each value is an R.raw id of the same kind as
         * Raw.stetson_pairing_mode, not an R.integer id. Each identifies a raw file, so it belongs
         * wherever a raw resource id is expected.
         */
        public static final int bass_treble_tutorial_video = R.raw.bass_treble_tutorial_video;
        public static final int directivity_tutorial_video = R.raw.directivity_tutorial_video;
        public static final int earbud_tutorial_video = R.raw.earbud_tutorial_video;
        public static final int world_volume_tutorial_video = R.raw.world_volume_tutorial_video;
    }

    /** Dimensions. */
    public static final class Dimens {
        /**
         * These are dimension resource ids, not pixel sizes; to get a size, resolve them through
         * Resources, for example getDimensionPixelSize or getDimension.
         */
        public static final int dragging_base_padding = R.dimen.dragging_base_padding;
        public static final int dragging_bottom_padding = R.dimen.dragging_bottom_padding;
        public static final int dragging_left_padding = R.dimen.dragging_left_padding;
        public static final int dragging_right_padding = R.dimen.dragging_right_padding;
        public static final int dragging_value_text_size = R.dimen.dragging_value_text_size;
        public static final int plus_margin_end = R.dimen.plus_margin_end;
        public static final int plus_max_size = R.dimen.plus_max_size;
    }

    /** View tag and view ids. */
    public static final class Id {
        /**
         * This is an R.id value, while Attr.fontPath is an R.attr value. Both refer to a font
         * path, but the two ints come from different R classes and cannot stand in for each other.
         */
        public static final int font_path = R.id.font_path;
    }

    /** Attributes read by the custom views. */
    public static final class Attr {
        /**
         * These are attribute ids. The Toolbar_ fields in WheelStyleable refer to the title and
         * subtitle text appearances by position within a styleable array, not by attribute id.
         */
        public static final int fontPath = R.attr.fontPath;
        public static final int subtitleTextAppearance = R.attr.subtitleTextAppearance;
        public static final int titleTextAppearance = R.attr.titleTextAppearance;
    }

    /** Styles. */
    public static final class Style {
        public static final int TextAppearance_Bose = R.style.TextAppearance_Bose;
    }

    /** Layouts of the custom firmware alerts (inflated by the alert holder). */
    public static final class Alerts {
        /**
         * The two layouts cover the firmware alerts' stages, transferring and update now; they are
         * R.layout ids, so they are used where a layout is inflated.
         */
        public static final int alert_firmware_transferring = R.layout.alert_firmware_transferring;
        public static final int alert_firmware_update_now = R.layout.alert_firmware_update_now;
    }

    /** Styleables of the custom views: int[] of R.styleable and their indices. */
    public static final class WheelStyleable {
        /**
         * Each int[] is the attribute set aapt builds for a declare-styleable, and the int fields
         * after it, named Group_attr, are indices into that array. A value is read with TypedArray
         * getters at that index after obtainStyledAttributes with the same array. Assigning an
         * array copies only its reference, so these arrays are the very objects held in R.
         */
        public static final int[] BetterAppCompatTextView = R.styleable.BetterAppCompatTextView;
        public static final int BetterAppCompatTextView_drawableCompatBottom = R.styleable.BetterAppCompatTextView_drawableCompatBottom;
        public static final int BetterAppCompatTextView_drawableCompatEnd = R.styleable.BetterAppCompatTextView_drawableCompatEnd;
        public static final int BetterAppCompatTextView_drawableCompatStart = R.styleable.BetterAppCompatTextView_drawableCompatStart;
        public static final int BetterAppCompatTextView_drawableCompatTop = R.styleable.BetterAppCompatTextView_drawableCompatTop;
        public static final int[] ClearableEditText = R.styleable.ClearableEditText;
        public static final int ClearableEditText_cet_clearDrawable = R.styleable.ClearableEditText_cet_clearDrawable;
        public static final int ClearableEditText_cet_clearLocation = R.styleable.ClearableEditText_cet_clearLocation;
        public static final int[] ColorStateTintImageView = R.styleable.ColorStateTintImageView;
        public static final int ColorStateTintImageView_csti_tint = R.styleable.ColorStateTintImageView_csti_tint;
        /**
         * All nine RingView indices point into the RingView array; using one of them with a
         * TypedArray obtained from another group's array would read a different attribute.
         */
        public static final int[] RingView = R.styleable.RingView;
        public static final int RingView_gradient_end_color = R.styleable.RingView_gradient_end_color;
        public static final int RingView_gradient_end_position = R.styleable.RingView_gradient_end_position;
        public static final int RingView_gradient_start_color = R.styleable.RingView_gradient_start_color;
        public static final int RingView_gradient_start_position = R.styleable.RingView_gradient_start_position;
        public static final int RingView_gradient_type = R.styleable.RingView_gradient_type;
        public static final int RingView_ring_color = R.styleable.RingView_ring_color;
        public static final int RingView_ring_thickness = R.styleable.RingView_ring_thickness;
        public static final int RingView_start_angle = R.styleable.RingView_start_angle;
        public static final int RingView_sweep_degrees = R.styleable.RingView_sweep_degrees;
        /**
         * These indices are positions within R.styleable.Toolbar, the array named by their prefix,
         * so they are used only with a TypedArray obtained from that array.
         */
        public static final int Toolbar_subtitleTextAppearance = R.styleable.Toolbar_subtitleTextAppearance;
        public static final int Toolbar_titleTextAppearance = R.styleable.Toolbar_titleTextAppearance;
        /**
         * There are two arrays: Wheel for the wheel's own attributes and Wheel_Layout for the
         * layout_-prefixed ones. Wheel_Layout_ indices belong with Wheel_Layout, and the other
         * Wheel_ indices with Wheel.
         */
        public static final int[] Wheel = R.styleable.Wheel;
        public static final int[] Wheel_Layout = R.styleable.Wheel_Layout;
        public static final int Wheel_Layout_layout_alignValueView = R.styleable.Wheel_Layout_layout_alignValueView;
        public static final int Wheel_Layout_layout_rightOfWheel = R.styleable.Wheel_Layout_layout_rightOfWheel;
        /**
         * The order of these fields says nothing about their positions in the Wheel array; each
         * position is whatever R holds for that name, so a new wheel attribute needs both a
         * declare-styleable entry and a field here.
         */
        public static final int Wheel_bottomView = R.styleable.Wheel_bottomView;
        public static final int Wheel_clickIncrement = R.styleable.Wheel_clickIncrement;
        public static final int Wheel_crestDrawable = R.styleable.Wheel_crestDrawable;
        public static final int Wheel_crestTint = R.styleable.Wheel_crestTint;
        public static final int Wheel_maxFlingSpeed = R.styleable.Wheel_maxFlingSpeed;
        public static final int Wheel_maxValue = R.styleable.Wheel_maxValue;
        public static final int Wheel_minMaxOffset = R.styleable.Wheel_minMaxOffset;
        public static final int Wheel_minValue = R.styleable.Wheel_minValue;
        public static final int Wheel_overScrollDistance = R.styleable.Wheel_overScrollDistance;
        public static final int Wheel_progress = R.styleable.Wheel_progress;
        public static final int Wheel_scrollSpeed = R.styleable.Wheel_scrollSpeed;
        public static final int Wheel_topView = R.styleable.Wheel_topView;
        public static final int Wheel_valueView = R.styleable.Wheel_valueView;
        public static final int Wheel_zeroMarkView = R.styleable.Wheel_zeroMarkView;
        public static final int Wheel_zeroTint = R.styleable.Wheel_zeroTint;
    }
}
