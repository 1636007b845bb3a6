/*
 * Holds int constants, one for each string resource named in the tag above each field, so other
 * code can pass a fixed number instead of the resource's name. Every field is a public static
 * final int with a literal value, which makes it a compile-time constant. Java copies such
 * constants into each class that reads them at compile time. So if a value here changes, code
 * built against the old value keeps using it until it is recompiled. No field reads another,
 * nothing is computed when the class loads, and no method or shared mutable state exists, so the
 * members can be read in any order.
 */
package com.newland.buildtask;

/**
 * The class is final and declares no instance members, so it serves only as a namespace for its
 * constants. The fields are listed in alphabetical order by name, and their values strictly rise
 * in the same order, for example 2131952101 for the first entry and 2131952341 for the last. No
 * two fields share a value, so each number maps back to exactly one name. The values are not
 * consecutive: the abc_ block runs from 2131952101 to 2131952127, then app_name jumps to
 * 2131952131 and keyboard_amount to 2131952217. Because of these gaps, a new entry cannot safely
 * take the next number after its neighbour without checking that the number is unused.
 */
public final class R$string {
  /**
   * @string:abc_action_bar_home_description
   */
  public static final int abc_action_bar_home_description = 2131952101;
  /**
   * @string:abc_action_bar_up_description
   */
  public static final int abc_action_bar_up_description = 2131952102;
  /**
   * @string:abc_action_menu_overflow_description
   */
  public static final int abc_action_menu_overflow_description = 2131952103;
  /**
   * @string:abc_action_mode_done
   */
  public static final int abc_action_mode_done = 2131952104;
  /**
   * @string:abc_activity_chooser_view_see_all
   */
  public static final int abc_activity_chooser_view_see_all = 2131952105;
  /**
   * @string:abc_activitychooserview_choose_application
   */
  public static final int abc_activitychooserview_choose_application = 2131952106;
  /**
   * @string:abc_capital_off
   */
  public static final int abc_capital_off = 2131952107;
  /**
   * @string:abc_capital_on
   */
  public static final int abc_capital_on = 2131952108;
  /**
   * @string:abc_menu_alt_shortcut_label
   */
  public static final int abc_menu_alt_shortcut_label = 2131952109;
  /**
   * @string:abc_menu_ctrl_shortcut_label
   */
  public static final int abc_menu_ctrl_shortcut_label = 2131952110;
  /**
   * @string:abc_menu_delete_shortcut_label
   */
  public static final int abc_menu_delete_shortcut_label = 2131952111;
  /**
   * @string:abc_menu_enter_shortcut_label
   */
  public static final int abc_menu_enter_shortcut_label = 2131952112;
  /**
   * @string:abc_menu_function_shortcut_label
   */
  public static final int abc_menu_function_shortcut_label = 2131952113;
  /**
   * @string:abc_menu_meta_shortcut_label
   */
  public static final int abc_menu_meta_shortcut_label = 2131952114;
  /**
   * @string:abc_menu_shift_shortcut_label
   */
  public static final int abc_menu_shift_shortcut_label = 2131952115;
  /**
   * @string:abc_menu_space_shortcut_label
   */
  public static final int abc_menu_space_shortcut_label = 2131952116;
  /**
   * @string:abc_menu_sym_shortcut_label
   */
  public static final int abc_menu_sym_shortcut_label = 2131952117;
  /**
   * @string:abc_prepend_shortcut_label
   */
  public static final int abc_prepend_shortcut_label = 2131952118;
  /**
   * @string:abc_search_hint
   */
  public static final int abc_search_hint = 2131952119;
  /**
   * @string:abc_searchview_description_clear
   */
  public static final int abc_searchview_description_clear = 2131952120;
  /**
   * @string:abc_searchview_description_query
   */
  public static final int abc_searchview_description_query = 2131952121;
  /**
   * @string:abc_searchview_description_search
   */
  public static final int abc_searchview_description_search = 2131952122;
  /**
   * @string:abc_searchview_description_submit
   */
  public static final int abc_searchview_description_submit = 2131952123;
  /**
   * @string:abc_searchview_description_voice
   */
  public static final int abc_searchview_description_voice = 2131952124;
  /**
   * @string:abc_shareactionprovider_share_with
   */
  public static final int abc_shareactionprovider_share_with = 2131952125;
  /**
   * @string:abc_shareactionprovider_share_with_application
   */
  public static final int abc_shareactionprovider_share_with_application = 2131952126;
  /**
   * @string:abc_toolbar_collapse_description
   */
  public static final int abc_toolbar_collapse_description = 2131952127;
  /**
   * @string:app_name
   */
  public static final int app_name = 2131952131;
  /**
   * @string:as_pictured
   */
  public static final int as_pictured = 2131952133;
  /**
   * @string:keyboard_amount
   */
  public static final int keyboard_amount = 2131952217;
  /**
   * @string:keyboard_backspace
   */
  public static final int keyboard_backspace = 2131952218;
  /**
   * @string:keyboard_cancel
   */
  public static final int keyboard_cancel = 2131952219;
  /**
   * @string:keyboard_confirm
   */
  public static final int keyboard_confirm = 2131952220;
  /**
   * @string:keyboard_enterpwd
   */
  public static final int keyboard_enterpwd = 2131952221;
  /**
   * @string:position_phone_pos
   */
  public static final int position_phone_pos = 2131952299;
  /**
   * @string:search_menu_title
   */
  public static final int search_menu_title = 2131952308;
  /**
   * @string:status_bar_notification_info_overflow
   */
  public static final int status_bar_notification_info_overflow = 2131952316;
  /**
   * @string:swit_back_scanner
   */
  public static final int swit_back_scanner = 2131952319;
  /**
   * @string:swit_front_scanner
   */
  public static final int swit_front_scanner = 2131952320;
  /**
   * @string:view_put_qrcode
   */
  public static final int view_put_qrcode = 2131952341;
}
