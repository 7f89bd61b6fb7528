/*
 * Holds int constants, one per name, in two runs of consecutive values: the sixteen
 * assistive_touch names take 2131099734 through 2131099749 and the twelve notification names take
 * 2131099770 through 2131099781. Throughout the file the values rise in the same order as the
 * names sort in ASCII.
 */
package com.melvolin.faudio.assistive_touch;

/**
 * Every field is a constant variable with a literal value, so Java copies the number into any code
 * that reads it when that code is compiled; a value changed here reaches such code only after it
 * is rebuilt.
 */
public final class DrawableResources {
    public static final int assistive_touch_ic_overlay_arrow_left_mini = 2131099734;
    public static final int assistive_touch_ic_overlay_arrow_right_mini = 2131099735;
    public static final int assistive_touch_ic_overlay_favorite_small = 2131099736;
    public static final int assistive_touch_ic_overlay_folder = 2131099737;
    public static final int assistive_touch_ic_overlay_mike_bubble = 2131099738;
    public static final int assistive_touch_ic_overlay_mike_large = 2131099739;
    public static final int assistive_touch_ic_overlay_mike_mute_small = 2131099740;
    public static final int assistive_touch_ic_overlay_mike_small = 2131099741;
    public static final int assistive_touch_ic_overlay_play_sound_wave = 2131099742;
    public static final int assistive_touch_ic_overlay_play_start_large = 2131099743;
    public static final int assistive_touch_ic_overlay_play_stop_large = 2131099744;
    public static final int assistive_touch_ic_overlay_status_empty = 2131099745;
    public static final int assistive_touch_ic_overlay_switch_small = 2131099746;
    public static final int assistive_touch_overlay_console_background = 2131099747;
    public static final int assistive_touch_overlay_console_button_selector = 2131099748;
    public static final int assistive_touch_overlay_console_count_down_timer_background = 2131099749;
    /**
     * The second run starts here at 2131099770, twenty-one above the 2131099749 of the field
     * before, so no field holds the values in between.
     */
    public static final int notification_action_background = 2131099770;
    public static final int notification_bg = 2131099771;
    public static final int notification_bg_low = 2131099772;
    public static final int notification_bg_low_normal = 2131099773;
    public static final int notification_bg_low_pressed = 2131099774;
    public static final int notification_bg_normal = 2131099775;
    public static final int notification_bg_normal_pressed = 2131099776;
    public static final int notification_icon_background = 2131099777;
    public static final int notification_template_icon_bg = 2131099778;
    public static final int notification_template_icon_low_bg = 2131099779;
    public static final int notification_tile_bg = 2131099780;
    public static final int notify_panel_notification_icon_bg = 2131099781;
}
