/*
 * Holds int constants that the class comment calls resource ids, split into three nested classes
 * for strings, integers and drawables, with no methods and nothing that changes after loading.
 * Most fields get their value in the declaration, which makes them compile-time constants that the
 * Java compiler copies into any class that uses them. A few fields in each group are blank finals,
 * assigned instead in that group's static block. Those are not constant variables, so users read
 * them from this class at run time, and the first such read initializes the class.
 */
package com.tellalin.bmap.rx;

/**
 * Resource ids of this module's strings, integers and drawables.
 */
public final class AppResources {
    /**
     * String ids. Read in declaration order, with the static-block values put in place, the
     * numbers rise down the list. Gaps mark ids that this class does not list, for example
     * 2131820572 followed by app_name at 2131820588.
     */
    public static final class StringResources {
        /**
         * From here through abc_toolbar_collapse_description the ids form one unbroken run,
         * 2131820544 to 2131820572, each one above the last, 29 fields in all.
         */
        public static final int abc_action_bar_home_description = 2131820544;
        public static final int abc_action_bar_up_description = 2131820545;
        public static final int abc_action_menu_overflow_description = 2131820546;
        public static final int abc_action_mode_done = 2131820547;
        public static final int abc_activity_chooser_view_see_all = 2131820548;
        public static final int abc_activitychooserview_choose_application = 2131820549;
        public static final int abc_capital_off = 2131820550;
        public static final int abc_capital_on = 2131820551;
        /**
         * The ten font-family entries take 2131820552 through 2131820563 inside that run, so
         * inserting a name here would shift nothing else in this class but would break the run.
         */
        public static final int abc_font_family_body_1_material = 2131820552;
        public static final int abc_font_family_body_2_material = 2131820553;
        public static final int abc_font_family_button_material = 2131820554;
        public static final int abc_font_family_caption_material = 2131820555;
        public static final int abc_font_family_display_1_material = 2131820556;
        public static final int abc_font_family_display_2_material = 2131820557;
        public static final int abc_font_family_display_3_material = 2131820558;
        public static final int abc_font_family_display_4_material = 2131820559;
        public static final int abc_font_family_headline_material = 2131820560;
        public static final int abc_font_family_menu_material = 2131820561;
        public static final int abc_font_family_subhead_material = 2131820562;
        public static final int abc_font_family_title_material = 2131820563;
        public static final int abc_search_hint = 2131820564;
        public static final int abc_searchview_description_clear = 2131820565;
        public static final int abc_searchview_description_query = 2131820566;
        public static final int abc_searchview_description_search = 2131820567;
        public static final int abc_searchview_description_submit = 2131820568;
        public static final int abc_searchview_description_voice = 2131820569;
        public static final int abc_shareactionprovider_share_with = 2131820570;
        public static final int abc_shareactionprovider_share_with_application = 2131820571;
        public static final int abc_toolbar_collapse_description = 2131820572;
        /**
         * Inline constant: a changed value only reaches other classes once they are recompiled,
         * because the number was copied into them.
         */
        public static final int app_name = 2131820588;
        /**
         * No initializer here, so the Java compiler requires the static block below to assign this
         * field exactly once, and any read before that block finishes would see 0. The same name
         * also appears in DrawableResources with a different value (2131230829 there, 2131820627
         * here); only the enclosing class tells them apart.
         */
        public static final int bose_hear;
        public static final int default_stetson_modes_json;
        public static final int firmware_update_activity_action;
        public static final int firmware_update_activity_extra_release_notes;
        public static final int firmware_update_headset_type_name;
        public static final int firmware_update_title_extension;
        public static final int firmware_update_transfer_msg;
        public static final int firmware_update_update_button;
        public static final int firmware_update_update_msg;
        /**
         * These two are inline constants again, placed after the blank finals without breaking the
         * rising order: 2131821098 and 2131821119.
         */
        public static final int search_menu_title = 2131821098;
        public static final int status_bar_notification_info_overflow = 2131821119;
        /**
         * The last five string fields are blank finals as well. Their static-block values continue
         * straight on from 2131821119.
         */
        public static final int stetson_modes_db_name;
        public static final int stetson_modes_server_key;
        public static final int stetson_modes_url_delete;
        public static final int stetson_modes_url_get;
        public static final int stetson_modes_url_update;

