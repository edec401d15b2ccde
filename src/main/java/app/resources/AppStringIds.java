/*
 * Holds int constants that other code passes as message ids. ImageSharer hands error_went_wrong,
 * error_space, msg_not_saved, msg_not_shared and msg_save_image to ToastUtils.show, either
 * directly or through ShowMessageRunnable, which calls it from the UI thread. Every member is a
 * public static final int initialised with a literal.
 */
package app.resources;

/**
 * The fields are compile-time constants, so javac copies their values into the code that reads
 * them. A change to a value here reaches callers only after they are recompiled.
 */
public final class AppStringIds {
    /**
     * Values increase in declaration order but are not contiguous; e.g.
     * abc_toolbar_collapse_description is 2131755035 while the next one, app_name, is 2131755038,
     * so no value can be derived from its neighbours.
     */
    public static final int abc_action_bar_home_description = 2131755009;
    public static final int abc_action_bar_up_description = 2131755010;
    public static final int abc_action_menu_overflow_description = 2131755011;
    public static final int abc_action_mode_done = 2131755012;
    public static final int abc_activity_chooser_view_see_all = 2131755013;
    public static final int abc_activitychooserview_choose_application = 2131755014;
    public static final int abc_capital_off = 2131755015;
    public static final int abc_capital_on = 2131755016;
    public static final int abc_menu_alt_shortcut_label = 2131755017;
    public static final int abc_menu_ctrl_shortcut_label = 2131755018;
    public static final int abc_menu_delete_shortcut_label = 2131755019;
    public static final int abc_menu_enter_shortcut_label = 2131755020;
    public static final int abc_menu_function_shortcut_label = 2131755021;
    public static final int abc_menu_meta_shortcut_label = 2131755022;
    public static final int abc_menu_shift_shortcut_label = 2131755023;
    public static final int abc_menu_space_shortcut_label = 2131755024;
    public static final int abc_menu_sym_shortcut_label = 2131755025;
    public static final int abc_prepend_shortcut_label = 2131755026;
    public static final int abc_search_hint = 2131755027;
    public static final int abc_searchview_description_clear = 2131755028;
    public static final int abc_searchview_description_query = 2131755029;
    public static final int abc_searchview_description_search = 2131755030;
    public static final int abc_searchview_description_submit = 2131755031;
    public static final int abc_searchview_description_voice = 2131755032;
    public static final int abc_shareactionprovider_share_with = 2131755033;
    public static final int abc_shareactionprovider_share_with_application = 2131755034;
    public static final int abc_toolbar_collapse_description = 2131755035;
    public static final int app_name = 2131755038;
    public static final int appbar_scrolling_view_behavior = 2131755039;
    public static final int bottom_sheet_behavior = 2131755040;
    public static final int character_counter_content_description = 2131755041;
    public static final int character_counter_pattern = 2131755042;
    public static final int crop_image_activity_title = 2131755085;
    public static final int crop_image_menu_crop = 2131755086;
    public static final int crop_image_menu_rotate_left = 2131755090;
    public static final int crop_image_menu_rotate_right = 2131755091;
    public static final int error_img_not_found = 2131755095;
    /**
     * error_space is shown by saveToGallery after an OutOfMemoryError; error_went_wrong is shown
     * when setImage or onPostExecute catches an exception.
     */
    public static final int error_space = 2131755096;
    public static final int error_went_wrong = 2131755097;
    public static final int fab_transformation_scrim_behavior = 2131755098;
    public static final int fab_transformation_sheet_behavior = 2131755099;
    public static final int hide_bottom_view_on_scroll_behavior = 2131755109;
    /**
     * msg_save_image and msg_not_saved report the outcome of action code 1. msg_not_shared is
     * shown when a code 2 or 4 to 7 worker returns "false".
     */
    public static final int msg_not_saved = 2131755116;
    public static final int msg_not_shared = 2131755117;
    public static final int msg_save_image = 2131755118;
    public static final int mtrl_chip_close_icon_content_description = 2131755119;
    public static final int password_toggle_content_description = 2131755125;
    public static final int path_password_eye = 2131755126;
    public static final int path_password_eye_mask_strike_through = 2131755127;
    public static final int path_password_eye_mask_visible = 2131755128;
    public static final int path_password_strike_through = 2131755129;
    public static final int pick_image_intent_chooser_title = 2131755130;
    public static final int runtime_permission_msg = 2131755135;
    public static final int search_menu_title = 2131755143;
    public static final int status_bar_notification_info_overflow = 2131755144;
}
