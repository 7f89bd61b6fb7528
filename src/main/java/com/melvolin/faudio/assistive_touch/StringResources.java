/*
 * Holds int constants whose values rise in the ASCII order of the names; the nineteen
 * assistive_touch strings take the consecutive values 2131558428 through 2131558446.
 */
package com.melvolin.faudio.assistive_touch;

/**
 * As constant variables, these values are copied into the code that reads them when it is
 * compiled, so a changed value reaches that code only after a rebuild.
 */
public final class StringResources {
    public static final int assistive_touch_action_close = 2131558428;
    public static final int assistive_touch_action_collapse = 2131558429;
    public static final int assistive_touch_action_play_pause = 2131558430;
    public static final int assistive_touch_action_play_start = 2131558431;
    public static final int assistive_touch_action_record = 2131558432;
    public static final int assistive_touch_action_retry = 2131558433;
    public static final int assistive_touch_audio_favorite = 2131558434;
    public static final int assistive_touch_audio_favorite_status_empty = 2131558435;
    public static final int assistive_touch_audio_play_failed = 2131558436;
    public static final int assistive_touch_audio_record_failed = 2131558437;
    public static final int assistive_touch_audio_saver = 2131558438;
    public static final int assistive_touch_audio_saver_status_empty = 2131558439;
    public static final int assistive_touch_count_down_timer = 2131558440;
    public static final int assistive_touch_error_initialize = 2131558441;
    public static final int assistive_touch_error_network = 2131558442;
    /**
     * This is not the same number as IdResources.assistive_touch_status_empty, which is
     * 2131165271; the two fields share only a name.
     */
    public static final int assistive_touch_status_empty = 2131558443;
    public static final int assistive_touch_ui_service_notification_channel_name = 2131558444;
    public static final int assistive_touch_ui_service_notification_content_text = 2131558445;
    public static final int assistive_touch_ui_service_notification_content_title = 2131558446;
    /**
     * Stands apart at 2131558460, fourteen above the last assistive_touch string.
     */
    public static final int status_bar_notification_info_overflow = 2131558460;
}