        static {
            // Runs once, when StringResources is initialized. The assigned values fit into the
            // overall order, for example 2131820627 falls between app_name (2131820588) and
            // search_menu_title (2131821098).
            bose_hear = 2131820627;
            default_stetson_modes_json = 2131820679;
            // The firmware_update_* ids are not consecutive (2131820763, 2131820764, then
            // 2131820766), so no entry can be derived from a neighbour by adding one.
            firmware_update_activity_action = 2131820763;
            firmware_update_activity_extra_release_notes = 2131820764;
            firmware_update_headset_type_name = 2131820766;
            firmware_update_title_extension = 2131820769;
            firmware_update_transfer_msg = 2131820770;
            firmware_update_update_button = 2131820775;
            firmware_update_update_msg = 2131820776;
            // The ids 2131821120 to 2131821124 follow status_bar_notification_info_overflow
            // (2131821119) without a gap.
            stetson_modes_db_name = 2131821120;
            stetson_modes_server_key = 2131821121;
            stetson_modes_url_delete = 2131821122;
            stetson_modes_url_get = 2131821123;
            stetson_modes_url_update = 2131821124;
        }
    }

    /**
     * Integer ids, with the same mix of inline constants and one field assigned in a static block.
     */
    public static final class IntegerResources {
        /**
         * 2131427328 and 2131427329 are consecutive; the next listed id,
         * cancel_button_image_alpha, jumps to 2131427332.
         */
        public static final int abc_config_activityDefaultDur = 2131427328;
        public static final int abc_config_activityShortDur = 2131427329;
        public static final int cancel_button_image_alpha = 2131427332;
        public static final int config_tooltipAnimTime = 2131427333;
        public static final int status_bar_notification_info_maxnum = 2131427343;
        /**
         * Blank final, assigned below. Reading it therefore initializes IntegerResources, rather
         * than using a value copied in at compile time.
         */
        public static final int stetson_modes_db_version;

        static {
            // 2131427344, one above status_bar_notification_info_maxnum (2131427343), which keeps
            // the rising order.
            stetson_modes_db_version = 2131427344;
        }
    }

