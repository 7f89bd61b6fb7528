/*
 * Lists int constants whose values rise in the ASCII order of the names; the eleven
 * assistive_touch layouts are consecutive, 2131361821 through 2131361831, and the dialog and
 * notification names follow with gaps.
 */
package com.melvolin.faudio.assistive_touch;

public final class LayoutResources {
    public static final int assistive_touch_overlay_console_adapter_voice_audio = 2131361821;
    public static final int assistive_touch_overlay_console_adapter_voice_end = 2131361822;
    public static final int assistive_touch_overlay_console_adapter_voice_folder = 2131361823;
    public static final int assistive_touch_overlay_console_adapter_voice_more = 2131361824;
    public static final int assistive_touch_overlay_console_audio_favorite = 2131361825;
    public static final int assistive_touch_overlay_console_audio_initialization = 2131361826;
    public static final int assistive_touch_overlay_console_audio_player = 2131361827;
    public static final int assistive_touch_overlay_console_audio_recorder = 2131361828;
    public static final int assistive_touch_overlay_console_audio_saver = 2131361829;
    public static final int assistive_touch_overlay_console_count_down_timer = 2131361830;
    public static final int assistive_touch_overlay_floating_bubble = 2131361831;
    /**
     * The run breaks here: custom_dialog is 2131361834, three above the floating bubble, and no
     * field holds 2131361837 to 2131361842 or 2131361845 to 2131361847.
     */
    public static final int custom_dialog = 2131361834;
    public static final int notification_action = 2131361835;
    public static final int notification_action_tombstone = 2131361836;
    /**
     * Sorts after notification_action_tombstone because "template" follows "action" in ASCII, and
     * its value follows in the same order.
     */
    public static final int notification_template_custom_big = 2131361843;
    public static final int notification_template_icon_group = 2131361844;
    public static final int notification_template_part_chronometer = 2131361848;
    public static final int notification_template_part_time = 2131361849;
}
