/*
 * Integer layout resource ids under their layout names, for code such as TestActivity.onCreate
 * that passes them to setContentView. Each number has to match a layout id in the packaged app's
 * resources, or loading that layout fails.
 */
package io.intrepid.bose_bmap;

public final class ResourceIds {

  /**
   * Most constants here are assigned inline, so the compiler copies their values into any class
   * that reads them; changing one means recompiling those readers.
   */
  public static final class Layout {
    public static final int abc_action_bar_title_item = 2131492864;
    public static final int abc_action_bar_up_container = 2131492865;
    public static final int abc_action_menu_item_layout = 2131492866;
    public static final int abc_action_menu_layout = 2131492867;
    public static final int abc_action_mode_bar = 2131492868;
    public static final int abc_action_mode_close_item_material = 2131492869;
    public static final int abc_activity_chooser_view = 2131492870;
    public static final int abc_activity_chooser_view_list_item = 2131492871;
    public static final int abc_alert_dialog_button_bar_material = 2131492872;
    public static final int abc_alert_dialog_material = 2131492873;
    public static final int abc_alert_dialog_title_material = 2131492874;
    public static final int abc_dialog_title_material = 2131492875;
    public static final int abc_expanded_menu_layout = 2131492876;
    public static final int abc_list_menu_item_checkbox = 2131492877;
    public static final int abc_list_menu_item_icon = 2131492878;
    public static final int abc_list_menu_item_layout = 2131492879;
    public static final int abc_list_menu_item_radio = 2131492880;
    public static final int abc_popup_menu_header_item_layout = 2131492881;
    public static final int abc_popup_menu_item_layout = 2131492882;
    public static final int abc_screen_content_include = 2131492883;
    public static final int abc_screen_simple = 2131492884;
    public static final int abc_screen_simple_overlay_action_mode = 2131492885;
    public static final int abc_screen_toolbar = 2131492886;
    public static final int abc_search_dropdown_item_icons_2line = 2131492887;
    public static final int abc_search_view = 2131492888;
    public static final int abc_select_dialog_material = 2131492889;
    /**
     * Left blank here and assigned in the static block below, so it is not a compile-time
     * constant. Readers fetch the field at run time, and it cannot be used as a switch case label.
     */
    public static final int activity_test;
    /**
     * The numbers are not contiguous: this group starts well after the last abc_ id, and the
     * sequence skips again before select_dialog_item_material.
     */
    public static final int notification_action = 2131492972;
    public static final int notification_action_tombstone = 2131492973;
    public static final int notification_media_action = 2131492974;
    public static final int notification_media_cancel_action = 2131492975;
    public static final int notification_template_big_media = 2131492976;
    public static final int notification_template_big_media_custom = 2131492977;
    public static final int notification_template_big_media_narrow = 2131492978;
    public static final int notification_template_big_media_narrow_custom = 2131492979;
    public static final int notification_template_custom_big = 2131492980;
    public static final int notification_template_icon_group = 2131492981;
    public static final int notification_template_lines_media = 2131492982;
    public static final int notification_template_media = 2131492983;
    public static final int notification_template_media_custom = 2131492984;
    public static final int notification_template_part_chronometer = 2131492985;
    public static final int notification_template_part_time = 2131492986;
    public static final int select_dialog_item_material = 2131493006;
    public static final int select_dialog_multichoice_material = 2131493007;
    public static final int select_dialog_singlechoice_material = 2131493008;
    public static final int support_simple_spinner_dropdown_item = 2131493014;

    static {
      // Assigned exactly once when the class initialises, as a blank static final field requires.
      activity_test = 2131492913;
    }
  }
}