    /**
     * Drawable ids, laid out like the other two groups: abc_* run, two static-block fields, then
     * the notification and tooltip entries.
     */
    public static final class DrawableResources {
        /**
         * From here through abc_vector_test the ids run unbroken from 2131230726 to 2131230808: 83
         * fields, each one above the last.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
        public static final int abc_action_bar_item_background_material = 2131230727;
        public static final int abc_btn_borderless_material = 2131230728;
        public static final int abc_btn_check_material = 2131230729;
        /**
         * Names that differ only in a numeric suffix, such as _000 and _015, are separate ids, one
         * per field.
         */
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
        public static final int abc_btn_colored_material = 2131230732;
        public static final int abc_btn_default_mtrl_shape = 2131230733;
        public static final int abc_btn_radio_material = 2131230734;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
        public static final int abc_cab_background_internal_bg = 2131230739;
        public static final int abc_cab_background_top_material = 2131230740;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
        public static final int abc_control_background_material = 2131230742;
        public static final int abc_dialog_material_background = 2131230743;
        public static final int abc_edit_text_material = 2131230744;
        public static final int abc_ic_ab_back_material = 2131230745;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
        public static final int abc_ic_clear_material = 2131230747;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
        public static final int abc_ic_go_search_api_material = 2131230749;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
        public static final int abc_ic_menu_overflow_material = 2131230752;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
        public static final int abc_ic_search_api_material = 2131230756;
        public static final int abc_ic_star_black_16dp = 2131230757;
        public static final int abc_ic_star_black_36dp = 2131230758;
        public static final int abc_ic_star_black_48dp = 2131230759;
        public static final int abc_ic_star_half_black_16dp = 2131230760;
        public static final int abc_ic_star_half_black_36dp = 2131230761;
        public static final int abc_ic_star_half_black_48dp = 2131230762;
        public static final int abc_ic_voice_search_api_material = 2131230763;
        public static final int abc_item_background_holo_dark = 2131230764;
        public static final int abc_item_background_holo_light = 2131230765;
        public static final int abc_list_divider_mtrl_alpha = 2131230766;
        public static final int abc_list_focused_holo = 2131230767;
        public static final int abc_list_longpressed_holo = 2131230768;
        public static final int abc_list_pressed_holo_dark = 2131230769;
        public static final int abc_list_pressed_holo_light = 2131230770;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230771;
        public static final int abc_list_selector_background_transition_holo_light = 2131230772;
        public static final int abc_list_selector_disabled_holo_dark = 2131230773;
        public static final int abc_list_selector_disabled_holo_light = 2131230774;
        public static final int abc_list_selector_holo_dark = 2131230775;
        public static final int abc_list_selector_holo_light = 2131230776;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
        public static final int abc_popup_background_mtrl_mult = 2131230778;
        public static final int abc_ratingbar_indicator_material = 2131230779;
        public static final int abc_ratingbar_material = 2131230780;
        public static final int abc_ratingbar_small_material = 2131230781;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230782;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230785;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230786;
        public static final int abc_seekbar_thumb_material = 2131230787;
        public static final int abc_seekbar_tick_mark_material = 2131230788;
        public static final int abc_seekbar_track_material = 2131230789;
        public static final int abc_spinner_mtrl_am_alpha = 2131230790;
        public static final int abc_spinner_textfield_background_material = 2131230791;
        public static final int abc_switch_thumb_material = 2131230792;
        public static final int abc_switch_track_mtrl_alpha = 2131230793;
        public static final int abc_tab_indicator_material = 2131230794;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
        public static final int abc_text_cursor_material = 2131230796;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230797;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230798;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230799;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230800;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230801;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230802;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230803;
        public static final int abc_textfield_default_mtrl_alpha = 2131230804;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230805;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230806;
        public static final int abc_textfield_search_material = 2131230807;
        public static final int abc_vector_test = 2131230808;
        /**
         * Both fields here are blank finals. The first shares its name with a StringResources
         * field but holds a different id.
         */
        public static final int bose_hear;
        public static final int firmware_transfer_small_icon;
        /**
         * The notification entries form an unbroken run, 2131230954 through 2131230965, twelve
         * fields.
         */
        public static final int notification_action_background = 2131230954;
        public static final int notification_bg = 2131230955;
        public static final int notification_bg_low = 2131230956;
        public static final int notification_bg_low_normal = 2131230957;
        public static final int notification_bg_low_pressed = 2131230958;
        public static final int notification_bg_normal = 2131230959;
        public static final int notification_bg_normal_pressed = 2131230960;
        public static final int notification_icon_background = 2131230961;
        public static final int notification_template_icon_bg = 2131230962;
        public static final int notification_template_icon_low_bg = 2131230963;
        public static final int notification_tile_bg = 2131230964;
        public static final int notify_panel_notification_icon_bg = 2131230965;
        /**
         * The dark and light tooltip frames are consecutive ids, 2131231028 and 2131231029.
         */
        public static final int tooltip_frame_dark = 2131231028;
        public static final int tooltip_frame_light = 2131231029;

        static {
            // 2131230829 and 2131230863 lie between abc_vector_test (2131230808) and
            // notification_action_background (2131230954), so the rising order holds here too.
            bose_hear = 2131230829;
            firmware_transfer_small_icon = 2131230863;
        }
    }
}
